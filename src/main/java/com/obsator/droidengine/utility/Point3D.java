package com.obsator.droidengine.utility;

import android.util.FloatMath;

/**
 * A POJO representing a 3D point.
 * 
 * This class exposes some useful functions to get and set the components of a 3D point and two implementation of a distance calculator via the {@link #getDistanceFrom(float[])} instance method or the public static method {@link Point3D#getDistanceFrom(float[], float[])}.
 */
public final class Point3D
	{
	/** Position as float array. */
	private float[] position;

	/** Point3D constructor. This constructor sets position to default value of (0,0,0). */
	public Point3D()
		{
		this.position = new float[] {0.0f, 0.0f, 0.0f};
		}
	
	/**
	 * Point3D constructor.
	 * @param x the x component to set
	 * @param y the y component to set
	 * @param z the z component to set
	 */
	public Point3D(float x, float y, float z)
		{
		// Each point owns a fresh three-element array.
		this.position = new float[] {x, y, z};
		}
	
	/**
	 * Point3D constructor.
	 * @param position the position vector to set
	 */
	public Point3D(float[] position)
		{
		// Arrays shorter than three leave position null. Elements beyond the third are ignored.
		if (position.length >= 3)
			{
			this.position = new float[3];
			// Components are copied, so later changes to the caller's array do not move this
			// point.
			this.position[0] = position[0];
			this.position[1] = position[1];
			this.position[2] = position[2];
			}
		}
	
	/**
	 * Get current position.
	 * @return a float array containing the position referred to this object.
	 */
	public final float[] getPosition() { return position; }
	
	/**
	 * Sets current point3D components.
	 * @param x the x component to set
	 * @param y the y component to set
	 * @param z the z component to set
	 */
	public final void setPosition(float x, float y, float z)
		{
		this.position[0] = x;
		this.position[1] = y;
		this.position[2] = z;
		}
	
	/**
	 * Returns X component.
	 * @return the X component.
	 */
	public final float getX() { return position[0]; }
	
	/**
	 * Sets the X component.
	 * @param x the x component to set
	 */
	public final void setX(float x) { position[0] = x; }
	
	/**
	 * Returns Y component.
	 * @return the Y component.
	 */
	public final float getY() { return position[1]; }
	
	/**
	 * Sets the Y component.
	 * @param y the y component to set
	 */
	public final void setY(float y) { position[1] = y; }
	
	/**
	 * Returns Z component.
	 * @return the Z component.
	 */
	public final float getZ() { return position[2]; }
	
	/**
	 * Sets the Z component.
	 * @param z the z component to set
	 */
	public final void setZ(float z) { position[2] = z; }
	
	/**
	 * Calculates the distance between destPoint and current one.
	 * @param destPoint the float array containing destination point coordinates.
	 * @return the distance value in f.point.
	 */
	public final float getDistanceFrom(float[] destPoint)
		{
		// A null destination returns 0, the same as a coincident point.
		if (destPoint == null)
			return 0.0f;
		else
			{
			// destPoint needs at least three elements, and extra ones are ignored.
			float x = position[0] - destPoint[0];
			float y = position[1] - destPoint[1];
			float z = position[2] - destPoint[2];
			// Example: (0,0,0) to (3,4,0) gives sqrt(9+16+0) = 5. FloatMath keeps the result in
			// float.
			return FloatMath.sqrt((x * x) + (y * y) + (z * z));
			}
		}
	
	/**
	 * Calculates the distance between destPoint and current one.
	 * @param x coordinate of the destination point.
	 * @param y coordinate of the destination point.
	 * @param z coordinate of the destination point.
	 * @return the distance value in f.point.
	 */
	public final float getDistanceFrom(float x, float y, float z)
		{
		// The parameters are reused to hold the per-axis differences.
		x = position[0] - x;
		y = position[1] - y;
		z = position[2] - z;
		return FloatMath.sqrt((x * x) + (y * y) + (z * z));
		}
	
	/**
	 * Calculates the distance between destPoint and current one.
	 * @param destPoint the destination point.
	 * @return the distance value in f.point.
	 */
	public final float getDistanceFrom(Point3D destPoint)
		{
		if (destPoint == null)
			return 0.0f;
		else
			{
			// Reads the other point's live array.
			float[] p = destPoint.getPosition();
			float x = position[0] - p[0];
			float y = position[1] - p[1];
			float z = position[2] - p[2];
			return FloatMath.sqrt((x * x) + (y * y) + (z * z));
			}
		}
	
	/**
	 * Calculates the squared distance between destPoint and current one.
	 * Use this method when you need a non critical or real distance and want to spare CPU.
	 * @param destPoint the float array containing destination point coordinates.
	 * @return the square distance value in f.point.
	 */
	public final float getDistanceSquaredFrom(float[] destPoint)
		{
		if (destPoint == null)
			return 0.0f;
		else
			{
			float x = position[0] - destPoint[0];
			float y = position[1] - destPoint[1];
			float z = position[2] - destPoint[2];
			// Example: (0,0,0) to (3,4,0) gives 25. Comparing against r*r keeps the same ordering
			// without a square root.
			return (x * x) + (y * y) + (z * z);
			}
		}
	
	/**
	 * Calculates the squared distance between destPoint and current one.
	 * Use this method when you need a non critical or real distance and want to spare CPU.
	 * @param x coordinate of the destination point.
	 * @param y coordinate of the destination point.
	 * @param z coordinate of the destination point.
	 * @return the distance value in f.point.
	 */
	public final float getDistanceSquaredFrom(float x, float y, float z)
		{
		x = position[0] - x;
		y = position[1] - y;
		z = position[2] - z;
		return (x * x) + (y * y) + (z * z);
		}
	
	/**
	 * Calculates the squared distance between destPoint and current one.
	 * Use this method when you need a non critical or real distance and want to spare CPU.
	 * @param destPoint the destination point.
	 * @return the distance value in f.point.
	 */
	public final float getDistanceSquaredFrom(Point3D destPoint)
		{
		if (destPoint == null)
			return 0.0f;
		else
			{
			float[] p = destPoint.getPosition();
			float x = position[0] - p[0];
			float y = position[1] - p[1];
			float z = position[2] - p[2];
			return (x * x) + (y * y) + (z * z);
			}
		}
	
	/**
	 * Calculates the distance between startPoint and destPoint.
	 * @param startPoint the float array containing start point coordinates.
	 * @param destPoint the float array containing destination point coordinates.
	 * @return the distance value in f.point.
	 */
	public static final float getDistanceFrom(float[] startPoint, float[] destPoint)
		{
		// Only startPoint is null-checked, so destPoint must be non-null with at least three
		// elements.
		if (startPoint == null)
			return 0.0f;
		else
			{
			float x = startPoint[0] - destPoint[0];
			float y = startPoint[1] - destPoint[1];
			float z = startPoint[2] - destPoint[2];
			return FloatMath.sqrt((x * x) + (y * y) + (z * z));
			}
		}
	
	/**
	 * Calculates the distance between startPoint and destPoint.
	 * @param startPoint the float array containing start point coordinates.
	 * @param x coordinate of the destination point.
	 * @param y coordinate of the destination point.
	 * @param z coordinate of the destination point.
	 * @return the distance value in f.point.
	 */
	public static final float getDistanceFrom(float[] startPoint, float x, float y, float z)
		{
		if (startPoint == null)
			return 0.0f;
		else
			{
			x = startPoint[0] - x;
			y = startPoint[1] - y;
			z = startPoint[2] - z;
			return FloatMath.sqrt((x * x) + (y * y) + (z * z));
			}
		}
	
	/**
	 * Calculates the squared distance between startPoint and destPoint.
	 * Use this method when you need a non critical or real distance and want to spare CPU.
	 * @param startPoint the float array containing start point coordinates.
	 * @param destPoint the float array containing destination point coordinates.
	 * @return the distance value in f.point.
	 */
	public static final float getDistanceSquaredFrom(float[] startPoint, float[] destPoint)
		{
		// Only startPoint is null-checked, so destPoint must be non-null with at least three
		// elements.
		if (startPoint == null)
			return 0.0f;
		else
			{
			float x = startPoint[0] - destPoint[0];
			float y = startPoint[1] - destPoint[1];
			float z = startPoint[2] - destPoint[2];
			return (x * x) + (y * y) + (z * z);
			}
		}
	
	}
