/*
 * Holds the fog switch, equation, density, linear range and colour, and mirrors them into GL
 * through RSStateController's cache. Constructors and setters clamp density to 0..1 and accept
 * only the three mode constants. applyRenderState syncs the enable switch first and sends the
 * other parameters only while fog is enabled, each one skipped when its cached value already
 * matches. As a result, parameters changed while fog is off reach GL the next time the state is
 * applied with fog on.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fog switch and parameters, cached in FOG_ENABLE and FOG_MODE to CURRENT_FOG_COLOR.
 */
public final class FogState extends RenderState {
	/**
	 * applyRenderState maps these to GL_LINEAR, GL_EXP and GL_EXP2. Linear fog uses fogStart and
	 * fogEnd, and the exponential modes use fogDensity.
	 */
	public static final int LINEAR_FOG	= 0;
	public static final int EXP_FOG		= 1;
	public static final int EXP2_FOG	= 2;

	private	boolean	enable;
	private	int		fogMode;
	private	float	fogDensity;
	private	float	fogStart;
	private	float	fogEnd;
	/**
	 * RGBA fog colour. The array-taking constructors and setFogging keep the caller's array
	 * itself, so setColor writes into that array and later edits by the caller also change this
	 * state.
	 */
	private	float[]	color;

	public FogState()
	{
		enable = false;
		fogMode = LINEAR_FOG;
		fogDensity = 1.f;
		fogStart = 0.f;
		fogEnd = 1.f;
		color = new float[] { 1.f, 1.f, 1.f, 1.f };
	}

	public FogState(boolean e, int fm, float fd, float[] col)
	{
		enable = e;
		if (fm == LINEAR_FOG || fm == EXP_FOG || fm == EXP2_FOG)
			fogMode = fm;
		else
			fogMode = LINEAR_FOG;

		// Example: fd 1.7 becomes 1.0, -0.2 becomes 0.0, and 0.4 is kept.
		if (fd > 1.f) fogDensity = 1.f;
		else if (fd < 0.f) fogDensity = 0.f;
		else fogDensity = fd;

		// Start 0 and end 1 make linear fog ramp over eye distances 0 to 1 until setFogStart or
		// setFogEnd change them.
		fogStart = 0.f;
		fogEnd = 1.f;
		color = col;
	}

	public FogState(boolean e, int fm, float fd, float fs, float fe, float[] col)
	{
		enable = e;
		if (fm == LINEAR_FOG || fm == EXP_FOG || fm == EXP2_FOG)
			fogMode = fm;
		else
			fogMode = LINEAR_FOG;

		if (fd > 1.f) fogDensity = 1.f;
		else if (fd < 0.f) fogDensity = 0.f;
		else fogDensity = fd;

		fogStart = fs;
		fogEnd = fe;
		color = col;
	}

	public final boolean isEnable()
	{
		return enable;
	}

	public final int getFogMode()
	{
		return fogMode;
	}

	public final float getFogDensity()
	{
		return fogDensity;
	}

	public final float getFogStart()
	{
		return fogStart;
	}

	public final float getFogEnd()
	{
		return fogEnd;
	}

	public final float[] getColor()
	{
		return color;
	}

	public final void setEnable(boolean e)
	{
		enable = e;
	}

	public final void setFogMode(int fm)
	{
		if (fm == LINEAR_FOG || fm == EXP_FOG || fm == EXP2_FOG)
			fogMode = fm;
	}

	public final void setFogDensity(float fd)
	{
		if (fd > 1.f) fogDensity = 1.f;
		else if (fd < 0.f) fogDensity = 0.f;
		else fogDensity = fd;
	}

	public final void setFogStart(float fs)
	{
		fogStart = fs;
	}

	public final void setFogEnd(float fe)
	{
		fogEnd = fe;
	}

	public final void setColor(float r, float g, float b, float a)
	{
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public final void setFogging(boolean e, int fm, float fd, float fs, float fe, float[] col)
	{
		enable = e;
		// Unlike the constructors, an invalid fm keeps the previous mode rather than resetting to
		// LINEAR_FOG; density is clamped as elsewhere.
		if (fm == LINEAR_FOG || fm == EXP_FOG || fm == EXP2_FOG)
			fogMode = fm;
		if (fd > 1.f) fogDensity = 1.f;
		else if (fd < 0.f) fogDensity = 0.f;
		else fogDensity = fd;
		fogStart = fs;
		fogEnd = fe;
		color = col;
	}

	@Override
	public final void applyRenderState(GL10 gl) {
		boolean currentState = RSStateController.queryState(RSStateController.FOG_ENABLE);

		if (enable && (currentState == false || !RSStateController.firstRun[RSStateController.FOG_ENABLE])) {
			// Enable Fogging
			gl.glEnable(GL10.GL_FOG);
			RSStateController.setState(RSStateController.FOG_ENABLE, true);
		} else if (enable == false && (currentState == true || !RSStateController.firstRun[RSStateController.FOG_ENABLE])) {
			// Disable Fogging
			gl.glDisable(GL10.GL_FOG);
			RSStateController.setState(RSStateController.FOG_ENABLE, false);
		}

		// While fog is off, the cache entries below are left untouched, so any parameter change
		// made meanwhile still differs from the cache and is sent once fog is back on.
		if (enable) {
			currentState = RSStateController.queryVariable(RSStateController.FOG_MODE, fogMode);

			if (fogMode == LINEAR_FOG && currentState == false) {
				// glFogx takes the mode enum as its fixed-point integer argument, which is how
				// GL10 accepts enumerated fog modes.
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
				RSStateController.setVariable(RSStateController.FOG_MODE, fogMode);
			} else if (fogMode == EXP_FOG && currentState == false) {
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
				RSStateController.setVariable(RSStateController.FOG_MODE, fogMode);
			} else if (fogMode == EXP2_FOG && currentState == false) {
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP2);
				RSStateController.setVariable(RSStateController.FOG_MODE, fogMode);
			}

			if (RSStateController.queryVariable(RSStateController.FOG_DENSITY, fogDensity) == false) {
				gl.glFogf(GL10.GL_FOG_DENSITY, fogDensity);
				RSStateController.setVariable(RSStateController.FOG_DENSITY, fogDensity);
			}

			if (RSStateController.queryVariable(RSStateController.FOG_START, fogStart) == false) {
				gl.glFogf(GL10.GL_FOG_START, fogStart);
				RSStateController.setVariable(RSStateController.FOG_START, fogStart);
			}

			if (RSStateController.queryVariable(RSStateController.FOG_END, fogEnd) == false) {
				gl.glFogf(GL10.GL_FOG_END, fogEnd);
				RSStateController.setVariable(RSStateController.FOG_END, fogEnd);
			}

			if (RSStateController.queryVariable(RSStateController.CURRENT_FOG_COLOR, color) == false) {
				// Offset 0 into color; GL reads four floats for GL_FOG_COLOR, so the array needs
				// at least four elements.
				gl.glFogfv(GL10.GL_FOG_COLOR, color, 0);
				RSStateController.setVariable(RSStateController.CURRENT_FOG_COLOR, color);
			}
		}
	}

	@Override
	public final boolean equals(RenderState state)
	{
		if (state instanceof FogState) {
			if (this == state)
				return true;
			FogState fs = (FogState)state;
			// Floats are compared with exact equality, and the colour arrays element by element.
			return (enable == fs.enable &&
				fogMode == fs.fogMode &&
				fogDensity == fs.fogDensity &&
				fogStart == fs.fogStart &&
				fogEnd == fs.fogEnd &&
				Arrays.equals(color, fs.color));
		}
		return false;
	}
}
