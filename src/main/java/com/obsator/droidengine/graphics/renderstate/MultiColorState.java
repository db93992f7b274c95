package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Adds a per-vertex RGBA color array to ColorState. While isMultiColored is false, every operation
 * defers to the parent's single color.
 */
public final class MultiColorState extends ColorState {
	
	//Default color buffer for quads
	public static FloatBuffer quadColorBuffer;
	
	//Default color buffer for triangles
	public static FloatBuffer triColorBuffer;
	
	//Default color buffer for tiles
	public static FloatBuffer tileColorBuffer;
	
	//Default random color buffer for spheres (48 values)
	public static FloatBuffer sphereColorBuffer1;
	
	//Default random color buffer for spheres (960 values)
	public static FloatBuffer sphereColorBuffer2;
	
	//Predefined multi-color sets
	public static final int PAINT_TRIANGLE = 0xB;
	/**
	 * PAINT_OTHER is never accepted as input. It is only what getDefaultPainting reports for a
	 * buffer that is not one of the five shared defaults.
	 */
	public static final int PAINT_QUAD = 0xC;
	public static final int PAINT_TILE = 0xD;
	public static final int PAINT_SPHERE1 = 0xE;
	public static final int PAINT_SPHERE2 = 0xF;
	public static final int PAINT_OTHER = 0x10;
	
	//Boolean variable which signifies if the current object is multicolored
	private boolean isMultiColored;
	
	//Multi-color buffer
	private FloatBuffer colorBuffer;
	
	//Constructor
	public MultiColorState(){
		//Set the internal variable
		isMultiColored = false;
		//Set the multi-color buffer to null
		colorBuffer = null;
	}
	
	//Constructor
	public MultiColorState(float r, float g, float b, float a){
		//Call the parent class
		super(r, g, b, a);
		//Set the internal variable
		isMultiColored = false;
		//Set the multi-color buffer to null
		colorBuffer = null;
		
	}
	
	//Constructor
	public MultiColorState(int dp){
		//Call the parent class
		super(dp);
		//Set the internal variable
		isMultiColored = false;
		//Set the multi-color buffer to null
		colorBuffer = null;
		
		// The PAINT_* ids pick up whatever the static buffers hold right now. Before
		// createDefaultMultiColorBuffers has run, this leaves colorBuffer null while
		// isMultiColored is true. The buffer is shared by reference with every other state using
		// the same id.
		switch(dp){
			case PAINT_TRIANGLE:				
				//Set the appropriate color buffer
				colorBuffer = triColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;

			case PAINT_QUAD:
				
				//Set the appropriate color buffer
				colorBuffer = quadColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
				
			case PAINT_TILE:
				
				//Set the appropriate color buffer
				colorBuffer = tileColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
				
			case PAINT_SPHERE1:
				
				//Set the appropriate color buffer
				colorBuffer = sphereColorBuffer1;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
				
			case PAINT_SPHERE2:
				
				//Set the appropriate color buffer
				colorBuffer = sphereColorBuffer2;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
			// An unknown id leaves the state single-colored with no buffer.
			default:
				break;
		}
	}
	
	//Constructor
	public MultiColorState(float[] multiColors){
		//Set the internal variable
		isMultiColored = true;
		//Set the multi-color buffer to null
		colorBuffer = null;			
		
		//Allocate the appropriate buffer for the vertex data
		ByteBuffer cbb = ByteBuffer.allocateDirect(multiColors.length*4);
		//Set its byte order to the native one
		cbb.order(ByteOrder.nativeOrder());
		//"Convert" the vertex ByteBuffer into a FloatByteBuffer
		colorBuffer = cbb.asFloatBuffer();
		//Insert the vertex data into the FloatBuffer
		colorBuffer.put(multiColors);
		//Set the pointer position to the first
		colorBuffer.position(0);		
	}
	
