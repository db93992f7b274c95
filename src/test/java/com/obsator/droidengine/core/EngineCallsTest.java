/*
 * Calls engine features the game itself leaves unused, on a running game: the virtual D-pad and
 * key filter, debug mode with its counters and bound drawing, XML export of the scene, and the
 * camera's point and stick modes. Key inputs are read by registering a receiver for "Game-Inputs"
 * with the Messenger. The bound check swaps the GL device for a recording stub for a single frame,
 * on the GL thread, and restores it in the same call.
 */
package com.obsator.droidengine.core;

import static alretra.eocean.paid.Play.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.import_export.XmlWriter;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.Point3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;

import alretra.eocean.paid.Play;
import alretra.eocean.paid.R;
import alretra.eocean.paid.loop.GameActivity;
import standin.Host;
import standin.StubGL;

/**
 * E1 to E4: engine calls that the game does not make, on the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

	/**
	 * The key inputs that reach the tasks, as "state:key".
	 */
	private final List<String> keys = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Each "Game-Inputs" message carries its list of GameInput under "input"; only keypad inputs
	 * are kept, touch inputs being dropped.
	 */
	private final MessengerReceiver inputs = (msg, params) -> {
		for (GameInput gi : (ArrayList<GameInput>) params.getSerializable("input"))
			if (gi.getSource() == GameInput.KEYPAD) keys.add(gi.getState() + ":" + gi.getKey());
	};

	/**
	 * Touches the middle of the view, taken from its position on the screen and its size.
	 */
	private static void touch(GameActivity a, View v, int action) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0));
	}

	@Test
	public void virtualPadAndKeysGiveKeyInputs() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		Messenger.register("Game-Inputs", inputs);
		a.enableVirtualDPad(true);
		Host.run(200);
		// Each button is paired with Android's key code: 23 centre, 21 left, 22 right, 19 up, 20
		// down.
		int[][] pad = {{R.id.button_dOk, 23}, {R.id.button_dLeft, 21}, {R.id.button_dRight, 22}, {R.id.button_dUp, 19}, {R.id.button_dDown, 20}};
		for (int[] button : pad) {
			View v = a.findViewById(button[0]);
			assertEquals(View.VISIBLE, v.getVisibility());
			touch(a, v, MotionEvent.ACTION_DOWN);
			touch(a, v, MotionEvent.ACTION_UP);
			// Down and up on a button must give the key once in state 2 and once in state 3.
			assertTrue(keys.toString(), waitUntil(() -> keys.contains("2:" + button[1]) && keys.contains("3:" + button[1]), 1000));
			// The button's tag reads "released" after the touch lifts.
			assertEquals("released", v.getTag());
		}

		keys.clear();
		// With a filter holding only DPAD_UP, the left press is dropped.
		a.inputTask.filterKey(new int[] {KeyEvent.KEYCODE_DPAD_UP});
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		a.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(waitUntil(() -> keys.size() == 2, 1000));
		// The list comparison is ordered: state 2 must come before state 3.
		assertEquals("the filter lets only up through", List.of("2:19", "3:19"), keys);

		a.enableVirtualDPad(false);
		assertEquals(View.GONE, a.findViewById(R.id.button_dOk).getVisibility());
	}

	/**
	 * Whether one of the draws shows the bound's geometry where and as large as it is tested: a
	 * sphere's vertices at its ray from its centre, a quad's corners at its half-extents.
	 */
	private static boolean drawnAsTested(BoundingVolume bv, float[] view, List<Object[]> draws) {
		// Inverting the camera's view matrix and multiplying it by each draw's modelview takes the
		// draw's vertices to world space. A draw passes only if it uses the bound's own vertex
		// buffer and every vertex sits within 0.001 of the tested shape: for a sphere at distance
		// ray from finalPosition, for a quad at ±xExtent and ±yExtent and on its plane. For
		// example, the quad at (2, 1, 0) with extents 1.5 and 0.5 must have its corners at x 0.5
		// or 3.5 and y 0.5 or 1.5.
		FloatBuffer vertices = bv.getBoundGeom().getVertexData();
		float[] toWorld = new float[16], m = new float[16], p = new float[4], c = bv.finalPosition;
		Matrix.invertM(toWorld, 0, view, 0);
		next: for (Object[] draw : draws) {
			if (draw[0] != vertices) continue;
			Matrix.multiplyMM(m, 0, toWorld, 0, (float[]) draw[1], 0);
			for (int i = 0; i < bv.getBoundGeom().getVertexCount() * 3; i += 3) {
				Matrix.multiplyMV(p, 0, m, 0, new float[] {vertices.get(i), vertices.get(i + 1), vertices.get(i + 2), 1}, 0);
				float dx = p[0] - c[0], dy = p[1] - c[1], dz = p[2] - c[2];
				float[] off = bv instanceof BQuad ? new float[] {Math.abs(dx) - ((BQuad) bv).xExtent, Math.abs(dy) - ((BQuad) bv).yExtent, dz}
						: new float[] {(float) Math.sqrt(dx * dx + dy * dy + dz * dz) - ((BSphere) bv).ray};
				// The first vertex off the shape moves on to the next draw rather than failing.
				for (float o : off) if (Math.abs(o) > 1e-3f) continue next;
			}
			return true;
		}
		return false;
	}

	@Test
	public void debugModeShowsTheSceneFiguresAndEachBoundWhereItIsTested() throws Exception {
		GameActivity a = Play.playing();
		TextView stats = a.findViewById(R.id.text_statCounter);
		assertEquals(View.GONE, stats.getVisibility());
		SceneGraph.setDebugMode(true, true);
		assertEquals(View.VISIBLE, stats.getVisibility());
		// Every counter has to be a positive number except tris, which may be 0.
		assertTrue(waitUntil(() -> stats.getText().toString().matches(
				"fps:[1-9]\\d* nodes:[1-9]\\d*/[1-9]\\d* vertices:[1-9]\\d* triangles:[1-9]\\d* RSs:[1-9]\\d* tris:\\d+ transforms:[1-9]\\d*"), 3000));

		// The player moves by its self position; the quad is sized by its half-extents.
		Node quad = new Node("quad"), player = SceneGraph.findNode("playerNode");
		// The quad is added on the GL thread so that it joins the scene between frames.
		Play.onGL(a, () -> {
			quad.setPosition(2, 1, 0);
			quad.setBound(new BQuad(1, "q", 1.5f, 0.5f));
			SceneGraph.root.addChild(quad);
		});
		assertTrue("not a ghost", waitUntil(() -> !player.getBounds().isEmpty(), 3000));
		// A frame's draw, taking down the modelview and the vertices of each draw call.
		MatrixTrackingGL gl = ReflectionHelpers.getStaticField(SceneGraph.class, "mGL");
		List<Object[]> draws = new ArrayList<Object[]>();
		List<BoundingVolume> bounds = new ArrayList<BoundingVolume>();
		float[] view = new float[16], texture = new float[16], textureAfter = new float[16];
		Play.onGL(a, () -> {
			GL10 device = ReflectionHelpers.getField(gl, "mgl");
			ReflectionHelpers.setField(gl, "mgl", new StubGL() {
				private Buffer vertices;

				@Override
				public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
					vertices = pointer;
				}

				@Override
				public void glDrawElements(int mode, int count, int type, Buffer indices) {
					float[] m = new float[16];
					gl.getMatrix(m, GL10.GL_MODELVIEW);
					draws.add(new Object[] {vertices, m});
				}
			});
			RSStateController.setVariable(33, -1.0f);
			bounds.addAll(player.getBounds());
			bounds.addAll(quad.getBounds());
			// The modelview before drawing is the camera's view, which drawnAsTested inverts.
			gl.getMatrix(view, GL10.GL_MODELVIEW);
			gl.getMatrix(texture, GL10.GL_TEXTURE);
			SceneGraph.draw();
			gl.getMatrix(textureAfter, GL10.GL_TEXTURE);
			ReflectionHelpers.setField(gl, "mgl", device);
		});
		// The texture matrix after the draw must equal the one before, so no node's texture
		// movement carries over to the next.
		assertArrayEquals("a node's texture movement is its own", texture, textureAfter, 0f);
		// One bound each from the player and the quad.
		assertEquals(2, bounds.size());
		for (BoundingVolume bv : bounds) assertTrue(bv.getName(), drawnAsTested(bv, view, draws));

		SceneGraph.setDebugMode(false, false);
		assertEquals(View.GONE, stats.getVisibility());
	}

	@Test
	public void sceneInPlayIsWrittenAsXml() throws Exception {
		GameActivity a = Play.playing();
		// Written on the GL thread, so that the scene does not change while being written, then
		// parsed as DOM.
		File f = new File(a.getFilesDir(), "scene.xml");
		Play.onGL(a, () -> {
			XmlWriter w = new XmlWriter(a);
			w.setOutput(f);
			w.writeXmlFile();
		});
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		assertEquals("root", xml.getDocumentElement().getTagName());
		NodeList nodes = xml.getElementsByTagName("node");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) names.add(((org.w3c.dom.Element) nodes.item(i)).getAttribute("name"));
		assertTrue(names.toString(), names.containsAll(List.of("playerNode", "elementsNode", "shootsNode", "dynamicBg")));
		assertTrue(xml.getElementsByTagName("geom").getLength() > 0);
		assertTrue(xml.getElementsByTagName("bSphere").getLength() > 0);
		// The scene has exactly one camera.
		assertEquals(1, xml.getElementsByTagName("camera").getLength());
	}

	@Test
	public void cameraMovesThroughItsPointsAndSticksToANode() throws Exception {
		Host.start();
		Host.run(300);
		Camera.setCamera(Camera.AUTO_MODE, Camera.TO_POINT_SPACE_UPDATE);
		// The camera moves first to (4, 0, 20), then up to (4, 4, 20).
		Camera.setPointsToReach(new Point3D[] {new Point3D(4, 0, 20), new Point3D(4, 4, 20)}, 0.5f);
		Camera.play();
		// At the first point, x is exactly 4 while y is still below 2.
		assertTrue("first point", waitUntil(() -> Camera.getPosition()[0] == 4 && Camera.getPosition()[1] < 2, 3000));
		assertTrue("second point", waitUntil(() -> Camera.getPosition()[1] == 4, 3000));

		Node n = new Node("followed");
		Camera.setCamera(Camera.STICK_MODE, Camera.FOLLOW_UPDATE);
		Camera.stickTo(n);
		n.setPosition(1, -2, 0);
		// With the camera left at (4, 4) and the node moved to (1, -2), the camera is expected at
		// (5, 2): the node's position plus (4, 4).
		assertTrue(waitUntil(() -> Camera.getPosition()[0] == 5 && Camera.getPosition()[1] == 2, 1000));
	}
}
