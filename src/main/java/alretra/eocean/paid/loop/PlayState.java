/*
 * Runs one game session. On entry the HUD fades in, then "ready" and "start" messages each fade in
 * over two seconds while input stays disabled. After that, each frame the stage handler advances
 * by the frame time from timerInGame, and the HUD is refreshed only when score, level or oxygen
 * has changed. Phase changes and every view update run in runnables posted to the UI thread, so
 * state moves forward only when those runnables run. A back press sets event to 21 and a game_over
 * message sets it to 26, the two events registered with addTransition, and both hide the HUD.
 */
package alretra.eocean.paid.loop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.InputTask;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.Player;
import alretra.eocean.paid.ingame.StageHandler;

public class PlayState extends GameState {

	/**
	 * Phases of the intro sequence held in state, ending in INGAME, where play runs.
	 */
	public static final int INIT = 0;
	public static final int READY = 1;
	public static final int START = 2;
	public static final int INGAME = 3;

	/**
	 * Reusable UI-thread task whose type picks the view to refresh; each of the three instances is
	 * given one fixed type, so posting one never changes what another does.
	 */
	private class ScoreUpdater implements Runnable {
		public int type = -1;

		public ScoreUpdater() {
		}

		public void setUpdateType(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// Score and level are read from StageHandler when this runs on the UI thread, not when
			// it is posted, so the latest value is shown.
			if (type == 0) {
				scoreT.setText("score:" + StageHandler.totalScore);
			} else if (type == 1) {
				levelT.setText("lv." + StageHandler.currentLevel);
			} else if (type == 2) {
				oxy2Img.clearAnimation();
				// oxygenScale is read when this runs, so it plays the animation built most recently in
				// updateState.
				oxy2Img.startAnimation(oxygenScale);
			}
		}
	}

	private GameActivity ga;
	private InputTask inputTask;
	private StageHandler sh;
	private Timer timerInGame;
	private int state;
	private int event;
	private TextView scoreT;
	private TextView levelT;
	private TextView msgT;
	private ImageView oxy1Img;
	private ImageView oxy2Img;
	private ScoreUpdater scoreUpdater;
	private ScoreUpdater levelUpdater;
	private ScoreUpdater oxygenUpdater;
	/**
	 * Last values pushed to the HUD, compared each INGAME frame so views are updated only on
	 * change.
	 */
	private int lastOxygen;
	private int lastScore;
	private int lastLevel;
	private AlphaAnimation hudFadeIn;
	private AlphaAnimation readyFadeIn;
	private AlphaAnimation startFadeIn;
	private AlphaAnimation fadeOut;
	private ScaleAnimation oxygenScale;

