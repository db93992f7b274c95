/*
 * Holds one OpenGL ES 2D texture object with its source Bitmap, its size, a 0..1000 priority and
 * integer wrap and filter codes, and writes those codes to GL as texture parameters. Both
 * constructors write to whatever texture is bound to GL_TEXTURE_2D at the time, so the caller must
 * bind the new name first. The later setters and applyTextureProperties bind by id themselves and
 * record that id in RSStateController. On a GL11 context automatic mipmap generation is switched
 * on before the caller uploads the bitmap, so the upload builds the mipmaps too.
 */
package com.obsator.droidengine.graphics;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class Texture
{
	/**
	 * id is the GL texture object name used for binding and deletion; name is the key
	 * TextureManager searches by and opens as a raw resource.
	 */
	private int id, name, priority;
	private Bitmap bitmap;
	/**
	 * Read from the bitmap at construction; clear() sets both to -1.
	 */
	private int width, height;
	// Wrapping: 0 = clamp to edge, 1 = repeat
	// Filtering: 2 = nearest, 3 = linear, 4 = mipmap (minFilter only)
	private int wrapS, wrapT, minFilter, magFilter;
	
	/**
	 * Default setup is clamp on both axes and nearest filtering. TextureManager binds the new id
	 * before calling this and uploads the bitmap after it.
	 */
	protected Texture(GL10 gl, int id, int name, Bitmap bitmap)
	{
		this.id = id;
		this.name = name;
		this.priority = 0;
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.wrapS = 0;
		this.wrapT = 0;
		this.minFilter = 2;
		this.magFilter = 2;
		
		// Setup texture's state
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// Set texture's scaling filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		
		// Automatic mipmaps
		if (gl instanceof GL11) gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
	}
	
	/**
	 * Codes are checked in pairs. If either wrap code is not 0 or 1, both fall back to clamp:
	 * wrapS=1 with wrapT=5 gives 0 and 0. Likewise an invalid min filter (not 2..4) or mag filter
	 * (not 2..3) resets both to nearest. The setters below check each value on its own instead.
	 */
	protected Texture(GL10 gl, int id, int name, Bitmap bitmap, int wrapS, int wrapT, int minFilter, int magFilter)
	{
		this.id = id;
		this.name = name;
		this.priority = 0;
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		
		if (wrapS == 0 || wrapS == 1)
		{
			if (wrapT == 0 || wrapT == 1)
			{
				this.wrapS = wrapS;
				this.wrapT = wrapT;
			}
			else
			{
				this.wrapS = 0;
				this.wrapT = 0;
			}
		}
		else
		{
			this.wrapS = 0;
			this.wrapT = 0;
		}
		
		// Code 4 maps to GL_LINEAR_MIPMAP_LINEAR and is accepted only for minification;
		// magnification has no mipmap mode.
		if (minFilter == 2 ||
			minFilter == 3 ||
			minFilter == 4)
		{
			if (magFilter == 2 ||
				magFilter == 3)
			{
				this.minFilter = minFilter;
				this.magFilter = magFilter;
			}
			else
			{
				this.minFilter = 2;
				this.magFilter = 2;
			}
		}
		else
		{
			this.minFilter = 2;
			this.magFilter = 2;
		}
		
		// Setup texture's wrapping
		if (this.wrapS == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		
		if (this.wrapT == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		
		// Setup texture's scaling filters
		if (this.minFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		else if (this.minFilter == 3)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
		
		if (this.magFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		// Automatic mipmaps
		if (gl instanceof GL11) gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
	}
	
	/**
	 * Sets every field to -1 and recycles the bitmap, so the texture cannot be re-uploaded by
	 * regenTextures afterwards. The GL name itself is deleted by TextureManager before it calls
	 * this.
	 */
	protected final void clear()
	{	
		height = -1;
		width = -1;
		priority = -1;
		name = -1;
		id = -1;
		bitmap.recycle();
		bitmap = null;
	}
	
	public final int getId()
	{
		return id;
	}
	
	public final int getPriority()
	{
		return priority;
	}
	
	public final int getName()
	{
		return name;
	}
	
	public final Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	public final int getWrapS()
	{
		return wrapS;
	}
	
	public final int getWrapT()
	{
		return wrapT;
	}
	
	public final int getMinFilter()
	{
		return minFilter;
	}
	
	public final int getMagFilter()
	{
		return magFilter;
	}
	
	public final void setId(int id)
	{
		this.id = id;
	}
	
	public final void setName(int name)
	{
		this.name = name;
	}
	
	// Priority is kept within 0..1000
	public final void setPriority(int priority)
	{
		// Out-of-range values are clamped: 1500 becomes 1000 and -20 becomes 0.
		this.priority = priority;
		
		if (this.priority > 1000)	this.priority = 1000;
		else if (this.priority < 0)	this.priority = 0;
	}
	
	/**
	 * Adds amount and clamps: 990 + 25 gives 1000. A negative amount lowers the priority, but at
	 * exactly 1000 the early return leaves it unchanged.
	 */
	public final void increasePriority(int amount)
	{
		if (this.priority == 1000) return;
		priority += amount;
		
		if (this.priority > 1000)	this.priority = 1000;
		else if (this.priority < 0)	this.priority = 0;
	}
	
	/**
	 * Subtracts and clamps: 10 - 25 gives 0. At exactly 0 it returns with no change.
	 */
	public final void decreasePriority(int amount)
	{
		if (this.priority == 0) return;
		priority -= amount;
		
		if (this.priority > 1000)	this.priority = 1000;
		else if (this.priority < 0)	this.priority = 0;
	}
	
	/**
	 * An invalid wrapS keeps the stored wrapS while a valid wrapT is still applied. The texture is
	 * bound by id and recorded in RSStateController before the parameters are written, so the
	 * current binding changes.
	 */
	protected final void setWrapping(GL10 gl, int wrapS, int wrapT)
	{
		if (wrapS == 0 || wrapS == 1)
			this.wrapS = wrapS;
		
		if (wrapT == 0 || wrapT == 1)
			this.wrapT = wrapT;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		RSStateController.setVariable(RSStateController.TEX_ID, id);
		
		if (this.wrapS == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		
		if (this.wrapT == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
	}
	
	/**
	 * minFilter accepts 2..4 and magFilter 2..3; any other value keeps the stored code. Then this
	 * texture is bound and both filters are rewritten.
	 */
	protected final void setFiltering(GL10 gl, int minFilter, int magFilter)
	{
		if (minFilter == 2 ||
			minFilter == 3 ||
			minFilter == 4)
		    this.minFilter = minFilter;
		
		if (magFilter == 2 ||
			magFilter == 3)
			this.magFilter = magFilter;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		RSStateController.setVariable(RSStateController.TEX_ID, id);
		
		if (this.minFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		else if (this.minFilter == 3)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
		
		if (this.magFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}
	
	/**
	 * Does the work of setWrapping and setFiltering with a single bind; called by
	 * TextureManager.changeTextureProperties.
	 */
	protected final void setTextureProperties(GL10 gl, int wrapS, int wrapT, int minFilter, int magFilter)
	{
		if (wrapS == 0 || wrapS == 1)
			this.wrapS = wrapS;
		
		if (wrapT == 0 || wrapT == 1)
			this.wrapT = wrapT;
		
		if (minFilter == 2 ||
			minFilter == 3 ||
			minFilter == 4)
		    this.minFilter = minFilter;
		
		if (magFilter == 2 ||
			magFilter == 3)
			this.magFilter = magFilter;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		RSStateController.setVariable(RSStateController.TEX_ID, id);
		
		if (this.wrapS == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		
		if (this.wrapT == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		
		if (this.minFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		else if (this.minFilter == 3)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
		
		if (this.magFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}
	
	/**
	 * Writes every stored setting and the GL11 mipmap flag onto the current id without changing
	 * any codes. regenTextures calls it after assigning a fresh id and before re-uploading the
	 * bitmap.
	 */
	protected final void applyTextureProperties(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		RSStateController.setVariable(RSStateController.TEX_ID, id);
		
		if (this.wrapS == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		
		if (this.wrapT == 0)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		
		if (this.minFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		else if (this.minFilter == 3)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
		
		if (this.magFilter == 2)
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		else
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		if (gl instanceof GL11) gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
	}
}
