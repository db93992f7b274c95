/*
 * Runs one enemy that moves in a straight line to an end point while a looping alpha interval
 * makes it blink. The element_event tag follows the current alpha: 2 while the sprite is faint and
 * 0 once it is mostly opaque. init builds the intervals the first time and then reuses them. It
 * also keeps the node's color array, which update reads every frame. Hits, death through ai0 and
 * leaving view follow the shared state machine.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType7 extends Element {

	public static final float BOUND_SIZE = 0.6f;
	public static final float ENEMY_SIZE = 0.75f;
	public static final int SPEED = 10000;
	public static final int SCORE = 40;
	public static final int HP = 4;

	private PosLinearInterval posLinearInterval;
	private AlphaInterval alphaInterval;
	
	/**
	 * This is taken from render state 0 in init and read by update. update must not run before the
	 * first init.
	 */
	private float[] color;
	
	public ElementType7(Node elNode) {
		super(elNode, ENEMY_TYPE_7, HP, SPEED);

		Animation anim = new Animation("full_animation", R.drawable.general_01,
				1024, 1024, 256, 256, new int[] { 6 }, 1);

		Sprite sprite = new Sprite("enemyType7", new Animation[] { anim }, Sprite.RIGHT,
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

		// Lazy creation means the first init must get a non-null endPos; later calls only
		// retarget.
		if (posLinearInterval == null) {
			posLinearInterval = new PosLinearInterval("enType7-interval1",
					endPos, (int) speed);
		} else {
			posLinearInterval.setIntervalEndPos(endPos);
		}

		if (alphaInterval == null) {
			alphaInterval = new AlphaInterval("enType7-interval2", 0, 1000);
		}

		node.setTextureEnvMode(TextureState.ENV_MODULATE);
		// Under MODULATE the texture is multiplied by this color, so alpha 0 hides the sprite when
		// it spawns.
		node.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		node.setTag("element_event", 2);//dopo un po diventa DAMAGE

		node.setInterval(posLinearInterval);
		node.setInterval(alphaInterval);

		posLinearInterval.play();
		// loop() restarts the fade each cycle, and that repetition is what makes the sprite blink.
		alphaInterval.loop();
		
		// The cast requires render state 0 to be a ColorState; any other type throws
		// ClassCastException.
		ColorState cs = (ColorState) node.getRenderState(0);
		color = cs.getColor();
		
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

				// quando inizia a lampeggiare si rende visibile
				if(color[3] <= 0.65) {
					// The cutoff is alpha 0.65. For example, alpha 0.5 keeps the tag at 2, and
					// alpha 0.8 sets it to 0.
					node.setTag("element_event", 2);
				} else {
					node.setTag("element_event", 0);
				}
				
				int dmg = node.getIntTagValue("element_damaged");
				if (dmg > 0) {// colpito

					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);

				} else {
					// This restores ENV_MODULATE, the mode set in init, instead of the ENV_REPLACE
					// the other element types use.
					node.setTextureEnvMode(TextureState.ENV_MODULATE);
				}

				// Unlike the other types, death leaves the texture mode unchanged and stops both
				// intervals before playing ai0.
				if (hp <= 0) {

					state = GHOST;

					node.setTag("element_event", EXPLODE);
					posLinearInterval.stop();
					alphaInterval.stop();
					ai0.play();

				}

				return;

			}

			// Leaving view after having entered it ends the element without an explosion.
			if (!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				posLinearInterval.stop();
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

		node.removeInterval(posLinearInterval, false);
		node.removeInterval(alphaInterval, false);

	}

	@Override
	public void clear() {

		super.clear();

		// The node reference is dropped as well as the intervals, so no method of this object may
		// run after clear.
		node = null;

		posLinearInterval = null;
		alphaInterval = null;
		
	}
}
