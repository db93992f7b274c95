package com.obsator.droidengine.utility;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current modelview and projection matrices back from the MatrixTrackingGL that the
 * engine draws with.
 */
public final class MatrixGrabber {

	public float[] mModelView = new float[16];
	public float[] mProjection = new float[16];

	public void getCurrentModelView(GL10 gl) {
		((MatrixTrackingGL) gl).getMatrix(mModelView, GL10.GL_MODELVIEW);
	}

	public void getCurrentProjection(GL10 gl) {
		((MatrixTrackingGL) gl).getMatrix(mProjection, GL10.GL_PROJECTION);
	}
}