	//Static function used to create default multi-color buffers
	public static final void createDefaultMultiColorBuffers(){
		
		//If one of the multi-color buffers is missing then create all of them
		if(triColorBuffer == null || quadColorBuffer == null || tileColorBuffer == null || sphereColorBuffer1 == null
				|| sphereColorBuffer2 == null){
			
			// If any default buffer is missing, all five are rebuilt. States created earlier keep
			// the old buffers, so getDefaultPainting reports PAINT_OTHER for them. Here 3 vertices
			// × 4 floats = 12 floats, which is 48 bytes.
			float triMultiColors[] = new float[]{
					1.0f, 0.0f, 0.0f, 0.5f,
					0.0f, 1.0f, 0.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 0.5f
			};
			
	        //Allocate the appropriate buffer for the vertex data
			ByteBuffer cbb = ByteBuffer.allocateDirect(triMultiColors.length*4);
			//Set its byte order to the native one
			cbb.order(ByteOrder.nativeOrder());
			//"Convert" the vertex ByteBuffer into a FloatByteBuffer
			triColorBuffer = cbb.asFloatBuffer();
			
			// 4 vertices × RGBA = 16 floats, which is 64 bytes.
			float quadPlaneMultiColors[] = new float[]{
					1.0f, 0.0f, 0.0f, 0.5f,
					0.0f, 1.0f, 0.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 1.0f,
					1.0f, 1.0f, 0.0f, 0.5f
			};
			
	        //Allocate the appropriate buffer for the vertex data
			cbb = ByteBuffer.allocateDirect(quadPlaneMultiColors.length*4);
			//Set its byte order to the native one
			cbb.order(ByteOrder.nativeOrder());
			//"Convert" the vertex ByteBuffer into a FloatByteBuffer
			quadColorBuffer = cbb.asFloatBuffer();	
			
			// 6 faces × 4 vertices × RGBA = 96 floats, which is 384 bytes.
			float quadCubeMultiColors[] = new float[]{
					1.0f, 0.0f, 0.0f, 0.5f,
					0.0f, 1.0f, 0.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 0.5f,
					1.0f, 1.0f, 0.0f, 0.5f,
					
					0.0f, 1.0f, 0.0f, 0.5f,
					1.0f, 1.0f, 1.0f, 0.5f,
					0.0f, 1.0f, 1.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 0.5f,
					
					1.0f, 1.0f, 0.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 0.5f,
					0.0f, 1.0f, 1.0f, 0.5f,
					1.0f, 0.0f, 1.0f, 0.5f,
					
					0.0f, 0.0f, 1.0f, 0.5f,
					1.0f, 0.0f, 0.0f, 0.5f,
					1.0f, 1.0f, 0.0f, 0.5f,
					1.0f, 0.0f, 1.0f, 0.5f,
					
					0.0f, 0.0f, 1.0f, 0.5f,
					1.0f, 1.0f, 1.0f, 0.5f,
					0.0f, 1.0f, 0.0f, 0.5f,
					1.0f, 0.0f, 0.0f, 0.5f,
					
					1.0f, 1.0f, 1.0f, 0.5f,
					0.0f, 0.0f, 1.0f, 0.5f,
					1.0f, 0.0f, 1.0f, 0.5f,
					0.0f, 1.0f, 1.0f, 0.5f
			};
			
	        //Allocate the appropriate buffer for the vertex data
			cbb = ByteBuffer.allocateDirect(quadCubeMultiColors.length*4);
			//Set its byte order to the native one
			cbb.order(ByteOrder.nativeOrder());
			//"Convert" the vertex ByteBuffer into a FloatByteBuffer
			tileColorBuffer = cbb.asFloatBuffer();		
			
			//Create a random object
			Random r = new Random();
			
			// 12 vertices × RGBA = 48 floats. Every fourth element (index 3, 7, …) is alpha 0.5.
			// The other components are nextFloat() + 0.2, which falls in [0.2, 1.2), so they can
			// exceed 1.0.
			float sphereMultiColors1[] = new float[48];
			
			//Randomly generate its color
			for(int i = 0; i < sphereMultiColors1.length; i++){
				//Create the alpha color
				if((i+1) % 4 == 0)
					sphereMultiColors1[i] = 0.5f;
				//Create a random color
				else
					sphereMultiColors1[i] = r.nextFloat()+0.2f;
					
			}
			
	        //Allocate the appropriate buffer for the vertex data
			cbb = ByteBuffer.allocateDirect(sphereMultiColors1.length*4);
			//Set its byte order to the native one
			cbb.order(ByteOrder.nativeOrder());
			//"Convert" the vertex ByteBuffer into a FloatByteBuffer
			sphereColorBuffer1 = cbb.asFloatBuffer();	
			
			// 240 vertices × RGBA = 960 floats. The colors come from the same generator, so each
			// rebuild gives different colors.
			float[] sphereMultiColors2 = new float[960];
			
			//Randomly generate its color
			for(int i = 0; i < sphereMultiColors2.length; i++){
				//Create the alpha color
				if((i+1) % 4 == 0)
					sphereMultiColors2[i] = 0.5f;
				//Create a random color
				else
					sphereMultiColors2[i] = r.nextFloat()+0.2f;
					
			}
			
	        //Allocate the appropriate buffer for the vertex data
			cbb = ByteBuffer.allocateDirect(sphereMultiColors2.length*4);
			//Set its byte order to the native one
			cbb.order(ByteOrder.nativeOrder());
			//"Convert" the vertex ByteBuffer into a FloatByteBuffer
			sphereColorBuffer2 = cbb.asFloatBuffer();
			
			//Insert the color data into the FloatBuffer
			triColorBuffer.put(triMultiColors);
    		// Each put advances the buffer position to its end, which is why the positions are
    		// reset below.
    		quadColorBuffer.put(quadPlaneMultiColors);
    		tileColorBuffer.put(quadCubeMultiColors);
    		sphereColorBuffer1.put(sphereMultiColors1);
    		sphereColorBuffer2.put(sphereMultiColors2);
    		
    		//Set all of the buffers at they beggining
			triColorBuffer.position(0);
	        // glColorPointer reads from the current position, so each buffer must be rewound to 0
	        // or nothing would be drawn from it.
	        quadColorBuffer.position(0);
	        tileColorBuffer.position(0);
	        sphereColorBuffer1.position(0);
	        sphereColorBuffer2.position(0);
		}
	}
	
