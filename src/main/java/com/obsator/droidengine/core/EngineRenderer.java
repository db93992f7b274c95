/*
 * Runs the engine's frame loop on the GL thread. The constructor initialises the engine's static
 * subsystems. onSurfaceCreated wraps the new GL context in a MatrixTrackingGL, hands it to
 * SceneGraph, and rebuilds VBOs, textures and render-state tracking. onDrawFrame runs game init
 * once, then paces frames, flushes queued messages, runs tasks and draws the scene graph. The
 * public-facing methods share this object's lock with the GL callbacks, so calls from other
 * threads wait for any frame in progress.
 */
package com.obsator.droidengine.core;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 *  Main renderer for the engine. It draws the scene graph and resolves
 *  the required OpenGL states.
 */
public final class EngineRenderer implements GLSurfaceView.Renderer {
	
	private Context ctx;
	private MatrixTrackingGL mGL;
	
	private StatUpdater stats;
	private TaskManager taskManager;
	
	private boolean boot;
	private boolean engineOn;
	
	/**
	 * The ...S pair times one-second windows for frame counting, the other pair paces frame
	 * starts, and mInterval is the minimum number of milliseconds between frames (0 means no
	 * wait).
	 */
	private long mInterval,
		mCurrentTime,
		mLastTime,
		mCurrentTimeS,
		mLastTimeS;
	/**
	 * mFps counts frames in the open window, and mLastFps keeps the count from the last completed
	 * window.
	 */
	private int mFps, 
		mLastFps;
	
	/**
	 * The context is later cast to Activity and EngineActivity, so it must be both.
	 */
	protected EngineRenderer(Context c, TaskManager tsk) {

		this.ctx = c;
		mGL = null;
		this.taskManager = tsk;
		
		stats = new StatUpdater(ctx, StatUpdater.UPDATE);
		
		boot = false;
		engineOn = true;
		
		mInterval = 0;
		mLastFps = 0;
		mFps = 0;
		mCurrentTimeS = System.currentTimeMillis();
		mLastTimeS = mCurrentTimeS;
		mCurrentTime = mCurrentTimeS;
		mLastTime = mCurrentTimeS;
		
		//init engine components
		SceneGraph.init(ctx);
		RSStackHandler.init();
		RSStateController.init();
		TimerManager.init();
		TextureManager.init();
		VBOManager.init();
		Camera.init();
		PickerRay.init();
	}
	
	/**
	 *  Creates the MatrixTrackingGL and initialises all OpenGL-related resources.
	 */
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Once turnOffEngine has run, a recreated surface no longer rebuilds GL resources.
		if (!engineOn) return;
		
		// A new surface means a new GL context, so buffers and textures are regenerated and cached
		// render state is cleared to match it.
		mGL = new MatrixTrackingGL(gl);
		SceneGraph.setGL(mGL);
		DeviceConfiguration.grabGLInfo(mGL);
		
		VBOManager.regenVBOs();
		TextureManager.regenTextures();
		
		RSStackHandler.clearStack();
		RSStateController.clearState();
	}
	
	/**
	 *  Handles the view resize and resets the camera.
	 */
	public synchronized void onSurfaceChanged(GL10 gl, int w, int h) {
		if (!engineOn) return;
		
		Camera.setViewport(0, 0, w, h);
		Camera.setPerspective(Camera.getFovy(), (float) w / h, Camera.getZNear(), Camera.getZFar());
	}
	
	/**
	 *  Draws a frame.
	 */
	public synchronized void onDrawFrame(GL10 gl) {
		// The first frame boots even when engineOn is false, so onInitGame always runs on the GL
		// thread with a live surface.
		if (!boot) {
			DeviceConfiguration.printDeviceInfo();
			
			((EngineActivity) ctx).onInitGame();
			boot = true;
			System.gc();
		} else if (!engineOn) return;
		
		// The else branch runs on the first frame after 1000 ms have elapsed; its reset makes the
		// gap zero again. Example: with mLastTimeS at 0 and the clock reading 1005, the next frame
		// moves mLastTimeS to 1005 and publishes mFps.
		if (mCurrentTimeS - mLastTimeS < 1000) {
			mCurrentTimeS = System.currentTimeMillis();
		} else {
			mLastTimeS = mCurrentTimeS;
			if (SceneGraph.isDebugModeOn()) {
				// The triangles-per-second figure is triangles times frames in the window, for
				// example 2000 × 30 = 60000.
				stats.setStats(mFps, 
						SceneGraph.getNodeCount(), 
						SceneGraph.getVertexCount(), 
						SceneGraph.getTriangleCount(), 
						SceneGraph.getRenderStateCount(), 
						SceneGraph.getTriangleCount() * mFps,
						SceneGraph.getVisibleNodesCount(),
						SceneGraph.getTransformationsCount());
				((Activity) ctx).runOnUiThread(stats);
			}
			
			mLastFps = mFps;
			mFps = 0;
		}
		
		//overall fps management
		while ((mCurrentTime - mLastTime) < mInterval) mCurrentTime = System.currentTimeMillis();
		// The loop above spins on the clock until mInterval ms have passed; storing the time here
		// starts the next interval. With mInterval 33, frames start at least 33 ms apart, which is
		// about 30 per second.
		mLastTime = mCurrentTime;
		
		// Both matrices are reset each frame so transforms from the previous frame do not
		// accumulate.
		mGL.glMatrixMode(GL10.GL_TEXTURE);
		mGL.glLoadIdentity();
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glLoadIdentity();
		
		// Messages queued from other threads are dispatched here, before tasks run.
		Messenger.flush();
		
		taskManager.executeTasks();

		mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		TextureManager.update();
		
		//activate vertices
		if (!RSStateController.queryState(RSStateController.VERTEX_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.VERTEX_ARRAY_ENABLE]) {
			// The vertex array is enabled when tracked state says it is off, or when the firstRun
			// entry is false; the new state is then recorded.
			mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			RSStateController.setState(RSStateController.VERTEX_ARRAY_ENABLE, true);
		}
		
		// Bounds are transformed before culling, and culling runs before draw uses the visible
		// set.
		SceneGraph.applyBoundsTransformations();
		SceneGraph.applyCullingTest();
		SceneGraph.draw();
		
		mGL.glFlush();
		mFps++;
	}
	
	protected synchronized boolean booted() {
		return this.boot;
	}
	
	/**
	 * The argument is the minimum number of milliseconds between frames, not a frame count.
	 */
	protected final synchronized void setFrameRate(long i) {
		mInterval = i;
	}
	
	/**
	 * Returns the frame count of the last completed window, which is 0 until the first second
	 * ends.
	 */
	protected final synchronized float getFrameRate() {
		return (float) mLastFps;
	}
	
	/**
	 * Clearing engineOn makes later surface callbacks and frames return early.
	 */
	protected final synchronized void turnOffEngine() {
		engineOn = false;
		SceneGraph.clearSceneGraph(true, true, true, true);
		SceneGraph.clear();
	}
}
