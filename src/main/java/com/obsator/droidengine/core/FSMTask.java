package com.obsator.droidengine.core;

import java.util.ArrayList;

/**
 *  This Task is a basic implementation of a Finite-State Machine as integral part
 *  of the Engine cycle. The FSM is a Task, which means that you can schedule it using
 *  the TaskManager as every other Task.
 *  @see GameState
 */
public final class FSMTask extends Task {
	
	public static final int INITIAL_STATE = 0;
	
	private GameState mGs;
	private ArrayList<GameState> mGameStates;
	/**
	 * 0 means no initial state, 1 means the initial state is set but not yet entered, and 2 means
	 * running.
	 */
	private int boot;
	
	/**
	 * Static, so it is shared by every FSMTask; each constructor resets it to -1.
	 */
	private static int oldStateId;
	
	protected FSMTask(int timeOffset, String name) {
		super(timeOffset, name);
		
		mGameStates = new ArrayList<GameState>();
		boot = 0;
		oldStateId = -1;
	}

	protected final boolean execute() {

		// The initial state's enterState is deferred to the first execute, so it runs inside the
		// task cycle.
		if (boot != 0) {
			if (boot == 1) {
				mGs.enterState();
				boot = 2;
			}
			int ns = mGs.updateState();
			
			// If no registered state has id ns, nothing changes and the current state is not
			// exited.
			if (ns != mGs.getStateId()) {
				
				int size = mGameStates.size();
				for (int i = 0; i < size; i++) {
					GameState gs = mGameStates.get(i);
					if (gs.getStateId() == ns) {
						mGs.exitState();
						oldStateId = mGs.getStateId();
						mGs = gs;
						mGs.enterState();
						break;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 *  Adds a GameState to this FSM. 
	 */
	public final void addState(GameState gs, int enterState) {
		mGameStates.add(gs);
		// A later INITIAL_STATE replaces the current state and re-arms boot, so its enterState
		// runs on the next execute.
		if (enterState == INITIAL_STATE) {
			mGs = gs;
			boot = 1;
		}
	}
	
	/**
	 *  Adds a GameState to this FSM.
	 */
	public final void addState(GameState gs) {
		mGameStates.add(gs);
	}
	
	/**
	 *  Removes a GameState with ID pointed by stateId from the list of states of this FSM.
	 */
	public final void removeState(int stateId, int enterState) {

		for (int i = 0; i < mGameStates.size(); i++) {
			GameState gs = mGameStates.get(i);
			if (gs.getStateId() == stateId) {
				gs.clearState();
				mGameStates.remove(gs);
				// With INITIAL_STATE, the FSM also drops its current state and stays idle until a
				// new initial state is added.
				if (enterState == INITIAL_STATE) {
					mGs = null;
					boot = 0;
				}
			}
		}
	}
	
	/**
	 *  Removes a GameState with ID pointed by stateId from the list of states of this FSM.
	 */
	public final void removeState(int stateId) {

		for (int i = 0; i < mGameStates.size(); i++) {
			
			GameState gs = mGameStates.get(i);
			if (gs.getStateId() == stateId) {
				gs.clearState();
				mGameStates.remove(gs);
			}
		}
	}
	
	/**
	 *  Removes all GameStates from the list of states of this FSM.
	 */
	public final void clearStates() {

		for (int i = 0; i < mGameStates.size(); i++) {
			
			mGameStates.get(i).clearState();
		}
		mGameStates.clear();
		mGs = null;
		this.boot = 0;
	}
	
	/**
	 *  Returns the actual GameState.
	 */
	public final GameState getCurrentState() {
		return mGs;
	}
	
	public static final int getOldStateId() {
		return oldStateId;
	}
}
