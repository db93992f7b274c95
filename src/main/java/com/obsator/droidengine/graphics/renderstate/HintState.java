package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the fog, perspective-correction, point-smoothing and line-smoothing hints. Each hint is
 * one of FASTEST, NICEST or DONT_CARE, and every field always holds one of these three values.
 */
public final class HintState extends RenderState {

	//Fog hint/Perspective Correction hint/Point smoothing hint/Line Smoothing hint options
	public static final int FASTEST = 0;
	/**
	 * These are engine values, not GL enums. applyRenderState maps 0, 1 and 2 to GL_FASTEST,
	 * GL_NICEST and GL_DONT_CARE, and the state cache stores the engine value.
	 */
	public static final int NICEST = 1;
	public static final int DONT_CARE = 2;
	
	//Internal variables
	private int lineHint, pointHint, perspectiveHint, fogHint;
	
	//Constructor
	public HintState(){
		// By default every hint is FASTEST, the same value that invalid constructor arguments fall
		// back to.
		lineHint = FASTEST;
		pointHint = FASTEST;
		perspectiveHint = FASTEST;
		fogHint = FASTEST;
	}
	
	//Constructor
	public HintState(int fh, int ph, int pth, int lh) {
		//Check if the hints are valid
		if(fh != FASTEST && fh != NICEST && fh != DONT_CARE)
			fogHint = FASTEST;
		else
			fogHint = fh;
		
		// Each argument is checked on its own, so one invalid value resets only that hint to
		// FASTEST. The parameters come in the order fog, perspective, point, line.
		if(ph != FASTEST && ph != NICEST && ph != DONT_CARE)
			perspectiveHint = FASTEST;
		else
			perspectiveHint = ph;
		
		if(pth != FASTEST && pth != NICEST && pth != DONT_CARE)
			pointHint = FASTEST;
		else
			pointHint = pth;
		
		if(lh != FASTEST && lh != NICEST && lh != DONT_CARE)
			lineHint = FASTEST;
		else
			lineHint = lh;
	}
	
	public final int getFogHint(){
		return fogHint;
	}
	
	public final int getPerspectiveCorrectionHint(){
		return perspectiveHint;
	}
	
	public final int getPointSmoothHint(){
		return pointHint;
	}
	
	public final int getLineSmoothHint(){
		return lineHint;
	}
	
	/**
	 * An invalid value is ignored and the previous hint stays, whereas the constructor would fall
	 * back to FASTEST.
	 */
	public final void setFogHint(int fh){
		//Check if the given hint is valid
		if(fh == FASTEST || fh == NICEST || fh == DONT_CARE)
			fogHint = fh;
	}
	
	public final void setPerspectiveCorrectionHint(int ph){
		//Check if the given hint is valid
		if(ph == FASTEST || ph == NICEST || ph == DONT_CARE)
			perspectiveHint = ph;		
	}
	
	public final void setPointSmoothHint(int pth){
		//Check if the given hint is valid
		if(pth == FASTEST || pth == NICEST || pth == DONT_CARE)
			pointHint = pth;
	}
	
	public final void setLineSmoothHint(int lh){
		//Check if the given hint is valid
		if(lh == FASTEST || lh == NICEST || lh == DONT_CARE)
			lineHint = lh;
	}
	
	/**
	 * The parameter order matches the constructor. Each hint is checked separately, so an invalid
	 * argument leaves only its own hint unchanged.
	 */
	public final void setHints(int fh, int ph, int pth, int lh){
		//Check if the given hints are valid
		if(fh == FASTEST || fh == NICEST || fh == DONT_CARE)
			fogHint = fh;
		
		if(ph == FASTEST || ph == NICEST || ph == DONT_CARE)
			perspectiveHint = ph;
		
		if(pth == FASTEST || pth == NICEST || pth == DONT_CARE)
			pointHint = pth;
		
		if(lh == FASTEST || lh == NICEST || lh == DONT_CARE)
			lineHint = lh;
	
	}
	
	/**
	 * The cache slots are 25 for fog, 26 for perspective, 27 for point and 28 for line. glHint is
	 * only issued when the cached value for a slot differs, and the cache is updated after the
	 * call. That means a hint changed outside this class and its cache would not be re-sent.
	 */
	@Override
	public final void applyRenderState(GL10 gl) {
		//Setup a temporary variable
		boolean result;
		
		//Check if the fog hint is different
		if( (result = RSStateController.queryVariable(RSStateController.FOG_HINT, fogHint)) == false){
			//Set FASTEST mode
			if(fogHint == 0 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.FOG_HINT, fogHint);
			}
			//Set NICEST mode
			else if(fogHint == 1 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.FOG_HINT, fogHint);
			}
			//Set DONT_CARE mode
			else if(fogHint == 2 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
				//Set the cached property
				RSStateController.setVariable(RSStateController.FOG_HINT, fogHint);
			}				
		}
		
		//Check if the perspective hint is different
		if( (result = RSStateController.queryVariable(RSStateController.PERSP_HINT, perspectiveHint)) == false){
			//Set FASTEST mode
			if(perspectiveHint == 0 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.PERSP_HINT, perspectiveHint);
			}
			//Set NICEST mode
			else if(perspectiveHint == 1 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.PERSP_HINT, perspectiveHint);
			}
			//Set DONT_CARE mode
			else if(perspectiveHint == 2 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_DONT_CARE);
				//Set the cached property
				RSStateController.setVariable(RSStateController.PERSP_HINT, perspectiveHint);
			}			
		}	
		
		//Check if the point smoothing hint is different
		if( (result = RSStateController.queryVariable(RSStateController.POINT_SMOOTH_HINT, pointHint)) == false){
			//Set FASTEST mode
			if(pointHint == 0 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_FASTEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.POINT_SMOOTH_HINT, pointHint);
			}
			//Set NICEST mode
			else if(pointHint == 1 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.POINT_SMOOTH_HINT, pointHint);
			}
			//Set DONT_CARE mode
			else if(pointHint == 2 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_DONT_CARE);
				//Set the cached property
				RSStateController.setVariable(RSStateController.POINT_SMOOTH_HINT, pointHint);
			}	
		}
		
		//Check if the line smoothing hint is different
		if( (result = RSStateController.queryVariable(RSStateController.LINE_SMOOTH_HINT, lineHint)) == false){
			//Set FASTEST mode
			if(lineHint == 0 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.LINE_SMOOTH_HINT, lineHint);
			}
			//Set NICEST mode
			else if(lineHint == 1 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
				//Set the cached property
				RSStateController.setVariable(RSStateController.LINE_SMOOTH_HINT, lineHint);
			}
			//Set DONT_CARE mode
			else if(lineHint == 2 && !result){					
				//Generate a call to the graphics pipeline
				gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_DONT_CARE);
				//Set the cached property
				RSStateController.setVariable(RSStateController.LINE_SMOOTH_HINT, lineHint);
			}	
		}
	}

	/**
	 * Two hint states are equal only when all four hints match. Any other RenderState subclass
	 * compares unequal.
	 */
	@Override
	public final boolean equals(RenderState hs) {
		//Check if the RenderState object is HintState
		if(hs instanceof HintState){
			//Check if the reference is the same
			if(this == hs)
				return true;
			else{
				// The instanceof test above guarantees this cast succeeds.
				HintState temp = (HintState)hs;
				//Check if all the properties are equal
				if(fogHint == temp.fogHint && perspectiveHint == temp.perspectiveHint && pointHint == temp.pointHint
						&& lineHint == temp.lineHint)
					return true;
				else
					return false;
				
			}
		}
		else
			return false;
	}

}
