package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A very simple polygon primitive.
 */
public final class Triangle extends Geom {
	private float size;
	
	/**
	 * Instantiates a default triangle with its base from (-1, -1) to (1, -1)
	 * and its top corner at (0, 1.4142135).
	 * Vertices and indices are explicitly set within the constructor.
	 * If a custom triangle shape is desired, the constructor requiring a given float
	 * array for each component of the triangle should be used.
	 */
	public Triangle(String name) {
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		size = 1f;
		short[] indices = new short[] {0, 1, 2};
		// The base spans 2 units, from -1 to 1, with the apex at y = 1.4142135, all on the z = 0
		// plane.
		float[] vertexData = new float[] {                       
				-1.0f, -1.0f, 0f,
				 1.0f, -1.0f, 0f,
								 0f,  1.4142135f, 0f};
		// 4 bytes per float, so 9 floats take 36 bytes. Native byte order lets OpenGL read the
		// direct buffer as is.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		// The normal buffer is sized like the vertex data but left zero-filled.
		ByteBuffer nnb = ByteBuffer.allocateDirect(vertexData.length * 4);
		nnb.order(ByteOrder.nativeOrder());
		normalBuffer = nnb.asFloatBuffer();
		// 2 bytes per short, so 3 indices take 6 bytes.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		vertexBuffer.put(vertexData);
		indexBuffer.put(indices);
		// put() leaves the position at the end. Rewinding makes readers and VBO creation start at
		// the first element.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		// VBOs are created only after the buffers are filled and rewound.
		if(useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Instantiates a triangle shaped like the default one, scaled by [size].
	 * A size of zero or less falls back to 1.
	 * Vertices and indices are explicitly set within the constructor.
	 * If a custom triangle shape is desired, the constructor requiring a given float
	 * array for each component of the triangle should be used.
	 */
	public Triangle(String name, float size) {
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		this.size = size;
		// A size of zero or less falls back to 1, which keeps the shape from collapsing or
		// flipping.
		if(this.size <= 0f) {
			this.size = 1f;
		}
		short[] indices = new short[] {0, 1, 2};
		float[] vertexData = new float[] {                       
				-1.0f*this.size, -1.0f*this.size, 0f,
				 1.0f*this.size, -1.0f*this.size, 0f,
								 0f, 1.4142135f*this.size, 0f};
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		ByteBuffer nnb = ByteBuffer.allocateDirect(vertexData.length * 4);
		nnb.order(ByteOrder.nativeOrder());
		normalBuffer = nnb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		vertexBuffer.put(vertexData);
		indexBuffer.put(indices);
		vertexBuffer.position(0);
		indexBuffer.position(0);
		if(useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Instantiates a triangle from the given vertex, normal and index data.
	 * The data is only applied if it describes exactly three vertices.
	 */
	public Triangle(String name, float[] vertices, float[] normals, short[] indices) {
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		size = 1f;
		// Anything other than 9 vertex floats, 9 normal floats and 3 indices leaves the triangle
		// without data or VBOs, while the counts still claim 3 vertices.
		if(vertices.length==9 && normals.length==9 && indices.length==3) {  // 3 vertices with 3 components each
			setVertexData(vertices);
			setNormalData(normals);
			setIndexData(indices);
			if(useVBO) {
				vertexVBO = VBOManager.createVBO(vertexBuffer);
				indexVBO = VBOManager.createVBO(indexBuffer);
			}
		}
	}
	
	public final float getSize() {
		return size;
	}
}
