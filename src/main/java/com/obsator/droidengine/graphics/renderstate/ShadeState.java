package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Selects flat or smooth shading. The GL call is skipped when the cached model already matches.
 */
public final class ShadeState extends RenderState {
	
	public static final int SHADE_FLAT = 0;
	public static final int SHADE_SMOOTH = 1;
	
	//Shading model
	private int shadeModel;
	
	public ShadeState() {
		shadeModel = SHADE_FLAT;
	}
	
	/**
	 * Any value other than SHADE_FLAT or SHADE_SMOOTH falls back to SHADE_FLAT.
	 */
	public ShadeState(int sm) {
		//Check if the shading model is valid
		if(sm != SHADE_FLAT && sm != SHADE_SMOOTH)
			shadeModel = SHADE_FLAT;
		else
			shadeModel = sm;
	}
	
	@Override
	public final boolean equals(RenderState ss) {
		//Check if the RenderState object is ShadeState
		if(ss instanceof ShadeState){
			//Check if the reference is the same
			if(this == ss)
				return true;
			else{
				ShadeState temp = (ShadeState)ss;
				//Check if all the properties are equal
				if(shadeModel == temp.shadeModel)
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}
	
	public final int getShadingModel(){
		return shadeModel;
	}
	
	/**
	 * An invalid value is ignored and the previous model stays.
	 */
	public final void setShadingModel(int sm){
		//Set the shading model if it is valid
		if(sm == SHADE_FLAT || sm == SHADE_SMOOTH)
			shadeModel = sm;
	}
	
	/**
	 * SHADE_MODEL holds the engine value. glShadeModel is only called when it differs, and the
	 * cache is updated afterwards.
	 */
	@Override
	public final void applyRenderState(GL10 gl) {
		//Setup a temporary variable
		boolean result;
		
		//Check if the shading model is to be changed
		if( (result = RSStateController.queryVariable(RSStateController.SHADE_MODEL, shadeModel)) == false){
			//Flat shading model
			if(shadeModel == SHADE_FLAT && !result){					
				//Generate a call to the graphics pipeline
				gl.glShadeModel(GL10.GL_FLAT);
				//Set the cached property
				RSStateController.setVariable(RSStateController.SHADE_MODEL, shadeModel);
			}
			//Smooth shading model
			else if(shadeModel == SHADE_SMOOTH && !result){					
				//Generate a call to the graphics pipeline
				gl.glShadeModel(GL10.GL_SMOOTH);
				//Set the cached property
				RSStateController.setVariable(RSStateController.SHADE_MODEL, shadeModel);
			}
		}		
		
	}

	
}
