package com.obsator.droidengine.graphics;

import android.opengl.Matrix;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.utility.Vector3D;

/**
 * The PickerRay class
 *
 */
public final class PickerRay {

	//The node to perform camera picking (unique node!)
	private static Node pickerNode;
	//The picker picking-ray
	private static BRay pickerRay;
	//Boolean to check if picking is enabled
	private static boolean enable;
	//The screen coords
	private static float[] screenCoordinates;
	//Viewport values
	private static int[] viewPort;
	//Buffers
	private static float[] nearPoint;
	private static float[] farPoint;
	//Direction
	private static Vector3D direction;

	public static final void init() {
		//Initialization of picking
		PickerRay.pickerNode = new Node("pickerNode");
		// The ray starts pointing down -Z, and clear() restores this direction.
		PickerRay.pickerRay = new BRay(BoundingVolume.COLLIDER, "pickerRay", new Vector3D(0.0f, 0.0f, -1.0f));
		PickerRay.enable = false;
		PickerRay.screenCoordinates = new float[]{0.0f, 0.0f, 0.0f};
		// Viewport order is x, y, width, height, taken from Camera and refreshed on each enabled
		// update.
		PickerRay.viewPort = new int[]{Camera.getXBorder(), Camera.getYBorder(), Camera.getWidth(), Camera.getHeight()};
		PickerRay.nearPoint = new float[4];
		PickerRay.farPoint = new float[4];
		PickerRay.direction = new Vector3D(2);
	}
	
	public static final void clear() {
		//Clear out
		//Remove pickerRay
		if (PickerRay.pickerNode.findBoundByName("pickerRay") != null) {
			PickerRay.pickerNode.removeBound(PickerRay.pickerRay);
		}
		//Reset to starter status
		PickerRay.pickerRay.setDirection(new Vector3D(0.0f, 0.0f, -1.0f));
		PickerRay.enable = false;
		// Only x and y are ever written by setScreenCoordinates, so z stays 0.
		PickerRay.screenCoordinates[0] = PickerRay.screenCoordinates[1] = PickerRay.screenCoordinates[2] = 0;
		PickerRay.viewPort[0] = Camera.getXBorder();
		PickerRay.viewPort[1] = Camera.getYBorder();
		PickerRay.viewPort[2] = Camera.getWidth();
		PickerRay.viewPort[3] = Camera.getHeight();
		PickerRay.nearPoint = new float[4];
		PickerRay.farPoint = new float[4];
		PickerRay.direction.setXYZ(0.0f, 0.0f, 1.0f);
	}

	public static final void enable(boolean enable) {
		PickerRay.enable = enable;
	}

	public static final boolean isEnabled() {
		return PickerRay.enable;
	}

	public static final void setScreenCoordinates(float screenX, float screenY) {
		PickerRay.screenCoordinates[0] = screenX;
		PickerRay.screenCoordinates[1] = screenY;
	}