	/**
	 * Two single-colored states compare through the parent. Two multi-colored states match only on
	 * the same buffer reference and the same dithering. A single-colored state never equals a
	 * multi-colored one. Two states given identical float arrays through setMultiColors(float[])
	 * still differ, because each gets its own buffer.
	 */
	@Override
	public final boolean equals(RenderState mcs) {
		//Check if the RenderState object is MultiColorState
		if(mcs instanceof MultiColorState){
			//Check if the reference is the same
			if(this == mcs)
				return true;
			else{
				//Get the given reference
				MultiColorState temp = (MultiColorState)mcs;
				
				//Check if both objects are not multicolored
				if(isMultiColored == false && temp.isMultiColored == false){
					//Call the parent's class equals function
					return super.equals(mcs);
				}
				//Both objects are multicolored
				else if(isMultiColored == true && temp.isMultiColored == true){
					//Check if all the properties are equal
					if(colorBuffer == temp.colorBuffer && dithering == temp.dithering)
						return true;
					else
						return false;
				}
				//One object is not multicolored while the other is
				else
					return false;
			}
		}
		else
			return false;
	}
	
	//Used to check if the object is multichromatic
	public final boolean isMultiColored(){
		return isMultiColored;
	}
	
	//Used to get the default multi-color buffer
	public final int getDefaultPainting(){
		// Buffers are matched by reference. A null colorBuffer matches the first default that is
		// still null, for example PAINT_TRIANGLE before the defaults exist.
		if(colorBuffer == triColorBuffer)
			return PAINT_TRIANGLE;
		else if(colorBuffer == quadColorBuffer)
			return PAINT_QUAD;
		else if(colorBuffer == tileColorBuffer)
			return PAINT_TILE;
		else if(colorBuffer == sphereColorBuffer1)
			return PAINT_SPHERE1;
		else if(colorBuffer == sphereColorBuffer2)
			return PAINT_SPHERE2;
		else
			return PAINT_OTHER;
	}
	
	//Used to get the multi-color buffer
	public final FloatBuffer getMultiColorBuffer(){
		// This returns the live buffer. Writing into a default buffer changes it for every state
		// that shares it.
		return colorBuffer;
	}

