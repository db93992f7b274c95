/*
 * Keeps a rotation in two forms: the Euler angles inherited from Rotation and a unit quaternion.
 * It turns the quaternion into 4x4 matrices or an angle-axis pair. Setters let the base class
 * store and wrap the angles, then rebuild the quaternion from all three. The add methods instead
 * build a quaternion for the increment alone and multiply it onto the current one from the right.
 * Each change sets compute, so getAngleAxis recomputes the angle-axis pair once and then serves
 * cached values. getAngleAxis and the private conversions write into the shared tmp array, so a
 * returned array is overwritten by later calls.
 */
package com.obsator.droidengine.graphics.transform;

import android.util.FloatMath;

public final class Quaternion extends Rotation {

	private float angle, ax, ay, az;
	/**
	 * Set on every quaternion change; getAngleAxis clears it after recomputing angle and axis.
	 */
	private boolean compute;

	private float qx, qy, qz, qw;

	/**
	 * Scratch array written by quaternionFromEuler, fromQuaternionToAngleAxis and getAngleAxis,
	 * and returned by them.
	 */
	private float[] tmp = {0,0,0,0};
	
	public Quaternion(boolean self, float rx, float ry, float rz) {
		super(self, rx, ry, rz);
		setIdentityQuaternion();
		angle = 0;
		ax = ay = az = 1;
		// Replaces the identity just set, while compute stays true from setIdentityQuaternion, so
		// the first getAngleAxis works from this quaternion.
		fromEulerToQuaternion(rx, ry, rz);
	}

	private final void fromEulerToQuaternion(float x, float y, float z) {

		// Degrees become radians and are halved, since quaternion components use half angles; x is
		// roll, y pitch, z yaw. Example: x=90, y=z=0 gives roll=π/4, so qx=qw≈0.7071 and qy=qz=0.
		float pitch = (float) (y / 180f * Math.PI) / 2;
		float yaw = (float) (z / 180f * Math.PI) / 2;
		float roll = (float) (x / 180f * Math.PI) / 2;

		float sp = FloatMath.sin(pitch);
		float sy = FloatMath.sin(yaw);
		float sr = FloatMath.sin(roll);
		float cp = FloatMath.cos(pitch);
		float cy = FloatMath.cos(yaw);
		float cr = FloatMath.cos(roll);

		qx = sr*cp*cy - cr*sp*sy;
		qy = cr*sp*cy + sr*cp*sy;
		qz = cr*cp*sy - sr*sp*cy;
		qw = cr*cp*cy + sr*sp*sy;
		
		normalize();

	}

	private final float[] quaternionFromEuler(float x, float y, float z) {

		float pitch = (float) (y / 180f * Math.PI) / 2;
		float yaw = (float) (z / 180f * Math.PI) / 2;
		float roll = (float) (x / 180f * Math.PI) / 2;

		float sp = FloatMath.sin(pitch);
		float sy = FloatMath.sin(yaw);
		float sr = FloatMath.sin(roll);
		float cp = FloatMath.cos(pitch);
		float cy = FloatMath.cos(yaw);
		float cr = FloatMath.cos(roll);

		tmp[0] = sr*cp*cy - cr*sp*sy;
		tmp[1] = cr*sp*cy + sr*cp*sy;
		tmp[2] = cr*cp*sy - sr*sp*cy;
		tmp[3] = cr*cp*cy + sr*sp*sy;
		
		return tmp;

	}

	private final float[] fromQuaternionToAngleAxis() {

		float length = FloatMath.sqrt(qx*qx + qy*qy + qz*qz);

		// A zero vector part means no rotation, as with the identity, so a fixed axis of (1,1,1)
		// with angle 0 is used instead of dividing by zero.
		if(length == 0) {

			ax = ay = az = 1;
			angle = 0;

		} else {

			ax = qx / length;
			ay = qy / length;
			az = qz / length;

			// Angle comes out in degrees: qw≈0.7071 gives acos of 45 degrees, doubled to 90.
			angle = (float)(2 * Math.acos(qw) * 180 / Math.PI);

		}

		tmp[0] = angle;
		tmp[1] = ax;
		tmp[2] = ay;
		tmp[3] = az;
		
		return tmp;

	}

	private static final float norm(float x, float y, float z, float w) {
		return FloatMath.sqrt(x*x + y*y + z*z + w*w);
	}

	private final void normalize() {
		float norm = norm(qx, qy, qz, qw);
		if(norm != 0) {
			qx /= norm;
			qy /= norm;
			qz /= norm;
			qw /= norm;
		}
	}

