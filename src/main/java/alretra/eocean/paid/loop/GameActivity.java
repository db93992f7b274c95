package alretra.eocean.paid.loop;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.core.Messenger;

import alretra.eocean.paid.R;

/**
 * The game's activity: the engine runs its states, the logo screen (0) first, then the menu (1)
 * and play (2).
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
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button_start) {
			Messenger.send("start_pressed", null);
		}
	}
}
