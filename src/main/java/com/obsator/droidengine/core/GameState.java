package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 *  Basic class to be extended upon implementation of a GameState for
 *  a FSMTask.
 *  @see FSMTask
 */
public class GameState implements MessengerReceiver {
	
	private int mStateId;	
	private ArrayList<int[]> mTransitions;
	
	public GameState(int stateId) {
		
		this.mStateId = stateId;

		mTransitions = new ArrayList<int[]>();
	}
	
	/**
	 *  Called when the related GameState of the FSM is activated.
	 */
	public void enterState() {}
	
	/**
	 *  Called when the related GameState of the FSM is deactivated.
	 */
	public void exitState() {}
	
	/**
	 *  Called when the GameState is removed from the FSM.
	 *  Clears all references to the GameState.
	 */
	public void clearState() {}
	
	/**
	 *  Called on every FSM update while this GameState is active.
	 *  Returns the id of the state to switch to.
	 */
	public int updateState() {
		// FSMTask looks for a state with id -1; if none is registered, the FSM stays in this
		// state.
		return -1;
	}
	
	/**
	 *  Returns an id for the transitions of the FSM.
	 */
	public int onState(int code) {

		// The first transition with a matching code wins, so later duplicates are ignored. With no
		// match, this state's own id is returned, meaning no change.
		ArrayList<int[]> mTransitions_ = mTransitions;
		
		int size = mTransitions_.size();
		
		for (int i = 0; i < size; i++) {
			
			int[] transition = mTransitions_.get(i);
			int eventCode = transition[0];
			int state = transition[1];
			
			if (code == eventCode) {
				
				return state;
			}
		}
		
		return mStateId;
	}
	
	/**
	 *  Adds a new transition to the FSM.
	 */
	public void addTransition(int code, int transitionToStateId) {
		
		// Appended without checking, so a repeated code never overrides an earlier one.
		mTransitions.add(new int[] {code, transitionToStateId});
	}
	
	/**
	 *  Returns the id of the GameState.
	 */
	public int getStateId() {
		return mStateId;
	}
	
	/**
	 * 
	 *  Sets the id of the GameState.
	 */
	public void setStateId(int stateId) {
		
		// FSMTask finds states by id, so changing it after adding the state changes which
		// transitions reach it.
		this.mStateId = stateId;
	}

	public void receive(String message, Bundle params) {
		//Nothing to do here. Override it and add
		//the Messenger.register(String messageId, MessengerReceiver mr)
		//in each state scope. E.g. at enterState() call, you register
		//to the messages you want to be receiving in that scenario.
	}
}
