package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

public final class ZState extends RenderState
{
    
    private boolean enable;
    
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
        // state slot 5: depth test
        boolean alreadyEnabled = RSStateController.queryState(5);
        if (enable && (!alreadyEnabled || !RSStateController.firstRun[5]))
        {
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            RSStateController.setState(5, true);
        }
        else if (!enable && (alreadyEnabled || !RSStateController.firstRun[5]))
        {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            RSStateController.setState(5, false);
        }
    }
    
}
