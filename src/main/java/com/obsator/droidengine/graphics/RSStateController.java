/*
 * Caches render state in static fields so that a wanted setting can be compared with the last one
 * recorded. setState and the setVariable overloads store a value under one of the integer ids.
 * queryState and the queryVariable overloads return true only when the given value equals the
 * stored one. init or clearState must run before setState, because both create the firstRun array
 * that setState writes into, and both return every field to the same starting values. The float[]
 * overloads neither store nor match anything.
 */
package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;

public final class RSStateController {

	/**
	 * Ids 0 to 13 name the on/off flags handled by setState and queryState, and each one also
	 * indexes firstRun, which has exactly 14 slots.
	 */
	public final static int FOG_ENABLE 					= 0;
	public final static int DITHER_ENABLE 				= 1;
	public final static int CULL_ENABLE 				= 2;
	public final static int MULTISAMPLE_ENABLE 			= 3;
	public final static int TEXTURE_ENABLE 				= 4;
	public final static int DEPTH_ENABLE 				= 5;
	public final static int ALPHATEST_ENABLE 			= 6;
	public final static int BLENDING_ENABLE 			= 7;
	public final static int POINT_SMOOTH_ENABLE 		= 8;
	public final static int LINE_SMOOTH_ENABLE 			= 9;
	public final static int VERTEX_ARRAY_ENABLE 		= 10;
	public final static int NORMAL_ARRAY_ENABLE 		= 11;
	public final static int COLOR_ARRAY_ENABLE 			= 12;
	public final static int TEXTURE_ARRAY_ENABLE 		= 13;
	/**
	 * Ids 14 to 38 name values handled by the setVariable and queryVariable overloads. Setters
	 * ignore an id their switch does not list, and queries report no match for it.
	 */
	public final static int CURRENT_CLEAR_COLOR 		= 14;
	public final static int CURRENT_CLEAR_DEPTH 		= 15;
	public final static int CURRENT_COLOR 				= 16;
	public final static int CURRENT_COLOR_BUFFER 		= 17;
	public final static int FRONT_FACE 					= 18;
	public final static int FACE_TO_CULL 				= 19;
	public final static int FOG_MODE 					= 20;
	public final static int FOG_DENSITY 				= 21;
	public final static int FOG_START 					= 22;
	public final static int FOG_END 					= 23;
	public final static int CURRENT_FOG_COLOR 			= 24;
	public final static int FOG_HINT 					= 25;
	public final static int PERSP_HINT 					= 26;
	public final static int POINT_SMOOTH_HINT 			= 27;
	public final static int LINE_SMOOTH_HINT 			= 28;
	public final static int SHADE_MODEL 				= 29;
	public final static int CURRENT_TEX_BUFFER 			= 30;
	public final static int TEX_ID 						= 31;
	public final static int ENV_MODE 					= 32;
	public final static int CURRENT_VERTEX_BUFFER 		= 33;
	public final static int VBO_VERT_ID 				= 34;
	public final static int VBO_IND_ID 					= 35;
	public final static int VBO_TEX_ID 					= 36;
	public final static int POINT_SIZE 					= 37;
	public final static int LINE_WIDTH 					= 38;
	
	/**
	 * Holds one slot per flag id. Every slot is false after a reset and turns true on the first
	 * setState call for that id.
	 */
	public static boolean[] firstRun;
	
	private static boolean line;
	private static boolean point;
	private static boolean blend;
	private static boolean alpha;
	private static boolean depth;
	private static boolean texture;
	private static boolean multisample;
	private static boolean cull;
	private static boolean dither;
	private static boolean fog;
	private static boolean textureArray;
	private static boolean colorArray;
	private static boolean normalArray;
	private static boolean vertexArray;
	
