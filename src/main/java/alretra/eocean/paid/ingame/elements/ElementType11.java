/*
 * Defines an enemy that moves in a straight line to endPos through one reused PosLinearInterval
 * and cannot be destroyed. update never reads "element_damaged" and never sets GHOST, so the only
 * way out of ON_SCREEN is leaving view, which turns it ZOMBIE and stops its motion. It is worth no
 * score (SCORE is 0). init must run before update, since only init creates pli.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType11 extends Element{
	
	private PosLinearInterval pli;
	
	/**
	 * Hides Element.SCORE; here SCORE is 0, the same number as the base event value.
	 */
	public final static int SCORE = 0;
	public final static int HP = 1;
	public final static int SPEED = 10000;
	public final static float ENEMY_SIZE = 0.85f;
	public final static float BOUND_SIZE = 0.5f;
	
	public ElementType11(Node elNode) {
		super(elNode, ENEMY_TYPE_11, HP, SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{10}, 1);
		Sprite sprite = new Sprite("enemyType11", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		
		node.setGeom(sprite);
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);	
		
	}

	public void checkTex() {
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
		
		// Built on the first init and retargeted on later ones, so reuse detaches it rather than
		// dropping it.
		if(pli == null)
			pli = new PosLinearInterval("enType11-interval1", endPos, (int)speed);
		else
			pli.setIntervalEndPos(endPos);
		
		node.setInterval(pli);
				
		pli.play();
		
	}
	
	public void update(float dt){
		
		super.update(dt);
		
		boolean isInView = node.isInView();
		
			// Nothing happens on in-view ON_SCREEN frames; hits are not counted for this type.
			if(isInView && state == ON_SCREEN){
							
			}else if(isInView && state == BORN){
				
				state = ON_SCREEN;
				
			}else if(!isInView && state == ON_SCREEN){
				
				state = ZOMBIE;	
				pli.stop();
				
			}else if(state == GHOST && ai0.getState() == Interval.STOP){
				
				state = ZOMBIE;
				
			}
		
	}

	@Override
	public void reuse() {
		super.reuse();
		
		// hp is restored like in the other types, and pli is detached but kept for the next init.
		hp = HP;
		node.removeInterval(pli, false);
		
	}

	@Override
	public void clear() {
		super.clear();
		
		pli = null;
		
	}

}
