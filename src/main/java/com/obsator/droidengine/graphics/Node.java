package com.obsator.droidengine.graphics;

import android.opengl.Matrix;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the scene graph. It holds a geometry, the eleven render state slots (0 color,
 * 1 face culling, 2 background color, 3 polygon mode, 4 shading, 5 depth test, 6 texture, 7 fog,
 * 8 antialiasing, 9 hints, 10 transparency), its bounds, tags, intervals and children.
 * <p>
 * Its global transformations (position, rotation, scale) move the node and its children; its self
 * transformations move only its own geometry and bounds. Bounds of type 0 become colliders of
 * CollisionTask and intervals are played by SceneTask, both through Messenger requests.
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected Node parent;
	protected ArrayList<Node> children = new ArrayList<Node>();
	protected Geom geom;
	protected RenderState[] renderStates = new RenderState[11];
	/* Global transformations, issued in this order: translation, rotation, scale. */
	protected Translation translation = new Translation(false, 0, 0, 0);
	protected Quaternion rotation = new Quaternion(false, 0, 0, 0);
	protected Scale scale = new Scale(false, 1, 1, 1);
	/* Self transformations as Geom.drawGeom takes them: index 0 acts first on each vertex. */
	protected Transformation[] selfTransformations = new Transformation[] {
			new Scale(true, 1, 1, 1), new Quaternion(true, 0, 0, 0), new Translation(true, 0, 0, 0)};
	/* Texture matrix transformations, null until the texture is moved. */
	protected Transformation[] textureTransformations;
	protected ArrayList<BoundingVolume> bounds = new ArrayList<BoundingVolume>();
	/* Encloses where the node's geometry stands, its bounds and its children's node bounds, in world space. */
	protected BSphere nodeBound = new BSphere(BoundingVolume.COLLIDABLE, "nodeBound", 0.0f);
	protected HashMap<String, Object> tags = new HashMap<String, Object>();
	protected ArrayList<Interval> intervals = new ArrayList<Interval>();
	protected boolean gravity;
	protected int gravityMode;
	protected float gravityValue;
	protected float gravityThreshold;
	protected boolean visible = true;
	protected boolean deleted;
	protected boolean inView = true;
	protected float[] globalScale = new float[] {1, 1, 1};

	private float[] modelView = new float[16];
	private float[] scaleFactors = new float[3];
	private float[] worldPosition = new float[4];
	/* Least and greatest x, y, z of the subtree, while nodeBound is worked out. */
	private float[] box = new float[6];
	private static final float[] ORIGIN = new float[] {0, 0, 0, 1};

	public Node(String name) {
		this.name = name;
	}

	public Node(String name, Geom g) {
		this(name);
		setGeom(g);
	}

	/* Hierarchy */

	public final void addChild(Node n) {
		if (n.parent != null) n.detachNode();
		n.parent = this;
		n.deleted = false;
		children.add(n);
	}

	public final void detachNode() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * Deletes the node and its subtree: their intervals, colliders and gravity leave SceneTask and
	 * CollisionTask at once. The node leaves its parent's children on the parent's next pass, so a
	 * loop over those children may delete them as it goes.
	 */
	public final void deleteNode() {
		ArrayList<Node> childrenCopy = new ArrayList<Node>(children);
		for (int i = 0; i < childrenCopy.size(); i++) childrenCopy.get(i).deleteNode();
		children.clear();

		Bundle b = new Bundle();
		b.putString("operation", "CLEAR node-intervals");
		b.putSerializable("node", this);
		Messenger.send("SceneTask-request", b);
		intervals.clear();

		if (gravity) setGravity(false, gravityMode, gravityValue, gravityThreshold);

		b = new Bundle();
		b.putString("operation", "CLEAR colliders");
		b.putSerializable("boundings", new ArrayList<BoundingVolume>(bounds));
		Messenger.send("CollisionTask-request", b);
		bounds.clear();

		deleted = true;
	}

	private void removeDeletedChildren() {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i).deleted) children.remove(i).parent = null;
		}
	}

	public final ArrayList<Node> getChildren() {
		return children;
	}

	public final Node getParent() {
		return parent;
	}

	public final String getName() {
		return name;
	}

	/* Geometry and textures */

	/**
	 * An Image (a Sprite or a Parallax too) brings its texture: the node gets a texture state that
	 * maps it on the quad.
	 */
	public final void setGeom(Geom g) {
		geom = g;
		if (g instanceof Image && getTexture(((Image) g).getImage()) == null)
			setTexture(((Image) g).getImage(), TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
	}

	public final Geom getGeom() {
		return geom;
	}

	public final void setTexture() {
		renderStates[6] = new TextureState();
	}

	public final void setTexture(int name, int mapping, int envMode) {
		addTexture(TextureManager.createTexture(name), mapping, envMode);
	}

	public final void setTexture(int name, int mapping, int wrapS, int wrapT, int minFilter, int magFilter, int envMode) {
		addTexture(TextureManager.createTexture(name, wrapS, wrapT, minFilter, magFilter), mapping, envMode);
	}

	private void addTexture(Texture t, int mapping, int envMode) {
		TextureState ts = (TextureState) renderStates[6];
		if (ts == null) {
			renderStates[6] = new TextureState(t, mapping, envMode);
		} else {
			// A texture of the same name is replaced, and those that TextureManager has cleared
			// (name -1) go.
			ts.removeTexture(t.getName());
			while (ts.removeTexture(-1));
			ts.setTexturing(true, t, mapping, envMode);
			ts.addTexture(t);
			ts.selectActiveTexture(t);
		}
	}

	/**
	 * The node's texture of that name, or null when it has none or TextureManager deleted it.
	 */
	public final Texture getTexture(int name) {
		TextureState ts = (TextureState) renderStates[6];
		if (ts == null) return null;
		Texture t = ts.findTexture(name);
		return (t != null && t.getId() != -1) ? t : null;
	}

	public final boolean changeTextureProperties(int name, int wrapS, int wrapT, int minFilter, int magFilter) {
		return TextureManager.changeTextureProperties(name, wrapS, wrapT, minFilter, magFilter);
	}

	public final void setTextureEnvMode(int envMode) {
		if (renderStates[6] == null) renderStates[6] = new TextureState();
		((TextureState) renderStates[6]).setEnvMode(envMode);
	}

	public final void setTexturePosition(float x, float y, float z) {
		textureTransformations().setTranslation(x, y, z);
	}

	public final void updateTexturePosition(float dx, float dy, float dz) {
		textureTransformations().addXYZTranslation(dx, dy, dz);
	}

	private Translation textureTransformations() {
		if (textureTransformations == null)
			textureTransformations = new Transformation[] {new Translation(), new Rotation(), new Scale(false, 1, 1, 1)};
		return (Translation) textureTransformations[0];
	}

	/* Render states */

	public final RenderState getRenderState(int slot) {
		return renderStates[slot];
	}

	public final RenderState[] getRenderStates() {
		return renderStates;
	}

	public final void setColor() {
		renderStates[0] = new MultiColorState();
	}

	public final void setColor(float r, float g, float b, float a) {
		if (renderStates[0] instanceof ColorState) ((ColorState) renderStates[0]).setColor(r, g, b, a);
		else renderStates[0] = new MultiColorState(r, g, b, a);
	}

	public final void setColor(int color) {
		if (renderStates[0] instanceof ColorState) ((ColorState) renderStates[0]).setColor(color);
		else renderStates[0] = new MultiColorState(color);
	}

	public final void setMultiColor(float[] colors) {
		if (renderStates[0] instanceof MultiColorState) ((MultiColorState) renderStates[0]).setMultiColors(colors);
		else renderStates[0] = new MultiColorState(colors);
	}

	public final void setFaceCulling() {
		renderStates[1] = new CullState();
	}

	public final void setBackgroundColor() {
		renderStates[2] = new ClearState();
	}

	public final void setPolygonRenderMode() {
		renderStates[3] = new PolygonState();
	}

	public final void setShadingModel() {
		renderStates[4] = new ShadeState();
	}

	public final void setDepthTest() {
		renderStates[5] = new ZState();
	}

	public final void setFog() {
		renderStates[7] = new FogState();
	}

	public final void setAntialiasing() {
		renderStates[8] = new MultiSampleState();
	}

	public final void setHints() {
		renderStates[9] = new HintState();
	}

	public final void setTrasparency() {
		renderStates[10] = new AlphaState();
	}

	public final void setTrasparency(boolean alphaTest, boolean blending) {
		renderStates[10] = new AlphaState(alphaTest, blending);
	}

	/**
	 * Turns one switch of the transparency on or off: AlphaState.ALPHA_TEST or AlphaState.BLENDING.
	 */
	public final void setTrasparency(boolean enable, int which) {
		if (renderStates[10] == null) renderStates[10] = new AlphaState();
		AlphaState as = (AlphaState) renderStates[10];
		if (which == AlphaState.ALPHA_TEST) as.setEnableAlphaTest(enable);
		else if (which == AlphaState.BLENDING) as.setEnableBlending(enable);
	}

	/* Transformations */

	public final void setPosition(float x, float y, float z) {
		translation.setTranslation(x, y, z);
	}

	public final void setPosition(boolean self, float x, float y, float z) {
		if (self) ((Translation) selfTransformations[2]).setTranslation(x, y, z);
		else translation.setTranslation(x, y, z);
	}

	public final void updatePosition(boolean self, float dx, float dy, float dz) {
		if (self) ((Translation) selfTransformations[2]).addXYZTranslation(dx, dy, dz);
		else translation.addXYZTranslation(dx, dy, dz);
	}

	public final float[] getPosition() {
		return translation.getTranslation();
	}

	public final float[] getSelfPosition() {
		return ((Translation) selfTransformations[2]).getTranslation();
	}

	public final void setRotation(float rx, float ry, float rz) {
		rotation.setRotation(rx, ry, rz);
	}

	public final void setRotation(boolean self, float rx, float ry, float rz) {
		if (self) ((Quaternion) selfTransformations[1]).setRotation(rx, ry, rz);
		else rotation.setRotation(rx, ry, rz);
	}

	public final void updateRotation(boolean self, float dx, float dy, float dz) {
		if (self) ((Quaternion) selfTransformations[1]).addXYZRotation(dx, dy, dz);
		else rotation.addXYZRotation(dx, dy, dz);
	}

	public final float[] getRotation() {
		return rotation.getRotation();
	}

	public final float[] getSelfRotation() {
		return ((Quaternion) selfTransformations[1]).getRotation();
	}

	public final void setScale(float sx, float sy, float sz) {
		scale.setScale(sx, sy, sz);
	}

	public final void setScale(boolean self, float sx, float sy, float sz) {
		if (self) ((Scale) selfTransformations[0]).setScale(sx, sy, sz);
		else scale.setScale(sx, sy, sz);
	}

	public final float[] getScale() {
		return scale.getScale();
	}

	public final float[] getSelfScale() {
		return ((Scale) selfTransformations[0]).getScale();
	}

	private void applyGlobalTransformations(GL10 gl) {
		float[] t = translation.getTranslation();
		gl.glTranslatef(t[0], t[1], t[2]);
		float[] r = rotation.getAngleAxis();
		if (r[0] != 0) gl.glRotatef(r[0], r[1], r[2], r[3]);
		float[] s = scale.getScale();
		gl.glScalef(s[0], s[1], s[2]);
	}

	/* Visibility */

	public final void show() {
		visible = true;
	}

	public final void hide() {
		visible = false;
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Whether the node's bound met the camera's frustum at the last culling test.
	 */
	public final boolean isInView() {
		return inView;
	}

	/* Tags */

	public final void setTag(String tag, int value) {
		tags.put(tag, value);
	}

	public final void setTag(String tag, boolean value) {
		tags.put(tag, value);
	}

	public final void setTag(String tag, String value) {
		tags.put(tag, value);
	}

	public final boolean hasTag(String tag) {
		return tags.containsKey(tag);
	}

	public final int getIntTagValue(String tag) {
		Object v = tags.get(tag);
		return (v instanceof Integer) ? (Integer) v : 0;
	}

	public final boolean getBooleanTagValue(String tag) {
		Object v = tags.get(tag);
		return (v instanceof Boolean) ? (Boolean) v : false;
	}

	public final String getStringTagValue(String tag) {
		Object v = tags.get(tag);
		return (v == null) ? null : String.valueOf(v);
	}

	public final Set<String> getTags() {
		return tags.keySet();
	}

	/* Bounds */

	public final void setBound(BoundingVolume bv) {
		bounds.add(bv);
		if (bv.getType() == BoundingVolume.COLLIDER) {
			Bundle b = new Bundle();
			b.putString("operation", "ADD collider");
			b.putSerializable("collider", new Collider(this, bv));
			Messenger.send("CollisionTask-request", b);
		}
	}

	public final void removeBound(BoundingVolume bv) {
		if (bounds.remove(bv) && bv.getType() == BoundingVolume.COLLIDER) {
			Bundle b = new Bundle();
			b.putString("operation", "REMOVE collider");
			b.putSerializable("bounding", bv);
			Messenger.send("CollisionTask-request", b);
		}
	}

	public final ArrayList<BoundingVolume> getBounds() {
		return bounds;
	}

	public final BoundingVolume findBoundByName(String boundName) {
		for (int i = 0; i < bounds.size(); i++) {
			if (bounds.get(i).getName().equals(boundName)) return bounds.get(i);
		}
		return null;
	}

	/* Intervals and gravity */

	public final void setInterval(Interval interval) {
		interval.setNode(this);
		if (!intervals.contains(interval)) intervals.add(interval);
		Bundle b = new Bundle();
		b.putString("operation", "ADD interval");
		b.putSerializable("interval", interval);
		Messenger.send("SceneTask-request", b);
	}

	public final void removeInterval(Interval interval, boolean doCleanup) {
		intervals.remove(interval);
		Bundle b = new Bundle();
		b.putString("operation", "REMOVE interval");
		b.putSerializable("interval", interval);
		b.putBoolean("doCleanup", doCleanup);
		Messenger.send("SceneTask-request", b);
	}

	/**
	 * Lets SceneTask pull the node (SceneTask.GRAVITY_LEFT and so on) by value each frame, at most
	 * threshold a step; false takes it out.
	 */
	public final void setGravity(boolean enable, int mode, float value, float threshold) {
		gravity = enable;
		gravityMode = mode;
		gravityValue = value;
		gravityThreshold = threshold;
		Bundle b = new Bundle();
		b.putString("operation", enable ? "ADD gravity-node" : "REMOVE gravity-node");
		b.putSerializable("node", this);
		Messenger.send("SceneTask-request", b);
	}

	public final boolean isGravityEnabled() {
		return gravity;
	}

	public final int getGravityMode() {
		return gravityMode;
	}

	public final float getGravityValue() {
		return gravityValue;
	}

	public final float getGravityThreshold() {
		return gravityThreshold;
	}

	/* Scene passes */

	/**
	 * Multiplies the parents' scale into each node's, for the sizes of its bounds.
	 */
	public final void applyGlobalScale(float sx, float sy, float sz) {
		float[] s = scale.getScale();
		globalScale[0] = sx * s[0];
		globalScale[1] = sy * s[1];
		globalScale[2] = sz * s[2];
		for (int i = 0; i < children.size(); i++)
			children.get(i).applyGlobalScale(globalScale[0], globalScale[1], globalScale[2]);
	}

	/**
	 * Moves the bounds by the node's transformations and encloses the subtree in nodeBound.
	 */
	public final void applyBoundsTransformations(GL10 gl) {
		removeDeletedChildren();
		gl.glPushMatrix();
		applyGlobalTransformations(gl);

		gl.glPushMatrix();
		applySelfTransformations(gl);
		SceneGraph.mg.getCurrentModelView(gl);
		System.arraycopy(SceneGraph.mg.mModelView, 0, modelView, 0, 16);
		gl.glPopMatrix();
		// Where the node's geometry stands in the world.
		Matrix.multiplyMV(worldPosition, 0, modelView, 0, ORIGIN, 0);

		float[] selfScale = getSelfScale();
		for (int i = 0; i < 3; i++) box[i] = box[i + 3] = worldPosition[i];
		for (int i = 0; i < bounds.size(); i++) {
			BoundingVolume bv = bounds.get(i);
			scaleFactors[0] = globalScale[0] * selfScale[0];
			scaleFactors[1] = globalScale[1] * selfScale[1];
			scaleFactors[2] = globalScale[2] * selfScale[2];
			bv.update(modelView, scaleFactors);
			enclose(box, bv.finalPosition, extent(bv));
			// A segment's second end and a triangle's corners lie away from its centre.
			if (bv instanceof BSegment) enclose(box, ((BSegment) bv).finalPointB, 0);
			if (bv instanceof BTriangle) {
				enclose(box, ((BTriangle) bv).p0, 0);
				enclose(box, ((BTriangle) bv).p1, 0);
				enclose(box, ((BTriangle) bv).p2, 0);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Node c = children.get(i);
			c.applyBoundsTransformations(gl);
			enclose(box, c.nodeBound.finalPosition, c.nodeBound.ray);
		}
		float dx = box[3] - box[0], dy = box[4] - box[1], dz = box[5] - box[2];
		nodeBound.finalPosition[0] = (box[0] + box[3]) / 2;
		nodeBound.finalPosition[1] = (box[1] + box[4]) / 2;
		nodeBound.finalPosition[2] = (box[2] + box[5]) / 2;
		nodeBound.ray = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / 2;

		gl.glPopMatrix();
	}

	private void applySelfTransformations(GL10 gl) {
		for (int n = selfTransformations.length - 1; n >= 0; n--) {
			Transformation t = selfTransformations[n];
			if (t instanceof Translation) {
				float[] p = ((Translation) t).getTranslation();
				gl.glTranslatef(p[0], p[1], p[2]);
			} else if (t instanceof Quaternion) {
				float[] r = ((Quaternion) t).getAngleAxis();
				if (r[0] != 0) gl.glRotatef(r[0], r[1], r[2], r[3]);
			} else if (t instanceof Scale) {
				float[] s = ((Scale) t).getScale();
				gl.glScalef(s[0], s[1], s[2]);
			}
		}
	}

	/**
	 * Grows the box to hold the sphere at p of radius r.
	 */
	private static void enclose(float[] box, float[] p, float r) {
		for (int i = 0; i < 3; i++) {
			box[i] = Math.min(box[i], p[i] - r);
			box[i + 3] = Math.max(box[i + 3], p[i] + r);
		}
	}

	/**
	 * Radius of a sphere around the volume's centre that holds the volume.
	 */
	private static float extent(BoundingVolume bv) {
		if (bv instanceof BBox) {
			BBox b = (BBox) bv;
			return (float) Math.sqrt(b.xExtent * b.xExtent + b.yExtent * b.yExtent + b.zExtent * b.zExtent);
		} else if (bv instanceof BQuad) {
			BQuad q = (BQuad) bv;
			return (float) Math.sqrt(q.xExtent * q.xExtent + q.yExtent * q.yExtent);
		} else if (bv instanceof BSphere) {
			return ((BSphere) bv).ray;
		}
		return 0.0f;
	}

	/**
	 * Tests each node's bound against the frustum of the camera's projection and view.
	 */
	public final void applyCullingTest(GL10 gl) {
		float[] m = Camera.projection_modelview_Matrix;
		float[] p = nodeBound.finalPosition;
		float r = nodeBound.ray;
		inView = true;
		// Each row combination of the column-major clip matrix gives one frustum plane.
		for (int plane = 0; plane < 6 && inView; plane++) {
			int row = plane / 2;
			float sign = (plane % 2 == 0) ? 1 : -1;
			float a = m[3] + sign * m[row];
			float b = m[7] + sign * m[4 + row];
			float c = m[11] + sign * m[8 + row];
			float d = m[15] + sign * m[12 + row];
			float len = (float) Math.sqrt(a * a + b * b + c * c);
			if (len == 0) continue;
			if ((a * p[0] + b * p[1] + c * p[2] + d) / len < -r) inView = false;
		}
		for (int i = 0; i < children.size(); i++) children.get(i).applyCullingTest(gl);
	}

	public final void draw(GL10 gl) {
		draw(gl, false);
	}

	/**
	 * Draws as draw does, adding what it draws to SceneGraph's statistics, and the bounds when
	 * SceneGraph shows them.
	 */
	public final void debugDraw(GL10 gl) {
		draw(gl, true);
		if (this == SceneGraph.root) {
			SceneGraph.NUM_VISIBLE_NODES = SceneGraph.tempVisibleNodes;
			SceneGraph.NUM_RENDERSTATES = SceneGraph.tempRenderStates;
			SceneGraph.NUM_VERTEX = SceneGraph.tempVertex;
			SceneGraph.NUM_TRIANGLES = SceneGraph.tempTriangles;
		}
	}

	private void draw(GL10 gl, boolean debug) {
		if (!visible) return;
		gl.glPushMatrix();
		applyGlobalTransformations(gl);
		RSStackHandler.pushState(renderStates);
		if (geom != null && inView) {
			animate();
			// The texture transformations are the node's alone: the texture matrix is kept.
			if (textureTransformations != null) textureMatrix(gl, true);
			geom.drawGeom(gl, renderStates, selfTransformations, textureTransformations, false);
			if (textureTransformations != null) textureMatrix(gl, false);
		} else {
			for (int i = 0; i < renderStates.length; i++)
				if (renderStates[i] != null) renderStates[i].applyRenderState(gl);
		}
		if (debug) {
			for (int i = 0; i < renderStates.length; i++) if (renderStates[i] != null) SceneGraph.tempRenderStates++;
			if (geom != null && inView) {
				SceneGraph.tempVisibleNodes++;
				SceneGraph.tempVertex += geom.getVertexCount();
				SceneGraph.tempTriangles += geom.getTriangleCount();
			}
			if (SceneGraph.showBounding) {
				// Bounds are drawn where applyBoundsTransformations puts them, after the self
				// transformations.
				gl.glPushMatrix();
				applySelfTransformations(gl);
				for (int i = 0; i < bounds.size(); i++) {
					BoundingVolume bv = bounds.get(i);
					if (bv.getBoundGeom() != null) bv.getBoundGeom().drawGeom(gl, null, bv.getTransformations(), null, false);
				}
				gl.glPopMatrix();
			}
		}
		for (int i = 0; i < children.size(); i++) children.get(i).draw(gl, debug);
		RSStackHandler.popState(gl);
		gl.glPopMatrix();
	}

	private static void textureMatrix(GL10 gl, boolean push) {
		gl.glMatrixMode(GL10.GL_TEXTURE);
		if (push) gl.glPushMatrix();
		else gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/**
	 * Counts the nodes and transformations of the subtree; called on the root it starts a new
	 * count of SceneGraph's statistics.
	 */
	public final void nodeCount() {
		if (this == SceneGraph.root) {
			SceneGraph.tempNodes = 0;
			SceneGraph.tempVisibleNodes = 0;
			SceneGraph.tempRenderStates = 0;
			SceneGraph.tempTriangles = 0;
			SceneGraph.tempVertex = 0;
			SceneGraph.tempTransformations = 0;
		}
		SceneGraph.tempNodes++;
		SceneGraph.tempTransformations += 6;
		for (int i = 0; i < children.size(); i++) children.get(i).nodeCount();
		if (this == SceneGraph.root) {
			SceneGraph.NUM_NODES = SceneGraph.tempNodes;
			SceneGraph.NUM_TRANSFORMATIONS = SceneGraph.tempTransformations;
		}
	}

	/**
	 * A sprite with a texture moves on to its next frame.
	 */
	private void animate() {
		if (geom instanceof Sprite && renderStates[6] != null && ((TextureState) renderStates[6]).getActiveTexture() != null) {
			Sprite s = (Sprite) geom;
			if (s.isSynchronized() != null) s.synchronize((TextureState) renderStates[6]);
			else s.animate((TextureState) renderStates[6]);
		}
	}

	/* Finding */

	public final Node findNode(String nodeName) {
		if (name.equals(nodeName)) return this;
		for (int i = 0; i < children.size(); i++) {
			Node n = children.get(i).findNode(nodeName);
			if (n != null) return n;
		}
		return null;
	}

	public final boolean findNode(Node node) {
		if (this == node) return true;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).findNode(node)) return true;
		}
		return false;
	}

	public final Node findNodeByTag(String tag) {
		if (tags.containsKey(tag)) return this;
		for (int i = 0; i < children.size(); i++) {
			Node n = children.get(i).findNodeByTag(tag);
			if (n != null) return n;
		}
		return null;
	}

	public final Geom findGeom(String geomName) {
		if (geom != null && geomName.equals(geom.getName())) return geom;
		for (int i = 0; i < children.size(); i++) {
			Geom g = children.get(i).findGeom(geomName);
			if (g != null) return g;
		}
		return null;
	}

	public final int getInstanceCount(Geom instance) {
		int count = (geom == instance) ? 1 : 0;
		for (int i = 0; i < children.size(); i++) count += children.get(i).getInstanceCount(instance);
		return count;
	}
}
