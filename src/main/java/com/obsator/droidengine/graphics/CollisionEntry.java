package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.util.ArrayList;


/**
 * Collision Entry
 */
public final class CollisionEntry {

    //Reference to node from
    protected Node from;
    //Reference to node into
    protected Node into;
    //Bounding volume from
    protected BoundingVolume boundFrom;
    //Bounds array into
    protected ArrayList<BoundingVolume> boundsInto;
    //To manage re-pooling
    protected boolean isFree;

    /**
     * Default constr
     * @param from From
     * @param into Into
     * @param boundFrom Bound from
     * @param boundsInto Bounds into
     */
    public CollisionEntry(Node from, Node into, BoundingVolume boundFrom, ArrayList<BoundingVolume> boundsInto) {
        this.from = from;
        this.into = into;
        this.boundFrom = boundFrom;

        // A null list is replaced by an empty one, so boundsInto is never null and add or clear
        // need no check.
        if (boundsInto != null) {
            this.boundsInto = boundsInto;
        }
        else {
            this.boundsInto = new ArrayList<BoundingVolume>();
        }
        //New entry are good
        this.isFree = true;
    }

    public CollisionEntry(Node from, Node into, BoundingVolume boundFrom) {
        this.from = from;
        this.into = into;
        this.boundFrom = boundFrom;
        this.boundsInto = new ArrayList<BoundingVolume>();
        this.isFree = true;
    }

    /**
     * Pool constructor: no nodes, an empty list and isFree true, so it is ready to be claimed by
     * CollisionTask.
     */
    public CollisionEntry() {
        this.from = null;
        this.into = null;
        this.boundFrom = null;
        this.boundsInto = new ArrayList<BoundingVolume>();
        this.isFree = true;
    }

    protected final void setFrom(Node from) {
        this.from = from;
    }

    public final Node getFrom() {
        return this.from;
    }

    protected final void setInto(Node into) {
        this.into = into;
    }

    public final Node getInto() {
        return this.into;
    }

    protected final void setBoundFrom(BoundingVolume bf) {
        this.boundFrom = bf;
    }

    public final BoundingVolume getBoundFrom() {
        return this.boundFrom;
    }

    protected final void setBoundsInto(ArrayList<BoundingVolume> bi) {
        // Null is ignored and the current list is kept.
        if (bi != null) {
            this.boundsInto = bi;
        }
    }

    public final ArrayList<BoundingVolume> getBoundsInto() {
        return this.boundsInto;
    }

    protected final void addBoundInto(BoundingVolume bound) {
        // Null bounds are dropped, so the list holds only real hits.
        if (bound != null) this.boundsInto.add(bound);
    }

    /**
     * The list object is emptied rather than replaced, so it is reused while the entry sits in the
     * pool.
     */
    protected final void clear() {
        this.from = null;
        this.into = null;
        this.boundFrom = null;
        this.boundsInto.clear();
        //Entry free to be repooled in the list of available entry
        this.isFree = true;
    }
}
