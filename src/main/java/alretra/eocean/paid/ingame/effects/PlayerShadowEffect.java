/*
 * Draws a dark grey half-scale sprite 2 units below the player. init places it and keeps a
 * reference to the player node, and each update while LIVE moves it to the player's current
 * position with the same offset. EffectsHandler starts it once the player is visible and updates
 * it only while the player stays visible.
 */
package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class PlayerShadowEffect extends Effect {
	
	private Node playerNode;
	
	public PlayerShadowEffect () {
		
		Animation anim = new Animation("full_animation", R.drawable.fx_smartbomb_exp_01, 512, 512, 256, 256, new int[] {3} , 1);
    	Sprite sprite = new Sprite("shadowSprite", new Animation[] {anim}, Sprite.RIGHT, 1.0f, 1.0f);
    	sprite.selectAnimation("full_animation");
    	node.setGeom(sprite);
    	node.setTextureEnvMode(TextureState.ENV_MODULATE);
	}
	
	public void checkTex() {
		if (node.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
			node.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
		else node.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 6);
	}
	
	public void init (Node en, Node pn) {
		super.init(en);
		float[] playerPos = pn.getSelfPosition();
    	// Same offset as in update, so the shadow is placed correctly from its first frame.
    	node.setPosition(true, playerPos[0], playerPos[1]-2, playerPos[2]);
    	node.setScale(true, 0.5f, 0.5f, 0.5f);
    	node.setColor(0.2f, 0.2f, 0.2f, 1.0f);
    	// Kept for update; init must run before update, which reads this field.
    	playerNode = pn;
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (state==LIVE) {
			float[] playerPos = playerNode.getSelfPosition();
			node.setPosition(true, playerPos[0], playerPos[1]-2, playerPos[2]);
		}
	}
	
	@Override
	public void clear() {
		super.clear();
	}
}
