/*
 * Callback for a message notification, with the sender's SID, message id and image.
 */
package com.talmenix.seenx.as;

public interface MessageNotificationListener {
    void onMessageNotificationChange(int fromSid, int messageId, byte[] callerImage);
}
