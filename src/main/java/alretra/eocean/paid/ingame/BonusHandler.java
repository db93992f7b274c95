/*
 * Spawns three collectable pickups on timers, animates them, retires them, and turns a collected
 * pickup into a game message. The constructor builds one sprite node per pickup under a shared
 * parent node. Each node is tagged with its type, given a collision sphere and paired with an
 * interval, and each pickup gets a spawn timer and a reset timer. init attaches the parent to the
 * scene root, prepares textures, hides the pickups and restarts every timer. update is then called
 * repeatedly and, in order, retires expired pickups, reacts to pickups whose tag reads TAKEN, and
 * spawns new ones; clear undoes init. The startPos, endPos and endScale arrays are scratch values
 * shared by all three pickups.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.R;

import java.util.Random;

public class BonusHandler {

	/**
	 * BONUS_SIZE is passed to each Sprite, and BOUND_SIZE is the radius of each collision sphere.
	 */
	public static final float BONUS_SIZE = 0.6f, BOUND_SIZE = 0.5f;
	/**
	 * Values of the bonus_event tag: each node carries its own type code until the tag reads
	 * TAKEN, after which update sends the matching message and writes the type code back.
	 */
	public static final int OXYGEN_BONUS = 1, POWER_UP_BONUS = 2, SMART_BOMB_BONUS = 3,
			TAKEN = 4;
	
	private Random rg;
	/**
	 * Scratch vectors reused on every spawn; their z entries stay 0, so every pickup is placed and
	 * moved at z = 0.
	 */
	private float[] startPos, endPos, endScale;
	
	private Node oxygenNode;
	private ScaleInterval sciOxy;
	private Node powerUpNode;
	private PosLinearInterval pliPowerUp;
	private Node smartBombNode;
	private PosLinearInterval pliSmartBomb;

	private Node bonusNode;
	
	private Timer oxygenTimer, powerUpTimer, smartBombTimer;
	private Timer oxygenResetTimer, powerUpResetTimer, smartBombResetTimer;
	
	public BonusHandler () {
		
		rg = new Random();
		startPos = new float[3];
		startPos[0] = startPos[1] = startPos[2] = 0.0f;
		endPos = new float[3];
		endPos[0] = endPos[1] = endPos[2] = 0.0f;
		endScale = new float[3];
		endScale[0] = endScale[1] = endScale[2] = 1.5f;

		// oxygen
		Animation[] animation = new Animation[1];
		animation[0] = new Animation("oxygen", R.drawable.bonus_01, 512, 512, 256, 256, new int[1], 1);
		Sprite lifeSprite = new Sprite("oxygen", animation, Sprite.RIGHT, 1.0f, BONUS_SIZE);
		oxygenNode = new Node("oxygenNode");
		oxygenNode.setTag("bonus_event", OXYGEN_BONUS);
		oxygenNode.setGeom(lifeSprite);

		// Scales over 2000 ms toward endScale; update replaces the end scale with 2.0 on spawn and
		// 0.0 on expiry, so the 1.5 set above is never the one used after a spawn.
		sciOxy = new ScaleInterval("oxyInterval", endScale, 0, 2000);
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "boundSphere", BOUND_SIZE);
		oxygenNode.setBound(bs);
		
		// powerup
		animation = new Animation[1];
		int[] frames = new int[1];
		frames[0] = 1;
		animation[0] = new Animation("powerUp", R.drawable.bonus_01, 512, 512, 256, 256, frames, 1);
		Sprite powerUpSprite = new Sprite("powerUp", animation, Sprite.RIGHT, 1.0f, BONUS_SIZE);
		powerUpNode = new Node("powerUpNode");
		powerUpNode.setTag("bonus_event", POWER_UP_BONUS);
		powerUpNode.setGeom(powerUpSprite);

		// Both falling pickups are built with the same endPos array and last 5000 ms; update fills
		// endPos just before each play.
		pliPowerUp = new PosLinearInterval("powerUpInterval", endPos, 5000);
		bs = new BSphere(BoundingVolume.COLLIDABLE, "boundSphere1", BOUND_SIZE);
		powerUpNode.setBound(bs);
		
		// smartbomb
		animation = new Animation[1];
		frames = new int[1];
		frames[0] = 2;
		animation[0] = new Animation("bomb", R.drawable.bonus_01, 512, 512, 256, 256, frames, 1);
		Sprite smartBombSprite = new Sprite("smartBomb", animation, Sprite.RIGHT, 1.0f, BONUS_SIZE);
		smartBombNode = new Node("smartBombNode");
		smartBombNode.setTag("bonus_event", SMART_BOMB_BONUS);
		smartBombNode.setGeom(smartBombSprite);
		
		pliSmartBomb = new PosLinearInterval("smartBombInterval", endPos, 5000);
		bs = new BSphere(BoundingVolume.COLLIDABLE, "boundSphere2", BOUND_SIZE);
		smartBombNode.setBound(bs);

		// creation and initialization
		bonusNode = new Node("bonusNode");
		bonusNode.setTrasparency(true, 1);
		bonusNode.addChild(oxygenNode);
		bonusNode.addChild(powerUpNode);
		bonusNode.addChild(smartBombNode);
		
		// Spawn periods: oxygen every 20000 ms, power-up every 10000 ms, smart bomb every 40000
		// ms.
		oxygenTimer = TimerManager.createTimer("oxygenGenTimer", 20000);
		powerUpTimer = TimerManager.createTimer("powerUpGenTimer", 10000);
		smartBombTimer = TimerManager.createTimer("smartBombGenTimer", 40000);

		// Lifetimes: oxygen starts shrinking 10000 ms after its spawn, while the falling pickups
		// use 2000 ms and their reset timers are polled only while the node is out of view.
		oxygenResetTimer = TimerManager.createTimer("oxygenRTimer", 10000);
		powerUpResetTimer = TimerManager.createTimer("powerUpRTimer", 2000);
		smartBombResetTimer = TimerManager.createTimer("smartBombRTimer", 2000);
	}
	
	/**
	 * Must run after construction and again after each clear, because clear removes the intervals
	 * and detaches the parent node that this re-adds.
	 */
	public void init () {

		SceneGraph.root.addChild(bonusNode);
		// A texture already loaded for a node only has its sub-texture properties changed;
		// otherwise it is set from scratch.
		if(bonusNode.getTexture(R.drawable.bonus_01) != null)
			bonusNode.changeTextureProperties(R.drawable.bonus_01, 0, 0, 3, 3);
		else	
			bonusNode.setTexture(R.drawable.bonus_01, 9, 0, 0, 3, 3, 5);
		if(oxygenNode.getTexture(R.drawable.bonus_01) != null)
			oxygenNode.changeTextureProperties(R.drawable.bonus_01, 0, 0, 3, 3);
		else	
			oxygenNode.setTexture(R.drawable.bonus_01, 9, 0, 0, 3, 3, 5);
		if(powerUpNode.getTexture(R.drawable.bonus_01) != null)
			powerUpNode.changeTextureProperties(R.drawable.bonus_01, 0, 0, 3, 3);
		else
			powerUpNode.setTexture(R.drawable.bonus_01, 9, 0, 0, 3, 3, 5);
		if(smartBombNode.getTexture(R.drawable.bonus_01) != null)
			smartBombNode.changeTextureProperties(R.drawable.bonus_01, 0, 0, 3, 3);
		else
			smartBombNode.setTexture(R.drawable.bonus_01, 9, 0, 0, 3, 3, 5);

		// first configuration
		oxygenNode.hide();
		powerUpNode.hide();
		smartBombNode.hide();
		
		oxygenNode.setInterval(sciOxy);
		powerUpNode.setInterval(pliPowerUp);
		smartBombNode.setInterval(pliSmartBomb);
		
		// Restarting every timer makes spawn and lifetime counts begin at this call rather than at
		// construction.
		oxygenTimer.reset();
		oxygenResetTimer.reset();
		powerUpTimer.reset();
		powerUpResetTimer.reset();
		smartBombTimer.reset();
		smartBombResetTimer.reset();
	}

	/**
	 * Expiries and TAKEN checks run before the spawns, so a pickup spawned during this call is not
	 * retired or consumed in the same call.
	 */
	public void update () {

		// special handler for oxygen: when its time ends, shrink it away
		if(oxygenResetTimer.updateTimer() == true) {
			// Stopping first, then setting a zero end scale and playing once, replaces the looped
			// pulse with a single 2000 ms shrink to nothing.
			sciOxy.stop();
			endScale[0] = endScale[1] = endScale[2] = 0.0f;
			sciOxy.setIntervalEndScale(endScale);
			sciOxy.play();
		}
		// hide it once the shrinking has finished
		else
			if(oxygenNode.isVisible() && sciOxy.getState() == Interval.STOP) {
				// Runs when the node is visible and its interval has stopped, which is the state
				// the shrink above ends in.
				oxygenNode.hide();
			}
		
		// out of view: once the time ends, reset
		if(powerUpNode.isInView() == false)
			if(powerUpResetTimer.updateTimer() == true) {
				// Hiding and stopping the fall leaves the power-up idle until its next spawn
				// repositions and replays it.
				powerUpNode.hide();
				pliPowerUp.stop();
			}
		if(smartBombNode.isInView() == false)
			if(smartBombResetTimer.updateTimer() == true) {
				smartBombNode.hide();
				pliSmartBomb.stop();			
			}
		
		// if other object has taken the bonus
		if(oxygenNode.getIntTagValue("bonus_event") == TAKEN) {
			// Oxygen sends Life; the tag is written back to OXYGEN_BONUS so each TAKEN is reported
			// once.
			Messenger.send("Life", null);
			oxygenNode.hide();
			sciOxy.stop();
			oxygenNode.setTag("bonus_event", OXYGEN_BONUS);			
		}
		if(powerUpNode.getIntTagValue("bonus_event") == TAKEN) {
			Messenger.send("PowerUp", null);
			powerUpNode.hide();
			pliPowerUp.stop();
			powerUpNode.setTag("bonus_event", POWER_UP_BONUS);			
		}
		if(smartBombNode.getIntTagValue("bonus_event") == TAKEN) {
			Messenger.send("SmartBomb", null);
			smartBombNode.hide();
			pliSmartBomb.stop();
			smartBombNode.setTag("bonus_event", SMART_BOMB_BONUS);			
		}
		
		float pos1, pos2;
		int xSign;
		// spawn random bonus
		// oxygen handler!
		if(oxygenTimer.updateTimer() == true) {
			oxygenNode.show();
			// spawn on the left/right
			// gen 2 random number to decide
			xSign = rg.nextInt(2);
			// x random pos
			pos1 = rg.nextFloat() * (StageHandler.SCREEN_X - 1.0f);
			// y random pos
			pos2 = rg.nextFloat() * 6.0f;
			// Example: xSign 0 and a nextFloat of 0.25 put x at -0.25 * (SCREEN_X - 1), so x spans
			// both sides of 0; y is drawn from [0, 6).
			if (xSign == 0)
				pos1 = -pos1;
			startPos[0] = pos1;
			startPos[1] = pos2;
			oxygenNode.setPosition(startPos[0], startPos[1], startPos[2]);
			// The scale goes back to 1 because an expired oxygen pickup was shrunk toward 0.
			oxygenNode.setScale(true, 1.0f, 1.0f, 1.0f);
			// enlarge oxygen bonus
			endScale[0] = endScale[1] = endScale[2] = 2.0f;
			sciOxy.setIntervalEndScale(endScale);
			// loop repeats the 2000 ms grow toward 2.0 until expiry, and the reset below starts
			// the 10000 ms lifetime.
			sciOxy.loop();
			oxygenResetTimer.reset();
		}
		
		// powerUp handler
		if(powerUpTimer.updateTimer() == true) {
			// spawn on the top
			powerUpNode.show();
			// gen 2 random number to decide
			xSign = rg.nextInt(2);
			// x random pos
			pos1 = rg.nextFloat() * (StageHandler.SCREEN_X - 1.0f);
			if (xSign == 0)
				pos1 = -pos1;
			startPos[0] = pos1;
			// The power-up drops straight down from y = 9 to y = -9 at its spawn x over 5000 ms.
			startPos[1] = 9.0f;
			endPos[0] = pos1;
			endPos[1] = -9.0f;
			
			powerUpNode.setPosition(startPos[0], startPos[1], startPos[2]);
			pliPowerUp.setIntervalEndPos(endPos);
			pliPowerUp.play();
			// Restarting the reset timer gives the new fall a fresh 2000 ms before it can be
			// retired once off view.
			powerUpResetTimer.reset();
		}
 
		// smartBomb handler
		if(smartBombTimer.updateTimer() == true) {
			// spawn on the top
			smartBombNode.show();
			// gen 2 random number to decide
			xSign = rg.nextInt(2);
			// x random pos
			pos1 = rg.nextFloat() * (StageHandler.SCREEN_X - 1.0f);
			if (xSign == 0)
				pos1 = -pos1;

			startPos[0] = pos1;
			startPos[1] = 9.0f;
			endPos[0] = pos1;
			endPos[1] = -9.0f;
			
			smartBombNode.setPosition(startPos[0], startPos[1], startPos[2]);
			pliSmartBomb.setIntervalEndPos(endPos);
			pliSmartBomb.play();
			smartBombResetTimer.reset();
		}
	}
	
	/**
	 * Stops and removes each interval, then detaches the parent, leaving nodes and timers ready
	 * for a later init.
	 */
	public void clear () {
		
		sciOxy.stop();
		oxygenNode.removeInterval(sciOxy, false);
		pliPowerUp.stop();
		powerUpNode.removeInterval(pliPowerUp, false);
		pliSmartBomb.stop();
		smartBombNode.removeInterval(pliSmartBomb, false);
		bonusNode.detachNode();
	}
}
