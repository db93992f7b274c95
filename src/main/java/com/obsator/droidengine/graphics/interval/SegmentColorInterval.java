package com.obsator.droidengine.graphics.interval;

/**
 * A SegmentColorInterval changes the color of a Segment.
 * 
 */

public class SegmentColorInterval extends Interval {

	 /**
     * Specifies a new identifier for object serialization
     */
	private static final long serialVersionUID = 1L;
	
    /**
     * Defines the color of the point A
     */
	private float[] colorA = new float[4];
	
    /**
     * Defines the color of the point B
     */
	private float[] colorB = new float[4];
	
    /**
     * Defines the colors
     */
	private float[] colors = new float[8];


	/**
	 * Constructor of SegmentColorInterval
	 * <ul>
	 * <li>Attach a Node to the SegmentColorInterval with the method setNode</li>
	 * <li>Define the duration of one running of the SegmentColorInterval (time)</li>
	 * <li>Use SegmentColorInterval with the method updateInterval()</li>
	 * </ul>
	 *
	 **********
	 * @param name
	 *            Specifies the name of the SegmentColorInterval
	 *            <p>
	 *            <b>Type:</b> String
	 *     	   <p>
	 *     	   <p>
	 *     	   @param time
	 *            Specifies the duration of the SegmentColorInterval
	 *            <p>
	 *            <b>Type:</b> Integer
	 *     	   <p>
	 *     	   <p>
	 ********** 
	 */
	public SegmentColorInterval(String name, int time) {
		// Both end colours are zero on every channel until setColorA and setColorB are called.
		super(name,time);
	}

	/**
	 * This method updates the color of a Segment. It should be place in an infinite
	 * loop (for example: "render()" of a Scene, "while(true)" of a Thread).
	 * <p>
	 */
	public void updateInterval(){
		
		if(freeze == false){
			if(state == PLAY){
				if(timer.updateTimer() == false){
					// The two ends cross over: end A moves from colorA to colorB while end B moves
					// from colorB to colorA. For example, red of 1 at A and 0 at B gives 0.5 at
					// both ends at ratio 0.5.
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();		
					// colors holds RGBA for end A in slots 0 to 3 and for end B in slots 4 to 7.
					colors[0] = colorA[0] -  (colorA[0] - colorB[0]) * t_ratio;
					colors[1] = colorA[1] -  (colorA[1] - colorB[1]) * t_ratio;
					colors[2] = colorA[2] -  (colorA[2] - colorB[2]) * t_ratio;
					colors[3] = colorA[3] -  (colorA[3] - colorB[3]) * t_ratio;	
					colors[4] = colorB[0] -  (colorB[0] - colorA[0]) * t_ratio;
					colors[5] = colorB[1] -  (colorB[1] - colorA[1]) * t_ratio;
					colors[6] = colorB[2] -  (colorB[2] - colorA[2]) * t_ratio;
					colors[7] = colorB[3] -  (colorB[3] - colorA[3]) * t_ratio;
					node.setMultiColor(colors);
				}else{
					// The last frame shows the full exchange, with B's colour at end A and A's
					// colour at end B.
					colors[0] = colorB[0];
					colors[1] = colorB[1];
					colors[2] = colorB[2];
					colors[3] = colorB[3];
					colors[4] = colorA[0];
					colors[5] = colorA[1];
					colors[6] = colorA[2];
					colors[7] = colorA[3];
					node.setMultiColor(colors);
					this.stop();
				}
			}else if(state == LOOP){
				if(timer.updateTimer() == false){
					float t_ratio = timer.getCurrentTime()/timer.getTimeToLive();
					colors[0] = colorA[0] -  (colorA[0] - colorB[0]) * t_ratio;
					colors[1] = colorA[1] -  (colorA[1] - colorB[1]) * t_ratio;
					colors[2] = colorA[2] -  (colorA[2] - colorB[2]) * t_ratio;
					colors[3] = colorA[3] -  (colorA[3] - colorB[3]) * t_ratio;	
					colors[4] = colorB[0] -  (colorB[0] - colorA[0]) * t_ratio;
					colors[5] = colorB[1] -  (colorB[1] - colorA[1]) * t_ratio;
					colors[6] = colorB[2] -  (colorB[2] - colorA[2]) * t_ratio;
					colors[7] = colorB[3] -  (colorB[3] - colorA[3]) * t_ratio;
					node.setMultiColor(colors);
				}else{
					// Swapping the arrays makes the next pass exchange the colours back again.
					float tmpColor[] = colorA;
					colorA = colorB;
					colorB = tmpColor;		
					loopCount ++;
					// A loopMax of zero or less repeats until the run is stopped.
					if(loopCount >= loopMax && loopMax > 0) this.stop();
				}		
			}
		}
	}

	/**
	 * Method to set the color of the point A of the SegmentColorInterval.
	 * <p>
	 ********** 
	 * @param red
	 *            Specifies the value of the color red
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     	   @param green
	 *            Specifies the value of the color green
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param blue
	 *            Specifies the value of the color blue
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param alpha
	 *            Specifies the value of the color alpha
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setColorA(float red, float green, float blue, float alpha) {
		// This stops any run and writes straight into colors, so the shared buffer matches the new
		// colour before the next update.
		this.stop();
		colorA[0] = red;
		colorA[1] = green;
		colorA[2] = blue;
		colorA[3] = alpha;
		colors[0] = red;
		colors[1] = green;
		colors[2] = blue;
		colors[3] = alpha;
	}
	
	/**
	 * Method to set the color of the point B of the SegmentColorInterval.
	 * <p>
	 ********** 
	 * @param red
	 *            Specifies the value of the color red
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     	   @param green
	 *            Specifies the value of the color green
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param blue
	 *            Specifies the value of the color blue
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		@param alpha
	 *            Specifies the value of the color alpha
	 *            <p>
	 *            <b>Type:</b> Float
	 *     		<p>
	 *     		<p>
	 ********** 
	 */
	public void setColorB(float red, float green, float blue, float alpha) {
		// This works the same way as setColorA, but for end B and slots 4 to 7.
		this.stop();
		colorB[0] = red;
		colorB[1] = green;
		colorB[2] = blue;
		colorB[3] = alpha;
		colors[4] = red;
		colors[5] = green;
		colors[6] = blue;
		colors[7] = alpha;
	}
	
	public void cleanup(){
		super.cleanup();
		
		// Neither updates nor the colour setters may be called after cleanup.
		colorA = null;
		colorB = null;
		colors = null;
	}

}
