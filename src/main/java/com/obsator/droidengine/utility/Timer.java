package com.obsator.droidengine.utility;

/**
 * Timer class.
 * This class initializes a simple Timer object.
 */
public final class Timer
	{
	/** Last detected time. */
	private long lastTime;
	/** Timer name. */
	private String mName;
	/** Time TTL in ms. */
	private long mTtl;
	/** Current timer time. */
	private float mCurrentTime;
	/** Last delta time between took between two update calls. */
	private float mDT;

	/**
	 * Timer constructor.
	 * @param n the timer name.
	 * @param t the timer ttl in ms.
	 */
	public Timer(String n, long t)
		{
		mCurrentTime = 0.0f;
		mDT = 0.0f;
		mName = n;
		mTtl = t;
		 // lastTime 0 marks a stopped clock, so the first update only stamps the time.
		 lastTime = 0;
		}
	
	/**
	 * Updates the timer.
	 */
	public final void update()
		{
		long now = System.currentTimeMillis(); // get current time from system
		mDT = now - lastTime;
		// After construction, suspend or reset, the first update gives DT 0, so paused time is
		// never counted.
		if (lastTime == 0)
			{
			mDT = 0;
			lastTime = now;
			}
		else 
			{
			mCurrentTime += mDT;
			lastTime = now;
			}
		}
	
	/**
	 * Updates the timer and returns if it has ended.
	 * @return true when timer has ended and false when is still counting.
	 */
	public final boolean updateTimer()
		{
		boolean ret = false;
		long now = System.currentTimeMillis(); // get current time from system
		mDT = now - lastTime;
		if (lastTime == 0)
			{
			mDT = 0;
			lastTime = now;
			// Still fires when time already reached the TTL, e.g. after setTimeToLive lowered it.
			if (mCurrentTime >= mTtl)
				{
				ret = true;
				// Overshoot is dropped. With TTL 100 and time 130, the next cycle starts at 0, not
				// 30.
				mCurrentTime = 0.0f;
				}
			}
		else 
			{
			mCurrentTime += mDT;
			lastTime = now;
			if (mCurrentTime >= mTtl)
				{
				ret = true;
				mCurrentTime = 0.0f;
				}
			}
		return ret;
		}
	
	/**
	 * Suspend the timer and keep current time.
	 */
	public final void suspend()
		{
		// Keeps mCurrentTime, and the next update restarts the clock from that moment.
		lastTime = 0;
		}
	
	/**
	 * Resets the timer.
	 */
	public final void reset()
		{
		mCurrentTime = 0.0f;
		mDT = 0.0f;
		lastTime = 0;
		}
	
	/**
	 * Check if timer has timed out.
	 * @return true if Timer has ended, false otherwise.
	 */
	public final boolean timeout() { return (mCurrentTime >= mTtl); }
	
	/**
	 * Get the Timer name.
	 * @return the name of this object.
	 */
	public final String getName() { return mName; }
	
	/**
	 * Get the Timer TTL.
	 * @return the TTL of this object.
	 */
	public final long getTimeToLive() { return mTtl; }
	
	/**
	 * Get the current time in the Timer.
	 * @return the current time in ms.
	 */
	public final float getCurrentTime() { return mCurrentTime; }
	
	/**
	 * Get the last detected DT for this timer.
	 * @return the DT in ms of this Timer.
	 */
	public final float getDT() { return mDT; }
	
	/**
	 * Sets the timer name.
	 * @param n the new name.
	 */
	public final void setName(String n) { mName = n; }
	
	/**
	 * Sets the time to live to t.
	 * @param t ttl in ms.
	 */
	public final void setTimeToLive(long t) { mTtl = t; }
	}
