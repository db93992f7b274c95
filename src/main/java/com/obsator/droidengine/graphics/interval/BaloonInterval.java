package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;

/**
 * A BaloonInterval makes a Node swell and shrink back a number of times in a pass: its self scale
 * goes from the scale it had up to maxScale times it and back. It can also make the Node blink,
 * its alpha falling as it swells. At the end of a pass the Node has its scale and alpha back.
 */
public class BaloonInterval extends Interval {

	private static final long serialVersionUID = 1L;

	private float maxScale;
	private float pulses;
	private boolean scaleX;
	private boolean scaleY;
	private boolean alpha;
	private float[] startScale = new float[3];

	/**
	 * @param name the name of the interval
	 * @param maxScale the scale factor at the top of each swell
	 * @param pulses how many times the node swells in one pass
	 * @param scaleX whether the x axis swells
	 * @param scaleY whether the y axis swells
	 * @param alpha whether the node blinks with each swell
	 * @param duration the length of one pass in ms
	 */
	public BaloonInterval(String name, float maxScale, float pulses, boolean scaleX, boolean scaleY, boolean alpha, int duration) {
		super(name, duration);
		this.maxScale = maxScale;
		this.pulses = pulses;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.alpha = alpha;
	}

	public void updateInterval() {
		if (freeze == false && (state == PLAY || state == LOOP)) {
			if (timer.updateTimer() == false) {
				float t_ratio = timer.getCurrentTime() / timer.getTimeToLive();
				apply(Math.abs((float) Math.sin(Math.PI * pulses * t_ratio)));
			} else {
				apply(0.0f);
				if (state == PLAY) {
					this.stop();
				} else {
					loopCount++;
					if (loopCount >= loopMax && loopMax > 0) this.stop();
				}
			}
		}
	}

	/**
	 * @param swell 0 at rest, 1 at the top of a swell
	 */
	private void apply(float swell) {
		float f = 1.0f + (maxScale - 1.0f) * swell;
		node.setScale(true, scaleX ? startScale[0] * f : startScale[0],
				scaleY ? startScale[1] * f : startScale[1], startScale[2]);
		if (alpha) setAlpha(1.0f - 0.8f * swell);
	}

	public void setNode(Node node) {
		super.setNode(node);
		// The rest scale is read from the node as it stands now.
		float[] s = this.node.getSelfScale();
		startScale[0] = s[0];
		startScale[1] = s[1];
		startScale[2] = s[2];
	}
}
