/*
 * Stand-in for the device's side of a run: media info for Robolectric's MediaPlayer, the start of
 * the manifest's launcher activity, and real time passing with the main looper idled and the
 * screen drawn as it passes.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

	/**
	 * Length in ms that MediaPlayer gives each sound of res/raw. Robolectric's MediaPlayer keeps
	 * restarting a looping sound within one idle once its end is passed, so each sound is given a
	 * length that no run reaches.
	 */
	private static final int SOUND_LENGTH = 24 * 3600 * 1000;

	private static View screen;
	private static final Canvas display = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));

	/**
	 * Builds the launcher activity that the manifest names and takes it to resumed and visible.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start() throws ClassNotFoundException {
		// The engine's state is static: a run before this one stops drawing first.
		ShadowGLSurfaceView.reset();
		// View animations take their time as on a device, whose screen is drawn as time passes.
		ShadowView.setUseRealViewAnimations(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH, 0));
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<T> activity = (Class<T>) Class.forName(launch.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(activity, launch).setup();
		screen = controller.get().getWindow().getDecorView();
		return controller;
	}

	/**
	 * Lets ms of real time pass, running the main looper's posts and drawing the screen as it
	 * passes.
	 */
	public static void run(long ms) throws InterruptedException {
		ShadowLooper main = ShadowLooper.shadowMainLooper();
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			long now = System.currentTimeMillis();
			main.idleFor(java.time.Duration.ofMillis(now - last));
			last = now;
			if (screen != null) {
				// The frame's time, which the window's drawing pass would set.
				Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
				ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
				screen.draw(display);
			}
		}
	}
}
