/*
 * Turns depth testing on or off as a render state. applyRenderState enables the test with a
 * less-or-equal comparison, or disables it. The GL calls are skipped when RSStateController's
 * cached flag already matches and firstRun for that slot is true. Two states are equal exactly
 * when their flags match.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

public final class ZState extends RenderState
{
    
    private boolean enable;
    
    /**
     * Depth testing is on by default.
     */
    public ZState()
    {
        enable = true;
    }
    
    public ZState(boolean e)
    {
        enable = e;
    }
    
    public final boolean equals(RenderState zs) {
        if (zs instanceof ZState) {
            if (this == zs) {
                return true;
            }
            ZState rs = (ZState)zs;
            return (rs.enable == enable);
        }
        return false;
    }
    
    public final boolean isEnable()
    {
        return enable;
    }
    
    public final void setEnable(boolean e)
    {
        enable = e;
    }
    
    public final void applyRenderState(GL10 gl)
    {
        boolean alreadyEnabled = RSStateController.queryState(RSStateController.DEPTH_ENABLE);
        // The depth function is set only on the enabling path, together with glEnable.
        if (enable && (!alreadyEnabled || !RSStateController.firstRun[RSStateController.DEPTH_ENABLE]))
        {
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            RSStateController.setState(RSStateController.DEPTH_ENABLE, true);
        }
        else if (!enable && (alreadyEnabled || !RSStateController.firstRun[RSStateController.DEPTH_ENABLE]))
        {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            RSStateController.setState(RSStateController.DEPTH_ENABLE, false);
        }
    }
    
}
