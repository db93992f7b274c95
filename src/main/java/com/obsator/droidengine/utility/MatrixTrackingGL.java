/*
 * Hands each GL10 and GL11 call to the wrapped object, while also replaying every call that
 * changes a matrix on one of three software stacks: modelview, projection and texture.
 * glMatrixMode picks which stack later calls edit. The load, multiply, translate, rotate, scale,
 * frustum and ortho calls change the top of that stack, and push and pop move its top index.
 * getMatrix copies out the top of a chosen stack, so matrices can be read back without asking the
 * driver. The copies track only calls made through this wrapper, and the fixed-point variants are
 * first turned into floats by dividing by 65536.
 */
package com.obsator.droidengine.utility;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Wraps the GL10 that the surface hands in. Every call is handed on to it, while the modelview,
 * projection and texture matrices and their stacks are tracked in software, so that the engine
 * can read them back (MatrixGrabber) without querying the driver.
 */
public final class MatrixTrackingGL implements GL10, GL11 {

	/**
	 * The wrapped object that every call is handed to, always before any software copy is updated.
	 */
	private GL10 mgl;
	/**
	 * Set only when the wrapped object also implements GL11. The GL11-only calls near the end of
	 * the class go through this field, so they rely on that being the case.
	 */
	private GL11 mgl11;
	private MatrixStack mModelView;
	private MatrixStack mProjection;
	private MatrixStack mTexture;
	/**
	 * Points at one of the three stacks, the one the last glMatrixMode chose. It starts on
	 * modelview, the mode GL starts in.
	 */
	private MatrixStack mCurrent;

	/**
	 * Each new stack holds a single identity matrix at level 0, like GL's own stacks at start.
	 */
	public MatrixTrackingGL(GL10 gl) {
		mgl = gl;
		if (gl instanceof GL11) mgl11 = (GL11) gl;
		mModelView = new MatrixStack();
		mProjection = new MatrixStack();
		mTexture = new MatrixStack();
		mCurrent = mModelView;
	}

	/**
	 * Copies the top of the stack of the given matrix mode into m.
	 */
	public void getMatrix(float[] m, int mode) {
		// Uses the same mode-to-stack mapping as glMatrixMode, so any mode other than projection
		// or texture reads modelview.
		MatrixStack s = mode == GL10.GL_PROJECTION ? mProjection : mode == GL10.GL_TEXTURE ? mTexture : mModelView;
		// Copies the values out, so the caller's array is a snapshot that later calls do not
		// change. m must have room for 16 floats.
		System.arraycopy(s.top(), 0, m, 0, 16);
	}

	/**
	 * A stack of 4x4 column-major matrices; the top is the current one.
	 */
	private static final class MatrixStack {
		/**
		 * Thirty-two levels of 16 floats each, allocated up front, so push never allocates.
		 */
		private float[][] stack = new float[32][16];
		/**
		 * Index of the current level, from 0 to 31.
		 */
		private int top;
		/**
		 * Scratch space for mult. multiplyMM must not write into an array it is reading, so the
		 * product goes here and is then copied onto the top.
		 */
		private float[] temp = new float[16];

		MatrixStack() {
			// Only level 0 needs a value now. Higher levels are filled by push before they are
			// ever read.
			Matrix.setIdentityM(stack[0], 0);
		}

		float[] top() {
			return stack[top];
		}

		void push() {
			// With 32 levels, a top of 31 leaves no room, so the push throws and top stays at 31.
			if (top + 1 == stack.length) throw new IllegalStateException("matrix stack overflow");
			// The new level starts as a copy of the one below, as glPushMatrix does, so later
			// changes can be undone with pop.
			System.arraycopy(stack[top], 0, stack[top + 1], 0, 16);
			top++;
		}

		void pop() {
			// Level 0 is never popped: the pop throws and top stays 0.
			if (top == 0) throw new IllegalStateException("matrix stack underflow");
			// Only the index moves. The old level's values stay in the array until the next push
			// overwrites them.
			top--;
		}

