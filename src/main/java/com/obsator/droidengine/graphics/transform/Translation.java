/*
 * Holds a translation offset in the inherited data array, starting at zero, and builds the
 * matching column-major 4x4 matrix. Setters overwrite components and add methods accumulate onto
 * them.
 */
package com.obsator.droidengine.graphics.transform;

public final class Translation extends Transformation {
	
	public Translation() {
		super();
	}
	
	public Translation(boolean self) {
		super(self);
	}
	
	public Translation(boolean self, float tx, float ty, float tz) {
		super(self);
		setData(tx, ty, tz);
	}
	
	/**
	 * Returns the live array; writes through it change the offset.
	 */
	public final float[] getTranslation() {
		return data;
	}
	
	public final float getXTranslation() {
		return data[0];
	}

	public final float getYTranslation() {
		return data[1];
	}
	
	public final float getZTranslation() {
		return data[2];
	}
	
	public final float[] getMatrixCMO() {
		
		float[] data = this.data;
		
		// Column-major order puts the offset in the last column, at indices 12 to 14; offset
		// (3,4,5) gives 3, 4, 5 there, and a new array is built on each call.
		float[] translationMatrix = {
				1, 0, 0, 0,
				0, 1, 0, 0,
				0, 0, 1, 0,
				data[0], data[1], data[2], 1,
		};
		
		return translationMatrix;
		
	}
	
	public final void setTranslation(float tx, float ty, float tz) {
		
		float[] data = this.data;
		
		data[0] = tx;
		data[1] = ty;
		data[2] = tz;
		
	}
	
	public final void setXTranslation(float tx) {
		data[0] = tx;
	}

	public final void setYTranslation(float ty) {
		data[1] = ty;
	}
	
	public final void setZTranslation(float tz) {
		data[2] = tz;
	}
	
	public final void addXTranslation(float tx) {
		data[0] += tx;
	}

	public final void addYTranslation(float ty) {
		data[1] += ty;
	}
	
	public final void addZTranslation(float tz) {
		data[2] += tz;
	}
	
	public final void addXYZTranslation(float tx, float ty, float tz) {
		
		float[] data = this.data;
		
		data[0] += tx;
		data[1] += ty;
		data[2] += tz;
		
	}
	
}
