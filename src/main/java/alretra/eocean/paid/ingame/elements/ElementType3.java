/*
 * Defines an enemy that follows a PosSinInterval path to endPos while a looping ScaleInterval
 * pulses it toward 1.3, as in the second type. update applies damage from the "element_damaged"
 * tag and runs the same BORN, ON_SCREEN, GHOST or ZOMBIE states, stopping both intervals on death
 * or on leaving view. Both intervals are created on the first init and retargeted afterwards, so
 * init must run before update.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosSinInterval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType3 extends Element{
	
	private PosSinInterval psi;
	private ScaleInterval sci;
	private float []iScale;
	
	public final static int SCORE = 25;
	/**
	 * Three points of damage destroy it; its SCORE of 25 hides Element.SCORE inside this class.
	 */
	public final static int HP = 3;
	public final static int SPEED = 11000;
	public final static float ENEMY_SIZE = 0.65f;
	public final static float BOUND_SIZE = 0.55f;
	
	public ElementType3(Node elNode){
		
		super(elNode, ENEMY_TYPE_3, HP, SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] {1}, 1);
		Sprite sprite = new Sprite("enemyType3", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		
		node.setGeom(sprite);
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);		
		
		iScale = new float[]{1.3f, 1.3f, 1.3f};
		
	}
	
	public void checkTex(){
		
		if(node.getTexture(R.drawable.general_01) != null)
			node.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);
		else
			node.setTexture(R.drawable.general_01, 9, 0, 0, 3, 3, 5);
		
	}

	public void init(float []startPos, float []endPos, float []rot, float []scale) {
		
		super.init();
				
		if(startPos != null)
			node.setPosition(startPos[0], startPos[1], startPos[2]);
		
		if(rot != null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(scale != null)
			node.setScale(true, scale[0], scale[1], scale[2]);
		
		// The path parameters are fixed when the interval is first built; later inits change only
		// its end position.
		if(psi == null)
			psi = new PosSinInterval("enType3-interval1", endPos, (int)speed, 0, 5, 1);
		else
			psi.setIntervalEndPos(endPos);
						
		if(sci == null)
			sci = new ScaleInterval("enType8-interval2", iScale, 0, 400);
		else{
			
			// As in the second type, the node scale is reset to 1 before the pulse is retargeted,
			// overriding the scale argument on every init after the first.
			node.setScale(true, 1.0f, 1.0f, 1.0f);
			sci.setIntervalEndScale(iScale);
			
		}
		
		node.setInterval(psi);
		node.setInterval(sci);
						
		psi.play();

		sci.loop();
		
	}
	
	public void update(float dt){
		super.update(dt);
		
		boolean isInView = node.isInView();
		
		if(isInView && state == ON_SCREEN){
			

			
			// Damage is taken only in in-view ON_SCREEN frames; hits while BORN wait in the tag.
			int damage = node.getIntTagValue("element_damaged");
			
			if(damage > 0 ){
				
				hp -= damage;
				node.setTag("element_damaged", 0);			
				node.setTextureEnvMode(TextureState.ENV_BLEND);

			}else{
				
				node.setTextureEnvMode(TextureState.ENV_REPLACE);

			}
			
			if(hp <= 0){
								
				state = GHOST; 
				node.setTag("element_event", EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				// Both intervals stop on death so the sprite stays put while ai0 plays.
				psi.stop();
				sci.stop();
				
				ai0.play();

			}
			
		}else if(isInView && state == BORN){
			
			state = ON_SCREEN;
			
		}else if(!isInView && state == ON_SCREEN){
			
			state = ZOMBIE;	
			// Leaving view stops both motion and pulse; ZOMBIE has no branch, so nothing further
			// happens here.
			psi.stop();
			sci.stop();
			
		}else if(state == GHOST && ai0.getState() == Interval.STOP){
			
			state = ZOMBIE;
			
		}
	
	}
	
	public void reuse(){
		
		super.reuse();
		
		hp = HP;
		// Both intervals are detached but kept, so the next init only updates psi's end point and
		// sci's target.
		node.removeInterval(psi, false);
		node.removeInterval(sci, false);

				
	}
	
	public void clear(){
		
		super.clear();
		// The base clear runs first, deleting the node, before psi is dropped.
		psi = null;
			
	}

}
