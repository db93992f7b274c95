/*
 * Runs the smart-bomb blast: a sprite node, tagged "explosion_event" and carrying a collider quad,
 * starts below the player and slides toward a fixed point. EffectsHandler calls init when the
 * player's bomb tag fires and then calls update each frame. Once the node leaves view, update
 * marks the effect ZOMBIE and the handler calls clear.
 */
package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Point3D;

import alretra.eocean.paid.R;

public class BombEffect extends Effect {
	
	private Node playerNode;
	private BQuad bq;
	private float[] iPos;
	private PosLinearInterval pli;
	
	public BombEffect () {
		
		Animation anim = new Animation("full_animation", R.drawable.fx_smartbomb_exp_01, 512, 512, 256, 256, new int[] {1} , 1);
    	Sprite sprite = new Sprite("bombExplodeSprite", new Animation[] {anim}, Sprite.RIGHT, 1.0f, 4.0f);
    	sprite.selectAnimation("full_animation");
    	node.setGeom(sprite);
    	node.setTag("explosion_event", 0);        
    	
    	bq = new BQuad(BoundingVolume.COLLIDER, "bq", 4.0f, 2.0f);
    	
    	// Fixed end point of the slide. The 1000 duration given to the constructor is replaced on
    	// each init.
    	iPos = new float[] {0, 16 ,0.3f};
    	
		pli = new PosLinearInterval("explode-interval1", iPos, 1000);
	}
	
	public void checkTex() {
		if (node.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
			node.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
		else node.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 5);
	}
	
	public void init (Node en, Node pn) {
		super.init(en);
		playerNode = pn;
		float[] playerPos = playerNode.getSelfPosition();
    	node.setBound(bq);
    	// The start x is always 0, whatever the player's x; only the player's y is used.
    	node.setPosition(0, playerPos[1]-2, 0.4f);
    	node.setInterval(pli);
    	// The cast truncates the distance before the multiply, so durations come in steps of 100.
    	// For example, with the player at y=0 the start is (0, -2, 0.4), the distance to (0, 16,
    	// 0.3) is about 18.0, and the duration is 1800.
    	pli.setDuration((int)Point3D.getDistanceFrom(node.getPosition(), iPos)*100);
    	pli.play();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// The end is triggered by leaving the view rather than by the interval finishing; the
		// interval is stopped here so it stops driving the node.
		if (node.isInView()==false && pli.getState()!=Interval.STOP) {
			state = ZOMBIE;
			pli.stop();
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		pli.stop();
		node.removeBound(bq);
		node.removeInterval(pli, false);
	}
}
