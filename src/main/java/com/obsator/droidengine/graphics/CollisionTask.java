package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.util.ArrayList;

/**
 * The CollisionTask class
 *
 */
public final class CollisionTask extends Task {

	/**
	 * Default constr
	 * @param priority Task priority
	 * @param name Task name
	 */
	public CollisionTask(int priority, String name) {
		// Registration runs in the constructor, so requests are received from creation on.
		super(priority, name);

		//Register
		Messenger.register("CollisionTask-request", this);
	}

	/**
	 * The present threads units
	 */
	private int threadCount;

	/**
	 * The worker units array
	 */
	private CollisionWorker threads[];

	/**
	 * The colliders list
	 */
	private ArrayList<Collider> colliders = new ArrayList<Collider>();

	/**
	 * The array storing collision results
	 */
	private ArrayList<CollisionEntry> collisions = new ArrayList<CollisionEntry>();
	/**
	 * Pool of every entry ever created. Entries are reused across frames instead of being
	 * reallocated, and collisions holds a subset of them.
	 */
	private ArrayList<CollisionEntry> collisionEntryList = new ArrayList<CollisionEntry>();
	/**
	 * A single bundle is reused for every results message.
	 */
	private Bundle collisionBundle = new Bundle();

	/**
	 * Boolean to signal worker threads if they can run
	 */
	private boolean run = false;
	/**
	 * Number of workers that completed their job
	 */
	private Integer jobComplete = new Integer(0);

	/**
	 * Enable multi thread mode
	 * @param activated
	 */
	public final void configureMultiThread(boolean activated) {
		// With N CPUs, N-1 workers are started, and the task thread only waits while they run. On
		// a one-CPU device the array is empty and threadCount is 0, so the single-thread path is
		// used.
		if (activated) {
			//How many cpu have the device?
			threadCount = DeviceConfiguration.cpuCount -1;

			//Create worker array
			threads = new CollisionWorker[threadCount];

			//Built thread
			for (int i=0; i<threads.length; i++) {
				threads[i] = new CollisionWorker(this);
				//Set name and run
				threads[i].setName("worker-"+i);
				// Workers start at once but block in wait() until run is set.
				threads[i].start();
			}
		}
		else {
			threadCount = 0;
		}
	}

	@Override
	protected final boolean execute() {
		//Update camera
		Camera.update();
		//Update picker
		PickerRay.update();

		//Local references
		ArrayList<CollisionEntry> collisionsL = this.collisions;
		Bundle collisionBundleL = this.collisionBundle;				

		//Are there any colliders??
		if (this.colliders.size() != 0) {

			//Traverse graph applying bounding transformations
			SceneGraph.applyBoundsTransformations();

			//Call collision system
			updateCollisions();

			//Send results
			if (collisionsL.size() != 0) {
				// The bundle holds the collisions list itself, and that list is cleared right
				// after sending.
				collisionBundleL.putSerializable("collision", collisionsL);
				Messenger.send("Collision-Results", collisionBundleL);
				//Clear array and collision entries
				collisionsL.clear();
				//Repool entries
				int size = this.collisionEntryList.size();
				// Every pooled entry is cleared, not only the ones sent, so all are free for the
				// next frame.
				for (int i=0; i<size; i++) {
					this.collisionEntryList.get(i).clear();
				}
			}		
		}

		return true;
	}

	/**
	 * This method iterate over each collider opening collision
	 */
	private final void updateCollisions() {
		//If there are no worker threads run single thread
		if (this.threadCount == 0) {

			int size = this.colliders.size();
			for (int i=0; i<size; i++) {
				//Compute collisions
				Collider c = this.colliders.get(i);
				// Invisible collider nodes are skipped, and traversal always starts from the scene
				// root.
				if (c.getNode().isVisible()) this.computeCollisions(SceneGraph.root, c);
			}

		}
		//Multi thread mode
		else {
			// run is set under the task monitor, which is the monitor the workers wait on.
			synchronized (this) {
				//Signal threads
				this.run = true;
				this.notifyAll();
			}
			//Wait for all the threads to complete the job
			while(this.jobComplete != this.threadCount) Thread.yield();
			// Workers that finished have jobDone set, so they wait again instead of repeating the
			// pass, until it is cleared here for the next one.
			synchronized (this) {
				this.run = false;
				this.jobComplete = 0;
				for (int i=0; i<this.threads.length; i++) this.threads[i].jobDone = false;
			}
			
			ArrayList<Collider> collidersL = this.colliders;
			int size = collidersL.size();
			for (int i=0; i<size; i++) {
				// Re-arm every collider so the next pass can claim it.
				collidersL.get(i).toCompute = true;
			}
		}
	}

