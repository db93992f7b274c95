package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An extension of the image class to draw a screen-filling image that is not affected by the model-view or projection transformations
 */

public final class Parallax extends Image {
	public static final int ON_Z_NEAR = 0;
	public static final int ON_Z_FAR = 1;

	private int zDepth;

	public Parallax(String name, int imgId, int zDepth) {
		super(name, imgId, 1);

		// Determines which Z value to aim for
		if((zDepth != 0) && (zDepth != 1)) {
			this.zDepth = ON_Z_FAR;
		}
		else {
			this.zDepth = zDepth;
		}

		// Determine the z value
		float z = 1f;
		if(this.zDepth == ON_Z_NEAR) {
			z = -0.9f;
		}

		// Generate basic vertices 
		short[] indexData = new short[] { 0, 1, 2, 2, 3, 0 };
		// Two counter-clockwise triangles cover the whole -1..1 square.
		float[] vertexData = new float[] { -1, -1, z, 1, -1, z, 1, 1, z, -1, 1, z };

		ByteBuffer vbb = null;
		ByteBuffer nbb = null;
		ByteBuffer ibb = null;

		vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();

		// Normals are allocated but left zero-filled.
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

	public int getZDepth() {
		return zDepth;
	}
}
