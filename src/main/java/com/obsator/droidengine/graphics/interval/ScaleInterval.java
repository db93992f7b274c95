package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * A ScaleInterval changes the scale of a Node automatically.
 * 
 */

public class ScaleInterval extends Interval {
	
	/**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Constant for scaling a node on its own basis
	 */	
	public final static int SELF_SCALE = 0;
		
	/**
	 * Constant for scaling a node on the absolute basis in the scene
	 */	
	public final static int GLOBAL_SCALE = 1;
	
	
	/**
	 * Specifies the start scale of the ScaleInterval
	 */
	private Point3D startScale = new Point3D(0f, 0f, 0f);

	/**
	 * Specifies the end scale of the ScaleInterval
	 */
	private Point3D endScale;
	
	/**
	 * Specifies the scale type of the ScaleInterval (local or global)
	 */
	private int scaleType;

	
	/**
	 * Constructor of ScaleInterval
	 * <ul>
	 * <li>Attach a Node to the ScaleInterval with the method setNode</li>
	 * <li>Define the duration of one running of the ScaleInterval (duration)</li>
	 * <li>Use ScaleInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the ScaleInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param nodeEndScale
	 *            Specifies the final scale of the ScaleInterval
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     	   <p>
	 *     	   <p>
	 *     	   @param scaleTypeInt
	 *            Specifies the type of scale (local or global)
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 *     	   @param duration
	 *            Specifies the duration of the ScaleInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public ScaleInterval(String name, float[] nodeEndScale, 
			int scaleTypeInt, int duration){
		super(name,duration);

		// Copies the three values; the array needs at least three entries.
		endScale = new Point3D(nodeEndScale[0],nodeEndScale[1],nodeEndScale[2]);
		
		// This is not checked: any value other than SELF_SCALE is treated as a global scale.
		scaleType = scaleTypeInt;
	}

	/**
	 * This method updates the scale of a node. It should be place in an infinite
	 * loop (for example: "render()" of a Scene, "while(true)" of a Thread).
	 * <p>
	 */
	public void updateInterval(){
		
		if(freeze == false){
			if(state == PLAY){
				if(timer.updateTimer() == false){
					// Each axis is interpolated on its own. For example, a start scale of 1, an
					// end of 3 and a ratio of 0.5 give 2.
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startScale.getPosition();
					float[] endPos = endScale.getPosition();
					float scalex = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float scaley = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float scalez = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					// SELF_SCALE uses the flagged overload here and getSelfScale in setNode. The
					// two must agree so the start value and the applied value share one basis.
					if(scaleType == SELF_SCALE)	node.setScale(true,scalex,scaley,scalez);
					else 						node.setScale(scalex,scaley,scalez);
					
				}else{
					// The final frame lands exactly on the end scale before stopping.
					if(scaleType == SELF_SCALE)	node.setScale(true,endScale.getX(),endScale.getY(),endScale.getZ());
					else 						node.setScale(endScale.getX(),endScale.getY(),endScale.getZ());
					this.stop();
				}
			}else if(state == LOOP){
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startScale.getPosition();
					float[] endPos = endScale.getPosition();
					float scalex = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float scaley = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float scalez = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					if(scaleType == SELF_SCALE)	node.setScale(true,scalex,scaley,scalez);
					else 						node.setScale(scalex,scaley,scalez);				
				}else{
					if(scaleType == SELF_SCALE)	node.setScale(true,endScale.getX(),endScale.getY(),endScale.getZ());
					else 						node.setScale(endScale.getX(),endScale.getY(),endScale.getZ());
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
					// Swapped references make the next pass return toward the old start, giving a
					// ping-pong run.
					Point3D tmpPoint = startScale;
					startScale = endScale;
					endScale = tmpPoint;			
					loopCount ++;
					// A loopMax of zero or less never ends the run on its own.
					if(loopCount >= loopMax && loopMax > 0) this.stop();
				}		
			}
		}
	}
	
	/**
	 * Method to set the node.
	 * <p>
	 ********** 
	 * @param node
	 *            Specifies the node
	 *            <p>
	 *            <b>Type:</b> Node
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setNode(Node node){
		super.setNode(node);
		
		float[] nodeStartScale;
		// startScale stays at zero on every axis until this runs, so attach the node before
		// starting the interval.
		if(scaleType == SELF_SCALE)	nodeStartScale = this.node.getSelfScale();
		else 						nodeStartScale = this.node.getScale();
		startScale.setPosition(nodeStartScale[0],nodeStartScale[1],nodeStartScale[2]);
	}
	
	/**
	 * Method to set the start scale of the ScaleInterval.
	 * <p>
	 */
	public void setIntervalStartScale(){
		// This stops any run, then re-reads the start from the node's present scale.
		this.stop();
		
		float[] nodeStartScale;
		if(scaleType == SELF_SCALE)	nodeStartScale = node.getSelfScale();
		else 						nodeStartScale = node.getScale();
		startScale.setPosition(nodeStartScale[0],nodeStartScale[1],nodeStartScale[2]);
	}
	
	/**
	 * Method to set the end scale of the ScaleInterval.
	 * <p>
	 ********** 
	 * @param nodeEndScale
	 *            Specifies the end scale
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setIntervalEndScale(float[] nodeEndScale){
		// A new end scale also resets the start to the node's present scale.
		setIntervalStartScale();
		endScale.setPosition(nodeEndScale[0],nodeEndScale[1],nodeEndScale[2]);
	}
	
	public void cleanup(){
		super.cleanup();
		
		// No update or reconfiguration is allowed after cleanup.
		startScale = null;
		endScale = null;
	}

}
