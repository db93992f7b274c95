/*
 * Runs one enemy that moves in a straight line to an end point while a looping scale interval
 * pulses its width. The constructor sets up the sprite, the collision sphere and the target scale.
 * init builds the two intervals the first time, retargets them on later spawns and starts them.
 * update handles entering view, hit damage, death through ai0 and leaving view as a small state
 * machine. init never sets the element_event tag.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType8 extends Element {

	public static final float BOUND_SIZE = 0.9f;
	public static final float ENEMY_SIZE = 0.9f;
	public static final int SPEED = 9000;
	public static final int SCORE = 20;
	public static final int HP = 4;

	private PosLinearInterval posLinearInterval;
	private ScaleInterval scaleInterval;
	
	private float[] iScale;
	
	public ElementType8(Node elNode) {
		super(elNode, ENEMY_TYPE_8, HP, SPEED);

		Animation anim = new Animation("full_animation", R.drawable.general_01,
				1024, 1024, 256, 256, new int[] { 7 }, 1);

		Sprite sprite = new Sprite("enemyType8", new Animation[] { anim }, Sprite.RIGHT,
				1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");

		node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);
		
		// Only x differs from 1, so the pulse stretches the sprite 10% wider and leaves its height
		// alone.
		iScale = new float[]{1.1f, 1.0f, 1.0f};
		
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

		if(posLinearInterval == null) {
			posLinearInterval = new PosLinearInterval("enType8-interval1", endPos, (int) speed);
		} else {
			posLinearInterval.setIntervalEndPos(endPos);
		}
		
		// The first init builds the interval. Later ones reset scale to 1, overriding any scale
		// argument, so each pulse starts again from normal size.
		if(scaleInterval == null) {
			scaleInterval = new ScaleInterval("enType8-interval2", iScale, 0, 400);
		} else {
			node.setScale(true, 1.0f, 1.0f, 1.0f);
			scaleInterval.setIntervalEndScale(iScale);
		}
		
		node.setInterval(posLinearInterval);
		node.setInterval(scaleInterval);

		posLinearInterval.play();
		// loop() repeats the pulse, while play() moves the element to endPos once.
		scaleInterval.loop();
		
	}
	
	@Override
	public void update(float dt) {

		super.update(dt);

		boolean isInView = node.isInView();

		if (isInView && state == BORN) {
			
			state = ON_SCREEN;
			
		} else {

			if (isInView && state == ON_SCREEN) {
				
				// The damage tag is cleared after reading, so each hit counts once. For example,
				// HP 4 takes hits of 1, 1 and 2 and dies on the third.
				int dmg = node.getIntTagValue("element_damaged");
				if (dmg > 0) {// colpito

					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);

				} else {
					node.setTextureEnvMode(TextureState.ENV_REPLACE);
				}

				// Death stops both movements and plays ai0. The element stays GHOST until ai0
				// stops.
				if (hp <= 0) {

					state = GHOST;

					node.setTag("element_event", EXPLODE);// non deve diventare
														// un cannon target
					
					node.setTextureEnvMode(TextureState.ENV_BLEND);

					posLinearInterval.stop();
					scaleInterval.stop();
					ai0.play();

				}
				
				return;

			}

			// Leaving view after having entered it ends the element without an explosion.
			if (!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				posLinearInterval.stop();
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
		// hp returns to HP. The intervals are detached but kept, so the next init reattaches and
		// retargets them.
		hp = HP;

		node.removeInterval(posLinearInterval, false);
		node.removeInterval(scaleInterval, false);

	}

	@Override
	public void clear() {

		super.clear();

		// The node reference is dropped along with the intervals, so no method of this object may
		// run after clear.
		node = null;

		posLinearInterval = null;
		scaleInterval = null;
		
	}
	
}
