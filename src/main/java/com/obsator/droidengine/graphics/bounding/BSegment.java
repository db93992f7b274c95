package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;
import android.util.FloatMath;

/**
 * Bounding volume for segment collision detection.
 * 
 */
public class BSegment extends BoundingVolume {
	private static final long serialVersionUID = 1L;

	/* Fields */
	private float startPointB[];
	public float finalPointB[];
	
	/* Support */
	private float temp1[];
	private float temp2[];
	
	/**
	 * Constructor.
	 * 
	 * @param type : Bounding type.
	 * @param id : Bounding volume ID.
	 * @param pointB : Point B entities.
	 */
	public BSegment(int type, String id, float pointB[]) {
		/* Call Bounding constructor. */
		super(type, id);
		
		/* Fill fields. */
		startPointB = new float[] { pointB[0], pointB[1], pointB[2], 1.0f };
		// startPointB keeps the untransformed point B. finalPointB holds it after update. w = 1 so
		// translation applies.
		finalPointB = new float[] { pointB[0], pointB[1], pointB[2], 1.0f };

		/* Work fields. */
		temp1 = new float[3];
		// Scratch arrays reused by intersect.
		temp2 = new float[3];	
	}
	
	/**
	 * Constructor.
	 * 
	 * @param type : Bounding type.
	 * @param id : Bounding volume ID.
	 * @param x : X position value.
	 * @param y : Y position value.
	 * @param z : Z position value.
	 */
	public BSegment(int type, String id, float x, float y, float z) {
		/* Call Bounding constructor. */
		super(type, id);
		
		/* Fill fields. */
		startPointB = new float[] { x, y, z, 1.0f };
		finalPointB = new float[] { x, y, z, 1.0f };
		
		/* Work fields. */
		temp1 = new float[3];
		temp2 = new float[3];	
	}
	
	/**
	 * Bounding volume update, invoked during pass1. <br>
	 * BSegment override this function to update segment second point.
	 * 
	 * @param mvMatrix : ModelView matrix.
	 * @param scaleFactors : Scale factors.
	 * 
	 */
	@Override
	public void update(float mvMatrix[], float[] scaleFactors)	{
		super.update(mvMatrix);
		// finalPointB is always recomputed from startPointB, so successive updates do not
		// accumulate.
		Matrix.multiplyMV(finalPointB, 0, mvMatrix, 0, startPointB, 0);
	}
	
	/**
	 * Works out intersection between the segment and another volume.
	 */
	public final boolean intersect(BoundingVolume bv) {
		/* Intersection tag. */
		boolean intersect = false;
		/* Test with the other volume. */
		if (bv instanceof BSphere) {
			// The segment is A + u*(B - A) with u in [0,1]. temp1 = B - A and temp2 = A - C, where
			// C is the sphere center.
			temp1[0] = finalPointB[0] - finalPosition[0];
			temp1[1] = finalPointB[1] - finalPosition[1];
			temp1[2] = finalPointB[2] - finalPosition[2];
			temp2[0] = finalPosition[0] - bv.finalPosition[0];
			temp2[1] = finalPosition[1] - bv.finalPosition[1];
			temp2[2] = finalPosition[2] - bv.finalPosition[2];
			float a = temp1[0] * temp1[0] + temp1[1] * temp1[1] + temp1[2] * temp1[2];
			float b = 2.0f * (temp1[0] * temp2[0] + temp1[1] * temp2[1] + temp1[2] * temp2[2]);			
			// delta first holds |A - C|^2, expanded, so c = |A - C|^2 - r^2. It is then reused as
			// the discriminant.
			float delta = bv.finalPosition[0] * bv.finalPosition[0] + bv.finalPosition[1] * bv.finalPosition[1] + bv.finalPosition[2] * bv.finalPosition[2] + 
						  finalPosition[0] * finalPosition[0] + finalPosition[1] * finalPosition[1] + finalPosition[2] * finalPosition[2] - 
						  2.0f * (bv.finalPosition[0] * finalPosition[0] + bv.finalPosition[1] * finalPosition[1] + bv.finalPosition[2] * finalPosition[2]);
			float c = delta - ((BSphere)bv).ray * ((BSphere)bv).ray;
			delta = b * b - 4.0f * a * c;			
			// A negative discriminant means even the infinite line misses. A zero-length segment
			// (a == 0) also yields false.
			if (delta < 0.0f)
				intersect = false;
			else if (a != 0) {
				/* Intersection is possible. */
				float u;
				delta = FloatMath.sqrt(delta);
				// Example: A (-2,0,0), B (2,0,0), C at origin, radius 1: a = 16, b = -16, c = 3,
				// delta = 64, roots 0.75 and 0.25, so there is a hit.
				a = 2.0f * a;
				u = (- b + delta) / a;
				float u2 = (- b - delta) / a;
				// A miss only when both roots lie on the same side outside [0,1]. A segment
				// entirely inside the sphere (u2 < 0, u > 1) counts as a hit. Other volume types
				// always yield false.
				intersect = (u < 0.0f && u2 < 0.0f) || (u > 1.0f && u2 > 1.0f) ?  false : true;
			}

		}
		
		/* Return the intersection tag. */
		return intersect;
	}
	
	/* Accessors. */
	
	public final float[] getPointB() {
		return finalPointB;
	}
	
	/**
	 * Writes both copies, so the point takes effect at once. The next update reapplies the matrix
	 * to it.
	 */
	public final void setPointB(float pointB[]) {
		startPointB[0] = finalPointB[0] = pointB[0];
		startPointB[1] = finalPointB[1] = pointB[1];
		startPointB[2] = finalPointB[2] = pointB[2];
	}
}
