/*
 * Runs one game stage: it owns the background, action, elements and bonus handlers, resets the
 * static score, level and game-over state, and fits the camera to the playfield. Four collider
 * nodes sit at the screen edges, and adjustCamera() moves the camera out until all four are in
 * view, then records zDistance. update() always runs the background and elements handlers but
 * stops the action and bonus updates once waitingForGameOver is set, which Player does when oxygen
 * reaches 0.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import alretra.eocean.paid.R;

public class StageHandler{
	/**
	 * Half-sizes of the playfield, used to place the edge nodes at (0, ±8) and (±4.8, 0).
	 */
	public static final float SCREEN_Y=8.0f;
	public static final float SCREEN_X=4.8f;
	public static final float SCREEN_Y_EC=6.5f;
	//current stage
	public static int currentLevel;
	//stats
	public static int destroyedCount;
	//game over flag
	public static boolean gameOver;
	public static boolean waitingForGameOver;
	
	public static int totalScore;
	
	/**
	 * Camera z, taken at start and again once the camera fits all four edges.
	 */
	public static float zDistance;
	//handlers
	private BGHandler bgh;
	private ActionHandler ah;
	private ElementsHandler eh;
	private BonusHandler bh;
	//camera adjust
	private boolean cameraOk;
	//camera node
	private Node camTop;
	private Node camBottom;
	private Node camLeft;
	private Node camRight;


	/**
	 * Builds the handlers and edge nodes once; init() repeats the stat resets and attaches the
	 * edge nodes.
	 */
	public StageHandler(){
		Messenger.send("Start-Music",null);
		//Background Handler
		bgh=new BGHandler();
		//Action Handler
		ah=new ActionHandler();
		//Requirements Elements Handler
		eh=new ElementsHandler();
		//Bonus Handler
		bh=new BonusHandler();
		//Set stats
		destroyedCount=0;
		totalScore=0;
		currentLevel=1;
		//Set zDistance
		zDistance=Camera.getPosition()[2];
		//Set isGameOver
		waitingForGameOver=false;
		gameOver=false;
		//set camera
		cameraOk=false;

		//camera node
		camTop=new Node("camTopNode");
		camBottom=new Node("camBottomNode");
		camLeft=new Node("camLeftNode");
		camRight=new Node("camRightNode");
		//position
		camTop.setPosition(0.0f,SCREEN_Y,0.0f);
		// Each edge node carries a collider bound of radius 1.
		camTop.setBound(new BSphere(BoundingVolume.COLLIDER,"d",1.0f));
		camBottom.setPosition(0.0f,-SCREEN_Y,0.0f);
		camBottom.setBound(new BSphere(BoundingVolume.COLLIDER,"d",1.0f));
		camLeft.setPosition(-SCREEN_X,0.0f,0.0f);
		camLeft.setBound(new BSphere(BoundingVolume.COLLIDER,"d",1.0f));
		camRight.setPosition(SCREEN_X,0.0f,0.0f);
		camRight.setBound(new BSphere(BoundingVolume.COLLIDER,"d",1.0f));
	}

	public void init(){
		//remove all textures
		TextureManager.clearTextures();
		if(SceneGraph.root.getTexture(R.drawable.general_01)!=null){
			SceneGraph.root.changeTextureProperties(R.drawable.general_01,0,0,3,3);
		}else{
			SceneGraph.root.setTexture(R.drawable.general_01,9,0,0,3,3,5);
		}
		//Set stats
		destroyedCount=0;
		totalScore=0;
		currentLevel=1;
		//Set zDistance
		zDistance=Camera.getPosition()[2];
		//Set isGameOver
		waitingForGameOver=false;
		gameOver=false;
		//set camera
		cameraOk=false;
		//Adjust root elements child
		SceneGraph.root.addChild(camTop);
		SceneGraph.root.addChild(camBottom);
		SceneGraph.root.addChild(camLeft);
		SceneGraph.root.addChild(camRight);
		bgh.init();
		ah.init();
		eh.init();
		bh.init();
	}


	public void update(float dt){
		//Adjust camera
		if(!cameraOk)adjustCamera();
		//Background Handler
		bgh.update(dt);
		//Elements Handler
		eh.update(dt);
		//Action Handler
		if(!waitingForGameOver)ah.update();
		//Bonus Handler
		if(!waitingForGameOver)bh.update();
	}

	public void clear(){
		camTop.detachNode();
		camBottom.detachNode();
		camLeft.detachNode();
		camRight.detachNode();
		bgh.clear();
		eh.clear();
		ah.clear();
		bh.clear();
	}
	
	/**
	 * Each edge out of view moves the camera out by 0.08, so a frame with all four edges out moves
	 * it by 0.32; zDistance updates only on the frame when all four are in view.
	 */
	private final void adjustCamera(){
		cameraOk=true;
		if(!camTop.isInView()){
			Camera.moveOut(0.08f);
			cameraOk=false;
		}
		if(!camBottom.isInView()){
			Camera.moveOut(0.08f);
			cameraOk=false;
		}
		if(!camRight.isInView()){
			Camera.moveOut(0.08f);
			cameraOk=false;
		}
		if(!camLeft.isInView()){
			Camera.moveOut(0.08f);
			cameraOk=false;
		}
		if(cameraOk)zDistance=Camera.getPosition()[2];
	}
}
