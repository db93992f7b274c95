package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.utility.Point3D;

/**
 * A SegmentInterval applies a linear interpolation between point A and point B.
 * 
 */

public class SegmentInterval extends Interval {

	 /**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;
	
    /**
     * Defines the position of the point A
     */
	protected Point3D startPoint = new Point3D(0f, 0f, 0f);
	
    /**
     * Defines the position of the point B
     */
	protected Point3D endPoint = new Point3D(0f, 0f, 0f);
	
    /**
     * Defines the position of the points
     */
	private float[] points = new float[6];
	
	/**
	 * Segment geometry of the node affected by the SegmentInterval
	**/
	private Segment sg;


	/**
	 * Constructor of SegmentInterval
	 * <ul>
	 * <li>Attach a Node to the SegmentInterval with the method setNode</li>
	 * <li>Define the duration of one running of the SegmentInterval (time)</li>
	 * <li>Use SegmentInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the SegmentInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param time
	 *            Specifies the duration of the SegmentInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public SegmentInterval(String name, int time) {
		super(name,time);
	}

	/**
	 * This method updates  a Segment. It should be place in an infinite
	 * loop (for example: "render()" of a Scene, "while(true)" of a Thread).
	 * <p>
	 */
	public void updateInterval(){
		
		// Only PLAY is handled; in any other state the segment is left as it is.
		if(freeze == false){
			if(state == PLAY){
				if(timer.updateTimer() == false){
					// Point A stays fixed while the far end grows from A toward B. For example, A
					// at x 0, B at x 10 and ratio 0.3 put the far end at x 3.
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					float[] S_a = startPoint.getPosition();
					float[] S_b = endPoint.getPosition();					
					
					float vx = S_a[0] +  (S_b[0] - S_a[0]) * t_ratio;
					float vy = S_a[1] +  (S_b[1] - S_a[1]) * t_ratio;
					float vz = S_a[2] +  (S_b[2] - S_a[2]) * t_ratio;
					// points holds x, y and z of the fixed end, then x, y and z of the moving end,
					// in the order setVertexData receives them.
					points[0] = S_a[0];
					points[1] = S_a[1];
					points[2] = S_a[2];
					points[3] = vx;
					points[4] = vy;
					points[5] = vz;
					// sg is set only by setNode, so the node must be attached before the first
					// update.
					sg.setVertexData(points);
				}else{		
					// The last frame draws the full segment from A to B before stopping.
					float[] S_a = startPoint.getPosition();
					float[] S_b = endPoint.getPosition();					
					points[0] = S_a[0];
					points[1] = S_a[1];
					points[2] = S_a[2];
					points[3] = S_b[0];
					points[4] = S_b[1];
					points[5] = S_b[2];
					sg.setVertexData(points);
					this.stop();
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
		
		// The node's geometry must be a Segment; any other type makes this cast throw
		// ClassCastException.
		sg = (Segment)node.getGeom();
	}
	
	/**
	 * Method to set the point A of the SegmentInterval.
	 * <p>
	 ********** 
	 * @param posX
	 *            Specifies the value pos of the axis x
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     	   @param posY
	 *            Specifies the value pos of the axis y
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param posZ
	 *            Specifies the value pos of the axis z
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setIntervalPointA(float posX,float posY,float posZ){
		// Both points default to the origin until they are set; setting one stops any run in
		// progress.
		this.stop();
		startPoint.setPosition(posX,posY,posZ);
	}
	
	
	/**
	 * Method to set the point B of the SegmentInterval.
	 * <p>
	 ********** 
	 * @param posX
	 *            Specifies the value pos of the axis x
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     	   @param posY
	 *            Specifies the value pos of the axis y
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param posZ
	 *            Specifies the value pos of the axis z
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setIntervalPointB(float posX,float posY,float posZ){
		this.stop();
		endPoint.setPosition(posX,posY,posZ);
	}
	
	public void cleanup(){
		super.cleanup();
		
		// Neither updates nor point changes are allowed after cleanup.
		startPoint = null;
		endPoint = null;
		points = null;
		sg = null;		
	}
	
}
