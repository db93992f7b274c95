package com.obsator.droidengine.core;

import static alretra.eocean.paid.Play.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.import_export.XmlWriter;
import com.obsator.droidengine.utility.Point3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import alretra.eocean.paid.R;
import alretra.eocean.paid.loop.GameActivity;
import standin.Host;

/**
 * E1 to E4: engine calls that the game does not make, on the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

	/**
	 * The key inputs that reach the tasks, as "state:key".
	 */
	private final List<String> keys = Collections.synchronizedList(new ArrayList<String>());

	private final MessengerReceiver inputs = (msg, params) -> {
		for (GameInput gi : (ArrayList<GameInput>) params.getSerializable("input"))
			if (gi.getSource() == GameInput.KEYPAD) keys.add(gi.getState() + ":" + gi.getKey());
	};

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
		int[][] pad = {{R.id.button_dOk, 23}, {R.id.button_dLeft, 21}, {R.id.button_dRight, 22}, {R.id.button_dUp, 19}, {R.id.button_dDown, 20}};
		for (int[] button : pad) {
			View v = a.findViewById(button[0]);
			assertEquals(View.VISIBLE, v.getVisibility());
			touch(a, v, MotionEvent.ACTION_DOWN);
			touch(a, v, MotionEvent.ACTION_UP);
			assertTrue(keys.toString(), waitUntil(() -> keys.contains("2:" + button[1]) && keys.contains("3:" + button[1]), 1000));
			assertEquals("released", v.getTag());
		}

		keys.clear();
		a.inputTask.filterKey(new int[] {KeyEvent.KEYCODE_DPAD_UP});
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		a.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(waitUntil(() -> keys.size() == 2, 1000));
		assertEquals("the filter lets only up through", List.of("2:19", "3:19"), keys);

		a.enableVirtualDPad(false);
		assertEquals(View.GONE, a.findViewById(R.id.button_dOk).getVisibility());
	}

	@Test
	public void debugModeShowsTheSceneFigures() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		TextView stats = a.findViewById(R.id.text_statCounter);
		assertEquals(View.GONE, stats.getVisibility());
		Host.run(500);
		SceneGraph.setDebugMode(true, true);
		assertEquals(View.VISIBLE, stats.getVisibility());
		assertTrue(waitUntil(() -> stats.getText().toString().matches(
				"fps:[1-9]\\d* nodes:[1-9]\\d*/[1-9]\\d* vertices:[1-9]\\d* triangles:[1-9]\\d* RSs:[1-9]\\d* tris:\\d+ transforms:[1-9]\\d*"), 3000));
		SceneGraph.setDebugMode(false, false);
		assertEquals(View.GONE, stats.getVisibility());
	}

	@Test
	public void sceneIsWrittenAsXml() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		Host.run(500);
		File f = new File(a.getFilesDir(), "scene.xml");
		boolean[] written = {false};
		a.glSurface.queueEvent(() -> {
			XmlWriter w = new XmlWriter(a);
			w.setOutput(f);
			w.writeXmlFile();
			written[0] = true;
		});
		assertTrue(waitUntil(() -> written[0], 2000));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		assertEquals("root", xml.getDocumentElement().getTagName());
		assertTrue(xml.getElementsByTagName("node").getLength() > 0);
		assertTrue(xml.getElementsByTagName("geom").getLength() > 0);
		assertEquals(1, xml.getElementsByTagName("camera").getLength());
		assertEquals("20.0", ((org.w3c.dom.Element) xml.getElementsByTagName("camera").item(0)).getAttribute("zPosition"));
	}

	@Test
	public void cameraMovesThroughItsPointsAndSticksToANode() throws Exception {
		Host.start();
		Host.run(300);
		Camera.setCamera(Camera.AUTO_MODE, Camera.TO_POINT_SPACE_UPDATE);
		Camera.setPointsToReach(new Point3D[] {new Point3D(4, 0, 20), new Point3D(4, 4, 20)}, 0.5f);
		Camera.play();
		assertTrue("first point", waitUntil(() -> Camera.getPosition()[0] == 4 && Camera.getPosition()[1] < 2, 3000));
		assertTrue("second point", waitUntil(() -> Camera.getPosition()[1] == 4, 3000));

		Node n = new Node("followed");
		Camera.setCamera(Camera.STICK_MODE, Camera.FOLLOW_UPDATE);
		Camera.stickTo(n);
		n.setPosition(1, -2, 0);
		assertTrue(waitUntil(() -> Camera.getPosition()[0] == 5 && Camera.getPosition()[1] == 2, 1000));
	}
}