	public static final void update() {

		//If enabled
		if (PickerRay.enable) {
			//Reattach picker bound
			if (PickerRay.pickerNode.findBoundByName("pickerRay") == null) {
				// The name check keeps the ray from being attached twice. It stays attached only
				// while picking is enabled.
				PickerRay.pickerNode.setBound(PickerRay.pickerRay);
			}

			//Take current viewport
			PickerRay.viewPort[0] = Camera.getXBorder();
			PickerRay.viewPort[1] = Camera.getYBorder();
			PickerRay.viewPort[2] = Camera.getWidth();
			PickerRay.viewPort[3] = Camera.getHeight();
			//Get projection matrix
			SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
			float[] projectionMatrix = SceneGraph.mg.mProjection;
			//Get modelview matrix
			SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
			// Screen y grows downward while OpenGL window y grows upward, so y is flipped against
			// the viewport height. With height 480, a touch at y=100 becomes 380.
			float[] modelViewMatrix = SceneGraph.mg.mModelView;

			//Convert to OpenGL top-left compatible coordinates
			float realY = PickerRay.viewPort[3] - PickerRay.screenCoordinates[1];

			//Unproject screen coords into world coords [--calling unproject method--]
			PickerRay.nearPoint = PickerRay.gluUnProject(PickerRay.screenCoordinates[0], realY, 0, modelViewMatrix, projectionMatrix, viewPort);
			// Window depth 0 and 1 give points on the near and far planes, and their difference is
			// the ray direction.
			PickerRay.farPoint = PickerRay.gluUnProject(PickerRay.screenCoordinates[0], realY, 1, modelViewMatrix, projectionMatrix, viewPort);

			//Set NEAR point as pickerRays position
			PickerRay.pickerRay.finalPosition = PickerRay.nearPoint;
			//Set direction as the direction vector (Far - Near)
			PickerRay.direction.setXYZ(PickerRay.farPoint[0] - PickerRay.nearPoint[0],
					PickerRay.farPoint[1] - PickerRay.nearPoint[1],
					PickerRay.farPoint[2] - PickerRay.nearPoint[2]);
			//Normalize
			PickerRay.direction.normalize();
			//Set new group direction
			PickerRay.pickerRay.setDirection(PickerRay.direction);

			//Notify picker coordinates update
			Messenger.send("Picker-Coords", null);
		}
		//Else remove pickerRay
		else {
			if (PickerRay.pickerNode.findBoundByName("pickerRay") != null) {
				PickerRay.pickerNode.removeBound(PickerRay.pickerRay);
			}
		}
	}

	/**
	 * Unproject method to get world coordinates of given window ones
	 * @param winx Window x
	 * @param winy Window y
	 * @param winz Window z
	 * @param model Model matrix
	 * @param proj Projection matrix
	 * @param viewport The viewport
	 * @return The unprojected coords, or null if w is zero
	 */
	private static float [] gluUnProject(float winx, float winy, float winz,
			float[] model, float[] proj, int[] viewport) {

		// Window coords are mapped to [-1,1]. With viewport x 0 and width 800, winx 400 gives
		// (400*2)/800-1 = 0. Depth 0..1 likewise maps to -1..1.
		float[] m = new float[16];
		float[] A = new float[16];
		float[] in = new float[4];
		float[] out = new float[4];

		//Transformation to normalized device coordinates
		in[0] = ((winx - (float)viewport[0]) * 2)/ viewport[2] - 1;
		in[1] = ((winy - (float)viewport[1]) * 2)/ viewport[3] - 1;
		in[2] = 2 * winz - 1;
		in[3] = 1;

		//Multiply modelProjection
		Matrix.multiplyMM(A, 0, proj, 0, model, 0);
		//Invert this matrix to obtain mvInverse
		Matrix.invertM(m, 0, A, 0);
		//Multiply inverted mvMatrix by our vector in
		Matrix.multiplyMV(out, 0, m, 0, in, 0);
		// A zero w returns null instead of dividing. If A is singular, invertM leaves m all zero,
		// which also gives w 0.
		if (out[3] == 0.0) {
			out = null;
		}
		else{
			//Perspective divide
			out[0] /= out[3];
			out[1] /= out[3];
			out[2] /= out[3];
		}
		return out;
	}

	/**
	 * Get the current point by un-projection
	 * @return world coordinates
	 */
	public static float[] getWorldCoordinates() {
		//Get projection matrix
		SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
		// Uses the viewport stored by the last enabled update, or by init/clear, not a fresh
		// Camera read. Returns the near-plane point.
		float[] projectionMatrix = SceneGraph.mg.mProjection;
		//Get modelview matrix
		SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
		float[] modelViewMatrix = SceneGraph.mg.mModelView;

		//Convert to OpenGL top-left compatible coordinates
		float realY = PickerRay.viewPort[3] - PickerRay.screenCoordinates[1];

		//Unproject screen coords into world coords [--calling unproject method--]
		return PickerRay.gluUnProject(PickerRay.screenCoordinates[0], realY, 0, modelViewMatrix, projectionMatrix, viewPort);
	}
}
