/*
 * Runs one enemy that appears at a random spot, grows from zero size and then reappears at a new
 * random x, while drifting down and spinning. init ignores any position arguments and places the
 * node itself. update rerolls x each time the looping scale interval reports STOP, then starts it
 * again. The element_event tag is 0 only while the sprite is nearly full size. Hits, death through
 * ai0 and leaving view are handled the same way as in the other element types.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.StageHandler;

import java.util.Random;

public class ElementType6 extends Element {

	public static final float BOUND_SIZE = 0.7f;
	public static final float ENEMY_SIZE = 0.8f;
	/**
	 * This bounds the random x on each side, so x falls in the open range from -MAX_X to MAX_X.
	 */
	public static final float MAX_X = StageHandler.SCREEN_X - 1.0f;
	public static final float MAX_Y = 6.0f; // + 1.0f
	public static final float SPEED = 0.0004f;
	public static final int SCORE = 60;
	public static final int HP = 2;

	private ScaleInterval scaleInterval;

	private float[] iScale;

	private Random random;

	public ElementType6(Node elNode) {
		super(elNode, ENEMY_TYPE_6, HP, SPEED);

		Animation anim = new Animation("full_animation", R.drawable.general_01,
				1024, 1024, 256, 256, new int[] { 5 }, 1);

		Sprite sprite = new Sprite("enemyType6", new Animation[] { anim }, Sprite.RIGHT,
				1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");

		node.setGeom(sprite);

		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);

		random = new Random();

		iScale = new float[] { 1.0f, 1.0f, 1.0f };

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

	public void init(float[] rot, float[] scale) {

		super.init();

		if (rot != null) {

			node.setRotation(true, rot[0], rot[1], rot[2]);

		}

		if (scale != null) {

			node.setScale(true, scale[0], scale[1], scale[2]);

		}

		// Sign and size are drawn separately. For example, draws of 0 and 0.5 give x = -0.5 *
		// MAX_X. y is 6 * r + 1, so r = 0.5 gives y = 4, and y always falls between 1 and 7.
		int directionX = random.nextInt(2);// 0:left 1:right
		float x = random.nextFloat() * MAX_X;
		float y = random.nextFloat() * MAX_Y + 1.0f;

		// direzione sx
		if (directionX == 0) {
			x = -x;
		}

		node.setPosition(x, y, 0.0f);

		// The interval is built once and only retargeted after that. iScale is the full size of 1,
		// 1, 1 that the interval grows to.
		if (scaleInterval == null) {
			scaleInterval = new ScaleInterval("enType6-interval1",
			iScale, 0, 4000);
		} else {
			scaleInterval.setIntervalEndScale(iScale);
		}
		
		node.setTag("element_event", 2);
		
		// The node starts at zero scale, so the interval grows it from nothing.
		node.setScale(true, 0.0f, 0.0f, 0.0f);
		node.setInterval(scaleInterval);
		scaleInterval.setLoopMax(2);

		scaleInterval.loop();
		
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

				/**
				 * controllo fine interval scala -> posizione ramdom
				 */
				if (scaleInterval.getState() == Interval.STOP) {

					// This runs on each frame where the interval reports STOP. loop() restarts it,
					// so the teleport happens once per finished cycle.
					node.setTag("element_event", 2);

					int directionX = random.nextInt(2);// 0:left 1:right
					float x = random.nextFloat() * MAX_X;

					// direzione sx
					if (directionX == 0) {
						x = -x;
					}

					// Only x is rerolled. y keeps whatever height the per-frame descent has
					// reached.
					float[] pos = node.getPosition();
					node.setPosition(x, pos[1], 0.0f);

					scaleInterval.loop();

				} else {

					float[] sc = node.getSelfScale();
					// For example, a scale of 0.9 sets the tag to 0 and 0.5 sets it to 2, so the
					// enemy is tagged 0 only near full size.
					if (sc[0] >= 0.8f) {
						node.setTag("element_event", 0);
					} else {
						node.setTag("element_event", 2);
					}

				}

				/**
				 * azioni di tipo generale
				 */
				node.updatePosition(false, 0.0f, -SPEED * dt, 0.0f);
				// The spin advances by 0.01 * dt each frame, so dt 16 adds 0.16. The descent line
				// above moves down 0.0004 * dt, which is 0.0064 at dt 16.
				node.updateRotation(true, 0.0f, 0.0f, 0.01f * dt);

				int dmg = node.getIntTagValue("element_damaged");
				if (dmg > 0) {

					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);

				} else {
					node.setTextureEnvMode(TextureState.ENV_REPLACE);
				}

				// EXPLODE is written after the scale-based tag, so it overrides that tag for this
				// frame.
				if (hp <= 0) {

					state = GHOST;

					node.setTag("element_event", EXPLODE);// non deve diventare
														// un cannon target
					node.setTextureEnvMode(TextureState.ENV_BLEND);

					scaleInterval.stop();
					ai0.play();

				}

				return;

			}

			if (!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				scaleInterval.stop();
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

		node.removeInterval(scaleInterval, false);

	}

	@Override
	public void clear() {

		super.clear();

		scaleInterval = null;

	}

}
