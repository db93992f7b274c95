/*
 * Plays a short yellow burst at a given position for the explosion pool. init shrinks the node,
 * attaches a scale interval and an alpha interval, and plays only the scale interval. update
 * starts the alpha interval partway through the growth and marks the effect ZOMBIE when the scale
 * interval stops. The handler then calls clear, which stops and detaches both intervals and frees
 * the effect for addEffect.
 */
package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ExplodeEffect extends Effect {
	
	private ScaleInterval si;
	private AlphaInterval ai;
	
	public ExplodeEffect () {
		Animation anim = new Animation("full_animation", R.drawable.fx_smartbomb_exp_01, 512, 512, 256, 256, new int[1] , 1);
    	Sprite sprite = new Sprite("explodeSprite", new Animation[] {anim}, Sprite.RIGHT, 1.0f, 1.0f);
    	sprite.selectAnimation("full_animation");
    	node.setGeom(sprite);
    	node.setTextureEnvMode(TextureState.ENV_BLEND);
    	
    	// Grows the node toward scale 2.0 from the 0.1 that init sets.
    	si = new ScaleInterval ("explode-interval1", new float[] {2.0f, 2.0f, 2.0f}, 0, 400);
    	ai = new AlphaInterval("explode-interval2", 1, 200);
	}
	
	public void checkTex() {
		if (node.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
			node.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
		else node.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 15);
	}
	
	public void init (Node en, float[] startPos, int enemyId) {
		super.init(en);
    	node.setColor(1.0f, 1.0f, 0.0f, 1.0f);
    	// Passes startPos straight through; it must hold at least three values.
    	node.setPosition(true, startPos[0], startPos[1], startPos[2]);
    	node.setScale(true, 0.1f, 0.1f, 0.1f);
    	node.setInterval(si);
    	node.setInterval(ai);
    	si.play();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (state==LIVE) {
			if (si.getState()==Interval.STOP) {
				state = ZOMBIE;
				ai.stop();
			} else if (si.getElapsedTime()> 200 && ai.getState()==Interval.STOP) ai.play();
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		si.stop();
		ai.stop();
		node.removeInterval(si, false);
		node.removeInterval(ai, false);
	}
}
