package com.obsator.droidengine.graphics;

import android.opengl.GLU;
import android.opengl.Matrix;

import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Camera of the engine (not a simple class)<br>
 * It is a kernel class, try not to change it
 */
public final class Camera {
	// The Manual mode : the user can set position, direction,...
	public static final int MANUAL_MODE = 0;
	
	// The automatic mode
	public static final int AUTO_MODE   = 1;
	
	// The stick mode (the camera stick to a node)
	public static final int STICK_MODE  = 2;
	
	// The Space update type :<br>
	// The Camera update with its movement type,<br>
	// which can be (HORIZONTAL_MOVE or VERTICAL_MOVE or IN_DEPTH_MOVE)<br>
	// <i>Note : Use only in AUTO_MODE</i>
	public static final int SPACE_UPDATE		= 0;
	
	// The TimeToPointUpdate : The camera will move
	// with to a point in a given time<br>
	// <i>Note : Use only in AUTO_MODE</i>
	public static final int TO_POINT_TIME_UPDATE= 1;
	
	// The SpaceToPointUpdate : Same as TimeToPointUpdate but
	// the movement will be done with a linear speed<br>
	// <i>Note : Use only in AUTO_MODE</i>
	public static final int TO_POINT_SPACE_UPDATE = 2;
	
	// The follow update : The Camera follow the node
	// (only his position is updated)<br>
	// <i>Note : Use only in STICK_MODE</i>
	public static final int FOLLOW_UPDATE  	    = 3;
	
	// The look at update : The camera look to the object<br>
	// <i>Note : Use only in STICK_MODE</i>
	public static final int LOOK_AT_UPDATE 		= 4;
	
	// The look and follow update : The camera follow and look the object<br>
	// <i>Note : Use only in STICK_MODE</i>
	public static final int LOOK_AND_FOLLOW_UPDATE= 5;
	
	// The horizontal move
	// <i>Note : Use only in SPACE_UPDATE<br> and AUTO_MODE</i>
	public static final int HORIZONTAL_MOVE		= 0;
	
	// The vertical move
	// <i>Note : Use only in SPACE_UPDATE<br> and AUTO_MODE</i>
	public static final int VERTICAL_MOVE		= 1;
	
	// The indepth move
	// <i>Note : Use only in SPACE_UPDATE<br> and AUTO_MODE</i>
	public static final int IN_DEPTH_MOVE		= 2;
	
	// The standard projection matrix
	public static float[] projectionMatrix;
	/**
	 * Holds projection times current modelview, with projection on the left of the product. It is
	 * recomputed by setPerspective and by every update, and it is only allocated in init.
	 */
	public static float[] projection_modelview_Matrix;
	
	// XBorder : the x position of viewport
	// YBorder : the y position of viewport
	// Width   : the width of viewport
	// Height  : the height of viewport
	private static int xBorder, yBorder, width, height;

	// The standard camera mode (MANUAL_MODE, AUTO_MODE, STICK_MODE)
	private static int cameraMode;
	
	// The standard update type (SPACE_UPDATE, TO_POINT_TIME_UPDATE,..)
	private static int updateType;
	
	// The standard camera position (START_POSITION[X,Y,Z])
	private static float[] position;
	
	// The standard look direction (START_DIRECTION[X,Y,Z])
	private static float[] direction;
	
	// The standard upper vector (START_UP_VECTOR[X,Y,Z])
	private static float[] upVector;
	
	// The last perspective values ------------|
	private static float fovy, 				//|
				  		 aspect, 			//|
				  		 near,  			//|
				  		 far;  				//|
	//------------------------------------------
	
	// The movement speed (linear or world movement)
	private static float[] speed;
	
	// The linear speed (for the SpaceToPoint movement type)
	private static float linearSpeed;
	
	// The linear speed coefficient
	private static float k;
	
	// The t value of the linear interpolation
	private static float t;
	
	// The points to reach
	private static ArrayList<Point3D> pointsToReach;
	
	// The Camera timer
	private static Timer timer;
	
	// The start direction
	private static Point3D startDirection;
	
	// The start position (point3D)
	private static Point3D startPoint;
	
	// The end position (point3D)
	private static Point3D endPoint;
	
	// The object to stick the camera
	private static Node toStick;
	
	// The object's first position of the stick
	private static float[] firstPosition;
	
	// The Camera run/stop state (boolean)
	private static boolean run;
	
	// The default camera position
	public final static float[] START_POSITION = {0.0f,	  // X
											 	  0.0f,   // Y 
											 	  20.0f}; // Z
	
	// The default camera direction
	public final static float[] START_DIRECTION = {0.0f,  // X
											 	   0.0f,  // Y
											 	   0.0f}; // Z
	
	// The default camera upper vector
	public final static float[] START_UP_VECTOR = {0.0f,  // X
											 	   1.0f,  // Y
											 	   0.0f}; // Z

