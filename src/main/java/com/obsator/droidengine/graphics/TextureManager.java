/*
 * Keeps a static registry of Textures keyed by raw resource id. Each texture is made by decoding
 * the resource into a Bitmap, generating and binding a GL name, and uploading the bitmap. init()
 * must run first, because it creates the list, the timer and the shared decode options. Deletion
 * goes through GL, the RSStateController record of the bound texture, and Texture.clear(). All GL
 * calls use SceneGraph.mGL.
 */
package com.obsator.droidengine.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager
{
	/**
	 * Shared by every decode, so options a caller sets here apply to all later createTexture
	 * calls.
	 */
	public static BitmapFactory.Options sBitmapOptions;
	private static ArrayList<Texture> textures;
	/**
	 * Created by init and reset by clearTextures; nothing else here reads it.
	 */
	private static Timer timer;
	
	public static final void init()
	{
		textures = new ArrayList<Texture>();
		timer = TimerManager.createTimer("[Sys]TexPriorityTimer", 30000L);
		sBitmapOptions = new BitmapFactory.Options();
	}
	
	/**
	 * Gets new GL names for all registered textures in one call, then rebinds each one, reapplies
	 * its settings and re-uploads its bitmap. The bitmaps must not have been recycled by clear().
	 */
	public static final void regenTextures()
	{
		int texCount = textures.size();
		int[] texId = new int[texCount];
		SceneGraph.mGL.glGenTextures(texCount, texId, 0);
		
		for (int i = 0; i < texCount; ++i)
		{
			Texture texture = textures.get(i);
			texture.setId(texId[i]);
			texture.applyTextureProperties(SceneGraph.mGL);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture.getBitmap(), 0);
		}
	}
	
	public static final void update()
	{
	}
	
	/**
	 * Linear search by resource id; returns null when nothing matches.
	 */
	public static final Texture exists(int name)
	{
		int texCount = textures.size();
		
		for (int i = 0; i < texCount; ++i)
		{
			Texture texture = textures.get(i);
			if (texture.getName() == name)
				return texture;
		}
		
		return null;
	}
	
	/**
	 * A repeated name returns the existing texture without loading it again. The new name is bound
	 * before the Texture constructor sets parameters, and texImage2D runs afterwards so the GL11
	 * mipmap flag applies to the upload. A failure to close the stream is only printed.
	 */
	public static final Texture createTexture(int name)
	{
		Texture tex = exists(name);
		if (tex == null)
		{
			InputStream inputStream = SceneGraph.ctx.getResources().openRawResource(name);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, sBitmapOptions);

			try
			{
				inputStream.close();
			}
			
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			int[] texId = new int[1];
			SceneGraph.mGL.glGenTextures(1, texId, 0);
			SceneGraph.mGL.glBindTexture(GL10.GL_TEXTURE_2D, texId[0]);
			RSStateController.setVariable(RSStateController.TEX_ID, texId[0]);
			
			Texture newTexture = new Texture(SceneGraph.mGL, texId[0], name, bitmap);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			
			textures.add(newTexture);
			tex = newTexture;
		}
		
		return tex;
	}
	
	/**
	 * For an already registered name the codes are ignored and the existing texture is returned as
	 * it is; changeTextureProperties applies codes to it.
	 */
	public static final Texture createTexture(int name, int wrapS, int wrapT, int minFilter, int magFilter)
	{
		Texture tex = exists(name);

		if (tex == null)
		{
			InputStream inputStream	= SceneGraph.ctx.getResources().openRawResource(name);
			Bitmap bitmap			= BitmapFactory.decodeStream(inputStream, null, sBitmapOptions);

			try
			{
				inputStream.close();
			}
			
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			int[] texId = new int[1];
			SceneGraph.mGL.glGenTextures(1, texId, 0);
			SceneGraph.mGL.glBindTexture(GL10.GL_TEXTURE_2D, texId[0]);
			RSStateController.setVariable(RSStateController.TEX_ID, texId[0]);
			
			Texture newTexture = new Texture(SceneGraph.mGL, texId[0], name, bitmap, wrapS, wrapT, minFilter, magFilter);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			textures.add(newTexture);
			tex = newTexture;
		}
		
		return tex;
	}
	
	/**
	 * Returns false when no texture has this name, and true after binding it and applying the
	 * codes.
	 */
	public static final boolean changeTextureProperties(int name, int wrapS, int wrapT, int minFilter, int magFilter)
	{
		Texture tex = exists(name);
		if (tex == null)
			return false;
		else
		{
			tex.setTextureProperties(SceneGraph.mGL, wrapS, wrapT, minFilter, magFilter);
			return true;
		}
	}
	
	/**
	 * Textures not in the registry are ignored. If the deleted id is the one RSStateController
	 * records as bound, that record is reset to -1.
	 */
	public static final void deleteTexture(Texture texture)
	{
		if (textures.contains(texture))
		{
			int[] texID	= {texture.getId()};
			SceneGraph.mGL.glDeleteTextures(1, texID, 0);
				
			if (RSStateController.queryVariable(RSStateController.TEX_ID, texID[0]))
				RSStateController.setVariable(RSStateController.TEX_ID, -1.0F);
			
			texture.clear();
			textures.remove(texture);
		}
	}
	
	/**
	 * Deletes all GL names in one call, clears each texture, resets the bound-texture record,
	 * empties the list and resets the timer. With an empty list nothing happens, not even the
	 * timer reset.
	 */
	public static final void clearTextures()
	{
		int texCount = textures.size();
		
		if (texCount != 0)
		{
			int texObjs[] = new int[texCount];
			for (int i = 0; i < texCount; ++i)
				texObjs[i] = textures.get(i).getId();
			
			SceneGraph.mGL.glDeleteTextures(texObjs.length, texObjs, 0);
			
			for (int i = 0; i < texCount; ++i)
				textures.get(i).clear();
			
			RSStateController.setVariable(RSStateController.TEX_ID, -1.0F);
			textures.clear();
			
			timer.reset();
		}
	}
	
	public static final int freeUnusedTextures(Context ctx)
	{
		int removedTextures = 0;
		int texCount = textures.size();
		
		// i advances only when a texture is kept, because deleteTexture removes the current
		// element and shifts the next one into index i. For example, with [A,B,C] and A unused, A
		// is removed and B is tested at index 0.
		for (int i = 0; i < texCount;)
		{
			Texture t = textures.get(i);
			boolean occupied = isTextureInUse(SceneGraph.root, t, ctx);
			
			if (!occupied)
			{
				deleteTexture(t);
				++removedTextures;
				--texCount;
			}
			else ++i;
		}
		
		return removedTextures;
	}
	
	/**
	 * Searches depth-first from node, comparing by reference against each node's texture render
	 * state list, and stops at the first match.
	 */
	private static final boolean isTextureInUse(Node node, Texture texture, Context ctx)
	{
		// 6 is the texture render state
		TextureState textureState = (TextureState)node.getRenderState(6);
		
		if (textureState != null)
		{
			ArrayList<Texture> textures = textureState.getTextures();
			int texCount = textures.size();
			
			for (int i = 0; i < texCount; ++i)
			{
				if (texture == textures.get(i))
					return true;
			}
		}
		
		ArrayList<Node> children = node.getChildren();
		int childCount = children.size();
		
		for (int i = 0; i < childCount; ++i)
		{
			Node n = children.get(i);
			boolean success = isTextureInUse(n, texture, ctx);
			
			if (success)
				return true;
		}
		
		return false;
	}
	
	public static final ArrayList<Texture> getTextures()
	{
		// Returns a shallow copy, so callers can change the list without affecting the registry,
		// but the Texture objects are shared.
		return (ArrayList<Texture>)textures.clone();
	}
}
