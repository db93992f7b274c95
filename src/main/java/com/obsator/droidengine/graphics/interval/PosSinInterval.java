package com.obsator.droidengine.graphics.interval;

import android.util.FloatMath;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * A PosSinInterval applies a sin function to the position of a node.
 * 
 */

public class PosSinInterval extends PosLinearInterval {

	/**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constant for horizontal mode
	 */	
	public final static int HORIZONTAL = 0;
	
	/**
	 * Constant for vertical mode
	 */	
	public final static int VERTICAL = 1;
	
	
	/**
	 * Mode of the sin curve (HORIZONTAL or VERTICAL)
	**/
	private int mode;
	
	/**
	 * Defines the number of periods during the time of the PosSinInterval
	**/
	private float factor;
	
	/**
	 * Defines the maximum offset of the node from its linear path
	**/
	private float amplitude;


	/**
	 * Constructor of PosSinInterval
	 * <ul>
	 * <li>Attach a Node to the PosSinInterval with the method setNode</li>
	 * <li>Define the duration of one running of the PosSinInterval (duration)</li>
	 * <li>Use PosSinInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the PosSinInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param nodeEndPos
	 *            Specifies the final position of the PosSinInterval
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     	   <p>
	 *     	   <p>
	 *     	   @param duration
	 *            Specifies the duration of the PosSinInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 *     	   @param modeInt
	 *            Specifies the mode of the movement (vertical or horizontal)
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 *     	   @param factorFloat
	 *            Defines the number of periods during the time (defines the frequency)
	 *            <p>
	 *            <b>Type:</b> Float
	 *     	   <p>
	 *     	   <p>
	 *     	   @param amplitudeFloat
	 *            Defines the maximum offset of the node from its linear path
	 *            <p>
	 *            <b>Type:</b> Float
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public PosSinInterval(String name, float[] nodeEndPos, 
			int duration, int modeInt, float factorFloat, float amplitudeFloat){
		super(name,nodeEndPos,duration);
		
		// Any value other than HORIZONTAL or VERTICAL falls back to HORIZONTAL here; setMode has
		// no such check.
		if(modeInt == HORIZONTAL || modeInt == VERTICAL) mode = modeInt;
		else mode = HORIZONTAL;
		
		// The factor is stored doubled so that the cosine argument factor*PI*t covers factorFloat
		// full periods per pass. For example, factorFloat 1 gives factor 2 and one whole wave.
		factor = 2f * factorFloat;
		amplitude = amplitudeFloat;
	}
	
	/**
	 * This method updates the position of a node. It should be place in an infinite
	 * loop (for example: "render()" of a Scene, "while(true)" of a Thread).
	 * <p>
	 */
	public void updateInterval(){
		if(freeze == false){
			if(state == PLAY){
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startPoint.getPosition();
					float[] endPos = endPoint.getPosition();
					float posx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float posy = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float posz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					node.setPosition(posx,posy,posz);
					
					// cos(x + PI/2) equals -sin(x), so the offset is zero at the start of the pass
					// and, for a whole number of periods, also at the end. For example,
					// factorFloat 1 at ratio 0.25 gives cos(PI) = -1, an offset of minus the
					// amplitude.
					float v = FloatMath.cos((float)(factor*Math.PI*t_ratio + Math.PI/2)) * amplitude;
					// This runs after setPosition, so each frame starts again from the linear
					// point and the offset does not build up across frames. If the mode is neither
					// constant, no offset is applied and the node moves in a straight line.
					if		(mode == HORIZONTAL)	node.updatePosition(false,v,0f,0f);
					else if	(mode == VERTICAL)		node.updatePosition(false,0f,v,0f);

				}else{
					// The final frame drops the wave and lands exactly on the end point.
					node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
					this.stop();
				}
			}else if(state == LOOP){
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startPoint.getPosition();
					float[] endPos = endPoint.getPosition();
					float posx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float posy = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float posz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					node.setPosition(posx,posy,posz);	
					
					float v = FloatMath.cos((float)(factor*Math.PI*t_ratio + Math.PI/2)) * amplitude;
					if		(mode == HORIZONTAL)	node.updatePosition(false,v,0f,0f);
					else if	(mode == VERTICAL)		node.updatePosition(false,0f,v,0f);
					
				}else{
					node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
					Geom g = node.getGeom();
					if(g instanceof Sprite){
						if(autoFlip == true){
							// swap the sprite orientation (11 <-> 12, 13 <-> 14)
							int cor = ((Sprite)g).getCurrentOrientation();
							if			(cor == 12)		((Sprite)g).flip(node, 11);
							else if		(cor == 11)		((Sprite)g).flip(node, 12);
							else if		(cor == 13)		((Sprite)g).flip(node, 14);
							else if		(cor == 14)		((Sprite)g).flip(node, 13);
						}
					}
					// Swapping start and end draws the next wave along the reversed path.
					Point3D tmpPoint = startPoint;
					startPoint = endPoint;
					endPoint = tmpPoint;			
					loopCount ++;
					if(loopCount >= loopMax && loopMax > 0) this.stop();
				}		
			}
		}
	}
	
	/**
	 * Method which returns the mode.
	 * <p>
	 * @return mode
	 * <p>
	 * <b>Return Type:</b> Integer
	 * <p>
	 * <p>
	 */
	public int getMode(){
		return mode;
	}
	
	/**
	 * Method which returns the factor.
	 * <p>
	 * @return factor
	 * <p>
	 * <b>Return Type:</b> Float
	 * <p>
	 * <p>
	 */
	public float getFactor(){
		// This returns the doubled value held internally, so passing it to setFactor doubles it
		// again.
		return factor;
	}

	/**
	 * Method which returns the amplitude.
	 * <p>
	 * @return amplitude
	 * <p>
	 * <b>Return Type:</b> Float
	 * <p>
	 * <p>
	 */
	public float getAmplitude(){
		return amplitude;
	}

	/**
	 * Method to set the mode.
	 * <p>
	 ********** 
	 * @param newMode
	 *            Specifies the mode
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setMode(int newMode){
		mode = newMode;
	}
	
	/**
	 * Method to set the factor.
	 * <p>
	 ********** 
	 * @param newFactor
	 *            Specifies the factor
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setFactor(float newFactor){
		// This applies the same doubling as the constructor, so newFactor is the number of periods
		// per pass.
		factor = 2f * newFactor;
	}
	
	/**
	 * Method to set the amplitude.
	 * <p>
	 ********** 
	 * @param newAmp
	 *            Specifies the amplitude
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setAmplitude(float newAmp){
		amplitude = newAmp;
	}
	

}