	/**
	 * This recursive method traverse the scene graph verifying for any collision
	 * @param n The node
	 * @param c The collider
	 */
	private final void computeCollisions(Node n, Collider c) {
		//Get colliders
		BoundingVolume bv = c.bv;
		// A miss on nodeBound prunes the whole subtree. The collider's own node and invisible
		// nodes are skipped themselves, but their children are still visited.
		Node cn = c.node;

		//Test collider against the node bound
		if (bv.intersect(n.nodeBound)) {

			//Skip the collider's own node and invisible nodes
			if (n != cn && n.isVisible()) {

				//Get node's bounds
				ArrayList<BoundingVolume> nodeBounds = n.bounds;
				int size = nodeBounds.size();

				//Verify if the node has some bounds
				if (size > 0) {

					//Current entry
					CollisionEntry currentEntry = null;

					//Traverse node bounds checking first intersection with collider
					for (int k=0; k<size; k++) {

						BoundingVolume bi = nodeBounds.get(k);

						//Check whether is intersecting
						if (bv.intersect(bi)) {

							//Add collision to entries
							if (currentEntry == null) {
								//New entry found now loop over collisions entries
								//to find a FREE entry
								// Workers share the pool, so an entry is found and claimed under
								// its lock.
								synchronized (this.collisionEntryList) {
									int size2 = this.collisionEntryList.size();
									// The first free pooled entry is taken. A new entry is allocated
									// only when none is free, so the pool grows to the peak number of
									// hits in one pass.
									for (int i=0; i<size2; i++) {
										CollisionEntry ce = this.collisionEntryList.get(i);
										if (ce.isFree) {
											currentEntry = ce;
											//Go reuse!
											break;
										}
									}
									//If nothing was found create new entry
									if (currentEntry == null) {
										currentEntry = new CollisionEntry();
										//Add to entry collision list
										this.collisionEntryList.add(currentEntry);
									}
									//Update entry
									//Add bound
									currentEntry.addBoundInto(bi);
									//Claim usage
									currentEntry.isFree = false;
								}
							}
							else {
								currentEntry.addBoundInto(bi);
							}
						}
					}

					//If something was found add to collisions
					if (currentEntry != null) {
						// Each (collider, node) pair produces one entry that holds every node
						// bound hit.
						if (!currentEntry.boundsInto.isEmpty()) {
							//Assign from...into and BoundingVolume(from)
							currentEntry.from = cn;
							currentEntry.into = n;
							currentEntry.boundFrom = bv;
							//Add to collision array
							synchronized (this.collisions) {
								this.collisions.add(currentEntry);
							}
						}
					}
				}
			}

			//If node is a group-node check for recursive computation
			ArrayList<Node> childrenL = n.children;
			int size = childrenL.size();
			if (size != 0) {
				//Traverse the children tree
				for (int z=0; z<size; z++) {
					//Recursive call
					this.computeCollisions(childrenL.get(z), c);
				}
			}
		}
	}

