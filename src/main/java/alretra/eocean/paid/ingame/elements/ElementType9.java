package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

/**
 * Enemy that comes up from below the spot where the player was when it spawned and rises straight
 * up the screen. It moves by its self position, which is also where it explodes.
 */
public class ElementType9 extends Element {

	public static final float BOUND_SIZE = 0.7f;
	public static final float ENEMY_SIZE = 0.8f;
	public static final float SPEED = 0.004f;
	public static final int SCORE = 20;
	public static final int HP = 2;

	public ElementType9(Node elNode) {

		super(elNode, ENEMY_TYPE_9, HP, SPEED);

		Animation anim = new Animation("full_animation", R.drawable.general_01,
				1024, 1024, 256, 256, new int[] { 8 }, 1);
		Sprite sprite = new Sprite("enemyType9", new Animation[] { anim }, Sprite.RIGHT,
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
					0, 3, 3, 5);

		}

	}

	/**
	 * Starts yOffset below startPos (above it when positive); startPos is only read.
	 */
	public void init(float[] startPos, int yOffset, float[] rot, float[] scale) {

		super.init();

		node.setPosition(true, startPos[0], startPos[1] + yOffset, startPos[2]);

		if (rot != null) {
			node.setRotation(true, rot[0], rot[1], rot[2]);
		}

		if (scale != null) {
			node.setScale(true, scale[0], scale[1], scale[2]);
		}

	}

	@Override
	public void update(float dt) {

		super.update(dt);

		boolean isInView = node.isInView();

		if (isInView && state == BORN) {

			state = ON_SCREEN;

		} else {

			if (isInView && state == ON_SCREEN) {

				// It rises SPEED * dt; for example, a dt of 16 moves 0.064 up.
				node.updatePosition(true, 0.0f, SPEED * dt, 0.0f);

				int dmg = node.getIntTagValue("element_damaged");
				if (dmg > 0) {// hit

					// The damage tag is cleared after it is subtracted, so each hit counts once.
					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);

				} else {
					node.setTextureEnvMode(TextureState.ENV_REPLACE);
				}

				if (hp <= 0) {

					state = GHOST;

					node.setTag("element_event", EXPLODE);
					node.setTextureEnvMode(TextureState.ENV_BLEND);
					ai0.play();

				}

				return;

			}

			// Leaving the view while alive ends the element without the death sequence.
			if (!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				return;

			}

			// Below the screen it rises until it comes into view.
			if (!isInView && state == BORN) {

				node.updatePosition(true, 0.0f, SPEED * dt, 0.0f);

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
	}
}
