package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;
import android.util.FloatMath;

import com.obsator.droidengine.utility.Vector3D;

/**
 * Bounding volume for ray collision detection.
 * 
 */
public class BRay extends BoundingVolume {
	/**
	 * Predefined directions are selected by these codes in the BRay(int) constructor.
	 */
	private static final long serialVersionUID = 1L;

	/* Predefined ray direction */
	public static final int RIGHT_DIR = 0;	
	public static final int LEFT_DIR = 1;	
	public static final int UP_DIR = 2;	
	public static final int DOWN_DIR = 3;	
	public static final int FORWARD_DIR = 4;	
	public static final int BACKWARD_DIR = 5;
	
	/* Tolerance for the parallel ray test */
	private static final float EPSILON = 0.000001f;
		
	/* Fields */
	protected Vector3D direction;
	/* The direction after the node's transformations, which intersect reads. */
	protected Vector3D finalDirection = new Vector3D(0);
	protected Vector3D p = new Vector3D(0);	
	
	/* Intersection fields */
	protected Vector3D v0;
	protected Vector3D v1;
	protected Vector3D v2;
	protected Vector3D edge1;
	protected Vector3D edge2;
	protected Vector3D tVec;
	protected Vector3D pVec;
	protected Vector3D qVec;
	protected Vector3D rayOrigin;
	
	/* Support: the direction in 0 to 3, its transformed value in 4 to 7. */
	private float[] temp = new float[8];

	/**
	 * Creates a semi-line with a predefined direction: RIGHT_DIR, LEFT_DIR, etc.
	 * 
	 * @param rayDir : Predefined direction (RIGHT_DIR, LEFT_DIR, etc.).
	 */
	public BRay(int rayDir) {
		/* Call Bounding constructor. */
		super();
		
		/* Ray direction. */
		switch (rayDir) {
			case RIGHT_DIR:
				direction = new Vector3D(0);
				break;
			case LEFT_DIR:
				direction = new Vector3D(0);
				// Same vector as RIGHT_DIR, negated.
				direction.mult(-1.0f);
				break;
			case UP_DIR:
				direction = new Vector3D(1);
				break;
			case DOWN_DIR:
				direction = new Vector3D(1);
				direction.mult(-1.0f);
				break;
			case FORWARD_DIR:
				// Forward is the negated axis-2 vector and backward is the plain one, so the two
				// are opposite.
				direction = new Vector3D(2);
				direction.mult(-1.0f);
				break;
			case BACKWARD_DIR:
				direction = new Vector3D(2);
				break;
		}
		setDirection(direction);
		
		/* Work fields. */
		v0 = new Vector3D(0);
		v1 = new Vector3D(0);
		v2 = new Vector3D(0);
		edge1 = new Vector3D(0);
		edge2 = new Vector3D(0);
		tVec = new Vector3D(0);
		pVec = new Vector3D(0);
		qVec = new Vector3D(0);
		rayOrigin = new Vector3D(0);
	}
	
	/**
	 * Creates a semi-line with a user-defined direction.
	 * 
	 * @param direction : User-defined ray direction.
	 */
	public BRay(int boundType, String id, Vector3D direction) {
		/* Call Bounding constructor. */
		super(boundType, id);
		
		/* Ray direction. */
		setDirection(direction);
		
		/* Work fields. */
		v0 = new Vector3D(0);
		v1 = new Vector3D(0);
		v2 = new Vector3D(0);
		edge1 = new Vector3D(0);
		edge2 = new Vector3D(0);
		tVec = new Vector3D(0);
		pVec = new Vector3D(0);
		qVec = new Vector3D(0);
		rayOrigin = new Vector3D(0);
	}
	
	/**
	 * Bounding volume update, invoked during pass1. <br>
	 * BRay override this function to transform its direction
	 * by the ModelView matrix.
	 * 
	 * @param mvMatrix : ModelView matrix.
	 * @param scaleFactors : Scale factors.
	 * 
	 */
	@Override
	public void update(float mvMatrix[], float[] scaleFactors) {
		super.update(mvMatrix);
		// temp[3] is never written and stays 0, so multiplyMV applies rotation and scale but no
		// translation, as a direction needs. The direction itself is kept, as startPosition is.
		float[] xyz = direction.getXYZ();
		this.temp[0] = xyz[0];
		this.temp[1] = xyz[1];
		this.temp[2] = xyz[2];
		Matrix.multiplyMV(this.temp, 4, mvMatrix, 0, this.temp, 0);		
		finalDirection.setXYZ(this.temp[4], this.temp[5], this.temp[6]);
	}
	
