/*
 * Plays the blue player-death burst and then ends the game. init starts a long growth interval and
 * a looping alpha interval at the player's position. When the growth stops, update clears the
 * effect itself and sets StageHandler.gameOver. EffectsHandler starts it when
 * StageHandler.waitingForGameOver becomes true.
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
import alretra.eocean.paid.ingame.StageHandler;

public class PlayerExplodeEffect extends Effect {
	
	private ScaleInterval si;
	private AlphaInterval ai;
	
	public PlayerExplodeEffect () {
		Animation anim = new Animation("full_animation", R.drawable.fx_smartbomb_exp_01, 512, 512, 256, 256, new int[1] , 1);
    	Sprite sprite = new Sprite("explodeSprite", new Animation[] {anim}, Sprite.RIGHT, 1.0f, 1.0f);
    	sprite.selectAnimation("full_animation");
    	node.setGeom(sprite);
    	node.setTextureEnvMode(TextureState.ENV_BLEND);
    	
    	// Grows the node toward scale 7.0 over 2000; this growth, not the looping alpha interval,
    	// sets how long the burst lasts.
    	si = new ScaleInterval ("explode-interval1", new float[] {7.0f, 7.0f, 7.0f}, 0, 2000);
    	ai = new AlphaInterval("explode-interval2", 1, 150);
	}
	
	public void checkTex() {
		if (node.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
			node.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
		else node.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 15);
	}
	
	public void init (Node en, Node pn) {
		super.init(en);
		float[] playerPos = pn.getSelfPosition();
    	node.setColor(0.0f, 0.0f, 1.0f, 1.0f);
    	node.setPosition(true, playerPos[0], playerPos[1], playerPos[2]);
    	node.setScale(true, 0.1f, 0.1f, 0.1f);
    	node.setInterval(si);
    	node.setInterval(ai);
    	si.play();
    	// Loops rather than plays, so the alpha effect repeats until the growth ends.
    	ai.loop();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (state==LIVE) {
			if (si.getState()==Interval.STOP) {
				state = ZOMBIE;
				ai.stop();
				// Clears itself instead of waiting for the handler; clear resets state to BORN, so
				// the handler's later update calls do nothing.
				clear();
				StageHandler.gameOver = true;
			}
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
