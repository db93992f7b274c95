/*
 * Runs the main menu. A full-screen background node fades in over the three seconds of timerFade.
 * The title and start page images fade in one second after entry, then the three buttons fade in,
 * and the buttons become clickable only once that fade has ended. View changes are posted to the
 * UI thread, while the scene node, timer and flags change on the thread calling updateState. A
 * start_pressed message sets event to 20, which updateState hands to onState, and exitState resets
 * the flags so the next entry replays the whole sequence.
 */
package alretra.eocean.paid.loop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.R;
import alretra.eocean.paid.ingame.BubblesHandler;

public class MenuState extends GameState {

	private GameActivity ga;
	private ImageView titleImg;
	private ImageView startpageImg;
	private Button startB;
	private Button highscoresB;
	private Button moreGamesB;
	private Node menuNode;
	private BubblesHandler bh;

	/**
	 * Lives 3000 ms, and the ratio of its elapsed time to that total is the background alpha
	 * during phase 0.
	 */
	private Timer timerFade;
	private float alphaValue;
	/**
	 * Holds 0 while the background fades and 2 once it is opaque and the buttons are fading in; no
	 * other value is ever assigned.
	 */
	private int animationState;
	/**
	 * Passed to onState each frame: the state's own id after enterState, then 20, the event given
	 * to addTransition, once start_pressed arrives.
	 */
	private int event;
	/**
	 * Both flags are cleared in exitState, so each entry replays the background and button fades.
	 */
	private boolean showUpUIDone;
	private boolean showUpBGDone;
	/**
	 * A single instance is started on all five views, so restarting it on the buttons also
	 * restarts what hasEnded reports.
	 */
	private AlphaAnimation fadeIn;