	/**
	 * Init the camera object
	 */
	public final static void init() {
		// Default modes
		cameraMode = MANUAL_MODE;
		// cameraMode must already be MANUAL_MODE when the setters below run, because they store
		// nothing in any other mode. Copies of the START arrays are passed so later moves mutate
		// the copies, not the public constants.
		updateType = SPACE_UPDATE;
		
		// Default state
		run		   = false;
		
		// Create the default position
		setPosition(new float[] {START_POSITION[0],
							     START_POSITION[1],
							     START_POSITION[2]});
		
		// Create the default direction
		setDirection(new float[] {START_DIRECTION[0],
								  START_DIRECTION[1],
								  START_DIRECTION[2]});
		
		// Create the default upper vector
		setUpVector(new float[] {START_UP_VECTOR[0],
							     START_UP_VECTOR[1],
							     START_UP_VECTOR[2]});
		
		// Create the perspective values
		fovy = 30.0f;
		// Only stored here and no GL state is touched. aspect is not set, so it keeps its previous
		// value (0 after class load) until setPerspective.
		near = 1.0f;
		far = 100.0f;
		
		// The projection_modelview matrix
		projection_modelview_Matrix = new float[16];
		
		// Create the default speed
		speed = new float[] {0.0f,  // X
						     0.0f,  // Y
						     0.0f}; // Z
		
		// Create the points to reach array
		pointsToReach = new ArrayList<Point3D>();
		
		// Init the linear speed
		linearSpeed	  = 0.0f;
		
		// Init the linear speed k
		k 			  = 0.0f;
		
		// Init the t value
		t 			  = 0.0f;
		
		// The start direction
		startDirection= null;
		
		// The end point
		endPoint	  = null;
		
		// The start point
		startPoint	  = null;
		
		// Create a default timer
		timer = TimerManager.createTimer("[Sys]CameraUpdateTimer", 0L);
		
		// The object to stick to (null)
		toStick		  = null;
		
		// The first position of the stuck object
		firstPosition = null;
	}
	
	/**
	 * Set the viewport border<br>
	 * The Camera automatically set the viewport when you set the border
	 * 
	 * @param x the x position
	 * @param y the y position
	 * @param width the width of the viewport
	 * @param height the height of the viewport
	 */
	public final static void setViewport(int x, int y, int width, int height) {
		// Set values
		xBorder = x; 
		yBorder = y;
		// The parameters shadow the static fields, so the Camera qualifier is needed here. Needs
		// SceneGraph.mGL to be set.
		Camera.width  = width; 
		Camera.height = height;
		
		// Set the viewport
		SceneGraph.mGL.glViewport(xBorder, yBorder, Camera.width, Camera.height);
	}
	
	/**
	 * Set the perspective of the camera
	 * 
	 * @param fovy the field of view in y direction
	 * @param aspect the aspect ratio
	 * @param zNear the distance to the near clipping plane
	 * @param zFar the distance to the far clipping plane
	 */
	public final static void setPerspective(float fovy, float aspect,
											float zNear, float zFar) {
		// Set values
		Camera.fovy	  = fovy;
		// Needs a live SceneGraph.mGL. Leaves GL in GL_PROJECTION matrix mode.
		Camera.aspect = aspect;
		Camera.near   = zNear;
		Camera.far    = zFar;
		
		// Switch to the projection mode
		SceneGraph.mGL.glMatrixMode(GL10.GL_PROJECTION);
		
		// Load the identity matrix
		SceneGraph.mGL.glLoadIdentity();
		
		// Set perspective
		GLU.gluPerspective(SceneGraph.mGL, fovy, aspect, zNear, zFar);
		
		// Update projection matrix
		SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
		
		// Get the projection matrix
		projectionMatrix  = SceneGraph.mg.mProjection;
		
		// Set the projection_modelview matrix
		SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
		// Projection is the left operand, so the result maps model space straight to clip space.
		Matrix.multiplyMM(projection_modelview_Matrix, 0, 
				projectionMatrix, 0, SceneGraph.mg.mModelView, 0);
	}
	
	/**
	 * Get the x border of viewport
	 * 
	 * @return x border
	 */
	public final static int getXBorder() {
		return xBorder;
	}
	
	/**
	 * Get the y border of viewport
	 * 
	 * @return y border
	 */
	public final static int getYBorder() {
		return yBorder;
	}
	
	/**
	 * Get the width of viewport
	 * 
	 * @return width
	 */
	public final static int getWidth() {
		return width;
	}
	
	/**
	 * Get the height of viewport
	 * 
	 * @return height
	 */
	public final static int getHeight() {
		return height;
	}
		
	/**
	 * Get the field of view in y direction
	 * 
	 * @return fovy
	 */
	public final static float getFovy() {
		return fovy;
	}
	
