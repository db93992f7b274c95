package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

/**
 * Bounding volume for triangle collision detection.
 * 
 */
public class BTriangle extends BoundingVolume {
	private static final long serialVersionUID = 1L;

	/* Fields */
	protected BPoint sphereCenter;
	protected BSegment p0p1;
	protected BSegment p1p2;
	protected BSegment p2p0;
	public float[] p0, p1, p2;
	/**
	 * start* hold the untransformed vertices with w = 1. p0, p1, p2 hold them after update.
	 */
	private float[] startP0, startP1, startP2;
	
	/**
	 * Constructor.
	 * 
	 * @param type : Bounding type.
	 * @param id : Bounding volume ID.
	 * @param pos0 : P0 vertex.
	 * @param pos1 : P1 vertex.
	 * @param pos2 : P2 vertex.
	 */
	public BTriangle(int type, String id, float[] pos0, float[] pos1, float[] pos2) {
		/* Call Bounding constructor. */
		super(type, id);
		
		/* Fill start fields. */
		startP0 = new float[] { pos0[0], pos0[1], pos0[2], 1.0f };
		startP1 = new float[] { pos1[0], pos1[1], pos1[2], 1.0f };
		startP2 = new float[] { pos2[0], pos2[1], pos2[2], 1.0f };
		
		/* Fill "final" fields. */
		p0 = new float[] { pos0[0], pos0[1], pos0[2], 1.0f };
		p1 = new float[] { pos1[0], pos1[1], pos1[2], 1.0f };
		p2 = new float[] { pos2[0], pos2[1], pos2[2], 1.0f };
			
		/* Initialize inner fields. */
		p0p1 = new BSegment(COLLIDER, "none", p1);
		// Edges run p0->p1, p1->p2, p2->p0. Their start points are written directly because the
		// segments never get update calls of their own.
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		p1p2 = new BSegment(COLLIDER, "none",  p2);
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p2p0 = new BSegment(-1, "none", p0);
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		// Reused in intersect to hold the sphere center, so no object is created per test.
		sphereCenter = new BPoint(-1, "none");
	}
	
	/**
	 * Bounding volume update, invoked during pass1. <br>
	 * BTriangle override this function to update its geometric parameters
	 * (position of the 3-vertices).
	 * 
	 * @param mvMatrix : ModelView matrix.
	 * @param scaleFactors : Scale factors.
	 * 
	 */
	@Override
	public void update(float mvMatrix[], float[] scaleFactors)	{
		super.update(mvMatrix);
		// Vertices are always rebuilt from the start values, so updates do not accumulate.
		Matrix.multiplyMV(p0, 0, mvMatrix, 0, startP0, 0);
		Matrix.multiplyMV(p1, 0, mvMatrix, 0, startP1, 0);
		Matrix.multiplyMV(p2, 0, mvMatrix, 0, startP2, 0);

		/* Update sides positions and directions. */
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		p0p1.finalPointB[0] = p1[0];
		p0p1.finalPointB[1] = p1[1];
		p0p1.finalPointB[2] = p1[2];
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.finalPointB[0] = p2[0];
		p1p2.finalPointB[1] = p2[1];
		p1p2.finalPointB[2] = p2[2];
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.finalPointB[0] = p0[0];
		p2p0.finalPointB[1] = p0[1];
		p2p0.finalPointB[2] = p0[2];		
	}
	
	/**
	 * Works out intersection between the triangle and another volume.
	 * 
	 * @param bv : Bounding volume to check the intersection with.
	 */
	public boolean intersect(BoundingVolume bv) {
		/* Intersection tag. */
		boolean intersect = false;
		/* Intersection method depends on the other volume. */
		if (bv instanceof BSphere) {
			// A sphere touching any edge hits. Otherwise the center is tested as a point against
			// this triangle, which catches a sphere crossing only the face.
			if (p0p1.intersect(bv) || p1p2.intersect(bv) || p2p0.intersect(bv))
				intersect = true;
			else {
				sphereCenter.finalPosition[0] = bv.finalPosition[0];
				sphereCenter.finalPosition[1] = bv.finalPosition[1];
				sphereCenter.finalPosition[2] = bv.finalPosition[2];
				if (sphereCenter.intersect(this))
					intersect = true;
			}
		}
		else if (bv instanceof BPoint || bv instanceof BRay)
			intersect = bv.intersect(this);	
		
		return intersect;
	}
	
	/* Accessors. */
	public void setP0(float[] p0) {
		// Only the transformed vertex changes. The next update recomputes it from startP0.
		this.p0[0] = p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
	}
	
	public void setP1(float[] p1) {
		this.p1[0] = p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
	}
	
	public void setP2(float[] p2) {
		this.p2[0] = p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
	}
	
	/**
	 * Start values, transformed values and edges are all set together, so the new shape holds
	 * immediately and survives update.
	 */
	public void setP0P1P2(float[] p0, float[] p1, float[] p2) {	
		/* Fill start fields. */
		this.startP0[0] = p0[0];
		this.startP0[1] = p0[1];
		this.startP0[2] = p0[2];
		this.startP1[0] = p1[0];
		this.startP1[1] = p1[1];
		this.startP1[2] = p1[2];
		this.startP2[0] = p2[0];
		this.startP2[1] = p2[1];
		this.startP2[2] = p2[2];
		
		/* Fill "final" fields. */
		this.p0[0] = p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
		this.p1[0] = p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
		this.p2[0] = p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
	
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		p0p1.setPointB(p1);
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.setPointB(p2);
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.setPointB(p0);
	}
}
