/*
 * A single pooled player projectile: a sprite node with a collider bound and a linear position
 * interval. setShoot() activates it by placing it relative to the player and choosing an end point
 * 15 units higher. It also sets a colour, a damage value stored in the shoot_damage tag and a
 * travel time from the level, then plays the interval. update() sends it back to sleep through
 * reuse() once it leaves the view, is tagged TO_CLEAR or stops moving. checkTex() and init()
 * prepare it before first use; clear() detaches it fully.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.eocean.paid.R;

public class Shoot{
	//events
	public static final int NONE=0;
	/**
	 * TO_CLEAR and ACTIVE_STATE share the value 1, as NONE and SLEEP_STATE share 0, so a sleeping
	 * shot's state also equals NONE, which ShootsHandler checks for.
	 */
	public static final int TO_CLEAR=1;
	public static final int ACTIVE_STATE=1;
	public static final int SLEEP_STATE=0;
	//shoot fixed parametres
	public static final float SHOOT_SIZE=0.8f;
	public static final float BOUND_SIZE=0.4f;
	/**
	 * Vertical distance from the launch point to the end point.
	 */
	public static final float SHOOT_DIST=15.0f;
	//shoot type
	public static final int SHOOT_TYPE_1=2;
	public static final int SHOOT_TYPE_2=3;
	public static final int SHOOT_TYPE_3=4;
	public static final int SHOOT_TYPE_4=5;
	public static final int SHOOT_TYPE_5=6;
	//shoot basic parametres
	public static final int LOW_DAMAGE=1;
	public static final int MID_DAMAGE=2;
	public static final int HIGH_DAMAGE=3;
	/**
	 * Used as the interval duration, so over the same distance LOW_SPEED (1200) is the slower
	 * flight and HIGH_SPEED (800) the faster one.
	 */
	public static final int LOW_SPEED=1200;
	public static final int HIGH_SPEED=800;
	//shoot state variables
	protected int type;
	/**
	 * Starts at NONE (0), the same value as SLEEP_STATE, so a new shot can already be picked from
	 * the pool.
	 */
	protected int state=NONE;
	protected int damage=LOW_DAMAGE;
	protected int speed=LOW_SPEED;
	//model
	private Node shootNode=new Node("shoot");
	private Sprite shootSprite;
	//bound
	private BSphere bs;
	//end position
	private PosLinearInterval pli;
	private float[] endPos;

	public Shoot(){
		//shoot state variables
		shootNode.setTag("shoot_event", NONE);
		shootNode.setTag("shoot_damage", damage);
				
		//model
		Animation anim=new Animation("animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{12,13}, 1);
		shootSprite=new Sprite("shoot",new Animation[]{anim}, Sprite.RIGHT,1.0f,SHOOT_SIZE);
		shootSprite.selectAnimation("animation");
		shootNode.setGeom(shootSprite);
		shootNode.setTextureEnvMode(TextureState.ENV_BLEND);
		
		//bound
		bs=new BSphere(BoundingVolume.COLLIDER,"bs",BOUND_SIZE);
				
		//Position
		pli=new PosLinearInterval("shoot-interval1", new float[]{0.0f,0.0f,0.0f}, speed);
		endPos=new float[3];
	}
	
	/**
	 * Adjusts the texture when the node already has it, otherwise loads it; ShootsHandler calls
	 * this before init().
	 */
	public void checkTex(){
		if(shootNode.getTexture(R.drawable.general_01)!=null){
			shootNode.changeTextureProperties(R.drawable.general_01,0,0,3,3);
		}else{
			shootNode.setTexture(R.drawable.general_01,9,0,0,3,3,15);	
		}
	}
	
	/**
	 * Resets the state, colour, tags and duration, and attaches the interval; the bound is only
	 * added when the shot is fired.
	 */
	public void init(){
		state=SLEEP_STATE;
		damage=LOW_DAMAGE;
		speed=LOW_SPEED;
		shootNode.setColor(1.0f,1.0f,1.0f,1.0f);
		pli.setDuration(speed);
		shootNode.setTag("shoot_event", NONE);
		shootNode.setTag("shoot_damage", damage);
		shootNode.setInterval(pli);
	}

	public void update(){
		// Returns to the pool when the shot leaves the view, is flagged TO_CLEAR, or its interval
		// has stopped.
		if(!(shootNode.isInView()) || shootNode.getIntTagValue("shoot_event")==TO_CLEAR || pli.getState()==Interval.STOP){
			reuse();
		}
	}

	/**
	 * Returns to SLEEP_STATE so the pool can pick the shot again; the bound and the node are
	 * detached, but the interval stays attached for the next setShoot().
	 */
	public void reuse(){
		state=SLEEP_STATE;
		damage=LOW_DAMAGE;
		speed=LOW_SPEED;
		shootNode.setColor(1.0f,1.0f,1.0f,1.0f);
		shootNode.setTag("shoot_event", NONE);
		shootNode.setTag("shoot_damage", LOW_DAMAGE);
		//removeFromNode
		shootNode.removeBound(bs);
		shootNode.detachNode();
	}
	
	/**
	 * Unlike reuse(), this also removes the interval, so init() has to reattach it before the shot
	 * is used again.
	 */
	public void clear(){
		shootNode.removeBound(bs);
		shootNode.removeInterval(pli, false);
		shootNode.detachNode();
	}
	
	/**
	 * The type picks the start, end and frame; an unknown type leaves the previous position and
	 * end point in place, but the node is still added and the interval played.
	 */
	public void setShoot(int level,int type,Node shootsNode,Node playerNode){
		state=ACTIVE_STATE;
		shootNode.setBound(bs);
		float[] playerPos=playerNode.getSelfPosition();
		switch(type){
		case SHOOT_TYPE_1:
			shootSprite.getCurrentAnimation().setCurrentFrame(0);
			shootNode.setPosition(playerPos[0],playerPos[1],playerPos[2]);
			shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
			endPos[0]=playerPos[0];
			endPos[1]=playerPos[1]+SHOOT_DIST;
			endPos[2]=0.0f;
			pli.setIntervalEndPos(endPos);
			break;
		case SHOOT_TYPE_2:
			shootSprite.getCurrentAnimation().setCurrentFrame(0);
			// Types 2 and 3 are a twin pair, 0.5 left or right of the player, flying straight up.
			shootNode.setPosition(playerPos[0]-0.5f,playerPos[1],playerPos[2]);
			shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
			endPos[0]=playerPos[0]-0.5f;
			endPos[1]=playerPos[1]+SHOOT_DIST;
			endPos[2]=0.0f;
			pli.setIntervalEndPos(endPos);
			break;
		case SHOOT_TYPE_3:
			shootSprite.getCurrentAnimation().setCurrentFrame(0);
			shootNode.setPosition(playerPos[0]+0.5f,playerPos[1],playerPos[2]);
			shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
			endPos[0]=playerPos[0]+0.5f;
			endPos[1]=playerPos[1]+SHOOT_DIST;
			endPos[2]=0.0f;
			pli.setIntervalEndPos(endPos);
			break;
		case SHOOT_TYPE_4:
			// Types 4 and 5 use the second frame at 0.7 scale and fly diagonally, ending 5 units
			// left or right. Example: a player at (1, -6.5) gives the end point (-4, 8.5) for type
			// 4.
			shootSprite.getCurrentAnimation().setCurrentFrame(1);
			shootNode.setPosition(playerPos[0],playerPos[1],playerPos[2]);
			shootNode.setScale(true, 0.7f, 0.7f, 0.7f);
			endPos[0]=playerPos[0]-5.0f;
			endPos[1]=playerPos[1]+SHOOT_DIST;
			endPos[2]=0.0f;
			pli.setIntervalEndPos(endPos);
			break;
		case SHOOT_TYPE_5:
			shootSprite.getCurrentAnimation().setCurrentFrame(1);
			shootNode.setPosition(playerPos[0],playerPos[1],playerPos[2]);
			shootNode.setScale(true, 0.7f, 0.7f, 0.7f);
			endPos[0]=playerPos[0]+5.0f;
			endPos[1]=playerPos[1]+SHOOT_DIST;
			endPos[2]=0.0f;
			pli.setIntervalEndPos(endPos);
			break;
		}
		shootsNode.addChild(shootNode);
		//set damage and speed
		switch(level){
			case 0: shootNode.setColor(ColorState.COLOR_WHITE); damage=LOW_DAMAGE; speed=LOW_SPEED;break;
			case 1: shootNode.setColor(ColorState.COLOR_YELLOW); damage=LOW_DAMAGE; speed=LOW_SPEED;break;
			case 2: shootNode.setColor(1.0f,0.4f,0.0f,1.0f); damage=MID_DAMAGE; speed=LOW_SPEED;break;
			case 3: shootNode.setColor(ColorState.COLOR_RED); damage=MID_DAMAGE; speed=LOW_SPEED;break;
			case 4: shootNode.setColor(ColorState.COLOR_GREEN); damage=MID_DAMAGE; speed=LOW_SPEED;break;
			case 5: shootNode.setColor(0.0f,0.7f,0.5f,1.0f); damage=MID_DAMAGE; speed=HIGH_SPEED;break;
			case 6: shootNode.setColor(ColorState.COLOR_CYAN); damage=HIGH_DAMAGE; speed=HIGH_SPEED;break;
			case 7: shootNode.setColor(ColorState.COLOR_BLUE); damage=HIGH_DAMAGE; speed=HIGH_SPEED;break;
			case 8: shootNode.setColor(ColorState.COLOR_MAGENTA); damage=HIGH_DAMAGE; speed=HIGH_SPEED;break;
		}
		// Damage is written to the tag after the switch, so the tag matches this shot's level.
		shootNode.setTag("shoot_damage", damage);
		pli.setDuration(speed);
		pli.play();
	}
}