	/**
	 * Get the aspect ratio of camera
	 * 
	 * @return aspect
	 */
	public final static float getAspect() {
		return aspect;
	}
	
	/**
	 * Get the z near of camera
	 * 
	 * @return near
	 */
	public final static float getZNear() {
		return near;
	}
	
	/**
	 * Get the z far of camera
	 * 
	 * @return far
	 */
	public final static float getZFar() {
		return far;
	}
	
	/**
	 * Set the mode of camera (MANUAL, AUTO or STICK)<br>
	 * Set the type of update ( TIME , SPACE ,...)
	 * 
	 * @param mode MANUAL, AUTO or STICK
	 * @param type SPACE, TO_POINT_TIME ,...
	 */
	public final static void setCamera(int mode, int type) {
		// Set values
		cameraMode = mode;
		// Leaving AUTO_MODE stops the camera, but entering it does not start it; play() is needed
		// for that. Queued points, speed and the stuck node are kept.
		updateType = type;
		
		// Stop if the mode is not AUTO
		if (cameraMode != AUTO_MODE)
			run = false;
	}
	
	/**
	 * Get the camera mode
	 * 
	 * @return mode
	 */
	public final static int getCameraMode() {
		return cameraMode;
	}
	
	/**
	 * Get the camera type
	 * 
	 * @return type
	 */
	public final static int getCameraType() {
		return updateType;
	}
	
	/**
	 * Set the camera position
	 * 
	 * @param position the new position
	 */
	public final static void setPosition(float[] position) {
		// set the camara position if MANUAL_MODE
		if (cameraMode == MANUAL_MODE)
			Camera.position = position;
	}
	
