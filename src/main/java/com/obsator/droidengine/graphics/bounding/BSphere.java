package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.utility.Point3D;

/**
 * Bounding volume for spherical shapes. 
 * 
 */
public final class BSphere extends BoundingVolume {
	private static final long serialVersionUID = 1L;
	
	/* Fields */
	public float ray 		= 1.0f;
	/**
	 * startRay is the base value. update always recomputes ray from it.
	 */
	public float startRay 	= 1.0f;
	
	/** 
	 * Base constructor. 
	 */
	public BSphere() {
		// No Scale is set here. resize creates one when transformations[0] is null.
		boundGeom = sphereGeom;
	}
	
	/**
	 * Constructor.
	 */
	public BSphere(float ray) {
		/* Fill fields. */
		this.ray = ray;
		this.startRay = ray;		
		
		/* Bounding geometry. */
		boundGeom = sphereGeom;
		
		/* Initialize creation matrix. */
		transformations[0] = new Scale(true, this.ray, this.ray, this.ray);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param type : Bounding type.
	 * @param id : Bounding volume ID.
	 * @param ray : Sphere ray.
	 */
	public BSphere(int type, String id, float ray) {
		/* Call Bounding constructor. */
		super(type, id);
		
		/* Fill fields. */
		this.ray = ray;
		this.startRay = ray;		
		
		/* Bounding geometry. */
		boundGeom = sphereGeom;
		
		/* Initialize creation matrix. */
		transformations[0] = new Scale(true, this.ray, this.ray, this.ray);
	}
		
	/**
	 * Resize the sphere ray.
	 * 
	 * @param newDistance : New center-to-border distance.
	 */
	public final void resize(float newDistance)
	{
		/* Correct null or negative ray values. */
		if (this.ray <= 0.0f)
			this.ray = 0.1f;

		/* Resize the ray only if it differs from the actual one. */
		if (newDistance != this.ray)
		{
			/* Calculate the new scale factor. */
			float distanceInc = newDistance / this.startRay;
			// The factor is relative to startRay, not to ray. Example: startRay 2, newDistance 3
			// gives 1.5. ray itself changes here only through the clamp above.
			if (transformations[0] != null)
				((Scale)transformations[0]).setScale(distanceInc, distanceInc, distanceInc);
			else
				transformations[0] = new Scale(true, distanceInc, distanceInc, distanceInc);
		}
	}
	
	/**
	 * Bounding volume update, invoked during pass1. <br>
	 * BSphere override this function to re-size its geometric parameter
	 * (center-to-border distance).
	 * 
	 * @param mvMatrix : ModelView matrix.
	 * @param scaleFactors : Scale factors.
	 * 
	 */
	public final void update(float mvMatrix[], float[] scaleFactors) {
		super.update(mvMatrix);
		/* Resize the bounding volume. */
		if (scaleFactors[0] < 0)
			scaleFactors[0] = Math.abs(scaleFactors[0]);
		// Only the X scale is used, and a negative one is made positive in the caller's array.
		// Example: startRay 2, scale -3 gives ray 6.
		this.ray = this.startRay * scaleFactors[0];
	}
	
	/**
	 * Works out intersection between the sphere and another volume.
	 */
	public final boolean intersect(BoundingVolume bv) {
		
		/* Return value. */
		boolean intersect = false;
		
		/* Test with the other volume. */
		/* Works out the distance between centers. */
		if (bv instanceof BSphere) {
			// The comparison is strict, so spheres that only touch do not intersect.
			float distance = Point3D.getDistanceFrom(finalPosition, bv.finalPosition);
			/* Test if the two spheres intersect. */
			intersect = distance < this.ray + ((BSphere)bv).ray ? true : false;
		}
		else if (bv instanceof BBox) {	
			// The per-axis offsets from the center to the box (center +/- extent) give the squared
			// distance to the nearest box point. A center inside the box gives 0.
			float sqDist = 0.0f;
			/* Cast object and initialize the bounding box center. */
			BBox aabb = (BBox)bv;			
			float mv = 0.0f;			
			/* Calculate the square distance. */						
			/* X-axis. */
			float cxMin = aabb.finalPosition[0] - aabb.xExtent;
			float cxMax = aabb.finalPosition[0] + aabb.xExtent;
			if (finalPosition[0] < cxMin) {
				mv = cxMin - finalPosition[0];
				sqDist += mv * mv;
			}
			else if (finalPosition[0] > cxMax) {
				mv = finalPosition[0] - cxMax;
				sqDist += mv * mv;
			}
			/* Y-axis. */
			float cyMin = aabb.finalPosition[1] - aabb.yExtent;
			float cyMax = aabb.finalPosition[1] + aabb.yExtent;
			if (finalPosition[1] < cyMin) {
				mv = cyMin - finalPosition[1];
				sqDist += mv * mv;
			}
			else if (finalPosition[1] > cyMax) {
				mv = finalPosition[1] - cyMax;
				sqDist += mv * mv;
			}
			/* Z-axis. */
			float czMin = aabb.finalPosition[2] - aabb.zExtent;
			float czMax = aabb.finalPosition[2] + aabb.zExtent;
			if (finalPosition[2] < czMin) {
				mv = czMin - finalPosition[2];
				sqDist += mv * mv;
			}
			else if (finalPosition[2] > czMax) {
				mv = finalPosition[2] - czMax;
				sqDist += mv * mv;
			}
			
			/* Check the intersection. */
			intersect = sqDist <= this.ray * this.ray ? true : false;
			
		}
		else if (bv instanceof BQuad) {	
			// Same test as the box, but only X and Y are checked. A sphere at any Z over the
			// quad's area hits.
			float sqDist = 0.0f;
			/* Cast object. */
			BQuad rect = (BQuad)bv;			
			float mv = 0.0f;			
			/* Calculate the square distance. */						
			/* X-axis. */
			float cxMin = rect.finalPosition[0] - rect.xExtent;
			float cxMax = rect.finalPosition[0] + rect.xExtent;
			if (finalPosition[0] < cxMin) {
				mv = cxMin - finalPosition[0];
				sqDist += mv * mv;
			}
			else if (finalPosition[0] > cxMax) {
				mv = finalPosition[0] - cxMax;
				sqDist += mv * mv;
			}
			/* Y-axis. */
			float cyMin = rect.finalPosition[1] - rect.yExtent;
			float cyMax = rect.finalPosition[1] + rect.yExtent;
			if (finalPosition[1] < cyMin) {
				mv = cyMin - finalPosition[1];
				sqDist += mv * mv;
			}
			else if (finalPosition[1] > cyMax) {
				mv = finalPosition[1] - cyMax;
				sqDist += mv * mv;
			}
			/* A quad has no Z-axis test. */
			
			/* Check the intersection. */
			intersect = sqDist <= this.ray * this.ray ? true : false;
		}
		else if (bv instanceof BTriangle || bv instanceof BSegment || bv instanceof BPoint) {
			// These types implement the sphere test themselves. They must not delegate back for a
			// BSphere, or the calls recurse without end. Other types yield false.
			intersect = bv.intersect(this);
		}
			
		/* Return the intersection tag. */
		return intersect;
	}
	
	/* Accessors. */
	public final float getRay() {
		return ray;
	}


	
	/**
	 * Returns the starting ray value.
	 * 
	 * @return The sphere starting ray.
	 */
	public final float getStartRay() {
		return startRay;
	}
	
}
