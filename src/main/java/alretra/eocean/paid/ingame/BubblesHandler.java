package alretra.eocean.paid.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.interval.PosSinInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.R;

import java.util.ArrayList;

/**
 * Emits a bubble every 200 that rises from y -8 to 8 along a sine path, and every 4000 deletes the
 * bubbles that reached the top.
 */
public class BubblesHandler {

	private Timer timerGenerator, timerCleaner;
	
	// the node which contains all the bubble to render (as children)
	private Node bubblesNode;
	
	private float[] liEndPos;
	private int[] frame;
	
	public BubblesHandler () {
		
		int millis = 200;
		
		// timer calls
		timerGenerator = TimerManager.createTimer("timerGenerator", millis);		
		timerCleaner = TimerManager.createTimer("timerCleaner", 4000);
		
		// bubbles node
		bubblesNode = new Node("bubbles-emitter-node");
		bubblesNode.setTrasparency(true, 1);
		bubblesNode.setTexture(R.drawable.general_01, 9, 5);
		
		// interval end position
		liEndPos = new float[3];
		
		// bubble sprite frame
		frame = new int[1];
		frame[0] = 14;
	}
	
	public void init () {
		
		SceneGraph.root.addChild(bubblesNode);
		
		// if the texture is already loaded only the subtexture
		// has to be chosen, otherwise it has to be set again
		
		// check tex
		if(bubblesNode.getTexture(R.drawable.general_01) != null) {
			bubblesNode.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);
			}
		else
			bubblesNode.setTexture(R.drawable.general_01, 9, 0, 0, 3, 3, 5);
		
		timerGenerator.reset();
		timerCleaner.reset();
	}

	public void update () {
		
		// spawn if time past enough from the last one
		if(timerGenerator.updateTimer() == true) {
			
			// Each bubble gets its own node, sprite and animation; only liEndPos is reused.
			Node n = new Node("bubble-emitted");
			
			Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, frame, 1);
			Sprite s = new Sprite("bubble", anim, Sprite.RIGHT, 1.0f, 0.35f);
			n.setGeom(s);
			
			float x, z;
			double r1, r2;
			int k1;
			
			// x is in about [-4, 4] with a random sign. For example, r1 0.3 and r2 0.25 give x =
			// -1.0.
			r1 = Math.random();
			k1 = 1;
			if (r1 <= 0.5)
				k1 = -1;
			r2 = Math.random();
			x = (float) (r2 * 4);
			x = x * k1;
			z = -1.0f;
			
			n.setPosition(x, -8.0f, z);
			
			// interval
			liEndPos[0] = x;
			// This matches the cleanup threshold of 8.0, so a bubble can be deleted once its
			// interval reaches the end.
			liEndPos[1] = 8.0f;
			liEndPos[2] = z;
			PosSinInterval i1 = new PosSinInterval("interval-1", liEndPos, 9000, 0, 8.0f, 0.8f);
			
			n.setInterval(i1);
			
			bubblesNode.addChild(n);
			
			i1.play();
		}
		
		// clean if top reached
		if(timerCleaner.updateTimer() == true) {
			
			ArrayList<Node> children = bubblesNode.getChildren();
			int size = children.size();
			Node n;
			for (int i = 0; i < size; i++) {
				n =  children.get(i);
				// This check runs only every 4000, so a finished bubble may stay up to that long.
				if(n.getPosition()[1] >= 8.0f) {
					n.deleteNode();
				}
			}
		}
	}
	
	public void clear () {
		
		ArrayList<Node> children = bubblesNode.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			children.get(i).deleteNode();
		}
		bubblesNode.detachNode();
	}
}