	/**
	 * Set the camera position
	 * 
	 * @param x the new x position
	 * @param y the new y position
	 * @param z the new z position
	 */
	public final static void setPosition(float x, float y, float z) {
		// set the camara position if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			// Writes into the existing array, so anyone holding it from getPosition sees the
			// change. The float[] overload instead keeps the caller's own array, so later edits to
			// that array move the camera.
			position[0] = x;
			position[1] = y;
			position[2] = z;
		}
	}
	
	/**
	 * Get the camera position
	 * 
	 * @return the position
	 */
	public final static float[] getPosition() {
		// Returns the live array, and writing into it moves the camera in any mode. getDirection
		// and getUpVector behave the same way.
		return position;
	}
	
	/**
	 * Set the camera direction
	 * 
	 * @param direction the new direction
	 */
	public final static void setDirection(float[] direction) {
		// Set the camera direction if MANUAL_MODE
		if (cameraMode == MANUAL_MODE)
			Camera.direction = direction;
	}

	/**
	 * Set the camera direction
	 * 
	 * @param x the new x direction
	 * @param y the new y direction
	 * @param z the new z direction
	 */
	public final static void setDirection(float x, float y, float z) {
		// Set the camera direction if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			// direction is a point to look at, not a vector. It is passed to gluLookAt as the
			// centre, so position (0,0,20) with direction (0,0,0) looks down -Z.
			direction[0] = x;
			direction[1] = y;
			direction[2] = z;
		}
	}
	
	/**
	 * Get the camera direction
	 * 
	 * @return the direction
	 */
	public final static float[] getDirection() {
		return direction;
	}

	/**
	 * Set the upper vector
	 * 
	 * @param upVector the upper vector
	 */
	public final static void setUpVector(float[] upVector) {
		// Set the up vector if MANUAL_MODE
		if (cameraMode == MANUAL_MODE)
			Camera.upVector = upVector;
	}
	
	/**
	 * Get the camera's upper vector
	 * 
	 * @return up vector
	 */
	public final static float[] getUpVector() {
		return upVector;
	}
	
	/**
	 * Move to the right
	 * 
	 * @param value the movement vector
	 */
	public final static void moveRight(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			// Eye and target shift by the same amount, so the view direction is kept. moveRight(2)
			// from (0,0,20) looking at (0,0,0) gives (2,0,20) looking at (2,0,0).
			position[0] += value;
			direction[0] += value;
		}
	}
	
	/**
	 * Move to the left
	 * 
	 * @param value the movement vector
	 */
	public final static void moveLeft(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			position[0] -= value;
			direction[0] -= value;
		}
	}
	
	/**
	 * Move to up
	 * 
	 * @param value the movement vector
	 */
	public final static void moveUp(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			position[1] += value;
			direction[1] += value;
		}
	}
	
	/**
	 * Move to down
	 * 
	 * @param value the movement vector
	 */
	public final static void moveDown(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			position[1] -= value;
			direction[1] -= value;
		}
	}
	
	/**
	 * Move the camera out
	 * 
	 * @param value the movement vector
	 */
	public final static void moveOut(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			position[2] += value;
			direction[2] += value;
		}
	}
	
	/**
	 * Move the camera in
	 * 
	 * @param value the movement vector
	 */
	public final static void moveIn(float value) {
		// move if MANUAL_MODE
		if (cameraMode == MANUAL_MODE) {
			position[2] -= value;
			direction[2] -= value;
		}
	}
	
	/**
	 * Set the camera movement type for SPACE_UPDATE
	 * 
	 * @param type HORIZONTAL_MOVE, VERTICAL_MOVE or IN_DEPTH_MOVE
	 * @param value the new speed
	 */
	public final static void setMovementType(int type, float value) {
		// Update if AUTO_MODE & SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			// Switch type
			switch (type) {
				// Unknown types are ignored. The value is added on every update call, so it is a
				// distance per update, not per second.
				case HORIZONTAL_MOVE: 
					speed[0] = value;
					break;
				case VERTICAL_MOVE:	
					speed[1] = value;
					break;
				case IN_DEPTH_MOVE:	
					speed[2] = value;
					break;
			}
		}
	}
	
	/**
	 * Set the camera movement type for SPACE_UPDATE
	 * 
	 * @param speedX the x moveemnt
	 * @param speedY the y moveemnt
	 * @param speedZ the z movement
	 */
	public final static void setMovementType(float speedX, float speedY, 
											 float speedZ) {
		// Update if AUTO_MODE & SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			speed[0] = speedX;
			speed[1] = speedY;
			speed[2] = speedZ;
		}
	}
	
	/**
	 * Get the camera movement type for SPACE_UPDATE
	 *
	 * @param type HORIZONTAL_MOVE, VERTICAL_MOVE or IN_DEPTH_MOVE
	 * @return speed of choose type 
	 */
	public final static float getSpeed(int type) {
		// Only if AUTO_MODE & SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			// Switch type
			switch (type) {
				case HORIZONTAL_MOVE: 
					return speed[0];
				case VERTICAL_MOVE:	
					return speed[1];
				case IN_DEPTH_MOVE:	
					return speed[2];
			}
		}
		// Also returned outside AUTO_MODE with SPACE_UPDATE, so it cannot be told apart from a
		// zero speed.
		return 0.0f;
	}
	
	/**
	 * Get all camera speed
	 *
	 * @return speed 
	 */
	public final static float[] getSpeeds() {
		// Only if AUTO_MODE & SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			// Live array, so writing into it changes the movement.
			return speed;
		}
		return null;
	}
	
	/**
	 * To reach one point in TO_POINT_SPACE_UPDATE mode
	 * 
	 * @param point the point to reach
	 * @param linearSpeed the linear speed
	 */
	public final static void setPointToReach(Point3D point, float linearSpeed) {
		// The point can be set only if :
		// - The AUTO_MODE is set
		// - The TO_POINT_SPACE_UPDATE is set
		// - The given point is not null
		// - The pointsToReach array is empty
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE
				&& point != null) { 
			// Accepted only when the queue is empty; otherwise the call does nothing, and
			// clearPointsToReach or addPointToReach must be used. The current position and
			// direction become the start of the leg.
			if (pointsToReach.size() == 0) {
				// Append the point to the array
				pointsToReach.add(point);
				
				// Set start position
				startPoint = new Point3D(position[0],
										 position[1],
										 position[2]);
				
				// Set end point
				endPoint   = new Point3D(point.getX(),
										 point.getY(),
										 point.getZ());
				
				// Set start direction
				startDirection = new Point3D(direction[0],
											 direction[1],
											 direction[2]);

				// Linear speed
				Camera.linearSpeed = linearSpeed;
				
				// Set the realeast linear speed
				float[] endP   = endPoint.getPosition();
				float[] startP = startPoint.getPosition();
				float linearDivisor = (float) (Math.abs(endP[0]-startP[0])+
											   Math.abs(endP[1]-startP[1])+
											   Math.abs(endP[2]-startP[2]))/2;
				// k turns the leg length into a t step: t grows by k*linearSpeed per update, which
				// takes 5*D/linearSpeed updates, where D is the summed axis distance. From
				// (0,0,20) to (10,0,0): D=30, divisor 15, k=1/150, so linearSpeed 1 needs 150
				// updates. If the target equals the start, the divisor is 0 and k is infinite, so
				// the first update with a positive speed snaps to the target.
				k = (float) Math.abs((1.0f/linearDivisor)/10.0);
				
				// Clear t
				t = 0.0f;
			}
		}
	}
	
	/**
	 * To reach one point in TO_POINT_TIME_UPDATE mode
	 * 
	 * @param point the point to reach
	 * @param timeToLive the time to live of the timer
	 */
	public final static void setPointToReach(Point3D point, long timeToLive) {
		// The point can be set only if :
		// - The AUTO_MODE is set
		// - The TO_POINT_TIME_UPDATE is set
		// - The given point is not null
		// - The pointsToReach array is empty
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_TIME_UPDATE
				&& point != null) {
			if (pointsToReach.size() == 0) {
				// Append the point to the array
				pointsToReach.add(point);
				
				// Set start position
				startPoint = new Point3D(position[0],
										 position[1],
										 position[2]);
				
				// Set end point
				endPoint   = new Point3D(point.getX(),
										 point.getY(),
										 point.getZ());
				
				// Set start direction
				startDirection = new Point3D(direction[0],
											 direction[1],
											 direction[2]);

				// Reset the timer
				timer.reset();
				
				// Set time to live
				timer.setTimeToLive(timeToLive);
				
				// Clear t
				t = 0.0f;
			}
		}
	}
	
	/**
	 * To reach many points in TO_POINT_SPACE_UPDATE mode
	 * 
	 * @param points the points to reach
	 * @param linearSpeed the linear speed
	 */
	public final static void setPointsToReach(Point3D[] points, float linearSpeed) {
		// The point can be set only if :
		// - The AUTO_MODE is set
		// - The TO_POINT_SPACE_UPDATE is set
		// - The given point is not null
		// - The point's array is not empty
		// - The pointsToReach array is empty
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE
				&& points != null && points.length != 0) {
			// points[0] becomes the first target and must not be null. The rest are reached in
			// array order.
			if (pointsToReach.size() == 0) {
				// Add the points to the array
				for (int i=0;i<points.length; ++i) {
					pointsToReach.add(points[i]);
				}
				
				// Set start position
				startPoint = new Point3D(position[0],
										 position[1],
										 position[2]);
				
				// Set end point
				endPoint   = new Point3D(points[0].getX(),
										 points[0].getY(),
										 points[0].getZ());
				
				// Set start direction
				startDirection = new Point3D(direction[0],
											 direction[1],
											 direction[2]);
				
				// Linear speed
				Camera.linearSpeed = linearSpeed;
				
				// Set the realeast linear speed
				float linearDivisor = (float) (Math.abs(endPoint.getX()-startPoint.getX())+
											   Math.abs(endPoint.getY()-startPoint.getY())+
											   Math.abs(endPoint.getZ()-startPoint.getZ()))/2;
				// Same leg-length scaling as the single-point overload.
				k = (float) Math.abs((1.0f/linearDivisor)/10.0);
				
				// Clear t
				t = 0.0f;
			}
		}
	}
	
	/**
	 * To reach many points in TO_POINT_TIME_UPDATE mode
	 * 
	 * @param points the points to reach
	 * @param timeToLive the time to live of the timer
	 */
	public final static void setPointsToReach(Point3D[] points, long timeToLive) {
		// The point can be set only if :
		// - The AUTO_MODE is set
		// - The TO_POINT_TIME_UPDATE is set
		// - The given point is not null
		// - The point's array is not empty
		// - The pointsToReach array is empty
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_TIME_UPDATE
				&& points != null && points.length != 0) {
			if (pointsToReach.size() == 0) {
				// Add the points to the array
				for (int i=0;i<points.length; ++i) {
					pointsToReach.add(points[i]);
				}
				
				// Set start position
				startPoint = new Point3D(position[0],
										 position[1],
										 position[2]);
				
				// Set end point
				endPoint   = new Point3D(points[0].getX(),
										 points[0].getY(),
										 points[0].getZ());
				
				// Set start direction
				startDirection = new Point3D(direction[0],
											 direction[1],
											 direction[2]);

				// Reset the timer
				timer.reset();
				
				// Set time to live
				timer.setTimeToLive(timeToLive);
				
				// Clear t
				t = 0.0f;
			}
		}
	}
	
	/**
	 * Return the point3D list
	 * 
	 * @return the point list
	 */
	public final static ArrayList<Point3D> getPointsToReach() {
		// Only if AUTO_MODE and TO_POINT_SPACE_UPDATE or TO_POINT_TIME_UPDATE
		if (cameraMode == AUTO_MODE && 
				(updateType == TO_POINT_SPACE_UPDATE
				|| updateType == TO_POINT_TIME_UPDATE)) {
			// Live list, and its head is the current target. endPoint is a new Point3D built from
			// the head, so editing the head's coordinates does not move the leg already under way.
			// Points appended here are picked up when the current leg ends.
			return pointsToReach;
		}
		// Null in any other mode or update type.
		return null;
	}
	
	/**
	 * Removes all of the elements from this point list 
	 */
	public final static void clearPointsToReach() {
		// Clear the list
		pointsToReach.clear();
	}
	
	/**
	 * Add a point to the Camera's points to reach
	 * 
	 * @param p the new point to reach
	 */
	public final static void addPointToReach(Point3D p) {
		// Update only if pointsToReach is not empty
		if (pointsToReach.size() != 0)
			pointsToReach.add(p);
	}
	
	/**
	 * Add some points to the Camera's points to reach
	 * 
	 * @param points the new points to reach
	 */
	public final static void addPointsToReach(Point3D[] points) {
		// Update only if pointsToReach is not empty
		if (pointsToReach.size() != 0) {
			// Add all points to the array
			for (int i=0;i<points.length;++i)
				pointsToReach.add(points[i]);
		}
	}
	
	/**
	 * Return the linear speed of the camera
	 * 
	 * @return linear speed
	 */
	public final static float getLinearSpeed() {
		// Only if AUTO_MODE & TO_POINT_SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE) {
			// Returns 0 outside AUTO_MODE with TO_POINT_SPACE_UPDATE.
			return linearSpeed;
		}
		return 0.0f;
	}
	
	/**
	 * Change the Camera linear speed
	 * 
	 * @param lSpeed the new linear speed
	 */
	public final static void setLinearSpeed(float lSpeed) {
		// Update if AUTO_MODE & TO_POINT_SPACE_UPDATE
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE) {
			// Takes effect on the next update, since t grows by k*linearSpeed each call. k stays
			// tied to the current leg's length.
			linearSpeed = lSpeed;
		}
	}
	
	/**
	 * Set the object to stick the camera to
	 * 
	 * @param n the node to stick the camera to
	 */
	public final static void stickTo(Node n) {
		// Update if STICK_MODE is set
		if (cameraMode == STICK_MODE) {
			// Set the node
			toStick = n;
			
			// Set its first position
			float[] pos = n.getPosition();
			// n must not be null. The node's current position becomes the baseline, so the first
			// update sees zero movement. The call is ignored outside STICK_MODE, and update in
			// STICK_MODE reads toStick and firstPosition, so stickTo must be called after
			// switching modes.
			if (firstPosition == null)
				firstPosition = new float[3];
			firstPosition[0] = pos[0];
			firstPosition[1] = pos[1];
			firstPosition[2] = pos[2];
		}
	}
	
	/**
	 * Play the Camera if mode is AUTO
	 */
	public final static void play() {
		// Make sure the mode is AUTO
		if (cameraMode == AUTO_MODE)
			run = true;
	}

	/**
	 * Pause the Camera
	 */
	public final static void pause() {
		// Make sure the mode is AUTO
		if (cameraMode == AUTO_MODE)
			run = false;
	}

	/**
	 * Stop the Camera
	 */
	public final static void stop() {
		// Set the mode in MANUAL
		cameraMode 	  = MANUAL_MODE;
		// Resets motion state and mode only; position, direction and up vector stay where they
		// are. The new points list means a list obtained earlier from getPointsToReach no longer
		// affects the camera.
		updateType 	  = SPACE_UPDATE;
		
		// Reset the speed
		speed 		  =	new float[] {0.0f,   // X
									 0.0f,   // Y
									 0.0f};  // Z

		// Create the points to reach array
		pointsToReach = new ArrayList<Point3D>();
		
		// Init the linear speed
		linearSpeed	  = 0.0f;
		
		// Init the linear speed k
		k 			  = 0.0f;
		
		// Init the t value
		t 			  = 0.0f;
		
		// The start direction
		startDirection= null;
		
		// The end point
		endPoint	  = null;
		
		// The start point
		startPoint	  = null;
		
		// Reset timer
		timer.reset();
		timer.setTimeToLive(0L);
		
		// Set the running test at false
		run = false;
		
		// The object to stick to (null)
		toStick		  = null;
		
		// The first position of the stuck object
		firstPosition = null;
	}
	
	/**
	 * Clear the camera
	 */
	public final static void clear() {
		// Set the mode in MANUAL
		cameraMode    = MANUAL_MODE;
		// Mode goes back to MANUAL_MODE first, because the setters below store nothing in other
		// modes. The values equal the START constants.
		updateType    = SPACE_UPDATE;
		
		// Reset position, direction and upVector
		setPosition(new float[] {0.0f,	 // X
							     0.0f,   // Y 
							     20.0f});// Z
		setDirection(new float[] {0.0f,  // X
				  				  0.0f,  // Y 
							   	  0.0f});// Z
		setUpVector(new float[] {0.0f,   // X
				   				 1.0f,   // Y 
							     0.0f}); // Z
		
		// Reset the speed
		speed 		  = new float[] {0.0f,    // X
										 0.0f,   // Y
										 0.0f};  // Z

		
		// Create the points to reach array
		pointsToReach = new ArrayList<Point3D>();
		
		// Init the linear speed
		linearSpeed	  = 0.0f;
		
		// Init the linear speed k
		k 			  = 0.0f;
		
		// Init the t value
		t 			  = 0.0f;
		
		// The start direction
		startDirection= null;
		
		// The end point
		endPoint	  = null;
		
		// The start point
		startPoint	  = null;
		
		// Reset timer
		timer.reset();
		timer.setTimeToLive(0L);
				
		// Set the running test at false
		run = false;
		
		// The object to stick to (null)
		toStick		  = null;
		
		// The first position of the stuck object
		firstPosition = null;
	}
	
	/**
	 * If the camera is running
	 * 
	 * @return the run state
	 */
	public final static boolean isRunning() {
		return run;
	}
	
	/**
	 * Multiply modelview and projection matrix<br>
	 *  <i>Note: Use only by the engine</i>
	 *  
	 *  @param gl the GL class
	 */
	private final static void updateMatrix(GL10 gl) {
		// Reads the modelview after gluLookAt has been applied, so this must run after the view is
		// set.
		SceneGraph.mg.getCurrentModelView(gl);
		Matrix.multiplyMM(projection_modelview_Matrix, 0, 
				projectionMatrix, 0, SceneGraph.mg.mModelView, 0);
	}
	
	/**
	 * Update the camera (called by the Engine)<br>
	 * <i>Note: Use only by the engine</i>
	 */
	public final static void update() {
		// Switch mode
		if (!run && cameraMode == AUTO_MODE) {
			// Update the view
			GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
											direction[0],direction[1],direction[2],
											upVector[0], upVector[1], upVector[2]);
		
			// Multiply projection and modelview
			updateMatrix(SceneGraph.mGL);
		}
		else if (cameraMode == MANUAL_MODE) {
			// Update the view
			GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
											direction[0],direction[1],direction[2],
											upVector[0], upVector[1], upVector[2]);
			
			// Multiply projection and modelview
			updateMatrix(SceneGraph.mGL);
		}
		else if (cameraMode == AUTO_MODE) {
			// Switch update type
			if (updateType == SPACE_UPDATE) {
				// Update the position and direction position
				position[0] += speed[0];
				// Eye and target both advance by speed on every call, so the movement speed
				// depends on how often update runs. gluLookAt multiplies the current matrix, so
				// the caller has to load the modelview identity before update.
				position[1] += speed[1];
				position[2] += speed[2];
				direction[0]+= speed[0];
				direction[1]+= speed[1];
				direction[2]+= speed[2];
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
												direction[0],direction[1],direction[2],
												upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == TO_POINT_SPACE_UPDATE) {
				// Test if points array is not empty
				if (pointsToReach.size() > 0) {
					// Update if not reach
					if (t < 1.0f) {
						
						// The old position is kept so direction can move by the same delta and
						// keep its offset from the eye.
						float oldX = position[0], // Save old position...
							  oldY = position[1],
							  oldZ = position[2];
						
						float[] p0 = startPoint.getPosition(),
								p1 = endPoint.getPosition();
						
						// t can pass 1 here; the check below then snaps to the exact end point
						// during this same update.
						t += (k*linearSpeed); // Increment t
								
						// Set current position
						position[0] = p0[0] + t * (p1[0]-p0[0]);
						// Linear interpolation: t=0.5 between (0,0,20) and (10,0,0) gives
						// (5,0,10).
						position[1] = p0[1] + t * (p1[1]-p0[1]);
						position[2] = p0[2] + t * (p1[2]-p0[2]);
						
						//Update direction
						direction[0] += position[0]-oldX;
						direction[1] += position[1]-oldY;
						direction[2] += position[2]-oldZ;
					}
					
					// Reach ?
					if (t >= 1.0f) {
						// Remove the top (already reach)
						pointsToReach.remove(0);
						
						// Clear t
						t = 0.0f;
						
						// Search directionDifference..
						float[] p1 = endPoint.getPosition(),
								p0 = startPoint.getPosition(),
								s  = startDirection.getPosition();
						
						// Set the position to the end point
						position[0] = p1[0];
						// Position and direction are rebuilt from the leg's start values rather
						// than from the summed per-step deltas, so rounding from each step does
						// not carry into the next leg.
						position[1] = p1[1];
						position[2] = p1[2];
						
						// Set direction
						direction[0] = s[0] + (p1[0]-p0[0]);
						direction[1] = s[1] + (p1[1]-p0[1]);
						direction[2] = s[2] + (p1[2]-p0[2]);
						
						// Test if a new point is given
						if (pointsToReach.size() > 0) {
							// Set start position
							startPoint = new Point3D(position[0],// X
													 position[1],// Y
													 position[2]);//Z
							
							// Set end point
							Point3D p = pointsToReach.get(0);
							// The next target is copied and k is recomputed for the new leg's
							// length. When the queue is empty, the camera stays at the last end
							// point.
							endPoint  = new Point3D(p.getX(),
													p.getY(),
													p.getZ());
							
							// Set start direction
							startDirection = new Point3D(direction[0],// X
														 direction[1],// Y
														 direction[2]);//Z
							
							// Set the new realeast linear speed
							p1  = endPoint.getPosition();
							p0  = startPoint.getPosition();
							float linearDivisor = (float) (Math.abs(p1[0]-p0[0])+
														   Math.abs(p1[1]-p0[1])+
														   Math.abs(p1[2]-p0[2]))/2;
							// Same scaling as in setPointToReach.
							k = (float) Math.abs((1.0f/linearDivisor)/10.0);
						}
					}
				}
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
										      direction[0],direction[1],direction[2],
										      upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == TO_POINT_TIME_UPDATE) {
				// Test if points array is not empty
				if (pointsToReach.size() > 0) {
					if (!timer.updateTimer()) { // Test if time is not expired
						
						float oldX = position[0], // Save old position...
							  oldY = position[1],
							  oldZ = position[2];

						// Same interpolation as the space mode, but t comes from elapsed time over
						// the time to live.
						float[] p0 = startPoint.getPosition(),
							    p1 = endPoint.getPosition();
						
						// Calculte t
						t = timer.getCurrentTime()/timer.getTimeToLive();
								
						// Set current position
						position[0] = p0[0] + t * (p1[0]-p0[0]);
						position[1] = p0[1] + t * (p1[1]-p0[1]);
						position[2] = p0[2] + t * (p1[2]-p0[2]);
						
						//Update direction
						direction[0] += position[0]-oldX;
						direction[1] += position[1]-oldY;
						direction[2] += position[2]-oldZ;
					}
					else {
						// Remove the top (already reach)
						pointsToReach.remove(0);
						
						// Clear t
						t = 0.0f;
						
						// Search directionDifference..
						float[] p0 = startPoint.getPosition(),
								p1 = endPoint.getPosition(),
								s  = startDirection.getPosition();
						
						// Set the position to the end point
						position[0] = p1[0];
						// Snaps to the exact end point and rebuilds direction from the start
						// values, as in the space mode.
						position[1] = p1[1];
						position[2] = p1[2];
						
						// Set direction
						direction[0] = s[0] + (p1[0]-p0[0]);
						direction[1] = s[1] + (p1[1]-p0[1]);
						direction[2] = s[2] + (p1[2]-p0[2]);
						
						// Test if a new point is given
						if (pointsToReach.size() > 0) {
							// Set start position
							startPoint = new Point3D(position[0],// X
													 position[1],// Y
													 position[2]);//Z
							
							// Set end point
							Point3D p = pointsToReach.get(0);
							// The next target is a copy of the queue head.
							endPoint  = new Point3D(p.getX(),
													p.getY(),
													p.getZ());
							
							// Set start direction
							startDirection = new Point3D(direction[0],// X
														 direction[1],// Y
														 direction[2]);//Z
						}
					}
				}
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
										      direction[0],direction[1],direction[2],
										      upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
		}
		else if (cameraMode == STICK_MODE) {
			// The movement is measured since the last update, and the baseline moves each frame.
			// If the node goes from (1,0,0) to (3,1,0), the diff is (2,1,0).
			float[] newPos = toStick.getPosition();
			float xDiff = newPos[0]-firstPosition[0],
				  yDiff = newPos[1]-firstPosition[1],
				  zDiff = newPos[2]-firstPosition[2];
			
			// Set position
			firstPosition[0] = newPos[0];
			firstPosition[1] = newPos[1];
			firstPosition[2] = newPos[2];
			
			// Switch type
			if (updateType == FOLLOW_UPDATE) {
				// Follow the node's movement
				position[0] += xDiff;
				// Only the eye moves and the look-at point stays fixed, so the view angle turns as
				// the node moves.
				position[1] += yDiff;
				position[2] += zDiff;
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
												direction[0],direction[1],direction[2],
												upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == LOOK_AT_UPDATE) {
				// Look at the node
				direction[0] = newPos[0];
				// The eye stays fixed and aims at the node's current position.
				direction[1] = newPos[1];
				direction[2] = newPos[2];
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
												direction[0],direction[1],direction[2],
												upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == LOOK_AND_FOLLOW_UPDATE) {
				// Follow the node's movement
				position[0] += xDiff;
				// The eye keeps its offset from the node and aims at it, so the view angle stays
				// constant.
				position[1] += yDiff;
				position[2] += zDiff;
				
				// Look at the node
				direction[0] = newPos[0];
				direction[1] = newPos[1];
				direction[2] = newPos[2];
				
				// Update the view
				GLU.gluLookAt(SceneGraph.mGL, position[0], position[1], position[2], 
												direction[0],direction[1],direction[2],
												upVector[0], upVector[1], upVector[2]);
				
				// Multiply projection and modelview
				updateMatrix(SceneGraph.mGL);
			}
		}
	} // End update function
}
