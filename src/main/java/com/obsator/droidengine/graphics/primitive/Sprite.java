package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A container class for textured 2D sprites.
 * Can hold any number of animations, and implements alternate behaviors
 * such as multiple animation looping, cycling, etc.
 */
public final class Sprite extends Image {
	private ArrayList<Animation> animations;
	private Animation currentAnimation;
	private Timer timer;
	private Sprite syncTo;
	/* Orientations & angles.
	0. TEX_ANGLE_RIGHT
	1. TEX_ANGLE_LEFT
	2. TEX_ANGLE_UP
	3. TEX_ANGLE_DOWN */
	private float[] orientAngles;
	public static final int LEFT = 11;  // orientations
	public static final int RIGHT = 12;
	public static final int UP = 13;
	public static final int DOWN = 14;
	public static final int PLAY = 0;   // behaviors
	public static final int LOOP = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static final int STEP = 4;
	public static final int REV_PLAY = 5;
	public static final int REV_LOOP = 6;
	public static final int CYCLE = 7;
	public static final int NEXT = 8;
	public static final int PREV = 9;
	public static final int CURRENT = 10;
	private int currentOrientation;
	private int basicOrientation;
	private int state;       // playback behavior states
	private int cycleState;
	private int cycleCount;     // cycle counters
	private int cycleMax;       // cycles to perform before stopping
	private int loopCount;      // animation-looping counters
	private int loopMax;        // loops to perform before stopping
	private int playFrame;      // used to isolate a single frame from a looping animation
	