	//Used to set a custom set of multi-colors (4 values per vertex)
	public final void setMultiColors(float[] multiColors){
		//Set the internal variable
		isMultiColored = true;		
		
		//Allocate the appropriate buffer for the vertex data
		ByteBuffer cbb = ByteBuffer.allocateDirect(multiColors.length*4);
		//Set its byte order to the native one
		cbb.order(ByteOrder.nativeOrder());
		//"Convert" the vertex ByteBuffer into a FloatByteBuffer
		colorBuffer = cbb.asFloatBuffer();
		//Insert the vertex data into the FloatBuffer
		colorBuffer.put(multiColors);
		//Set the pointer position to the first
		colorBuffer.position(0);
	}
	
	//Visualized as predefined multi-color objects
	//Warning: The predefined color buffers are semi-transparent (alpha mostly 0.5f)
	public final void setMultiColors(int dp){
		// Unlike the int constructor, this does not touch the parent's color. An unknown id,
		// including PAINT_OTHER, leaves both the buffer and the flag unchanged.
		switch(dp){
			case PAINT_TRIANGLE:
				
				//Set the appropriate color buffer
				colorBuffer = triColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;

			case PAINT_QUAD:
				
				//Set the appropriate color buffer
				colorBuffer = quadColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
				
			case PAINT_TILE:
				
				//Set the appropriate color buffer
				colorBuffer = tileColorBuffer;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
				
			case PAINT_SPHERE1:
				
				//Set the appropriate color buffer
				colorBuffer = sphereColorBuffer1;
				
				//Set the internal variable
				isMultiColored = true;	
				
				break;
				
			case PAINT_SPHERE2:
				
				//Set the appropriate color buffer
				colorBuffer = sphereColorBuffer2;
				
				//Set the internal variable
				isMultiColored = true;
				
				break;
			default:
				break;
		}
		
		//Don't do anything if an invalid id is given
	}
	
	//Used to unset the current multi-color buffer
	public final void clearMultiColors(){
		//Set the internal variable
		isMultiColored = false;
		
		//Set the vertex buffer to null
		colorBuffer = null;
	}
	
	/**
	 * Dithering uses DITHER_ENABLE, the color array COLOR_ARRAY_ENABLE, and the bound buffer
	 * CURRENT_COLOR_BUFFER. A GL call is made when the cached value differs, or when that slot's
	 * firstRun entry is false.
	 * glColorPointer takes 4 floats per vertex with stride 0, matching the RGBA layout of every
	 * buffer here.
	 */
	@Override
	public final void applyRenderState(GL10 gl) {
		//If the current state is multi-colored, enable the multi-color option
		if(isMultiColored){
			//Apply the dither mode (only if there is a change)
			boolean result = RSStateController.queryState(RSStateController.DITHER_ENABLE);
			//If dithering is turned on
			if(dithering && (!result || !RSStateController.firstRun[RSStateController.DITHER_ENABLE])){
				//Enable dithering
		        gl.glEnable(GL10.GL_DITHER);
		        //Set the cached property
				RSStateController.setState(RSStateController.DITHER_ENABLE, true);
			}
			//If dithering is turned off
			else if(!dithering && (result || !RSStateController.firstRun[RSStateController.DITHER_ENABLE])){
				//Disable dithering
		        gl.glDisable(GL10.GL_DITHER);
		        //Set the cached property
				RSStateController.setState(RSStateController.DITHER_ENABLE, false);
			}
			
			//Enable the color array (only if there is a change)
			if(!RSStateController.queryState(RSStateController.COLOR_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.COLOR_ARRAY_ENABLE]){
				//Enable the color array
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				//Set the cached property
				RSStateController.setState(RSStateController.COLOR_ARRAY_ENABLE, true);
			}
			
			//Apply multi-color (only if there is a change)
			if(RSStateController.queryVariable(RSStateController.CURRENT_COLOR_BUFFER, colorBuffer) == false){
		    	
		    	//Specify the multi-color data	    		
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
				
				//Set the cached property
				RSStateController.setVariable(RSStateController.CURRENT_COLOR_BUFFER, colorBuffer);
		    }
		}
		//Use the parent's class function
		else{
			// A single-colored state is applied through ColorState only. The color array enabled
			// on the multi-colored path is not disabled here.
			super.applyRenderState(gl);
		}
	}

}