		/**
		 * Replaces the top with top × m, the order GL uses for glMultMatrix. The matrix applied
		 * last therefore acts first on vertices.
		 */
		void mult(float[] m, int offset) {
			Matrix.multiplyMM(temp, 0, stack[top], 0, m, offset);
			System.arraycopy(temp, 0, stack[top], 0, 16);
		}
	}

	/**
	 * Converts 16.16 fixed point to float: 65536 gives 1.0, 32768 gives 0.5 and -98304 gives -1.5.
	 */
	private static float fixed(int x) {
		return x / 65536.0f;
	}

	/**
	 * Converts the 16 values starting at offset into a new array, leaving the caller's array as it
	 * was.
	 */
	private static float[] fixed(int[] m, int offset) {
		float[] f = new float[16];
		for (int i = 0; i < 16; i++) f[i] = fixed(m[offset + i]);
		return f;
	}

	/**
	 * Reads through a duplicate, so the caller's buffer keeps its position for the driver call.
	 * The buffer needs 16 values remaining from its position.
	 */
	private static float[] read(FloatBuffer m) {
		float[] f = new float[16];
		m.duplicate().get(f);
		return f;
	}

	/**
	 * Same read as the float version, then each int is converted from 16.16 fixed point.
	 */
	private static float[] read(IntBuffer m) {
		int[] x = new int[16];
		m.duplicate().get(x);
		return fixed(x, 0);
	}

	/**
	 * Builds only the frustum matrix. Callers multiply it onto the current top, as glFrustum does.
	 */
	private float[] frustum(float l, float r, float b, float t, float n, float f) {
		float[] m = new float[16];
		Matrix.frustumM(m, 0, l, r, b, t, n, f);
		return m;
	}

	private float[] ortho(float l, float r, float b, float t, float n, float f) {
		float[] m = new float[16];
		Matrix.orthoM(m, 0, l, r, b, t, n, f);
		return m;
	}

	/**
	 * setRotateM takes the angle in degrees, about the axis (x, y, z).
	 */
	private float[] rotation(float angle, float x, float y, float z) {
		float[] m = new float[16];
		Matrix.setRotateM(m, 0, angle, x, y, z);
		return m;
	}

	public void glMatrixMode(int mode) {
		mgl.glMatrixMode(mode);
		// The software copy follows the driver's mode. An unknown mode falls back to the modelview
		// stack.
		mCurrent = mode == GL10.GL_PROJECTION ? mProjection : mode == GL10.GL_TEXTURE ? mTexture : mModelView;
	}

	public void glLoadIdentity() {
		mgl.glLoadIdentity();
		// Writes the identity straight into the top level. Levels below it are left as they were.
		Matrix.setIdentityM(mCurrent.top(), 0);
	}

	public void glLoadMatrixf(float[] m, int offset) {
		mgl.glLoadMatrixf(m, offset);
		// Copies the 16 values rather than keeping the array, so the caller may reuse it at once.
		System.arraycopy(m, offset, mCurrent.top(), 0, 16);
	}

	public void glLoadMatrixf(FloatBuffer m) {
		mgl.glLoadMatrixf(m);
		// The buffer is read without moving its position, then copied over the top level.
		System.arraycopy(read(m), 0, mCurrent.top(), 0, 16);
	}

	public void glLoadMatrixx(int[] m, int offset) {
		mgl.glLoadMatrixx(m, offset);
		// Converts the fixed-point values first. For example, 65536 on the diagonal loads 1.0.
		System.arraycopy(fixed(m, offset), 0, mCurrent.top(), 0, 16);
	}

	public void glLoadMatrixx(IntBuffer m) {
		mgl.glLoadMatrixx(m);
		System.arraycopy(read(m), 0, mCurrent.top(), 0, 16);
	}

	public void glMultMatrixf(float[] m, int offset) {
		mgl.glMultMatrixf(m, offset);
		// The driver is called first, then the copy is multiplied in the same order: top × m.
		mCurrent.mult(m, offset);
	}

