/*
 * Stand-in for the device's GL thread, as a Robolectric shadow of GLSurfaceView (Robolectric
 * itself never calls a renderer). Once the view is resumed and in a window, a thread named "GLThread ..." creates
 * the surface (onSurfaceCreated with a StubGL, onSurfaceChanged to the display's size) and then
 * draws frames continuously, running queued events before each frame. onPause stops the frames
 * and returns once the thread is idle; onResume creates the surface again and goes on drawing.
 */
package standin;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	private static final ArrayList<GLThread> threads = new ArrayList<GLThread>();

	private GLThread thread;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		thread = new GLThread(renderer);
		synchronized (threads) {
			threads.add(thread);
		}
		thread.start();
	}

	@Implementation
	protected void setEGLConfigChooser(boolean needDepth) {
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		synchronized (thread) {
			thread.events.add(r);
		}
	}

	@Implementation
	protected void onPause() {
		if (thread != null) thread.setPaused(true);
	}

	@Implementation
	protected void onResume() {
		if (thread != null) thread.setPaused(false);
	}

	/**
	 * Ends the GL threads of the views made so far.
	 */
	public static void reset() {
		synchronized (threads) {
			for (GLThread t : threads) t.exit();
			threads.clear();
		}
	}

	private final class GLThread extends Thread {
		private final GLSurfaceView.Renderer renderer;
		private final ArrayList<Runnable> events = new ArrayList<Runnable>();
		private boolean paused = true;
		private boolean idle = true;
		private boolean exit;

		GLThread(GLSurfaceView.Renderer renderer) {
			super("GLThread " + threads.size());
			this.renderer = renderer;
			setDaemon(true);
		}

		synchronized void setPaused(boolean p) {
			paused = p;
			notifyAll();
			while (p && !idle && !exit) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		synchronized void exit() {
			exit = true;
			notifyAll();
			while (!idle) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		@Override
		public void run() {
			boolean surface = false;
			StubGL gl = null;
			while (true) {
				ArrayList<Runnable> queued;
				synchronized (this) {
					// The surface exists once the view is in a window.
					while ((paused || !realView.isAttachedToWindow()) && !exit) {
						idle = true;
						surface &= !paused;
						notifyAll();
						try {
							wait(10);
						} catch (InterruptedException e) {
							exit = true;
						}
					}
					if (exit) {
						idle = true;
						notifyAll();
						return;
					}
					idle = false;
					queued = new ArrayList<Runnable>(events);
					events.clear();
				}
				try {
					if (!surface) {
						gl = new StubGL();
						DisplayMetrics dm = realView.getContext().getResources().getDisplayMetrics();
						renderer.onSurfaceCreated(gl, null);
						renderer.onSurfaceChanged(gl, dm.widthPixels, dm.heightPixels);
						surface = true;
					}
					for (Runnable r : queued) r.run();
					renderer.onDrawFrame(gl);
				} catch (RuntimeException e) {
					e.printStackTrace();
					synchronized (this) {
						exit = true;
					}
				}
			}
		}
	}
}
