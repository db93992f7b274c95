package alretra.eocean.paid.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.DeviceConfiguration;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.StageHandler;

/**
 * Owns every effect instance and one parent node that holds them all. init attaches that node to
 * the scene root, looks up "playerNode" and sets up textures. It must run before update, which
 * dereferences playerNode. Each frame, update advances or clears the pooled explosions and bubbles
 * and starts or advances the shadow, player-explosion and bomb effects from game state. clear
 * releases everything so that init can run again.
 */
public class EffectsHandler {

	public static final int EXPLODE_FX = 0;
	
	private Node playerNode;
	
	private Node effectsNode;
	private ExplodeEffect[] explodePool;
	private PlayerBubbleEffect[] bubblePool;
	private PlayerExplodeEffect pef;
	private PlayerShadowEffect pse;
	private BombEffect bof;
	private boolean needBombEffect;
	private boolean needPlayerExplodeEffect;
	
	public EffectsHandler () {

		// fewer bubbles on single-core devices
		int bubblePoolSize = 20;
		// Only the bubble pool shrinks on single-core devices; the explosion pool stays at 6.
		if (DeviceConfiguration.cpuCount == 1) bubblePoolSize = 3; 
		
		effectsNode = new Node("effectsNode");
		effectsNode.setTrasparency(true, 1);
		
		explodePool = new ExplodeEffect[6];
		bubblePool = new PlayerBubbleEffect[bubblePoolSize];
    	pef = new PlayerExplodeEffect();
    	pse = new PlayerShadowEffect();
    	bof = new BombEffect();
    	needBombEffect = false;
    	needPlayerExplodeEffect = false;
    	
    	int i;
    	for (i=0; i<explodePool.length; ++i) explodePool[i] = new ExplodeEffect();
    	for (i=0; i<bubblePool.length; ++i) bubblePool[i] = new PlayerBubbleEffect();
    	
	}
	
	/**
	 * Takes the first free explosion in pool order. If all 6 are busy the request is dropped, and
	 * any type other than EXPLODE_FX does nothing.
	 */
	public void addEffect (int type, float[] startPos, int enemyId) {
		int i;
		if (type==EXPLODE_FX) {
			for (i=0; i<explodePool.length; ++i) {
				ExplodeEffect e = explodePool[i];
				if (e.isFree) {
					e.init (effectsNode, startPos, enemyId);
			    	break;
				}
			}
		}
	}
	
	public void init() {
		
		// Resetting both latches lets the bomb and player-explosion effects trigger again after a
		// restart.
		needBombEffect = false;
		needPlayerExplodeEffect = false;
		
		SceneGraph.root.addChild(effectsNode);
		
		playerNode = SceneGraph.findNode("playerNode");
		
		// check textures
        if (effectsNode.getTexture(R.drawable.fx_smartbomb_exp_01)!=null) 
        	effectsNode.changeTextureProperties(R.drawable.fx_smartbomb_exp_01, 0, 0, 3, 3);
        else effectsNode.setTexture(R.drawable.fx_smartbomb_exp_01, 9, 0, 0, 3, 3, 15);
		
        int i;
        for (i=0; i<explodePool.length; ++i) {
        	explodePool[i].checkTex();
        }
        for (i=0; i<bubblePool.length; ++i) {
        	bubblePool[i].checkTex();
        }
        pef.checkTex();
        pse.checkTex();
		bof.checkTex();
		
	}
	
	public void update(float dt) {
		int i;
    	// A ZOMBIE effect is cleared on the next update, so it returns to the free pool one frame
    	// after it finishes.
    	for (i=0; i<explodePool.length; ++i) {
    		Effect e = explodePool[i];
        	if(e.isFree == false) {
        		if (e.state!=Effect.ZOMBIE) {
            		e.update(dt);
        		} else {
            		e.clear();
        		}
        	}
        }
    	for (i=0; i<bubblePool.length; ++i) {
    		PlayerBubbleEffect e = bubblePool[i];
        	if(e.isFree == false) {
        		if (e.state!=Effect.ZOMBIE) {
            		e.update(dt);
        		} else {
            		e.clear();
        		}
        	} else e.init(effectsNode,playerNode);
        }
    	boolean playerVisibility = playerNode.isVisible();
    	// The shadow starts once the player is visible. After that it follows the player only
    	// while the player is visible, and the handler never clears it here.
    	if (playerVisibility && pse.state == Effect.BORN) {
    		// player shadow
    		pse.init(effectsNode,playerNode);
    	} else if (playerVisibility && pse.state == Effect.LIVE) {
    		pse.update(dt);
    	}
    	// One-shot latch: pef starts once, and the flag stays true so pef.update runs every later
    	// frame. After pef clears itself its state is BORN, so those calls do nothing.
    	if (StageHandler.waitingForGameOver && !needPlayerExplodeEffect) {
    		needPlayerExplodeEffect = true;
    		pef.init(effectsNode,playerNode);
    	} else if (needPlayerExplodeEffect) {
    		pef.update(dt);
    	}
    	int bombTagValue = playerNode.getIntTagValue("smartBomb_event");
    	// A tag value of 5 starts the bomb. When the bomb finishes, the tag is reset to 0 and the
    	// latch is released, so the next 5 can trigger it again.
    	if (bombTagValue == 5 && !needBombEffect) {
    		needBombEffect = true;
    		bof.init(effectsNode,playerNode);	
    	} else if (needBombEffect) {
    		bof.update(dt);
    		if (bof.state == Effect.ZOMBIE) {
    			needBombEffect = false;
    			playerNode.setTag("smartBomb_event", 0);
    			bof.clear();
    		}
    	}
	}
	
	/**
	 * Clears every effect, in use or not, and detaches the parent node so a later init can add it
	 * to the root again.
	 */
	public void clear() {
		int i;
    	for (i=0; i<explodePool.length; ++i) {
    		explodePool[i].clear();
        }
    	for (i=0; i<bubblePool.length; ++i) {
    		bubblePool[i].clear();
        }
    	pef.clear();
    	pse.clear();
    	bof.clear();
    	effectsNode.detachNode();
	}
}