	public PlayState(int gstate, GameActivity activity, InputTask inputTask) {
		super(gstate);
		this.ga = activity;
		this.inputTask = inputTask;
		state = INIT;
		timerInGame = TimerManager.createTimer(
				"timerInGame", 1000);
		sh = new StageHandler();
		scoreUpdater = new ScoreUpdater();
		levelUpdater = new ScoreUpdater();
		oxygenUpdater = new ScoreUpdater();
		// Starting score and level at -1 makes the first INGAME frame differ from them and write
		// the initial text.
		lastOxygen = -1;
		lastLevel = -1;
		lastScore = -1;
		addTransition(21, 1);
		addTransition(26, 3);
		hudFadeIn = new AlphaAnimation(0.0f, 1.0f);
		readyFadeIn = new AlphaAnimation(0.0f, 1.0f);
		startFadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		// Identity scale used only until oxygen first changes in INGAME, which replaces it with a
		// new animation each time.
		oxygenScale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f);
		scoreT = (TextView) ga.findViewById(R.id.text_score);
		levelT = (TextView) ga.findViewById(R.id.text_level);
		msgT = (TextView) ga.findViewById(R.id.text_msg);
		oxy1Img = (ImageView) ga.findViewById(R.id.image_oxygen1);
		oxy2Img = (ImageView) ga.findViewById(R.id.image_oxygen2);
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hudFadeIn.setDuration(1000);
				readyFadeIn.setDuration(2000);
				startFadeIn.setDuration(2000);
				fadeOut.setDuration(2000);
				fadeOut.setFillAfter(true);
				oxygenScale.setDuration(1000);
				oxygenScale.setFillAfter(true);
				scoreT.setTextColor(Color.argb(255, 0, 255, 255));
				scoreT.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255,0, 0));
				scoreT.setTypeface(GameActivity.font);
				levelT.setTextColor(Color.argb(255, 0, 255, 255));
				levelT.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255,0, 0));
				levelT.setTypeface(GameActivity.font);
				msgT.setTextColor(Color.argb(255, 0, 255, 255));
				msgT.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255, 0,0));
				msgT.setTypeface(GameActivity.font);
			}
		});
	}

	@Override
	public void enterState() {
		Messenger.register("sys_back_pressed", this);
		Messenger.register("game_over", this);
		event = getStateId();
		sh.init();
		lastLevel = -1;
		lastScore = -1;
		// Seeding with the current oxygen means the bar animates only after oxygen actually
		// changes.
		lastOxygen = Player.oxygen;
		// Input stays disabled through the ready and start messages and is enabled when the START
		// phase ends.
		inputTask.disableInput(true);
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scoreT.setVisibility(View.VISIBLE);
				// One hudFadeIn instance drives all four HUD views, and INIT waits for its
				// hasEnded.
				scoreT.startAnimation(hudFadeIn);
				levelT.setVisibility(View.VISIBLE);
				levelT.startAnimation(hudFadeIn);
				oxy1Img.setVisibility(View.VISIBLE);
				oxy1Img.startAnimation(hudFadeIn);
				oxy2Img.setVisibility(View.VISIBLE);
				oxy2Img.startAnimation(hudFadeIn);
			}
		});
		timerInGame.reset();
		System.gc();
	}

	@Override
	public int updateState() {
		// The timer is advanced every frame, even during the intro, so getDT in INGAME reflects
		// the last frame.
		timerInGame.updateTimer();
		switch (state) {
		case INIT:
			// state becomes READY inside the runnable, so until it runs on the UI thread this
			// branch can match again and post again.
			if (hudFadeIn.hasEnded()) {
				ga.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						msgT.setVisibility(View.VISIBLE);
						msgT.setText(R.string.ready);
						msgT.startAnimation(readyFadeIn);
						state = READY;
					}
				});
			}
			break;
		case READY:
			if (readyFadeIn.hasEnded()) {
				ga.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						msgT.setText(R.string.start_2);
						msgT.startAnimation(startFadeIn);
						state = START;
					}
				});
			}
			break;
		case START:
			if (startFadeIn.hasEnded()) {
				// Input is enabled on this thread right away, while the phase switch to INGAME
				// waits for the UI thread.
				inputTask.disableInput(false);
				ga.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						state = INGAME;
						msgT.setVisibility(View.GONE);
						scoreT.clearAnimation();
						levelT.clearAnimation();
						msgT.clearAnimation();
						oxy1Img.clearAnimation();
						oxy2Img.clearAnimation();
					}
				});
			}
			break;
		case INGAME:
			// The stage handler advances by the frame time, and everything after this reads the
			// totals it updates.
			sh.update(timerInGame.getDT());
			if (lastScore != StageHandler.totalScore) {
				lastScore = StageHandler.totalScore;
				scoreUpdater.setUpdateType(0);
				ga.runOnUiThread(scoreUpdater);
			}
			if (lastLevel != StageHandler.currentLevel) {
				lastLevel = StageHandler.currentLevel;
				levelUpdater.setUpdateType(1);
				ga.runOnUiThread(levelUpdater);
			}
			if (lastOxygen != Player.oxygen) {
				// Scales x from the old to the new oxygen as a fraction of 100: oxygen falling
				// from 80 to 75 animates the bar width from 0.8 to 0.75, with height left at 1.
				oxygenScale = new ScaleAnimation(lastOxygen*0.01f, (float)(Player.oxygen*0.01), 1.0f, 1.0f);
				oxygenScale.setDuration(100);
				// Fill-after keeps the bar at the new width once the 100 ms animation ends.
				oxygenScale.setFillAfter(true);
				lastOxygen = Player.oxygen;
				oxygenUpdater.setUpdateType(2);
				ga.runOnUiThread(oxygenUpdater);
			}
			if (StageHandler.gameOver) {
				// Sent each INGAME frame while gameOver holds; this state's receive handles it by
				// setting event to 26.
				Messenger.send("game_over", null);
			}
			break;
		}
		return onState(event);
	}

	@Override
	public void exitState() {
		Messenger.unregister("sys_back_pressed", this);
		Messenger.unregister("game_over", this);
		state = INIT;
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Resetting the animations means the phase checks on the next entry wait for the
				// new fades instead of reusing the finished ones.
				hudFadeIn.reset();
				readyFadeIn.reset();
				startFadeIn.reset();
				fadeOut.reset();
				ga.closeOptionsMenu();
			}
		});
		sh.clear();
		SceneGraph.clearSceneGraph(false, true, true, true);
		System.gc();
	}

	@Override
	public void clearState() {
		Messenger.unregister("sys_back_pressed", this);
		Messenger.unregister("game_over", this);
		TimerManager.destroyTimer(timerInGame);
	}

	@Override
	public void receive(String message, Bundle params) {
		// Both branches hide every HUD view, clear its animation and restore the default text,
		// differing only in the event set for onState.
		if (message.equals("sys_back_pressed")) {
			event = 21;
			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scoreT.setVisibility(View.GONE);
					scoreT.setText(R.string.score);
					scoreT.clearAnimation();
					levelT.setVisibility(View.GONE);
					levelT.setText(R.string.level);
					levelT.clearAnimation();
					msgT.setVisibility(View.GONE);
					msgT.setText(R.string.ready);
					msgT.clearAnimation();
					oxy1Img.setVisibility(View.GONE);
					oxy1Img.clearAnimation();
					oxy2Img.setVisibility(View.GONE);
					oxy2Img.clearAnimation();
				}
			});
		} else if (message.equals("game_over")) {
			event = 26;
			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scoreT.setVisibility(View.GONE);
					scoreT.setText(R.string.score);
					scoreT.clearAnimation();
					levelT.setVisibility(View.GONE);
					levelT.setText(R.string.level);
					levelT.clearAnimation();
					msgT.setVisibility(View.GONE);
					msgT.setText(R.string.ready);
					msgT.clearAnimation();
					oxy1Img.setVisibility(View.GONE);
					oxy1Img.clearAnimation();
					oxy2Img.setVisibility(View.GONE);
					oxy2Img.clearAnimation();
				}
			});
		}
	}
}
