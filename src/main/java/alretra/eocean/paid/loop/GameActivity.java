package alretra.eocean.paid.loop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;

import java.util.ArrayList;
import java.util.Collections;

import alretra.eocean.paid.R;

/**
 * The game's activity: the engine runs its states, the logo screen (0) first, then the menu (1),
 * play (2) and game over (3).
 */
public class GameActivity extends EngineActivity implements View.OnClickListener {

	public static Typeface font;
	public static Vibrator vibrator;

	private SoundHandler soundHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font = Typeface.DEFAULT_BOLD;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		soundHandler = new SoundHandler(this);
	}

	/**
	 * Called by the renderer on the first frame, on the GL thread.
	 */
	@Override
	public void onInitGame() {
		fsmTask.addState(new PresentationState(0), FSMTask.INITIAL_STATE);
		fsmTask.addState(new MenuState(1, this));
		fsmTask.addState(new PlayState(2, this, inputTask));
		fsmTask.addState(new GameOverState(3, this));
	}

	/**
	 * The music stops with the activity and plays again when it comes back. SoundHandler answers
	 * at once here: sent, the messages would wait for the GL thread, which the pause stops.
	 */
	@Override
	public void onPause() {
		super.onPause();
		soundHandler.receive("Stop-Music", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		soundHandler.receive("Play-Music", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundHandler.releaseResource(true, true);
	}

	/**
	 * Back while playing ends the game; elsewhere it keeps its default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameState state = fsmTask.getCurrentState();
		if (keyCode == KeyEvent.KEYCODE_BACK && state != null && state.getStateId() == 2) {
			Messenger.send("sys_back_pressed", null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_start:
			Messenger.send("start_pressed", null);
			break;
		case R.id.button_playAgain:
			Messenger.send("play_again_pressed", null);
			break;
		case R.id.button_submitScore:
			Messenger.send("submit_score_pressed", null);
			break;
		case R.id.button_backToMenu:
			Messenger.send("back_to_menu_pressed", null);
			break;
		case R.id.button_highscores:
			showHighscores();
			break;
		case R.id.button_moreGames:
			// The store's search for the apps under the maker's package name.
			String maker = getPackageName().substring(0, getPackageName().lastIndexOf('.'));
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + maker)));
			break;
		}
	}

	/**
	 * Lists the submitted scores, best first.
	 */
	private void showHighscores() {
		String kept = getSharedPreferences(GameOverState.HIGHSCORES, MODE_PRIVATE).getString(GameOverState.SCORES, "");
		ArrayList<Integer> scores = new ArrayList<Integer>();
		for (String s : kept.split(",")) if (!s.isEmpty()) scores.add(Integer.valueOf(s));
		Collections.sort(scores, Collections.reverseOrder());
		String[] items = new String[scores.size()];
		for (int i = 0; i < items.length; i++) items[i] = (i + 1) + ". " + scores.get(i);
		new AlertDialog.Builder(this).setTitle(R.string.highscores).setItems(items, null).show();
	}
}
