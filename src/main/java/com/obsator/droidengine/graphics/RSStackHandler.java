package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

/**
 * The RSStackHandler class
 *
 */
public final class RSStackHandler {

	//The stack containing RS[] of rendering defined states
	private static Stack<RenderState[]> stack = null;
	//boolean flag vetor for loop control
    private static boolean[] reverseOk = null;
    
    public static final void init() {
    	RSStackHandler.stack = new Stack<RenderState[]>();
    	// One flag per render-state slot. Pushed arrays must hold 11 slots, since popState indexes
    	// rs[0] to rs[10].
    	RSStackHandler.reverseOk = new boolean[11];
    	for (int i=0; i<reverseOk.length; i++) RSStackHandler.reverseOk[i] = false;
    }
	
	/**
	 * Push element in state stack
	 * @param rs The render state array
	 */
	public static final void pushState(RenderState[] rs) {
		RSStackHandler.stack.push(rs);
	}

	/**
	 * Evaluate if applying reverse operation (until valid rs[s]
	 * are retrieved) on the stack.
	 * @param gl The OpenGL Context
	 */
	public static final void popState(GL10 gl) {
		//Local reference
    	boolean[] reverseOkL = RSStackHandler.reverseOk;
		
		//Reset flags
    	int i;
    	// Flags are reset on every pop. A flag marks a slot already restored from a lower entry.
    	// Popping an empty stack throws EmptyStackException.
    	for (i=0; i<reverseOkL.length; i++) reverseOkL[i] = false;
		//Pops current element containing rs[] applied
		RenderState[] rs = RSStackHandler.stack.pop();

		//Walk the stack from the top down
		int stackSize = RSStackHandler.stack.size()-1;
		// The walk goes from just below the popped entry to the bottom. For each slot set in the
		// popped array, the nearest lower entry setting it is reapplied unless it equals the
		// popped state. It returns once every set slot is handled, and slots no lower entry sets
		// are left as applied.
		for (i=stackSize; i>=0; i--) {
			//Check whether every set state has already been reversed
			boolean retOk = true;
			for (int j=0; j<rs.length; j++) {
				if (rs[j] != null) {
					if (!reverseOkL[j]) {
						retOk = false;
						break;
					}
				}
			}
			//If ok return
			if (retOk) return;
			
			RenderState[] rsi = RSStackHandler.stack.get(i);
			
			if (rs[0] != null && rsi[0] != null && !reverseOkL[0]) {
				if (!rs[0].equals(rsi[0])) {
					reverseState(gl, rsi[0]);
				}
				reverseOkL[0] = true;
			}
			
			if (rs[1] != null && rsi[1] != null && !reverseOkL[1]) {
				if (!rs[1].equals(rsi[1])) {
					reverseState(gl, rsi[1]);
				}
				reverseOkL[1] = true;
			}
			
			if (rs[2] != null && rsi[2] != null && !reverseOkL[2]) {
				if (!rs[2].equals(rsi[2])) {
					reverseState(gl, rsi[2]);
				}
				reverseOkL[2] = true;
			}
			
			if (rs[3] != null && rsi[3] != null && !reverseOkL[3]) {
				if (!rs[3].equals(rsi[3])) {
					reverseState(gl, rsi[3]);
				}
				reverseOkL[3] = true;
			}
			
			if (rs[4] != null && rsi[4] != null && !reverseOkL[4]) {
				if (!rs[4].equals(rsi[4])) {
					reverseState(gl, rsi[4]);
				}
				reverseOkL[4] = true;
			}
			
			if (rs[5] != null && rsi[5] != null && !reverseOkL[5]) {
				if (!rs[5].equals(rsi[5])) {
					reverseState(gl, rsi[5]);
				}
				reverseOkL[5] = true;
			}
			
			if (rs[6] != null && rsi[6] != null && !reverseOkL[6]) {
				if (!rs[6].equals(rsi[6])) {
					reverseState(gl, rsi[6]);
				}
				reverseOkL[6] = true;
			}
			
			if (rs[7] != null && rsi[7] != null && !reverseOkL[7]) {
				if (!rs[7].equals(rsi[7])) {
					reverseState(gl, rsi[7]);
				}
				reverseOkL[7] = true;
			}
			
			if (rs[8] != null && rsi[8] != null && !reverseOkL[8]) {
				if (!rs[8].equals(rsi[8])) {
					reverseState(gl, rsi[8]);
				}
				reverseOkL[8] = true;
			}
			
			if (rs[9] != null && rsi[9] != null && !reverseOkL[9]) {
				if (!rs[9].equals(rsi[9])) {
					reverseState(gl, rsi[9]);
				}
				reverseOkL[9] = true;
			}
			
			if (rs[10] != null && rsi[10] != null && !reverseOkL[10]) {
				if (!rs[10].equals(rsi[10])) {
					reverseState(gl, rsi[10]);
				}
				reverseOkL[10] = true;
			}			
		}		
	}

	/**
	 * This method apply a reverse state
	 * @param gl Open GL context
	 * @param rs Render state to apply
	 */
	private static final void reverseState(GL10 gl, RenderState rs) {
		// Texture states are reapplied through their reverse variant, while other states reuse
		// their normal apply.
		if (rs instanceof TextureState) ((TextureState)rs).applyRenderState(gl, true);
		else rs.applyRenderState(gl);
	}
	
	/**
	 * Clear stack
	 */
	public static final void clearStack() {
    	// The flag array from init is kept and only reset.
    	RSStackHandler.stack.clear();
    	for (int i=0; i<RSStackHandler.reverseOk.length; i++) RSStackHandler.reverseOk[i] = false;
	}

}
