/*
 * Holds three rotation angles in the inherited data array and wraps any angle at or above 360
 * after each set or add. Setters replace angles and add methods sum into them. Quaternion
 * overrides these methods to keep its quaternion in step.
 */
package com.obsator.droidengine.graphics.transform;

public class Rotation extends Transformation {
	
	public Rotation() {
		super();
	}
	
	public Rotation(boolean self) {
		super(self);
	}
	
	public Rotation(boolean self, float rx, float ry, float rz) {
		super(self);
		setData(rx, ry, rz);
	}
	
	/**
	 * A value at or above 360 wraps to the same angle below 360, e.g. 370 to 10. Values below 360,
	 * negative ones included, are kept unchanged.
	 */
	private final void checkAngles() {
		float[] data = this.data;
		if(data[0] >= 360) {
			data[0] %= 360;
		}
		if(data[1] >= 360) {
			data[1] %= 360;
		}
		if(data[2] >= 360) {
			data[2] %= 360;
		}
	}
	
	/**
	 * Returns the live array, so writes through it skip the wrapping.
	 */
	public final float[] getRotation() {
		return data;
	}
	
	public final float getXRotation() {
		return data[0];
	}

	public final float getYRotation() {
		return data[1];
	}
	
	public final float getZRotation() {
		return data[2];
	}
	
	public void setRotation(float rx, float ry, float rz) {
		
		float[] data = this.data;
		
		data[0] = rx;
		data[1] = ry;
		data[2] = rz;
		
		checkAngles();
		
	}
	
	public void setXRotation(float rx) {
		data[0] = rx;
		checkAngles();
	}
	
	public void setYRotation(float ry) {
		data[1] = ry;
		checkAngles();
	}
	
	public void setZRotation(float rz) {
		data[2] = rz;
		checkAngles();
	}
	
	public void addXRotation(float rx) {
		data[0] += rx;
		checkAngles();
	}
	
	public void addYRotation(float ry) {
		data[1] += ry;
		checkAngles();
	}
	
	public void addZRotation(float rz) {
		data[2] += rz;
		checkAngles();
	}
	
	public void addXYZRotation(float rx, float ry, float rz) {
		
		float[] data = this.data;
		
		data[0] += rx;
		data[1] += ry;
		data[2] += rz;
		
		checkAngles();
		
	}
	
	@Override
	public final void setData(float dx, float dy, float dz) {
		super.setData(dx, dy, dz);
		checkAngles();
	}
	
}