	/**
	 * Only a reset assigns these arrays; the float[] setter leaves them untouched.
	 */
	private static float currentFogColor[];
	private static float currentColor[];
	private static float currentClearColor[];
	/**
	 * Buffers are matched by reference, not by content. A reset gives each slot a fresh
	 * zero-capacity buffer, which cannot be the same object as any buffer a caller holds.
	 */
	private static FloatBuffer currentColorBuffer;
	private static FloatBuffer currentTexCoordBuffer;
	private static FloatBuffer currentVertexBuffer;
	/**
	 * Integer and float settings start at -1 after a reset, so before any setVariable call a query
	 * for -1 matches: for example, queryVariable(FOG_MODE, -1f) returns true.
	 */
	private static float currentClearDepth;
	private static int faceToCull;
	private static int frontFace;
	private static int fogMode;
	private static float fogEnd;
	private static float fogStart;
	private static float fogDensity;
	private static int lineHint;
	private static int pointHint;
	private static int perspHint;
	private static int fogHint;
	private static int shadeModel;
	private static int envMode;
	private static int texID;
	private static int vboTexID;
	private static int vboIndID;
	private static int vboVertID;
	private static float lineWidth;
	private static float pointSize;
	
	/**
	 * After this call every flag is false, every scalar is -1, and every firstRun mark is false.
	 */
	public static final void init(){
		firstRun = new boolean[14];
		line = false;
		point = false;
		blend = false;
		alpha = false;
		depth = false;
		texture = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;
		currentColor = currentClearColor = currentFogColor = new float[4];
		currentColorBuffer = FloatBuffer.allocate(0);
		currentTexCoordBuffer = FloatBuffer.allocate(0);
		currentVertexBuffer = FloatBuffer.allocate(0);
		currentClearDepth = -1.0f;
		faceToCull = frontFace = fogMode = -1;
		fogEnd = fogStart = fogDensity = -1.0f;
		lineHint = pointHint = perspHint = fogHint = shadeModel = envMode = texID = vboTexID = vboIndID = vboVertID = -1;
		lineWidth = pointSize = -1.0f;
	}
	
	/**
	 * Performs the same reset as init, including a new firstRun array, so flags and first-run
	 * marks start over. SceneGraph.clearSceneGraph calls it when the scene is torn down.
	 */
	public static final void clearState(){
		firstRun = new boolean[14];
		line = false;
		point = false;
		blend = false;
		alpha = false;
		depth = false;
		texture = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;
		currentColor = currentClearColor = currentFogColor = new float[4];
		currentColorBuffer = FloatBuffer.allocate(0);
		currentTexCoordBuffer = FloatBuffer.allocate(0);
		currentVertexBuffer = FloatBuffer.allocate(0);
		currentClearDepth = -1.0f;
		faceToCull = frontFace = fogMode = -1;
		fogEnd = fogStart = fogDensity = -1.0f;
		lineHint = pointHint = perspHint = fogHint = shadeModel = envMode = texID = vboTexID = vboIndID = vboVertID = -1;
		lineWidth = pointSize = -1.0f;
	}
	
	/**
	 * Returns the stored flag for ids 0 to 13 and false for any other id, so false means either
	 * disabled or not a flag id.
	 */
	public static final boolean queryState(int state){
		boolean result = false;
		
		switch (state) {
			case FOG_ENABLE:
				result = fog;
			break;
			case DITHER_ENABLE:
				result = dither;
			break;
			case CULL_ENABLE:
				result = cull;
			break;
			case MULTISAMPLE_ENABLE:
				result = multisample;
			break;
			case TEXTURE_ENABLE:
				result = texture;
			break;
			case DEPTH_ENABLE:
				result = depth;
			break;
			case ALPHATEST_ENABLE:
				result = alpha;
			break;
			case BLENDING_ENABLE:
				result = blend;
			break;
			case POINT_SMOOTH_ENABLE:
				result = point;
			break;
			case LINE_SMOOTH_ENABLE:
				result = line;
			break;
			case VERTEX_ARRAY_ENABLE:
				result = vertexArray;
			break;
			case NORMAL_ARRAY_ENABLE:
				result = normalArray;
			break;
			case COLOR_ARRAY_ENABLE:
				result = colorArray;
			break;
			case TEXTURE_ARRAY_ENABLE:
				result = textureArray;
			break;
		}
		
		return result;
	}
	
