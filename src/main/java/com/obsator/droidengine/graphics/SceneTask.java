/*
 * Runs per-tick scene updates as a Task: each enabled execute advances the scene timer, moves
 * visible gravity nodes and updates intervals. The node and interval lists change only through
 * messages, because the constructor registers the task with Messenger under "SceneTask-request"
 * and receive dispatches on the bundle's "operation" string. setFrameRate must be called before
 * the first enabled execute, because it creates the timer that execute uses and sets the frame
 * period that scales gravity.
 */
package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

public final class SceneTask extends Task{

	private ArrayList<Node> gravityNodes = new ArrayList<Node>();
	private ArrayList<Interval> intervals = new ArrayList<Interval>();
	/**
	 * When this is false, execute skips all work but still returns true. The constructor, ENABLE
	 * and CLEAR set it, and DISABLE clears it.
	 */
	private boolean enable;
	/**
	 * Frame period of 1000 / fps, used as the divisor that turns a gravity value and the timer's
	 * dt into a per-tick step.
	 */
	private float fpsQuotient;
	private Timer sceneTimer;
	
	public final static int GRAVITY_LEFT 					= 0;
	public final static int GRAVITY_RIGHT 					= 1;
	public final static int GRAVITY_UP 						= 2;
	public final static int GRAVITY_DOWN					= 3;
	
	public SceneTask(int priority, String name) {
		super(priority,name);
		this.enable = true;
		Messenger.register("SceneTask-request", this);
	}
	
	/**
	 * The timer is created only on the first call, and later calls change only the period. At 50
	 * fps the period is 20; at 0 fps float division gives infinity, so every gravity step becomes
	 * 0.
	 */
	public void setFrameRate(int fps){
		if(sceneTimer == null){
			sceneTimer = TimerManager.createTimer("[Sys]SceneTimer", 60000L);
		}
		fpsQuotient = 1000.0f / fps;
	}
	
	@Override
	protected final boolean execute(){
		if(enable){
			sceneTimer.updateTimer();
			
			if(gravityNodes.size() > 0)
				this.computeGravity();
			if(intervals.size() > 0)
				this.updateIntervals();
		}
		return true;
	}
	
	private final void computeGravity(){
		ArrayList<Node> gravityNodesL = this.gravityNodes;
		
		// dt is read once, so every node moves by the same elapsed time in a given tick.
		float dt = sceneTimer.getDT();
		int size = gravityNodesL.size();
		for(int i = 0; i < size; i++){
			Node gn = gravityNodesL.get(i);
			// Only visible nodes move. Each mode scales the value by dt / fpsQuotient and clamps
			// its size to the threshold: for example, value 2 with dt 40 and period 20 gives 4,
			// which a threshold of 3 clamps to 3. Down and left use negative steps along y and x,
			// and any other mode leaves the node in place.
			if(gn.isVisible()){
				//Get the gravity parameters
				int gravMode = gn.getGravityMode();
				float gravValue = gn.getGravityValue();
				float gravThreshold = gn.getGravityThreshold();
				//Compute the new value for the position of gn
				if(gravMode == GRAVITY_DOWN){
					gravValue = (-gravValue * dt) / fpsQuotient;
					if(gravValue < -gravThreshold)
						gravValue = -gravThreshold;
					gn.updatePosition(false, 0, gravValue, 0);
				}else if(gravMode == GRAVITY_UP){
					gravValue = (gravValue * dt) / fpsQuotient;
					if(gravValue > gravThreshold)
						gravValue = gravThreshold;
					gn.updatePosition(false, 0, gravValue, 0);
				}else if(gravMode == GRAVITY_LEFT){
					gravValue = (-gravValue * dt) / fpsQuotient;
					if(gravValue < -gravThreshold)
						gravValue = -gravThreshold;
					gn.updatePosition(false, gravValue, 0, 0);
				}else if(gravMode == GRAVITY_RIGHT){
					gravValue = (gravValue * dt) / fpsQuotient;
					if(gravValue > gravThreshold)
						gravValue = gravThreshold;
					gn.updatePosition(false, gravValue, 0, 0);
				}
			}
		}
	}
	
	private final void updateIntervals(){
		ArrayList<Interval> intervalsL = intervals;
		
		int size = intervalsL.size();
		for(int i = 0; i < size; i++){
			Interval interval = intervalsL.get(i);
			// The freeze flag is recomputed every tick from the node's current visibility, and
			// updateInterval is called on each interval whether frozen or not.
			if(!interval.getNode().isVisible()){
				interval.freeze(true);
			}else{
				interval.freeze(false);
			}
			interval.updateInterval();
		}
	}
	
	@Override
	public final void receive(String msg, Bundle params) {
		
		if(msg.equals("SceneTask-request")){
			// Operations not listed below are ignored.
			String operation = params.getString("operation");
			if(operation.equals("ADD gravity-node")){
				Node gn = (Node) params.getSerializable("node");
				// contains uses equals, so an equal node or interval is added only once.
				if(!this.gravityNodes.contains(gn))
					this.gravityNodes.add(gn);
			}else if(operation.equals("REMOVE gravity-node")){
				Node gn = (Node) params.getSerializable("node");
				this.gravityNodes.remove(gn);
			}else if(operation.equals("CLEAR gravity-nodes")){
				this.gravityNodes.clear();
			}else if(operation.equals("ADD interval")){
				Interval i = (Interval) params.getSerializable("interval");
				if(!this.intervals.contains(i))
					this.intervals.add(i);
			}else if(operation.equals("REMOVE interval")){
				Interval i = (Interval) params.getSerializable("interval");
				// cleanup runs only when doCleanup is set, but the interval is removed, by equals,
				// either way.
				boolean doCleanup = params.getBoolean("doCleanup");
				if(doCleanup)
					i.cleanup();
				this.intervals.remove(i);
			}else if(operation.equals("CLEAR node-intervals")){
				Node n = (Node) params.getSerializable("node");
				
				int intervalCount = this.intervals.size();
				// Removing by index shifts the rest left, so i and the count step back to recheck
				// the same slot. With [A, B, C] where A and B belong to n, A is removed at 0, B
				// moves to 0 and is removed, and C is kept.
				for(int i = 0; i < intervalCount; i++){
					Interval interval = this.intervals.get(i);
					if(interval.getNode() == n){
						interval.cleanup();
						this.intervals.remove(i);
						intervalCount--;
						i--;
					}
				}
			}else if(operation.equals("CLEAR scene-intervals")){
				int intervalCount = this.intervals.size();
				for(int i = 0; i < intervalCount; i++){
					Interval interval = this.intervals.get(i);
					interval.cleanup();
				}
				this.intervals.clear();
			}else if(operation.equals("CLEAR SceneTask")){
				// Empties both lists, cleaning up each interval first, then re-enables the task
				// and resets the timer if setFrameRate has created one.
				this.gravityNodes.clear();
				int intervalCount = this.intervals.size();
				for(int i = 0; i < intervalCount; i++){
					Interval interval = this.intervals.get(i);
					interval.cleanup();
				}
				this.intervals.clear();
				this.enable = true;
				if(sceneTimer != null)
					sceneTimer.reset();
			}else if(operation.equals("DISABLE SceneTask")){
				this.enable = false;
			}else if(operation.equals("ENABLE SceneTask")){
				// The timer is reset only on enabling, and only if it exists.
				this.enable = true;
				if(sceneTimer != null)
					sceneTimer.reset();
			}
			
		}
	}
	
}
