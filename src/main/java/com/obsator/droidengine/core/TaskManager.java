package com.obsator.droidengine.core;

import java.util.ArrayList;

/**
 * The TaskManager stores all the task<br>
 * Classes are final, never change them, or you could take over the<br>
 * kernel of the Engine, the stable one will be lost.
 */
public final class TaskManager {
	// Task position Before the user's tasks
	public static final int BEFORE_USER = 1;
	
	// Task position After the user's tasks
	public static final int AFTER_USER = 0;
		
	// The engine's tasks created by the system
	private ArrayList<Task> mEngineTasks;
	
	// The tasks created by the user
	private ArrayList<Task> mUserTasks;
	
	// The last engine's tasks created by the system
	private ArrayList<Task> mLastEngineTasks;
	
	/**
	 * Create the task manager<br>
	 * Nobody can call that, you cannot make a new reference of TaskManager
	 */
	protected TaskManager() {
		// Create the tasks arrays
		mEngineTasks     = new ArrayList<Task>();
		mUserTasks       = new ArrayList<Task>();
		mLastEngineTasks = new ArrayList<Task>();
	}
	
	/**
	 * Add a new Task to the manager
	 * 
	 * @param task the new task
	 */
	public final void addTask(Task task) {
		// No duplicate check, so several tasks may share a name; removeTask then removes all of
		// them and getTask returns the first one found.
		mUserTasks.add(task);
	}
	
	/**
	 * Remove a Task by its name
	 * 
	 * @param name the task's name
	 */
	public final void removeTask(String name) {
		// Search loop
		for (int i=0;i<mUserTasks.size();++i) {
			// If match...
			if (mUserTasks.get(i).getName().equals(name)) {
				// Clear the task
				mUserTasks.get(i).clearTask();
				
				// Remove it
				mUserTasks.remove(i--);
			}
		}
	}
	
	/**
	 * Add a new Task to the manager<br>
	 * <i>Note : Only for the system (classes and EngineCore)</i>
	 * 
	 * @param task the new task
	 * @param order the order of the task (AFTER_USER or BEFORE_USER)
	 */
	protected final void addSystemTask(Task task, int order) {
		// Any order value other than BEFORE_USER or AFTER_USER adds nothing.
		if (order == BEFORE_USER)
			mEngineTasks.add(task);
		else if (order == AFTER_USER)
			mLastEngineTasks.add(task);
	}
	
	/**
	 * Update the Tasks ( called by the EngineCore )
	 */
	protected final void executeTasks() {
		// Get references
		ArrayList<Task> mEngineTasksL 	 = mEngineTasks;
		// The three lists always run in the same order on each call: BEFORE_USER engine tasks,
		// then user tasks, then AFTER_USER tasks. Each loop caches the size, so a task added to a
		// list during the pass runs only from the next call. When execute returns false, the task
		// is removed and i is stepped back so the element shifted into its slot is not skipped.
		ArrayList<Task> mUserTasksL   	 = mUserTasks;
		ArrayList<Task> mLastEngineTasksL= mLastEngineTasks;
		
		// Execute the EngineTasks
		for (int i=0, size=mEngineTasksL.size();i<size;++i) {
			// Execute the task
			if (!mEngineTasksL.get(i).execute()) {
				// Remove task
				mEngineTasksL.remove(i--);
				
				// Update size
				--size;
			}
		}
		
		// Execute the UserTasks
		for (int i=0,size=mUserTasksL.size();i<size;++i) {
			// Execute the task
			if (!mUserTasksL.get(i).execute()) {
				// Remove task
				mUserTasksL.remove(i--);
				
				// Update size
				--size;
			}
		}
		
		// Execute the LastEngineTasks
		for (int i=0,
			size=mLastEngineTasksL.size();i<size;++i) {
			// Execute the task
			if (!mLastEngineTasksL.get(i).execute()) {
				// Remove task
				mLastEngineTasksL.remove(i--);
				
				// Update size
				--size;
			}
		}
	}
	
	/**
	 * Remove all tasks of the user
	 */
	public final void clearUserTasks() {
		// Get the number of tasks
		int size = mUserTasks.size();
		
		// Clear each tasks
		for (int i=0;i<size;++i) {
			// Each task gets clearTask before the list is emptied; only user tasks are affected
			// and engine tasks stay.
			mUserTasks.get(i).clearTask();
		}
		
		// Clear array list
		mUserTasks.clear();
	}
	
	/**
	 * Get a Task by its name
	 * <i>Note : Only for the system</i>
	 *  
	 * @param name the task name
	 * @return task the task to search
	 */
	public final Task getTask(String name) {
		// Search order is engine, user, then AFTER_USER, so a user task sharing a system task's
		// name is never returned. Null when nothing matches.
		Task t;
		
		// Search in BEFORE_USER
		for (int i=0,size=mEngineTasks.size();i<size;++i) {
			t = mEngineTasks.get(i);
			if (t.getName().equals(name))
				return t;
		}
		
		// Search in USER
		for (int i=0,size=mUserTasks.size();i<size;++i) {
			t = mUserTasks.get(i);
			if (t.getName().equals(name))
				return t;
		}
		
		// Search in AFTER_USER
		for (int i=0,size=mLastEngineTasks.size();i<size;++i) {
			t = mLastEngineTasks.get(i);
			if (t.getName().equals(name))
				return t;
		}
		
		// If no task finded
		return null;
	}
}
