/*
 * Base for translation, rotation and scale, holding three floats in data, all 0 at construction,
 * plus a self flag that the shown code only stores and returns.
 */
package com.obsator.droidengine.graphics.transform;

public class Transformation {
	
	protected float[] data;
	public boolean self;

	public Transformation() {
		self = false;
		data = new float[] {0, 0, 0};
	}
	
	public Transformation(boolean self) {
		this.self = self;
		data = new float[] {0, 0, 0};
	}
	
	public final boolean isSelf() {
		return self;
	}

	/**
	 * Returns the array itself, so callers' writes change this object.
	 */
	public final float[] getData() {
		return data;
	}

	public final void setSelf(boolean self) {
		this.self = self;
	}

	public void setData(float dx, float dy, float dz) {
		data[0] = dx;
		data[1] = dy;
		data[2] = dz;
	}
	
	public final void clearData() {
		data[0] = 0;
		data[1] = 0;
		data[2] = 0;
	}
	
}
