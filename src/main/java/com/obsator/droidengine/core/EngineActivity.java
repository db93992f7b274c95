/*
 * Hosts the engine on Android: it builds the GL surface, an on-screen direction pad and the
 * engine's task pipeline, and turns key, touch and menu events into game input for InputTask.
 * onCreate registers the input, scene and state-machine tasks before user tasks and the collision
 * task after them, then hands the TaskManager to an EngineRenderer that draws continuously. Key
 * events reach the GL thread through pooled ActivityRunnable objects, while pad buttons report
 * through onTouch, which tags each one "pressed" or "released". When the pad is shown,
 * dispatchTouchEvent reads those tags to move a single finger between buttons. Pausing blocks the
 * UI thread, polling every 20 ms until renderer.booted() returns true, before timers are
 * suspended.
 */
package com.obsator.droidengine.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsator.droidengine.R;
import com.obsator.droidengine.graphics.CollisionTask;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

/**
 * Also registered as the touch listener of all five pad buttons, so onTouch sees both real touches
 * and the events that dispatchTouchEvent forwards to them.
 */
public class EngineActivity extends Activity implements View.OnTouchListener {
	
	/**
	 * Built in onCreate around the task manager; the pause paths poll its booted() state and
	 * setFrameRate pushes frame times into it.
	 */
	private EngineRenderer renderer;
	/**
	 * While false, dispatchTouchEvent hands every touch to the normal Activity dispatch;
	 * enableVirtualDPad is the only method here that changes it.
	 */
	private boolean enableVDpad;
	/**
	 * Two-element buffer that getLocationOnScreen fills with x and y; dispatchTouchEvent reuses it
	 * for each button in turn, so each button's bounds are read out before the next lookup
	 * overwrites it.
	 */
	private int[] dPOS;
	
	/**
	 * Pad buttons; each tag holds "pressed" or "released", is written by onTouch and
	 * enableVirtualDPad, and is read by dispatchTouchEvent to know which button the finger
	 * currently holds.
	 */
	protected ImageButton dOk;
	protected ImageButton dLeft;
	protected ImageButton dRight;
	protected ImageButton dUp;
	protected ImageButton dDown;
	
	/**
	 * Reusable key-event runnables; findFreeRunnable hands out an idle one and only grows the list
	 * when all are waiting on the GL thread.
	 */
	private ArrayList<ActivityRunnable> pool;
	protected InputTask inputTask;
	protected GLSurfaceView glSurface;
	protected TaskManager taskManager;
	protected SceneTask sceneTask;
	protected FSMTask fsmTask;
	protected CollisionTask collisionTask;
	/**
	 * The pause/resume menu entry, kept so onResume can reset its title; stays null until the
	 * options menu has been created.
	 */
	private MenuItem stateItem;
	public static final int FIRST_USER = 1;
	/**
	 * Item id that onOptionsItemSelected switches on for the single pause/resume entry.
	 */
	public static final int MENU_PAUSE = 0;
	
