/*
 * Provides the base for pooled enemies. The constructor builds a hidden, tagged node. init
 * attaches that node under the shared parent and shows it, update switches collision off outside a
 * vertical band, and reuse resets the node and detaches it so the element can be handed out again.
 * Subclasses call these methods first and add their own motion intervals. Per-use state lives in
 * three node tags: "element_event", "element_damaged" and "ignore_collision".
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.eocean.paid.ingame.ElementsGenerator;

public class Element {
	
	public final static int ENEMY_TYPE_1 = 0;
	public final static int ENEMY_TYPE_2 = 1;
	public final static int ENEMY_TYPE_3 = 2;
	public final static int ENEMY_TYPE_4 = 3;
	public final static int ENEMY_TYPE_5 = 4;
	public final static int ENEMY_TYPE_6 = 5;
	public final static int ENEMY_TYPE_7 = 6;
	public final static int ENEMY_TYPE_8 = 7;
	public final static int ENEMY_TYPE_9 = 8;
	public final static int ENEMY_TYPE_10 = 9;
	public final static int ENEMY_TYPE_11 = 10;
	
	/**
	 * NONE and BORN are both 0, so an element that reuse left in NONE is treated as BORN by
	 * subclass updates and becomes ON_SCREEN on its first frame in view.
	 */
	public final static int NONE = 0;
	public final static int ON_SCREEN = 1;
	public final static int GHOST = 2;
	public final static int ZOMBIE = 3;
	
	/**
	 * Values for the "element_event" tag. Subclasses declare their own SCORE, which hides this
	 * one, so inside a subclass this value must be written Element.SCORE.
	 */
	public final static int SCORE = 0;
	public final static int HIT = 1;
	public final static int DESTROYING = 2;
	public final static int EXPLODE = 3;
	
	public final static int BORN = 0;
	
	public int id;
	public int hp;
	
	public int state;
	public float speed;
	/**
	 * True while the element is idle: the constructor and reuse set it, and init and clear clear
	 * it.
	 */
	public boolean isFree;
	public Node node;
	public Node en;
		
	protected AlphaInterval ai0;
	
	public Element(Node elNode, int id, int hp, float speed){
		
		this.id = id;
		this.hp = hp;
		this.speed = speed;
		state = BORN;
		isFree = true;
		node = new Node("enemyType" + (id+1));
		node.setTag("element_event", SCORE);
		node.setTag("element_damaged", 0);
		node.setTag("ignore_collision", true);
		node.hide();
		en = elNode;
		// Attached in init, played by subclasses when hp runs out; a GHOST turns ZOMBIE once it
		// reaches STOP.
		ai0 = new AlphaInterval("en-interval0", 1, 250);
		
	}
	
	
	public void init(){
		
		isFree = false;
		// reuse detaches the node, so each new use must attach it again; the check avoids a second
		// attach when it is still parented.
		if(node.getParent() == null)
			en.addChild(node);
		node.setTextureEnvMode(TextureState.ENV_REPLACE);
		node.setInterval(ai0);
		node.show();
				
	}

	
	public void update(float dt){ //only to handle element entering ignore collision state
				
		float []nPos = node.getPosition(); 

		// Collision is enabled only strictly inside -6.5 < y < 6.5. For example, y = 7 sets the
		// tag true, and y = 3 with the tag true sets it false. The tag is written only when it
		// changes.
		if(nPos[1] >= 6.5f || nPos[1] <= -6.5f){			
			node.setTag("ignore_collision", true);			
		}else if((nPos[1] < 6.5f && nPos[1] > -6.5f) && node.getBooleanTagValue("ignore_collision") == true){
			node.setTag("ignore_collision", false);
		}

	}
	
	public void reuse(){
		
		// Each call lowers the shared on-screen count by one, so reuse must run exactly once per
		// init.
		ElementsGenerator.elementsOnScreen--;
		isFree = true;
		state = NONE;
		node.removeInterval(ai0, false);
		node.setTag("element_event", SCORE);
		node.setTag("element_damaged", 0);
		node.setTag("ignore_collision", true);
		node.setColor();
		node.hide();
		node.detachNode();
		
	}
	
	public void clear(){

		isFree = false;
		// Final teardown: the node is deleted and every reference dropped, so this element cannot
		// be used again.
		node.deleteNode();
		node = null;
		en = null;
		ai0 = null;
		
	}
	
}
