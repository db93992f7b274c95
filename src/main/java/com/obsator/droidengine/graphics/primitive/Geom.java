package com.obsator.droidengine.graphics.primitive;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Geometry: the core class for dealing with things that get drawn
 */

public class Geom {
	/**
	 * Subclasses fill the buffers and counts. drawGeom reads vertexBuffer as three floats per
	 * vertex and indexBuffer as unsigned shorts, so one mesh can address at most 65536 vertices.
	 */
	protected String name;
	protected boolean isFlattened;
	protected boolean useVBO;
	protected int vertexCount;
	protected int triangleCount;
	protected int indexCount;
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer normalBuffer;
	protected ShortBuffer indexBuffer;
	protected VBOData vertexVBO;
	protected VBOData indexVBO;

	public Geom(String name) {
		this.name = name;

		indexCount = 0;
		triangleCount = 0;
		vertexCount = 0;
		vertexVBO = new VBOData();
		indexVBO = new VBOData();
		useVBO = DeviceConfiguration.supportsVBO;
		isFlattened = false;
	}

	/**
	 * Renders out the geometry and applies render states with it
	 * 
	 * @param gl				The graphics context used to draw
	 * @param state				The render states applied to the geometry
	 * @param selfTransforms	Transformations applied to the model-view matrix
	 * @param globalTransforms	Transformations applied to the texture matrix
	 * @param pop				Grab the current model-view matrix after drawing
	 */
	public final void drawGeom(GL10 gl, RenderState[] state, Transformation[] selfTransforms, Transformation[] globalTransforms, boolean pop) {
		// Apply render state
		if(state != null) {
			// A non-null state array must have at least 11 slots. Slots are applied in index
			// order, and null slots are skipped.
			if(state[0] != null) state[0].applyRenderState(gl);
			if(state[1] != null) state[1].applyRenderState(gl);
			if(state[2] != null) state[2].applyRenderState(gl);
			if(state[3] != null) state[3].applyRenderState(gl);
			if(state[4] != null) state[4].applyRenderState(gl);
			if(state[5] != null) state[5].applyRenderState(gl);
			if(state[6] != null) state[6].applyRenderState(gl);
			if(state[7] != null) state[7].applyRenderState(gl);
			if(state[8] != null) state[8].applyRenderState(gl);
			if(state[9] != null) state[9].applyRenderState(gl);
			if(state[10] != null) state[10].applyRenderState(gl);
		}

		// Determines if the geometry needs to be popped
		boolean localStack = false;

		// Apply transformations starting from last
		if(selfTransforms != null && !(this instanceof Parallax) && !isFlattened) {
			// Walking backwards issues index 0 last, so index 0 acts first on each vertex. flatten
			// multiplies in the same order.
			for(int n = selfTransforms.length - 1; n >= 0; n--) {
				Transformation t = selfTransforms[n];

				if(t != null) {
					if(t instanceof Translation) {
						// Only the first self-flagged transform pushes. Transforms met before it
						// stay on the caller's matrix, and those from it onward are undone by the
						// pop at the end.
						if(t.self && !localStack) {
							gl.glPushMatrix();
							localStack = true;
						}

						float[] pos = ((Translation) t).getTranslation();
						gl.glTranslatef(pos[0], pos[1], pos[2]);
					}
					else if(t instanceof Quaternion) {
						if(t.self && !localStack) {
							gl.glPushMatrix();
							localStack = true;
						}

						float[] rot = ((Quaternion) t).getAngleAxis();
						gl.glRotatef(rot[0], rot[1], rot[2], rot[3]);
					}
					else if(t instanceof Scale) {
						if(t.self && !localStack) {
							gl.glPushMatrix();
							localStack = true;
						}

						float[] scale = ((Scale) t).getScale();
						gl.glScalef(scale[0], scale[1], scale[2]);
					}
				}
			}
		}

		// Apply texture specific transformations
		if(globalTransforms != null) {
			// The matrix mode stays GL_TEXTURE after this block until it is switched back further
			// down.
			gl.glMatrixMode(GL10.GL_TEXTURE);

			for(int n = globalTransforms.length - 1; n >= 0; n--) {
				Transformation t = globalTransforms[n];

				if(t != null) {
					if(t instanceof Translation) {
						float[] pos = ((Translation) t).getTranslation();
						gl.glTranslatef(pos[0], pos[1], pos[2]);
					}
					else if(t instanceof Rotation) {
						float[] rot = ((Rotation) t).getRotation();
						// Rotation and scale work about the texture centre (0.5, 0.5) instead of
						// the corner (0, 0). The Z rotation is issued last, so it acts first.
						gl.glTranslatef(0.5f, 0.5f, 0);
						gl.glRotatef(rot[0], 1, 0, 0);
						gl.glRotatef(rot[1], 0, 1, 0);
						gl.glRotatef(rot[2], 0, 0, 1);
						gl.glTranslatef(-0.5f, -0.5f, 0);
					}
					else if(t instanceof Scale) {
						float[] scale = ((Scale) t).getScale();
						gl.glTranslatef(0.5f, 0.5f, 0);
						gl.glScalef(scale[0], scale[1], scale[2]);
						gl.glTranslatef(-0.5f, -0.5f, 0);
					}
				}
			}
		}
		
		// Parallax hack
		if(this instanceof Parallax) {
			// Depth test is disabled only when the controller reports DEPTH_ENABLE set, and it is
			// re-enabled below under the same query.
			if(RSStateController.queryState(RSStateController.DEPTH_ENABLE)) {
				gl.glDisable(GL10.GL_DEPTH_TEST);
			}

			// With identity model-view and projection, the quad's -1..1 vertices land directly in
			// clip space and fill the screen whatever the camera is.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
		}

		// Draw geometry
		if(useVBO && (vertexVBO.id != -1 || indexVBO.id != -1)) {
			// VBO capable device

			GL11 gl11 = (GL11) gl;

			// VBO_VERT_ID and VBO_IND_ID cache the bound ids so repeated VBO draws skip redundant
			// binds.
			// glVertexPointer must follow the array-buffer bind, because offset 0 is taken
			// relative to the buffer bound at that moment.
			if(!RSStateController.queryVariable(RSStateController.VBO_VERT_ID, vertexVBO.id)) {
				// Bind the vertex buffer
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexVBO.id);
				gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
				RSStateController.setVariable(RSStateController.VBO_VERT_ID, vertexVBO.id);
			}

			if(!RSStateController.queryVariable(RSStateController.VBO_IND_ID, indexVBO.id)) {
				// Bind the index buffer
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexVBO.id);
				RSStateController.setVariable(RSStateController.VBO_IND_ID, indexVBO.id);
			}

