package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * A ParabolicInterval moves a Node along the parabola that goes from its position through a
 * middle point, reached half way, to an end point.
 */
public class ParabolicInterval extends Interval {

	private static final long serialVersionUID = 1L;

	private Point3D startPoint = new Point3D(0f, 0f, 0f);
	private Point3D middlePoint;
	private Point3D endPoint;

	/**
	 * @param name the name of the interval
	 * @param nodeEndPos the end point
	 * @param nodeMiddlePos the point reached half way
	 * @param duration the length of one pass in ms
	 * @param autoFlip whether a looping sprite turns round at each end
	 */
	public ParabolicInterval(String name, float[] nodeEndPos, float[] nodeMiddlePos, int duration, boolean autoFlip) {
		super(name, duration);
		endPoint = new Point3D(nodeEndPos[0], nodeEndPos[1], nodeEndPos[2]);
		middlePoint = new Point3D(nodeMiddlePos[0], nodeMiddlePos[1], nodeMiddlePos[2]);
		this.autoFlip = autoFlip;
	}

	public void updateInterval() {
		if (freeze == false && (state == PLAY || state == LOOP)) {
			if (timer.updateTimer() == false) {
				float t = timer.getCurrentTime() / timer.getTimeToLive();
				// The quadratic through the three points at t = 0, 0.5 and 1.
				float a = 2 * t * t - 3 * t + 1, b = 4 * t - 4 * t * t, c = 2 * t * t - t;
				float[] p0 = startPoint.getPosition(), p1 = middlePoint.getPosition(), p2 = endPoint.getPosition();
				node.setPosition(a * p0[0] + b * p1[0] + c * p2[0],
						a * p0[1] + b * p1[1] + c * p2[1],
						a * p0[2] + b * p1[2] + c * p2[2]);
			} else {
				node.setPosition(endPoint.getX(), endPoint.getY(), endPoint.getZ());
				if (state == PLAY) {
					this.stop();
				} else {
					Geom g = node.getGeom();
					if (autoFlip && g instanceof Sprite) {
						int cor = ((Sprite) g).getCurrentOrientation();
						if (cor == 12) ((Sprite) g).flip(node, 11);
						else if (cor == 11) ((Sprite) g).flip(node, 12);
						else if (cor == 13) ((Sprite) g).flip(node, 14);
						else if (cor == 14) ((Sprite) g).flip(node, 13);
					}
					// The next pass runs back along the same parabola.
					Point3D tmpPoint = startPoint;
					startPoint = endPoint;
					endPoint = tmpPoint;
					loopCount++;
					if (loopCount >= loopMax && loopMax > 0) this.stop();
				}
			}
		}
	}

	public void setNode(Node node) {
		// The start is read from a node given for the first time, as it stands now.
		if (this.node == node) return;
		super.setNode(node);
		float[] p = this.node.getPosition();
		startPoint.setPosition(p[0], p[1], p[2]);
	}

	/**
	 * Stops any run and starts the next one from the node's present position.
	 */
	public void setIntervalStartMiddleEndPos(float[] nodeMiddlePos, float[] nodeEndPos) {
		this.stop();
		float[] p = node.getPosition();
		startPoint.setPosition(p[0], p[1], p[2]);
		middlePoint.setPosition(nodeMiddlePos[0], nodeMiddlePos[1], nodeMiddlePos[2]);
		endPoint.setPosition(nodeEndPos[0], nodeEndPos[1], nodeEndPos[2]);
	}

	/**
	 * Rewinds the interval, keeping its path: the node goes back to the start.
	 */
	public void reset() {
		this.stop();
		node.setPosition(startPoint.getX(), startPoint.getY(), startPoint.getZ());
	}

	public void cleanup() {
		super.cleanup();
		startPoint = null;
		middlePoint = null;
		endPoint = null;
	}
}
