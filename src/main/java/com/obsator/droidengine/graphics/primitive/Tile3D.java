package com.obsator.droidengine.graphics.primitive;

/**
 * A tile of the 3D scene, a Geom known by its name and size.
 */
public class Tile3D extends Geom {

	private float size;

	public Tile3D(String name, float size) {
		super(name);
		this.size = size;
	}

	public final float getSize() {
		return size;
	}
}
