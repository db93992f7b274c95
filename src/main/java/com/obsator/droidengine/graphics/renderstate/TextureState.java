/*
 * Holds the texturing part of a render state: a list of textures with one active texture, a
 * texture environment mode and color, and a buffer of two-component texture coordinates that may
 * also be held in a buffer object. Coordinates come from one of two sources. A MAP_TO_* constant
 * selects one of the shared static buffers built by createDefaultTexCoordBuffers. Otherwise a
 * caller's float array is copied into a direct, native-order buffer. applyRenderState pushes the
 * state into GL and checks RSStateController first, so enables, pointers, env mode and the bound
 * texture are only issued when the cached value differs. The default buffers must exist before a
 * mapping constant is used; if they do not, the state holds null coordinates and applies as
 * untextured.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TextureState extends RenderState
{
    
    /**
     * Texturing is turned on only when this is true and there is both an active texture and a
     * coordinate buffer; in every other case applyRenderState turns texturing off.
     */
    private boolean enable;
    /**
     * This texture is the one bound on apply. It becomes null when it is removed from the list.
     */
    private Texture activeTex;
    /**
     * These are the candidates for the active texture; addTexture rejects anything that contains()
     * already finds in the list.
     */
    private ArrayList<Texture> textures;
    /**
     * Holds one of the ENV_* constants; the constructors and setEnvMode never store any other
     * value.
     */
    private int envMode;
    /**
     * This RGBA color is sent to GL only with ENV_BLEND; setEnvColor writes into this array in
     * place, and getEnvColor returns the same array.
     */
    private float[] envColor;
    /**
     * Two floats per vertex. It may be one of the shared static buffers, which getDefaultMappings
     * detects by reference.
     */
    private FloatBuffer texCoordBuffer;
    /**
     * When its id is -1, applyRenderState draws from texCoordBuffer in client memory instead.
     */
    private VBOData texVBO;
    
    /**
     * Copied from DeviceConfiguration at construction; while false, the GL object is never cast to
     * GL11 here.
     */
    private boolean useVBO;
    
    /**
     * The MAP_TO_*, WR_*, FT_* and ENV_* constants together use each value from 0 to 15 exactly
     * once, so no two options share a number.
     */
    public final static int MAP_TO_TRIANGLE = 8; //Used for triangle texture mapping
    public final static int MAP_TO_QUAD = 9;     //Used for quad texture mapping
    public final static int MAP_TO_TILE = 10;    //Used for tiled texture mapping
    public final static int MAP_TO_SPHERE1 = 11; //Used for sphere texture mapping
    public final static int MAP_TO_SPHERE2 = 12; //Used for sphere texture mapping
    public final static int MAP_TO_OTHER = 13;   //Used for other texture mapping
    /**
     * These are shared by reference with every TextureState that picks a default mapping, so their
     * contents are common to all of those states.
     */
    public static FloatBuffer triCoordBuffer, quadCoordBuffer, tileCoordBuffer, sphereCoordBuffer1, sphereCoordBuffer2;
    public static VBOData triBufferVBO, quadBufferVBO, tileBufferVBO, sphereBufferVBO1, sphereBufferVBO2;
    
    public final static int WR_CLAMP = 0;  //Used to indicate desired texture wrap
    public final static int WR_REPEAT = 1; //Used to indicate desired texture wrap
    
    public final static int FT_POINT = 2;     //Used to indicate desired filtering mode
    public final static int FT_BILINEAR = 3;  //used to indicate desired filtering mode
    public final static int FT_TRILINEAR = 4; //used to indicate desired filtering mode
    
    public final static int ENV_REPLACE = 5;  //Used to indicate desired environment mode
    public final static int ENV_MODULATE = 6; //Used to indicate desired environment mode
    public final static int ENV_ADD = 7;      //Used to indicate desired environment mode
    public final static int ENV_DECAL = 14;   //Used to indicate desired environment mode
    public final static int ENV_BLEND = 15;   //Used to indicate desired environment mode
    
    public final static void createDefaultTexCoordBuffers() {
        // All five fields get one shared new VBOData instance, on every call; no coordinate data
        // is uploaded to GL here.
        triBufferVBO = quadBufferVBO = tileBufferVBO = sphereBufferVBO1 = sphereBufferVBO2 = new VBOData();
        // If any one of the five buffers is missing, all five are rebuilt.
        if (triCoordBuffer == null || quadCoordBuffer == null || tileCoordBuffer == null || sphereCoordBuffer1 == null || sphereCoordBuffer2 == null) {
            // One triangle, as three u,v pairs: (1,1), (0,1), (0.5,0).
            final float[] texCoordTri = {
                1,1,0,1,0.5f,0
            };
            // Four bytes per float. The buffer is direct and in native order so GL can read it as
            // client memory.
            final ByteBuffer tbbTri = ByteBuffer.allocateDirect(texCoordTri.length * 4);
            tbbTri.order(ByteOrder.nativeOrder());
            triCoordBuffer = tbbTri.asFloatBuffer();
            
            // The four corners of a quad, in the order (0,1), (1,1), (1,0), (0,0).
            final float[] texCoordQuad = {
                0,1,1,1,1,0,0,0
            };
            final ByteBuffer tbbQuad = ByteBuffer.allocateDirect(texCoordQuad.length * 4);
            tbbQuad.order(ByteOrder.nativeOrder());
            quadCoordBuffer = tbbQuad.asFloatBuffer();
            
            // Six copies of the quad pattern, 48 floats in all, covering six quads.
            final float[] texCoordTile = {
                0,1 ,1,1 ,1,0 ,0,0 ,
                0,1 ,1,1 ,1,0 ,0,0 ,
                0,1 ,1,1 ,1,0 ,0,0 ,
                0,1 ,1,1 ,1,0 ,0,0 ,
                0,1 ,1,1 ,1,0 ,0,0 ,
                0,1 ,1,1 ,1,0 ,0,0
            };
            final ByteBuffer tbbTile = ByteBuffer.allocateDirect(texCoordTile.length * 4);
            tbbTile.order(ByteOrder.nativeOrder());
            tileCoordBuffer = tbbTile.asFloatBuffer();
            
            // The 24 floats here are four copies of the triangle's six values; i steps by 6 to
            // place each copy.
            final float[] texCoordSph1 = new float[24];
            for (int i = 0; i < texCoordSph1.length; i+=6) {
                texCoordSph1[i] = 1;
                texCoordSph1[i + 1] = 1;
                texCoordSph1[i + 2] = 0;
                texCoordSph1[i + 3] = 1;
                texCoordSph1[i + 4] = 0.5f;
                texCoordSph1[i + 5] = 0;
            }
            final ByteBuffer tbbSph1 = ByteBuffer.allocateDirect(texCoordSph1.length * 4);
            tbbSph1.order(ByteOrder.nativeOrder());
            sphereCoordBuffer1 = tbbSph1.asFloatBuffer();
            
            // The 480 floats here are 80 copies of the same triangle pattern.
            final float[] texCoordSph2 = new float[480];
            for (int i = 0; i < texCoordSph2.length; i+=6) {
                texCoordSph2[i] = 1;
                texCoordSph2[i + 1] = 1;
                texCoordSph2[i + 2] = 0;
                texCoordSph2[i + 3] = 1;
                texCoordSph2[i + 4] = 0.5f;
                texCoordSph2[i + 5] = 0;
            }
            final ByteBuffer tbbSph2 = ByteBuffer.allocateDirect(texCoordSph2.length * 4);
            tbbSph2.order(ByteOrder.nativeOrder());
            sphereCoordBuffer2 = tbbSph2.asFloatBuffer();
            
            // put advances each buffer's position to its end, so the position(0) calls that follow
            // are needed for GL to read from the start.
            triCoordBuffer.put(texCoordTri);
            quadCoordBuffer.put(texCoordQuad);
            tileCoordBuffer.put(texCoordTile);
            sphereCoordBuffer1.put(texCoordSph1);
            sphereCoordBuffer2.put(texCoordSph2);
            triCoordBuffer.position(0);
            quadCoordBuffer.position(0);
            tileCoordBuffer.position(0);
            sphereCoordBuffer1.position(0);
            sphereCoordBuffer2.position(0);
        }
    }
    
    /**
     * An empty, disabled state; applying it switches texturing off.
     */
    public TextureState()
    {
        enable = false;
        activeTex = null;
        textures = new ArrayList<Texture>();
        envMode = ENV_REPLACE;
        envColor = new float[] {1, 1, 1, 1};
        texCoordBuffer = null;
        texVBO = new VBOData();
        useVBO = DeviceConfiguration.supportsVBO;
    }
    
    /**
     * A mapping outside MAP_TO_TRIANGLE through MAP_TO_SPHERE2, MAP_TO_OTHER included, leaves
     * texCoordBuffer null, so the state applies as untextured.
     */
    public TextureState(final Texture t, final int mapping, final int em)
    {
        enable = true;
        textures = new ArrayList<Texture>();
        textures.add(t);
        activeTex = t;
        texVBO = new VBOData();
        useVBO = DeviceConfiguration.supportsVBO;
        // An unknown mode falls back to ENV_REPLACE; for example, em = 9 gives ENV_REPLACE.
        if (em != ENV_REPLACE && em != ENV_MODULATE && em != ENV_ADD && em != ENV_DECAL && em != ENV_BLEND) {
            envMode = ENV_REPLACE;
        }
        else {
            envMode = em;
        }
        envColor = new float[] {1, 1, 1, 1};
        switch(mapping) {
            case(MAP_TO_TRIANGLE) : {
                // The shared buffer is stored by reference, so if createDefaultTexCoordBuffers has
                // not run yet, this stores null.
                texCoordBuffer = triCoordBuffer;
                texVBO = triBufferVBO;
                break;
            }
            case(MAP_TO_QUAD) : {
                texCoordBuffer = quadCoordBuffer;
                texVBO = quadBufferVBO;
                break;
            }
            case(MAP_TO_TILE) : {
                texCoordBuffer = tileCoordBuffer;
                texVBO = tileBufferVBO;
                break;
            }
            case(MAP_TO_SPHERE1) : {
                texCoordBuffer = sphereCoordBuffer1;
                texVBO = sphereBufferVBO1;
                break;
            }
            case(MAP_TO_SPHERE2) : {
                texCoordBuffer = sphereCoordBuffer2;
                texVBO = sphereBufferVBO2;
                break;
            }
        }
    }
    
    /**
     * The values of tc are copied into a new buffer and read as u,v pairs; a null tc throws a
     * NullPointerException.
     */
    public TextureState(final Texture t, final float[] tc, final int em)
    {
        enable = true;
        textures = new ArrayList<Texture>();
        textures.add(t);
        activeTex = t;
        texVBO = new VBOData();
        useVBO = DeviceConfiguration.supportsVBO;
        if (em != ENV_REPLACE && em != ENV_MODULATE && em != ENV_ADD && em != ENV_DECAL && em != ENV_BLEND) {
            envMode = ENV_REPLACE;
        }
        else {
            envMode = em;
        }
        envColor = new float[] {1, 1, 1, 1};
        ByteBuffer tbb = ByteBuffer.allocateDirect(tc.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(tc);
        texCoordBuffer.position(0);
        // When VBOs are supported, the coordinates are also placed in a buffer object through
        // VBOManager.
        if (useVBO) {
            texVBO = VBOManager.createVBO(texCoordBuffer);
        }
    }
    
    /**
     * Compares only the enable flag and the active texture and coordinate buffer, by reference;
     * two states built from equal float arrays differ, because each gets its own buffer.
     */
    public final boolean equals(RenderState ts) {
        if (ts instanceof TextureState) {
            if (this == ts) {
                return true;
            }
            TextureState rs = (TextureState)ts;
            return (rs.enable == enable && rs.activeTex == activeTex && rs.texCoordBuffer == texCoordBuffer);
        }
        return false;
    }
    
    public final void applyRenderState(GL10 gl, boolean noUpdate) {
        // Under the same condition that makes applyRenderState texture, lowers the active
        // texture's priority by 1 before applying as usual.
        if (noUpdate)
            if (enable && activeTex != null && texCoordBuffer != null)
                activeTex.decreasePriority(1);
        applyRenderState(gl);
    }
    
    public final void applyRenderState(GL10 gl)
    {
        if (enable && activeTex != null && texCoordBuffer != null) {
            int id = activeTex.getId();
            // An id of -1 drops the texture and falls back to the first one left in the list. If
            // the list is then empty, the method returns without changing any GL state.
            if (id == -1) {
                removeTexture(activeTex);
                if (textures.size() > 0)
                    activeTex = textures.get(0);
                else
                    return;
                id = activeTex.getId();
            }
            // Enables the coordinate array when the cached flag is off, or when firstRun for that
            // slot is false, and then records the new state.
            if (!RSStateController.queryState(RSStateController.TEXTURE_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ARRAY_ENABLE]) {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                RSStateController.setState(RSStateController.TEXTURE_ARRAY_ENABLE, true);
            }
            // The pointer offset of 0 is read relative to the bound array buffer; both the bind
            // and the pointer call are skipped when the cached VBO_TEX_ID already matches.
            if (useVBO && texVBO.id != -1) {
                GL11 gl11 = (GL11)gl;
                if (!RSStateController.queryVariable(RSStateController.VBO_TEX_ID, texVBO.id)) {
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texVBO.id);
                    gl11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);
                    RSStateController.setVariable(RSStateController.VBO_TEX_ID, texVBO.id);
                }
            }
            else {
                // Unbinds any array buffer so that the pointer set below refers to client memory,
                // then resets both cached entries to -1.
                if (useVBO) {
                    GL11 gl11 = (GL11)gl;
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
                    RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1F);
                    RSStateController.setVariable(RSStateController.CURRENT_TEX_BUFFER, (float)(-1));
                }
                if (!RSStateController.queryVariable(RSStateController.CURRENT_TEX_BUFFER, texCoordBuffer)) {
                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                    RSStateController.setVariable(RSStateController.CURRENT_TEX_BUFFER, texCoordBuffer);
                }
            }
            if (!RSStateController.queryState(RSStateController.TEXTURE_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ENABLE]) {
                gl.glEnable(GL10.GL_TEXTURE_2D);
                RSStateController.setState(RSStateController.TEXTURE_ENABLE, true);
            }
            // alreadySet is computed once. Only the branch matching the current envMode runs, and
            // the env color is sent only with ENV_BLEND.
            boolean alreadySet = RSStateController.queryVariable(RSStateController.ENV_MODE, envMode);
            if (envMode == ENV_REPLACE && !alreadySet) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
                RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            }
            else if (envMode == ENV_MODULATE && !alreadySet) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
                RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            }
            else if (envMode == ENV_ADD && !alreadySet) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
                RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            }
            else if (envMode == ENV_DECAL && !alreadySet) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);
                RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            }
            else if (envMode == ENV_BLEND && !alreadySet) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_BLEND);
                gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, envColor, 0);
                RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            }
            // Binds the texture only when the cached TEX_ID differs from id.
            if (!RSStateController.queryVariable(RSStateController.TEX_ID, id)) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
                RSStateController.setVariable(RSStateController.TEX_ID, id);
            }
        }
        else {
            // Mirrors the enable path in reverse: it disables the coordinate array and 2D
            // texturing, then binds texture 0. Each call is made only when the cache disagrees or
            // firstRun for that slot is false.
            if (RSStateController.queryState(RSStateController.TEXTURE_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ARRAY_ENABLE]) {
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                RSStateController.setState(RSStateController.TEXTURE_ARRAY_ENABLE, false);
            }
            if (RSStateController.queryState(RSStateController.TEXTURE_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ENABLE]) {
                gl.glDisable(GL10.GL_TEXTURE_2D);
                RSStateController.setState(RSStateController.TEXTURE_ENABLE, false);
            }
            if (!RSStateController.queryVariable(RSStateController.TEX_ID, 0.0f)) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                RSStateController.setVariable(RSStateController.TEX_ID, 0.0f);
            }
        }
    }
    
    /**
     * Returns false for a duplicate. The first texture added to an empty list becomes active;
     * later additions leave the active texture unchanged.
     */
    public final boolean addTexture(Texture t)
    {
        boolean status = false;
        if (textures.contains(t)) {
            status = false;
        }
        else {
            if (textures.size() == 0)
                activeTex = t;
            status = textures.add(t);
        }
        return status;
    }
    
    /**
     * If t is the active texture, activeTex becomes null and no other texture is picked; t is
     * removed with ArrayList.remove, which compares by equals.
     */
    public final boolean removeTexture(Texture t)
    {
        boolean status = false;
        if (textures.size() > 0) {
            if (activeTex == t) {
                activeTex = null;
            }
            status = textures.remove(t);
        }
        return status;
    }
    
    /**
     * Finds entries by getName, removes only the first match, and returns false when no entry has
     * that name.
     */
    public final boolean removeTexture(int name)
    {
        Texture t;
        int i = 0;
        int start = textures.size();
        while (i < start) {
            t = textures.get(i);
            if (t.getName() == name) {
                if (activeTex == t)
                    activeTex = null;
                textures.remove(i);
                return true;
            }
            i++;
        }
        return false;
    }
    
    /**
     * Restores the constructor defaults, but keeps the same list object and the useVBO value.
     */
    public final void clearTextures()
    {
        enable = false;
        activeTex = null;
        textures.clear();
        envMode = ENV_REPLACE;
        envColor = new float[] {1, 1, 1, 1};
        texCoordBuffer = null;
        texVBO = new VBOData();
    }
    
    /**
     * Checks the active texture first, then scans the list in order, and returns null when no
     * texture has that name.
     */
    public final Texture findTexture(int name)
    {
        Texture t;
        if (!(activeTex == null) && activeTex.getName() == name)
            return activeTex;
        int i = 0;
        int start = textures.size();
        while (i < start) {
            t = textures.get(i);
            if (t.getName() == name)
                return t;
            i++;
        }
        return null;
    }
    
    /**
     * Passing contains() is not enough: the scan then matches by reference, so a texture that is
     * equal but a different object gives false.
     */
    public final boolean selectActiveTexture(Texture t)
    {
        if (textures.size() == 0 || !textures.contains(t))
            return false;
        int i = 0;
        int start = textures.size();
        while (i < start) {
            Texture tmp = textures.get(i);
            if (tmp == t) {
                activeTex = t;
                return true;
            }
            i++;
        }
        return false;
    }
    
    /**
     * The first texture in list order whose name matches becomes active.
     */
    public final boolean selectActiveTexture(int name)
    {
        if (textures.size() == 0)
            return false;
        int i = 0;
        int start = textures.size();
        while (i < start) {
            Texture t = textures.get(i);
            if (t.getName() == name) {
                activeTex = t;
                return true;
            }
            i++;
        }
        return false;
    }
    
    /**
     * This is a shallow copy: changes to the returned list do not affect this state, but the
     * Texture objects are shared.
     */
    public final ArrayList<Texture> getTextures()
    {
        return (ArrayList<Texture>)textures.clone();
    }
    
    public final FloatBuffer getTexCoordBuffer()
    {
        return texCoordBuffer;
    }
    
    /**
     * Compares by reference. Caller-supplied coordinates give MAP_TO_OTHER; if texCoordBuffer and
     * triCoordBuffer are both null, the result is MAP_TO_TRIANGLE.
     */
    public final int getDefaultMappings()
    {
        if (texCoordBuffer == triCoordBuffer)
            return MAP_TO_TRIANGLE;
        else if (texCoordBuffer == quadCoordBuffer)
            return MAP_TO_QUAD;
        else if (texCoordBuffer == tileCoordBuffer)
            return MAP_TO_TILE;
        else if (texCoordBuffer == sphereCoordBuffer1)
            return MAP_TO_SPHERE1;
        else if (texCoordBuffer == sphereCoordBuffer2)
            return MAP_TO_SPHERE2;
        else
            return MAP_TO_OTHER;
    }
    
    public final Texture getActiveTexture()
    {
        return activeTex;
    }
    
    public final boolean isEnable()
    {
        return enable;
    }
    
    public final int getEnvMode()
    {
        return envMode;
    }
    
    /**
     * Returns the internal array, not a copy.
     */
    public final float[] getEnvColor()
    {
        return envColor;
    }
    
    public final VBOData getTexVBO()
    {
        return texVBO;
    }
    
    /**
     * Values that are not ENV_* modes are ignored, so the current mode is kept.
     */
    public final void setEnvMode(int em)
    {
        if (em == ENV_REPLACE || em == ENV_MODULATE || em == ENV_ADD || em == ENV_DECAL || em == ENV_BLEND)
            envMode = em;
    }
    
    /**
     * The values are not clamped, and they reach GL only while envMode is ENV_BLEND.
     */
    public final void setEnvColor(float r, float g, float b, float a)
    {
        envColor[0] = r;
        envColor[1] = g;
        envColor[2] = b;
        envColor[3] = a;
    }
    
    public final void setTexCoords(float[] tc)
    {
        // Each call allocates a new buffer. When VBOs are off, texVBO keeps its old value, which
        // applyRenderState then ignores.
        ByteBuffer tbb = ByteBuffer.allocateDirect(tc.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(tc);
        texCoordBuffer.position(0);
        if (useVBO) {
            texVBO = VBOManager.createVBO(texCoordBuffer);
        }
    }
    
    public final void setTexCoordBuffer(FloatBuffer fb)
    {
        texCoordBuffer = fb;
        // No buffer object holds these coordinates, so none is bound for them.
        texVBO = new VBOData();
    }
    
    /**
     * The caller must make sure VBO holds the same coordinates as fb, because applyRenderState
     * draws from VBO whenever its id is not -1.
     */
    public final void setTexCoordBuffer(FloatBuffer fb, VBOData VBO)
    {
        texCoordBuffer = fb;
        texVBO = VBO;
    }
    
    /**
     * An unknown mapping leaves the coordinates and texVBO as they were.
     */
    public final void setTexCoords(int mapping)
    {
        switch(mapping) {
            case(MAP_TO_TRIANGLE) : {
                texCoordBuffer = triCoordBuffer;
                texVBO = triBufferVBO;
                break;
            }
            case(MAP_TO_QUAD) : {
                texCoordBuffer = quadCoordBuffer;
                texVBO = quadBufferVBO;
                break;
            }
            case(MAP_TO_TILE) : {
                texCoordBuffer = tileCoordBuffer;
                texVBO = tileBufferVBO;
                break;
            }
            case(MAP_TO_SPHERE1) : {
                texCoordBuffer = sphereCoordBuffer1;
                texVBO = sphereBufferVBO1;
                break;
            }
            case(MAP_TO_SPHERE2) : {
                texCoordBuffer = sphereCoordBuffer2;
                texVBO = sphereBufferVBO2;
                break;
            }
        }
    }
    
    public final void setEnable(boolean e)
    {
        enable = e;
    }
    
    /**
     * t becomes active even when e is false, and is appended to the list if it is absent. An
     * invalid em keeps the previous mode.
     */
    public final void setTexturing(boolean e, Texture t, float[] tc, int em)
    {
        enable = e;
        activeTex = t;
        if (!textures.contains(t))
            textures.add(t);
        setTexCoords(tc);
        setEnvMode(em);
    }
    
    public final void setTexturing(boolean e, Texture t, int mapping, int em)
    {
        enable = e;
        activeTex = t;
        if (!textures.contains(t))
            textures.add(t);
        setTexCoords(mapping);
        setEnvMode(em);
    }
    
    public final void setTexVBO(VBOData VBO)
    {
        texVBO = VBO;
    }
    
}
