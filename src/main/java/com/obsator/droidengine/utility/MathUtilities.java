package com.obsator.droidengine.utility;

/**
 * MathUtilities class.
 * Simple math class for performing some common operations.
 */
public class MathUtilities
	{
	/**
	 * Converts radiants to degrees.
	 * @param r the radiants value.
	 * @return the degrees value converted from radiants.
	 */
	public static final float radiantsToGrades(float r)
		{
		// Multiplies by 360/(2π) = 180/π, so π becomes 180.
		return (float)((360.0f * r) / (2 * Math.PI));
		}
	
	/**
	 * Converts degrees to radiants.
	 * @param g the degrees value.
	 * @return the radiants value converted from degrees.
	 */
	public static final float gradesToRadiants(float g)
		{
		// Multiplies by π/180, so 90 becomes about 1.5708.
		return (float)((2 * Math.PI * g) / 360.0);
		}
	}
