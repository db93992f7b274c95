package com.obsator.droidengine.core;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 *  Basic Task for input management, intercepting all the inputs for the Engine
 *  preprocessing them and sending related Messages if enabled.
 */
public final class InputTask extends Task {
	
	private ArrayList<GameInput> mUserInputs,
		inputPool;
	private ArrayList<Integer> keys;
	private boolean noTouch, noKey, noKeyRepeat;
	private float lastY, lastX;
	private Bundle inputBundle;
	
	protected InputTask(int mTimeOffset, String name) {
		super(mTimeOffset, name);
		
		mUserInputs = new ArrayList<GameInput>();
		inputPool = new ArrayList<GameInput>();
		keys = new ArrayList<Integer>();
		noTouch = false;
		noKey = false;
		noKeyRepeat = false;
		
		lastY = 0;
		lastX = 0;
		
		inputBundle = new Bundle();
	}
	
	protected final boolean execute() {
		
		ArrayList<GameInput> mUserInputs_ = mUserInputs;
		Bundle b = inputBundle;
		
		// The same lock guards the pool and the adds in createGameInput, which is called from
		// outside this task.
		synchronized(mUserInputs_) {
			if (mUserInputs_.size() == 0) return true;

			// Receivers get the live list, not a copy, and it is cleared once send returns. They
			// must read it during receive.
			b.putSerializable("input", mUserInputs_);
			Messenger.send("Game-Inputs", b);
			mUserInputs_.clear();
		
			//following events to input-Messages always free the relative GameInput
			ArrayList<GameInput> inputPool_ = inputPool;
			int size = inputPool_.size();
			// After dispatch every pooled instance is free for reuse. The pool grows to the largest
			// burst seen and never shrinks.
			for (int i = 0; i < size; i++) inputPool_.get(i).isFree = true;
		}

		return true;
	}
	
	/**
	 *  Filters all the input.
	 */
	public final void disableInput(boolean b) {
		this.noKey = b;
		this.noTouch = b;
	}
	
	/**
	 *  Filters keypad input.
	 */
	public final void disableKeyInput(boolean b) {
		this.noKey = b;
	}
	
	/**
	 *  Filters touchscreen input.
	 */
	public final void disableTouchInput(boolean b) {
		this.noTouch = b;
	}
	
	/**
	 *  Filters input keys. If a list of keys is given, it ignores the keys not present in the list.
	 */
	public final void filterKey(int[] keys) {
		
		// Calls add to the filter rather than replacing it.
		for (int i = 0; i < keys.length; i++) {
			this.keys.add(keys[i]);
		}
	}
	
	/**
	 *  Clears the filter.
	 */
	public final void clearFilter() {
		keys.clear();
	}
	
	/**
	 *  Disable repeat keys for inputs.
	 */
	public final void noKeyRepeat(boolean b) {
		this.noKeyRepeat = b;
	}
	
	protected final void createGameInput(int pointerId, int state, float x, float y, float pressure, float size) {

		if (noTouch) return;
		
		//compute state
		int eventState = -1;
		// Any other action leaves eventState at -1, and the input is still queued.
		if (state == MotionEvent.ACTION_MOVE) {
			eventState = GameInput.MOVED;
		} else if (state == MotionEvent.ACTION_DOWN) {
			eventState = GameInput.PRESSED;
			// Resetting the last point on press makes a press's dX and dY 0.
			lastX = x;
			lastY = y;
		} else if (state == MotionEvent.ACTION_UP) {
			eventState = GameInput.RELEASED;
		}

		//compute deltas
		float dX = Math.abs(x - lastX),
			  dY = Math.abs(y - lastY);
		
		lastX = x;
		lastY = y;
		
		synchronized(mUserInputs) {
			//search for a free GameInput in the Pool
			GameInput gi = findFreeGameInput();
			if (gi != null) {
				gi.setTouchInput(GameInput.TOUCHSCREEN, eventState, pointerId, x, y, dX, dY, pressure, size);
			} else {

				gi = new GameInput(GameInput.TOUCHSCREEN, eventState, pointerId, x, y, dX, dY, pressure, size);
				inputPool.add(gi);
			}
	
			mUserInputs.add(gi);
		}
	}
	
	protected final void createGameInput(int state, int key, int repeat) {
		
		if (noKey) return;
		// Repeats are dropped only when the key repeat count is above 0.
		if (noKeyRepeat && repeat > 0) return;
		
		boolean allowed = false;
		int size = keys.size();
		
		//checks if the event is enabled
		for (int i = 0; i < size; i++) {		
			if (key == keys.get(i)) {
				allowed = true;
				break;
			}
		}
		
		//if the array is empty all inputs are allowed
		if (!allowed && size > 0) return;
		
		synchronized(mUserInputs) {
			//search for a free GameInput in the Pool
			GameInput gi = findFreeGameInput();
			if (gi != null) {
				gi.setKeyInput(GameInput.KEYPAD, key, state, repeat);
			} else {
				gi = new GameInput(GameInput.KEYPAD, key, state, repeat);
				inputPool.add(gi);
			}
		
			mUserInputs.add(gi);
		}
	}
	
	/**
	 * Returns the first free instance in pool order, or null when all are in use.
	 */
	private final GameInput findFreeGameInput() {
		
		GameInput gi = null;
		
		int size = inputPool.size();
		for (int i = 0; i < size; i++) {
			gi = inputPool.get(i);
			if (gi.isFree) return gi;
		}
		
		return null;
	}
}
