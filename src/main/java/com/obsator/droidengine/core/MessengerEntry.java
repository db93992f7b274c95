/*
 * Holds one message id and the receivers registered for it, in registration order. Messenger finds
 * entries by id and calls dispatchToAll to deliver a Bundle to each receiver. Receivers are
 * compared by reference identity, not equals.
 */
package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 *  Custom entry for the Messenger class.
 */
public final class MessengerEntry {

	private ArrayList<MessengerReceiver> receivers;
	private String msg;

	protected MessengerEntry(String messageId) {
		this.msg = messageId;
		this.receivers = new ArrayList<MessengerReceiver>();
	}
	
	protected MessengerEntry(String messageId, MessengerReceiver mr) {
		this.msg = messageId;
		this.receivers = new ArrayList<MessengerReceiver>();
		
		receivers.add(mr);
	}
	
	protected final void addReceiver(MessengerReceiver mr) {
		
		// Duplicates are dropped by identity, so a receiver registered twice still gets one call
		// per dispatch.
		if (!isReceiverIn(mr)) receivers.add(mr);
	}
	
	protected final boolean isReceiverIn(MessengerReceiver mr) {
		
		int l = receivers.size();
		for (int i = 0; i < l; i++) {
			
			if (mr == receivers.get(i)) return true;
		}
		
		return false;
	}

	protected final void removeReceiver(MessengerReceiver mr) {

		for (int i = 0; i < receivers.size(); i++) {
			
			if (mr == receivers.get(i)) {
				// Only the first match is removed; addReceiver keeps the list free of duplicates.
				receivers.remove(i);
				break;
			}
		}
	}
	
	protected final void dispatchToAll(Bundle b) {
		
		// Dispatch runs over a copy, so receivers added or removed during dispatch leave this pass
		// as it began.
		ArrayList<MessengerReceiver> receivers_ = new ArrayList<MessengerReceiver>(this.receivers);
		String msg_ = msg;
		
		int l = receivers_.size();
		for (int i = 0; i < l; i++) {
			
			MessengerReceiver mr = receivers_.get(i);
			// Every receiver gets the same Bundle instance.
			mr.receive(msg_, b);
		}
	}
	
	protected final void clearReceivers() {
		this.receivers.clear();
	}
	
	/**
	 * Messenger.unregister discards the entry once this count reaches 0.
	 */
	protected final int numReceivers() {
		return receivers.size();
	}
	
	protected final void setMessageId(String mg) {
		this.msg = mg;
	}
	
	protected final String getMessageId() {
		return this.msg;
	}
}