	@Override
	public final void receive(String msg, Bundle params) {
		//Check identifier
		if (msg.equals("CollisionTask-request")) {
			//Take operation
			String operation = params.getString("operation");

			//Check for ADDING to collider array
			if (operation.equals("ADD collider")) {
				// Collider does not override equals, so duplicates are detected by reference.
				Collider cl = (Collider)params.getSerializable("collider");
				if (!this.colliders.contains(cl)) {
					this.colliders.add(cl);
				}
			}
			//Check for REMOVE from collider array
			else if (operation.equals("REMOVE collider")) {
				//Take bounding from nodes
				BoundingVolume b = (BoundingVolume)params.getSerializable("bounding");
				//Verify if bounding was node based
				if (b.getType() == BoundingVolume.COLLIDER) {
					//Remove the node's corrisponding collider
					for (int j=0; j<this.colliders.size(); j++) {
						//The colliders contain node's bounding reference
						BoundingVolume bc = this.colliders.get(j).bv;
						//Compare by reference
						if (b == bc) {
							// Only the first collider holding this exact bound instance is
							// removed.
							this.colliders.remove(j);
							break;
						}
					}
				}
			}
			//Check for REMOVE colliders
			else if (operation.equals("CLEAR colliders")) {
				//List of boundings to clear
				ArrayList<BoundingVolume> v = (ArrayList<BoundingVolume>)params.getSerializable("boundings");
				//Loop over the Array
				for (int i=0; i<v.size(); i++) {

					BoundingVolume b = v.get(i);
					// COLLIDABLE bounds are skipped, and all other types are matched by reference.
					if (b.getType() != BoundingVolume.COLLIDABLE) {
						//Remove the corrisponding collider
						for (int j=0; j<this.colliders.size(); j++) {
							//The colliders contain node's bounding references
							BoundingVolume bc = this.colliders.get(j).bv;
							//Compare by reference
							if (b == bc) {
								this.colliders.remove(j);
							}
						}
					}
				}
			}
			//Check for clear
			else if (operation.equals("CLEAR CollisionTask")) {
				// Pooled entries in collisionEntryList are kept for reuse.
				this.colliders.clear();
				this.collisions.clear();
			}
		}
	}

	@Override
	public void clearTask() {
		//Clear threads if any
		if (this.threadCount > 0) {
			//Disable workers loop
			for (int i=0; i<this.threads.length; i++) {
				// Workers check execute inside their wait loop. The notifyAll below wakes the
				// blocked ones so they see it and return.
				this.threads[i].execute = false;
			}
			//Notify the thread against locking condition
			synchronized (this) {//notifyAll requires holding the monitor
				this.notifyAll();
			}
		}
	}

	/**
	 * This class represent the worker threads.
	 * They're synchronized with the CollisionTask.
	 * RayPicking remain on the CollisionTask.
	 */
	private final class CollisionWorker extends Thread {

		/**
		 * Private reference
		 */
		private CollisionTask task;
		/**
		 * Control worker's lifecycle
		 */
		private boolean execute;
		/**
		 * Control boolean set to true when the job is done, not to recompute collisions
		 */
		private boolean jobDone;

		public CollisionWorker(CollisionTask ct) {
			this.task = ct;
			this.execute = true;
			this.jobDone = false;
			this.setPriority(Thread.MAX_PRIORITY);
		}

		@Override
		public void run() {

			//Worker loop
			while (this.execute) {

				//I'm waiting to run the job
				synchronized (this.task ) {
					//Wait...
					while(!CollisionTask.this.run || this.jobDone) {
						//Condition for worker to be terminated
						if (!this.execute) return;
						try {
							// Every wakeup goes back through the loop condition.
							this.task.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Clearing jobDone after any wakeup lets the worker join the next pass
						// once run is set.
						this.jobDone = false;
					}
				}

				ArrayList<Collider> collidersL = CollisionTask.this.colliders;
				int size = collidersL.size();
				for (int i=0; i<size; i++) {
					//Fetch collider
					Collider c = collidersL.get(i);

					//Synchro over node collider
					synchronized (c) {
						//Verify condition to compute
						if (c.toCompute) {
							// The claim is made under the collider's lock, so two workers never
							// compute the same collider in one pass.
							c.toCompute = false;
						} else continue;
					}


					//Compute collisions for visible nodes only
					if (c.node.isVisible()) CollisionTask.this.computeCollisions(SceneGraph.root, c);
				}

				//I'm done with the work signal to the task, under the lock the task resets both with
				synchronized (CollisionTask.this) {
					//Set to be true when done
					this.jobDone = true;
					CollisionTask.this.jobComplete++;
				}

			}
		}
	}


}
