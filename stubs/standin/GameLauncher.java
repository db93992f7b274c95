/*
 * The start: Robolectric launches the manifest's launcher activity with the stand-ins and runs it
 * in real time for -Dseconds (10 by default), printing the engine's log and each state change.
 * Run it with: mvn -q test -Dtest=GameLauncher -Dseconds=20
 */
package standin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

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
		for (long t = 0; t < seconds * 10; t++) {
			Host.run(100);
			Object state = fsmTask.getClass().getMethod("getCurrentState").invoke(fsmTask);
			if (state != null && state != shown) {
				shown = state;
				int id = (Integer) state.getClass().getMethod("getStateId").invoke(state);
				System.out.println(String.format("%.1f s: state %d, %s", t / 10.0, id, state.getClass().getSimpleName()));
			}
		}
	}
}
