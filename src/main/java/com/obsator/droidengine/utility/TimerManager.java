package com.obsator.droidengine.utility;

import java.util.ArrayList;

/**
 * TimerManager class.
 * Manages Timer objects and calculate their timing.
 * Uses currentTimeMillis timing engine and should be called for each time you want update timer and activities depending on timer class.
 */
public final class TimerManager
	{
	/** ArrayList of timers. */
	private static ArrayList<Timer> timers;

	/**
	 * Creates the timers list.
	 */
	public static final void init()
		{
		// Must run before any other method, since every one reads timers.
		timers = new ArrayList<Timer>();
		}
	
	/**
	 * Clear ArrayList removing all non system timers.
	 */
	public static final void clear()
		{
		for(int i = 0; i < timers.size(); i++)
			{
			// Timers whose name starts with "[Sys]" survive a clear.
			if (!timers.get(i).getName().startsWith("[Sys]"))
				{
				timers.remove(i);
				// Steps back because remove shifts the next element into slot i.
				i--;
				}
			}
		// Trim vector
		timers.trimToSize();
		}
	
	/**
	 * Create a new Timer object and register it to the TimerManager.
	 * @param n the timer name.
	 * @param t the timer ttl in ms.
	 * @return a reference to the new created Timer object.
	 */
	public static final Timer createTimer(String n, long t)
		{
		Timer tmp = new Timer(n, t);
		timers.add(tmp);
		return tmp;
		}
	
	/**
	 * Remove the requested Timer object from the manager list.
	 * @param t the timer to remove.
	 * @return true if success, false if the timer is not registered.
	 */
	public static final boolean destroyTimer(Timer t)
		{
		// Timer defines no equals(Object), so removal matches the same instance only.
		return timers.remove(t);
		}
	
	/**
	 * Add a Timer object to the manager list.
	 * @param t the timer to add in the manager list.
	 * @return false if the object is already in the list, true otherwise.
	 */
	public static final boolean addTimer(Timer t)
		{
		boolean ret = false;
		// Uses an identity match like remove, so the same instance is never registered twice.
		if (!timers.contains(t))
			{
			timers.add(t);
			ret = true;
			}
		return ret;
		}
	
	/**
	 * Check if a Timer is registered in the manager.
	 * @param t the timer to search in list.
	 * @return true if timer was found in the list, false otherwise.
	 */
	public static final boolean hasTimer(Timer t)
		{
		return timers.contains(t);
		}
	
	/**
	 * Tells to the Timer to hold they running.
	 */
	public static final void suspends()
		{
		int nTimers = timers.size();
		for (int i = 0; i < nTimers; i++)
			{
			// Updating first banks the time since the last update before suspend clears lastTime.
			timers.get(i).update();
			timers.get(i).suspend();
			}
		}
	
	}
