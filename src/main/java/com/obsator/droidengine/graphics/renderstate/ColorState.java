/*
 * Keeps one RGBA drawing colour and a dithering flag, set either as floats or from the numbered
 * preset constants. The setters and changeColor edit the colour array in place, and
 * getDefaultColor maps it back to a preset number. applyRenderState syncs dithering, turns off the
 * per-vertex colour array and sends the colour with glColor4f. Each of these steps is skipped when
 * RSStateController already holds the same value. With the colour array disabled, the glColor4f
 * value is what colours the following vertices.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/* ************************************************************
 *
 * ColorState.java
 *
 * The ColorState class take care of the color properties of
 * the object in the scene.
 *
 * ***********************************************************
 */
public class ColorState extends RenderState {
	/**
	 * Preset numbers accepted by the int constructor and setColor(int) and returned by
	 * getDefaultColor; COLOR_OTHER marks a colour that matches no preset.
	 */
	public final static int COLOR_RED		= 0;
	public final static int COLOR_GREEN		= 1;
	public final static int COLOR_BLUE		= 2;
	public final static int COLOR_YELLOW	= 3;
	public final static int COLOR_MAGENTA	= 4;
	public final static int COLOR_CYAN		= 5;
	public final static int COLOR_WHITE		= 6;
	public final static int COLOR_BLACK		= 7;
	public final static int COLOR_OTHER		= 8;
	// Color changers
	public final static int COLOR_ADD	= 9;
	/**
	 * Only changeColor accepts these two codes; any other operation passed there leaves the colour
	 * untouched.
	 */
	public final static int COLOR_SUB	= 10;

	// *****************
	// CLASS PARAMETERS
	// *****************
	private float[] color;
	protected boolean dithering;

	// *****************
	// PUBLIC METHODS
	// *****************
	public ColorState()
	{
		color = new float[] { 1.f, 1.f, 1.f, 1.f };
		dithering = false;
	}

	public ColorState(float r, float g, float b, float a)
	{
		color = new float[] { r, g, b, a };
		dithering = false;
	}

	public ColorState(int colN)
	{
		// Unknown numbers, COLOR_OTHER included, fall to the default branch and leave color null
		// until the check below fills it in.
		switch (colN) {
			case COLOR_RED: color = new float[]{ 1.f, 0.f, 0.f, 1.f }; break;
			case COLOR_GREEN: color = new float[]{ 0.f, 1.f, 0.f, 1.f }; break;
			case COLOR_BLUE: color = new float[]{ 0.f, 0.f, 1.f, 1.f }; break;
			case COLOR_YELLOW: color = new float[]{ 1.f, 1.f, 0.f, 1.f }; break;
			case COLOR_MAGENTA: color = new float[]{ 1.f, 0.f, 1.f, 1.f }; break;
			case COLOR_CYAN: color = new float[]{ 0.f, 1.f, 1.f, 1.f }; break;
			case COLOR_BLACK: color = new float[]{ 0.f, 0.f, 0.f, 1.f }; break;
			case COLOR_WHITE: color = new float[]{ 1.f, 1.f, 1.f, 1.f }; break;
			default: break;
		}

		// Example: new ColorState(COLOR_OTHER) ends up as {1,1,1,1}, so getDefaultColor then
		// reports COLOR_WHITE.
		if (color == null) color = new float[]{ 1.f, 1.f, 1.f, 1.f };

		dithering = false;
	}

	@Override
	public boolean equals(RenderState state)
	{
		if (state instanceof ColorState) {
			if (this == state)
				return true;
			ColorState cs = (ColorState)state;
			// Colours are compared element by element, so two separate arrays with the same four
			// values count as equal.
			return Arrays.equals(color, cs.color) &&
				dithering == cs.dithering;
		}
		return false;
	}