	/**
	 * Order matters here: the views must be found before anything else, the tasks must exist
	 * before the renderer and setFrameRate use them, and setFrameRate needs both the renderer and
	 * sceneTask.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		glSurface = (GLSurfaceView) findViewById(R.id.glview);
		TextView statCounter = (TextView) findViewById(R.id.text_statCounter);
		dOk = (ImageButton) findViewById(R.id.button_dOk);
		dLeft = (ImageButton) findViewById(R.id.button_dLeft);
		dRight = (ImageButton) findViewById(R.id.button_dRight);
		dUp = (ImageButton) findViewById(R.id.button_dUp);
		dDown = (ImageButton) findViewById(R.id.button_dDown);
		
		// If the layout lacks any of these views, the activity logs the failure and finishes
		// before any engine object is built, so nothing below runs.
		if( glSurface == null || statCounter == null ||
			dOk == null || dLeft == null || dRight == null || 
			dUp == null || dDown == null ) {
			Log.d("d", "DroidEngine "+this.getString(R.string.engine_version)+" : init fail");
			this.finish();
			return;
		} else {
			Log.d("d", "DroidEngine "+this.getString(R.string.engine_version)+" : init ok");
		}
		
		statCounter.setTextColor(Color.BLUE);
		// Alpha 150 of 255 leaves the pad partly see-through over the game view.
		dOk.setAlpha(150);
		dLeft.setAlpha(150);
		dRight.setAlpha(150);
		dUp.setAlpha(150);
		dDown.setAlpha(150);
		
		dOk.setOnTouchListener(this);
		dLeft.setOnTouchListener(this);
		dRight.setOnTouchListener(this);
		dUp.setOnTouchListener(this);
		dDown.setOnTouchListener(this);
		
		// Pad buttons cannot take focus in touch mode while the GL surface can, so touching the
		// pad does not pull focus away from the surface.
		dOk.setFocusableInTouchMode(false);
		dLeft.setFocusableInTouchMode(false);
		dRight.setFocusableInTouchMode(false);
		dUp.setFocusableInTouchMode(false);
		dDown.setFocusableInTouchMode(false);
		glSurface.setFocusableInTouchMode(true);
		
		// Set up before any task is constructed below.
		Messenger.init();
		
		taskManager = new TaskManager();
		inputTask = new InputTask(0, "InputTask");
		sceneTask = new SceneTask(0, "SceneTask");
		fsmTask = new FSMTask(0, "FSMTask");
        collisionTask = new CollisionTask(0, "CollisionTask");
        
		// The three BEFORE_USER tasks are added in the order input, scene, state machine;
		// collision is the one task placed in the AFTER_USER group.
		taskManager.addSystemTask(inputTask, TaskManager.BEFORE_USER);
		taskManager.addSystemTask(sceneTask, TaskManager.BEFORE_USER);
		taskManager.addSystemTask(fsmTask, TaskManager.BEFORE_USER);
		taskManager.addSystemTask(collisionTask, TaskManager.AFTER_USER);
		
		renderer = new EngineRenderer(this,taskManager);
		
		// Passing true asks GLSurfaceView for a configuration with a depth buffer.
		glSurface.setEGLConfigChooser(true);
		glSurface.setRenderer(renderer);
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// 60 frames per second becomes 16 ms per frame in the renderer; see setFrameRate.
		setFrameRate(60);
		
		// The pad starts disabled, so touches go to normal dispatch until enableVirtualDPad(true)
		// is called.
		pool = new ArrayList<ActivityRunnable>();
		enableVDpad = false;
		dPOS = new int[2];
		
        DeviceConfiguration.init(this);

        // run the garbage collector
        System.gc();
	}
	
	/**
	 * Adds one entry titled with the pause string; its title, not a separate flag, later tells
	 * which state the game is in.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		stateItem = menu.add(Menu.NONE, MENU_PAUSE, Menu.NONE, R.string.pause);
		return true;
	}
	
    /**
     * The item's current title decides the action: the pause title means the game is running, so
     * it is paused and the title flips to resume; the resume title restarts the GL surface and
     * flips back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Handle item selection */
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case MENU_PAUSE:
        	// Titles are compared as text against the string resources, so they must stay equal to
        	// R.string.pause and R.string.resume.
        	if(item.getTitle().equals(getString(R.string.pause))) {
        		glSurface.onPause();
        		// wait until the GL thread has turned the engine off
        		do {
        			try {
    					Thread.sleep(20);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
        		} while(!renderer.booted());
        		// Timers are suspended only after the wait loop ends, so game time stops after the
        		// GL thread has stopped.
        		TimerManager.suspends();
        		item.setTitle(R.string.resume);
        		System.gc();
                return true;
            } else if(item.getTitle().equals(getString(R.string.resume))) {
            	glSurface.onResume();
            	item.setTitle(R.string.pause);
            	return true;
            }
        	// Reached when the title matches neither string; the selection is reported as not
        	// handled.
        	return false;
        default:
            return false;
        }
    }
    
    /**
     * Same wait as the menu pause: the GL surface is paused and the UI thread sleeps in 20 ms
     * steps until renderer.booted() is true, then timers are suspended.
     */
    public void onPause() {
    	super.onPause();
		glSurface.onPause();
		// wait until the GL thread has turned the engine off
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(!renderer.booted());
    	TimerManager.suspends();
    	// isFinishing separates leaving the activity for good, where user tasks, FSM states and
    	// collision tasks are cleared and the engine turned off, from going to the background,
    	// where state is kept.
    	if(this.isFinishing()) {
    		taskManager.clearUserTasks();
    		fsmTask.clearStates();
    		collisionTask.clearTask();
    		renderer.turnOffEngine();
    	} else {
    		System.gc();
    	}
    }

    /**
     * Restarts the GL surface whenever the activity returns, whatever the menu state was.
     */
    public void onResume() {
    	super.onResume();
	    glSurface.onResume();
	    // If the game was paused from the menu before leaving, the title is put back to pause
	    // because the surface has just been resumed; stateItem is null if the menu was never
	    // opened.
	    if(stateItem != null && stateItem.getTitle().equals(getString(R.string.resume)))
	    	stateItem.setTitle(R.string.pause);
    }
    
    public void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Empty hook; subclasses may override it.
     */
    public void onInitGame() {
    	
    }
    
    /**
     * Converts frames per second into milliseconds per frame for the renderer and passes the plain
     * rate to SceneTask.
     */
    public void setFrameRate(long rate) {
    	// Integer division truncates: 60 gives 16 ms rather than 16.67, 30 gives 33 ms, any rate
    	// above 1000 gives 0, and a rate of 0 throws ArithmeticException.
    	long ms = 1000/rate;
    	renderer.setFrameRate(ms);
    	sceneTask.setFrameRate((int)rate);
    }
    
    public float getFrameRate() {
    	return renderer.getFrameRate();
    }
    
    /**
     * Shows or hides all five pad buttons and sets the flag that dispatchTouchEvent checks.
     */
    public void enableVirtualDPad(boolean enable) {
    	if(enable) {
    		enableVDpad = true;
    		dOk.setVisibility(View.VISIBLE);
    		dLeft.setVisibility(View.VISIBLE);
    		dRight.setVisibility(View.VISIBLE);
    		dUp.setVisibility(View.VISIBLE);
    		dDown.setVisibility(View.VISIBLE);
    	} else {
    		enableVDpad = false;
    		dOk.setVisibility(View.GONE);
    		dLeft.setVisibility(View.GONE);
    		dRight.setVisibility(View.GONE);
    		dUp.setVisibility(View.GONE);
    		dDown.setVisibility(View.GONE);
    		// Hiding the pad resets the tag and tint of any held button so it does not come back
    		// marked as pressed, and sends its release as lifting the finger would.
    		if(dOk.getTag().equals("pressed")) {
				dOk.setTag("released");
				dOk.setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_CENTER, 0);
    		}
    		if(dLeft.getTag().equals("pressed")) {
				dLeft.setTag("released");
				dLeft.setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_LEFT, 0);
			}
    		if(dRight.getTag().equals("pressed")) {
				dRight.setTag("released");
				dRight.setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
			}
    		if(dUp.getTag().equals("pressed")) {
				dUp.setTag("released");
				dUp.setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_UP, 0);
			}
    		if(dDown.getTag().equals("pressed")) {
				dDown.setTag("released");
				dDown.setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_DOWN, 0);
			}
    	}
    }
    
    /**
     * Sleeps 20 ms on the UI thread, then records the key in a pooled runnable and queues it so
     * InputTask receives the PRESSED input on the GL thread; the super result is still returned,
     * so default key handling goes on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        // Reusing an idle runnable avoids allocating one per key event.
        ActivityRunnable run = findFreeRunnable();
        run.setKeyEvent(event, ActivityRunnable.ON_KEY_DOWN);
        glSurface.queueEvent(run);
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Mirror of onKeyDown: after a 20 ms sleep, the release is queued to the GL thread as a
     * RELEASED input.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        ActivityRunnable run = findFreeRunnable();
        run.setKeyEvent(event, ActivityRunnable.ON_KEY_UP);
        glSurface.queueEvent(run);
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Sleeps 16 ms, then passes the raw action, position, pressure and size straight to InputTask
     * on the UI thread, unlike key events, which are queued; the touch is always reported as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        int action = event.getAction();
        // While the pad is enabled, dispatchTouchEvent never calls super, so this method does not
        // run and the game gets touches only through the pad buttons.
        inputTask.createGameInput(0, action, event.getX(), event.getY(), event.getPressure(), event.getSize());
        return true;
    }
    
    /**
     * One key event waiting to run on the GL thread; free is cleared when an event is stored and
     * set again after run, so findFreeRunnable never reuses one still in the queue.
     */
    public final class ActivityRunnable implements Runnable {
    	
    	public static final int ON_KEY_UP = 0;
    	public static final int ON_KEY_DOWN = 1;
    	/**
    	 * Starts at -1, matching neither case in run, so running an unset instance sends nothing
    	 * but still marks it free.
    	 */
    	private int mode = -1;
    	private boolean free = true;
    	private int repeatCount = -1;
    	private int code = -1;
    	
    	public final void setKeyEvent(KeyEvent event, int mode) {
    		this.mode = mode;
    		free = false;
    		code = event.getKeyCode();
    		repeatCount = event.getRepeatCount();
    	}
    	/**
    	 * Overload for key events built from a code and repeat count without a KeyEvent.
    	 */
    	public final void setKeyEvent(int keyCode, int repeat, int mode) {
    		this.mode = mode;
    		free = false;
    		code = keyCode;
    		repeatCount = repeat;
    	}
    	
    	public final boolean isFree() {
    		return free;
    	}
    	
    	/**
    	 * Runs on the GL thread and turns the stored mode into a PRESSED or RELEASED game input
    	 * with the saved code and repeat count.
    	 */
    	public final void run() {
    		switch(mode) {
    		case ON_KEY_DOWN:
    			inputTask.createGameInput(GameInput.PRESSED, code, repeatCount);
    			break;
    		case ON_KEY_UP:
    			inputTask.createGameInput(GameInput.RELEASED, code, repeatCount);
    			break;
    		}
    		// Marked free only after the input is created, so the object can then be handed out
    		// again.
    		free = true;
    	}
    }
    
    /**
     * Linear scan for the first idle runnable; if all are busy, a new one is appended. The pool
     * grows to the largest number of key events queued at once: three events queued before the GL
     * thread runs any leave three entries, which later events reuse.
     */
    protected final ActivityRunnable findFreeRunnable() {
        final int count = pool.size();
        for (int i = 0; i < count; i++) {
            ActivityRunnable test = pool.get(i);
            if (test.isFree()) {
                return test;
            }
        }
        ActivityRunnable next = new ActivityRunnable();
        pool.add(next);
        return next;
    }
    
	/**
	 * With the pad shown, every touch is hit-tested here against the five button boxes and
	 * forwarded to the button under the finger, so one finger can slide between buttons: entering
	 * a button presses it and releases any other held button.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(enableVDpad) {
			// Hit boxes are not all the drawn bounds: OK grows 60 px on every side, Right grows 60
			// px to the right and Up grows 60 px upward, while Left and Down use their exact
			// bounds. OK at x 200 with width 80 accepts x from 140 to 340.
			dOk.getLocationOnScreen(dPOS);
			final int okMinX = dPOS[0] - 60;
			final int okMaxX = dPOS[0] + dOk.getWidth() + 60;
			final int okMinY = dPOS[1] - 60;
			final int okMaxY = dPOS[1] + dOk.getHeight() + 60;
			dLeft.getLocationOnScreen(dPOS);
			final int leftMinX = dPOS[0];
			final int leftMaxX = dPOS[0] + dLeft.getWidth();
			final int leftMinY = dPOS[1];
			final int leftMaxY = dPOS[1] + dLeft.getHeight();
			dRight.getLocationOnScreen(dPOS);
			final int rightMinX = dPOS[0];
			final int rightMaxX = dPOS[0] + dRight.getWidth()+60;
			final int rightMinY = dPOS[1];
			final int rightMaxY = dPOS[1] + dRight.getHeight();
			dUp.getLocationOnScreen(dPOS);
			final int upMinX = dPOS[0];
			final int upMaxX = dPOS[0] + dUp.getWidth();
			final int upMinY = dPOS[1] - 60;
			final int upMaxY = dPOS[1] + dUp.getHeight();
			dDown.getLocationOnScreen(dPOS);
			final int downMinX = dPOS[0];
			final int downMaxX = dPOS[0] + dDown.getWidth();
			final int downMinY = dPOS[1];
			final int downMaxY = dPOS[1] + dDown.getHeight();
			final int action = ev.getAction();
			final float currentX = ev.getX();
			final float currentY = ev.getY();
			MotionEvent child;
			boolean okPressed = false;
			boolean leftPressed = false;
			boolean rightPressed = false;
			boolean upPressed = false;
			boolean downPressed = false;
			// Each flag starts as the button's held state from its tag; a block may clear its own
			// flag after sending the button an event, which changes the conditions checked by the
			// blocks after it.
			if(!dOk.getTag().equals("released"))
				okPressed = true;
			if(!dLeft.getTag().equals("released"))
				leftPressed = true;
			if(!dRight.getTag().equals("released"))
				rightPressed = true;
			if(!dUp.getTag().equals("released"))
				upPressed = true;
			if(!dDown.getTag().equals("released"))
				downPressed = true;
			
			// Handled here when the touch lies in OK's box and not all four direction buttons are
			// held.
			if(currentX >= okMinX && currentX <= okMaxX &&
			   currentY >= okMinY && currentY <= okMaxY &&
			   (!leftPressed || !rightPressed ||
			    !upPressed || !downPressed)
			   ) {
				// DOWN and UP go to the button unchanged, and onTouch updates its tag and sends
				// the input. On DOWN, every other held button also gets a synthetic UP and the
				// method returns, so no later block sees this event.
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					dOk.dispatchTouchEvent(ev);
					okPressed = false;
					if(action == MotionEvent.ACTION_DOWN) {
						if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
					}
					break;
				// A move into OK while it is released acts as a press: OK gets a synthetic DOWN
				// and the other held buttons get UP. A finger that went down on Left and slides
				// onto OK thus presses OK and releases Left, then returns.
				case MotionEvent.ACTION_MOVE:
					if(dOk.getTag().equals("released")) {
						child = MotionEvent.obtain(ev);
	    				child.setAction(MotionEvent.ACTION_DOWN);
	    				dOk.dispatchTouchEvent(child);
	    				if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
	    			}
					break;
				}
			} else {
				// Outside OK's box, any event other than a move, such as lifting the finger
				// elsewhere, releases OK if it is held; a move out of the box leaves it held.
				if(!leftPressed || !rightPressed || !upPressed || !downPressed) {
					if(action != MotionEvent.ACTION_MOVE) {
						if(!dOk.getTag().equals("released")) {
							okPressed = false;
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
					}
				}
			}

			// Same routing as the OK block, for Left with its exact bounds; Left is released on a
			// non-move event outside its box.
			if(currentX >= leftMinX && currentX <= leftMaxX &&
			   currentY >= leftMinY && currentY <= leftMaxY &&
			   (!okPressed || !rightPressed ||
			    !upPressed || !downPressed)
			   ) {
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					dLeft.dispatchTouchEvent(ev);
					leftPressed = false;
					if(action == MotionEvent.ACTION_DOWN) {
						if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(dLeft.getTag().equals("released")) {
						child = MotionEvent.obtain(ev);
	    				child.setAction(MotionEvent.ACTION_DOWN);
	    				dLeft.dispatchTouchEvent(child);
	    				if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
	    			}
					break;
				}
			} else if(!okPressed || !rightPressed || !upPressed || !downPressed) {
				if(action != MotionEvent.ACTION_MOVE) {
					if(!dLeft.getTag().equals("released")) {
						leftPressed = false;
        				child = MotionEvent.obtain(ev);
        				child.setAction(MotionEvent.ACTION_UP);
        				dLeft.dispatchTouchEvent(child);
        			}
				}
			}

			// Same routing for Right, whose box reaches 60 px past its right edge.
			if(currentX >= rightMinX && currentX <= rightMaxX &&
			   currentY >= rightMinY && currentY <= rightMaxY &&
			   (!leftPressed || !okPressed ||
			    !upPressed || !downPressed)
			   ) {
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					dRight.dispatchTouchEvent(ev);
					rightPressed = false;
					if(action == MotionEvent.ACTION_DOWN) {
						if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(dRight.getTag().equals("released")) {
						child = MotionEvent.obtain(ev);
	    				child.setAction(MotionEvent.ACTION_DOWN);
	    				dRight.dispatchTouchEvent(child);
	    				if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
	    			}
					break;
				}
			} else if(!leftPressed || !okPressed || !upPressed || !downPressed) {
				if(action != MotionEvent.ACTION_MOVE) {
					if(!dRight.getTag().equals("released")) {
						rightPressed = false;
        				child = MotionEvent.obtain(ev);
        				child.setAction(MotionEvent.ACTION_UP);
        				dRight.dispatchTouchEvent(child);
        			}
				}
			}

			// Same routing for Up, whose box reaches 60 px above its top edge.
			if(currentX >= upMinX && currentX <= upMaxX &&
			   currentY >= upMinY && currentY <= upMaxY &&
			   (!leftPressed || !rightPressed ||
			    !okPressed || !downPressed)
			   ) {
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					dUp.dispatchTouchEvent(ev);
					upPressed = false;
					if(action == MotionEvent.ACTION_DOWN) {
						if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(dUp.getTag().equals("released")) {
						child = MotionEvent.obtain(ev);
	    				child.setAction(MotionEvent.ACTION_DOWN);
	    				dUp.dispatchTouchEvent(child);
	    				if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dDown.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dDown.dispatchTouchEvent(child);
	        			}
	        			return true;
	    			}
					break;
				}
			} else if(!leftPressed || !rightPressed || !okPressed || !downPressed) {
				if(action != MotionEvent.ACTION_MOVE) {
					if(!dUp.getTag().equals("released")) {
						upPressed = false;
        				child = MotionEvent.obtain(ev);
        				child.setAction(MotionEvent.ACTION_UP);
        				dUp.dispatchTouchEvent(child);
        			}
				}
			}

			// Same routing for Down with its exact bounds.
			if(currentX >= downMinX && currentX <= downMaxX &&
			   currentY >= downMinY && currentY <= downMaxY &&
			   (!leftPressed || !rightPressed ||
			    !upPressed || !okPressed)
			   ) {
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					dDown.dispatchTouchEvent(ev);
					if(action == MotionEvent.ACTION_DOWN) {
						if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(dDown.getTag().equals("released")) {
						child = MotionEvent.obtain(ev);
	    				child.setAction(MotionEvent.ACTION_DOWN);
	    				dDown.dispatchTouchEvent(child);
	    				if(!dOk.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dOk.dispatchTouchEvent(child);
	        			}
	        			if(!dLeft.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dLeft.dispatchTouchEvent(child);
	        			}
	        			if(!dRight.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dRight.dispatchTouchEvent(child);
	        			}
	        			if(!dUp.getTag().equals("released")) {
	        				child = MotionEvent.obtain(ev);
	        				child.setAction(MotionEvent.ACTION_UP);
	        				dUp.dispatchTouchEvent(child);
	        			}
	        			return true;
	    			}
					break;
				}
			} else if(!leftPressed || !rightPressed || !upPressed || !okPressed) {
				if(action != MotionEvent.ACTION_MOVE) {
					if(!dDown.getTag().equals("released")) {
        				child = MotionEvent.obtain(ev);
        				child.setAction(MotionEvent.ACTION_UP);
        				dDown.dispatchTouchEvent(child);
        			}
				}
			}
			
			// With the pad shown the touch is always consumed here, whether or not it hit a
			// button.
			return true;
		}  else {
			// Pad hidden: normal Activity dispatch, which ends in onTouchEvent for touches no view
			// takes.
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Called for each pad button on real touches and on events forwarded by dispatchTouchEvent.
	 * DOWN tags the button "pressed", tints it translucent red and sends PRESSED with the matching
	 * d-pad key code and repeat 0; UP tags it "released", clears the tint and sends RELEASED.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		if(v.getId() == R.id.button_dOk) {
			// The d-pad key codes are the same ones that hardware key events carry through
			// ActivityRunnable.
			if(action == MotionEvent.ACTION_DOWN) {
				v.setTag("pressed");
				((ImageButton)v).setColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_DPAD_CENTER, 0);
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				v.setTag("released");
				((ImageButton)v).setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_CENTER, 0);
				return true;
			}
		} else if(v.getId() == R.id.button_dLeft) {
			if(action == MotionEvent.ACTION_DOWN) {
				v.setTag("pressed");
				((ImageButton)v).setColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_DPAD_LEFT, 0);
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				v.setTag("released");
				((ImageButton)v).setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_LEFT, 0);
				return true;
			}
		} else if(v.getId() == R.id.button_dRight) {
			if(action == MotionEvent.ACTION_DOWN) {
				v.setTag("pressed");
				((ImageButton)v).setColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				v.setTag("released");
				((ImageButton)v).setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
				return true;
			}
		} else if(v.getId() == R.id.button_dUp) {
			if(action == MotionEvent.ACTION_DOWN) {
				v.setTag("pressed");
				((ImageButton)v).setColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_DPAD_UP, 0);
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				v.setTag("released");
				((ImageButton)v).setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_UP, 0);
				return true;
			}
		} else if(v.getId() == R.id.button_dDown) {
			if(action == MotionEvent.ACTION_DOWN) {
				v.setTag("pressed");
				((ImageButton)v).setColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_DPAD_DOWN, 0);
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				v.setTag("released");
				((ImageButton)v).setColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				inputTask.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_DPAD_DOWN, 0);
				return true;
			}
		}
		// Reached for other actions such as moves, and for views that are not pad buttons; they
		// are reported as not handled.
		return false;
	}

}
