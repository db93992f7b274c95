package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Implements a segment geometry
 * @see Geom
 */
public class Segment extends Geom {
	/** Line width */
	private float lineWidth = 1;

	/**
	 * Class constructor (horizontal unit segment)
	 * @param n Name of the segment
	 */
	public Segment(String n) {
		// Unit segment along the x axis from -1 to 1, at y = z = 0.
		super(n);
		
		vertexCount = 2;	// 2 vertices
		triangleCount = 0;	// 0 triangles for segments (they are formed by two vertices)
		// Each end point takes one index, so the segment needs 2.
		indexCount = 2;
		
		// Index data
		short indices[] 	= new short[indexCount];
		indices[0] 			= 0;
		indices[1] 			= 1;
		
		// Vertex data for Cartesian coordinates (only x and y)
		float vertexData[] 	= new float[vertexCount * 3];
		
		vertexData[0] 		= -1.0f;
		vertexData[1] 		= 0.0f;
		vertexData[2] 		= 0.0f;
		vertexData[3] 		= 1.0f;
		vertexData[4] 		= 0.0f;
		vertexData[5] 		= 0.0f;
			
		// Initializes the vertex buffer
		ByteBuffer vbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		// 6 floats of 4 bytes need 24 bytes. Native order is set before the view is taken, so the
		// view inherits it.
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer 	= vbb.asFloatBuffer();
		
		// Initializes the normals buffer
		ByteBuffer nbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer 	= nbb.asFloatBuffer();
		
		// Initializes the index buffer
		ByteBuffer ibb 	= ByteBuffer.allocateDirect(indices.length * 2);
		// 2 shorts of 2 bytes need 4 bytes.
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer 	= ibb.asShortBuffer();
		
		// Fills both buffers
		vertexBuffer.put(vertexData);
		indexBuffer.put(indices);
		vertexBuffer.position(0);
		// Rewinds after put so the VBO creation and later readers start at the first element.
		indexBuffer.position(0);
		
		// Creates VBO objects
		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}


	/**
	 * Class constructor (arbitrary segment)
	 * @param n Name of the segment
	 * @param pointA Point A
	 * @param pointB Point B
	 */
	public Segment(String n, float[] pointA, float[] pointB) {
		// Both points must hold at least 3 floats (x, y, z). Shorter arrays throw
		// ArrayIndexOutOfBoundsException, and extra elements are ignored. The coordinates are
		// copied, so later changes to the arrays do not move the segment.
		super(n);
		
		vertexCount = 2;	// 2 vertices
		triangleCount = 0;	// 0 triangles for segments (they are formed by two vertices)
		indexCount = 2;
		
		// Index data
		short indices[] 	= new short[indexCount];
		indices[0] 			= 0;
		indices[1] 			= 1;
		
		// Vertex data for Cartesian coordinates (x, y and z)
		float vertexData[] 	= new float[vertexCount * 3];
		
		vertexData[0] 		= pointA[0];
		vertexData[1] 		= pointA[1];
		vertexData[2] 		= pointA[2];
		vertexData[3] 		= pointB[0];
		vertexData[4] 		= pointB[1];
		vertexData[5] 		= pointB[2];
			
		// Initializes the vertex buffer
		ByteBuffer vbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer 	= vbb.asFloatBuffer();
		
		// Initializes the normals buffer
		ByteBuffer nbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer 	= nbb.asFloatBuffer();
		
		// Initializes the index buffer
		ByteBuffer ibb 	= ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer 	= ibb.asShortBuffer();
		
		// Fills both buffers
		vertexBuffer.put(vertexData);
		indexBuffer.put(indices);
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// Creates VBO objects
		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Gets the line width
	 * @return Line width
	 */
	public float getLineWidth() {
		return lineWidth;
	}
	
	/**
	 * Sets the line width
	 * @param width Line width
	 */
	public void setLineWidth(float width) {
		// Stored as given, with no range check. The default is 1.
		lineWidth = width;
	}
}
