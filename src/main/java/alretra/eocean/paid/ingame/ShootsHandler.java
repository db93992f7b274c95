/*
 * Fires and recycles the player's shots from a fixed pool of 12 Shoot objects placed under one
 * shootsNode. update() first ticks every active shot and drops the ones that went back to sleep.
 * Then, each time shootTimer fires, it sends a Shoot message and activates one, two or four
 * sleeping pool entries, by level, in their firing patterns. Player changes the timer's period
 * through setPlayerLevel(), which reads shootTimer directly.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

public class ShootsHandler{
	//pool size and shoot frequencies
	public static final int MAX_SHOOT=12;
	public static final int HIGHEST_FREQUENCY=350;
	public static final int HIGH_FREQUENCY=450;
	public static final int MID_FREQUENCY=550;
	public static final int LOW_FREQUENCY=650;
	//shoots
	private Node shootsNode;
	private ArrayList<Shoot> shoots;
	//shoot "pool"
	private Shoot[] shootsPool;
	//player reference
	private Node playerNode;
	//timer
	protected Timer shootTimer;

	public ShootsHandler(Node pn){
		playerNode=pn;
		shootsNode=new Node("shootsNode");
		shootsNode.setTrasparency(true,1);
		shoots=new ArrayList<Shoot>();
		//init pool
		shootsPool=new Shoot[MAX_SHOOT];
		//timer
		shootTimer=TimerManager.createTimer("shootTimer", LOW_FREQUENCY);
		for(int i=0;i<MAX_SHOOT;i++){
			shootsPool[i]=new Shoot();
		}
	}
	
	/**
	 * Must run before update(): it attaches shootsNode and prepares each pooled shot's texture,
	 * tags and interval.
	 */
	public void init(){
		SceneGraph.root.addChild(shootsNode);
		for(int i=0;i<shootsPool.length;i++){
			shootsPool[i].checkTex();
			shootsPool[i].init();
		}
	}

	public void update(int level){
		//Update and clear shoot to use  
		int size=shoots.size();
		int k=0;
		// Removing at k without advancing keeps the next shot at the same index, and size shrinks
		// so the loop ends on the shorter list.
		while(k<size){
			Shoot sh=shoots.get(k);
			sh.update();
			// Shoot.NONE equals SLEEP_STATE (0), so this catches shots that reuse() put back to
			// sleep.
			if(sh.state==Shoot.NONE){
				shoots.remove(k);
				size--;
			}
			else{
				k++;
			}
		}
		//Create new shoot
		if(shootTimer.updateTimer()){
			Messenger.send("Shoot",null);
			//number
			int toGenerate=0;
			switch(level){
			case 0:toGenerate=1;break;
			case 1:toGenerate=1;break;
			case 2:toGenerate=1;break;
			case 3:toGenerate=1;break;
			case 4:toGenerate=2;break;
			case 5:toGenerate=2;break;
			case 6:toGenerate=2;break;
			case 7:toGenerate=2;break;
			case 8:toGenerate=4;break;
			}
			//search available shoot
			Shoot s=null;
			int lastIndex=0;
			// If the pool has no sleeping shot, fewer than toGenerate shots fire this tick.
			// setShoot() makes the found shot ACTIVE, so restarting the scan at lastIndex skips
			// it.
			for(int i=0;i<toGenerate;i++){
				s=null;
				for(int j=lastIndex;j<MAX_SHOOT;j++){
					if(shootsPool[j].state==Shoot.SLEEP_STATE){
						s=shootsPool[j];
						lastIndex=j;
						break;
					}
				}
				if(s!=null){
					//set player and add to shootslist
					if(level==0 || level==1 || level==2 || level==3){
						s.setShoot(level,Shoot.SHOOT_TYPE_1,shootsNode,playerNode);
					}
					else if(level==4 || level==5 || level==6 || level==7){
						// The pattern depends on i: levels 4 to 7 fire the 0.5-offset pair, and
						// level 8 adds the two diagonal shots.
						switch(i){
						case 0:s.setShoot(level,Shoot.SHOOT_TYPE_2,shootsNode,playerNode);break;
						case 1:s.setShoot(level,Shoot.SHOOT_TYPE_3,shootsNode,playerNode);break;
						}
					}
					else if(level==8){
						switch(i){
						case 0:s.setShoot(level,Shoot.SHOOT_TYPE_2,shootsNode,playerNode);break;
						case 1:s.setShoot(level,Shoot.SHOOT_TYPE_3,shootsNode,playerNode);break;
						case 2:s.setShoot(level,Shoot.SHOOT_TYPE_4,shootsNode,playerNode);break;
						case 3:s.setShoot(level,Shoot.SHOOT_TYPE_5,shootsNode,playerNode);break;
						}
					}
					shoots.add(s);
				}
			}
		}
	}

	public void clear(){
		//free pool
		for(int i=0;i<shootsPool.length;i++){
			shootsPool[i].clear();
		}
		shootsNode.detachNode();
		shoots.clear();
	}
}
