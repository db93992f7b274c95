/*
 * Holds the scene as static state: the root Node, the MatrixTrackingGL used for drawing, a
 * MatrixGrabber, the Android Context and debug counters. init must come first; it builds the root,
 * applies the root's default render settings and creates the default bounding, texture-coordinate
 * and color buffers. setGL must be called before draw, applyBoundsTransformations or
 * applyCullingTest, because init leaves the GL wrapper null. clearSceneGraph empties the scene and
 * resets the render-state caches, while clear drops the root, GL, grabber and context references.
 */
package com.obsator.droidengine.graphics;

import android.app.Activity;
import android.content.Context;

import com.obsator.droidengine.core.StatUpdater;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

public final class SceneGraph {

	public static Node root;
	protected static MatrixTrackingGL mGL;
	public static MatrixGrabber mg;

	protected static boolean debug;
	protected static boolean showBounding;
	/**
	 * Holds per-pass counters (temp) and published totals (NUM). This class only zeroes them, and
	 * the getters below return the NUM values.
	 */
	protected static int tempNodes;
	protected static int tempVisibleNodes;
	protected static int tempRenderStates;
	protected static int tempTriangles;
	protected static int tempVertex;
	protected static int tempTransformations;
	protected static int NUM_NODES;
	protected static int NUM_VISIBLE_NODES;
	protected static int NUM_RENDERSTATES;
	protected static int NUM_TRIANGLES;
	protected static int NUM_VERTEX;
	protected static int NUM_TRANSFORMATIONS;
	protected static Context ctx;

	public static final void init(Context context){
		debug = false;
		showBounding = false;
		tempNodes = 0;
		tempVisibleNodes = 0;
		tempRenderStates = 0;
		tempTriangles = 0;
		tempVertex = 0;
		tempTransformations = 0;
		NUM_NODES = 0;
		NUM_VISIBLE_NODES = 0;
		NUM_RENDERSTATES = 0;
		NUM_TRIANGLES = 0;
		NUM_VERTEX = 0;
		NUM_TRANSFORMATIONS = 0;
		mGL = null;
		mg = new MatrixGrabber();
		root = new Node("root");
		ctx = context;
		SceneGraph.setRootToDefaults();
		//Create all default buffers
		BoundingVolume.createDefaultBoundingGeoms();
		TextureState.createDefaultTexCoordBuffers();
		MultiColorState.createDefaultMultiColorBuffers();
	}
	
	public static final void draw(){
		
		// In debug mode the nodes are counted before the debug draw pass; otherwise the plain draw
		// pass runs.
		if(debug){
			root.nodeCount();
			root.debugDraw(mGL);
		} else {
			root.draw(mGL);
		}
	}
	
	public static final void applyBoundsTransformations(){
		// The push, identity load and pop bracket the bounds pass, so it starts from an identity
		// matrix and the caller's matrix is restored afterwards. The root starts from a unit scale
		// of 1, 1, 1.
		mGL.glPushMatrix();
			mGL.glLoadIdentity();
			root.applyGlobalScale(1, 1, 1);
			root.applyBoundsTransformations(mGL);
		mGL.glPopMatrix();
		
	}
	
	public static final void applyCullingTest(){
		root.applyCullingTest(mGL);
	}
	
	public static final void setRootToDefaults(){
		root.setColor();
		root.setFaceCulling();
		root.setBackgroundColor();
		root.setPolygonRenderMode();
		root.setShadingModel();
		root.setDepthTest();
		root.setTexture();
		root.setFog();
		root.setAntialiasing();
		root.setHints();
		root.setTrasparency();
	}
	
	public static final int getNodeCount(){
		return NUM_NODES;
	}
	
	public static final int getTriangleCount(){
		return NUM_TRIANGLES;
	}
	
	public static final int getVertexCount(){
		return NUM_VERTEX;
	}
	
	public static final int getRenderStateCount(){
		return NUM_RENDERSTATES;
	}
	
	public static int getVisibleNodesCount(){
		return NUM_VISIBLE_NODES;
	}
	
	public static int getTransformationsCount(){
		return NUM_TRANSFORMATIONS;
	}

	public static int getInstanceCount(Geom instance){
		return root.getInstanceCount(instance);
	}
	
	public static final Node findNode(String name){
		// A null name or tag returns null, and a null node returns false, without searching.
		return (name != null) ? root.findNode(name) : null;
	}
	
	public static final boolean findNode(Node node){
		return (node != null) ? root.findNode(node) : false;
	}
	
	public static final Node findNodeByTag(String tag){
		return (tag != null) ? root.findNodeByTag(tag) : null;
	}
	
	public static final Geom findGeom(String name){
		return (name != null) ? root.findGeom(name) : null;
	}
	
	/**
	 * Deletes the root's nodes and always resets the render-state stack, the state cache and the
	 * picker ray. The flags choose whether timers, VBOs, textures and the camera are cleared as
	 * well, and the root reference stays set.
	 */
	public static final void clearSceneGraph(boolean timers, boolean vbo, boolean textures,boolean camera){
		root.deleteNode();
		RSStackHandler.clearStack();
		RSStateController.clearState();
		PickerRay.clear();
		if(timers)
			TimerManager.clear();
		if(vbo)
			VBOManager.clearVBOs();
		if(textures)
			TextureManager.clearTextures();
		if(camera)
			Camera.clear();
		System.gc();
	}
	
	/**
	 * Returns the sum of the counts reported by the texture and VBO managers.
	 */
	public static final int freeUnusedResources(){
		int val = TextureManager.freeUnusedTextures(ctx);
		val += VBOManager.freeUnusedVBOs();

		System.gc();
		return val;
	}
	
	/**
	 * Turning debug off also forces showBounding off and zeroes every counter. The context must be
	 * an Activity, because it is cast to one to post a StatUpdater to the UI thread, with 1 when
	 * debug is off and 0 when it is on.
	 */
	public static final void setDebugMode(boolean value, boolean showBounding){
		debug = value;
		
		SceneGraph.showBounding = showBounding;
		
		if(!debug){
			
			SceneGraph.showBounding = false;
			tempNodes = 0;
			tempRenderStates = 0;
			tempTriangles = 0;
			tempVertex = 0;
			tempVisibleNodes = 0;
			tempTransformations = 0;
			NUM_NODES = 0;
			NUM_VISIBLE_NODES = 0;
			NUM_RENDERSTATES = 0;
			NUM_TRIANGLES = 0;
			NUM_VERTEX = 0;
			NUM_TRANSFORMATIONS = 0;
			
			((Activity) (SceneGraph.ctx)).runOnUiThread(new StatUpdater(ctx, 1));
		}else{
			((Activity) (SceneGraph.ctx)).runOnUiThread(new StatUpdater(ctx, 0));
		}
	}
	
	public static final boolean isDebugModeOn(){
		return debug;
	}
	
	public static final boolean isShowBoundingOn(){
		return showBounding;
	}
	
	public static final void setGL(MatrixTrackingGL mGL){
		SceneGraph.mGL = mGL;
	}
	
	/**
	 * Afterwards root, mGL and ctx are null, so draw and the find methods throw until init runs
	 * again.
	 */
	public static final void clear(){
		mGL = null;
		mg = null;
		root = null;
		ctx = null;

		System.gc();
	}
}
