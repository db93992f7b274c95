/*
 * Controls the player craft: its sprite node, its oxygen and weapon level driven by collision
 * events, its movement toward a touch target, and the ShootsHandler that fires its shots. Events
 * arrive as integer tags on playerNode, which update() reads each frame and then resets. The
 * shared static oxygen counter is lowered by enemy hits and by a periodic timer. setTarget() picks
 * a destination and a step vector, and reachTarget(), run near the end of update(), moves toward
 * it. Call init() before update(), and clear() to detach the node, its interval, its bound and the
 * shots from the scene.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;
import com.obsator.droidengine.utility.Vector3D;

import alretra.eocean.paid.R;
import alretra.eocean.paid.loop.GameActivity;

public class Player {
	//constants
	public static final int NONE=0;
	/**
	 * Tag values read from playerNode; ENEMY_COLLISION and GHOST share the player_event tag, so
	 * while GHOST is set an enemy hit is not seen.
	 */
	public static final int ENEMY_COLLISION=6;
	public static final int LIFE_COLLISION=3;
	public static final int POWER_UP_COLLISION=4;
	public static final int SMART_BOMB_COLLISION=5;
	public static final int GHOST=7;
	/**
	 * Passed as the ghost BaloonInterval's duration.
	 */
	public static final int GHOST_DURATION=2000;
	/**
	 * Distance moved per update() along the normalized direction, and also the snap tolerance used
	 * in reachTarget().
	 */
	public static final float SPEED=0.5f;
	//Player models variables
	public static final float PLAYER_SIZE=0.8f;
	public static final float BOUND_SIZE=0.5f;
	//edge
	public static final float MAX_X=4.0f;
	public static final float MAX_Y=6.5f;
	public static final float MIN_X=-4.0f;
	public static final float MIN_Y=-6.5f;
	//player and energy variables
	public static int oxygen;
	//player variables
	private int level;
	/**
	 * Set true by every reachTarget() call and cleared by setTarget(), so at most one new target
	 * is taken between two updates.
	 */
	private boolean needNewTarget;
	private boolean targetReached;
	//Model variables
	private Node playerNode=new Node("playerNode");
	private Sprite playerSprite;
	//Model's bounds
	private BSphere bs;
	//Alpha ghost interval
	private BaloonInterval ghostIntervalPlayer;
	//Shoots handler
	private ShootsHandler sh;
	//Oxygen update timer
	private Timer timerOxygen;
	//vectors
	private float[] dirVector;
	private float[] targetPos;

	public Player(){
		Animation anim=new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{11}, 1);
		playerSprite=new Sprite("player",new Animation[]{anim}, Sprite.RIGHT,1.0f,PLAYER_SIZE);
		playerSprite.selectAnimation("full_animation");
		playerNode.setGeom(playerSprite);
		playerNode.setTrasparency(true, 1);
		//bounds
		bs=new BSphere(BoundingVolume.COLLIDER,"bs",BOUND_SIZE);
		//Alpha ghost interval
		ghostIntervalPlayer=new BaloonInterval("ghostInterval", 1.3f, 5.0f, true, true, true,GHOST_DURATION);
		//Shoots Handler
		sh=new ShootsHandler(playerNode);
		//Oxygen dispersion
		timerOxygen=TimerManager.createTimer("timerOxygenDispersion", 1000L);

		dirVector=new float[3];
		targetPos=new float[3];
	}

	/**
	 * Resets the event tags, the position, level 0, full oxygen and a reached target, and attaches
	 * the interval, bound and texture; it then starts the shots and the oxygen timer. It must run
	 * again after clear(), because clear() removes the interval and bound.
	 */
	public void init(){
		//show
		playerNode.show();
		//event
		playerNode.setTag("player_event", NONE);
		playerNode.setTag("life_event",NONE);
		playerNode.setTag("powerUp_event",NONE);
		playerNode.setTag("smartBomb_event",NONE);
		//model
		playerNode.setPosition(true,0.0f,-6.5f,0);
		playerNode.setScale(true,1.0f,1.0f,1.0f);
		playerNode.setInterval(ghostIntervalPlayer);
		playerNode.setBound(bs);
		//level and life
		setPlayerLevel(0);
		oxygen=100;
		//target
		dirVector[0]=0.0f;
		dirVector[1]=0.0f;
		dirVector[2]=0.0f;
		targetPos[0]=0.0f;
		targetPos[1]=-6.5f;
		targetPos[2]=0.0f;
		playerNode.setPosition(true,targetPos[0],targetPos[1],targetPos[2]);
		targetReached=true;
		needNewTarget=true;
		//texture
		if(playerNode.getTexture(R.drawable.general_01)!=null){
			playerNode.changeTextureProperties(R.drawable.general_01,0,0,3,3);
		}else{
			playerNode.setTexture(R.drawable.general_01,9,0,0,3,3,5);
		}
		//shoots handler
		sh.init();
		//root
		SceneGraph.root.addChild(playerNode);
		//Oxygen timer
		timerOxygen.reset();
	}

	/**
	 * Handles each event tag once per call, then oxygen drain, movement and shooting. Example:
	 * with oxygen 100 and level 3, one enemy hit gives level 2 and oxygen 85; a life pickup then
	 * gives 115, capped to 100.
	 */
	public void update(){
		//Events player_event
		if(playerNode.getIntTagValue("player_event")==ENEMY_COLLISION){			
			//level
			if(level>0){
				level--;
				setPlayerLevel(level);
			}
			//Life
			oxygen-=15;
			// On empty oxygen it flags game over, announces the explosion, blends the texture and
			// drops the collision bound.
			if(oxygen<=0){
				oxygen=0;
				StageHandler.waitingForGameOver=true;
				Messenger.send("PlayerExplosion",null);
				playerNode.setTextureEnvMode(TextureState.ENV_BLEND);
				playerNode.removeBound(bs);
			}
			//Launch vibration
			if(GameActivity.vibrator!=null)GameActivity.vibrator.vibrate(35);	
			//alpha ghostIntervalPlayer
			playerNode.setTag("player_event", GHOST);
			ghostIntervalPlayer.play();
		}
		//Events life_evet
		if(playerNode.getIntTagValue("life_event")==LIFE_COLLISION){
			oxygen+=30;
			if(oxygen>100){
				oxygen=100;
			}
			playerNode.setTag("life_event", NONE);
		}
		if(playerNode.getIntTagValue("powerUp_event")==POWER_UP_COLLISION){
			// Level is capped at 8, the highest case in setPlayerLevel() and in the shot tables.
			if(level<8){
				level++;
				setPlayerLevel(level);
			}
			playerNode.setTag("powerUp_event", NONE);
		}
		if(playerNode.getIntTagValue("smartBomb_event")==SMART_BOMB_COLLISION){
			
		}
		// The ghost state ends only when the interval has stopped, and only then can a new
		// enemy hit be taken.
		if(playerNode.getIntTagValue("player_event")==GHOST && ghostIntervalPlayer.getState()==Interval.STOP){
			playerNode.setTag("player_event", NONE);
			ghostIntervalPlayer.stop();
		}
		//Energy dispersion
		if(timerOxygen.updateTimer()){
			oxygen-=1;
			if(oxygen<=0){
				oxygen=0;
				StageHandler.waitingForGameOver=true;
				Messenger.send("PlayerExplosion",null);
				playerNode.setTextureEnvMode(TextureState.ENV_BLEND);
				playerNode.removeBound(bs);
				if(GameActivity.vibrator!=null)GameActivity.vibrator.vibrate(35);	
				//alpha ghostIntervalPlayer
				playerNode.setTag("player_event", GHOST);
				ghostIntervalPlayer.play();
			}
		}
		//move player
		reachTarget();
		//update shoot
		sh.update(level);
	}


	public void clear(){
		ghostIntervalPlayer.stop();
		playerNode.removeInterval(ghostIntervalPlayer, false);
		playerNode.removeBound(bs);
		playerNode.hide();
		playerNode.detachNode();
		sh.clear();
	}

	/**
	 * Clears the lock so setTarget() can take a new target, then, if still moving, either snaps to
	 * the target when both axes are within SPEED or steps by dirVector. Example: going from y -6.5
	 * to y -5.0, the first two calls step to -6.0 and -5.5; at -5.5 dy is 0.5, so the third call
	 * snaps to -5.0.
	 */
	public void reachTarget(){
		needNewTarget=true;
		if(!targetReached){
			float[] currentPlayerPos=playerNode.getSelfPosition();
			float dx=Math.abs(targetPos[0]-currentPlayerPos[0]);
			float dy=Math.abs(targetPos[1]-currentPlayerPos[1]);
			if(dx<=SPEED && dy<=SPEED){
				dirVector[0]=0.0f;
				dirVector[1]=0.0f;
				playerNode.setPosition(true,targetPos[0],targetPos[1],targetPos[2]);
				targetReached=true;
			}else {
				playerNode.updatePosition(true,dirVector[0],dirVector[1],0);	
			}
		}
	}

	public void setTarget(float x,float y){
		// (-1000, -1000) is a stop request: motion ends where the player is, without snapping to
		// the old target.
		if(x==-1000 && y==-1000){
			needNewTarget=false;
			targetReached=true;
		}
		else if(needNewTarget){
			targetReached=false;
			needNewTarget=false;
			//adjust and normalize target
			float[] currentPlayerPos=playerNode.getSelfPosition();
			targetPos[0]=x;
			// y is shifted up by 1, then both axes are clamped. Example: (6, 7) becomes (6, 8) and
			// is clamped to (4, 6.5).
			targetPos[1]=1.0f+y;
			targetPos[2]=0.0f;
			if(targetPos[0]>MAX_X){
				targetPos[0]=MAX_X;
			}
			else if(targetPos[0]<MIN_X){
				targetPos[0]=MIN_X;
			}
			if(targetPos[1]>MAX_Y){
				targetPos[1]=MAX_Y;
			}
			else if(targetPos[1]<MIN_Y){
				targetPos[1]=MIN_Y;
			}
			// The normalized vector times SPEED becomes the fixed per-update step that
			// reachTarget() applies; z stays 0.
			Vector3D myVec=Vector3D.originVector(currentPlayerPos,targetPos);
			myVec.normalize();
			dirVector[0]=myVec.getX()*SPEED;
			dirVector[1]=myVec.getY()*SPEED;
			dirVector[2]=0.0f;
		}
	}

	/**
	 * Restarts the shot timer and sets its period from the level: 0 gives 650, 1 and 2 give 550, 3
	 * to 6 give 450, 7 and 8 give 350. Other values keep the previous period.
	 */
	public void setPlayerLevel(int newLevel){
		sh.shootTimer.reset();
		level=newLevel;
		switch(level){
		case 0:sh.shootTimer.setTimeToLive(ShootsHandler.LOW_FREQUENCY);break;
		case 1:sh.shootTimer.setTimeToLive(ShootsHandler.MID_FREQUENCY);break;
		case 2:sh.shootTimer.setTimeToLive(ShootsHandler.MID_FREQUENCY);break;
		case 3:sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);break;
		case 4:sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);break;
		case 5:sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);break;
		case 6:sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);break;
		case 7:sh.shootTimer.setTimeToLive(ShootsHandler.HIGHEST_FREQUENCY);break;
		case 8:sh.shootTimer.setTimeToLive(ShootsHandler.HIGHEST_FREQUENCY);break;
		}
	}
}
