package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * A PosLinearInterval changes the position of a Node automatically.
 * 
 */

public class PosLinearInterval extends Interval {

	/**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;

	/**
	 * Specifies the start position of the PosLinearInterval
	 */
	protected Point3D startPoint = new Point3D(0f, 0f, 0f);

	/**
	 * Specifies the end position of the PosLinearInterval
	 */
	protected Point3D endPoint;
	
	/**
	 * Constructor of PosLinearInterval
	 * <ul>
	 * <li>Attach a Node to the PosLinearInterval with the method setNode</li>
	 * <li>Define the duration of one running of the PosLinearInterval (duration)</li>
	 * <li>Use PosLinearInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the PosLinearInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param nodeEndPos
	 *            Specifies the final position of the PosLinearInterval
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     	   <p>
	 *     	   <p>
	 *     	   @param duration
	 *            Specifies the duration of the PosLinearInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public PosLinearInterval(String name, float[] nodeEndPos, 
			int duration){
		super(name,duration);

		// Copies the three values, so later changes to nodeEndPos do not move the target; the
		// array needs at least three entries.
		endPoint = new Point3D(nodeEndPos[0],nodeEndPos[1],nodeEndPos[2]);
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
					// This is the fraction of the pass that has elapsed. For example, 500 of 2000
					// gives 0.25, so a move from x 0 to x 8 places the node at x 2.
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startPoint.getPosition();
					float[] endPos = endPoint.getPosition();
					float posx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float posy = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float posz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					node.setPosition(posx,posy,posz);		
				}else{
					// The last frame lands exactly on the end point, whatever ratio the previous
					// frame reached.
					node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
					this.stop();
				}
			}else if(state == LOOP){
				// In this state each pass ends by turning round, which gives a back-and-forth run.
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] startPos = startPoint.getPosition();
					float[] endPos = endPoint.getPosition();
					float posx = startPos[0] +  (endPos[0] - startPos[0]) * t_ratio;
					float posy = startPos[1] +  (endPos[1] - startPos[1]) * t_ratio;
					float posz = startPos[2] +  (endPos[2] - startPos[2]) * t_ratio;
					node.setPosition(posx,posy,posz);
				}else{
					node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
					Geom g = node.getGeom();
					if(g instanceof Sprite){
						if(autoFlip == true){
							// swap the sprite orientation (11 <-> 12, 13 <-> 14)
							int cor = ((Sprite)g).getCurrentOrientation();
							if			(cor == 12)		((Sprite)g).flip(node,11);
							else if		(cor == 11)		((Sprite)g).flip(node,12);
							else if		(cor == 13)		((Sprite)g).flip(node,14);
							else if		(cor == 14)		((Sprite)g).flip(node,13);
						}
					}
					// Swapping the references runs the next pass from the old end back to the old
					// start, without copying any coordinates.
					Point3D tmpPoint = startPoint;
					startPoint = endPoint;
					endPoint = tmpPoint;			
					loopCount ++;
					// A loopMax of zero or less never stops the run on its own.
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
	
		// The start is read from the node as it stands now, so place the node before attaching it.
		// this.node relies on super.setNode having stored it.
		float[] nodeStartPos = this.node.getPosition();
		startPoint.setPosition(nodeStartPos[0],nodeStartPos[1],nodeStartPos[2]);
	}
	
	/**
	 * Method to set the start position of the PosLinearInterval.
	 * <p>
	 */
	public void setIntervalStartPos(){
		this.stop();
		
		// This needs a node already attached. The start is re-read from the node's current
		// position after any run is stopped.
		float[] nodeStartPos = node.getPosition();
		startPoint.setPosition(nodeStartPos[0],nodeStartPos[1],nodeStartPos[2]);
	}
	
	/**
	 * Method to set the end position of the PosLinearInterval.
	 * <p>
	 ********** 
	 * @param nodeEndPos
	 *            Specifies the end position
	 *            <p>
	 *            <b>Type:</b> float[]
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setIntervalEndPos(float[] nodeEndPos){
		// A new target always begins a fresh leg from wherever the node is now.
		setIntervalStartPos();
		endPoint.setPosition(nodeEndPos[0],nodeEndPos[1],nodeEndPos[2]);
	}
	
	public void cleanup(){
		super.cleanup();
		
		// The interval must not be updated or given a new end after cleanup, because both points
		// are gone.
		startPoint = null;
		endPoint = null;
	}
}