	/**
	 * Always returns false, because array values are neither stored nor compared.
	 */
	public static final boolean queryVariable(int variable, float value[]){
		boolean result = false;
		
		//Array variables are not tracked
	
		return result;
	}
	
	/**
	 * Compares with ==, so only the very same FloatBuffer object matches, and two buffers with
	 * equal contents do not. After setVariable(int, float) has set a slot to null, only a null
	 * argument matches.
	 */
	public static final boolean queryVariable(int variable, FloatBuffer value){
		boolean result = false;
		
		switch (variable) {
			case CURRENT_COLOR_BUFFER:
				if(value == currentColorBuffer)
					result = true;
			break;
			case CURRENT_TEX_BUFFER:
				if(value == currentTexCoordBuffer)
					result = true;
			break;
			case CURRENT_VERTEX_BUFFER:
				if(value == currentVertexBuffer)
					result = true;
			break;
		}
		
		return result;
	}
	
	/**
	 * Integer fields are widened to float before the exact == comparison. For example,
	 * setVariable(TEX_ID, 7.5f) stores 7, so a later query with 7f matches while a query with 7.5f
	 * does not.
	 */
	public static final boolean queryVariable(int variable, float value){
		boolean result = false;
		
		switch (variable) {
			case LINE_WIDTH:
				if( value == lineWidth )
					result = true;
			break;
		    case POINT_SIZE:
		    	if( value == pointSize )
		    		result = true;
			break;
		    case VBO_TEX_ID:
		    	if( value == vboTexID )
		    		result = true;
			break;
		    case VBO_IND_ID:
		    	if( value == vboIndID )
		    		result = true;
			break;
		    case VBO_VERT_ID:
		    	if( value == vboVertID )
		    		result = true;
			break;
		    case TEX_ID:
		    	if( value == texID )
		    		result = true;
			break;
		    case ENV_MODE:
		    	if( value == envMode )
		    		result = true;
			break;
		    case FRONT_FACE:
		    	if( value == frontFace )
		    		result = true;
			break;
		    case FACE_TO_CULL:
		    	if( value == faceToCull )
		    		result = true;
			break;
		    case FOG_MODE:
		    	if( value == fogMode )
		    		result = true;
			break;
		    case FOG_DENSITY:
		    	if( value == fogDensity )
		    		result = true;
			break;
		    case FOG_START:
		    	if( value == fogStart )
		    		result = true;
			break;
		    case FOG_END:
		    	if( value == fogEnd )
		    		result = true;
			break;
		    case FOG_HINT:
		    	if( value == fogHint )
		    		result = true;
			break;
		    case PERSP_HINT:
		    	if( value == perspHint )
		    		result = true;
			break;
		    case POINT_SMOOTH_HINT:
		    	if( value == pointHint )
		    		result = true;
			break;
		    case LINE_SMOOTH_HINT:
		    	if( value == lineHint )
		    		result = true;
			break;
		    case SHADE_MODEL:
		    	if( value == shadeModel )
		    		result = true;
			break;
		    case CURRENT_CLEAR_DEPTH:
		    	if( value == currentClearDepth )
		    		result = true;
			break;
		}
		
		return result;
	}
	
