package com.obsator.droidengine.core;

import android.os.Bundle;

/**
 * The Task class ,you can extend all engine functionnalities as you want.<br>
 * E.g : the physic system is a System Task<br>
 * A Task can be seen as a little game object
 */
public class Task implements MessengerReceiver {
	// The task speed
	private int mSpeed;
	
	// The task's name
	private String mName;
	
	/**
	 * Create a new Task
	 * @param speed the task speed
	 * @param name the task name
	 */
	public Task(int speed, String name) {
		// Speed is only stored here; TaskManager runs tasks in list order, not by speed.
		mSpeed = speed;
		mName  = name;
	}
	
	/**
	 * Update the task (called by the engine)
	 * 
	 * @return true if success
	 */
	protected boolean execute() {
		// Returning false makes TaskManager.executeTasks remove this task from its list during
		// that pass; the default true keeps it running on every call.
		return true;
	}
	
	/**
	 * Set the task speed
	 * 
	 * @param speed the task speed
	 */
	public void setSpeed(int speed) {
		mSpeed = speed;
	}
	
	/**
	 * Get the task speed
	 * 
	 * @return task speed
	 */
	public int getSpeed() {
		return mSpeed;
	}
	
	/**
	 * Set the task name
	 * 
	 * @param name the new task name
	 */
	public void setName(String name) {
		// The name is the lookup key for TaskManager.removeTask and getTask, which call
		// getName().equals, so a null name makes those searches throw.
		mName = name;
	}
	
	/**
	 * Get the task name
	 * 
	 * @return the task name
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * Use this method if you have references to other objects.<br>
	 * E.g : if you have a reference to an engineTask<br>
	 * <i>Note : The engine will only remove the task for the TaskManager</i>
	 */
	public void clearTask() {
		// Nothing to do (garbage collector).
	}

	@Override
	public void receive(String msg, Bundle param) {
		// Nothing to do , to overwrite
	}
}
