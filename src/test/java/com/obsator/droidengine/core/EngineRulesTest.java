package com.obsator.droidengine.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.CollisionEntry;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.ParabolicInterval;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;
import com.obsator.droidengine.utility.Vector3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import alretra.eocean.paid.Play;
import alretra.eocean.paid.loop.GameActivity;
import standin.Host;
import standin.StubGL;

/**
 * The rules under the jobs: the tracked matrices that picking and culling read, and the intervals
 * that SceneTask plays.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	/**
	 * Rebuilt before each test; frames steps it, and the interval tests rely on its execute calls
	 * to advance their intervals.
	 */
	private SceneTask scene;

	/**
	 * Runs r on a thread that Messenger takes for the GL thread, as the engine's calls run.
	 */
	private static void onGL(Runnable r) throws InterruptedException {
		// Joining makes each call synchronous, so the test's next line sees all of its effects and
		// two calls never overlap.
		Thread t = new Thread(r, "GLThread test");
		t.start();
		t.join();
	}

	private void frames(long ms) throws InterruptedException {
		// Wall-clock driven: with a 5 ms sleep plus thread start-up per step, frames(150) gives
		// only a few dozen executes, which is why the interval assertions use ranges rather than
		// exact values mid-way.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			onGL(() -> ((Task) scene).execute());
			Thread.sleep(5);
		}
	}

	private static float alpha(Node n) {
		// Assumes render state 0 is the ColorState that setColor fills; index 3 of its RGBA array
		// is alpha.
		return ((ColorState) n.getRenderState(0)).getColor()[3];
	}

	@Before
	public void engine() {
		// Reinitialised per test so that registrations and timers from an earlier test cannot leak
		// in.
		Messenger.init();
		TimerManager.init();
		scene = new SceneTask(0, "SceneTask");
		scene.setFrameRate(60);
	}

	@Test
	public void matricesAndTheirStacksAreTrackedPerMode() {
		MatrixTrackingGL gl = new MatrixTrackingGL(new StubGL());
		MatrixGrabber mg = new MatrixGrabber();
		float[] expected = new float[16], s = new float[16];
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(1, 2, 3);
		gl.glPushMatrix();
		gl.glRotatef(90, 0, 0, 1);
		// glScalex takes 16.16 fixed point, so 2 << 16 = 131072 stands for 2.0 and must match
		// scaleM by 2.
		gl.glScalex(2 << 16, 2 << 16, 2 << 16);
		Matrix.setIdentityM(expected, 0);
		Matrix.translateM(expected, 0, 1, 2, 3);
		Matrix.rotateM(expected, 0, 90, 0, 0, 1);
		Matrix.scaleM(expected, 0, 2, 2, 2);
		mg.getCurrentModelView(gl);
		// The tolerance absorbs float sin/cos error in the 90 degree rotation; after the pop only
		// the translation remains, so that comparison must be exact.
		assertArrayEquals(expected, mg.mModelView, 1e-5f);
		gl.glPopMatrix();
		Matrix.setIdentityM(expected, 0);
		Matrix.translateM(expected, 0, 1, 2, 3);
		mg.getCurrentModelView(gl);
		assertArrayEquals(expected, mg.mModelView, 0f);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-1, 1, -1.5f, 1.5f, 1, 100);
		Matrix.frustumM(s, 0, -1, 1, -1.5f, 1.5f, 1, 100);
		mg.getCurrentProjection(gl);
		assertArrayEquals(s, mg.mProjection, 0f);
		mg.getCurrentModelView(gl);
		// Switching to GL_PROJECTION and loading a frustum must leave the modelview from before
		// the switch as it was.
		assertArrayEquals("the modelview stays apart", expected, mg.mModelView, 0f);
	}

	@Test
	public void receiversMayLeaveWhileTheirMessageIsDelivered() throws Exception {
		List<String> got = new ArrayList<String>();
		MessengerReceiver leaving = new MessengerReceiver() {
			@Override
			public void receive(String msg, android.os.Bundle params) {
				got.add("leaving");
				// msg is the message being delivered, "m" here, so the receiver's registration
				// under "solo" survives.
				Messenger.unregister(msg, this);
			}
		};
		Messenger.register("m", leaving);
		Messenger.register("m", (msg, params) -> got.add("staying"));
		Messenger.register("solo", leaving);
		Messenger.register("after", (msg, params) -> got.add("after"));
		onGL(() -> {
			Messenger.send("m", null);
			Messenger.send("m", null);
			Messenger.send("solo", null);
			Messenger.send("after", null);
		});
		// Trace: the first "m" reaches leaving and then staying, even though leaving removed
		// itself mid-delivery; the second "m" reaches only staying; "solo" still reaches leaving;
		// "after" shows that later sends are unaffected.
		assertEquals(List.of("leaving", "staying", "staying", "leaving", "after"), got);
	}

	@Test
	public void rotationAnglesAndTheQuaternionAgree() {
		Quaternion q = new Quaternion(true, 0, 0, 350);
		// 350 + 20 = 370, which must read back as 10 and give the same matrix as a fresh 10 degree
		// rotation.
		q.addZRotation(20);
		assertArrayEquals("past 360 it wraps", new float[] {0, 0, 10}, q.getRotation(), 1e-4f);
		assertArrayEquals(new Quaternion(true, 0, 0, 10).getMatrixCMO(), q.getMatrixCMO(), 1e-4f);
		// Setting one axis keeps the others.
		q = new Quaternion(true, 10, 20, 30);
		q.setXRotation(40);
		assertArrayEquals(new Quaternion(true, 40, 20, 30).getQuaternion(), q.getQuaternion(), 1e-4f);
		q.setYRotation(50);
		assertArrayEquals(new Quaternion(true, 40, 50, 30).getQuaternion(), q.getQuaternion(), 1e-4f);
		q.setZRotation(60);
		assertArrayEquals(new Quaternion(true, 40, 50, 60).getQuaternion(), q.getQuaternion(), 1e-4f);
	}

	@Test
	public void anIntervalPlaysToItsEndStopsAndFreezesWithItsNode() throws Exception {
		Node n = new Node("n");
		n.setColor(1, 0, 0, 1);
		AlphaInterval fadeIn = new AlphaInterval("in", AlphaInterval.FADE_IN, 300);
		// 3 is the state the message calls stopped; after removal, play must leave it at 0
		// instead.
		assertEquals("stopped until played", 3, fadeIn.getState());
		onGL(() -> n.setInterval(fadeIn));
		fadeIn.play();
		frames(150);
		assertTrue(alpha(n) > 0 && alpha(n) < 1);
		// Hidden for 300 ms, the whole length of the fade, so an alpha that kept moving would have
		// finished before show.
		n.hide();
		float frozen = alpha(n);
		frames(300);
		assertEquals("frozen while hidden", frozen, alpha(n), 0f);
		n.show();
		// About 150 ms of the fade remain after show, so 250 ms is enough for it to end exactly on
		// opaque.
		frames(250);
		assertEquals(3, fadeIn.getState());
		assertArrayEquals("lands on opaque, keeping its colour", new float[] {1, 0, 0, 1},
				((ColorState) n.getRenderState(0)).getColor(), 0f);

		fadeIn.loop();
		fadeIn.setLoopMax(2);
		// Two passes of 300 ms, in and then out, fit within 700 ms, so the loop stops with alpha
		// at 0.
		frames(700);
		assertEquals("in and out again, then stopped", 3, fadeIn.getState());
		assertEquals(0.0f, alpha(n), 0f);

		onGL(() -> n.removeInterval(fadeIn, false));
		fadeIn.play();
		frames(400);
		assertEquals("removed, it is no longer played", 0, fadeIn.getState());
	}

	@Test
	public void balloonSwellsAndComesBackParabolaPassesItsMiddle() throws Exception {
		Node n = new Node("n");
		n.setColor(1, 1, 1, 1);
		n.setScale(true, 2, 2, 2);
		BaloonInterval balloon = new BaloonInterval("b", 1.5f, 1, true, false, true, 400);
		// Ends at (4,0,0) by way of (2,3,0) over 400 ms; the half-way check expects x between 1.2
		// and 2.8 and y above 2.
		ParabolicInterval parabola = new ParabolicInterval("p", new float[] {4, 0, 0}, new float[] {2, 3, 0}, 400, false);
		onGL(() -> {
			n.setInterval(balloon);
			n.setInterval(parabola);
		});
		balloon.play();
		parabola.play();
		frames(200);
		// At 200 of 400 ms, x must be above 2.5, clear of its base of 2, while y stays exactly 2.
		assertTrue("swells on x only", n.getSelfScale()[0] > 2.5f && n.getSelfScale()[1] == 2);
		assertTrue("blinks", alpha(n) < 0.5f);
		assertTrue("half way, high up", n.getPosition()[0] > 1.2f && n.getPosition()[0] < 2.8f && n.getPosition()[1] > 2);
		frames(300);
		// 500 ms is past the 400 ms end, so both intervals must land exactly on their end values,
		// with tolerance 0.
		assertArrayEquals(new float[] {2, 2, 2}, n.getSelfScale(), 0f);
		assertEquals(1, alpha(n), 0f);
		assertArrayEquals(new float[] {4, 0, 0}, n.getPosition(), 0f);

		onGL(n::deleteNode);
		assertNull("deleting the node cleans its intervals", balloon.getNode());
	}

	@Test
	public void collidersHitBoundsUntilRemovedAndCullingFollowsTheCamera() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		List<String> hits = Collections.synchronizedList(new ArrayList<String>());
		// Results arrive from the GL thread, which is why hits is a synchronized list.
		Messenger.register("Collision-Results", (msg, params) -> {
			for (CollisionEntry ce : (ArrayList<CollisionEntry>) params.getSerializable("collision"))
				hits.add(ce.getFrom().getName() + ">" + ce.getInto().getName() + ":" + ce.getBoundsInto().size());
		});
		Node collider = new Node("collider"), near = new Node("near"), far = new Node("far");
		Node segment = new Node("segment"), triangle = new Node("triangle");
		Node ray = new Node("ray"), ahead = new Node("ahead"), behind = new Node("behind");
		BSphere bound = new BSphere(0, "c", 1);
		Play.onGL(a, () -> {
			// Centres 1.5 apart with radii 1 and 1 overlap, because 1.5 < 1 + 1; far, 100 away,
			// cannot touch.
			near.setPosition(1.5f, 0, 0);
			near.setBound(new BSphere(1, "n", 1));
			far.setPosition(0, 100, 0);
			far.setBound(new BSphere(1, "f", 1));
			// Only the segment's far end and the triangle's corners come near the collider.
			segment.setPosition(6, 0, 0);
			// From x = 6, the segment's vector of -5.5 reaches x = 0.5, inside the collider's
			// radius of 1.
			segment.setBound(new BSegment(1, "s", new float[] {-5.5f, 0, 0}));
			triangle.setPosition(0, 6, 0);
			// With the node at y = 6, the corners sit at y = 0.5, 0.5 and -2, so the triangle
			// spans the origin.
			triangle.setBound(new BTriangle(1, "t", new float[] {-0.5f, -5.5f, 0}, new float[] {0.5f, -5.5f, 0}, new float[] {0, -8, 0}));
			collider.setBound(bound);
			// A ray along x, turned to y by its node, with a sphere ahead and a triangle behind it.
			ray.setPosition(-6, 0, 0);
			// A 90 degree turn about z points the ray's x direction along +y, towards ahead at y =
			// 3.
			ray.setRotation(true, 0, 0, 90);
			ray.setBound(new BRay(0, "r", new Vector3D(1, 0, 0)));
			ahead.setPosition(-6, 3, 0);
			ahead.setBound(new BSphere(1, "a", 0.5f));
			behind.setPosition(-6, 1, 0);
			// The corners lie in the plane y = -2 and enclose (-6,-2,0), which is on the ray's
			// line but behind its start at y = 0.
			behind.setBound(new BTriangle(1, "b", new float[] {-1, -3, -1}, new float[] {1, -3, -1}, new float[] {0, -3, 1}));
			for (Node n : new Node[] {collider, near, far, segment, triangle, ray, ahead, behind}) SceneGraph.root.addChild(n);
		});
		// The trailing number is the count of bounds hit on the target node; each node here
		// carries one.
		assertTrue(Play.waitUntil(() -> hits.containsAll(List.of("collider>near:1", "collider>segment:1", "collider>triangle:1")), 2000));
		assertTrue(hits.stream().noneMatch(h -> h.startsWith("collider>far")));
		hits.clear();
		Host.run(300);
		assertTrue("frame after frame", hits.contains("ray>ahead:1") && !hits.contains("ray>behind:1"));
		assertTrue(near.isInView());
		assertTrue("out of the camera's frustum", !far.isInView());

		Play.onGL(a, () -> collider.removeBound(bound));
		// This run lets results already under way arrive before the list is cleared, so the check
		// that follows sees only frames without the bound.
		Host.run(200);
		hits.clear();
		Host.run(300);
		assertTrue("no collider, no hits", hits.stream().noneMatch(h -> h.startsWith("collider>")));
	}
}
