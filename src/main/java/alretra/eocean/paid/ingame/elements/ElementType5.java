/*
 * Runs one enemy that glides in a straight line to an end point, fading in from transparent while
 * a balloon effect scales it and the sprite spins. The three intervals are created on the first
 * init and reused by later calls. The element_event tag stays 2 until the fade has finished, and
 * then drops to 0. update handles the BORN to ON_SCREEN step, hit damage, death through ai0, and
 * leaving view. reuse detaches the intervals without discarding them.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType5 extends Element {
	
	public static final float BOUND_SIZE = 1.0f;
	public static final float ENEMY_SIZE = 1.1f;
	public static final int SPEED = 32000;
	public static final int SCORE = 40;
	public static final int HP = 8;

	private PosLinearInterval posLinearInterval;
	private BaloonInterval baloonInterval;
	private AlphaInterval alphaInterval;
	
	public ElementType5(Node elNode) {
		super(elNode, ENEMY_TYPE_5, HP, SPEED);

		Animation anim = new Animation("full_animation", R.drawable.general_01,
				1024, 1024, 256, 256, new int[] { 4 }, 1);

		Sprite sprite = new Sprite("enemyType5", new Animation[] { anim }, Sprite.RIGHT,
				1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");

		node.setGeom(sprite);

		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);

	}

	public void checkTex() {
		
		if (node.getTexture(R.drawable.general_01) != null) {

			node.changeTextureProperties(R.drawable.general_01,
					0, 0, 3, 3);

		} else {

			node.setTexture(R.drawable.general_01,
					9, 0,
					0, 3, 3, 6);
			
		}

	}

	public void init(float[] startPos, float[] endPos, float[] rot, float[] scale) {

		super.init();

		if (startPos != null) {

			node.setPosition(startPos[0], startPos[1], startPos[2]);

		}

		if (rot != null) {

			node.setRotation(true, rot[0], rot[1], rot[2]);

		}

		if (scale != null) {

			node.setScale(true, scale[0], scale[1], scale[2]);

		}
	
		// Lazy creation lets the constructor skip the end point. Later calls only retarget the
		// existing interval, so endPos must be non-null on the first init.
		if(posLinearInterval == null) {
			posLinearInterval = new PosLinearInterval("enType5-interval1", endPos, (int) speed);
		} else {
			posLinearInterval.setIntervalEndPos(endPos);
		}
		
		if(baloonInterval == null) {
			baloonInterval = new BaloonInterval("enType5-interval2", 1.5f, 3.0f, true, true, false, 1000);			
		} else {
			// The balloon interval from a previous run may have left the node scaled, so scale
			// goes back to 1 before the interval is replayed. This also overrides any scale
			// argument passed above.
			node.setScale(true, 1.0f, 1.0f, 1.0f);
		}
		
		if (alphaInterval == null) {
			alphaInterval = new AlphaInterval("enType5-interval3", 0, 1000);
		} 
		
		// Under OpenGL's MODULATE mode, the texture is multiplied by the node color, so alpha 0
		// makes the sprite invisible until the alpha interval raises it.
		node.setTextureEnvMode(TextureState.ENV_MODULATE);
		node.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		node.setTag("element_event", 2);
		
		node.setInterval(posLinearInterval);
		node.setInterval(baloonInterval);
		node.setInterval(alphaInterval);

		posLinearInterval.play();
		baloonInterval.play();
		alphaInterval.play();
		
	}

	@Override
	public void update(float dt) {

		super.update(dt);

		boolean isInView = node.isInView();

		if (isInView && state == BORN) {

			// entro nella view del cannone
			state = ON_SCREEN;

		} else {

			if (isInView && state == ON_SCREEN) {

				// se è visibile da un po di tempo lo rendo damageable
				if(alphaInterval.getState() == Interval.STOP) {
					// This is checked every frame, so the tag becomes 0 on the first frame the
					// fade has stopped.
					node.setTag("element_event", 0);
				}
				
				int dmg = node.getIntTagValue("element_damaged");
				if (dmg > 0) {// colpito

					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);

				} else {
					node.setTextureEnvMode(TextureState.ENV_REPLACE);
				}

				// EXPLODE is written after the fade check in the same frame, so it overrides the 0
				// or 2 set there.
				if (hp <= 0) {

					state = GHOST;

					node.setTag("element_event", EXPLODE);
					node.setTextureEnvMode(TextureState.ENV_BLEND);
					posLinearInterval.stop();
					baloonInterval.stop();
					alphaInterval.stop();
					ai0.play();

				}

				// rotazione
				node.updateRotation(true, 0.0f, 0.0f, 0.2f * dt);
				
				return;

			}

			// Leaving view after having entered it ends the element without an explosion.
			if (!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				posLinearInterval.stop();
				baloonInterval.stop();
				alphaInterval.stop();
				return;

			}

			// A dying element turns ZOMBIE only after ai0 has stopped.
			if (state == GHOST
					&& ai0.getState() == Interval.STOP) {

				state = ZOMBIE;

			}

		}

	}
	
	@Override
	public void reuse() {

		super.reuse();
		hp = HP;

		// The intervals are detached but kept, and the next init reattaches them. The balloon
		// interval is reattached only after the node's scale has been reset.
		node.removeInterval(posLinearInterval, false);
		node.removeInterval(baloonInterval, false);
		node.removeInterval(alphaInterval, false);

	}

	@Override
	public void clear() {

		super.clear();

		posLinearInterval = null;
		baloonInterval = null;
		alphaInterval = null;

	}
}
