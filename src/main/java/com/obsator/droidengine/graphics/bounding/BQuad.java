package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;

/**
 * Axis-aligned rectangle in x and y. Each extent is a half-size: the quad spans finalPosition ±
 * extent, and z is never tested.
 */
public class BQuad extends BoundingVolume {
	
	/**
	 * As defined by serializable interface
	 */
	private static final long serialVersionUID = 1L;
	
	public float startXExtent;
	public float startYExtent;
	public float xExtent;
	public float yExtent;

	/**
	 * Bounding quad with default x and y extents
	 */
	public BQuad() {
		super();
		this.startXExtent = 0.5F;
		this.startYExtent = 0.5F;
		this.xExtent = 0.5F;
		this.yExtent = 0.5F;
		this.boundGeom = BoundingVolume.quadGeom;
	}
	
	/**
	 * Bounding quad with x and y boundaries
	 * @param type Bounding volume type
	 * @param id Identifying string for the bounding volume
	 * @param xExtent Width
	 * @param yExtent Height
	 */
	public BQuad(int type, String id, float xExtent, float yExtent) {
		super(type, id);
		this.startXExtent = xExtent;
		this.xExtent = xExtent;
		this.startYExtent = yExtent;
		this.yExtent = yExtent;
		this.boundGeom = BoundingVolume.quadGeom;
		// A z scale of 1 leaves depth unchanged for the flat quad geometry.
		this.transformations[0] = new Scale(true, this.xExtent, this.yExtent, 1F);
	}
	
	/**
	 * Sets the final position and checks the scale factors (makes them positive if they are negative)
	 * @param modelViewMatrix The model view matrix
	 * @param scaleFactors The scaling factors
	 */
	@Override
	public void update(float[] modelViewMatrix, float[] scaleFactors) {
		// Only scaleFactors[0] and [1] are used. Negative values are made positive in the caller's
		// array, so the extents stay non-negative.
		super.update(modelViewMatrix);
		if (scaleFactors[0] < 0) {
			scaleFactors[0] = Math.abs(scaleFactors[0]);
		}
		if (scaleFactors[1] < 0) {
			scaleFactors[1] = Math.abs(scaleFactors[1]);
		}
		// The extents are rebuilt from the start values each call, so repeated updates do not
		// compound.
		this.xExtent = this.startXExtent * scaleFactors[0];
		this.yExtent = this.startYExtent * scaleFactors[1];
	}
	
	/**
	 * Checks to see if this bounding volume intersects with another bounding volume (separating axis theorem)
	 * To check for intersection with a sphere, find the closest point on the bounding quad to the center of the sphere
	 * @return TRUE if the bounding volume is overlapping another bounding volume, FALSE otherwise
	 */
	@Override
	public boolean intersect(BoundingVolume bv) {
		boolean intersected = false;
		// Only x and y are measured, so the sphere acts as a circle in the quad's plane whatever
		// its z offset.
		if (bv instanceof BSphere) {
			//Find the closest point on the quad to the center of the sphere
			float xyDistance = 0;
			final float minX = this.finalPosition[0]-this.xExtent;
			final float maxX = this.finalPosition[0]+this.xExtent;
			BSphere tempSphere = (BSphere) bv;
			if (tempSphere.finalPosition[0] < minX) {
				final float tempDistance = minX-tempSphere.finalPosition[0];
				xyDistance += tempDistance*tempDistance;
			} else if (tempSphere.finalPosition[0] > maxX) {
				final float tempDistance = tempSphere.finalPosition[0]-maxX;
				xyDistance += tempDistance*tempDistance;
			}
			final float minY = this.finalPosition[1]-this.yExtent;
			final float maxY = this.finalPosition[1]+this.yExtent;
			if (tempSphere.finalPosition[1] < minY) {
				final float tempDistance = minY-tempSphere.finalPosition[1];
				xyDistance += tempDistance*tempDistance;
			} else if (tempSphere.finalPosition[1] > maxY) {
				final double tempDistance = tempSphere.finalPosition[1]-maxY;
				xyDistance += tempDistance*tempDistance;
			}
			if (xyDistance <= tempSphere.ray*tempSphere.ray) {
				intersected = true;
			}
		} else if (bv instanceof BBox) {
			BBox tempBox = (BBox) bv;
			//Separating axis theorem - if there is a separating axis between the quad and the box on the x or y axis, then no collision occurred
			if (this.finalPosition[0]+this.xExtent < tempBox.finalPosition[0]-tempBox.xExtent || this.finalPosition[0]-this.xExtent > tempBox.finalPosition[0]+tempBox.xExtent) {
				return intersected;
			} else if (this.finalPosition[1]+this.yExtent < tempBox.finalPosition[1]-tempBox.yExtent || this.finalPosition[1]-this.yExtent > tempBox.finalPosition[1]+tempBox.yExtent) {
				return intersected;
			}
			intersected = true;
		} else if (bv instanceof BQuad) {
			BQuad tempQuad = (BQuad) bv;
			//Separating axis theorem - if there is a separating axis between the two bounding quads on the x or y axis, then no collision occurred
			if (this.finalPosition[0]+this.xExtent < tempQuad.finalPosition[0]-tempQuad.xExtent || this.finalPosition[0]-this.xExtent > tempQuad.finalPosition[0]+tempQuad.xExtent) {
				return intersected;
			} else if (this.finalPosition[1]+this.yExtent < tempQuad.finalPosition[1]-tempQuad.yExtent || this.finalPosition[1]-this.yExtent > tempQuad.finalPosition[1]+tempQuad.yExtent) {
				return intersected;
			}
			intersected = true;
		}
		return intersected;
	}
	
	/**
	 * Check if a quad is completely contained within another quad
	 * @param quad Quad to check against
	 * @return True if this quad is contained in the given quad, false otherwise
	 */
	public final boolean isContainedBy(BQuad quad) {
		// Bounds are inclusive and z is ignored, so equal quads contain each other.
		boolean status =
			this.finalPosition[0]+this.xExtent <= quad.finalPosition[0]+quad.xExtent &&
			this.finalPosition[0]-this.xExtent >= quad.finalPosition[0]-quad.xExtent &&
			this.finalPosition[1]+this.yExtent <= quad.finalPosition[1]+quad.yExtent &&
			this.finalPosition[1]-this.yExtent >= quad.finalPosition[1]-quad.yExtent;
		return status;		
	}
	
	/**
	 * Return the final x extent of this bounding quad (width)
	 * @return The final x extent of this bounding volume (width)
	 */
	public final float getXExtent() {
		// This is half the full width, because the quad spans finalPosition[0] ± xExtent.
		return this.xExtent;
	}
	
	/**
	 * Return the final y extent of this bounding quad (height)
	 * @return The final y extent of this bounding volume (height)
	 */
	public final float getYExtent() {
		return this.yExtent;
	}
	
	/**
	 * Return the starting x extent of this bounding quad (before the scale matrix gets applied)
	 * @return The starting x extent of this bounding volume
	 */
	public final float getStartXExtent() {
		return this.startXExtent;
	}
	
	/**
	 * Return the starting y extent of this bounding volume (before the scale matrix gets applied)
	 * @return The starting y extent of this bounding volume
	 */
	public final float getStartYExtent() {
		return this.startYExtent;
	}
}
