/*
 * Plays the game on the Robolectric runner through Play's helpers and checks what the player would
 * see: input held off during READY and START!, touch steering with clamping, automatic shots that
 * destroy enemies for score, waves and level changes, bonuses and oxygen loss. Each test starts
 * its own activity and polls engine statics (StageHandler, Player, ElementsGenerator) and
 * scene-graph nodes with waitUntil, so that frames run between checks. Code that changes engine
 * objects directly goes through Play.onGL so it runs on the GL thread between two frames. Fields
 * changed by reflection in the level test are set back inside the same GL call.
 */
package alretra.eocean.paid.ingame;

import static alretra.eocean.paid.Play.shown;
import static alretra.eocean.paid.Play.touch;
import static alretra.eocean.paid.Play.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.ColorState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import alretra.eocean.paid.Play;
import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.elements.ElementType1;
import alretra.eocean.paid.ingame.elements.ElementType4;
import alretra.eocean.paid.loop.GameActivity;
import standin.Host;

/**
 * G4 to G9: a game started from the menu's Start button and played.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Clones the position so that a later frame moving the node cannot change a value already
	 * taken for comparison.
	 */
	private static float[] player() {
		return SceneGraph.findNode("playerNode").getSelfPosition().clone();
	}

	@Test
	public void startShowsReadyThenStartAndOnlyThenTakesInput() throws Exception {
		// Uses menu rather than playing so that the READY message can be caught before it goes.
		GameActivity a = Play.menu();
		a.findViewById(R.id.button_start).performClick();
		TextView msg = a.findViewById(R.id.text_msg);
		assertTrue(waitUntil(() -> shown(a, R.id.text_msg), 5000));
		assertEquals("READY", msg.getText().toString());
		// A press while READY shows must not move the player: it has to stay exactly at its start,
		// (0, -6.5, 0).
		touch(a, MotionEvent.ACTION_DOWN, 0, 0);
		Host.run(500);
		assertArrayEquals("input is off", new float[] {0, -6.5f, 0}, player(), 0.0f);
		// Lifts the finger so that the touch after START! is a new press.
		touch(a, MotionEvent.ACTION_UP, 0, 0);
		assertTrue(waitUntil(() -> "START!".equals(msg.getText().toString()), 5000));
		assertTrue(waitUntil(() -> !shown(a, R.id.text_msg), 5000));
		Host.run(100);
		// A press at pixel (0, 0), the screen's top left, pulls the player left, so x falls below
		// its starting 0.
		touch(a, MotionEvent.ACTION_DOWN, 0, 0);
		Host.run(500);
		assertTrue("input is on", player()[0] < 0);
	}

	@Test
	public void touchSteersThePlayerToTheEdgeAndReleaseStopsIt() throws Exception {
		GameActivity a = Play.playing();
		touch(a, MotionEvent.ACTION_DOWN, 0, 0);
		// Exact equality with Player.MIN_X and MAX_Y shows the player stops on the bounds rather
		// than passing them.
		assertTrue("moves to the top left corner, clamped",
				waitUntil(() -> player()[0] == Player.MIN_X && player()[1] == Player.MAX_Y, 3000));
		int w = a.getResources().getDisplayMetrics().widthPixels;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		// Moves the touch to the bottom-right pixel so that the player heads away from the corner
		// before release.
		touch(a, MotionEvent.ACTION_MOVE, w, h);
		Host.run(300);
		touch(a, MotionEvent.ACTION_UP, w, h);
		Host.run(100);
		float[] stopped = player();
		// After 300 ms heading for the bottom right, the player has left both clamped edges.
		assertTrue(stopped[0] > Player.MIN_X && stopped[1] < Player.MAX_Y);
		Host.run(500);
		// A zero tolerance half a second after release shows there is no drift.
		assertArrayEquals("release stops the player", stopped, player(), 0.0f);
	}

	@Test
	public void shotsDestroyEnemiesForScore() throws Exception {
		Play.playing();
		// No touch is made, so shots appearing within two seconds means firing needs no input.
		assertTrue(waitUntil(() -> SceneGraph.findNode("shootsNode").getChildren().size() > 0, 2000));
		// Allows up to 40 seconds of play for a shot to hit something.
		assertTrue(waitUntil(() -> StageHandler.destroyedCount > 0, 40000));
		assertTrue(StageHandler.totalScore >= 10);
	}

	@Test
	public void levelTimerRaisesTheLevelAndTheHud() throws Exception {
		GameActivity a = Play.playing();
		assertTrue("a wave comes", waitUntil(() -> SceneGraph.findNode("elementsNode").getChildren().size() > 0, 5000));
		assertEquals(1, StageHandler.currentLevel);
		// A type-4 entry, given out by its pool with no points, flies the path it was built with.
		ElementType4[] e4 = {null};
		// The entry's path runs from y 9 down to y -5 and back up to y 9; it is built and started
		// on the GL thread like the engine's own elements.
		Play.onGL(a, () -> {
			e4[0] = new ElementType4(SceneGraph.findNode("elementsNode"), new float[] {2, 9, 0}, new float[] {0, -5, 0}, new float[] {-2, 9, 0}, -1);
			e4[0].init(null, null, null, null, null);
		});
		Host.run(1000);
		assertTrue("on its way down", e4[0].node.getPosition()[1] < 6);
		// reuse followed by init has to put the entry back at its start, above y 6, rather than
		// leave it partway down.
		Play.onGL(a, () -> {
			e4[0].reuse();
			e4[0].init(null, null, null, null, null);
		});
		Host.run(100);
		assertTrue("from its start again", e4[0].node.getPosition()[1] > 6);
		// A level-2 wave of five whose pool has one entry free is topped up from another pool.
		ElementsGenerator eg = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
				((FSMTask) ReflectionHelpers.getField(a, "fsmTask")).getCurrentState(), "sh"), "eh"), "eg");
		int[] spawned = {0};
		Play.onGL(a, () -> {
			Random random = ReflectionHelpers.getField(eg, "random");
			// Makes every bounded draw the generator takes return 0, so the wave it builds is
			// fixed.
			ReflectionHelpers.setField(eg, "random", new Random() {
				@Override
				public int nextInt(int bound) {
					return 0;
				}
			});
			// Puts the generator in its level-2 progress state for this one call.
			ReflectionHelpers.setField(eg, "generatorProgressState", 2);
			// Every free type-1 entry but one is held back.
			List<ElementType1> held = new ArrayList<ElementType1>();
			for (ElementType1 e : (ElementType1[]) ReflectionHelpers.getField(eg, "et1Pool")) if (e.isFree) held.add(e);
			// The first free entry stays free, so exactly one type-1 entry is available when the
			// wave is made.
			held.remove(0);
			for (ElementType1 e : held) e.isFree = false;
			// The count spawned is the rise in elementsOnScreen across createElements; five are
			// expected although the type-1 pool has only one entry free.
			spawned[0] = ElementsGenerator.elementsOnScreen;
			eg.createElements();
			spawned[0] = ElementsGenerator.elementsOnScreen - spawned[0];
			// Restores the pool, the random source and the progress state before the GL call
			// returns, so that play goes on as before.
			for (ElementType1 e : held) e.isFree = true;
			ReflectionHelpers.setField(eg, "random", random);
			ReflectionHelpers.setField(eg, "generatorProgressState", 0);
		});
		assertEquals(5, spawned[0]);
		// The level timer alone has to raise the level within 30 seconds.
		assertTrue(waitUntil(() -> StageHandler.currentLevel == 2, 30000));
		Host.run(200);
		// The HUD text follows the level, reading "lv.2".
		assertEquals("lv.2", ((TextView) a.findViewById(R.id.text_level)).getText().toString());
	}

	/**
	 * Waits for the bonus to appear, keeping the player's oxygen up so that enemy hits do not
	 * end the game first.
	 */
	private static Node appears(String bonus, long within) throws InterruptedException {
		Node b = SceneGraph.findNode(bonus);
		assertTrue(bonus + " appears", waitUntil(() -> {
			// Oxygen is reset on every poll, every 50 ms or so, not only once.
			Player.oxygen = 100;
			return b.isVisible();
		}, within));
		return b;
	}

	/**
	 * Puts the player where it meets the bonus, on its own line when y is given; true once taken.
	 */
	private static boolean take(Node b, Float y) throws InterruptedException {
		// Places the player once, at the bonus's x and at y or the bonus's own y, then waits up to
		// six seconds for the bonus to hide.
		SceneGraph.findNode("playerNode").setPosition(true, b.getPosition()[0], y != null ? y : b.getPosition()[1], 0);
		return waitUntil(() -> !b.isVisible(), 6000);
	}

	@Test
	public void bonusesGiveOxygenFasterFireAndASmartBomb() throws Exception {
		Play.playing();
		// Enemies score in fives, so a bonus shows in the remainder (another may fall in at once).
		int score = StageHandler.totalScore;
		// Takes the power-up on the player's own row, -6.5, where it starts.
		assertTrue(take(appears("powerUpNode", 11000), -6.5f));
		// Enemy points come in multiples of five, so a gain of 25 leaves 0 while 27 leaves 2; a
		// remainder of at least 1 shows the bonus added points of its own.
		assertTrue((StageHandler.totalScore - score) % 5 >= 1);
		assertTrue("level 1 fires yellow shots", waitUntil(() -> {
			for (Node shot : SceneGraph.findNode("shootsNode").getChildren())
				if (Arrays.equals(new float[] {1, 1, 0, 1}, ((ColorState) shot.getRenderState(0)).getColor())) return true;
			return false;
		}, 2000));

		Node oxygenBonus = appears("oxygenNode", 11000);
		// Lowered to 60 so that the gain from the bonus can be measured.
		int oxygen = Player.oxygen = 60;
		score = StageHandler.totalScore;
		assertTrue(take(oxygenBonus, null));
		Host.run(100);
		// Thirty more, less a second's loss and a chance hit (the ghost period allows one).
		int shortfall = oxygen + 30 - Player.oxygen;
		// From 60 the bonus should reach 90; losing a point a second and perhaps one hit of 15
		// leaves a shortfall of 0, 1, 15 or 16, the only values under 30 whose remainder by 15 is
		// at most 1.
		assertTrue(oxygen + " to " + Player.oxygen, shortfall >= 0 && shortfall < 30 && shortfall % 15 <= 1);
		assertTrue((StageHandler.totalScore - score) % 5 >= 1);

		// The smart bomb is given up to 31 seconds to show.
		Node bomb = appears("smartBombNode", 31000);
		score = StageHandler.totalScore;
		assertTrue(take(bomb, -6.5f));
		Host.run(200);
		assertTrue((StageHandler.totalScore - score) % 5 >= 1);
		// The explosion node is tagged explosion_event and is attached to the scene when the bomb
		// has gone off.
		assertTrue("the bomb goes off", SceneGraph.findNode("effectsNode").findNodeByTag("explosion_event").getParent() != null);
	}

	@Test
	public void oxygenFallsEverySecondAndAnEnemyHitCostsFifteen() throws Exception {
		Play.playing();
		int start = Player.oxygen;
		Host.run(3100);
		// A chance hit on the way costs fifteen more.
		int lost = (start - Player.oxygen) % 15;
		assertTrue(lost == 3 || lost == 4);

		// An enemy is in reach when it is visible, has element_event 0, does not ignore
		// collisions, and lies within 3.5 of x 0 and between y -5 and 5.
		assertTrue("an enemy comes in reach", waitUntil(() -> {
			for (Node e : SceneGraph.findNode("elementsNode").getChildren()) {
				float[] p = e.getPosition();
				if (e.isVisible() && e.getIntTagValue("element_event") == 0 && !e.getBooleanTagValue("ignore_collision")
						&& Math.abs(p[0]) < 3.5f && p[1] < 5 && p[1] > -5) return true;
			}
			return false;
		}, 20000));
		Node playerNode = SceneGraph.findNode("playerNode");
		int before = Player.oxygen;
		// Moves the player onto the first visible enemy with element_event 0.
		for (Node e : SceneGraph.findNode("elementsNode").getChildren()) {
			if (e.isVisible() && e.getIntTagValue("element_event") == 0) {
				float[] p = e.getPosition();
				playerNode.setPosition(true, p[0], p[1], p[2]);
				break;
			}
		}
		assertTrue(waitUntil(() -> playerNode.getIntTagValue("player_event") == Player.GHOST, 1000));
		// At least 15 lost, more if the per-second loss also falls in this interval.
		assertTrue(Player.oxygen <= before - 15);
		// While a ghost, the player's colour state has alpha below 0.9 at some point within a
		// second.
		assertTrue("blinks while a ghost", waitUntil(() -> playerNode.getRenderState(0) instanceof ColorState
				&& ((ColorState) playerNode.getRenderState(0)).getColor()[3] < 0.9f, 1000));
	}
}
