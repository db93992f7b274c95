/*
 * Holds a mutable three-float vector and does vector math on it, either in place, into a
 * caller-given result, or as a new vector. Two static scratch vectors hold the intermediate edges
 * for the three-point cross product, so each such call overwrites them.
 */
package com.obsator.droidengine.utility;

import android.util.FloatMath;

public final class Vector3D {

	private float xyz[];
	
	/**
	 * Shared by every instance: their contents are only valid inside one three-point cross call.
	 */
	public static Vector3D result1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	public static Vector3D result2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	
	public static final int X_UNITY_VECTOR = 0;
	public static final int Y_UNITY_VECTOR = 1;
	public static final int Z_UNITY_VECTOR = 2;
	
	/**
	 * The preset must be one of the three constants below; any other value leaves xyz null.
	 */
	public Vector3D(int preset) {
		switch(preset) {
		case Vector3D.X_UNITY_VECTOR: xyz = new float[]{ 1, 0, 0 }; break;
		case Vector3D.Y_UNITY_VECTOR: xyz = new float[]{ 0, 1, 0 }; break;
		case Vector3D.Z_UNITY_VECTOR: xyz = new float[]{ 0, 0, 1 }; break;
		}
	}
	
	public Vector3D(float x, float y, float z) {
		xyz = new float[]{ x, y, z };
	}
	
	/**
	 * Only the first three elements are copied, so extra elements are ignored; an array shorter
	 * than three leaves xyz null.
	 */
	public Vector3D(float[] xyz) {
		if(xyz.length >= 3) {
			this.xyz = new float[3];
			this.xyz[0] = xyz[0];
			this.xyz[1] = xyz[1];
			this.xyz[2] = xyz[2];
		}
	}
	
	public final float getX() { return xyz[0]; }
	public final float getY() { return xyz[1]; }
	public final float getZ() { return xyz[2]; }
	/**
	 * Returns the backing array itself, so writes to it change this vector.
	 */
	public final float[] getXYZ() { return xyz; }
	
	public final void setX(float x) { xyz[0] = x; }
	public final void setY(float y) { xyz[1] = y; }
	public final void setZ(float z) { xyz[2] = z; }
	public final void setXYZ(float x, float y, float z) {
		xyz[0] = x;
		xyz[1] = y;
		xyz[2] = z;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, and compares the floats exactly.
	 */
	public final boolean equals(Vector3D v) { return (xyz[0] == v.xyz[0] && xyz[1] == v.xyz[1] && xyz[2] == v.xyz[2]); }
	
	public final float getLength() {
		float len;
		len = FloatMath.sqrt(xyz[0]*xyz[0] + xyz[1]*xyz[1] + xyz[2]*xyz[2]);
		return len;
	}
	
	/**
	 * A zero-length vector divides by zero here and turns every component into NaN.
	 */
	public final void normalize() {
		float len = getLength();
		xyz[0] /= len;
		xyz[1] /= len;
		xyz[2] /= len;
	}
	
	public final Vector3D getNormalizedVector() {
		float len = getLength();
		return new Vector3D(xyz[0]/len, xyz[1]/len, xyz[2]/len);
	}
	
	public final void add(Vector3D v) {
		xyz[0] += v.xyz[0];
		xyz[1] += v.xyz[1];
		xyz[2] += v.xyz[2];
	}
	
	public final Vector3D getAddVector(Vector3D v) { return new Vector3D(xyz[0]+v.xyz[0], xyz[1]+v.xyz[1], xyz[2]+v.xyz[2]); }
	
	public final void sub(Vector3D v) {
		xyz[0] -= v.xyz[0];
		xyz[1] -= v.xyz[1];
		xyz[2] -= v.xyz[2];
	}
	
	/**
	 * All three differences are computed before setXYZ writes, so result may be this or v.
	 */
	public final void getSubVector(Vector3D result, Vector3D v) { result.setXYZ(xyz[0]-v.xyz[0], xyz[1]-v.xyz[1], xyz[2]-v.xyz[2]); }
	
	public final void mult(float val) {
		xyz[0] *= val;
		xyz[1] *= val;
		xyz[2] *= val;
	}
	
	public final void getMultVector(Vector3D result, float val) { result.setXYZ(xyz[0]*val, xyz[1]*val, xyz[2]*val); }
	
	public final float dot(Vector3D v) { return ((xyz[0]*v.xyz[0]) + (xyz[1]*v.xyz[1]) + (xyz[2]*v.xyz[2])); }
	
	/**
	 * The first two components go to locals before result is written, so result may alias this or
	 * v; X cross Y gives a=0, b=0, z=1, which is (0,0,1).
	 */
	public final void cross(Vector3D result, Vector3D v) {
		float a;
		float b;
		
		a = (xyz[1]*v.xyz[2]) - (v.xyz[1]*xyz[2]);
		b = (xyz[2]*v.xyz[0]) - (v.xyz[2]*xyz[0]);
		result.xyz[2] = (xyz[0]*v.xyz[1]) - (v.xyz[0]*xyz[1]);
		result.xyz[0] = a;
		result.xyz[1] = b;
	}

	/**
	 * Gives (this - v1) cross (v2 - v1), the normal of the triangle through the three points,
	 * oriented by their order.
	 */
	public final void cross(Vector3D result, Vector3D v1, Vector3D v2) {
		result1.setXYZ(xyz[0] - v1.xyz[0], xyz[1] - v1.xyz[1], xyz[2] - v1.xyz[2]);
		result2.setXYZ(v2.xyz[0] - v1.xyz[0], v2.xyz[1] - v1.xyz[1], v2.xyz[2] - v1.xyz[2]);
		result1.cross(result, result2);
	}
	
	/**
	 * Returns radians from 0 to pi; a zero-length operand makes the ratio NaN.
	 */
	public final float computeAngle(Vector3D v) {
		// Compute angle...
		float num;
		float denum;
		float angle;
		
		num = dot(v);
		denum = getLength()*v.getLength();
		angle = (float)Math.acos((double)(num/denum));
		
		return angle;
	}

	public final void setToOriginVector(float[] start, float[] end) {
		xyz[0] = end[0] - start[0];
		xyz[1] = end[1] - start[1];
		xyz[2] = end[2] - start[2];
	}
	
	/**
	 * Start (1,2,3) and end (4,6,3) give (3,4,0), whose length is 5.
	 */
	public static final Vector3D originVector(float[] start, float[] end) {
		Vector3D result;
		
		result = new Vector3D(Vector3D.X_UNITY_VECTOR);
		result.xyz[0] = end[0] - start[0];
		result.xyz[1] = end[1] - start[1];
		result.xyz[2] = end[2] - start[2];
		
		return result;
	}
	

}
