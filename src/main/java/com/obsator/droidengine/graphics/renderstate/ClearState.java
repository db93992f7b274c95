/*
 * Stores the colour and depth used to clear the frame. applyRenderState sends each of them to GL
 * only when it differs from the value cached in RSStateController. The colour is one four-element
 * RGBA array, and the setters overwrite it in place.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Clear color and clear depth for the frame, cached in CURRENT_CLEAR_COLOR and
 * CURRENT_CLEAR_DEPTH.
 */
public final class ClearState extends RenderState {
	/**
	 * RGBA with four elements; getClearColor hands out this same array, so edits made through it
	 * change the state without going through a setter.
	 */
	private	float[]	clearColor;
	private	float	clearDepth;

	public ClearState()
	{
		clearColor = new float[] { 0.f, 0.f, 0.f, 1.f };
		// 1.0 is the far end of the depth range, so a clear puts every pixel at the back and any
		// drawn surface passes a less-than depth test.
		clearDepth = 1.f;
	}

	public ClearState(float r, float g, float b, float a)
	{
		clearColor = new float[] { r, g, b, a };
		clearDepth = 1.f;
	}

	public ClearState(float r, float g, float b, float a, float d)
	{
		clearColor = new float[] { r, g, b, a };
		clearDepth = d;
	}

	public final float[] getClearColor()
	{
		return clearColor;
	}

	public final float getClearDepth()
	{
		return clearDepth;
	}

	public final void setClearColor(float r, float g, float b, float a)
	{
		clearColor[0] = r;
		clearColor[1] = g;
		clearColor[2] = b;
		clearColor[3] = a;
	}

	public final void setClearDepth(float d)
	{
		clearDepth = d;
	}

	public final void setClearing(float r, float g, float b, float a, float d)
	{
		clearColor[0] = r;
		clearColor[1] = g;
		clearColor[2] = b;
		clearColor[3] = a;
		clearDepth = d;
	}

	@Override
	public final void applyRenderState(GL10 gl) {
		// queryVariable returning false means CURRENT_CLEAR_COLOR holds a different colour, so
		// glClearColor is sent and the cache refreshed; an unchanged colour costs no GL call.
		if (RSStateController.queryVariable(RSStateController.CURRENT_CLEAR_COLOR, clearColor) == false) {
			gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
			RSStateController.setVariable(RSStateController.CURRENT_CLEAR_COLOR, clearColor);
		}

		if (RSStateController.queryVariable(RSStateController.CURRENT_CLEAR_DEPTH, clearDepth) == false) {
			gl.glClearDepthf(clearDepth);
			RSStateController.setVariable(RSStateController.CURRENT_CLEAR_DEPTH, clearDepth);
		}
	}

	@Override
	public final boolean equals(RenderState state)
	{
		if (state instanceof ClearState) {
			if (this == state)
				return true;
			ClearState cs = (ClearState)state;
			// The colours are compared element by element, and the depths are compared with exact
			// float equality.
			return Arrays.equals(clearColor, cs.clearColor) &&
				clearDepth == cs.clearDepth;
		}
		return false;
	}
}
