package com.obsator.droidengine.graphics.primitive;

/**
 * The Image class is a quad used to draw a very simple image, so images don't need to be created by quads
 */

public class Image extends Quad {
	/**
	 * This holds only the image ID. Nothing in this class loads or binds it.
	 */
	private int image;

	/**
	 * Creates an object that just draws an image to the screen
	 * 
	 * @param name			Name
	 * @param imgId			ID of the image to draw
	 * @param aspectRatio	The aspect ratio of the quad to draw
	 */
	public Image(String name, int imgId, float aspectRatio) {
		// The size defaults to 1 when it is not given.
		super(name, aspectRatio, 1);
		image = imgId;
	}

	/**
	 * Creates an object that just draws an image to the screen
	 * 
	 * @param name			Name
	 * @param imgId			ID of the image to draw
	 * @param aspectRatio	The aspect ratio of the quad to draw
	 * @param size			Size
	 */
	public Image(String name, int imgId, float aspectRatio, float size) {
		super(name, aspectRatio, size);
		image = imgId;
	}

	public final int getImage() {
		return image;
	}
}
