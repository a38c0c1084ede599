/*
 * Callback for a change in an incoming call, with the caller's SID, name and image.
 */
package com.talmenix.seenx.as;

public interface IncomingCallListener {
    void onIncomingCallChange(int fromSid, String displayName, byte[] callerImage);
}
