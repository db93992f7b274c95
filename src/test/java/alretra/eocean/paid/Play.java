package alretra.eocean.paid;

import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import alretra.eocean.paid.loop.GameActivity;
import standin.Host;

/**
 * Drives the started game as a player does: waits on what the screen shows, presses buttons and
 * touches the screen.
 */
public final class Play {

	/**
	 * Lets real time pass until the condition holds, at most ms; false if it never did.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			Host.run(50);
		}
		return true;
	}

	public static boolean shown(GameActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Starts the game and waits for the menu's buttons to become clickable.
	 */
	public static GameActivity menu() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		View start = a.findViewById(R.id.button_start);
		assertTrue(waitUntil(() -> start.isShown() && start.isClickable(), 15000));
		return a;
	}

	/**
	 * Presses the menu's Start button and waits for play, after READY and START, to take input.
	 */
	public static GameActivity playing() throws Exception {
		GameActivity a = menu();
		a.findViewById(R.id.button_start).performClick();
		assertTrue(waitUntil(() -> shown(a, R.id.text_msg), 5000));
		assertTrue(waitUntil(() -> !shown(a, R.id.text_msg), 8000));
		Host.run(100);
		return a;
	}

	/**
	 * Runs r on the game's GL thread between two frames, as the engine's own calls run, and waits
	 * for it.
	 */
	public static void onGL(GameActivity a, Runnable r) throws InterruptedException {
		boolean[] done = {false};
		((GLSurfaceView) ReflectionHelpers.getField(a, "glSurface")).queueEvent(() -> {
			r.run();
			done[0] = true;
		});
		assertTrue(waitUntil(() -> done[0], 3000));
	}

	public static void touch(GameActivity a, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
