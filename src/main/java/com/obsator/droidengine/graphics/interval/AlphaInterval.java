package com.obsator.droidengine.graphics.interval;

/**
 * An AlphaInterval fades the colour of a Node in or out, keeping its red, green and blue.
 */
public class AlphaInterval extends Interval {

	private static final long serialVersionUID = 1L;

	/**
	 * From transparent to opaque
	 */
	public final static int FADE_IN = 0;

	/**
	 * From opaque to transparent
	 */
	public final static int FADE_OUT = 1;

	private float startAlpha;
	private float endAlpha;

	/**
	 * @param name the name of the interval
	 * @param mode FADE_IN or FADE_OUT; any other value fades out
	 * @param duration the length of one pass in ms
	 */
	public AlphaInterval(String name, int mode, int duration) {
		super(name, duration);
		startAlpha = (mode == FADE_IN) ? 0.0f : 1.0f;
		endAlpha = 1.0f - startAlpha;
	}

	public void updateInterval() {
		if (freeze == false && (state == PLAY || state == LOOP)) {
			if (timer.updateTimer() == false) {
				float t_ratio = timer.getCurrentTime() / timer.getTimeToLive();
				setAlpha(startAlpha + (endAlpha - startAlpha) * t_ratio);
			} else {
				// The last frame lands exactly on the end alpha.
				setAlpha(endAlpha);
				if (state == PLAY) {
					this.stop();
				} else {
					// A loop fades back the other way on the next pass.
					float tmp = startAlpha;
					startAlpha = endAlpha;
					endAlpha = tmp;
					loopCount++;
					if (loopCount >= loopMax && loopMax > 0) this.stop();
				}
			}
		}
	}
}
