package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.transform.Transformation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Base of the bounding volumes. A volume of type 0 is a collider, which CollisionTask tests
 * against the scene; a volume of type 1 is collidable, what colliders hit. startPosition is the
 * volume's centre in its node's space, finalPosition the same point after the node's
 * transformations.
 */
public abstract class BoundingVolume implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int COLLIDER = 0;
	public static final int COLLIDABLE = 1;

	/* Geometries that draw the volumes in debug mode, shared by all volumes of a kind. */
	protected static Geom sphereGeom;
	protected static Geom quadGeom;
	protected static Geom boxGeom;

	protected int type;
	protected String name;
	protected HashMap<String, String> tags = new HashMap<String, String>();
	protected float[] startPosition = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
	public float[] finalPosition = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
	/* Transformations of boundGeom when the volume is drawn: [0] sizes it. */
	protected Transformation[] transformations = new Transformation[1];
	protected Geom boundGeom;
	/* How the volume shows in debug mode (0 as the debug mode says), and whether it is selected. */
	protected int showMode;
	protected boolean selected;

	public BoundingVolume() {
		this(COLLIDABLE, "");
	}

	public BoundingVolume(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public static final void createDefaultBoundingGeoms() {
		sphereGeom = new Sphere("bounding-sphere", 1.0f, false);
		quadGeom = new Quad("bounding-quad", 1.0f, 1.0f);
		boxGeom = quadGeom;
	}

	/**
	 * Moves the volume's centre by the node's modelview matrix.
	 */
	public void update(float[] mvMatrix) {
		Matrix.multiplyMV(finalPosition, 0, mvMatrix, 0, startPosition, 0);
	}

	/**
	 * Moves the volume and sizes it by the node's scale; volumes that have a size override it.
	 */
	public void update(float[] mvMatrix, float[] scaleFactors) {
		update(mvMatrix);
	}

	public abstract boolean intersect(BoundingVolume bv);

	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final Geom getBoundGeom() {
		return boundGeom;
	}

	public final Transformation[] getTransformations() {
		return transformations;
	}

	public final void setTag(String tag, String value) {
		tags.put(tag, value);
	}

	public final boolean hasTag(String tag) {
		return tags.containsKey(tag);
	}

	public final String getTagValue(String tag) {
		return tags.get(tag);
	}

	public final Set<String> getTags() {
		return tags.keySet();
	}

	public final int getShowMode() {
		return showMode;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final float[] getLocalTranslation() {
		return startPosition;
	}
}
