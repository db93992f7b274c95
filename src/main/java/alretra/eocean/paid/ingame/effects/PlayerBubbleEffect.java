/*
 * Emits one bubble sprite that drifts from just below the player down to a random depth while an
 * alpha interval runs. EffectsHandler re-inits each free bubble in every update, so the pool forms
 * a continuous stream. When the alpha interval stops, update stops the motion and sets ZOMBIE, and
 * the handler's clear detaches both intervals.
 */
package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class PlayerBubbleEffect extends Effect {
	
	private float[] iPos;
	private PosLinearInterval pli;
	private AlphaInterval ai;
	
	public PlayerBubbleEffect () {
		
		Animation anim = new Animation("full_animation", R.drawable.fx_smartbomb_exp_01, 512, 512, 256, 256, new int[] {2} , 1);
    	Sprite sprite = new Sprite("playerBubble-Sprite", new Animation[] {anim}, Sprite.RIGHT, 1.0f, 1.0f);
    	sprite.selectAnimation("full_animation");
    	node.setGeom(sprite);
    	
    	node.setTextureEnvMode(TextureState.ENV_MODULATE);
    	
		// Reused as the end-position buffer; each init rewrites it before handing it to pli.
		iPos = new float[] {0, 0, 0};
    	pli = new PosLinearInterval("explode-interval1", iPos, 500);
    	ai = new AlphaInterval("explode-interval2", 1, 500);
	}
	
	public void checkTex() {
		if (node.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
			node.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
		else node.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 6);
	}
	
	public void init (Node en, Node pn) {
		super.init(en);
		// Worked example: a random x of 0.7 becomes +0.3, and a random y of 0.5 gives yEndPos 2.5
		// and duration 450. Any yEndPos falls between 1.5 and 3.5, so durations run from 270 up to
		// just under 630.
		float xPos = (float) Math.random();
		float yEndPos = (float) (Math.random()*2) + 1.5f;
		int iDuration = (int) (180 * yEndPos);
		if (xPos<=0.5) xPos = -0.3f;
		else xPos = 0.3f;
		float[] playerPos = pn.getSelfPosition();
    	// The start sits 0.45 below the player and 0.1 behind it in z, while the end in iPos is
    	// yEndPos below the player at the player's own z.
    	node.setPosition(playerPos[0]+xPos, playerPos[1]-0.45f, playerPos[2]-0.1f);
    	node.setScale(true, 0.2f, 0.2f, 0.2f);
    	node.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    	node.setInterval(pli);
    	node.setInterval(ai);
    	iPos[0] = playerPos[0]+xPos;
    	iPos[1] = playerPos[1] - yEndPos;
    	iPos[2] = playerPos[2];
    	pli.setIntervalEndPos(iPos);
    	pli.setDuration(iDuration);
    	// Both intervals share one duration, so the fade and the drift finish together.
    	ai.setDuration(iDuration);
    	pli.play();
    	ai.play();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (state==LIVE) {
			// The alpha interval alone decides the end; pli is stopped in case it is still
			// running.
			if (ai.getState()==Interval.STOP) {
				state = ZOMBIE;
				pli.stop();
			}
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		pli.stop();
		ai.stop();
		node.removeInterval(pli, false);
		node.removeInterval(ai, false);
	}
}
