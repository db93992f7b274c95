/*
 * Holds per-axis scale factors in the inherited data array and builds the matching column-major
 * 4x4 scale matrix.
 */
package com.obsator.droidengine.graphics.transform;

public final class Scale extends Transformation {
	
	/**
	 * Factors start at 0 as set by Transformation, so a default Scale yields a matrix whose first
	 * three diagonal entries are 0 until set.
	 */
	public Scale() {
		super();
	}
	
	public Scale(boolean self) {
		super(self);
	}
	
	public Scale(boolean self, float sx, float sy, float sz) {
		super(self);
		setData(sx, sy, sz);
	}

	public final float[] getScale() {
		return data;
	}
	
	public final float getXScale() {
		return data[0];
	}

	public final float getYScale() {
		return data[1];
	}
	
	public final float getZScale() {
		return data[2];
	}
	
	public final float[] getMatrixCMO() {
		
		float[] data = this.data;
		
		// A new diagonal matrix is built on each call, e.g. factors (2,3,4) land at indices 0, 5
		// and 10.
		float[] scaleMatrix = {
				data[0], 0, 0, 0,
				0, data[1], 0, 0,
				0, 0, data[2], 0,
				0, 0, 0, 1,
		};
		
		return scaleMatrix;
		
	}
	
	public final void setScale(float sx, float sy, float sz) {
		
		float[] data = this.data;
		
		data[0] = sx;
		data[1] = sy;
		data[2] = sz;
		
	}
	
	public final void setXScale(float sx) {
		data[0] = sx;
	}

	public final void setYScale(float sy) {
		data[1] = sy;
	}
	
	public final void setZScale(float sz) {
		data[2] = sz;
	}
	
	/**
	 * Adds to the factor rather than multiplying it: 2 plus 0.5 gives 2.5, not 1.
	 */
	public final void addXScale(float sx) {
		data[0] += sx;
	}

	public final void addYScale(float sy) {
		data[1] += sy;
	}
	
	public final void addZScale(float sz) {
		data[2] += sz;
	}
	
	public final void addXYZScale(float sx, float sy, float sz) {
		
		float[] data = this.data;
		
		data[0] += sx;
		data[1] += sy;
		data[2] += sz;
		
	}
	
}
