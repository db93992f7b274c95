/*
 * Runs one enemy that flies along a parabolic arc while spinning about its z axis, and steps it
 * through the states BORN, ON_SCREEN, GHOST and ZOMBIE once per frame. The constructor builds the
 * sprite, the collision sphere and both intervals one time. init attaches the intervals to the
 * node, gives them their targets and starts them. update spends hit damage and starts the death
 * sequence. reuse restores hp and detaches the intervals, and clear drops them.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ParabolicInterval;
import com.obsator.droidengine.graphics.interval.RotInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class ElementType4 extends Element{

	public static final float BOUND_SIZE = 0.5f;
	public static final float ENEMY_SIZE = 0.7f;
	public static final int SPEED = 10000;
	public static final int SCORE = 35;
	public static final int HP = 5;

	private RotInterval rotInterval;
	private ParabolicInterval parabolicInterval;
	private float[] iRot;
	
	public ElementType4(Node elNode, float[] startPos, float[] middlePos, float[] endPos, int rotationVerse) {
		super(elNode, ENEMY_TYPE_4, HP, SPEED);

		Animation anim = new Animation("full_animation",
				R.drawable.general_01, 1024, 1024, 256, 256, new int[]{3}, 1);
		Sprite sprite = new Sprite("enemyType4", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);

		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);		

		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);		

		// Only z gets an end angle, so rotationVerse 1 gives 180, -1 gives -180 and picks the spin
		// direction, and 0 gives no spin.
		iRot = new float[]{0.0f, 0.0f, rotationVerse * 180};
		
		rotInterval = new RotInterval("enType4-interval1", iRot, 0, 0, SPEED);

		node.setPosition(startPos[0], startPos[1], startPos[2]);
		// The arc is built once from the constructor's points, and init later either retargets it
		// or only resets it. speed is cast because the interval takes an int.
		parabolicInterval = new ParabolicInterval("enType4-interval2", endPos, middlePos, (int) speed, false);
		
	}

	public void checkTex() {

		if(node.getTexture(R.drawable.general_01) != null) {

			node.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);

		} else {

			node.setTexture(R.drawable.general_01, 9,
					0, 0, 3, 3, 5);

		}

	}

	/**
	 * A null argument keeps the node's current value. middlePos and endPos must both be non-null
	 * to retarget the arc; otherwise the arc from the constructor is replayed.
	 */
	public void init(float[] startPos, float[] middlePos, float[] endPos, float[] rot, float[] scale) {

		super.init();

		if(startPos != null) {

			node.setPosition(startPos[0], startPos[1], startPos[2]);

		}

		if(rot != null) {

			node.setRotation(true, rot[0], rot[1], rot[2]);

		}

		if(scale != null) {

			node.setScale(true, scale[0], scale[1], scale[2]);

		}

		node.setInterval(parabolicInterval);
		if(middlePos != null && endPos != null) {
			parabolicInterval.setIntervalStartMiddleEndPos(middlePos, endPos);
		} else {
			parabolicInterval.reset();
		}

		// Zeroing here replaces any rot applied above, so the spin turns from 0 to iRot.
		node.setRotation(true, 0.0f, 0.0f, 0.0f);
		node.setInterval(rotInterval);
		rotInterval.setIntervalEndRot(iRot);

		rotInterval.play();
		parabolicInterval.play();
		
	}

	@Override
	public void update(float dt) {

		super.update(dt);

		boolean isInView = node.isInView();

		if(isInView && state == BORN) {

			// entro nella view del cannone
			state = ON_SCREEN;

		} else {

			if(isInView && state == ON_SCREEN) {

				// The tag is cleared after reading, so each hit is subtracted once. For example,
				// HP 5 hit for 2 on three frames goes 3, 1, -1, and the element dies on the third
				// hit.
				int dmg = node.getIntTagValue("element_damaged");
				if(dmg > 0) {//colpito
					
					hp -= dmg;
					node.setTag("element_damaged", 0);
					node.setTextureEnvMode(TextureState.ENV_BLEND);
					
				} else {
					node.setTextureEnvMode(TextureState.ENV_REPLACE);
				}
				
				// Death stops both movements and plays ai0. The element then waits in GHOST until
				// ai0 stops.
				if(hp <= 0) {
					
					state = GHOST;
					
					node.setTag("element_event", EXPLODE);
					node.setTextureEnvMode(TextureState.ENV_BLEND);
					rotInterval.stop();
					parabolicInterval.stop();
					ai0.play();
					
				}

				return;

			}

			if(!isInView && state == ON_SCREEN) {

				state = ZOMBIE;
				rotInterval.stop();
				parabolicInterval.stop();
				return;

			}

			// A dying element turns ZOMBIE only after ai0 has stopped.
			if(state == GHOST && ai0.getState() == Interval.STOP) {

				state = ZOMBIE;		

			}

		}

	}

	/**
	 * The intervals are detached but kept, so the next init can attach and replay the same
	 * objects.
	 */
	@Override
	public void reuse() {

		super.reuse();
		hp = HP;

		node.removeInterval(rotInterval, false);
		node.removeInterval(parabolicInterval, false);

	}

	@Override
	public void clear() {

		super.clear();

		parabolicInterval = null;
		rotInterval = null;

	}

}
