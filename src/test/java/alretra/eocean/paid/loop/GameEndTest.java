/*
 * Ends, pauses and restarts games through the activity's views, options menu and lifecycle, and
 * checks sounds, vibration and the scores kept in shared preferences. Robolectric shadows let the
 * tests read what the media player, sound pool, vibrator, dialogs and started activities did. Each
 * test starts its own activity through Host or Play, and the game ends only by oxygen running out,
 * using runOutOfOxygen.
 */
package alretra.eocean.paid.loop;

import static alretra.eocean.paid.Play.shown;
import static alretra.eocean.paid.Play.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import alretra.eocean.paid.Play;
import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.Player;
import alretra.eocean.paid.ingame.StageHandler;
import standin.Host;

/**
 * G10 to G14: the game ends, pauses, sounds, and keeps its scores.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEndTest {

	private static String text(GameActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Lets the oxygen run out and waits for the game-over screen.
	 */
	private static void runOutOfOxygen(GameActivity a) throws InterruptedException {
		// At 1 the next per-second loss empties the oxygen.
		Player.oxygen = 1;
		assertTrue(waitUntil(() -> StageHandler.waitingForGameOver, 2000));
		// waitingForGameOver is set while the player explodes, before the game-over text is shown.
		assertFalse("the player explodes first", shown(a, R.id.text_gameOver));
		assertTrue(waitUntil(() -> shown(a, R.id.button_backToMenu), 6000));
	}

	@Test
	public void oxygenRunOutEndsTheGameThenPlayAgainOrBackToMenu() throws Exception {
		GameActivity a = Play.playing();
		runOutOfOxygen(a);
		// The labels show the static totals verbatim, so they are compared with StageHandler's own
		// values.
		assertEquals("Total score: " + StageHandler.totalScore, text(a, R.id.text_totalScore));
		assertEquals("Destroyed: " + StageHandler.destroyedCount, text(a, R.id.text_destroyedCount));
		assertEquals("Level: " + StageHandler.currentLevel, text(a, R.id.text_levelCount));
		assertTrue(shown(a, R.id.text_gameOver) && shown(a, R.id.button_playAgain) && shown(a, R.id.button_submitScore));

		// Play again goes straight to a new READY with oxygen back at 100, without passing through
		// the menu.
		a.findViewById(R.id.button_playAgain).performClick();
		assertTrue("a new game", waitUntil(() -> shown(a, R.id.text_msg) && !shown(a, R.id.text_gameOver), 3000));
		assertEquals(100, Player.oxygen);
		assertTrue(waitUntil(() -> !shown(a, R.id.text_msg), 8000));

		runOutOfOxygen(a);
		a.findViewById(R.id.button_backToMenu).performClick();
		assertTrue(waitUntil(() -> shown(a, R.id.image_title) && !shown(a, R.id.text_gameOver), 5000));
	}

	@Test
	public void backWhilePlayingShowsTheMenu() throws Exception {
		GameActivity a = Play.playing();
		// The back key is consumed, returning true, and takes the game to the menu instead of
		// finishing the activity.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(waitUntil(() -> shown(a, R.id.image_title) && !shown(a, R.id.text_score), 5000));
		assertFalse(a.isFinishing());
	}

	@Test
	public void pauseStopsFramesAndTimersAndMusic() throws Exception {
		// Keeps the controller so the test can pause, resume and destroy the activity later.
		ActivityController<GameActivity> c = Host.start();
		GameActivity a = c.get();
		assertTrue(Play.waitUntil(() -> shown(a, R.id.button_start), 15000));
		a.findViewById(R.id.button_start).performClick();
		// Oxygen starts at 100, so 99 means the first second of play has passed.
		assertTrue(waitUntil(() -> Player.oxygen == 99, 12000));

		// RoboMenu stands in as the options menu for the activity to fill and to find the pause
		// item in.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(EngineActivity.MENU_PAUSE);
		// Selecting the item pauses the game and turns its title to Resume; selecting it again
		// turns it back to Pause.
		assertTrue(a.onOptionsItemSelected(item));
		assertEquals("Resume", item.getTitle().toString());
		int oxygen = Player.oxygen;
		Host.run(2500);
		// During 2.5 seconds of pause oxygen must not change, showing that both frames and the
		// per-second timer stop.
		assertEquals("no frames, no time", oxygen, Player.oxygen);
		assertTrue(a.onOptionsItemSelected(item));
		assertEquals("Pause", item.getTitle().toString());
		assertTrue(waitUntil(() -> Player.oxygen < oxygen, 1500));

		MediaPlayer music = ReflectionHelpers.getStaticField(SoundHandler.class, "currentMusic");
		assertTrue(music.isPlaying());
		// Pausing the activity stops the music and resuming starts it again.
		c.pause();
		assertFalse(music.isPlaying());
		c.resume();
		assertTrue(music.isPlaying());

		// Running the activity to its end releases the music player into the END state and clears
		// the static sound pool.
		c.pause().stop().destroy();
		assertEquals("released with the activity", ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertNull(ReflectionHelpers.getStaticField(SoundHandler.class, "sp"));
		// Messages still on their way to the released handler are let go.
		SoundHandler sound = ReflectionHelpers.getField(a, "soundHandler");
		// There is no assertion: the test passes if these calls return without throwing after
		// release.
		sound.receive("Start-Music", null);
		sound.receive("Explosion1", null);
	}

	@Test
	public void soundMessagesPlayTheirSoundsAndAHitVibrates() throws Exception {
		GameActivity a = Play.playing();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundHandler.class, "sp"));
		// Drops sounds played during startup, so that each check below sees only its own message.
		pool.clearPlayed();
		String[] messages = {"Explosion1", "PlayerExplosion", "Shoot", "Life", "PowerUp", "SmartBomb"};
		// Messages and raw sound resources are paired by index.
		int[] sounds = {R.raw.explosion, R.raw.player_explosion, R.raw.laser, R.raw.bonus, R.raw.neon_powerup, R.raw.wave};
		for (int i = 0; i < messages.length; i++) {
			Messenger.send(messages[i], null);
			Host.run(100);
			assertTrue(messages[i], pool.wasResourcePlayed(sounds[i]));
		}

		// Setting player_event to ENEMY_COLLISION directly stands in for a hit, which must vibrate
		// for 35 ms.
		com.obsator.droidengine.graphics.SceneGraph.findNode("playerNode").setTag("player_event", Player.ENEMY_COLLISION);
		Host.run(100);
		assertEquals(35, shadowOf(GameActivity.vibrator).getMilliseconds());
	}

	@Test
	public void highscoresListsTheKeptScoresBestFirst() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		// Scores are kept as one comma-separated string in any order; the list ranks them best
		// first, so "5,120,10" shows as 120, 10, 5.
		a.getSharedPreferences(GameOverState.HIGHSCORES, 0).edit().putString(GameOverState.SCORES, "5,120,10").commit();
		assertTrue(waitUntil(() -> a.findViewById(R.id.button_highscores).isShown(), 15000));
		a.findViewById(R.id.button_highscores).performClick();
		android.widget.ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("1. 120", items.getItem(0));
		assertEquals("2. 10", items.getItem(1));
		assertEquals("3. 5", items.getItem(2));
	}

	@Test
	public void submittedScoreIsKeptOnceAndListedAndMoreGamesOpensTheStore() throws Exception {
		GameActivity a = Play.playing();
		runOutOfOxygen(a);
		int score = StageHandler.totalScore;
		a.findViewById(R.id.button_submitScore).performClick();
		// A second click must add nothing: the stored string stays the single score, with no
		// comma.
		a.findViewById(R.id.button_submitScore).performClick();
		Host.run(200);
		assertEquals(String.valueOf(score), a.getSharedPreferences(GameOverState.HIGHSCORES, 0).getString(GameOverState.SCORES, ""));

		a.findViewById(R.id.button_backToMenu).performClick();
		assertTrue(waitUntil(() -> a.findViewById(R.id.button_highscores).isShown(), 8000));
		a.findViewById(R.id.button_highscores).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("1. " + score, dialog.getListView().getAdapter().getItem(0));

		// More games starts a view intent with a market search URI.
		a.findViewById(R.id.button_moreGames).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=alretra.eocean", store.getDataString());
	}
}