	/**
	 * Replaces this quaternion with this * (x,y,z,w), the argument on the right, then renormalizes
	 * so the matrix formulas, which assume unit length, stay valid.
	 */
	private final void multiply(float x, float y, float z, float w) {

		// compute from the old components before overwriting them
		float nx = qw*x + qx*w + qy*z - qz*y;
		float ny = qw*y + qy*w + qz*x - qx*z;
		float nz = qw*z + qz*w + qx*y - qy*x;
		float nw = qw*w - qx*x - qy*y - qz*z;

		qx = nx;
		qy = ny;
		qz = nz;
		qw = nw;

		normalize();

	}

	public final float[] getQuaternion() {
		return new float[] {qx, qy, qz, qw};
	}

	public final float[] getAngleAxis() {
		float tmp[];
		if(!compute) {
			tmp = this.tmp;
			tmp[0] = angle;
			tmp[1] = ax;
			tmp[2] = ay;
			tmp[3] = az;
		} else {
			compute = false;
			tmp = fromQuaternionToAngleAxis();
		}
		return tmp;
	}

	public final float[] getMatrixCMO() {

		// Column-major rotation matrix for a unit quaternion, built fresh on each call;
		// getMatrixRMO returns its transpose.
		float[] matrix = {
				1 - 2*qy*qy - 2*qz*qz, 2*qx*qy + 2*qw*qz, 2*qx*qz - 2*qw*qy, 0,
				2*qx*qy - 2*qw*qz, 1 - 2*qx*qx - 2*qz*qz, 2*qy*qz + 2*qw*qx, 0,
				2*qx*qz + 2*qw*qy, 2*qy*qz - 2*qw*qx, 1 - 2*qx*qx - 2*qy*qy, 0,
				0, 0, 0, 1
		};

		return matrix;

	}

	public final float[] getMatrixRMO() {

		float[] matrix = {
				1 - 2*qy*qy - 2*qz*qz, 2*qx*qy - 2*qw*qz, 2*qx*qz + 2*qw*qy, 0,
				2*qx*qy + 2*qw*qz, 1 - 2*qx*qx - 2*qz*qz, 2*qy*qz - 2*qw*qx, 0,
				2*qx*qz - 2*qw*qy, 2*qy*qz + 2*qw*qx, 1 - 2*qx*qx - 2*qy*qy, 0,
				0, 0, 0, 1
		};

		return matrix;

	}
	
	public final void setIdentityQuaternion() {
		qx = qy = qz = 0;
		qw = 1;
		compute = true;
	}

	/**
	 * Stores the components as given, without normalizing.
	 */
	public final void setQuaternion(float qx, float qy, float qz, float qw) {
		this.qx = qx;
		this.qy = qy;
		this.qz = qz;
		this.qw = qw;
		compute = true;
	}

	@Override
	public final void setRotation(float rx, float ry, float rz) {
		super.setRotation(rx, ry, rz);
		compute = true;
		fromEulerToQuaternion(rx, ry, rz);
	}

	@Override
	public final void setXRotation(float rx) {
		super.setXRotation(rx);
		compute = true;
		// The base call has already stored and wrapped the new angle, so the quaternion is rebuilt
		// from all three stored angles.
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}

	@Override
	public final void setYRotation(float ry) {
		super.setYRotation(ry);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}

	@Override
	public final void setZRotation(float rz) {
		super.setZRotation(rz);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}

	@Override
	public final void addXRotation(float rx) {
		super.addXRotation(rx);
		compute = true;
		// The base class sums the stored angle, but the quaternion composes only the increment
		// rather than being rebuilt from the summed angles.
		float[] tmp = quaternionFromEuler(rx, 0, 0);
		multiply(tmp[0], tmp[1], tmp[2], tmp[3]);
	}

	@Override
	public final void addYRotation(float ry) {
		super.addYRotation(ry);
		compute = true;
		float[] tmp = quaternionFromEuler(0, ry, 0);
		multiply(tmp[0], tmp[1], tmp[2], tmp[3]);
	}

	@Override
	public final void addZRotation(float rz) {
		super.addZRotation(rz);
		compute = true;
		float[] tmp = quaternionFromEuler(0, 0, rz);
		multiply(tmp[0], tmp[1], tmp[2], tmp[3]);
	}

	@Override
	public final void addXYZRotation(float rx, float ry, float rz) {
		super.addXYZRotation(rx, ry, rz);
		compute = true;
		float[] tmp = quaternionFromEuler(rx, ry, rz);
		multiply(tmp[0], tmp[1], tmp[2], tmp[3]);
	}

}
