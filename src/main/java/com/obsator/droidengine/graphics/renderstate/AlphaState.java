/*
 * Holds two booleans for alpha testing and blending, and applyRenderState turns them into GL10
 * enable and disable calls. Each switch is first compared with the value cached in
 * RSStateController. The GL call is issued only when the cached value differs or when the firstRun
 * entry for that switch is false, and each call is followed by setState so the cache matches GL
 * again. equals compares both flags, so callers can tell whether two states would produce the same
 * GL setup.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the alpha test and blending switches; applyRenderState pushes them through ALPHATEST_ENABLE
 * and BLENDING_ENABLE of RSStateController.
 */
public final class AlphaState extends RenderState {
	public static final int ALPHA_TEST = 0;
	public static final int BLENDING = 1;

	private boolean	enableAlphaTest;
	private boolean	enableBlending;

	public AlphaState()
	{
		enableAlphaTest = false;
		enableBlending = false;
	}

	public AlphaState(boolean alphaTest, boolean blending)
	{
		enableAlphaTest = alphaTest;
		enableBlending = blending;
	}

	public final boolean isEnableAlphaTest()
	{
		return enableAlphaTest;
	}

	public final boolean isEnableBlending()
	{
		return enableBlending;
	}

	public final void setTrasparency(boolean alphaTest, boolean blending)
	{
		enableAlphaTest = alphaTest;
		enableBlending = blending;
	}

	public final void setEnableAlphaTest(boolean alphaTest)
	{
		enableAlphaTest = alphaTest;
	}

	public final void setEnableBlending(boolean blending)
	{
		enableBlending = blending;
	}

	@Override
	public final void applyRenderState(GL10 gl) {
		boolean currentState = RSStateController.queryState(RSStateController.ALPHATEST_ENABLE);

		// Example: with the flag true, the cache true and firstRun true, neither branch runs and
		// no GL call is made. With firstRun false, the enable is sent even though the cache
		// already says true.
		if (enableAlphaTest && (currentState == false || !RSStateController.firstRun[RSStateController.ALPHATEST_ENABLE])) {
			// Enable Alpha Test
			gl.glEnable(GL10.GL_ALPHA_TEST);
			// Only fragments whose alpha is strictly above zero pass, so fully transparent texels
			// are discarded rather than blended.
			gl.glAlphaFunc(GL10.GL_GREATER, 0.f);
			RSStateController.setState(RSStateController.ALPHATEST_ENABLE, true);
		} else if (enableAlphaTest == false && (currentState == true || !RSStateController.firstRun[RSStateController.ALPHATEST_ENABLE])) {
			// Disable Alpha Test
			gl.glDisable(GL10.GL_ALPHA_TEST);
			RSStateController.setState(RSStateController.ALPHATEST_ENABLE, false);
		}

		currentState = RSStateController.queryState(RSStateController.BLENDING_ENABLE);

		if (enableBlending && (currentState == false || !RSStateController.firstRun[RSStateController.BLENDING_ENABLE])) {
			// Enable blending
			gl.glEnable(GL10.GL_BLEND);
			// Depth writes are switched off while blending is on, so translucent surfaces do not
			// block what is drawn behind them afterwards; the disable branch turns depth writes
			// back on.
			gl.glDepthMask(false);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	// Standard alpha transparency
			RSStateController.setState(RSStateController.BLENDING_ENABLE, true);
		} else if (enableBlending == false && (currentState == true || !RSStateController.firstRun[RSStateController.BLENDING_ENABLE])) {
			// Disable blending
			gl.glDisable(GL10.GL_BLEND);
			gl.glDepthMask(true);
			RSStateController.setState(RSStateController.BLENDING_ENABLE, false);
		}
	}

	@Override
	public final boolean equals(RenderState state)
	{
		// A non-AlphaState argument fails instanceof and yields false; a null argument does too,
		// because instanceof is false for null.
		if (state instanceof AlphaState) {
			if (this == state)
				return true;
			AlphaState as = (AlphaState)state;
			return (enableAlphaTest == as.enableAlphaTest && enableBlending == as.enableBlending);
		}
		return false;
	}
}
