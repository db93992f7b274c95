package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.io.Serializable;

/**
 * Base of the intervals, which change a property of their node over a duration. A node hands its
 * intervals to SceneTask ("SceneTask-request"), which calls updateInterval every frame.
 * <ul>
 * <li>PLAY: playing once, then stopped</li>
 * <li>LOOP: looping, each pass turning round, until loopMax passes if it is above 0</li>
 * <li>STOP: stopped, also before the first play</li>
 * </ul>
 */
public abstract class Interval implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int PLAY = 0;
	public static final int LOOP = 1;
	public static final int STOP = 3;

	protected String name;
	protected Node node;
	protected Timer timer;
	protected int state;
	protected boolean freeze;
	protected boolean autoFlip;
	protected int loopCount;
	protected int loopMax;

	public Interval(String name, int duration) {
		this.name = name;
		this.timer = TimerManager.createTimer(name, duration);
		this.state = STOP;
		this.freeze = false;
		this.autoFlip = false;
		this.loopCount = 0;
		this.loopMax = 0;
	}

	public abstract void updateInterval();

	public void setNode(Node node) {
		this.node = node;
	}

	public final Node getNode() {
		return node;
	}

	public final String getName() {
		return name;
	}

	public final void play() {
		timer.reset();
		state = PLAY;
	}

	public final void loop() {
		timer.reset();
		loopCount = 0;
		state = LOOP;
	}

	public final void stop() {
		timer.reset();
		state = STOP;
	}

	public final int getState() {
		return state;
	}

	/**
	 * A frozen interval keeps its place: its timer does not count the frozen time.
	 */
	public final void freeze(boolean f) {
		if (f && !freeze) timer.suspend();
		freeze = f;
	}

	public final void setDuration(int duration) {
		timer.setTimeToLive(duration);
	}

	public final void setLoopMax(int loopMax) {
		this.loopMax = loopMax;
	}

	public final float getElapsedTime() {
		return timer.getCurrentTime();
	}

	/**
	 * Sets the node's alpha, keeping its red, green and blue; a node with no colour yet is white.
	 */
	protected final void setAlpha(float alpha) {
		float[] color = (node.getRenderState(0) instanceof ColorState)
				? ((ColorState) node.getRenderState(0)).getColor() : new float[] {1, 1, 1, 1};
		node.setColor(color[0], color[1], color[2], alpha);
	}

	/**
	 * Frees the timer and the node; the interval is not to be used after this.
	 */
	public void cleanup() {
		stop();
		TimerManager.destroyTimer(timer);
		node = null;
	}
}
