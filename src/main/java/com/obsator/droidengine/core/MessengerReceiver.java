package com.obsator.droidengine.core;

import android.os.Bundle;

/**
 *  Receiver of the messages that the Messenger dispatches.
 */
public interface MessengerReceiver {

	public void receive(String msg, Bundle params);
}
