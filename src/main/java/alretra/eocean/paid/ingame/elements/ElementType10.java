/*
 * Defines an enemy that sidesteps obstacles. Besides its hit sphere it carries a larger sphere
 * tagged "avoid_sphere". When "element_event" becomes AVOID_LX or AVOID_RX, update stops the main
 * path pli and plays pli2 to a point AVOID_DIST to that side. When both intervals have stopped and
 * no avoid event is pending, the tag returns to Element.SCORE and pli plays again. Damage, death
 * and leaving view follow the same state machine as the other types, but halt both intervals. init
 * must run first, since update reads both intervals' states.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType10 extends Element{
	
	private PosLinearInterval pli;
	private PosLinearInterval pli2;
	private float []besidePos;
	
	public final static int SCORE = 70;
	public final static int HP = 3;
	public final static int SPEED = 12000;
	public final static float ENEMY_SIZE = 0.8f;
	public final static float BOUND_SIZE = 0.65f;
	/**
	 * The avoid sphere is about three times the hit sphere, so avoid events can arrive before any
	 * contact.
	 */
	public final static float BOUND_SIZE_2 = 2.0f;
	
	/**
	 * Extends the Element event values 0 to 3: AVOID_LX and AVOID_RX ask for a sidestep, and
	 * AVOIDING marks one in progress so it is not started twice.
	 */
	public final static int AVOIDING = 6;
	public final static int AVOID_LX = 4;
	public final static int AVOID_RX = 5;
	
	public final static float AVOID_DIST = 2.1f; //avoid distance (left and right)
	
	public ElementType10(Node elNode) {
		super(elNode, ENEMY_TYPE_10, HP, SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] {9}, 1);
		Sprite sprite = new Sprite("enemyType10", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		
		node.setGeom(sprite);
		node.setTag("element_type_10", 0);
		
		BSphere bs1 = new BSphere(BoundingVolume.COLLIDABLE, "bs1", BOUND_SIZE);
		BSphere bs2 = new BSphere(BoundingVolume.COLLIDABLE, "bs2", BOUND_SIZE_2);
		bs2.setTag("avoid_sphere", ""); //the larger sphere triggers the avoiding events
		
		node.setBound(bs1);
		node.setBound(bs2);
		
		// One buffer, rewritten on each sidestep and handed to pli2 as its end point.
		besidePos = new float[3];
		
	}

	public void checkTex(){
		
		if(node.getTexture(R.drawable.general_01) != null)
			node.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);
		else
			node.setTexture(R.drawable.general_01, 9, 0, 0, 3, 3, 5);
		
	}

	public void init(float[] startPos, float[] endPos, float[] rot,
			float[] scale) {
		super.init();
		
		if(startPos != null)
			node.setPosition(startPos[0], startPos[1], startPos[2]);
		
		if(rot != null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(scale != null)
			node.setScale(true, scale[0], scale[1], scale[2]);
		
		if(pli == null)
			pli = new PosLinearInterval("enType10-interval1", endPos, (int)speed);
		else
			pli.setIntervalEndPos(endPos);
		
		// Created with endPos and 100 as placeholders; its real target is set in update just
		// before each play, and init does not start it.
		if(pli2 == null)
			pli2 = new PosLinearInterval("enType10-interval2", endPos, 100);
		else
			pli2.setIntervalEndPos(endPos);
		
		node.setInterval(pli);
		node.setInterval(pli2);
				
		pli.play();
		
	}

	public void update(float dt) {
		super.update(dt);
		
		boolean isInView = node.isInView();
		
		if(isInView && state == ON_SCREEN){
			
			int event = node.getIntTagValue("element_event");
			int pliState = pli.getState();
			int pli2State = pli2.getState();
			
			// An avoid event that arrives while pli2 is still running stays in the tag and is
			// handled on the first frame after pli2 stops.
			if((event == AVOID_LX || event == AVOID_RX) && pli2State == Interval.STOP){ //has collisions and handle them
								
				node.setTag("element_event", AVOIDING); //continue the avoiding chain of collision events
				float []nodePos = node.getPosition();
				
				// For example, a node at x = 1.0 with AVOID_LX gets besidePos x = 1.0 - 2.1 =
				// -1.1, with y and z unchanged, so the step is purely sideways.
				if(event == AVOID_LX) //left side
					besidePos[0] = nodePos[0] - AVOID_DIST;
				else //right side
					besidePos[0] = nodePos[0] + AVOID_DIST;
					
				besidePos[1] = nodePos[1];
				besidePos[2] = nodePos[2];
				
				pli.stop();
				pli2.setIntervalEndPos(besidePos);
				pli2.play();
				
			}else if(event != AVOID_LX && event != AVOID_RX && pli2State == Interval.STOP && pliState == Interval.STOP){ //finished avoiding
								
				// Reached once the sidestep has ended and pli is stopped with no avoid event
				// pending. It also fires whenever pli has stopped on its own with a non-avoid tag,
				// which plays pli again.
				node.setTag("element_event",  Element.SCORE);
				pli.setIntervalStartPos(); //restart main line after avoiding
				pli.play();
				
			}
							
			// Damage is applied after avoid handling in the same frame, so a sidestepping element
			// can still be hit and killed.
			int damage = node.getIntTagValue("element_damaged");
			
			if(damage > 0 ){
				
				hp -= damage;
				node.setTag("element_damaged", 0);			
				node.setTextureEnvMode(TextureState.ENV_BLEND);

			}else{
				
				node.setTextureEnvMode(TextureState.ENV_REPLACE);

			}
			
			// With HP 3, three hits of 1, or one of 3, turn it into a GHOST; both intervals stop
			// so a sidestep cannot carry the exploding sprite sideways.
			if(hp <= 0){
								
				state = GHOST; 
				node.setTag("element_event", EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				pli.stop();
				pli2.stop();
				
				ai0.play();

			}
			
		}else if(isInView && state == BORN){
			
			state = ON_SCREEN;
			
		}else if(!isInView && state == ON_SCREEN){
			
			state = ZOMBIE;	
			pli.stop();
			pli2.stop();
			
		}else if(state == GHOST && ai0.getState() == Interval.STOP){
			
			state = ZOMBIE;
			
		}
		
	}

	public void reuse() {
		super.reuse();
		
		// Both intervals are detached but kept, so the next init only retargets them.
		hp = HP;
		node.removeInterval(pli, false);
		node.removeInterval(pli2, false);
		
	}

	public void clear() {
		super.clear();
		
		pli = null;
		pli2 = null;
		
	}

}