	public void glMultMatrixf(FloatBuffer m) {
		mgl.glMultMatrixf(m);
		// The buffer holds column-major floats, the same layout the stacks use.
		mCurrent.mult(read(m), 0);
	}

	public void glMultMatrixx(int[] m, int offset) {
		mgl.glMultMatrixx(m, offset);
		mCurrent.mult(fixed(m, offset), 0);
	}

	public void glMultMatrixx(IntBuffer m) {
		mgl.glMultMatrixx(m);
		mCurrent.mult(read(m), 0);
	}

	public void glPushMatrix() {
		mgl.glPushMatrix();
		// The driver push runs before the software push, so an overflow exception comes after the
		// driver has already pushed.
		mCurrent.push();
	}

	public void glPopMatrix() {
		mgl.glPopMatrix();
		// As with push, the driver pops before the software stack checks for underflow.
		mCurrent.pop();
	}

	public void glTranslatef(float x, float y, float z) {
		mgl.glTranslatef(x, y, z);
		// translateM post-multiplies in place, as glTranslatef does. From identity, translate(1,
		// 2, 3) puts 1, 2 and 3 in elements 12, 13 and 14.
		Matrix.translateM(mCurrent.top(), 0, x, y, z);
	}

	public void glTranslatex(int x, int y, int z) {
		mgl.glTranslatex(x, y, z);
		// Each component is converted first, so 131072 moves two units.
		Matrix.translateM(mCurrent.top(), 0, fixed(x), fixed(y), fixed(z));
	}

	public void glRotatef(float angle, float x, float y, float z) {
		mgl.glRotatef(angle, x, y, z);
		// The rotation is built as a separate matrix and multiplied on, because, unlike translate
		// and scale, it has no in-place form here.
		mCurrent.mult(rotation(angle, x, y, z), 0);
	}

	public void glRotatex(int angle, int x, int y, int z) {
		mgl.glRotatex(angle, x, y, z);
		// The angle is fixed point too: 5898240 / 65536 gives a 90 degree turn.
		mCurrent.mult(rotation(fixed(angle), fixed(x), fixed(y), fixed(z)), 0);
	}

	public void glScalef(float x, float y, float z) {
		mgl.glScalef(x, y, z);
		// scaleM scales the first three columns of the top in place, matching glScalef.
		Matrix.scaleM(mCurrent.top(), 0, x, y, z);
	}

	public void glScalex(int x, int y, int z) {
		mgl.glScalex(x, y, z);
		Matrix.scaleM(mCurrent.top(), 0, fixed(x), fixed(y), fixed(z));
	}

