/*
 * Defines the simplest enemy: a single-sprite node with one collision sphere that moves in a
 * straight line to endPos through one PosLinearInterval kept across pool cycles. Each frame,
 * update moves the element through BORN, ON_SCREEN, then GHOST on death or ZOMBIE on leaving view.
 * It applies damage read from the "element_damaged" tag and flashes the texture mode on hit
 * frames. init must run before update, because update stops pli and only init creates it.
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

public class ElementType1 extends Element {
	
	private PosLinearInterval pli;

	/**
	 * Hides Element.SCORE, so in this class SCORE means 10, not the event value 0.
	 */
	public final static int SCORE = 10;
	public final static int HP = 1;
	public final static int SPEED = 8000;
	public final static float ENEMY_SIZE = 0.7f;
	public final static float BOUND_SIZE = 0.6f;

	public ElementType1(Node elNode) {
		super(elNode, ENEMY_TYPE_1, HP, SPEED);
				
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[1], 1);
		Sprite sprite = new Sprite("enemyType1", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		
		node.setGeom(sprite);
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);		
		
	}
	
	public void checkTex(){
		
		// If general_01 is already on the node, only its properties are changed; otherwise the
		// texture is added.
		if(node.getTexture(R.drawable.general_01) != null)
			node.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);
		else
			node.setTexture(R.drawable.general_01, 9, 0, 0, 3, 3, 5);
		
	}

	/**
	 * A null startPos, rot or scale leaves that node value as it is, but endPos is used on every
	 * call.
	 */
	public void init(float []startPos, float []endPos, float []rot, float []scale) {
		
		super.init();
						
		if(startPos != null)
			node.setPosition(startPos[0], startPos[1], startPos[2]);
		
		if(rot != null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(scale != null)
			node.setScale(true, scale[0], scale[1], scale[2]);
		
		// Built on the first init only; later inits just retarget it, which is why reuse removes
		// it without discarding it.
		if(pli == null)
			pli = new PosLinearInterval("enType1-interval1", endPos, (int)speed);
		else
			pli.setIntervalEndPos(endPos);
		
		node.setInterval(pli);
				
		pli.play();

	}
	
	public void update(float dt){
		
		super.update(dt);
		
		boolean isInView = node.isInView();
						
		// State goes BORN to ON_SCREEN on the first frame in view. From there it goes to GHOST on
		// death or to ZOMBIE on leaving view. GHOST turns ZOMBIE once ai0 stops.
		if(isInView && state == ON_SCREEN){
						
			int damage = node.getIntTagValue("element_damaged");
			
			// Damage that arrives while the element is still BORN stays in the tag until its first
			// in-view ON_SCREEN frame.
			if(damage > 0 ){
				
				hp -= damage;
				node.setTag("element_damaged", 0);			
				// ENV_BLEND is set only on frames that took damage; the next frame without damage
				// restores ENV_REPLACE.
				node.setTextureEnvMode(TextureState.ENV_BLEND);

			}else{
				
				node.setTextureEnvMode(TextureState.ENV_REPLACE);

			}
			
			// With HP 1, a single damage of 1 brings hp to 0: the element turns GHOST, reports
			// EXPLODE, stops moving and plays ai0.
			if(hp <= 0){
								
				state = GHOST; 
				node.setTag("element_event", EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				pli.stop();
				
				ai0.play();

			}
			
		}else if(isInView && state == BORN){
			
			state = ON_SCREEN;
			
		}else if(!isInView && state == ON_SCREEN){
			
			// Leaving view ends motion; ZOMBIE has no branch here, so later updates do nothing but
			// the base collision check.
			state = ZOMBIE;	
			pli.stop();
			
		}else if(state == GHOST && ai0.getState() == Interval.STOP){
			
			state = ZOMBIE;
			
		}
				
	}
	
	public void reuse(){
		
		super.reuse();
		
		// init does not restore hp, so reuse must; pli is detached but kept for the next init.
		hp = HP;
		node.removeInterval(pli, false);
				
	}
	
	public void clear(){
		
		super.clear();
		pli = null;
			
	}

}
