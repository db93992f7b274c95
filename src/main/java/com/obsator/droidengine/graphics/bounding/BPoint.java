package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Vector3D;

/**
 * The single point bounding volume
 */
public class BPoint extends BoundingVolume {
	
	/**
	 * As defined by serializable interface
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new point bounding volume
	 * @param type The type of bounding volume
	 * @param id Label identifying the bounding volume
	 */
	public BPoint(int type, String id) {
		super(type, id);
	}
	
	/** See BoundingVolume.intersect **/
	@Override
	public boolean intersect(BoundingVolume bv) {
		// Every branch overwrites this. Types other than triangle and sphere give false.
		boolean intersected = true;
		if (bv instanceof BTriangle) {
			BTriangle tempTri = (BTriangle) bv;
			// The point is inside when, for each edge, it lies on the same side as the opposite
			// vertex.
			if (!sameSide(this.finalPosition,tempTri.p0,tempTri.p1,tempTri.p2) || !sameSide(this.finalPosition,tempTri.p1,tempTri.p0,tempTri.p2) || !sameSide(this.finalPosition,tempTri.p2,tempTri.p0,tempTri.p1)) {
				return false;
			}
		} else if (bv instanceof BSphere) {
			BSphere tempSphere = (BSphere) bv;
			// Squared distance against squared radius avoids a square root; a point exactly on the
			// surface counts as inside.
			float distance = Point3D.getDistanceSquaredFrom(bv.finalPosition, this.finalPosition);
			if (distance <= tempSphere.ray*tempSphere.ray) {
				intersected = true;
			} else {
				intersected = false;
			}
		} else {
			intersected = false;
		}
		return intersected;
	}
	
	/**
	 * Temporary variables stored as class members to avoid constructors during the game loop
	 */
	private Vector3D temp1 = new Vector3D(0);
	/**
	 * These scratch vectors are shared per instance, so concurrent sameSide calls on one BPoint
	 * would overwrite each other.
	 */
	private Vector3D temp2 = new Vector3D(0);
	private Vector3D temp3 = new Vector3D(0);
	private Vector3D temp4 = new Vector3D(0);
	
	/**
	 * Check if a point is on the same side of a plane as another point
	 * @param p1 Point1
	 * @param p2 Point2
	 * @param a Plane-point1
	 * @param b Plane-point2
	 * @return TRUE if on same side, FALSE otherwise
	 */
	public boolean sameSide(float[] p1, float[] p2, float[] a, float[] b) {
		this.temp1.setXYZ(b[0]-a[0], b[1]-a[1], b[2]-a[2]);
		this.temp2.setXYZ(p1[0]-a[0], p1[1]-a[1], p1[2]-a[2]);
		this.temp1.cross(this.temp3, this.temp2);
		this.temp2.setXYZ(p2[0]-a[0], p2[1]-a[1], p2[2]-a[2]);
		this.temp1.cross(this.temp4, this.temp2);
		// A zero dot, from a point on the line ab or a degenerate edge, counts as the same side,
		// so points on a triangle edge pass.
		return (this.temp3.dot(this.temp4) >= 0);
	}
}
