/*
 * Starts the activity as the launcher would and follows it through the logo fade to the menu,
 * checking each stage by the elapsed time that Host.run lets pass. Timeline checked: after 200 ms
 * the logo fades in, at 1.7 s it is fully opaque, at 4.9 s it fades out, at 6.4 s it is gone and
 * the menu node exists, at 7.9 s the title shows but Start is not clickable, and at 11.4 s all
 * three menu buttons are clickable.
 */
package alretra.eocean.paid.loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.ColorState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import alretra.eocean.paid.R;
import standin.Host;

/**
 * G1 start, G2 logo screen, G3 menu: the game as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	private static float alpha(Node n) {
		// The alpha is the fourth component of the node's first render state, a colour state.
		return ((ColorState) n.getRenderState(0)).getColor()[3];
	}

	@Test
	public void logoFadesInAndOutThenMenuButtonsBecomeClickable() throws Exception {
		GameActivity a = (GameActivity) Host.start().get();
		// The engine logs a line ending "init ok" under tag "d" during start.
		assertTrue(ShadowLog.getLogsForTag("d").stream().anyMatch(l -> l.msg.endsWith("init ok")));

		Host.run(200);
		Node logo = SceneGraph.findNode("ffg-node");
		assertNotNull("the logo state runs once the renderer draws", logo);
		assertTrue("fading in", alpha(logo) > 0.0f && alpha(logo) < 1.0f);
		Host.run(1500);
		// After 1.7 seconds the fade in is complete, and alpha must be exactly 1.
		assertEquals(1.0f, alpha(logo), 0.0f);
		Host.run(3200);
		assertTrue("fading out", alpha(logo) > 0.0f && alpha(logo) < 1.0f);
		// The menu node is not built while the logo is still fading out.
		assertNull(SceneGraph.findNode("menu-node"));

		Host.run(1500);
		assertNull(SceneGraph.findNode("ffg-node"));
		assertNotNull(SceneGraph.findNode("menu-node"));
		Host.run(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_title).getVisibility());
		// The title appears before the buttons take clicks.
		assertFalse(a.findViewById(R.id.button_start).isClickable());

		Host.run(3500);
		for (int id : new int[] {R.id.button_start, R.id.button_highscores, R.id.button_moreGames}) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
			assertTrue(a.findViewById(id).isClickable());
		}
	}
}
