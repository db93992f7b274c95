package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * A RotInterval changes the angle of a Node automatically.
 * 
 */

public class RotInterval extends Interval {

	/**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Constant for rotate a node on its own basis
	 */	
	public final static int SELF_ROT = 0;
		
	/**
	 * Constant for rotate a node on the absolute basis in the scene
	 */	
	public final static int GLOBAL_ROT = 1;

	/**
	 * Constant for standard mode (ping-pong)
	 */	
	public final static int STANDARD_LOOP = 2;

	/**
	 * Constant for rotation loop mode 
	 */	
	public final static int ROT_LOOP = 3;
	
	
	/**
	 * Specifies the start angle of the RotInterval
	 */
	private Point3D startRot = new Point3D(0f, 0f, 0f);

	/**
	 * Specifies the end angle of the RotInterval
	 */
	private Point3D endRot;
	
	/**
	 * Int which represents the type of rotation (local or global).
	**/
	private int rotType;
	
	/**
	 * Int which represents the type of loop.
	**/
	private int loopType;
	

	/**
	 * Constructor of RotInterval
	 * <ul>
	 * <li>Attach a Node to the RotInterval with the method setNode</li>
	 * <li>Define the duration of one running of the RotInterval (duration)</li>
	 * <li>Use RotInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the RotInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param nodeEndRot
	 *            Specifies the final angle of the RotInterval
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     	   <p>
	 *     	   <p>
	 *     	   @param rotTypeInt
	 *            Specifies the type of angle rotation (local or global)
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 *     	   @param loopTypeInt
	 *            Specifies the type of loop
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 *     	   @param duration
	 *            Specifies the duration of the RotInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public RotInterval(String name, float[] nodeEndRot, 
			int rotTypeInt, int loopTypeInt, int duration){
		
		super(name,duration);
		
		endRot = new Point3D(nodeEndRot[0],nodeEndRot[1],nodeEndRot[2]);
		
		// Neither value is checked. Any rotType other than SELF_ROT is treated as a global
		// rotation, and any loopType other than STANDARD_LOOP keeps the same start and end on
		// every pass.
		rotType = rotTypeInt;
		loopType = loopTypeInt;
	}

	/**
	 * This method updates the rotation of a node. It should be place in an infinite
	 * loop (for example: "render()" of a Scene, "while(true)" of a Thread).
	 * <p>
	 */
	public void updateInterval(){
		if(freeze == false){
			if(state == PLAY){
				if(timer.updateTimer() == false){
					// Each axis is interpolated on its own with no wrap-around. A turn from 350 to
					// 10 passes through every value in between rather than taking the short way.
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startRot.getPosition();
					float[] endPos = endRot.getPosition();
					float rotx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float roty = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float rotz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					// SELF_ROT uses the flagged overload here and getSelfRotation in setNode. The
					// two must stay matched, or the start angle and the applied angle would refer
					// to different bases.
					if(rotType == SELF_ROT)	node.setRotation(true,rotx,roty,rotz);
					else node.setRotation(rotx,roty,rotz);
				}else{
					// The last frame snaps exactly to the end angle before stopping.
					if(rotType == SELF_ROT)	node.setRotation(true,endRot.getX(),endRot.getY(),endRot.getZ());
					else node.setRotation(endRot.getX(),endRot.getY(),endRot.getZ());
					this.stop();
				}
			}else if(state == LOOP){
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startRot.getPosition();
					float[] endPos = endRot.getPosition();
					float rotx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float roty = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float rotz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					if(rotType == SELF_ROT)	node.setRotation(true,rotx,roty,rotz);
					else node.setRotation(rotx,roty,rotz);
				}else{
					if(rotType == SELF_ROT)	node.setRotation(true,endRot.getX(),endRot.getY(),endRot.getZ());
					else node.setRotation(endRot.getX(),endRot.getY(),endRot.getZ());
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
					// Only STANDARD_LOOP swaps the ends for a ping-pong run. With ROT_LOOP each
					// pass starts again from the start angle, so a turn from 0 to 360 repeats as a
					// continuous spin.
					if(loopType == STANDARD_LOOP){			
						Point3D tmpPoint = startRot;
						startRot = endRot;
						endRot = tmpPoint;
					}
					loopCount ++;
					// A loopMax of zero or less lets the loop run until it is stopped from
					// outside.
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
		float[] nodeStartRot;
		// The start angle is taken from the node when it is attached, in the basis chosen by
		// rotType.
		if(rotType == SELF_ROT)	nodeStartRot = this.node.getSelfRotation();
		else 					nodeStartRot = this.node.getRotation();
		startRot.setPosition(nodeStartRot[0],nodeStartRot[1],nodeStartRot[2]);
	}
	
	/**
	 * Method to set the start rotation of the RotInterval.
	 * <p>
	 */
	public void setIntervalStartRot(){
		// This stops any run, then re-reads the start from the node's current angle.
		this.stop();
		
		float[] nodeStartRot;
		if(rotType == SELF_ROT)	nodeStartRot = node.getSelfRotation();
		else 					nodeStartRot = node.getRotation();
		startRot.setPosition(nodeStartRot[0],nodeStartRot[1],nodeStartRot[2]);
	}
	
	/**
	 * Method to set the end rotation of the RotInterval.
	 * <p>
	 ********** 
	 * @param nodeEndRot
	 *            Specifies the end rotation
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setIntervalEndRot(float[] nodeEndRot){
		// Setting a new end angle also resets the start to the node's current angle.
		setIntervalStartRot();
		endRot.setPosition(nodeEndRot[0],nodeEndRot[1],nodeEndRot[2]);
	}
	
	public void cleanup(){
		super.cleanup();
		
		// No update or reconfiguration is allowed after cleanup.
		startRot = null;
		endRot = null;
	}

}
