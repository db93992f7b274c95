/*
 * Builds a geometry of one vertex and one index, so Geom.drawGeom draws it as GL_POINTS with an
 * indexCount of 1. Each constructor fills direct native-order buffers, rewinds them and builds
 * VBOs when the device supports them. pointSize only takes effect on the non-VBO draw path, where
 * glPointSize is called only when the size differs from the cached value.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Generic point geometry
 */

public class Point extends Geom {
	private float pointSize = 1;

	/**
	 * Make a point geometry with default size
	 * 
	 * @param name	The name of this point
	 */
	public Point(String name) {
		super(name);

		vertexCount = 1;
		triangleCount = 0;
		indexCount = 1;

		short[] indexData = new short[] { 0 };
		// One vertex at the origin, three floats to match the size of 3 given to glVertexPointer.
		float[] vertexData = new float[] { 0, 0, 0 };

		ByteBuffer vbb = null;
		ByteBuffer nbb = null;
		ByteBuffer ibb = null;

		vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();

		// The normal buffer is sized like the vertex data, but nothing is put into it, so it stays
		// zero-filled.
		nbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer = nbb.asFloatBuffer();

		ibb = ByteBuffer.allocateDirect(indexData.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();

		vertexBuffer.put(vertexData);
		indexBuffer.put(indexData);

		((Buffer) vertexBuffer).position(0);
		((Buffer) indexBuffer).position(0);

		// drawGeom takes the VBO path only when at least one of these ids is not -1.
		if(useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}

	/**
	 * Make a point geometry with default size
	 * 
	 * @param name	The name of this point
	 * @param loc	The location for this point
	 */
	public Point(String name, float[] loc) {
		super(name);

		vertexCount = 1;
		triangleCount = 0;
		indexCount = 1;

		short[] indexData = new short[] { 0 };
		// loc must hold at least three floats. Extra values are ignored, and fewer throw
		// ArrayIndexOutOfBoundsException.
		float[] vertexData = new float[] { loc[0], loc[1], loc[2] };

		ByteBuffer vbb = null;
		ByteBuffer nbb = null;
		ByteBuffer ibb = null;

		vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();

		nbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer = nbb.asFloatBuffer();

		ibb = ByteBuffer.allocateDirect(indexData.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();

		vertexBuffer.put(vertexData);
		indexBuffer.put(indexData);

		((Buffer) vertexBuffer).position(0);
		((Buffer) indexBuffer).position(0);

		if(useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}
}
