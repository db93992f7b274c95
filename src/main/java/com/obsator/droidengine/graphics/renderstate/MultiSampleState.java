package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Three independent antialiasing switches, all off by default.
 */
public final class MultiSampleState extends RenderState {
	
	//Internal variables
    private boolean enableMultiSample;
    private boolean pointSmooth;
    private boolean lineSmooth;
    
    //Public constructor
    public MultiSampleState(){
    	//Set the initial antialiasing properties (everything turned off)
    	enableMultiSample = false;
    	pointSmooth = false;
    	lineSmooth = false;
    }
    
    //Public constructor
    public MultiSampleState(boolean multisample, boolean smoothPoint, boolean smoothLine){
    	//Set the initial antialiasing properties
    	enableMultiSample = multisample;
    	pointSmooth = smoothPoint;
    	lineSmooth = smoothLine;
    }
    
    //Check if multisampling is enabled
    public final boolean isMultiSampleEnable(){
    	return enableMultiSample;
    }
    
    //Check if point smoothing is enabled
    public final boolean isPointSmoothEnable(){
    	return pointSmooth;
    }
    
    //Check if line smoothing is enabled
    public final boolean isLineSmoothEnable(){
    	return lineSmooth;
    }
    
    //Enable multisampling
    public final void setMultiSampleEnable(boolean e){
    	enableMultiSample = e;
    }
    
    //Enable point smoothing
    public final void setPointSmoothEnable(boolean e){
    	pointSmooth = e;
    }
    
    //Enable line smoothing
    public final void setLineSmoothEnable(boolean e){
    	lineSmooth = e;
    }
    
    //Enable edge smoothing 
    public final void setEdgeSmoothing(boolean smoothPoint, boolean smoothLine){
    	// Only the two smoothing flags change, and multisampling keeps its current setting.
    	pointSmooth = smoothPoint;
    	lineSmooth = smoothLine;
    }
    
    //Enable/Disable all antialiasing properties
    public final void setAntialiasing(boolean multisample, boolean smoothPoint, boolean smoothLine){
    	enableMultiSample = multisample;
    	pointSmooth = smoothPoint;
    	lineSmooth = smoothLine;
    }
    
	/**
	 * The cache slots are 3 for multisample, 8 for point smoothing and 9 for line smoothing. Each
	 * glEnable or glDisable happens only when the cached state differs or that slot's firstRun
	 * entry is false, and the cache is set after the call.
	 */
	@Override
	public final void applyRenderState(GL10 gl) {
		//Check if it is different
		boolean result = RSStateController.queryState(RSStateController.MULTISAMPLE_ENABLE);
		//If the multisample is turned on in here
		if(enableMultiSample && (!result || !RSStateController.firstRun[RSStateController.MULTISAMPLE_ENABLE])){
			//Turn on multisample		
	        gl.glEnable(GL10.GL_MULTISAMPLE);
	        //Set the cached property
	        RSStateController.setState(RSStateController.MULTISAMPLE_ENABLE, true);
		}
		//If the multisample is turned off in here
		else if(!enableMultiSample && (result || !RSStateController.firstRun[RSStateController.MULTISAMPLE_ENABLE])){
			//Turn off multisample		
	        gl.glDisable(GL10.GL_MULTISAMPLE);
	        //Set the cached property
	        RSStateController.setState(RSStateController.MULTISAMPLE_ENABLE, false);
		}
		
		//Check if it is different
		result = RSStateController.queryState(RSStateController.POINT_SMOOTH_ENABLE);
		//If the point smoothing is enabled
	    if(pointSmooth && (!result || !RSStateController.firstRun[RSStateController.POINT_SMOOTH_ENABLE])){
	    	//Turn on point smoothing
	    	gl.glEnable(GL10.GL_POINT_SMOOTH);
	    	//Set the cached property
	        RSStateController.setState(RSStateController.POINT_SMOOTH_ENABLE, true);
	    }
	    //If the point smoothing is disabled
	    else if(!pointSmooth && (result || !RSStateController.firstRun[RSStateController.POINT_SMOOTH_ENABLE])){
	    	//Turn off point smoothing
	    	gl.glDisable(GL10.GL_POINT_SMOOTH);
	    	//Set the cached property
	        RSStateController.setState(RSStateController.POINT_SMOOTH_ENABLE, false);
	    }
	    
	    //Check if it is different
	  	result = RSStateController.queryState(RSStateController.LINE_SMOOTH_ENABLE);
	  	//If the line smoothing is enabled
	    if(lineSmooth && (!result || !RSStateController.firstRun[RSStateController.LINE_SMOOTH_ENABLE])){
	    	//Turn on line smoothing
	    	gl.glEnable(GL10.GL_LINE_SMOOTH);
	    	//Set the cached property
	        RSStateController.setState(RSStateController.LINE_SMOOTH_ENABLE, true);
		}
	  	//If the line smoothing is disabled
	    else if(!lineSmooth && (result || !RSStateController.firstRun[RSStateController.LINE_SMOOTH_ENABLE])){
	    	//Turn off line smoothing
	    	gl.glDisable(GL10.GL_LINE_SMOOTH);
	    	//Set the cached property
	        RSStateController.setState(RSStateController.LINE_SMOOTH_ENABLE, false);
		}

	}

	/**
	 * Two states are equal only when all three switches match. Another RenderState type is never
	 * equal.
	 */
	@Override
	public final boolean equals(RenderState mss) {
		//Check if the RenderState object is MultiSampleState
		if(mss instanceof MultiSampleState){
			//Check if the reference is the same
			if(this == mss)
				return true;
			else{
				MultiSampleState temp = (MultiSampleState)mss;
				//Check if all the properties are equal
				if(enableMultiSample == temp.enableMultiSample && pointSmooth == temp.pointSmooth
						&& lineSmooth == temp.lineSmooth)
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}

}
