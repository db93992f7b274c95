/*
 * Base class for pooled effects, with this lifecycle: init sets LIVE and attaches the node, a
 * subclass update sets ZOMBIE, and clear returns the effect to BORN and marks it free.
 */
package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;

public class Effect {
	
	public static final int BORN  = 0;
	public static final int LIVE  = 1;
	public static final int ZOMBIE= 2;
	
	protected Node node = new Node ("effectNode");
	public int state = BORN;
	
	public boolean isFree = true;
	
	public Effect () {
		
	}
	
	public void init (Node en) {
		state = LIVE;
    	isFree = false;
    	// add to effectsHandler's node
    	en.addChild(node);
    	node.show();
	}
	
	public void update (float dt) {
		
	}
	
	public void clear () {
		state = BORN;
    	isFree = true;
        node.hide();
        node.detachNode();
	}
}
