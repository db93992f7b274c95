/*
 * Describes whether faces are culled, which winding counts as front and which faces are dropped,
 * and applies these to GL through RSStateController's cache. Constructors fall back to CCW winding
 * and back-face culling for numbers outside the constants, while setters ignore such numbers and
 * keep the old value. applyRenderState first syncs the enable switch, then, only while culling is
 * enabled, the winding and the culled face, each sent only when its cached value differs.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Face culling switch plus winding and culled face, cached in CULL_ENABLE, FRONT_FACE and
 * FACE_TO_CULL.
 */
public final class CullState extends RenderState {
	public static final int FACE_CCW			= 0;
	public static final int FACE_CW				= 1;

	/**
	 * Values for faceToCull. They start at 2, so passing the winding values 0 or 1 where a culled
	 * face is expected fails the range checks.
	 */
	public static final int CULL_FRONT			= 2;
	public static final int CULL_BACK			= 3;
	public static final int CULL_ALL			= 4;

	private	boolean	enable;
	private	int		frontFace;
	private int		faceToCull;

	public CullState()
	{
		enable = false;
		frontFace = FACE_CCW;
		faceToCull = CULL_BACK;
	}

	public CullState(boolean e)
	{
		enable = e;
		frontFace = FACE_CCW;
		faceToCull = CULL_BACK;
	}

	public CullState(boolean e, int ff, int ftc)
	{
		enable = e;
		// Example: CullState(true, 7, CULL_FRONT) ends up with frontFace FACE_CCW and faceToCull
		// CULL_FRONT.
		if (ff == FACE_CCW || ff == FACE_CW)
			frontFace = ff;
		else
			frontFace = FACE_CCW;

		if (ftc == CULL_FRONT || ftc == CULL_BACK || ftc == CULL_ALL)
			faceToCull = ftc;
		else
			faceToCull = CULL_BACK;
	}

	public final boolean isEnable()
	{
		return enable;
	}

	public final int getFaceToCull()
	{
		return faceToCull;
	}

	public final int getFrontFace()
	{
		return frontFace;
	}

	public final void setEnable(boolean e)
	{
		enable = e;
	}

	public final void setFrontFace(int ff)
	{
		if (ff == FACE_CCW || ff == FACE_CW)
			frontFace = ff;
	}

	public final void setFaceToCull(int ftc)
	{
		if (ftc == CULL_FRONT || ftc == CULL_BACK || ftc == CULL_ALL)
			faceToCull = ftc;
	}

	public final void setFaceCulling(boolean e, int ff, int ftc)
	{
		// enable is always taken, while ff and ftc are each dropped on their own when invalid. For
		// example, setFaceCulling(false, FACE_CW, 9) sets the winding but keeps the old culled
		// face.
		enable = e;
		if (ff == FACE_CCW || ff == FACE_CW)
			frontFace = ff;
		if (ftc == CULL_FRONT || ftc == CULL_BACK || ftc == CULL_ALL)
			faceToCull = ftc;
	}

	@Override
	public final void applyRenderState(GL10 gl) {
		boolean currentState =  RSStateController.queryState(RSStateController.CULL_ENABLE);

		if (enable && (currentState == false || !RSStateController.firstRun[RSStateController.CULL_ENABLE])) {
			// Enable Face Culling
			gl.glEnable(GL10.GL_CULL_FACE);
			RSStateController.setState(RSStateController.CULL_ENABLE, true);
		} else if (enable == false && (currentState == true || !RSStateController.firstRun[RSStateController.CULL_ENABLE])) {
			// Disable Face Culling
			gl.glDisable(GL10.GL_CULL_FACE);
			RSStateController.setState(RSStateController.CULL_ENABLE, false);
		}

		// Winding and culled face are pushed only while culling is enabled, so FRONT_FACE and
		// FACE_TO_CULL may hold older values. Re-enabling sends them only if they differ.
		if (enable) {
			// A false result means FRONT_FACE holds another winding, so the branch for this
			// winding sends glFrontFace and records it; a matching cache sends nothing.
			currentState = RSStateController.queryVariable(RSStateController.FRONT_FACE, frontFace);

			if (frontFace == FACE_CCW && currentState == false) {
				gl.glFrontFace(GL10.GL_CCW);
				RSStateController.setVariable(RSStateController.FRONT_FACE, frontFace);
			} else if (frontFace == FACE_CW && currentState == false) {
				gl.glFrontFace(GL10.GL_CW);
				RSStateController.setVariable(RSStateController.FRONT_FACE, frontFace);
			}

			currentState = RSStateController.queryVariable(RSStateController.FACE_TO_CULL, faceToCull);

			if (faceToCull == CULL_FRONT && currentState == false) {
				gl.glCullFace(GL10.GL_FRONT);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			} else if (faceToCull == CULL_BACK && currentState == false) {
				gl.glCullFace(GL10.GL_BACK);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			} else if (faceToCull == CULL_ALL && currentState == false) {
				// With GL_FRONT_AND_BACK every polygon is culled, while points and lines are still
				// drawn.
				gl.glCullFace(GL10.GL_FRONT_AND_BACK);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			}
		}
	}

	@Override
	public final boolean equals(RenderState state)
	{
		if (state instanceof CullState) {
			if (this == state)
				return true;
			CullState cs = (CullState)state;
			// All three fields are compared, even when culling is disabled, so two disabled states
			// with different windings count as unequal.
			return (enable == cs.enable &&
				frontFace == cs.frontFace &&
				faceToCull == cs.faceToCull);
		}
		return false;
	}
}