	public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar) {
		mgl.glFrustumf(left, right, bottom, top, zNear, zFar);
		// The frustum is multiplied onto whatever the current stack holds, so callers that want a
		// plain projection load identity first.
		mCurrent.mult(frustum(left, right, bottom, top, zNear, zFar), 0);
	}

	public void glFrustumx(int left, int right, int bottom, int top, int zNear, int zFar) {
		mgl.glFrustumx(left, right, bottom, top, zNear, zFar);
		// All six bounds are converted from 16.16 before the matrix is built.
		mCurrent.mult(frustum(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar)), 0);
	}

	public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar) {
		mgl.glOrthof(left, right, bottom, top, zNear, zFar);
		// Like frustum, the orthographic matrix is multiplied on, not loaded.
		mCurrent.mult(ortho(left, right, bottom, top, zNear, zFar), 0);
	}

	public void glOrthox(int left, int right, int bottom, int top, int zNear, int zFar) {
		mgl.glOrthox(left, right, bottom, top, zNear, zFar);
		// Fixed-point bounds are converted first. For example, 65536 gives a bound of 1.0.
		mCurrent.mult(ortho(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar)), 0);
	}

	// Every other call is handed on unchanged.

	public void glActiveTexture(int p0) {
		// From here on, calls pass straight to the driver and change none of the software copies.
		mgl.glActiveTexture(p0);
	}
	public void glAlphaFunc(int p0, float p1) {
		mgl.glAlphaFunc(p0, p1);
	}
	public void glAlphaFuncx(int p0, int p1) {
		mgl.glAlphaFuncx(p0, p1);
	}
	public void glBindTexture(int p0, int p1) {
		mgl.glBindTexture(p0, p1);
	}
	public void glBlendFunc(int p0, int p1) {
		mgl.glBlendFunc(p0, p1);
	}
	public void glClear(int p0) {
		mgl.glClear(p0);
	}
	public void glClearColor(float p0, float p1, float p2, float p3) {
		mgl.glClearColor(p0, p1, p2, p3);
	}
	public void glClearColorx(int p0, int p1, int p2, int p3) {
		mgl.glClearColorx(p0, p1, p2, p3);
	}
	public void glClearDepthf(float p0) {
		mgl.glClearDepthf(p0);
	}
	public void glClearDepthx(int p0) {
		mgl.glClearDepthx(p0);
	}
	public void glClearStencil(int p0) {
		mgl.glClearStencil(p0);
	}
	public void glClientActiveTexture(int p0) {
		mgl.glClientActiveTexture(p0);
	}
	public void glColor4f(float p0, float p1, float p2, float p3) {
		mgl.glColor4f(p0, p1, p2, p3);
	}
	public void glColor4x(int p0, int p1, int p2, int p3) {
		mgl.glColor4x(p0, p1, p2, p3);
	}
	public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
		mgl.glColorMask(p0, p1, p2, p3);
	}
	public void glColorPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glColorPointer(p0, p1, p2, p3);
	}
	public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
		mgl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}
	public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}
	public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		mgl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}
	public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		mgl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}
	public void glCullFace(int p0) {
		mgl.glCullFace(p0);
	}
	public void glDeleteTextures(int p0, int[] p1, int p2) {
		mgl.glDeleteTextures(p0, p1, p2);
	}
	public void glDeleteTextures(int p0, IntBuffer p1) {
		mgl.glDeleteTextures(p0, p1);
	}
	public void glDepthFunc(int p0) {
		mgl.glDepthFunc(p0);
	}
	public void glDepthMask(boolean p0) {
		mgl.glDepthMask(p0);
	}
	public void glDepthRangef(float p0, float p1) {
		mgl.glDepthRangef(p0, p1);
	}
	public void glDepthRangex(int p0, int p1) {
		mgl.glDepthRangex(p0, p1);
	}
	public void glDisable(int p0) {
		mgl.glDisable(p0);
	}
	public void glDisableClientState(int p0) {
		mgl.glDisableClientState(p0);
	}
	/**
	 * Draw calls pass straight through. What is drawn follows the driver's matrices, which the
	 * copies mirror only for calls made through this wrapper.
	 */
	public void glDrawArrays(int p0, int p1, int p2) {
		mgl.glDrawArrays(p0, p1, p2);
	}
	public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
		mgl.glDrawElements(p0, p1, p2, p3);
	}
	public void glEnable(int p0) {
		mgl.glEnable(p0);
	}
	public void glEnableClientState(int p0) {
		mgl.glEnableClientState(p0);
	}
	public void glFinish() {
		mgl.glFinish();
	}
	public void glFlush() {
		mgl.glFlush();
	}
	public void glFogf(int p0, float p1) {
		mgl.glFogf(p0, p1);
	}
	public void glFogfv(int p0, float[] p1, int p2) {
		mgl.glFogfv(p0, p1, p2);
	}
	public void glFogfv(int p0, FloatBuffer p1) {
		mgl.glFogfv(p0, p1);
	}
	public void glFogx(int p0, int p1) {
		mgl.glFogx(p0, p1);
	}
	public void glFogxv(int p0, int[] p1, int p2) {
		mgl.glFogxv(p0, p1, p2);
	}
	public void glFogxv(int p0, IntBuffer p1) {
		mgl.glFogxv(p0, p1);
	}
	public void glFrontFace(int p0) {
		mgl.glFrontFace(p0);
	}
	public void glGenTextures(int p0, int[] p1, int p2) {
		mgl.glGenTextures(p0, p1, p2);
	}
	public void glGenTextures(int p0, IntBuffer p1) {
		mgl.glGenTextures(p0, p1);
	}
	/**
	 * Returns the driver's error code. The software stacks were already updated whatever the
	 * driver reported for a matrix call.
	 */
	public int glGetError() {
		return mgl.glGetError();
	}
	public void glGetIntegerv(int p0, int[] p1, int p2) {
		mgl.glGetIntegerv(p0, p1, p2);
	}
	public void glGetIntegerv(int p0, IntBuffer p1) {
		mgl.glGetIntegerv(p0, p1);
	}
	public String glGetString(int p0) {
		return mgl.glGetString(p0);
	}
	public void glHint(int p0, int p1) {
		mgl.glHint(p0, p1);
	}
	public void glLightModelf(int p0, float p1) {
		mgl.glLightModelf(p0, p1);
	}
	public void glLightModelfv(int p0, float[] p1, int p2) {
		mgl.glLightModelfv(p0, p1, p2);
	}
	public void glLightModelfv(int p0, FloatBuffer p1) {
		mgl.glLightModelfv(p0, p1);
	}
	public void glLightModelx(int p0, int p1) {
		mgl.glLightModelx(p0, p1);
	}
	public void glLightModelxv(int p0, int[] p1, int p2) {
		mgl.glLightModelxv(p0, p1, p2);
	}
	public void glLightModelxv(int p0, IntBuffer p1) {
		mgl.glLightModelxv(p0, p1);
	}
	public void glLightf(int p0, int p1, float p2) {
		mgl.glLightf(p0, p1, p2);
	}
	public void glLightfv(int p0, int p1, float[] p2, int p3) {
		mgl.glLightfv(p0, p1, p2, p3);
	}
	public void glLightfv(int p0, int p1, FloatBuffer p2) {
		mgl.glLightfv(p0, p1, p2);
	}
	public void glLightx(int p0, int p1, int p2) {
		mgl.glLightx(p0, p1, p2);
	}
	public void glLightxv(int p0, int p1, int[] p2, int p3) {
		mgl.glLightxv(p0, p1, p2, p3);
	}
	public void glLightxv(int p0, int p1, IntBuffer p2) {
		mgl.glLightxv(p0, p1, p2);
	}
	public void glLineWidth(float p0) {
		mgl.glLineWidth(p0);
	}
	public void glLineWidthx(int p0) {
		mgl.glLineWidthx(p0);
	}
	public void glLogicOp(int p0) {
		mgl.glLogicOp(p0);
	}
	public void glMaterialf(int p0, int p1, float p2) {
		mgl.glMaterialf(p0, p1, p2);
	}
	public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
		mgl.glMaterialfv(p0, p1, p2, p3);
	}
	public void glMaterialfv(int p0, int p1, FloatBuffer p2) {
		mgl.glMaterialfv(p0, p1, p2);
	}
	public void glMaterialx(int p0, int p1, int p2) {
		mgl.glMaterialx(p0, p1, p2);
	}
	public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
		mgl.glMaterialxv(p0, p1, p2, p3);
	}
	public void glMaterialxv(int p0, int p1, IntBuffer p2) {
		mgl.glMaterialxv(p0, p1, p2);
	}
	public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
		mgl.glMultiTexCoord4f(p0, p1, p2, p3, p4);
	}
	public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
		mgl.glMultiTexCoord4x(p0, p1, p2, p3, p4);
	}
	public void glNormal3f(float p0, float p1, float p2) {
		mgl.glNormal3f(p0, p1, p2);
	}
	public void glNormal3x(int p0, int p1, int p2) {
		mgl.glNormal3x(p0, p1, p2);
	}
	public void glNormalPointer(int p0, int p1, Buffer p2) {
		mgl.glNormalPointer(p0, p1, p2);
	}
	public void glPixelStorei(int p0, int p1) {
		mgl.glPixelStorei(p0, p1);
	}
	public void glPointSize(float p0) {
		mgl.glPointSize(p0);
	}
	public void glPointSizex(int p0) {
		mgl.glPointSizex(p0);
	}
	public void glPolygonOffset(float p0, float p1) {
		mgl.glPolygonOffset(p0, p1);
	}
	public void glPolygonOffsetx(int p0, int p1) {
		mgl.glPolygonOffsetx(p0, p1);
	}
	public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
		mgl.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
	}
	public void glSampleCoverage(float p0, boolean p1) {
		mgl.glSampleCoverage(p0, p1);
	}
	public void glSampleCoveragex(int p0, boolean p1) {
		mgl.glSampleCoveragex(p0, p1);
	}
	public void glScissor(int p0, int p1, int p2, int p3) {
		mgl.glScissor(p0, p1, p2, p3);
	}
	public void glShadeModel(int p0) {
		mgl.glShadeModel(p0);
	}
	public void glStencilFunc(int p0, int p1, int p2) {
		mgl.glStencilFunc(p0, p1, p2);
	}
	public void glStencilMask(int p0) {
		mgl.glStencilMask(p0);
	}
	public void glStencilOp(int p0, int p1, int p2) {
		mgl.glStencilOp(p0, p1, p2);
	}
	public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glTexCoordPointer(p0, p1, p2, p3);
	}
	public void glTexEnvf(int p0, int p1, float p2) {
		mgl.glTexEnvf(p0, p1, p2);
	}
	public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
		mgl.glTexEnvfv(p0, p1, p2, p3);
	}
	public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {
		mgl.glTexEnvfv(p0, p1, p2);
	}
	public void glTexEnvx(int p0, int p1, int p2) {
		mgl.glTexEnvx(p0, p1, p2);
	}
	public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
		mgl.glTexEnvxv(p0, p1, p2, p3);
	}
	public void glTexEnvxv(int p0, int p1, IntBuffer p2) {
		mgl.glTexEnvxv(p0, p1, p2);
	}
	public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}
	public void glTexParameterf(int p0, int p1, float p2) {
		mgl.glTexParameterf(p0, p1, p2);
	}
	public void glTexParameterx(int p0, int p1, int p2) {
		mgl.glTexParameterx(p0, p1, p2);
	}
	public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}
	public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glVertexPointer(p0, p1, p2, p3);
	}
	public void glViewport(int p0, int p1, int p2, int p3) {
		mgl.glViewport(p0, p1, p2, p3);
	}
	public void glBindBuffer(int p0, int p1) {
		// From here on, calls go to mgl11, the same driver object seen as GL11.
		mgl11.glBindBuffer(p0, p1);
	}
	public void glBufferData(int p0, int p1, Buffer p2, int p3) {
		mgl11.glBufferData(p0, p1, p2, p3);
	}
	public void glBufferSubData(int p0, int p1, int p2, Buffer p3) {
		mgl11.glBufferSubData(p0, p1, p2, p3);
	}
	public void glClipPlanef(int p0, float[] p1, int p2) {
		mgl11.glClipPlanef(p0, p1, p2);
	}
	public void glClipPlanef(int p0, FloatBuffer p1) {
		mgl11.glClipPlanef(p0, p1);
	}
	public void glClipPlanex(int p0, int[] p1, int p2) {
		mgl11.glClipPlanex(p0, p1, p2);
	}
	public void glClipPlanex(int p0, IntBuffer p1) {
		mgl11.glClipPlanex(p0, p1);
	}
	public void glColor4ub(byte p0, byte p1, byte p2, byte p3) {
		mgl11.glColor4ub(p0, p1, p2, p3);
	}
	/**
	 * With an int offset, the pointer is an offset into the bound buffer object, not a client
	 * array.
	 */
	public void glColorPointer(int p0, int p1, int p2, int p3) {
		mgl11.glColorPointer(p0, p1, p2, p3);
	}
	public void glDeleteBuffers(int p0, int[] p1, int p2) {
		mgl11.glDeleteBuffers(p0, p1, p2);
	}
	public void glDeleteBuffers(int p0, IntBuffer p1) {
		mgl11.glDeleteBuffers(p0, p1);
	}
	public void glDrawElements(int p0, int p1, int p2, int p3) {
		// With an int offset, the indices are read from the bound element buffer.
		mgl11.glDrawElements(p0, p1, p2, p3);
	}
	public void glGenBuffers(int p0, int[] p1, int p2) {
		mgl11.glGenBuffers(p0, p1, p2);
	}
	public void glGenBuffers(int p0, IntBuffer p1) {
		mgl11.glGenBuffers(p0, p1);
	}
	public void glGetBooleanv(int p0, boolean[] p1, int p2) {
		mgl11.glGetBooleanv(p0, p1, p2);
	}
	public void glGetBooleanv(int p0, IntBuffer p1) {
		mgl11.glGetBooleanv(p0, p1);
	}
	public void glGetBufferParameteriv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetBufferParameteriv(p0, p1, p2, p3);
	}
	public void glGetBufferParameteriv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetBufferParameteriv(p0, p1, p2);
	}
	public void glGetClipPlanef(int p0, float[] p1, int p2) {
		mgl11.glGetClipPlanef(p0, p1, p2);
	}
	public void glGetClipPlanef(int p0, FloatBuffer p1) {
		mgl11.glGetClipPlanef(p0, p1);
	}
	public void glGetClipPlanex(int p0, int[] p1, int p2) {
		mgl11.glGetClipPlanex(p0, p1, p2);
	}
	public void glGetClipPlanex(int p0, IntBuffer p1) {
		mgl11.glGetClipPlanex(p0, p1);
	}
	public void glGetFixedv(int p0, int[] p1, int p2) {
		mgl11.glGetFixedv(p0, p1, p2);
	}
	public void glGetFixedv(int p0, IntBuffer p1) {
		mgl11.glGetFixedv(p0, p1);
	}
	/**
	 * Reads state from the driver, not from the software stacks. A matrix queried here comes from
	 * the driver.
	 */
	public void glGetFloatv(int p0, float[] p1, int p2) {
		mgl11.glGetFloatv(p0, p1, p2);
	}
	public void glGetFloatv(int p0, FloatBuffer p1) {
		mgl11.glGetFloatv(p0, p1);
	}
	public void glGetLightfv(int p0, int p1, float[] p2, int p3) {
		mgl11.glGetLightfv(p0, p1, p2, p3);
	}
	public void glGetLightfv(int p0, int p1, FloatBuffer p2) {
		mgl11.glGetLightfv(p0, p1, p2);
	}
	public void glGetLightxv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetLightxv(p0, p1, p2, p3);
	}
	public void glGetLightxv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetLightxv(p0, p1, p2);
	}
	public void glGetMaterialfv(int p0, int p1, float[] p2, int p3) {
		mgl11.glGetMaterialfv(p0, p1, p2, p3);
	}
	public void glGetMaterialfv(int p0, int p1, FloatBuffer p2) {
		mgl11.glGetMaterialfv(p0, p1, p2);
	}
	public void glGetMaterialxv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetMaterialxv(p0, p1, p2, p3);
	}
	public void glGetMaterialxv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetMaterialxv(p0, p1, p2);
	}
	public void glGetPointerv(int p0, Buffer[] p1) {
		mgl11.glGetPointerv(p0, p1);
	}
	public void glGetTexEnviv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetTexEnviv(p0, p1, p2, p3);
	}
	public void glGetTexEnviv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetTexEnviv(p0, p1, p2);
	}
	public void glGetTexEnvxv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetTexEnvxv(p0, p1, p2, p3);
	}
	public void glGetTexEnvxv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetTexEnvxv(p0, p1, p2);
	}
	public void glGetTexParameterfv(int p0, int p1, float[] p2, int p3) {
		mgl11.glGetTexParameterfv(p0, p1, p2, p3);
	}
	public void glGetTexParameterfv(int p0, int p1, FloatBuffer p2) {
		mgl11.glGetTexParameterfv(p0, p1, p2);
	}
	public void glGetTexParameteriv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetTexParameteriv(p0, p1, p2, p3);
	}
	public void glGetTexParameteriv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetTexParameteriv(p0, p1, p2);
	}
	public void glGetTexParameterxv(int p0, int p1, int[] p2, int p3) {
		mgl11.glGetTexParameterxv(p0, p1, p2, p3);
	}
	public void glGetTexParameterxv(int p0, int p1, IntBuffer p2) {
		mgl11.glGetTexParameterxv(p0, p1, p2);
	}
	public boolean glIsBuffer(int p0) {
		return mgl11.glIsBuffer(p0);
	}
	public boolean glIsEnabled(int p0) {
		// Passed to mgl11, although the query only needs GL11 through this interface.
		return mgl11.glIsEnabled(p0);
	}
	public boolean glIsTexture(int p0) {
		return mgl11.glIsTexture(p0);
	}
	public void glNormalPointer(int p0, int p1, int p2) {
		mgl11.glNormalPointer(p0, p1, p2);
	}
	public void glPointParameterf(int p0, float p1) {
		mgl11.glPointParameterf(p0, p1);
	}
	public void glPointParameterfv(int p0, float[] p1, int p2) {
		mgl11.glPointParameterfv(p0, p1, p2);
	}
	public void glPointParameterfv(int p0, FloatBuffer p1) {
		mgl11.glPointParameterfv(p0, p1);
	}
	public void glPointParameterx(int p0, int p1) {
		mgl11.glPointParameterx(p0, p1);
	}
	public void glPointParameterxv(int p0, int[] p1, int p2) {
		mgl11.glPointParameterxv(p0, p1, p2);
	}
	public void glPointParameterxv(int p0, IntBuffer p1) {
		mgl11.glPointParameterxv(p0, p1);
	}
	public void glPointSizePointerOES(int p0, int p1, Buffer p2) {
		mgl11.glPointSizePointerOES(p0, p1, p2);
	}
	public void glTexCoordPointer(int p0, int p1, int p2, int p3) {
		mgl11.glTexCoordPointer(p0, p1, p2, p3);
	}
	public void glTexEnvi(int p0, int p1, int p2) {
		mgl11.glTexEnvi(p0, p1, p2);
	}
	public void glTexEnviv(int p0, int p1, int[] p2, int p3) {
		mgl11.glTexEnviv(p0, p1, p2, p3);
	}
	public void glTexEnviv(int p0, int p1, IntBuffer p2) {
		mgl11.glTexEnviv(p0, p1, p2);
	}
	public void glTexParameterfv(int p0, int p1, float[] p2, int p3) {
		mgl11.glTexParameterfv(p0, p1, p2, p3);
	}
	public void glTexParameterfv(int p0, int p1, FloatBuffer p2) {
		mgl11.glTexParameterfv(p0, p1, p2);
	}
	public void glTexParameteri(int p0, int p1, int p2) {
		mgl11.glTexParameteri(p0, p1, p2);
	}
	public void glTexParameteriv(int p0, int p1, int[] p2, int p3) {
		mgl11.glTexParameteriv(p0, p1, p2, p3);
	}
	public void glTexParameteriv(int p0, int p1, IntBuffer p2) {
		mgl11.glTexParameteriv(p0, p1, p2);
	}
	public void glTexParameterxv(int p0, int p1, int[] p2, int p3) {
		mgl11.glTexParameterxv(p0, p1, p2, p3);
	}
	public void glTexParameterxv(int p0, int p1, IntBuffer p2) {
		mgl11.glTexParameterxv(p0, p1, p2);
	}
	public void glVertexPointer(int p0, int p1, int p2, int p3) {
		// The last GL11 form: the int offset points into the bound array buffer for vertex data.
		mgl11.glVertexPointer(p0, p1, p2, p3);
	}
}