	/**
	 * Stores status for flag ids 0 to 13 and then marks that id in firstRun; the mark is set
	 * whether or not the value changed.
	 */
	public static final void setState(int state, boolean status){
		
		switch (state) {
			case FOG_ENABLE:
				fog = status;
			break;
			case DITHER_ENABLE:
				dither = status;
			break;
			case CULL_ENABLE:
				cull = status;
			break;
			case MULTISAMPLE_ENABLE:
				multisample = status;
			break;
			case TEXTURE_ENABLE:
				texture = status;
			break;
			case DEPTH_ENABLE:
				depth = status;
			break;
			case ALPHATEST_ENABLE:
				alpha = status;
			break;
			case BLENDING_ENABLE:
				blend = status;
			break;
			case POINT_SMOOTH_ENABLE:
				point = status;
			break;
			case LINE_SMOOTH_ENABLE:
				line = status;
			break;
			case VERTEX_ARRAY_ENABLE:
				vertexArray = status;
			break;
			case NORMAL_ARRAY_ENABLE:
				normalArray = status;
			break;
			case COLOR_ARRAY_ENABLE:
				colorArray = status;
			break;
			case TEXTURE_ARRAY_ENABLE:
				textureArray = status;
			break;
		}
		
		// Runs for every id, including ids the switch skipped, so state must lie between 0 and 13.
		// Any other value makes this array access throw ArrayIndexOutOfBoundsException.
		if(!firstRun[state]){
			firstRun[state] = true;
		}
	}
	
	/**
	 * Does nothing for any id, because array values are not recorded.
	 */
	public static final void setVariable(int variable, float value[]){
		
		//Array variables are not tracked
	}
	
	/**
	 * Keeps the caller's reference itself, so later writes into that buffer still leave
	 * queryVariable matching it.
	 */
	public static final void setVariable(int variable, FloatBuffer value){
		
		switch (variable) {
			case CURRENT_COLOR_BUFFER:
				currentColorBuffer = value;
			break;
			case CURRENT_TEX_BUFFER:
				currentTexCoordBuffer = value;
			break;
			case CURRENT_VERTEX_BUFFER:
				currentVertexBuffer = value;
			break;
		}
	}
	
	/**
	 * Integer-valued settings are cast with (int), which truncates toward zero: 2.9f becomes 2 and
	 * -1.5f becomes -1.
	 */
	public static final void setVariable(int variable, float value){
		
		switch (variable) {
			case LINE_WIDTH:
					lineWidth = value;
			break;
		    case POINT_SIZE:
		    		pointSize = value;
			break;
		    case VBO_TEX_ID:
		    		vboTexID = (int)value;
			break;
		    case VBO_IND_ID:
		    		vboIndID = (int)value;
			break;
		    case VBO_VERT_ID:
		    		vboVertID = (int)value;
			break;
		    case TEX_ID:
		    		texID = (int)value;
			break;
		    case ENV_MODE:
		    		envMode = (int)value;
			break;
		    case FRONT_FACE:
		    		frontFace = (int)value;
			break;
		    case FACE_TO_CULL:
		    		faceToCull = (int)value;
			break;
		    case FOG_MODE:
		    		fogMode = (int)value;
			break;
		    case FOG_DENSITY:
		    		fogDensity = value;
			break;
		    case FOG_START:
		    		fogStart = value;
			break;
		    case FOG_END:
		    		fogEnd = value;
			break;
		    case FOG_HINT:
		    		fogHint = (int)value;
			break;
		    case PERSP_HINT:
		    		perspHint = (int)value;
			break;
		    case POINT_SMOOTH_HINT:
		    		pointHint = (int)value;
			break;
		    case LINE_SMOOTH_HINT:
		    		lineHint = (int)value;
			break;
		    case SHADE_MODEL:
		    		shadeModel = (int)value;
			break;
		    case CURRENT_CLEAR_DEPTH:
		    		currentClearDepth = value;
			break;
		    // The buffer ids reach this overload only to clear a slot: the value argument is
		    // ignored and the reference becomes null.
		    case CURRENT_VERTEX_BUFFER:
	    			currentVertexBuffer = null;
		    break;
		    case CURRENT_TEX_BUFFER:
	    			currentTexCoordBuffer = null;
		    break;
		    case CURRENT_COLOR_BUFFER:
	    			currentColorBuffer = null;
		    break;
		}
	}
}
