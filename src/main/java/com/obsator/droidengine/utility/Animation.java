package com.obsator.droidengine.utility;

import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Animation class.
 * Stores all informations about a GL2DAnimation object.
 */
public final class Animation
	{
	/** Animation name. */
	private String name;
	/** Source image index. */
	private int image;
	/** Image height. */
	private int imageHeight;
	/** Image width. */
	private int imageWidth;
	/** Frame height. */
	private int frameHeight;
	/** Frame width. */
	private int frameWidth;
	/** Number of frames per second. */
	private int fps;
	/** Animation frame count. */
	private int frameCount;
	/** Current animation frame. */
	private int currentFrame;
	/** ArrayList of frames texture coordinates buffers. */
	private ArrayList<FloatBuffer> texCoords;
	/** Frame VBOs. */
	private VBOData[] texVBOs;
	
	// PUBLIC
	
	/**
	 * Animation class constructor.
	 * Sets the name to an empty string, the numeric members to -1 and creates an empty coordinates list.
	 */
	public Animation()
		{
		// Every numeric field starts at -1 to mark it unset. texVBOs stays null, so the VBO
		// getters need setTexVBOs first.
		name = "";
		image = -1;
		imageHeight = -1;
		imageWidth = -1;
		frameHeight = -1;
		frameWidth = -1;
		fps = -1;
		frameCount = -1;
		currentFrame = -1;
		texCoords = new ArrayList<FloatBuffer>();
		texVBOs = null;
		}
	
	/**
	 * Default constructor.
	 * Use this constructor to create animations using all frames available in a image texture.
	 * @param n the animation name
	 * @param i the image index
	 * @param w the texture width
	 * @param h the texture height
	 * @param fw the frame width
	 * @param fh the frame height
	 * @param f the animation fps
	 */
	public Animation(String n, int i, int w, int h, int fw, int fh, int f)
		{
		name = n;
		image = i;
		imageWidth = w;
		imageHeight = h;
		frameWidth = fw;
		frameHeight = fh;
		// Only whole frames count, because integer division drops partial rows and columns.
		// Example: a 256x128 image with 64x64 frames gives (128/64)*(256/64) = 2*4 = 8 frames.
		frameCount = (imageHeight / frameHeight) * (imageWidth / frameWidth);
		fps = f;
		currentFrame = 0;
		texCoords = new ArrayList<FloatBuffer>();
		texVBOs = null;
		// Must run after all sizes are assigned, since generation reads them to lay out the grid.
		generateTexCoordsTypeA();
		}
		
	/**
	 * Optimized constructor.
	 * Use this constructor to create animations using the available frames in a image of certain frames only.
	 * @param n the animation name
	 * @param i the image index
	 * @param w the texture width
	 * @param h the texture height
	 * @param fw the frame width
	 * @param fh the frame height
	 * @param f the indices of the frames to use
	 * @param fps the animation fps
	 */
	public Animation(String n, int i, int w, int h, int fw, int fh, int[] f, int fps)
		{
		name = n;
		image = i;
		imageWidth = w;
		imageHeight = h;
		// One frame per entry of f, so a repeated index is counted each time it appears.
		frameCount = f.length;
		this.fps = fps;
		frameWidth = fw;
		frameHeight = fh;
		currentFrame = 0;
		texCoords = new ArrayList<FloatBuffer>();
		texVBOs = null;
		// Each entry of f is a row-major cell index and must lie in 0..rows*columns-1.
		generateTexCoordsTypeB(f);
		}
	
	/**
	 * Extreme constructor.
	 * Use this constructor to create animations using a texture coordinate buffers vector.
	 * WARNING: This function does not initializes any VBOs, so if your VBO usage is on keep CPU free of the task. 
	 * @param n the animation name
	 * @param i the image index
	 * @param iw the texture width
	 * @param ih the texture height
	 * @param fw the frame width
	 * @param fh the frame height
	 * @param fc the frame coordinates buffers
	 * @param f the animation fps
	 */
	public Animation(String n, int i, int iw, int ih, int fw, int fh, ArrayList<FloatBuffer> fc, int f)
		{
		// texVBOs is never assigned here and stays null.
		name = n;
		image = i;
		imageWidth = iw;
		imageHeight = ih;
		// frameCount is taken once; adding to fc later does not change it.
		frameCount = fc.size();
		fps = f;
		frameWidth = fw;
		frameHeight = fh;
		currentFrame = 0;
		// The caller's list is kept as given, so later changes to it show in this animation.
		texCoords = fc;
		}
	
	/**
	 * Check if two animations are equals.
	 * @param a the animation to compare
	 * @return true if are equals, false otherwise.
	 */
	public final boolean equals(Animation a)
		{
		// This overloads rather than overrides Object.equals, so collections never call it.
		if (this == a)
			return true;
		// Only the image index is compared. Two animations on the same image with different frames
		// or fps are equal.
		if (image == a.image)
			return true;
		return false;
		}
	
	/**
	 * Get the animation name.
	 * @return the animation name.
	 */
	public final String getName() { return name; }
	
	/**
	 * Get the animation image.
	 * @return the animation image.
	 */
	public final int getImage() { return image; }
	
	/**
	 * Get the image width.
	 * @return the image width.
	 */
	public final int getImageWidth() { return imageWidth; }
	
	/**
	 * Get the image height.
	 * @return the image height.
	 */
	public final int getImageHeight() { return imageHeight; }
	
	/**
	 * Get the frame count.
	 * @return the frame count.
	 */
	public final int getFrameCount() { return frameCount; }
	
	/**
	 * Get the fps.
	 * @return the fps.
	 */
	public final int getFps() { return fps; }
	
	/**
	 * Get the animation frame width.
	 * @return the animation frame width.
	 */
	public final int getFrameWidth() { return frameWidth; }
	
	/**
	 * Get the animation frame height.
	 * @return the animation frame height.
	 */
	public final int getFrameHeight() { return frameHeight; }
	
	/**
	 * Get the current frame index.
	 * @return the current frame index.
	 */
	public final int getCurrentFrame() { return currentFrame; }
	
	/**
	 * Get the current frame texture coordinates buffer.
	 * @return the current frame texture coordinates buffer.
	 */
	public final FloatBuffer getCurrentTexCoordBuffer() { return texCoords.get(currentFrame); }
	
	/**
	 * Get the texture coordinates buffers ArrayList.
	 * @return the texture coordinates buffers ArrayList.
	 */
	public final ArrayList<FloatBuffer> getTexCoordBuffers() { return texCoords; }
	
	/**
	 * Get the current frame texture VBOs.
	 * @return The current frame texture VBOs.
	 */
	public final VBOData getCurrentTexVBO() { return texVBOs[currentFrame]; }
	
	/**
	 * Get the texture VBOs vector.
	 * @return The texture VBOs vector.
	 */
	public final VBOData[] getTexVBOs() { return texVBOs; }
	
	/**
	 * Set the animation name.
	 * @param n the animation name.
	 */
	public final void setName(String n) { name = n; }
	
	/**
	 * Set the frame per second.
	 * @param f the fps.
	 */
	public final void setFps(int f) { fps = f; }
	
	/**
	 * Set the current animation frame.
	 * This function checks range automatically.
	 * @param f the new current frame index.
	 */
	public final void setCurrentFrame(int f)
		{
		// An out-of-range index is ignored and the current frame is kept.
		if (f >= 0 && f < frameCount)
			currentFrame = f;
		}
	
	/**
	 * Set the animation to the next frame.
	 * @return true if the animation cycled, false otherwise.
	 */
	public final boolean nextFrame() {
		boolean ret = false;
		// Passing the last frame wraps to 0, and only that step returns true.
		currentFrame++;
		if (currentFrame >= frameCount)
			{
			currentFrame = 0;
			ret = true;
			}
		return ret;
		}
	
	/**
	 * Set the animation to previous frame.
	 * @return True if the animation cycled, false otherwise.
	 */
	public final boolean prevFrame()
		{
		boolean ret = false;
		// Stepping back before frame 0 wraps to the last frame and returns true.
		currentFrame--;
		if (currentFrame <= -1)
			{
			currentFrame = frameCount - 1;
			ret = true;
			}
		return ret;
		}

	/**
	 * Set the animation VBOs vector.
	 * @param v the VBOs vector.
	 */
	public final void setTexVBOs(VBOData[] v)
		{
		texVBOs = v;
		}
	
	/**
	 * Set the VBO in the animation VBOs vector.
	 * @param p the position to set.
	 * @param v the VBO to set.
	 */
	public final void setTexVBO(int p, VBOData v)
		{
		// texVBOs must already be set and p must lie inside it.
		texVBOs[p] = v;
		}
	
	// PRIVATE
	
	/**
	 * Generates the texture coordinates buffers to use this class.
	 * 
	 * Uses the image dimensions and the frame sizes to find texture coordinates and create the internal ArrayList of texture coordinates buffers.
	 * A type-A generation uses all possible frames of a image.
	 */
	private final void generateTexCoordsTypeA()
		{
		// Grid size comes from integer division, e.g. 256/64 = 4 columns.
		int columns = (int)(imageWidth/frameWidth);
		boolean frameSet[][] = new boolean[(int)(imageHeight/frameHeight)][columns];
		
		// Set matrix
		int frames = (int)(frameSet.length * columns);
		// frames equals the cell count, so every cell is marked as used.
		for (int i = 0; i < frameSet.length; i++)
			{
			for (int j = 0; j < columns; j++)
				{
				if (frames > 0)
					{
					frameSet[i][j] = true;
					frames--;
					}
				else
					frameSet[i][j] = false;
				}
			}
		
		// Set S
		float s = 0.0f;
		
		// Set T
		float t = 0.0f;
		
		// Set increments
		float sInc = 1.0f / columns;
		// With 2 rows, tInc = 0.5 and each row covers half the T range.
		float tInc = 1.0f / frameSet.length;
			
		for (int i = 0; i < frameSet.length; i++)
			{
			for (int j = 0; j < columns; j++)
				{
				// Each marked cell yields one buffer of four S,T pairs, the cell's corners from
				// (s, t+tInc) round to (s, t).
				if (frameSet[i][j])
					{
					// Creates texture coordinates buffer
					float[] texture = {
							s , t + tInc,
							s + sInc, t + tInc,
							s + sInc, t,
							s, t
							};
					
					// Prepare texture buffer
					ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
					// allocateDirect and native byte order are needed for a buffer handed to GL.
					// Eight floats take 32 bytes.
					tbb.order(ByteOrder.nativeOrder());
					FloatBuffer textureBuffer = tbb.asFloatBuffer();
					textureBuffer.put(texture);
					// put left the position at 8, so it is rewound for readers to start at the
					// first coordinate.
					textureBuffer.position(0);
					
					// Add buffer to list
					texCoords.add(textureBuffer);
					
					// Set S
					s += sInc;
					}
				}
			
			// Reset S
			s = 0.0f;
			
			// Set T
			t += tInc;
			}
		
		// Prepare vbos
		int frameCount = texCoords.size();
		// One VBOData per frame, in texCoords order, so currentFrame indexes both.
		texVBOs = new VBOData[frameCount];
		// The flag is read now, so grabGLInfo must already have run for it to reflect the device.
		boolean vboOn = DeviceConfiguration.supportsVBO;
		for (int i = 0; i < frameCount; i++)
			{
			// Without VBO support an empty VBOData still fills each slot.
			if (vboOn)
				texVBOs[i] = VBOManager.createVBO(texCoords.get(i));
			else
				texVBOs[i] = new VBOData();
			}
		}
	
	/**
	 * Generates the texture coordinates buffers for the requested frames only.
	 * The buffers are added in the order given by the frame indices.
	 * @param f the indices of the frames to use
	 */
	private final void generateTexCoordsTypeB(int[] f)
		{
		int columns = (int)(imageWidth/frameWidth);
		boolean frameSet[][] = new boolean[(int)(imageHeight/frameHeight)][columns];
		// index walks the grid in row-major order and advances exactly once per cell.
		int index = 0;
		
		// Set matrix
		int frames = (int)(frameSet.length * columns);
		for (int i = 0; i < frameSet.length; i++)
			{
			for (int j = 0; j < columns; j++)
				{
				for (int k = 0; k < f.length; k++)
					{
					if (index < frames)
						{
						// A cell is marked only when its row-major index appears somewhere in f.
						if (index == f[k])
							{
							frameSet[i][j] = true;
							index++;
							break;
							}
						else
							frameSet[i][j] = false;
						}
					else
						frameSet[i][j] = false;
					}
				
				if (!frameSet[i][j])
					index++;
				}
			}
		
		// Set S
		float s = 0.0f;
		
		// Set T
		float t = 0.0f;
		
		// Set increments
		float sInc = 1.0f / columns;
		float tInc = 1.0f / frameSet.length;
		
		// Create tmp buffer
		FloatBuffer[] tmpCoords = new FloatBuffer[frames];
		// Starts at -1 so the increment yields 0 for the first cell. With 4 columns, row 1 column
		// 2 is index 6.
		index = -1;
			
		for (int i = 0; i < frameSet.length; i++)
			{
			for (int j = 0; j < columns; j++)
				{
				index++;
				// tmpCoords has one slot per cell and stays null for cells not requested.
				if (frameSet[i][j])
					{
					// Creates texture coordinates buffer
					float[] texture = {
							s , t + tInc,
							s + sInc, t + tInc,
							s + sInc, t,
							s, t
							};
					
					// Prepare texture buffer
					ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
					tbb.order(ByteOrder.nativeOrder());
					FloatBuffer textureBuffer = tbb.asFloatBuffer();
					textureBuffer.put(texture);
					textureBuffer.position(0);
					
					// Add buffer to list
					tmpCoords[index] = textureBuffer;
					
					// Set S
					s += sInc;
					}
				else
					s += sInc;
				}
			
			// Reset S
			s = 0.0f;
			
			// Set T
			t += tInc;
			}
		
		// Get frames
		for (int i = 0; i < f.length; i++)
			texCoords.add(tmpCoords[f[i]]);
		
		// Prepare vbos
		int frameCount = texCoords.size();
		// texCoords follows the order of f. f = {3,1,3} gives three frames, with the same buffer
		// object at 0 and 2.
		texVBOs = new VBOData[frameCount];
		boolean vboOn = DeviceConfiguration.supportsVBO;
		for (int i = 0; i < frameCount; i++)
			{
			if (vboOn)
				texVBOs[i] = VBOManager.createVBO(texCoords.get(i));
			else
				texVBOs[i] = new VBOData();
			}
		}
	}
