package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.transform.Scale;

/**
 * The AABB (Axis Aligned Bounding Box) class
 * The AABB is a box in the scene with a width, height, and depth (x, y and z extents)
 */
public final class BBox extends BQuad {
	
	/**
	 * As defined in serializable interface
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Extents are half-sizes: the box spans finalPosition ± extent on each axis, so the default
	 * 0.5 gives a box 1 unit wide.
	 */
	public float startZExtent;
	public float zExtent;
	
	public BBox() {
		super();
		this.startZExtent = 0.5F;
		this.zExtent = 0.5F;
		this.boundGeom = BoundingVolume.boxGeom;
	}
	
	public BBox(int type, String id, float xExtent, float yExtent, float zExtent) {
		super(type, id, xExtent, yExtent);
		this.startZExtent = zExtent;
		this.zExtent = zExtent;
		this.boundGeom = BoundingVolume.boxGeom;
		// Only this constructor sets the Scale transformation; the no-argument one leaves
		// transformations[0] as the base class set it.
		this.transformations[0] = new Scale(true, this.xExtent, this.yExtent, this.zExtent);
	}
	
	/**
	 * Calculate the final position and scaling for this node
	 * @param modelViewMatrix The ModelView Matrix
	 * @param scaleFactors Scale factors in x, y, z
	 */
	@Override
	public final void update(float[] modelViewMatrix, float[] scaleFactors) {
		// Unlike BQuad.update, this transforms startPosition itself instead of calling the base
		// update(modelViewMatrix).
		Matrix.multiplyMV(this.finalPosition, 0, modelViewMatrix, 0, this.startPosition, 0);
		// A negative (mirroring) scale would make an extent negative and swap min and max. The fix
		// is written back into the caller's array, so -2 becomes 2 there too.
		if (scaleFactors[0] < 0) {
			scaleFactors[0] = Math.abs(scaleFactors[0]);
		}
		if (scaleFactors[1] < 0) {
			scaleFactors[1] = Math.abs(scaleFactors[1]);
		}
		if (scaleFactors[2] < 0) {
			scaleFactors[2] = Math.abs(scaleFactors[2]);
		}
		// Extents are rebuilt from the start values each time, so scaling never compounds. For
		// example, 0.5 at scale 3 gives 1.5.
		this.xExtent = this.startXExtent * scaleFactors[0];
		this.yExtent = this.startYExtent * scaleFactors[1];
		this.zExtent = this.startZExtent * scaleFactors[2];
	}
	
	/**
	 * Checks to see if an intersection between two bounding volumes has occurred
	 * @param bv Other bounding volume to check
	 * @return TRUE if an intersection occurred, FALSE otherwise
	 */
	@Override
	public final boolean intersect(BoundingVolume bv) {
		boolean intersected = false;
		// The sphere centre is clamped to the box on each axis, and the squared gaps are summed.
		// An axis where the centre is inside adds 0. For example, box at 0 with extent 1 and
		// sphere at x=3 with radius 2.5 gives a gap of 2: 4 <= 6.25, so they hit.
		if (bv instanceof BSphere) {
			BSphere tempSphere = (BSphere) bv;
			float xyzDistance = 0;
			final float minX = this.finalPosition[0]-this.xExtent;
			final float maxX = this.finalPosition[0]+this.xExtent;
			if (tempSphere.finalPosition[0] < minX) {
				final float tempDistance = minX-tempSphere.finalPosition[0];
				xyzDistance += tempDistance*tempDistance;
			} else if (tempSphere.finalPosition[0] > maxX) {
				final float tempDistance = tempSphere.finalPosition[0]-maxX;
				xyzDistance += tempDistance*tempDistance;
			}
			final float minY = this.finalPosition[1]-this.yExtent;
			final float maxY = this.finalPosition[1]+this.yExtent;
			if (tempSphere.finalPosition[1] < minY) {
				final float tempDistance = minY-tempSphere.finalPosition[1];
				xyzDistance += tempDistance*tempDistance;
			} else if (tempSphere.finalPosition[1] > maxY) {
				final double tempDistance = tempSphere.finalPosition[1]-maxY;
				xyzDistance += tempDistance*tempDistance;
			}
			final float minZ = this.finalPosition[2]-this.zExtent;
			final float maxZ = this.finalPosition[2]+this.zExtent;
			if (tempSphere.finalPosition[2] < minZ) {
				final float tempDistance = minZ-tempSphere.finalPosition[2];
				xyzDistance += tempDistance*tempDistance;
			} else if (tempSphere.finalPosition[2] > maxZ) {
				final float tempDistance = tempSphere.finalPosition[2]-maxZ;
				xyzDistance += tempDistance*tempDistance;
			}
			if (xyzDistance <= tempSphere.ray*tempSphere.ray) {
				intersected = true;
			}
		} else if (bv instanceof BBox) {
			BBox tempBox = (BBox) bv;
			//Separating axis theorem - if there is a separating axis between the two bounding boxes on the x, y or z axis, then no collision occurred
			if (this.finalPosition[0]+this.xExtent < tempBox.finalPosition[0]-tempBox.xExtent || this.finalPosition[0]-this.xExtent > tempBox.finalPosition[0]+tempBox.xExtent) {
				return intersected;
			} else if (this.finalPosition[1]+this.yExtent < tempBox.finalPosition[1]-tempBox.yExtent || this.finalPosition[1]-this.yExtent > tempBox.finalPosition[1]+tempBox.yExtent) {
				return intersected;
			} else if (this.finalPosition[2]+this.zExtent < tempBox.finalPosition[2]-tempBox.zExtent || this.finalPosition[2]-this.zExtent > tempBox.finalPosition[2]+tempBox.zExtent) {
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
	 * Check if this box lies completely within another box
	 * @param box AABB to check against
	 * @return True if it is completely within the other AABB, false otherwise
	 */
	public final boolean isContainedBy(BBox box) {
		// Bounds are inclusive, so two equal boxes each contain the other.
		boolean status =
			this.finalPosition[0]+this.xExtent <= box.finalPosition[0]+box.xExtent &&
			this.finalPosition[0]-this.xExtent >= box.finalPosition[0]-box.xExtent &&
			this.finalPosition[1]+this.yExtent <= box.finalPosition[1]+box.yExtent &&
			this.finalPosition[1]-this.yExtent >= box.finalPosition[1]-box.yExtent &&
			this.finalPosition[2]+this.zExtent <= box.finalPosition[2]+box.zExtent &&
			this.finalPosition[2]-this.zExtent >= box.finalPosition[2]-box.zExtent;
		return status;		
	}
	
	public final float getZExtent() {
		return this.zExtent;
	}
	
	public final float getStartZExtent() {
		return this.startZExtent;
	}
}
