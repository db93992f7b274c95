package com.obsator.droidengine.graphics.renderstate;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the render states that a Node holds in its eleven slots. RSStackHandler compares them
 * with equals(RenderState) and reapplies them with applyRenderState.
 */
public abstract class RenderState implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void applyRenderState(GL10 gl);

	public abstract boolean equals(RenderState state);
}