	public MenuState(int mstate, GameActivity activity) {
		super(mstate);
		this.ga = activity;
		showUpUIDone = false;
		showUpBGDone = false;
		timerFade = TimerManager.createTimer("timerFade", 3000L);
		alphaValue = 0.0f;
		animationState = 0;
		addTransition(20, 2);
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		titleImg = (ImageView) ga.findViewById(R.id.image_title);
		startpageImg = (ImageView) ga.findViewById(R.id.image_startpage);
		startB = (Button) ga.findViewById(R.id.button_start);
		highscoresB = (Button) ga.findViewById(R.id.button_highscores);
		moreGamesB = (Button) ga.findViewById(R.id.button_moreGames);
		// Styling and the activity as click listener are set from a runnable posted to the UI
		// thread.
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fadeIn.setDuration(1000);
				fadeIn.setFillAfter(true);
				startB.setTextColor(Color.argb(255, 0, 255, 255));
				startB.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255,0, 0));
				startB.setTypeface(GameActivity.font);
				startB.setOnClickListener(ga);
				highscoresB.setTextColor(Color.argb(255, 0, 255, 255));
				highscoresB.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255,255, 0, 0));
				highscoresB.setTypeface(GameActivity.font);
				highscoresB.setOnClickListener(ga);
				moreGamesB.setTextColor(Color.argb(255, 0, 255, 255));
				moreGamesB.setShadowLayer(6.0f, 2.0f, 2.0f, Color.argb(255, 255,0, 0));
				moreGamesB.setTypeface(GameActivity.font);
				moreGamesB.setOnClickListener(ga);
			}
		});
		menuNode = new Node("menu-node");
		menuNode.setGeom(new Parallax("menu-bg", R.drawable.background_02, 1));
		menuNode.changeTextureProperties(R.drawable.background_02, 0, 0, 3, 3);
		((TextureState) menuNode.getRenderState(6)).setEnvMode(TextureState.ENV_MODULATE);
		menuNode.setTrasparency(false, true);
		bh = new BubblesHandler();
	}

	@Override
	public void enterState() {
		Messenger.register("start_pressed", this);
		event = getStateId();
		// A node with this name can still be in the scene graph when exitState did not detach it,
		// so it is reused rather than added a second time.
		Node tmpNode = SceneGraph.findNode("menu-node");
		if (menuNode != null && tmpNode == null) {
			SceneGraph.root.addChild(menuNode);
		} else {
			menuNode = tmpNode;
		}
		// The background starts at the current alpha, which exitState sets back to 0.
		if (!showUpBGDone) {
			menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
		}
		// An already loaded texture only has its properties updated; otherwise it is set up with
		// the same properties as in the constructor.
		if (menuNode.getTexture(R.drawable.background_02) != null) {
			menuNode.changeTextureProperties(R.drawable.background_02, 0, 0, 3, 3);
		} else {
			menuNode.setTexture(R.drawable.background_02, 9,
					0, 0, 3, 3, 6);
		}
		// The title appears 1000 ms later, posted so that the UI thread goes on meanwhile.
		titleImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleImg.setVisibility(View.VISIBLE);
				titleImg.startAnimation(fadeIn);
				startpageImg.setVisibility(View.VISIBLE);
				startpageImg.startAnimation(fadeIn);
				// Buttons are kept unclickable here and are made clickable in updateState once
				// their own fade has ended.
				startB.setClickable(false);
				highscoresB.setClickable(false);
				moreGamesB.setClickable(false);
			}
		}, 1000);
		// Restarting the timer makes the background fade count from this entry.
		timerFade.reset();
		bh.init();
	}

	@Override
	public int updateState() {
		if (animationState == 0 && !showUpBGDone) {
			// Alpha is the fraction of the 3000 ms that has elapsed, so it rises from 0 towards 1.
			alphaValue = timerFade.getCurrentTime() / timerFade.getTimeToLive();
			menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			// On expiry alpha is pinned to exactly 1, so the last frame is fully opaque whatever
			// the final ratio was.
			if (timerFade.updateTimer()) {
				alphaValue = 1.0f;
				menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				animationState = 2;
				showUpBGDone = true;
				// The images' fade is cleared before fadeIn is restarted on the three buttons.
				ga.runOnUiThread(new Runnable() { @Override public void run() {
						titleImg.clearAnimation();
						startpageImg.clearAnimation();
						startB.setVisibility(View.VISIBLE);
						startB.startAnimation(fadeIn);
						highscoresB.setVisibility(View.VISIBLE);
						highscoresB.startAnimation(fadeIn);
						moreGamesB.setVisibility(View.VISIBLE);
						moreGamesB.startAnimation(fadeIn);
					}});
			}
		}

		// fadeIn is shared, so hasEnded reflects its latest start, which is the button fade.
		// showUpUIDone makes this run once per entry.
		if (animationState == 2 && !showUpUIDone && fadeIn.hasEnded()) {
			showUpUIDone = true;
			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startB.setClickable(true);
					highscoresB.setClickable(true);
					moreGamesB.setClickable(true);
				}
			});
		}
		bh.update();
		// Until start_pressed arrives, event is still the state's own id.
		return onState(event);
	}

	@Override
	public void exitState() {
		Messenger.unregister("start_pressed", this);
		alphaValue = 0.0f;
		animationState = 0;
		showUpUIDone = false;
		showUpBGDone = false;
		// The background is detached only when leaving through start_pressed; on any other exit it
		// stays in the scene graph and enterState finds it by name.
		if (event == 20) {
			menuNode.detachNode();
		}
		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleImg.setVisibility(View.GONE);
				titleImg.clearAnimation();
				startpageImg.setVisibility(View.GONE);
				startpageImg.clearAnimation();
				startB.setVisibility(View.GONE);
				startB.clearAnimation();
				highscoresB.setVisibility(View.GONE);
				highscoresB.clearAnimation();
				moreGamesB.setVisibility(View.GONE);
				moreGamesB.clearAnimation();
			}
		});
		bh.clear();
	}

	@Override
	public void receive(String message, Bundle params) {
		// Only records the event; the change of state happens on the next updateState through
		// onState.
		if (message.equals("start_pressed")) {
			event = 20;
		}
	}

	@Override
	public void clearState() {
		Messenger.unregister("start_pressed", this);
		// Destroys the timer the constructor created, so this state cannot be entered again
		// afterwards.
		TimerManager.destroyTimer(timerFade);
	}
}
