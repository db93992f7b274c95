/*
 * Defines an enemy that faces its direction of travel and pulses in size. init turns the sprite
 * about z to match the start-to-end direction. It then moves the sprite in a straight line to a
 * point 16 units past endPos along that direction, while a looping ScaleInterval scales it toward
 * 1.3. update applies damage and runs the same BORN, ON_SCREEN, GHOST or ZOMBIE states as the
 * other types, stopping both intervals on death or on leaving view. init must run before update
 * because it creates both intervals.
 */
package alretra.eocean.paid.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.MathUtilities;
import com.obsator.droidengine.utility.Vector3D;

import alretra.eocean.paid.R;

public class ElementType2 extends Element{
	
	private PosLinearInterval pli;
	private ScaleInterval sci;

	private float []iScale;
	private float []tmp;
	private Vector3D upVec;
	
	public final static int SCORE = 35;
	public final static int HP = 4;
	public final static int SPEED = 8000;
	public final static float ENEMY_SIZE = 0.7f;
	public final static float BOUND_SIZE = 0.6f;
	
	public ElementType2(Node elNode){
		
		super(elNode, ENEMY_TYPE_2, HP, SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] {2}, 1);
		Sprite sprite = new Sprite("enemyType2", new Animation[]{anim}, Sprite.RIGHT, 1.0f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		
		node.setGeom(sprite);
		BSphere bs = new BSphere(BoundingVolume.COLLIDABLE, "bs", BOUND_SIZE);
		node.setBound(bs);
		
		// iScale is the pulse target, tmp is a reused buffer for the extended end point, and upVec
		// is the reference direction along negative y that the sprite's rotation is measured from.
		iScale = new float[]{1.3f, 1.3f, 1.3f};
		tmp = new float[3];
		upVec = new Vector3D(0,-1,0);
		
	}
	
	public void checkTex(){
		
		if(node.getTexture(R.drawable.general_01) != null)
			node.changeTextureProperties(R.drawable.general_01, 0, 0, 3, 3);
		else
			node.setTexture(R.drawable.general_01, 9, 0, 0, 3, 3, 5);
		
	}

	public void init(float []startPos, float []endPos, float []rot, float []scale) {
		
		super.init();
				
		if(startPos != null)
			node.setPosition(startPos[0], startPos[1], startPos[2]);
		
		if(rot != null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(scale != null)
			node.setScale(true, scale[0], scale[1], scale[2]);
		
		// startPos is used here without the null check applied just above.
		Vector3D myVec = Vector3D.originVector(startPos, endPos);
		myVec.normalize();
		
		//rotate the sprite towards its direction of movement
		float myAngle = myVec.computeAngle(upVec);
		myAngle = MathUtilities.radiantsToGrades(myAngle);
		if(myVec.getX() > 0)
			node.setRotation(true, 0, 0, myAngle);
		else
			node.setRotation(true, 0, 0, -myAngle);
				
		// The unit direction is scaled by 16 to extend the path; for example, endPos (0,-7) moving
		// along (0,-1) gives tmp (0,-23,0). z is forced to 0.
		tmp[0] = endPos[0] + myVec.getX()*8*2;
		tmp[1] = endPos[1] + myVec.getY()*8*2; 
		tmp[2] = 0;
		
		if(pli == null)
			pli = new PosLinearInterval("enType2-interval1", tmp, (int)speed); //continues past the end position along the same direction
		else
			pli.setIntervalEndPos(tmp);
		
		// On the first init the scale argument stands. On later inits the node is reset to 1
		// before retargeting, overriding any scale passed in, so each pulse starts from normal
		// size.
		if(sci == null)
			sci = new ScaleInterval("enType8-interval2", iScale, 0, 400);
		else{
			
			node.setScale(true, 1.0f, 1.0f, 1.0f);
			sci.setIntervalEndScale(iScale);
			
		}
		
		node.setInterval(pli);
		node.setInterval(sci);
		
		pli.play();	
		// The scale interval loops for the element's whole life, while the position interval plays
		// once.
		sci.loop();
		
	}
	
	public void update(float dt){
		
		super.update(dt);
		
		boolean isInView = node.isInView();
		
		if(isInView && state == ON_SCREEN){
						
			int damage = node.getIntTagValue("element_damaged");
			
			if(damage > 0 ){
				
				hp -= damage;
				node.setTag("element_damaged", 0);			
				node.setTextureEnvMode(TextureState.ENV_BLEND);

			}else{
				
				node.setTextureEnvMode(TextureState.ENV_REPLACE);

			}
			
			if(hp <= 0){
								
				state = GHOST; 
				node.setTag("element_event", EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				// Both intervals stop so the dying sprite neither drifts nor keeps pulsing while
				// ai0 plays.
				pli.stop();
				sci.stop();
				
				ai0.play();

			}
			
		}else if(isInView && state == BORN){
			
			state = ON_SCREEN;
			
		}else if(!isInView && state == ON_SCREEN){
			
			state = ZOMBIE;	
			pli.stop();
			sci.stop();
			
		}else if(state == GHOST && ai0.getState() == Interval.STOP){
			
			state = ZOMBIE;
			
		}
				
	}
	
	public void reuse(){
		
		super.reuse();
		
		// With HP 4 consumed, hp must be restored here; both intervals are detached but kept for
		// the next init.
		hp = HP;
		node.removeInterval(pli, false);
		node.removeInterval(sci, false);
				
	}
	
	public void clear(){
		
		super.clear();
		pli = null;
		sci = null;
			
	}

}
