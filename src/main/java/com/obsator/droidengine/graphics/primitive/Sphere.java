package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Implements a sphere geometry
 * @see Geom
 */
public final class Sphere extends Geom {
	
	/** Base for the icosahedron of the sphere */
	private static float X = .525731112119133606f;
	/**
	 * X*X + Z*Z is 1, so all 12 vertices built from these lie on the unit sphere. subdivide relies
	 * on this, because it does not normalize the corners.
	 */
	private static float Z = .850650808352039932f;
	
	/** Ray of the sphere */
	private float ray;

	/**
	 * Class constructor
	 * @param n Name of the sphere
	 * @param r Ray
	 * @param subdivision If true sphere is subdivided
	 */
	public Sphere(String n, float r, boolean subdivision) {
		super(n);
		// Vertex, triangle and index count (base geometry, icosahedron)
		vertexCount = 12;
		triangleCount = 20;
		indexCount = triangleCount * 3;
		
		// Stored as given here. A non-positive value is replaced by 1 only after subdivision.
		ray 			= r;
		
		// Vertex data for Cartesian coordinates (only x, y and z)
		float[] vertexData = {-X, 0.0f, Z, X, 0.0f, Z, -X, 0.0f, -Z, X, 0.0f, -Z, 0.0f, Z, X, 0.0f, Z, -X, 0.0f, -Z, X, 0.0f, -Z, -X, Z, X, 0.0f, -Z, X, 0.0f, Z, -X, 0.0f, -Z, -X, 0.0f };
		
		// Index data
		short indices[] 	= new short[indexCount];
		// Each group of three indices is one face and refers to vertices 0 to 11.
		indices[0] 		= 1;
		indices[1] 		= 4;
		indices[2] 		= 0;
		indices[3] 		= 4;
		indices[4] 		= 9;
		indices[5] 		= 0;
		indices[6] 		= 4;
		indices[7] 		= 5;
		indices[8] 		= 9;
		indices[9] 		= 8;
		indices[10] 	= 5;
		indices[11] 	= 4;
		indices[12] 	= 1;
		indices[13] 	= 8;
		indices[14] 	= 4;
		indices[15] 	= 1;
		indices[16] 	= 10;
		indices[17] 	= 8;
		indices[18] 	= 10;
		indices[19] 	= 3;
		indices[20] 	= 8;
		indices[21] 	= 8;
		indices[22] 	= 3;
		indices[23] 	= 5;
		indices[24] 	= 3;
		indices[25] 	= 2;
		indices[26] 	= 5;
		indices[27] 	= 3;
		indices[28] 	= 7;
		indices[29] 	= 2;
		indices[30] 	= 3;
		indices[31] 	= 10;
		indices[32] 	= 7;
		indices[33] 	= 10;
		indices[34] 	= 6;
		indices[35] 	= 7;
		indices[36] 	= 6;
		indices[37] 	= 11;
		indices[38] 	= 7;
		indices[39] 	= 6;
		indices[41] 	= 11;
		indices[42] 	= 6;
		indices[43] 	= 1;
		indices[45] 	= 10;
		indices[46] 	= 1;
		indices[47] 	= 6;
		indices[48] 	= 11;
		indices[50] 	= 9;
		indices[51] 	= 2;
		indices[52] 	= 11;
		indices[53] 	= 9;
		indices[54] 	= 5;
		indices[55] 	= 2;
		indices[56] 	= 9;
		indices[57] 	= 11;
		indices[58] 	= 2;
		indices[59] 	= 7;
		
		if (subdivision) {
			// 20 faces split into 4 give 80 triangles. No vertex is shared, so 80*3 = 240
			// vertices, or 720 floats.
			vertexCount = 240;
			triangleCount = 80;
			indexCount = triangleCount * 3;
			
			int k = 0;
			ArrayList<Float> vData = new ArrayList<Float>();
			// k advances by 3 per pass, so 20 passes cover the 60 indices, one face per pass.
			while (k<60)	{
				float[] v1 = new float[3];
				float[] v2 = new float[3];
				float[] v3 = new float[3];
				
				// Vertex i starts at float i*3 in vertexData.
				v1[0] = vertexData[indices[k]*3];
				v1[1] = vertexData[indices[k]*3+1];
				v1[2] = vertexData[indices[k]*3+2];
				
				k++;
				
				v2[0] = vertexData[indices[k]*3];
				v2[1] = vertexData[indices[k]*3+1];
				v2[2] = vertexData[indices[k]*3+2];
				
				k++;
				
				v3[0] = vertexData[indices[k]*3];
				v3[1] = vertexData[indices[k]*3+1];
				v3[2] = vertexData[indices[k]*3+2];
				
				k++;
				
				subdivide(v1, v2, v3, vData);
			}
			
			vertexData = new float[vData.size()];
			for (int i=0; i<vertexData.length; i++)
				vertexData[i] = vData.get(i);
			
			// Every triangle owns its three vertices, so the indices are simply 0 to 239 in order,
			// which fits in a short.
			indices = new short[triangleCount*3];
			for (int i=0; i<indices.length; i++)
				indices[i] = (short) i;
		}
		
		// Scaling after subdivision moves the midpoints, normalized on the unit sphere, out to
		// distance ray. Example: ray 2 turns (X, 0, Z) into (2X, 0, 2Z).
		if (ray <= 0)		ray = 1;
		
		for (int i=0; i<vertexData.length; i++)
			vertexData[i] *= ray;
			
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
	 * Subdivides a triangle
	 * @param v1 Vertex 1 of triangle
	 * @param v2 Vertex 2 of triangle
	 * @param v3 Vertex 3 of triangle
	 * @param vData List collecting the coordinates of the vertices
	 */
	private final void subdivide(float[] v1, float[] v2, float[] v3, ArrayList<Float> vData) {
		// Splits one triangle into 4 at its edge midpoints and appends 36 floats to vData.
		float[] v12 = new float[3];
		float[] v23 = new float[3];
		float[] v31 = new float[3];
		
		for (int i=0; i<3; i++) {
			v12[i] = (v1[i]+v2[i])/2.0f;
			v23[i] = (v2[i]+v3[i])/2.0f;
			v31[i] = (v3[i]+v1[i])/2.0f;
		}
		
		// An edge midpoint lies inside the sphere, and normalizing pushes it out onto the unit
		// sphere.
		normalize(v12);
		normalize(v23);
		normalize(v31);
		
		// Upper triangle
		vData.add(v1[0]); vData.add(v1[1]); vData.add(v1[2]);
		vData.add(v12[0]); vData.add(v12[1]); vData.add(v12[2]);
		vData.add(v31[0]); vData.add(v31[1]); vData.add(v31[2]);
		
		// Up-left triangle
		vData.add(v2[0]); vData.add(v2[1]); vData.add(v2[2]);
		vData.add(v23[0]); vData.add(v23[1]); vData.add(v23[2]);
		vData.add(v12[0]); vData.add(v12[1]); vData.add(v12[2]);
		
		// Down triangle
		vData.add(v3[0]); vData.add(v3[1]); vData.add(v3[2]);
		vData.add(v31[0]); vData.add(v31[1]); vData.add(v31[2]);
		vData.add(v23[0]); vData.add(v23[1]); vData.add(v23[2]);
		
		// Up-right triangle
		vData.add(v12[0]); vData.add(v12[1]); vData.add(v12[2]);
		vData.add(v23[0]); vData.add(v23[1]); vData.add(v23[2]);
		vData.add(v31[0]); vData.add(v31[1]); vData.add(v31[2]);
	}
	
	/**
	 * Normalizes a vector
	 * @param v Vector
	 */
	private final void normalize(float[] v) {					
		float d = (float) Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]); 
		// A zero-length vector is left unchanged rather than divided by zero.
		if (d!=0) {
			v[0]/=d; 
			v[1]/=d; 
			v[2]/=d; 
		}
	}

	/**
	 * Gets the ray of the sphere
	 * @return Ray
	 */
	public final float getRay() {
		return ray;
	}
	
}
