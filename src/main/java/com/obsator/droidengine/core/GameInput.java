package com.obsator.droidengine.core;

/**
 *  Class holding user's input information.
 *  @see InputTask
 */
public final class GameInput {
	
	//sources
	public static final int KEYPAD = 0;
	/**
	 * Sources (0-1) and states (2-4) use values that do not overlap.
	 */
	public static final int TOUCHSCREEN = 1;
	
	//states
	public static final int PRESSED = 2;
	public static final int RELEASED = 3;
	public static final int MOVED = 4;
	
	//generic info
	private int source;
	
	//keypad info
	private int key;
	private int repeat;
	
	//touchscreen info
	private int pointerId;

	//both keypad/touchscreen info
	private int state;
	
	//touchscreen info
	private float x, y, dX, dY, pressure, size;
	
	//helper
	protected boolean isFree;
	
	/**
	 * Keypad form: the touch fields are zeroed and pointerId is -1, meaning no pointer.
	 */
	protected GameInput(int src, int k, int s, int r) {
		
		source = src; 
		key = k;
		state = s;
		repeat = r;
		
		pointerId = -1;
		x = y = dX = dY = pressure = size = 0;
		
		// Cleared on every fill; InputTask sets it true once the input has been dispatched, and
		// the instance can then be reused.
		isFree = false;
	}
	
	/**
	 * Touch form: key is -1 and repeat is 0.
	 */
	protected GameInput(int src, int s, int ptrId, float xc, float yc, float dx, float dy, float press, float s2) {
		
		source = src;
		key = -1;
		repeat = 0;
		
		pointerId = ptrId;
		state = s;
		
		x = xc;
		y = yc;
		dX = dx;
		dY = dy;
		
		pressure = press;
		size = s2;
		
		isFree = false;
	}
	
	/**
	 * The setters overwrite every field, just as the constructors do, so a pooled instance keeps
	 * nothing from its last use.
	 */
	public final void setKeyInput(int src, int k, int s, int r) {
		source = src; 
		key = k;
		state = s;
		repeat = r;
		
		pointerId = -1;
		x = y = dX = dY = pressure = size = 0;
		
		isFree = false;
	}
	
	public final void setTouchInput(int src, int s, int ptrId, float xc, float yc, float dx, float dy, float press, float s2) {
		source = src;
		key = -1;
		repeat = 0;
		
		pointerId = ptrId;
		state = s;
		
		x = xc;
		y = yc;
		dX = dx;
		dY = dy;
		
		pressure = press;
		size = s2;
		
		isFree = false;
	}
	
	public final String toString() {
		
		return (  "source: " +source+" key: " +key+" pointerID: " +pointerId+" state: " +state+" repeat: " +repeat+ " x: " +x+ " y: " +y+ " dX: " +dX+" dY: " +dY+ " pressure: "+pressure+ " size: "+size );
	}
	
	/**
	 *  Returns the source of the input. 0 for keypad, 1 for touchscreen.
	 */
	public final int getSource() {
		return source;
	}
	
	/**
	 *  Returns a code representing the key pressed.
	 */
	public final int getKey() {
		return key;
	}
	
	/**
	 *  Returns the state of the input. 2 for pressed, 3 for released, 4 for moved.
	 */
	public final int getState() {
		return state;
	}
	
	/**
	 *  Returns the repeat count of the key.
	 */
	public final int getRepeat() {
		return repeat;
	}
	
	/**
	 *  Returns the id of the pointer.
	 */
	public final int getPointerId() {
		return pointerId;
	}

	/**
	 *  Returns the x value of the GameInput.
	 */
	public final float getX() {
		return x;
	}
	
	/**
	 *  Returns the y value of the GameInput.
	 */
	public final float getY() {
		return y;
	}
	
	/**
	 *  Returns the calculated difference between the actual GameInput and the previous iteration of x coordinate.
	 */
	public final float getDX() {
		// As filled by InputTask this is an absolute value, so it carries no direction.
		return dX;
	}
	
	/**
	 *  Returns the calculated difference between the actual GameInput and the previous iteration of y coordinate.
	 */
	public final float getDY() {
		return dY;
	}

	/**
	 *  Returns the pressure of the GameInput.
	 */
	public final float getPressure() {
		return pressure;
	}
	
	/**
	 *  Returns the size of the GameInput.
	 */
	public final float getSize() {
		return size;
	}
}
