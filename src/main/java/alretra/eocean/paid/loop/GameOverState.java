/*
 * Game-over state built in onInitGame on the GL thread, so every view change is posted to the UI
 * thread. The constructor looks up and styles the seven views and points the buttons' clicks at
 * GameActivity. enterState registers for three button messages and shows StageHandler's totals.
 * updateState passes event to onState each frame, and receive changes event when a button message
 * arrives. Submitted scores are appended to SharedPreferences, where GameActivity.showHighscores
 * reads them back.
 */
package alretra.eocean.paid.loop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.StageHandler;

/**
 * Game-over screen. It shows the finished game's total score, destroyed count and level, and its
 * buttons: Play again leads to state 2 (event 22), Back to menu to state 1 (event 23), and Submit
 * score keeps the result once among the highscores.
 */
public class GameOverState extends GameState {

	/**
	 * The SharedPreferences that keep the submitted scores, comma-separated under SCORES.
	 */
	public static final String HIGHSCORES = "highscores";
	public static final String SCORES = "scores";

	private GameActivity ga;
	private TextView gameOverT;
	private TextView totalScoreT;
	private TextView destroyedCountT;
	private TextView levelCountT;
	private Button playAgainB;
	private Button submitScoreB;
	private Button backToMenuB;
	/**
	 * Set to this state's own id on each entry; receive sets it to 22 or 23, which addTransition
	 * maps to states 2 and 1.
	 */
	private int event;
	private boolean submitted;

	public GameOverState(int gostate, GameActivity activity) {
		super(gostate);
		this.ga = activity;
		addTransition(22, 2);
		addTransition(23, 1);
		gameOverT = (TextView) ga.findViewById(R.id.text_gameOver);
		totalScoreT = (TextView) ga.findViewById(R.id.text_totalScore);
		destroyedCountT = (TextView) ga.findViewById(R.id.text_destroyedCount);
		levelCountT = (TextView) ga.findViewById(R.id.text_levelCount);
		playAgainB = (Button) ga.findViewById(R.id.button_playAgain);
		submitScoreB = (Button) ga.findViewById(R.id.button_submitScore);
		backToMenuB = (Button) ga.findViewById(R.id.button_backToMenu);
		// findViewById can run here, but changing the views has to wait for the UI thread.
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Buttons are TextViews, so one loop styles all seven.
				for (TextView t : new TextView[] {gameOverT, totalScoreT, destroyedCountT, levelCountT,
						playAgainB, submitScoreB, backToMenuB}) {
					t.setTextColor(Color.argb(255, 0, 255, 255));
					t.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255, 0, 0));
					t.setTypeface(GameActivity.font);
				}
				// GameActivity.onClick turns these clicks into the Messenger messages that
				// enterState registers for.
				playAgainB.setOnClickListener(ga);
				submitScoreB.setOnClickListener(ga);
				backToMenuB.setOnClickListener(ga);
			}
		});
	}

	@Override
	public void enterState() {
		Messenger.register("play_again_pressed", this);
		Messenger.register("submit_score_pressed", this);
		Messenger.register("back_to_menu_pressed", this);
		event = getStateId();
		// Cleared on each entry so each finished game can be submitted once.
		submitted = false;
		// The values are copied at entry, so the posted runnable shows this game's result whenever
		// it runs.
		final int score = StageHandler.totalScore;
		final int destroyed = StageHandler.destroyedCount;
		final int level = StageHandler.currentLevel;
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				totalScoreT.setText(ga.getString(R.string.total_score) + ": " + score);
				destroyedCountT.setText(ga.getString(R.string.destroyed_count) + ": " + destroyed);
				levelCountT.setText(ga.getString(R.string.level_2) + ": " + level);
				setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public int updateState() {
		return onState(event);
	}

	@Override
	public void exitState() {
		Messenger.unregister("play_again_pressed", this);
		Messenger.unregister("submit_score_pressed", this);
		Messenger.unregister("back_to_menu_pressed", this);
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Touches views, so callers run it only inside runOnUiThread.
	 */
	private void setVisibility(int visibility) {
		gameOverT.setVisibility(visibility);
		totalScoreT.setVisibility(visibility);
		destroyedCountT.setVisibility(visibility);
		levelCountT.setVisibility(visibility);
		playAgainB.setVisibility(visibility);
		submitScoreB.setVisibility(visibility);
		backToMenuB.setVisibility(visibility);
	}

	@Override
	public void receive(String message, Bundle params) {
		if (message.equals("play_again_pressed")) {
			event = 22;
		} else if (message.equals("back_to_menu_pressed")) {
			event = 23;
		} else if (message.equals("submit_score_pressed") && !submitted) {
			// A game's result is kept once, however often the button is pressed.
			submitted = true;
			// Scores are appended in submission order: a stored "120,45" with a total of 30
			// becomes "120,45,30", and an empty string becomes just "30".
			SharedPreferences sp = ga.getSharedPreferences(HIGHSCORES, Context.MODE_PRIVATE);
			String scores = sp.getString(SCORES, "");
			sp.edit().putString(SCORES, scores.isEmpty() ? String.valueOf(StageHandler.totalScore)
					: scores + "," + StageHandler.totalScore).commit();
		}
	}

	@Override
	public void clearState() {
		// Drops the same registrations as exitState, but leaves the views as they are.
		Messenger.unregister("play_again_pressed", this);
		Messenger.unregister("submit_score_pressed", this);
		Messenger.unregister("back_to_menu_pressed", this);
	}
}
