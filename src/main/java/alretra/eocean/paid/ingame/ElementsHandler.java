/*
 * Runs the active game elements each frame, triggers their explosion effects, and recycles
 * finished ones while crediting score. The elements list and elementsNode are handed to
 * ElementsGenerator, so the generator and this handler work on one collection and one parent node;
 * EffectsHandler draws the explosions. Each update advances live elements and removes ZOMBIE ones,
 * then lets the generator and the effects run, in that order.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;

import alretra.eocean.paid.ingame.effects.EffectsHandler;
import alretra.eocean.paid.ingame.elements.Element;
import alretra.eocean.paid.ingame.elements.ElementType1;
import alretra.eocean.paid.ingame.elements.ElementType10;
import alretra.eocean.paid.ingame.elements.ElementType2;
import alretra.eocean.paid.ingame.elements.ElementType3;
import alretra.eocean.paid.ingame.elements.ElementType4;
import alretra.eocean.paid.ingame.elements.ElementType5;
import alretra.eocean.paid.ingame.elements.ElementType6;
import alretra.eocean.paid.ingame.elements.ElementType7;
import alretra.eocean.paid.ingame.elements.ElementType8;
import alretra.eocean.paid.ingame.elements.ElementType9;

import java.util.ArrayList;

public class ElementsHandler {

	private Node elementsNode;
	private ArrayList<Element> elements;
	private ElementsGenerator eg;
	
	private EffectsHandler effh;
	
	public ElementsHandler () {
		
		// elements
		elements = new ArrayList<Element>();
		elementsNode = new Node("elementsNode");
		elementsNode.setTrasparency(true, 1);
		// The generator receives this same list and node, so whatever it places in them is what
		// update walks.
		eg = new ElementsGenerator(elements, elementsNode);
		
		// explosions
		effh = new EffectsHandler();
	}
	
	public void init() {
		SceneGraph.root.addChild(elementsNode);
		
		eg.init();
		
		// explosions
		effh.init();
	}

	/**
	 * A removal shifts later elements down, so the loop holds i in place after it. Example: with
	 * [A, B, C] where B is ZOMBIE, at i = 1 B is removed, size falls from 3 to 2, i stays 1, and
	 * C, now at index 1, is visited next.
	 */
	public void update(float dt) {
		
		int size = elements.size();
		Element e;
		boolean increment = true;
		
		// the index only advances when the current element is kept
		for (int i = 0; i < size; ) {
			
			e = elements.get(i);
			// ZOMBIE elements are not updated; they are removed below and returned through
			// reuse.
			if(e.state != Element.ZOMBIE) {
				e.update(dt);
				
				// working element that has something to shoot
				if(e.state == Element.GHOST) {
					// Switching the tag to DESTROYING at once means the explosion effect is added
					// only once per element, not on every frame it stays GHOST.
					if(e.node.getIntTagValue("element_event") == Element.EXPLODE) {
						
						// something to shoot
						e.node.setTag("element_event", Element.DESTROYING);
						
						// ElementType9 places its explosion at getSelfPosition; every other type
						// uses getPosition.
						if(e instanceof ElementType9) {
							effh.addEffect(EffectsHandler.EXPLODE_FX, e.node.getSelfPosition(), e.id);
						} else {
							effh.addEffect(EffectsHandler.EXPLODE_FX, e.node.getPosition(), e.id);
						}
					}
				}
			} else {
				
				// Only elements with hp at or below 0 count as destroyed and add score. Other
				// ZOMBIE elements are recycled silently.
				if(e.hp <= 0) {
					// Each destroyed element sends Explosion1, raises the shared destroyed count
					// and adds its type's SCORE; only the first matching instanceof branch
					// applies.
					Messenger.send("Explosion1", null);
					StageHandler.destroyedCount++;
					
					if(e instanceof ElementType1) {
						StageHandler.totalScore += ElementType1.SCORE;
					
					} else if(e instanceof ElementType2) {
						StageHandler.totalScore += ElementType2.SCORE;
					
					} else if(e instanceof ElementType3) {
						StageHandler.totalScore += ElementType3.SCORE;
					
					} else if(e instanceof ElementType4) {
						StageHandler.totalScore += ElementType4.SCORE;
					
					} else if(e instanceof ElementType5) {
						StageHandler.totalScore += ElementType5.SCORE;
					
					} else if(e instanceof ElementType6) {
						StageHandler.totalScore += ElementType6.SCORE;
					
					} else if(e instanceof ElementType7) {
						StageHandler.totalScore += ElementType7.SCORE;
					
					} else if(e instanceof ElementType8) {
						StageHandler.totalScore += ElementType8.SCORE;
					
					} else if(e instanceof ElementType9) {
						StageHandler.totalScore += ElementType9.SCORE;
					
					} else if(e instanceof ElementType10) {
						StageHandler.totalScore += ElementType10.SCORE;
					}
				}
				
				// reuse runs while the element is still in the list; the list then shrinks and the
				// index is held.
				e.reuse();
				elements.remove(i);
				size--;
				increment = false;				
			}
			
			if(increment == true)
				i++;
			else
				increment = true;
		}
		// The generator runs after removals, so it sees the list with this frame's ZOMBIE elements
		// gone.
		eg.update();
		
		effh.update(dt);
	}
	
	/**
	 * Recycles every remaining element without scoring, clears the generator and effects, empties
	 * the list and detaches the node; init attaches it again.
	 */
	public void clear() {
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			elements.get(i).reuse();	
		}
		// clear generator
		eg.clear();
		
		// typed explosions
		effh.clear();
		
		elements.clear();
		elementsNode.detachNode();
	}
}
