/*
 * Builds a background node with one parallax child, attaches it under the scene graph root in
 * init, scrolls its texture on Y once per update call, and detaches it in clear. The child is
 * linked in the constructor, so init can run again after clear.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;

import alretra.eocean.paid.R;

public class BGHandler {
	
	private Node bgRoot = new Node("bg_root");
	private Node dynamicBg = new Node("dynamicBg", new Parallax("dynamic_parallax", R.drawable.background_01, 1));
	
	public BGHandler() {
		bgRoot.addChild(dynamicBg);
	}
	
	public void init() {
    	SceneGraph.root.addChild(bgRoot);
    	dynamicBg.setTexturePosition(0.0f, 0.0f, 0.0f);
    	// Reuses the texture when it is already loaded and only changes its properties; otherwise
    	// it is loaded here.
    	if(dynamicBg.getTexture(R.drawable.background_01) != null) {
    		dynamicBg.changeTextureProperties(R.drawable.background_01, 1, 1, 3, 3);
    	}
    	else {
    		dynamicBg.setTexture(R.drawable.background_01, 9, 1, 1, 3, 3, 5);
    	}
	}
	
	public void update(float speed) {
		// The offset is -0.00008 times speed, so a speed of 100 gives -0.008 per call.
		float newY = -0.00004f*2f*speed;
		dynamicBg.updateTexturePosition(0.0f, newY, 0.0f);
	}
	
	public void clear() {
		bgRoot.detachNode();
	}

}
