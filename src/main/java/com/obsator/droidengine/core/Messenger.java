package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 *  Simple static class for communication between Tasks.<br><br>
 *  Receivers register for a String message id; a message sent on the
 *  GLThread is dispatched immediately to all its receivers, while a
 *  message sent from any other thread is queued and dispatched when
 *  flush is called on the GLThread.
 */
public final class Messenger {

	private static ArrayList<MessengerEntry> messages,
		delayedMessages;
	private static ArrayList<Bundle> delayedParams;
	
	/**
	 * Must run before register, send or flush; the lists are null until then.
	 */
	protected final static synchronized void init() {
		messages = new ArrayList<MessengerEntry>();
		delayedMessages = new ArrayList<MessengerEntry>();
		delayedParams = new ArrayList<Bundle>();
	}
	
	public final static synchronized void register(String messageId, MessengerReceiver mr) {

		// There is at most one entry per message id; receivers are appended to it.
		for (int i = 0, l = messages.size(); i < l; i++) {
			
			MessengerEntry m = messages.get(i);
			if (m.getMessageId().equals(messageId)) {
				
				m.addReceiver(mr);
				return;
			}
		}
		
		MessengerEntry m = new MessengerEntry(messageId, mr);
		messages.add(m);
	}
	
	public final static synchronized void unregister(String messageId, MessengerReceiver mr) {
		
		for (int i = 0; i < messages.size(); i++) {
			
			MessengerEntry m = messages.get(i);
			if (m.getMessageId().equals(messageId)) {
				m.removeReceiver(mr);
				// An entry is dropped when its last receiver leaves. Queued deliveries still hold
				// a reference to it.
				if (m.numReceivers() == 0) messages.remove(m);
				break;
			}
		}
	}
	
	public final static synchronized void send(String messageId, Bundle params) {
		
		ArrayList<MessengerEntry> messages_ = messages;
		
		//check if we are calling this message through GLThread
		if (Thread.currentThread().getName().startsWith("GLThread")) {
			
			int l = messages_.size();
			for (int i = 0; i < l; i++) {
				
				MessengerEntry m = messages_.get(i);
				if (m.getMessageId().equals(messageId)) {
				
					// The one entry for the id is done; a receiver may have unregistered it and
					// shortened the list.
					m.dispatchToAll(params);
					break;
				}
			}
		} else {

			for (int i = 0, l = messages_.size(); i < l; i++) {
				
				MessengerEntry m = messages_.get(i);
				if (m.getMessageId().equals(messageId)) {
	
					// The entry itself is queued, not its receivers, so delivery goes to whoever
					// is registered at flush time.
					delayedParams.add(params);
					delayedMessages.add(m);
				}
			}
		}
	}
	
	/**
	 * Has no effect off the GL thread; the queue then waits for the next flush there.
	 */
	protected final static synchronized void flush() {
		
		//check if we are flushing this message through GLThread
		if (Thread.currentThread().getName().startsWith("GLThread")) {
			
			int l = delayedMessages.size();
			if (l != 0) {
				for (int i = 0; i < l; i++) {
					
					MessengerEntry m = delayedMessages.get(i);
					// delayedParams and delayedMessages are parallel lists, paired by index.
					m.dispatchToAll(delayedParams.get(i));
				}
				delayedParams.clear();
				delayedMessages.clear();
			}
		}
	}
}
