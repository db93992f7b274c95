package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Implements a quadrilateral geometry
 * @see Geom
 */
public class Quad extends Geom {
	/** Aspect ratio */
	protected float aspect;
	/** Base size */
	protected float size;
	/** Height */
	protected float height;
	/** Width */
	protected float width;
	
	/**
	 * Class constructor
	 * @param n Name of the quad
	 */
	public Quad(String n) {
		// Builds a 2x2 square centred on the origin in the z = 0 plane, with corners at -1 and 1
		// on both axes.
		super(n);
		
		vertexCount = 4;
		triangleCount = 2;
		indexCount = triangleCount * 3;
		
		aspect	= 1;
		size	= 1;
		height	= 1;
		width	= 1;
		
		// Index data
		short indices[]		= new short[indexCount];
		// Triangles 0-1-2 and 0-2-3 share the diagonal from vertex 0 to vertex 2. With the corners
		// below, both run counter-clockwise when seen from positive z.
		indices[0]			= 0;
		indices[1]			= 1;
		indices[2]			= 2;
		indices[3]			= 0;
		indices[4]			= 2;
		indices[5]			= 3;
		
		// Vertex data for Cartesian coordinates (only x and y)
		float vertexData[]	= new float[vertexCount * 3];
		
		// Corners in order bottom-left, bottom-right, top-right, top-left, three floats (x, y, z)
		// each.
		vertexData[0]		= -1.0f;
		vertexData[1]		= -1.0f;
		vertexData[2]		= 0.0f;
		vertexData[3]		= 1.0f;
		vertexData[4]		= -1.0f;
		vertexData[5]		= 0.0f;
		vertexData[6]		= 1.0f;
		vertexData[7]		= 1.0f;
		vertexData[8]		= 0.0f;
		vertexData[9]		= -1.0f;
		vertexData[10]		= 1.0f;
		vertexData[11]		= 0.0f;
			
		// Initializes the vertex buffer
		ByteBuffer vbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		// 12 floats of 4 bytes need 48 bytes. Native order is set before the float view is taken,
		// because the view keeps the byte order its backing buffer has at that moment.
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer 	= vbb.asFloatBuffer();
		
		// Initializes the normals buffer
		ByteBuffer nbb 	= ByteBuffer.allocateDirect(vertexData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		// Sized like the vertex data, one three-float normal per vertex.
		normalBuffer 	= nbb.asFloatBuffer();
		
		// Initializes the index buffer
		ByteBuffer ibb 	= ByteBuffer.allocateDirect(indices.length * 2);
		// 6 shorts of 2 bytes need 12 bytes.
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer 	= ibb.asShortBuffer();
		
		// Fills both buffers
		vertexBuffer.put(vertexData);
		indexBuffer.put(indices);
		// put leaves each position at the end of its data. Rewinding lets the VBO creation below,
		// and later readers, start from the first element.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// Creates VBO objects
		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Class constructor
	 * @param n Name of the quad
	 * @param ar Aspect ratio
	 * @param sz Base size
	 */
	public Quad(String n, float ar, float sz) {
		// Scales the unit square so x spans plus or minus aspect*size and y spans plus or minus
		// size, while width and height stay 1. Example: ar 2, sz 0.5 gives x from -1 to 1 and y
		// from -0.5 to 0.5.
		super(n);
		
		vertexCount = 4;
		triangleCount = 2;
		indexCount = triangleCount * 3;
		
		size	= sz;
		// A non-positive size or aspect falls back to 1, so the quad never collapses or mirrors.
		if (size <= 0) size = 1;
		aspect	= ar;
		if (aspect <= 0) aspect = 1;
		height	= 1;
		width	= 1;
		
		// Index data
		short indices[] 	= new short[indexCount];
		indices[0] 			= 0;
		indices[1] 			= 1;
		indices[2] 			= 2;
		indices[3] 			= 0;
		indices[4] 			= 2;
		indices[5] 			= 3;
		
		// Vertex data for Cartesian coordinates (only x and y)
		float vertexData[] 	= new float[vertexCount * 3];
		
		vertexData[0] 		= -1.0f * aspect * size;
		vertexData[1] 		= -1.0f * size;
		vertexData[2] 		= 0.0f;
		vertexData[3] 		= 1.0f * aspect * size;
		vertexData[4] 		= -1.0f * size;
		vertexData[5] 		= 0.0f;
		vertexData[6] 		= 1.0f * aspect * size;
		vertexData[7] 		= 1.0f * size;
		vertexData[8] 		= 0.0f;
		vertexData[9] 		= -1.0f * aspect * size;
		vertexData[10] 		= 1.0f * size;
		vertexData[11] 		= 0.0f;
		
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
	 * Class constructor
	 * @param n Name of the quad
	 * @param w Width
	 * @param h Height
	 * @param sz Base size
	 * @param ar Aspect ratio
	 */
	public Quad(String n, float w, float h, float sz, float ar) {
		// Half-extents are width*aspect*size on x and height*size on y. Example: w 2, h 3, sz 0.5,
		// ar 1 puts the corners at x plus or minus 1 and y plus or minus 1.5.
		super(n);
		
		vertexCount = 4;
		triangleCount = 2;
		indexCount = triangleCount * 3;
		
		size	= sz;
		if (size <= 0) size = 1;
		aspect	= ar;
		if (aspect <= 0) aspect = 1;
		width	= w;
		// Each non-positive factor is replaced by 1 on its own, and the others are kept as given.
		if (width <= 0) width = 1;
		height	= h;
		if (height <= 0) height = 1;
		
		// Index data
		short indices[] 	= new short[indexCount];
		indices[0] 			= 0;
		indices[1] 			= 1;
		indices[2] 			= 2;
		indices[3] 			= 0;
		indices[4] 			= 2;
		indices[5] 			= 3;
		
		// Vertex data for Cartesian coordinates (only x and y)
		float vertexData[] 	= new float[vertexCount * 3];
		
		vertexData[0] 		= -1.0f * width * aspect * size;
		vertexData[1] 		= -1.0f * height * size;
		vertexData[2] 		= 0.0f;
		vertexData[3] 		= 1.0f * width * aspect * size;
		vertexData[4] 		= -1.0f * height * size;
		vertexData[5] 		= 0.0f;
		vertexData[6] 		= 1.0f * width * aspect * size;
		vertexData[7] 		= 1.0f * height * size;
		vertexData[8] 		= 0.0f;
		vertexData[9] 		= -1.0f * width * aspect * size;
		vertexData[10] 		= 1.0f * height * size;
		vertexData[11] 		= 0.0f;
		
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
	 * Class constructor
	 * @param n Name of the quad
	 * @param vert Vertex data
	 * @param norm Normal data
	 * @param ind Index data
	 */
	public Quad(String n, float vert[], float norm[], short ind[]) {
		super(n);
		
		vertexCount = 4;	// 4 vertices
		triangleCount = 2;	// 2 triangles
		indexCount = triangleCount * 3;
		
		aspect	= 1;
		size	= 1;
		height	= 1;
		width	= 1;
		
		// Data is loaded only for exactly 12 vertex floats, 12 normal floats and 6 indices. Any
		// other length loads nothing and creates no VBO. A null array throws NullPointerException
		// here.
		if (vert.length == 4 * 3 && norm.length == 4 * 3 && ind.length == 6) {
			setVertexData(vert);
			setNormalData(norm);
			setIndexData(ind);
			
			// Creates VBO objects
			if (useVBO) {
				vertexVBO = VBOManager.createVBO(vertexBuffer);
				indexVBO = VBOManager.createVBO(indexBuffer);
			}
		}
	}

	/**
	 * Gets the base size
	 * @return Base size
	 */
	public final float getSize() {
		return size;
	}
	
	/**
	 * Gets the aspect ratio
	 * @return Aspect ratio
	 */
	public final float getAspectRatio() {
		return aspect;
	}
	
	/**
	 * Gets the width
	 * @return Width
	 */
	public final float getWidth() {
		return width;
	}
	
	/**
	 * Gets the height
	 * @return Height
	 */
	public final float getHeight() {
		return height;
	}
	
}
