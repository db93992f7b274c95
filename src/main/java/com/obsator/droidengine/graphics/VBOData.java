/*
 * Holds a buffer object id with either a float buffer or a short buffer. Each setter stores one
 * kind and sets the other to null. id -1 with both buffers null is the empty state, set by the
 * no-argument constructor and by clearVBO.
 */
package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VBOData
{
	public int id;
	public FloatBuffer floatBuffer;
	public ShortBuffer shortBuffer;
	
	public VBOData()
	{
		id = -1;
		floatBuffer = null;
		shortBuffer = null;
	}
	
	protected VBOData(int id, FloatBuffer floatBuffer)
	{
		this.id = id;
		this.floatBuffer = floatBuffer;
		this.shortBuffer = null;
	}
	
	protected VBOData(int id, ShortBuffer shortBuffer)
	{
		this.id = id;
		this.floatBuffer = null;
		this.shortBuffer = shortBuffer;
	}
	
	protected final void setVBO(int id, FloatBuffer floatBuffer)
	{
		this.id = id;
		this.floatBuffer = floatBuffer;
		this.shortBuffer = null;
	}
	
	protected final void setVBO(int id, ShortBuffer shortBuffer)
	{		
		this.id = id;
		this.floatBuffer = null;
		this.shortBuffer = shortBuffer;
	}
	
	protected final void clearVBO()
	{
		id = -1;
		floatBuffer = null;
		shortBuffer = null;
	}
}