	/**
	 * Applies the deltas to all four channels. COLOR_ADD caps each channel at 1 and COLOR_SUB
	 * floors it at 0. Example: red 0.8 plus 0.5 becomes 1.0, and alpha 0.3 minus 0.5 becomes 0.0.
	 */
	public void changeColor(int operation, float dr, float dg, float db, float da)
	{
		switch(operation)
		{
			case COLOR_ADD:
				color[0] += dr;
				color[1] += dg;
				color[2] += db;
				color[3] += da;
				if (color[0] > 1.f) color[0] = 1.f;
				if (color[1] > 1.f) color[1] = 1.f;
				if (color[2] > 1.f) color[2] = 1.f;
				if (color[3] > 1.f) color[3] = 1.f;
				break;
			case COLOR_SUB:
				color[0] -= dr;
				color[1] -= dg;
				color[2] -= db;
				color[3] -= da;
				if (color[0] < 0.f) color[0] = 0.f;
				if (color[1] < 0.f) color[1] = 0.f;
				if (color[2] < 0.f) color[2] = 0.f;
				if (color[3] < 0.f) color[3] = 0.f;
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the live array, so writes through it change this state and what applyRenderState
	 * sends.
	 */
	public float[] getColor() {
		return color;
	}

	public final int getDefaultColor() {
		int colN;

		// The comparisons are exact in all four channels, alpha included, so {1,0,0,0.5} or a red
		// of 0.9999 gives COLOR_OTHER.
		if (color[0] == 1.f && color[1] == 0.f && color[2] == 0.f && color[3] == 1.f)
			colN = COLOR_RED;
		else if (color[0] == 0.f && color[1] == 1.f && color[2] == 0.f && color[3] == 1.f)
			colN = COLOR_GREEN;
		else if (color[0] == 0.f && color[1] == 0.f && color[2] == 1.f && color[3] == 1.f)
			colN = COLOR_BLUE;
		else if (color[0] == 1.f && color[1] == 1.f && color[2] == 0.f && color[3] == 1.f)
			colN = COLOR_YELLOW;
		else if (color[0] == 1.f && color[1] == 0.f && color[2] == 1.f && color[3] == 1.f)
			colN = COLOR_MAGENTA;
		else if (color[0] == 0.f && color[1] == 1.f && color[2] == 1.f && color[3] == 1.f)
			colN = COLOR_CYAN;
		else if (color[0] == 0.f && color[1] == 0.f && color[2] == 0.f && color[3] == 1.f)
			colN = COLOR_BLACK;
		else if (color[0] == 1.f && color[1] == 1.f && color[2] == 1.f && color[3] == 1.f)
			colN = COLOR_WHITE;
		else
			colN = COLOR_OTHER;

		return colN;
	}

	public boolean isDitheringEnabled() {
		return dithering;
	}

	public void setDithering(boolean d) {
		dithering = d;
	}

	public void setColor(float r, float g, float b, float a)
	{
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void setColor(int colN)
	{
		// Writes into the existing array. An unknown number, COLOR_OTHER included, leaves the
		// colour as it was, whereas the int constructor falls back to white.
		switch (colN) {
			case COLOR_RED:
				color[0] = 1.f;
				color[1] = 0.f;
				color[2] = 0.f;
				color[3] = 1.f;
				break;
			case COLOR_GREEN:
				color[0] = 0.f;
				color[1] = 1.f;
				color[2] = 0.f;
				color[3] = 1.f;
				break;
			case COLOR_BLUE:
				color[0] = 0.f;
				color[1] = 0.f;
				color[2] = 1.f;
				color[3] = 1.f;
				break;
			case COLOR_YELLOW:
				color[0] = 1.f;
				color[1] = 1.f;
				color[2] = 0.f;
				color[3] = 1.f;
				break;
			case COLOR_MAGENTA:
				color[0] = 1.f;
				color[1] = 0.f;
				color[2] = 1.f;
				color[3] = 1.f;
				break;
			case COLOR_CYAN:
				color[0] = 0.f;
				color[1] = 1.f;
				color[2] = 1.f;
				color[3] = 1.f;
				break;
			case COLOR_BLACK:
				color[0] = 0.f;
				color[1] = 0.f;
				color[2] = 0.f;
				color[3] = 1.f;
				break;
			case COLOR_WHITE:
				color[0] = 1.f;
				color[1] = 1.f;
				color[2] = 1.f;
				color[3] = 1.f;
				break;
			default:break;
		}
	}

	/**
	 * Dithering goes through DITHER_ENABLE under the same firstRun rule as the other switches.
	 */
	@Override
	public void applyRenderState(GL10 gl) {
		boolean currentState = RSStateController.queryState(RSStateController.DITHER_ENABLE);

		if (dithering && (currentState == false || !RSStateController.firstRun[RSStateController.DITHER_ENABLE])) {
			// Enable Dithering
			gl.glEnable(GL10.GL_DITHER);
			RSStateController.setState(RSStateController.DITHER_ENABLE, true);
		} else if (dithering == false && (currentState == true || !RSStateController.firstRun[RSStateController.DITHER_ENABLE])) {
			// Disable Dithering
			gl.glDisable(GL10.GL_DITHER);
			RSStateController.setState(RSStateController.DITHER_ENABLE, false);
		}

		currentState = RSStateController.queryState(RSStateController.COLOR_ARRAY_ENABLE);

		// The colour array is disabled whenever the cache says it is on or its firstRun entry is
		// false, so per-vertex colours never override the single colour sent below.
		if (currentState || !RSStateController.firstRun[RSStateController.COLOR_ARRAY_ENABLE]) {
			// Disable the color array
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			RSStateController.setState(RSStateController.COLOR_ARRAY_ENABLE, false);
		}

		// The colour is sent only when it differs from CURRENT_COLOR, so many objects drawn in one
		// colour issue a single glColor4f.
		if (RSStateController.queryVariable(RSStateController.CURRENT_COLOR, color) == false) {
			gl.glColor4f(color[0], color[1], color[2], color[3]);
			RSStateController.setVariable(RSStateController.CURRENT_COLOR, color);
		}
	}
}
