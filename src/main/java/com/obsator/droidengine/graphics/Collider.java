package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.io.Serializable;

/**
 * The Collider class
 *
 */
public final class Collider implements Serializable {

    /**
	 * Default serial UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The node whose own bounds this collider skips when CollisionTask walks the scene graph.
	 */
	protected Node node; //Reference to node
    protected BoundingVolume bv; //Bounding volume
    /**
     * Re-armed to true after every multi-thread pass. A worker clears it under this collider's
     * lock, so each collider is computed by one worker per pass.
     */
    protected boolean toCompute; //Boolean to worker threads

    /**
     * Constructor
     * @param n Node associated
     * @param bv Bounding volume
     */
    public Collider(Node n, BoundingVolume bv) {
        //Assign reference
        this.node = n;
        this.bv = bv;
        this.toCompute = true;
    }


    /**
     * Bind this collider to one node
     * @param n Set node
     */
    protected final void setNode(Node n) {
        this.node = n;
    }

    protected final Node getNode() {
        return this.node;
    }

    /**
     * Set the bound, only node based bounds (COLLIDER) are accepted
     * @param bv Bounding volume
     */
    protected final void setBound(BoundingVolume bv) {
    	// Bounds of any other type are ignored without error, and the current bound is kept.
    	if (bv.getType() == BoundingVolume.COLLIDER) this.bv = bv;
    }

    protected final BoundingVolume getBound() {
        return this.bv;
    }
}