	/**
	 * Instantiate a new sprite with a single animation loop,
	 * complete with texture coordinate buffer, image ID, etc.
	 * By default, frames-per-second (FPS) are taken from the animation.
	 * The orientation variable refers to which direction the animation
	 * should begin facing.
	 * @param animation The animation to be controlled by this sprite.
	 * @param orientation The direction to begin facing.
	 * @param aspectRatio The image's aspect ratio (width/height).
	 * @param size The initial size of the sprite (in OpenGL units) 
	 */
	public Sprite(String name, Animation animation, int orientation, float aspectRatio, float size) {
		super(name, animation.getImage(), aspectRatio, size);
		animations = new ArrayList<Animation>();
		currentAnimation = animation;
		// Frame period in milliseconds, with integer division: 24 fps gives 1000 / 24 = 41 ms. An
		// fps of 0 throws ArithmeticException here.
		timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000 / currentAnimation.getFps());
		syncTo = null;
		state = STOP;
		cycleState = NEXT;
		cycleCount = 0;
		cycleMax = 0;
		loopCount = 0;
		loopMax = 0;
		playFrame = -1;
		animations.add(animation);
		// Any value other than the four orientations falls back to RIGHT, so currentOrientation
		// and basicOrientation always hold one of them.
		if(orientation == RIGHT || orientation == LEFT || orientation == UP || orientation == DOWN) {
			currentOrientation = orientation;
			basicOrientation = currentOrientation;
		} else {
			currentOrientation = RIGHT;
			basicOrientation = currentOrientation;
		}
		// Angles are Y rotations relative to the starting facing, indexed RIGHT, LEFT, UP, DOWN.
		// The starting direction maps to 0. A sprite starting LEFT turns to RIGHT with -180.
		if(currentOrientation == LEFT) {
			orientAngles = new float[] {-180, 0, -90, 90};
		} else if(currentOrientation == RIGHT) {
			orientAngles = new float[] {0, 180, 90, -90};
		} else if(currentOrientation == UP) {
			orientAngles = new float[] {-90, 90, 0, 180};
		} else if(currentOrientation == DOWN) {
			orientAngles = new float[] {90, -90, 180, 0};
		}
	}
	
	/**
	 * Instantiate a new sprite with N animation loops,
	 * complete with texture coordinate buffer, image ID, etc.
	 * By default, frames-per-second (FPS) are taken from the first animation.
	 * The orientation variable refers to which direction the animation
	 * should begin facing.
	 * @param anims The sprite's animations in an array.
	 * @param orientation The direction to begin facing.
	 * @param aspectRatio The image's aspect ratio (width/height).
	 * @param size The initial size of the sprite (in OpenGL units)
	 */
	public Sprite(String name, Animation[] anims, int orientation, float aspectRatio, float size) {
		super(name, anims[0].getImage(), aspectRatio, size);
		animations = new ArrayList<Animation>();
		currentAnimation = anims[0];
		timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000 / currentAnimation.getFps());
		syncTo = null;
		state = STOP;
		cycleState = NEXT;
		cycleCount = 0;
		cycleMax = 0;
		loopCount = 0;
		loopMax = 0;
		playFrame = -1;
		for(int i=0; i<anims.length; i++) {
			animations.add(anims[i]);
		}
		if(orientation == RIGHT || orientation == LEFT || orientation == UP || orientation == DOWN) {
			currentOrientation = orientation;
			basicOrientation = currentOrientation;
		} else {
			currentOrientation = RIGHT;
			basicOrientation = currentOrientation;
		}
		if(currentOrientation == LEFT) {
			orientAngles = new float[] {-180, 0, -90, 90};
		} else if(currentOrientation == RIGHT) {
			orientAngles = new float[] {0, 180, 90, -90};
		} else if(currentOrientation == UP) {
			orientAngles = new float[] {-90, 90, 0, 180};
		} else if(currentOrientation == DOWN) {
			orientAngles = new float[] {90, -90, 180, 0};
		}
	}
	
	/**
	 * Instantiate a new sprite with N animation loops,
	 * complete with texture coordinate buffer, image ID, etc.
	 * By default, frames-per-second (FPS) are taken from the first animation.
	 * The orientation variable refers to which direction the animation
	 * should begin facing.
	 * @param anims The sprite's animations in an array.
	 * @param orientation The direction to begin facing.
	 * @param aspectRatio The image's aspect ratio (width/height).
	 */
	public Sprite(String name, Animation[] anims, int orientation, float aspectRatio) {
		super(name, anims[0].getImage(), aspectRatio);
		animations = new ArrayList<Animation>();
		currentAnimation = anims[0];
		timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000 / currentAnimation.getFps());
		syncTo = null;
		state = STOP;
		cycleState = NEXT;
		cycleCount = 0;
		cycleMax = 0;
		loopCount = 0;
		loopMax = 0;
		playFrame = -1;
		for(int i=0; i<anims.length; i++) {
			animations.add(anims[i]);
		}
		if(orientation == RIGHT || orientation == LEFT || orientation == UP || orientation == DOWN) {
			currentOrientation = orientation;
			basicOrientation = currentOrientation;
		} else {
			currentOrientation = RIGHT;
			basicOrientation = currentOrientation;
		}
		if(currentOrientation == LEFT) {
			orientAngles = new float[] {-180, 0, -90, 90};
		} else if(currentOrientation == RIGHT) {
			orientAngles = new float[] {0, 180, 90, -90};
		} else if(currentOrientation == UP) {
			orientAngles = new float[] {-90, 90, 0, 180};
		} else if(currentOrientation == DOWN) {
			orientAngles = new float[] {90, -90, 180, 0};
		}
	}
	
	/**
	 * Tells the sprite to animate using the animation specified.
	 * The animation is identified by its image ID.
	 * @param image The image ID of the animation.
	 * @return TRUE if the animation was found and selected.
	 */
	public final boolean selectAnimation(int image) {
		// Selecting the animation already current returns false and leaves the frame and playback
		// state untouched.
		if(image != currentAnimation.getImage()) {
			Animation anim;
			int size = animations.size();
			for(int i=0; i<size; i++) {
				anim = animations.get(i);
				if(image == anim.getImage()) {
					// The outgoing animation is rewound so it starts from frame 0 if selected
					// again. Playback drops to STOP and the maxima reset, so the caller must
					// restart play or loop.
					currentAnimation.setCurrentFrame(0);
					currentAnimation = anim;
					timer.reset();
					timer.setTimeToLive(1000 / currentAnimation.getFps());
					state = STOP;
					cycleState = NEXT;
					cycleCount = 0;
					cycleMax = 0;
					loopCount = 0;
					loopMax = 0;
					playFrame = -1;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tells the sprite to animate using the animation specified.
	 * The animation is identified by its name.
	 * @param name The name of the animation.
	 * @return TRUE if the animation was found and selected.
	 */
	public final boolean selectAnimation(String name) {
		if(!name.equals(currentAnimation.getName())) {
			Animation anim;
			int size = animations.size();
			for(int i=0; i<size; i++) {
				anim = animations.get(i);
				if(name.equals(anim.getName())) {
					currentAnimation.setCurrentFrame(0);
					currentAnimation = anim;
					timer.reset();
					timer.setTimeToLive(1000 / currentAnimation.getFps());
					state = STOP;
					cycleState = NEXT;
					cycleCount = 0;
					cycleMax = 0;
					loopCount = 0;
					loopMax = 0;
					playFrame = -1;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Flips the sprite to face the direction specified.
	 * @param node The node to be rotated.
	 * @param direction The direction to face.
	 */
	public final void flip(Node node, int direction) {
		// Ignored unless the node's geometry is this sprite, or if the direction is not one of the
		// four orientations. Repeated calls with the current direction do nothing.
		if(node.getGeom() == this) {
			if(direction == LEFT || direction == RIGHT || direction == UP || direction == DOWN) {
				if(currentOrientation != direction) {
					currentOrientation = direction;
					if(currentOrientation == LEFT) {
						node.setRotation(true, 0, orientAngles[1], 0);
					} else if(currentOrientation == RIGHT) {
						node.setRotation(true, 0, orientAngles[0], 0);
					} else if(currentOrientation == UP) {
						node.setRotation(true, 0, orientAngles[2], 0);
					} else if(currentOrientation == DOWN) {
						node.setRotation(true, 0, orientAngles[3], 0);
					}
				}
			}
		}
	}
	
	/**
	 * Creates and returns a replica of this sprite, using the same vertex data as the sprite being copied.
	 * @param sync Will allow the new sprite to synchronize to the sprite being instanced.
	 * @return A new sprite.
	 */
	public final Sprite instanceTo(boolean sync) {
		Sprite instance;
		Animation anim;
		ArrayList<Animation> sourceAnimations = animations;
		int size = sourceAnimations.size();
		Animation[] anims = new Animation[size];
		for(int i=0; i<size; i++) {
			anim = sourceAnimations.get(i);
			// Each instance gets its own Animation objects, so its frame position is independent,
			// while the image, texture coordinate buffers and VBO handles come from the source.
			anims[i] = new Animation(anim.getName(), anim.getImage(), anim.getImageWidth(),
									 anim.getImageHeight(), anim.getFrameWidth(), anim.getFrameHeight(),
									 anim.getTexCoordBuffers(), anim.getFps());
			anims[i].setTexVBOs(anim.getTexVBOs());
		}
		// basicOrientation is used, so the instance starts in the original facing, not the
		// source's flipped one.
		instance = new Sprite(getName(), anims, basicOrientation, getAspectRatio(), getSize());
		// This must run before the maxima and playFrame are copied, because selectAnimation resets
		// them. It returns false when the current animation is the first one, which the
		// constructor already selected.
		instance.selectAnimation(getCurrentAnimation().getName());
		instance.setLoopMax(getLoopMax());
		instance.setCycleMax(getCycleMax());
		instance.playFrame = playFrame;
		// Sharing the vertex and index data references is what makes isInstanceOf report the two
		// sprites as instances.
		instance.setVertexData(getVertexData());
		instance.setIndexData(getIndexData());
		instance.setVertexVBO(getVertexVBO());
		instance.setIndexVBO(getIndexVBO());
		if(sync) {
			instance.syncTo(this);
		}
		return instance;
	}
	
	/**
	 * Used to check if a sprite is an instance of this sprite.
	 * @param sprite An existing sprite.
	 * @return TRUE if the source sprite has equal animations and the same vertex and index data as this sprite.
	 */
	public final boolean isInstanceOf(Sprite sprite) {
		// Animations are compared pairwise in list order with equals, but vertex and index data
		// are compared by reference. Separately built geometry with equal contents does not count.
		boolean sameAnims = true;
		Animation anim1, anim2;
		int size = animations.size();
		ArrayList<Animation> sourceAnimations = sprite.getAnimations();
		if(size == sourceAnimations.size()) {
			for(int i=0; i<size; i++) {
				anim1 = animations.get(i);
				anim2 = sourceAnimations.get(i);
				if(!anim1.equals(anim2)) {
					sameAnims = false;
				}
			}
			if(getVertexData()==sprite.getVertexData() &&
			   getIndexData()==sprite.getIndexData() && sameAnims) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Will make this sprite synchronize with the sprite passed.
	 * Passing null or this sprite removes the synchronization
	 * and stops the current animation.
	 * @param sprite A sprite to synchronize with.
	 */
	public final void syncTo(Sprite sprite) {
		if(sprite != null && sprite != this) {
			syncTo = sprite;
		} else {
			syncTo = null;
			stop();
		}
	}
	
	/**
	 * @return The sprite this sprite is synchronized to, or null.
	 */
	public final Sprite isSynchronized() {
		return syncTo;
	}
	
	/**
	 * It is recommended that a sprite use this method within its update loop 
	 * to ensure timely synchronization.  It is also a good idea to have the
	 * master sprite update its own loop before any of its slave sprites.
	 * @param textureState The texture state of the scene for texture selection and animation.
	 */
	public final void synchronize(TextureState textureState) {
		// Only valid while synchronized: syncTo is dereferenced without a null check.
		Animation simile = syncTo.currentAnimation;
		if(simile == null) {
			syncTo(null);
		} else {
			// Select the animation and set the parent's first texture coordinate buffer to the first frame.
			if(!currentAnimation.equals(simile)) {
				// selectAnimation resets the playback state to STOP; the copy from the master
				// below overwrites it again.
				selectAnimation(simile.getName());
				textureState.selectActiveTexture(currentAnimation.getImage());
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
			// Continue animating to stay with the parent.
			if(currentAnimation.getCurrentFrame() != simile.getCurrentFrame()) {
				currentAnimation.setCurrentFrame(simile.getCurrentFrame());
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
			// Keep up with the parent's current state.
			state = syncTo.state;
			cycleState = syncTo.cycleState;
			// Only the orientation value is copied; no node is rotated here.
			currentOrientation = syncTo.currentOrientation;
			loopMax = syncTo.loopMax;
			loopCount = syncTo.loopCount;
			cycleMax = syncTo.cycleMax;
			cycleCount = syncTo.cycleCount;
			playFrame = syncTo.playFrame;
		}
	}
	
	/**
	 * Plays the current animation from the first frame to the last.
	 */
	public final void play() {
		state = PLAY;
		// -1 means play through to the last frame. Play starts from the current frame, which is 0
		// after stop() but unchanged after pause().
		playFrame = -1;
		timer.reset();
	}
	
	/**
	 * Plays the current animation from the first frame to the indicated frame.
	 * FrameID = 0 <-> [# of frames - 1]
	 */
	public final void play(int frameID) {
		state = PLAY;
		playFrame = frameID;
		timer.reset();
	}
	
	/**
	 * Plays the current animation from the last frame to the first.
	 */
	public final void playReverse() {
		state = REV_PLAY;
		playFrame = -1;
		timer.reset();
	}
	
	/**
	 * Plays the current animation from the last frame to the indicated frame.
	 * FrameID = 0 <-> [# of frames - 1]
	 */
	public final void playReverse(int frameID) {
		state = REV_PLAY;
		playFrame = frameID;
		timer.reset();
	}
	
	/**
	 * Loops the current animation using the sequence [1st to last] -> [1st].
	 * Limit the loop count using the setLoopMax(int) method.
	 */
	public final void loop() {
		// loopCount is not cleared, so earlier loops count toward loopMax unless stop() or
		// resetLoopCount() ran first.
		state = LOOP;
		timer.reset();
	}
	
	/**
	 * Loops the current animation using the sequence [last to 1st] -> [last].
	 * Limit the loop count using the setLoopMax(int) method.
	 */
	public final void loopReverse() {
		state = REV_LOOP;
		timer.reset();
	}
	
	/**
	 * Cycles the current animation using the sequence [1st to last] -> [last to 1st].
	 * Limit the cycle count using the setCycleMax(int) method.
	 */
	public final void cycle() {
		state = CYCLE;
		timer.reset();
	}
	
	/**
	 * Pauses the current animation in the current state.
	 * Resumes the animation when play() is called.
	 */
	public final void pause() {
		// animate() has no branch for PAUSE, so the frame stays frozen until another playback
		// method sets a new state.
		state = PAUSE;
		timer.suspend();
	}
	
	/**
	 * Stops the current animation.  The current frame will be reset to 0.
	 */
	public final void stop() {
		// loopMax and cycleMax are kept; only counters, playFrame and the frame are reset.
		state = STOP;
		cycleState = NEXT;
		cycleCount = 0;
		loopCount = 0;
		playFrame = -1;
		currentAnimation.setCurrentFrame(0);
		timer.reset();
	}
	
	/**
	 * Advances or reverses a single frame on the current
	 * animation depending on the direction given. 
	 * @param direction NEXT or PREV.
	 */
	public final void step(int direction) {
		// animate() has no branch for STEP, so automatic playback halts. A direction other than
		// NEXT or PREV only changes the state.
		state = STEP;
		if(direction == NEXT) {
			currentAnimation.nextFrame();
		} else if(direction == PREV) {
			currentAnimation.prevFrame();
		}
	}
	
	/**
	 * Advances the current animation according to the playback state
	 * and updates the texture state with the current frame.
	 * @param textureState Scene's current texture state.
	 */
	public final void animate(TextureState textureState) {
		int textureID = currentAnimation.getImage();
		FloatBuffer texCoordBuffer = currentAnimation.getCurrentTexCoordBuffer();
		// The texture is rebound only when it differs from the active one. The next check covers
		// the same texture showing a different frame.
		if(textureID != textureState.getActiveTexture().getName()) {
			textureState.selectActiveTexture(textureID);
			textureState.setTexCoordBuffer(texCoordBuffer, currentAnimation.getCurrentTexVBO());
		}
		if(texCoordBuffer != textureState.getTexCoordBuffer()) {
			textureState.setTexCoordBuffer(texCoordBuffer, currentAnimation.getCurrentTexVBO());
		}
		if(state == PLAY) {
			// Frames advance only when the timer reports that its period has elapsed, not on every
			// call.
			if(timer.updateTimer()) {
				// The playFrame will represent a certain frame if other than -1.
				if(playFrame == -1) {
					// A true result from nextFrame marks the end of the sequence; stop() then
					// rests the sprite on frame 0.
					if(currentAnimation.nextFrame()) {
						stop();
					}
				} else {
					if(currentAnimation.getCurrentFrame() != playFrame) {
						currentAnimation.nextFrame();
					} else {
						// Saved first because stop() clears playFrame to -1 and sets frame 0.
						// Restoring it leaves the sprite resting on the requested frame.
						int finishFrame = playFrame;
						stop();
						currentAnimation.setCurrentFrame(finishFrame);
					}
				}
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
		} else if(state == REV_PLAY) {
			if(timer.updateTimer()) {
				// The playFrame will represent a certain frame if other than -1.
				if(playFrame == -1) {
					if(currentAnimation.prevFrame()) {
						stop();
					}
				} else {
					if(currentAnimation.getCurrentFrame() != playFrame) {
						currentAnimation.prevFrame();
					} else {
						int finishFrame = playFrame;
						stop();
						currentAnimation.setCurrentFrame(finishFrame);
					}
				}
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
		} else if(state == LOOP) {
			if(timer.updateTimer()) {				
				if(currentAnimation.nextFrame()) {
					loopCount++;
					// loopMax 0 means unlimited. With loopMax 3, the third wrap stops playback.
					if(loopCount >= loopMax && loopMax > 0) {
						stop();
					}
				}
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
		} else if(state == REV_LOOP) {
			if(timer.updateTimer()) {
				if(currentAnimation.prevFrame()) {
					loopCount++;
					if(loopCount >= loopMax && loopMax > 0) {
						stop();
					}
				}
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
		} else if(state == CYCLE) {		
			if(timer.updateTimer()) {			
				if(cycleState == NEXT) {
					if(currentAnimation.nextFrame()) {
						// The forward pass ends with a jump to the second-to-last frame so the
						// last frame is not shown twice. With 5 frames the sequence is 0..4, 3..0,
						// 1..4. A single-frame animation stays on frame 0.
						cycleState = PREV;
						int numFrames = currentAnimation.getFrameCount();
						if(numFrames == 1) {
							currentAnimation.setCurrentFrame(numFrames-1);
						} else {
							currentAnimation.setCurrentFrame(numFrames-2);
						}
					}
				} else if(cycleState == PREV) {
					if(currentAnimation.prevFrame()) {
						cycleState = NEXT;
						int numFrames = currentAnimation.getFrameCount();
						if(numFrames == 1) {
							currentAnimation.setCurrentFrame(0);
						} else {
							currentAnimation.setCurrentFrame(1);
						}
						// A cycle is counted only when the backward pass completes. cycleMax 0
						// means unlimited.
						cycleCount++;
						if(cycleCount >= cycleMax && cycleMax > 0) {
							stop();
						}
					}
				}
				textureState.setTexCoordBuffer(currentAnimation.getCurrentTexCoordBuffer(), currentAnimation.getCurrentTexVBO());
			}
		}
	}
	
	/**
	 * Releases the timer and nulls the fields that most methods dereference, so the sprite must
	 * not be animated or reused afterwards.
	 */
	public void cleanup() {
		TimerManager.destroyTimer(timer);
		animations = null;
		currentAnimation = null;
		orientAngles = null;
		syncTo = null;
		timer = null;
	}
	
	public final ArrayList<Animation> getAnimations() {
		return animations;
	}
	
	public final Animation getCurrentAnimation() {
		return currentAnimation;
	}
	
	/**
	 * @return LEFT, RIGHT, UP, or DOWN.
	 */
	public final int getCurrentOrientation() {
		return currentOrientation;
	}
	
	/**
	 * @return LEFT, RIGHT, UP, or DOWN.
	 */
	public final int getBasicOrientation() {
		return basicOrientation;
	}
	
	/**
	 * @return PLAY, LOOP, PAUSE, STOP, STEP, REV_PLAY, REV_LOOP, CYCLE.
	 */
	public final int getState() {
		return state;
	}
	
	/**
	 * @return NEXT or PREV.  Intended to be called
	 * only during CYCLE.
	 */
	public final int getCycleState() {
		return cycleState;
	}
	
	public final int getLoopMax() {
		return loopMax;
	}
	
	public final int getCycleMax() {
		return cycleMax;
	}
	
	public final int getLoopCount() {
		return loopCount;
	}
	
	public final int getCycleCount() {
		return cycleCount;
	}
	
	public final void resetLoopCount() {
		loopCount = 0;
	}
	
	public final void resetCycleCount() {
		cycleCount = 0;
	}
	
	/**
	 * Sets the number of loops a sprite can perform
	 * before stopping.
	 * @param count The number of loops to perform.
	 * Set to 0 for infinite looping.
	 */
	public final void setLoopMax(int count) {
		// Negative counts are treated as 0, meaning unlimited looping.
		if(count <= 0) {
			loopMax = 0;
		} else {
			loopMax = count;
		}
	}
	
	/**
	 * Sets the number of cycles a sprite can perform
	 * before stopping.
	 * @param count The number of cycles to perform.
	 * Set to 0 for infinite cycling.
	 */
	public final void setCycleMax(int count) {
		// Negative counts are treated as 0, meaning unlimited cycling.
		if(count <= 0) {
			cycleMax = 0;
		} else {
			cycleMax = count;
		}
	}
}
