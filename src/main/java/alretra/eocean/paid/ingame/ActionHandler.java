package alretra.eocean.paid.ingame;

import android.os.Bundle;

import com.obsator.droidengine.core.GameInput;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.CollisionEntry;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.util.ArrayList;

import alretra.eocean.paid.ingame.elements.Element;
import alretra.eocean.paid.ingame.elements.ElementType10;

/**
 * Turns touch input and collision results into player targets and element, bonus and player tag
 * events.
 */
public class ActionHandler implements MessengerReceiver {

	private Player player = new Player();
	
	
	public void init() {
		Messenger.register("Game-Inputs", this);
		Messenger.register("Picker-Coords", this);
		Messenger.register("Collision-Results", this);
		
		player.init();
	}
	
	public void update() {
		player.update();
	}
	
	public void clear() {
		Messenger.unregister("Game-Inputs", this);
		Messenger.unregister("Picker-Coords", this);
		Messenger.unregister("Collision-Results", this);
		
		// Disabling the ray stops further Picker-Coords, which the unregister above would drop
		// anyway.
		PickerRay.enable(false);
		player.clear();
	}
	
	@SuppressWarnings("unchecked")
	public void receive (String msg, Bundle extras) {
		
		if(msg.equals("Game-Inputs")) {
			ArrayList<GameInput> inputs = (ArrayList<GameInput>)extras.getSerializable("input");
			GameInput gi;
			int source, state;
			int inputCount = inputs.size();
			for(int i = 0; i < inputCount; i++) {
				gi = inputs.get(i);
				source = gi.getSource();
				state = gi.getState();
				switch(source) {
				// PRESSED enables the ray, MOVED only moves it, and RELEASED disables it and sets
				// the player target to (-1000, -1000).
				case GameInput.TOUCHSCREEN: {
					switch(state) {
					case GameInput.MOVED: {
						PickerRay.setScreenCoordinates(gi.getX(), gi.getY());
					}
					break;
					case GameInput.PRESSED: {
						PickerRay.enable(true);
						PickerRay.setScreenCoordinates(gi.getX(), gi.getY());
					}
					break;
					case GameInput.RELEASED: {
						PickerRay.enable(false);
						player.setTarget(-1000, -1000);
					}
					break;
					}
				}
				break;
				}
			}
		}
		
		if(msg.equals("Picker-Coords")) {
			// Update projection coordinates on 0.0
			float[] coords = PickerRay.getWorldCoordinates();
			// World coordinates are scaled by StageHandler.zDistance before being used as the
			// player target.
			player.setTarget(coords[0]*StageHandler.zDistance, coords[1]*StageHandler.zDistance);
		}
		else if(msg.equals("Collision-Results")) {
			// Handle the collision callback...
			ArrayList<CollisionEntry> collisions = (ArrayList<CollisionEntry>)extras.getSerializable("collision");
			CollisionEntry ce;
			Node from, into;
			int size;
			size = collisions.size();
			for(int i = 0; i < size; i++) {
				ce = collisions.get(i);
				from = ce.getFrom();
				into = ce.getInto();
				if(from.hasTag("shoot_event") && into.hasTag("element_event")) {
					// Check if already damaged...
					int elementEvent = into.getIntTagValue("element_event");
					// Elements at DESTROYING or flagged ignore_collision take no shot damage.
					if(elementEvent != Element.DESTROYING && !into.getBooleanTagValue("ignore_collision")) {
						// If the into element is of type 10, look for an avoid sphere...
						boolean avoidSphereFound = false;
						// The flag stays true only if every bound is an avoid sphere, and also
						// when the list is empty. Every bound must be a BSphere or the cast
						// throws.
						if(into.hasTag("element_type_10")) {
							avoidSphereFound = true;
							// Find sphere
							BSphere bs;
							ArrayList<BoundingVolume> intoBounds = ce.getBoundsInto();
							int size2 = intoBounds.size();
							for(int j = 0; j < size2; j++) {
								bs = (BSphere)intoBounds.get(j);
								if(bs.hasTag("avoid_sphere")) {
									// Found one, compare the bullet against the center point on X: at or past
									// the sphere position sets AVOID_LX, otherwise AVOID_RX.
									if(elementEvent != ElementType10.AVOIDING) {
										float[] fromPos = from.getPosition();
										float[] intoPos = into.getPosition();
										if(fromPos[0] >= intoPos[0]) {
											into.setTag("element_event", ElementType10.AVOID_LX);
										}
										else {
											into.setTag("element_event", ElementType10.AVOID_RX);
										}
									}
								}
								else { // Force false check...
									avoidSphereFound = false;
								}
							}
						}
						
						if(!avoidSphereFound) {
							int dmg = into.getIntTagValue("element_damaged");
							into.setTag("element_event", Element.HIT);
							// Damage is replaced by the shot's value, not added, and only while
							// below 10, the value an explosion sets.
							if(dmg < 10) {
								into.setTag("element_damaged", from.getIntTagValue("shoot_damage"));
							}
							// A shot is marked only when it damaged the element, so shots blocked
							// by avoid spheres stay live.
							from.setTag("shoot_event", Shoot.TO_CLEAR);
						}
					}
				}
				else if(from.hasTag("player_event") && into.hasTag("element_event")) {
					// Check wheter or not the player already is inflicted...
					int elementEvent = into.getIntTagValue("element_event");
					if(elementEvent != Element.DESTROYING && !into.getBooleanTagValue("ignore_collision")) {

						// If the into element is of type 10, look for an avoid sphere...
						boolean avoidSphereFound = false;
						if(into.hasTag("element_type_10")) {
							avoidSphereFound = true;
							// Find sphere
							BSphere bs;
							ArrayList<BoundingVolume> intoBounds = ce.getBoundsInto();
							int size2 = intoBounds.size();
							// Stops at the first bound that is not an avoid sphere, with the same
							// outcome as the loops in the other branches.
							for(int j = 0; j < size2; j++) {
								bs = (BSphere)intoBounds.get(j);
								if(!bs.hasTag("avoid_sphere")) {
									avoidSphereFound = false;
									break;
								}
							}
						}
						
						if(!avoidSphereFound) {
							// Only a player at NONE moves to ENEMY_COLLISION, so repeated
							// contacts don't restart it.
							if(from.getIntTagValue("player_event") == Player.NONE) {
								from.setTag("player_event", Player.ENEMY_COLLISION);
							}
						}
					}
				}
				else if(from.hasTag("player_event") && into.hasTag("bonus_event")) {
					// Give bonus to the player...
					StageHandler.totalScore++;
					if(into.getIntTagValue("bonus_event") == BonusHandler.OXYGEN_BONUS) {
						from.setTag("life_event", Player.LIFE_COLLISION);
					}
					else if(into.getIntTagValue("bonus_event") == BonusHandler.POWER_UP_BONUS) {
						from.setTag("powerUp_event", Player.POWER_UP_COLLISION);
					}
					else if(into.getIntTagValue("bonus_event") == BonusHandler.SMART_BOMB_BONUS) {
						from.setTag("smartBomb_event", Player.SMART_BOMB_COLLISION);
					}
					into.setTag("bonus_event", BonusHandler.TAKEN);
				}
				else if(from.hasTag("explosion_event") && into.hasTag("element_event")) {
					// Destroy whatever the explosion hit...
					int elementEvent = into.getIntTagValue("element_event");
					// If the into element is of type 10, look for an avoid sphere...
					boolean avoidSphereFound = false;
					if(into.hasTag("element_type_10")) {
						avoidSphereFound = true;
						// Find sphere
						BSphere bs;
						ArrayList<BoundingVolume> intoBounds = ce.getBoundsInto();
						int size2 = intoBounds.size();
						for(int j = 0; j < size2; j++) {
							bs = (BSphere)intoBounds.get(j);
							if(bs.hasTag("avoid_sphere")) {
								// Found one, compare the explosion against the center point on X: at or past
								// the sphere position sets AVOID_LX, otherwise AVOID_RX.
								if(elementEvent != ElementType10.AVOIDING) {
									float[] fromPos = from.getPosition();
									float[] intoPos = into.getPosition();
									if(fromPos[0] >= intoPos[0]) {
										into.setTag("element_event", ElementType10.AVOID_LX);
									}
									else {
										into.setTag("element_event", ElementType10.AVOID_RX);
									}
								}
							}
							else { // Force false check...
								avoidSphereFound = false;
							}
						}
					}

					if(!avoidSphereFound) {
						into.setTag("element_event", Element.HIT);
						// Setting 10 keeps later shot hits from overwriting the damage.
						into.setTag("element_damaged", 10);
					}
				}
			}
		}
	}

}
