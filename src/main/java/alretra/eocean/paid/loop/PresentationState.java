/*
 * Shows the ffg logo as a splash: it fades in over one second, stays fully opaque for 3.5 seconds,
 * then fades out over one second. animationState steps through these three phases, and each phase
 * restarts the timer the next one uses. When the fade-out ends, event becomes 25, the event
 * registered with addTransition, and onState receives it. exitState destroys both timers and
 * deletes the logo texture and node.
 */
package alretra.eocean.paid.loop;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.R;

public class PresentationState extends GameState {

	public static final int ANIM_TO_OPAQUE = 0;
	public static final int ANIM_TO_TRANSPARENT = 1;
	public static final int WAITING = 2;

	private Node ffgNode;
	private Timer timerWait;
	private Timer timerFade;
	private int animationState;
	private int event;
	private float alphaValue;

	public PresentationState(final int pstate) {
		super(pstate);
		// Hold time at full opacity, counted from the end of the fade-in.
		this.timerWait = TimerManager.createTimer("timerWait", 3500);
		// One timer serves both the fade-in and the fade-out and is reset between them.
		this.timerFade = TimerManager.createTimer("timerFade", 1000);
		this.animationState = ANIM_TO_OPAQUE;
		this.alphaValue = 0.0f;
		addTransition(25, 1);
		ffgNode = new Node("ffg-node");
		ffgNode.setGeom(new Image("ffg-logo", R.drawable.ffg_logo, 1.0f, 2.2f));
		ffgNode.changeTextureProperties(R.drawable.ffg_logo, 0, 0, 3, 3);
		((TextureState) ffgNode.getRenderState(6)).setEnvMode(TextureState.ENV_MODULATE);
		ffgNode.setTrasparency(false, true);
	}

	public void enterState() {
		event = getStateId();
		ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
		SceneGraph.root.addChild(ffgNode);
		timerWait.reset();
		timerFade.reset();
	}

	public int updateState() {
		if (animationState == ANIM_TO_OPAQUE) {
			// Alpha is the fraction of the one-second fade that has elapsed.
			alphaValue = timerFade.getCurrentTime() / timerFade.getTimeToLive();
			ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			if (timerFade.updateTimer()) {
				alphaValue = 1.0f;
				ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				// The wait is restarted here so the 3.5 s are counted from full opacity, not from
				// entry.
				timerWait.reset();
				animationState = WAITING;
			}
		} else if (animationState == WAITING) {
			if (timerWait.updateTimer()) {
				animationState = ANIM_TO_TRANSPARENT;
				timerFade.reset();
			}
		} else if (animationState == ANIM_TO_TRANSPARENT) {
			// The mirror of the fade-in, so alpha falls from 1 towards 0.
			alphaValue = 1.0f - timerFade.getCurrentTime() / timerFade.getTimeToLive();
			ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			if (timerFade.updateTimer()) {
				alphaValue = 0.0f;
				ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				// event stays 25 from here on, and the logo stays at alpha 0.
				event = 25;
			}
		}
		return onState(event);
	}

	@Override
	public void exitState() {
		animationState = ANIM_TO_OPAQUE;
		alphaValue = 0.0f;
		// Timers, texture and node are all released here.
		TimerManager.destroyTimer(timerFade);
		TimerManager.destroyTimer(timerWait);
		TextureManager.deleteTexture(ffgNode.getTexture(R.drawable.ffg_logo));
		ffgNode.deleteNode();		
	}

	@Override
	public void clearState() {
		TimerManager.destroyTimer(timerFade);
		TimerManager.destroyTimer(timerWait);
	}
}
