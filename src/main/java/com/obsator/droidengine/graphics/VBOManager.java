package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * Manages the creation and deletion of VBOs
 */
public class VBOManager {
	
	/**
	 * List of managed VBOs (vertex, texture coordinate and index buffers)
	 */
	private static ArrayList<VBOData> vbo;
	
	/**
	 * Init the VBOManager with an empty VBO list
	 */
	public static final void init() {
		// Every other method reads vbo, so init must run first. Calling it again drops the list
		// without deleting any GL buffers.
		vbo = new ArrayList<VBOData>();
	}
	
	/**
	 * Creates the VBOs for all of the default texture coordinate buffers
	 */
	private static final void createDefaultTexBufferVBOs() {
		final int[] buffer = new int[5];
		// Byte sizes for glBufferData: a float is 4 bytes, so 8 floats give 32 bytes. capacity()
		// is used rather than remaining(), so the whole buffer is uploaded.
		final int capacity1 = TextureState.triCoordBuffer.capacity()*4;
		final int capacity2 = TextureState.quadCoordBuffer.capacity()*4;
		final int capacity3 = TextureState.tileCoordBuffer.capacity()*4;
		final int capacity4 = TextureState.sphereCoordBuffer1.capacity()*4;
		final int capacity5 = TextureState.sphereCoordBuffer2.capacity()*4;
		// One call makes all five handles. buffer[0..4] must keep the same order as the
		// assignments to the TextureState fields below.
		SceneGraph.mGL.glGenBuffers(buffer.length, buffer, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer[0]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity1, TextureState.triCoordBuffer, GL11.GL_STATIC_DRAW);
		// Unbinding after each upload keeps later client-side array pointers from being read as
		// offsets into this buffer.
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer[1]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity2, TextureState.quadCoordBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer[2]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity3, TextureState.tileCoordBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer[3]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity4, TextureState.sphereCoordBuffer1, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer[4]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity5, TextureState.sphereCoordBuffer2, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		//Reset the cached current texture VBO
		RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
		// These default VBOs are not added to vbo, so clearVBOs and freeUnusedVBOs never delete
		// them. Only this method recreates them.
		TextureState.triBufferVBO = new VBOData(buffer[0], TextureState.triCoordBuffer);
		TextureState.quadBufferVBO = new VBOData(buffer[1], TextureState.quadCoordBuffer);
		TextureState.tileBufferVBO = new VBOData(buffer[2], TextureState.tileCoordBuffer);
		TextureState.sphereBufferVBO1 = new VBOData(buffer[3], TextureState.sphereCoordBuffer1);
		TextureState.sphereBufferVBO2 = new VBOData(buffer[4], TextureState.sphereCoordBuffer2);
	}
	