			// Draw geometry
			if(this instanceof Point) {
				gl11.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else if(this instanceof Segment) {
				gl11.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else {
				gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
		}
		else {
			// Standard way to draw geometry (not using VBO)

			if(useVBO) {
				// Device is VBO capable, but this geometry does not have a VBO

				GL11 gl11 = (GL11) gl;

				// Unbind VBO
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				// With both buffers unbound, the pointer and index arguments below are read from
				// client memory instead of as offsets into a buffer.
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

				// Reset VBO variables in render state controller to assure correct bindings and unbindings in the future
				RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1.0f);
				// Clearing the cached ids forces a rebind on the next VBO draw. Clearing
				// CURRENT_VERTEX_BUFFER forces glVertexPointer to be reissued, since the VBO path
				// replaced the client pointer.
				RSStateController.setVariable(RSStateController.VBO_IND_ID, -1.0f);
				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, -1.0f);
			}

			// Specify how to interpret the array of vertex buffer data
			if(!RSStateController.queryVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer)) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer);
			}
			
			// Draw geometry
			// Point size and line width are only changed when they differ from the cached state
			if(this instanceof Point) {
				float pointSize = ((Point) this).getPointSize();
				if(!RSStateController.queryVariable(RSStateController.POINT_SIZE, pointSize)) {
					gl.glPointSize(pointSize);
					RSStateController.setVariable(RSStateController.POINT_SIZE, pointSize);
				}
				// indexCount, not the buffer size, decides how many indices are read, so it must
				// not exceed indexBuffer's entries.
				gl.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else if(this instanceof Segment) {
				float lineWidth = ((Segment) this).getLineWidth();
				if(!RSStateController.queryVariable(RSStateController.LINE_WIDTH, lineWidth)) {
					gl.glLineWidth(lineWidth);
					RSStateController.setVariable(RSStateController.LINE_WIDTH, lineWidth);
				}
				gl.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else {
				gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
		}

		// End parallax hack
		if(this instanceof Parallax) {
			if(RSStateController.queryState(RSStateController.DEPTH_ENABLE)) {
				gl.glEnable(GL10.GL_DEPTH_TEST);
			}
			
			// The mode is still GL_PROJECTION from above, so this pops the projection first. Each
			// pop must run in the mode its push ran in.
			gl.glPopMatrix();
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPopMatrix();		
		}
		
		// Grab the current model-view matrix
		if(pop) {
			// The matrix is captured before the local pop below, so it still includes this
			// geometry's self transforms.
			SceneGraph.mg.getCurrentModelView(gl);
		}
		else {
			// Texture transformations were applied above
			if(globalTransforms != null && !(this instanceof Parallax)) {
				// Switch back from the texture matrix to the model-view matrix
				gl.glMatrixMode(GL10.GL_MODELVIEW);
			}
		}

		// Clean up and get rid of self transformations locally
		if(localStack) {
			// This undoes the single push made for self-flagged transforms. Nothing is popped when
			// none was flagged.
			gl.glPopMatrix();
		}
	}

	/**
	 * Bakes the transformations into the data structure and performs the computations to do so, hard-coding the transformations
	 * 
	 * @param tr	Transformations as defined in the actual drawGeom
	 */
	public final void flatten(Transformation[] tr) {
		// This is set even when tr is null, so drawGeom stops applying self transforms from now
		// on.
		isFlattened = true;

		if(tr != null) {
			// Get transformation matrices
			float[] trM = null;
			float[] rM = null;
			float[] sM = null;
			float[] trM2 = null;
			float[] rM2 = null;
			float[] sM2 = null;

			// tr needs at least 6 slots with fixed types: 0 Scale, 1 Quaternion, 2 Translation, 3
			// Translation, 4 Quaternion, 5 Scale. Any other type in a slot throws
			// ClassCastException.
			if(tr[3] != null) {
				// Translate globally acting query
				trM = ((Translation) tr[3]).getMatrixCMO();
			}
			if(tr[2] != null) {
				// Translate locally acting query
				trM2 = ((Translation) tr[2]).getMatrixCMO();
			}
			if(tr[5] != null) {
				// Scale globally acting query
				sM = ((Scale) tr[5]).getMatrixCMO();
			}
			if(tr[0] != null) {
				// Scale locally acting query
				sM2 = ((Scale) tr[0]).getMatrixCMO();
			}
			if(tr[4] != null) {
				// Rotate globally acting query
				rM = ((Quaternion) tr[4]).getMatrixCMO();
			}
			if(tr[1] != null) {
				// Rotate locally acting query
				rM2 = ((Quaternion) tr[1]).getMatrixCMO();
			}

			// Get vertex data
			float[] verts = new float[vertexBuffer.capacity()];
			((Buffer) vertexBuffer).position(0);
			vertexBuffer.get(verts);

			float[] vec = new float[4];
			// Each vertex is three floats with w = 1, so translations apply. The length must be a
			// multiple of 3. Slots are multiplied from 0 to 5, the order drawGeom's reversed loop
			// gives.
			for(int n = 0; n < verts.length; n = n + 3) {
				// Pass the vertex coordinates to OpenGL's utility class to manipulate the matrices
				vec[0] = verts[n];
				vec[1] = verts[n + 1];
				vec[2] = verts[n + 2];
				vec[3] = 1;

				if(sM2 != null) {
					Matrix.multiplyMV(vec, 0, sM2, 0, vec, 0);
				}
				if(rM2 != null) {
					Matrix.multiplyMV(vec, 0, rM2, 0, vec, 0);
				}
				if(trM2 != null) {
					Matrix.multiplyMV(vec, 0, trM2, 0, vec, 0);
				}
				if(trM != null) {
					Matrix.multiplyMV(vec, 0, trM, 0, vec, 0);
				}
				if(rM != null) {
					Matrix.multiplyMV(vec, 0, rM, 0, vec, 0);
				}
				if(sM != null) {
					Matrix.multiplyMV(vec, 0, sM, 0, vec, 0);
				}

				// Set new vertex data
				verts[n] = vec[0];
				verts[n + 1] = vec[1];
				verts[n + 2] = vec[2];
			}

			// Create the new vertex buffer from the values after multiplied out above
			ByteBuffer vbb = null;
			// Four bytes per float in native order, as GL expects. For example, 4 vertices of 3
			// floats give 48 bytes.
			vbb = ByteBuffer.allocateDirect(verts.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(verts);
			((Buffer) vertexBuffer).position(0);

			// New VBOs are built from the baked buffer, since the current ones hold the
			// untransformed data.
			if(useVBO) {
				// Recreate VBO buffers
				vertexVBO = VBOManager.createVBO(vertexBuffer);
				indexVBO = VBOManager.createVBO(indexBuffer);
			}

		} // end if transformations exist
	}

	/**
	 * Returns the name of this geometry
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of this geometry
	 * 
	 * @param newName	The new name
	 */
	public final void setName(String newName) {
		name = newName;
	}

	/**
	 * Returns the float buffer of vertex data
	 */
	public final FloatBuffer getVertexData() {
		return vertexBuffer;
	}

	/**
	 * Returns the float buffer of normal data for lighting
	 */
	public final FloatBuffer getNormalData() {
		return normalBuffer;
	}

	/**
	 * Returns the short buffer of index data
	 */
	public final ShortBuffer getIndexData() {
		return indexBuffer;
	}

	/**
	 * Sets new vertex buffer data
	 * 
	 * @param newData	The new vertex data
	 */
	public final void setVertexData(float[] newData) {
		// Only the client buffer is replaced. vertexCount and any VBO keep their old values.
		ByteBuffer vbb = ByteBuffer.allocateDirect(newData.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(newData);
		((Buffer) vertexBuffer).position(0);
	}

	/**
	 * Sets new vertex buffer data from a float buffer
	 * 
	 * @param newData	The float buffer containing the new vertex data
	 */
	public final void setVertexData(FloatBuffer newData) {
		vertexBuffer = newData;
		((Buffer) vertexBuffer).position(0);
	}

	/**
	 * Sets new normal data from a float[]
	 * 
	 * @param newData	The new normal data
	 */
	public final void setNormalData(float[] newData) {
		ByteBuffer nbb = ByteBuffer.allocateDirect(newData.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer = nbb.asFloatBuffer();
		normalBuffer.put(newData);
		((Buffer) normalBuffer).position(0);
	}

	/**
	 * Sets new normal data from a float buffer
	 * 
	 * @param newData	The float buffer containing the new normal data
	 */
	public final void setNormalData(FloatBuffer newData) {
		normalBuffer = newData;
		((Buffer) normalBuffer).position(0);
	}

	/**
	 * Sets new index buffer data
	 * 
	 * @param newData	The new index vertex data
	 */
	public final void setIndexData(short[] newData) {
		ByteBuffer ibb = null;
		ibb = ByteBuffer.allocateDirect(newData.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(newData);
		((Buffer) indexBuffer).position(0);
	}

	/**
	 * Sets new index buffer data from a short buffer
	 * 
	 * @param newData	The short buffer containing the new index vertex data
	 */
	public final void setIndexData(ShortBuffer newData) {
		indexBuffer = newData;
		((Buffer) indexBuffer).position(0);
	}

	/**
	 * Get the number of verticies of this geometry
	 */
	public final int getVertexCount() {
		return vertexCount;
	}

	/**
	 * Get the number of triangles of this geometry
	 */
	public final int getTriangleCount() {
		return triangleCount;
	}

	public final VBOData getVertexVBO() {
		return vertexVBO;
	}

	public final void setVertexVBO(VBOData vertexVBO) {
		this.vertexVBO = vertexVBO;
	}

	public final VBOData getIndexVBO() {
		return indexVBO;
	}

	public final void setIndexVBO(VBOData indexVBO) {
		this.indexVBO = indexVBO;
	}

	public final boolean isFlattened() {
		return isFlattened;
	}
}
