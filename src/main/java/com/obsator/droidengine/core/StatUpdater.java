/*
 * A Runnable meant to run on the UI thread that updates the Activity's text_statCounter TextView.
 * The mode, fixed at construction, decides whether run shows the view, hides it, or rewrites it
 * with the values from the latest setStats call.
 */
package com.obsator.droidengine.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obsator.droidengine.R;

public final class StatUpdater implements Runnable {
	
	public static final int SHOW = 0;
	public static final int HIDE = 1;
	public static final int UPDATE = 2;
	
	private int fps, nodes, verts, tris, rss, trisPerSecond, visibleNodes, transformations;
	private Context mC;
	private int mode;
	private TextView mStatCounter;
	
	public StatUpdater(Context context, int mode) {
		
		this.mC = context;
		this.mode = mode;
		
		// The view is looked up once here, so the Activity's layout must already be set when this
		// object is constructed.
		mStatCounter = (TextView) ((Activity) mC).findViewById(R.id.text_statCounter);
	}
	
	/**
	 * This only stores the values; nothing on screen changes until run executes.
	 */
	public final void setStats(int fps, int nodes, int verts, int tris, int rss, int trisPerSecond, int visibleNodes, int transfCnt) {
		
		this.fps = fps;
		this.nodes = nodes;
		this.verts = verts;
		this.tris = tris;
		this.rss = rss;
		this.trisPerSecond = trisPerSecond;
		this.visibleNodes = visibleNodes;
		this.transformations = transfCnt;
	}
	
	public final void run() {
		switch (mode) {
			case SHOW:
				
				mStatCounter.setText("initializing...");
				mStatCounter.setVisibility(View.VISIBLE);
				break;
			case HIDE:
				
				// Hiding also resets the text, so a later SHOW displays the placeholder.
				mStatCounter.setText("initializing...");
				mStatCounter.setVisibility(View.GONE);
				break;
			case UPDATE:

				// Nodes are shown as visible/total, for example "nodes:12/40".
				mStatCounter.setText("fps:" + fps + " nodes:" + visibleNodes + "/" + nodes + " vertices:" + verts + " triangles:" + tris + " RSs:" + rss + " tris:" + trisPerSecond + " transforms:" + transformations);
				break;
		}
	}
}