	/**
	 * Works out intersection between the ray and another volume.
	 */
	public final boolean intersect(BoundingVolume bVolume) {
		/* Return value. */
		boolean intersect = false;
		
		/* Test with the other volume. */
		if (bVolume instanceof BSphere) {
			// p is the vector from the sphere center to the ray origin.
			p.setXYZ(finalPosition[0] - bVolume.finalPosition[0], 
					finalPosition[1] - bVolume.finalPosition[1], 
					finalPosition[2] - bVolume.finalPosition[2]);
			float b = - p.dot(finalDirection);
			// Solving |p + t*d|^2 = r^2 gives t = b +/- sqrt(det). This holds only if direction
			// has unit length. Example: origin (0,0,-5), center (0,0,0), radius 1, d (0,0,1): b =
			// 5, det = 25 - 25 + 1 = 1, so t = 4 or 6.
			float det = b * b - p.dot(p) + ((BSphere)bVolume).ray * ((BSphere)bVolume).ray;
			if (det < 0)
				intersect = false;
			else {
				det = FloatMath.sqrt(det);
				float t1 = b - det;
				// A negative near root means the origin is inside the sphere, so the far root
				// decides. If both roots are negative, the sphere lies behind the origin.
				if(t1 < 0)
				    t1 = b + det;
				intersect = (t1 < 0) ? false : true;
			}
		}
		else if (bVolume instanceof BTriangle) {
					
			// This branch runs the Moller-Trumbore ray/triangle test on the transformed vertices
			// p0, p1, p2.
			BTriangle triangle = (BTriangle)bVolume;
			/* Fill vertices vectors. */
			v0.setXYZ(triangle.p0[0], triangle.p0[1], triangle.p0[2]);
			v1.setXYZ(triangle.p1[0], triangle.p1[1], triangle.p1[2]);
			v2.setXYZ(triangle.p2[0], triangle.p2[1], triangle.p2[2]);
			
			/* Origin of ray vector. */
			rayOrigin.setXYZ(this.finalPosition[0], this.finalPosition[1], this.finalPosition[2]);
			
			/* Find vectors for two edges sharing vertex0. */
			v1.getSubVector(edge1, v0);
			v2.getSubVector(edge2, v0);
				
			/* Begin calculating determinant - also used to calculate U parameter. */
			finalDirection.cross(pVec, edge2);
				
			/* If determinant is near zero, ray lies in plane of triangle. */
			float det = edge1.dot(pVec);
					
			/* Ray is parallel with triangle. */
			if (det > - EPSILON && det < EPSILON)
				intersect = false;
			else {
				/* Inverse of the determinant. */
				float invDet = 1.0f / det;				
					
				/* Calculate distance from vertex0 to ray origin. */
				rayOrigin.getSubVector(tVec, v0);
				/* Calculate U parameter and test bound. */
				float u = tVec.dot(pVec) * invDet;
				// u is the barycentric weight along edge1. Values outside [0,1] put the crossing
				// point outside the triangle.
				if (u < 0.0 || u > 1.0)
					intersect = false;
				else {
					/* Prepare to test V parameter. */
					tVec.cross(qVec, edge1);
					/* Calculate V parameter and test bound. */
					float v = finalDirection.dot(qVec) * invDet;
					// The bounds are inclusive, so a ray through an edge or a vertex counts as a
					// hit. Other volume types always yield false.
					if (v < 0.0f || u + v > 1.0f)
						intersect = false;
					else {						
						/* Set the interaction value. */
						// A semi-line meets only what lies ahead of its origin.
						intersect = edge2.dot(qVec) * invDet >= 0.0f;
					}
				}
			}
		}
		
		/* Return intersection value. */
		return intersect;
	}
		
	/**
	 * Returns the live vector, so changes made by the caller affect this ray.
	 */
	public final Vector3D getDirection() {
		return direction;
	}
	
	/**
	 * Also the tested direction until the next update, for a ray placed by hand as PickerRay's is.
	 */
	public final void setDirection(Vector3D direction) {
		this.direction = direction;
		finalDirection.setXYZ(direction.getX(), direction.getY(), direction.getZ());
	}
}
