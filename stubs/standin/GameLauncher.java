/*
 * The start: Robolectric launches the manifest's launcher activity with the stand-ins and runs it
 * in real time for -Dseconds (10 by default), printing the engine's log and each state change.
 * Like a player, it presses the menu's Start button once it can be clicked and then holds a
 * finger on the screen, and it prints the game's figures each second while playing.
 * Run it with: mvn -q test -Dtest=GameLauncher -Dseconds=20
 */
package standin;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.Player;
import alretra.eocean.paid.ingame.StageHandler;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = Host.start().get();
		long seconds = Long.getLong("seconds", 10);
		Field fsm = Class.forName("com.obsator.droidengine.core.EngineActivity").getDeclaredField("fsmTask");
		fsm.setAccessible(true);
		Object fsmTask = fsm.get(activity);
		Object shown = null;
		int id = -1;
		View start = activity.findViewById(R.id.button_start);
		for (long t = 1; t <= seconds * 10; t++) {
			Host.run(100);
			Object state = fsmTask.getClass().getMethod("getCurrentState").invoke(fsmTask);
			if (state != null && state != shown) {
				shown = state;
				id = (Integer) state.getClass().getMethod("getStateId").invoke(state);
				System.out.println(String.format("%.1f s: state %d, %s", t / 10.0, id, state.getClass().getSimpleName()));
				if (id == 2) {
					long now = SystemClock.uptimeMillis();
					activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 380, 0));
				}
			}
			if (id == 1 && start.isClickable() && start.getVisibility() == View.VISIBLE) {
				System.out.println(String.format("%.1f s: Start pressed", t / 10.0));
				start.performClick();
			}
			if (id == 2 && t % 10 == 0) {
				System.out.println(String.format("%.1f s: score %d, destroyed %d, level %d, oxygen %d", t / 10.0,
						StageHandler.totalScore, StageHandler.destroyedCount, StageHandler.currentLevel, Player.oxygen));
			}
		}
	}
}