	/**
	 * Regenerates the default texture VBOs and all stored VBOs (if VBOs are supported)
	 */
	public static final void regenVBOs () {
		// Without VBO support nothing is regenerated and each entry keeps its old id.
		if (DeviceConfiguration.supportsVBO) {
			createDefaultTexBufferVBOs();
			final int numVBO = vbo.size();
			final int[] tempVBO = new int[numVBO];
			// Handles are made in one call, and tempVBO[i] pairs with vbo.get(i), so the list must
			// not change during this loop. Old ids are overwritten, not deleted.
			SceneGraph.mGL.glGenBuffers(numVBO, tempVBO, 0);
			for (int i = 0; i < numVBO; i++) {
				VBOData tempVBOData = vbo.get(i);
				// An entry with no floatBuffer is taken as an index buffer, so its shortBuffer
				// must be set.
				if (tempVBOData.floatBuffer != null) {
					final int capacity = tempVBOData.floatBuffer.capacity()*4;
					SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, tempVBO[i]);
					SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity, tempVBOData.floatBuffer, GL11.GL_STATIC_DRAW);
					SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					tempVBOData.id = tempVBO[i];
					// Array-buffer uploads reset the cached VBO_VERT_ID and VBO_TEX_ID, and index
					// uploads reset VBO_IND_ID. Keep this pairing in every path that binds buffers.
					RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1F);
					RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
				} else {
					// A short is 2 bytes, so 6 indices give 12 bytes.
					final int capacity = tempVBOData.shortBuffer.capacity()*2;
					SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, tempVBO[i]);
					SceneGraph.mGL.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, capacity, tempVBOData.shortBuffer, GL11.GL_STATIC_DRAW);
					SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
					tempVBOData.id = tempVBO[i];
					RSStateController.setVariable(RSStateController.VBO_IND_ID, -1F);
				}
			}
		}
	}
	
	/**
	 * Checks to see if the VBO already exists
	 * @param fb VBO to check for
	 * @return Null if the vbo does not exist, the VBO data if it does
	 */
	public static final VBOData exists(FloatBuffer fb) {
		VBOData temp = null;
		final int size = vbo.size();
		for (int i = 0; i < size; i++) {
			VBOData tempVBOData = vbo.get(i);
			// NIO buffer equals compares the remaining contents, not identity. Two distinct
			// buffers holding the same data therefore share one entry.
			if (tempVBOData.floatBuffer != null && tempVBOData.floatBuffer.equals(fb)) {
				temp = tempVBOData;
				break;
			}
		}
		return temp;		
	}
	
	/**
	 * Checks to see if the vbo already exists
	 * @param sb VBO to check for
	 * @return null if it does not exist, the VBO data if it does
	 */
	public static final VBOData exists(ShortBuffer sb) {
		VBOData temp = null;
		final int size = vbo.size();
		for (int i = 0; i < size; i++) {
			VBOData tempVBOData = vbo.get(i);
			if (tempVBOData.shortBuffer != null && tempVBOData.shortBuffer.equals(sb)) {
				temp = tempVBOData;
				break;
			}
		}
		return temp;		
	}
	
	/**
	 * Creates the VBO
	 * @param fb The vertex data to store in the VBO
	 * @return VBOData if successfully created
	 */
	public static final VBOData createVBO(FloatBuffer fb) {
		// An existing entry is returned as is. There is no reference count, so one deleteVBO
		// removes it for every caller sharing it.
		VBOData temp = exists(fb);
		if (temp == null) {
			final int[] bufferHandles = new int[1];
			final int capacity = fb.capacity()*4;
			SceneGraph.mGL.glGenBuffers(bufferHandles.length, bufferHandles, 0);
			SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferHandles[0]);
			SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, capacity, fb, GL11.GL_STATIC_DRAW);
			SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1F);
			RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
			temp = new VBOData(bufferHandles[0], fb);
			vbo.add(temp);
		}
		return temp;
	}
	
	/**
	 * Creates the VBO
	 * @param sb The vertex index data to store in the VBO
	 * @return VBOData if successfully created
	 */
	public static final VBOData createVBO(ShortBuffer sb) {
		VBOData temp = exists(sb);
		if (temp == null) {
			final int[] bufferHandles = new int[1];
			final int capacity = sb.capacity()*2;
			SceneGraph.mGL.glGenBuffers(bufferHandles.length, bufferHandles, 0);
			SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferHandles[0]);
			SceneGraph.mGL.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, capacity, sb, GL11.GL_STATIC_DRAW);
			SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			RSStateController.setVariable(RSStateController.VBO_IND_ID, -1F);
			temp = new VBOData(bufferHandles[0], sb);
			vbo.add(temp);
		}
		return temp;
	}
	
	/**
	 * Deletes the VBO if it exists (VBO was created through createVBO)
	 * @param fb VBO to delete
	 * @return TRUE is successful, FALSE otherwise
	 */
	public static final boolean deleteVBO(FloatBuffer fb) {
		boolean status = false;
		VBOData temp = exists(fb);
		if (temp != null) {
			status = true;
			int[] tempVBO = new int[1];
			tempVBO[0] = temp.id;
			temp.clearVBO();
			SceneGraph.mGL.glDeleteBuffers(tempVBO.length, tempVBO, 0);
			vbo.remove(temp);
			RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1F);
			RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
		}
		return status;
	}
	
	/**
	 * Deletes the VBO if it exists (VBO was created through createVBO)
	 * @param sb VBO to delete (indices)
	 * @return TRUE is successful, FALSE otherwise
	 */
	public static final boolean deleteVBO(ShortBuffer sb) {
		boolean status = false;
		VBOData temp = exists(sb);
		if (temp != null) {
			status = true;
			int[] tempVBO = new int[1];
			tempVBO[0] = temp.id;
			temp.clearVBO();
			SceneGraph.mGL.glDeleteBuffers(tempVBO.length, tempVBO, 0);
			vbo.remove(temp);
			RSStateController.setVariable(RSStateController.VBO_IND_ID, -1F);
		}
		return status;
	}
	
	/**
	 * Remove all VBOs stored in the list
	 */
	public static final void clearVBOs() {
		final int numVBO = vbo.size();
		// An empty list makes no GL call and leaves the cached slots untouched.
		if (numVBO != 0) {
			int[] tempVBO = new int[numVBO];
			for (int i = 0; i < numVBO; i++) {
				VBOData tempVBOData = vbo.get(i);
				tempVBO[i] = tempVBOData.id;
				tempVBOData.clearVBO();
			}
			SceneGraph.mGL.glDeleteBuffers(numVBO, tempVBO, 0);
			vbo.clear();
			RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1F);
			RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
			RSStateController.setVariable(RSStateController.VBO_IND_ID, -1F);
		}
	}
	
	/**
	 * Checks to see if there are any unused VBOs and frees their memory
	 * @return Number of VBOs freed
	 */
	public static final int freeUnusedVBOs() {
		int numDeleted = 0;
		int initialSize = vbo.size();
		// deleteVBO removes the entry and shifts later ones down, so i and initialSize are both
		// stepped back. For example, with 3 entries and index 0 deleted, index 0 is checked again
		// against a size of 2.
		for (int i = 0; i < initialSize; i++) {
			VBOData tempVBOData = vbo.get(i);
			// Each entry walks the whole scene graph, so the cost grows with entries times nodes.
			boolean inUse = isVBOInUse(SceneGraph.root, tempVBOData);
			if (!inUse) {
				if (tempVBOData.floatBuffer != null) {
					deleteVBO(tempVBOData.floatBuffer);
				} else {
					deleteVBO(tempVBOData.shortBuffer);
				}
				numDeleted++;
				i--;
				initialSize--;
			}
		}
		return numDeleted;
	}
	
	/**
	 * Traverse the scene graph to see if a particular VBO is in use
	 * @param node Node to check
	 * @param data VBO to check for
	 * @return TRUE if the node uses the VBO, FALSE otherwise
	 */
	private static final boolean isVBOInUse(Node node, VBOData data) {
		// Matches by reference (==), not equals. It checks the geom's vertex and index VBOs, a
		// Sprite's animation texture VBOs and the node's texture state, then recurses into the
		// children and stops at the first match.
		boolean status = false;
		Geom tempGeom = node.getGeom();
		if (tempGeom != null) {
			if (data == tempGeom.getVertexVBO() || data == tempGeom.getIndexVBO()) {
				status = true;
				return status;
			}
			if (tempGeom instanceof Sprite) {
				Sprite tempSprite = (Sprite) tempGeom;
				ArrayList<Animation> tempAnims = tempSprite.getAnimations();
				final int numAnims = tempAnims.size();
				for (int i = 0; i < numAnims; i++) {
					VBOData[] tempVBOList = tempAnims.get(i).getTexVBOs();
					for (int j = 0; j < tempVBOList.length; j++) {
						if (data == tempVBOList[j]) {
							status = true;
							return status;
						}
					}
				}
			}
		}
		// Whatever sits in render state slot 6 is cast to TextureState; any other type there
		// throws ClassCastException.
		TextureState tempTex = (TextureState) node.getRenderState(6);
		if (tempTex != null) {
			if (data == tempTex.getTexVBO()) {
				status = true;
				return status;
			}
		}
		ArrayList<Node> childList = node.getChildren();
		final int numChildren = childList.size();
		for (int i = 0; i < numChildren; i++) {
			status = isVBOInUse(childList.get(i), data);
			if (status) {
				return status;
			}
		}
		return status;
	}
}
