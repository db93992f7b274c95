package com.obsator.droidengine.graphics.renderstate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stores front and back polygon draw modes. applyRenderState sends nothing to GL, so these values
 * only matter to code that reads them through the getters or equals.
 */
public final class PolygonState extends RenderState {
	
	public static final int POLYGON_FILL = 0;
	public static final int POLYGON_POINT = 1;
	public static final int POLYGON_LINE = 2;
	
	//Polygon face draw mode
	private int polyFrontFace, polyBackFace;
	
	//Public constructor
	public PolygonState(){
		polyFrontFace = POLYGON_FILL;
		polyBackFace = POLYGON_FILL;
	}
	
	/**
	 * If either mode is invalid, both faces reset to POLYGON_FILL. setPolyRenderMode, by contrast,
	 * checks each face separately.
	 */
	public PolygonState(int pff, int pbf) {
		//Check if the draw modes are valid
		if((pff != POLYGON_FILL && pff != POLYGON_POINT && pff != POLYGON_LINE) || 
				(pbf != POLYGON_FILL && pbf != POLYGON_POINT && pbf != POLYGON_LINE)){
			polyFrontFace = POLYGON_FILL;
			polyBackFace = POLYGON_FILL;
		}
		else{
			polyFrontFace = pff;
			polyBackFace = pbf;
		}
	}
	
	@Override
	public final boolean equals(RenderState ps) {
		//Check if the RenderState object is PolygonState
		if(ps instanceof PolygonState){
			//Check if the reference is the same
			if(this == ps)
				return true;
			else{
				PolygonState temp = (PolygonState)ps;
				//Check if all the properties are equal
				if(polyFrontFace == temp.polyFrontFace && polyBackFace == temp.polyBackFace)
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}
	
	public final int getPolyFrontFace(){
		return polyFrontFace;
	}
	
	public final int getPolyBackFace(){
		return polyBackFace;
	}
	
	/**
	 * An invalid mode is ignored and the previous value stays.
	 */
	public final void setPolyFrontFace(int pff){
		//Check if the given property is valid
		if(pff == POLYGON_FILL || pff == POLYGON_POINT || pff == POLYGON_LINE){
			polyFrontFace = pff;
		}
	}
	
	public final void setPolyBackFace(int pbf){
		//Check if the given property is valid
		if(pbf == POLYGON_FILL || pbf == POLYGON_POINT || pbf == POLYGON_LINE){
			polyBackFace = pbf;
		}
	}
	
	/**
	 * Each face is checked independently, so an invalid value keeps only that face's previous
	 * mode.
	 */
	public final void setPolyRenderMode(int pff, int pbf){
		//Check if the given properties are valid
		if(pff == POLYGON_FILL || pff == POLYGON_POINT || pff == POLYGON_LINE)
			polyFrontFace = pff;
		
		if(pbf == POLYGON_FILL || pbf == POLYGON_POINT || pbf == POLYGON_LINE)
			polyBackFace = pbf;
	}
	
	/**
	 * This is deliberately empty, so changing the modes has no effect on rendering through this
	 * state.
	 */
	@Override
	public final void applyRenderState(GL10 gl) {
		//Polygon modes are not applied to the pipeline
	}
}
