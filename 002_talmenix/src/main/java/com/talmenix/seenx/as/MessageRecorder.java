/*
 * Tracks a message being recorded for one user SID and turns it into a saved Message when it
 * stops. startRecording picks the file path, notes the start time and registers the recorder under
 * that path. The static stop and cancel methods later look it up by the same path in
 * MessageRecorderRegistry. Stopping and cancelling both remove the entry again.
 */
package com.talmenix.seenx.as;

import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserDb;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.Assert;

import java.util.Date;

public class MessageRecorder  {

    private final int sid;
    private MessageType messageType;
    private String recordingFile;
    private Date startedRecordingAt;

    /**
     * Each call creates a fresh recorder. The returned path is the only handle a caller has for
     * stopping or cancelling this recording later.
     */
    public static String startRecording(int theSid, MessageType theMessageType) throws Exception {
        return new MessageRecorder(theSid).startRecording(theMessageType);
    }

    /**
     * Unlike cancelRecording below, this passes the looked-up recorder through Assert.notNull
     * instead of returning quietly when no recorder is registered for the path.
     */
    public static void cancelRecordingToFile(String theRecordingFile) {
        MessageRecorder messageRecorder = MessageRecorderRegistry.soleInstance().getRecorder(theRecordingFile);
        Assert.notNull(messageRecorder, "Message recorder may not be Null.");
        messageRecorder.cancelRecording();
    }

    public static Message stopRecordingToFile(String theRecordingFile) {
        MessageRecorder messageRecorder = MessageRecorderRegistry.soleInstance().getRecorder(theRecordingFile);
        Assert.notNull(messageRecorder, "Message recorder may not be Null.");
        return stopRecordingToFile(theRecordingFile, null);
    }

    /**
     * The path must be the exact string returned by startRecording, because the registry lookup is
     * an exact key match.
     */
    public static Message stopRecordingToFile(String theRecordingFile, String theMessageText) {
        MessageRecorder messageRecorder = MessageRecorderRegistry.soleInstance().getRecorder(theRecordingFile);
        Assert.notNull(messageRecorder, "Message recorder may not be Null.");
        return messageRecorder.stopRecording(theMessageText);
    }

    public static void cancelRecording(String theRecordingFile) {
        MessageRecorder messageRecorder = MessageRecorderRegistry.soleInstance().getRecorder(theRecordingFile);
        if (messageRecorder == null) return;
        messageRecorder.cancelRecording();
    }

    private MessageRecorder(int theSid) {
        sid = theSid;
    }

    private synchronized String startRecording(MessageType theMessageType) throws Exception {
        messageType = theMessageType;
        // The canonical path is stored so the registry key and the message's file path are the
        // same string.
        recordingFile = SeeNxSession.soleInstance().getNextFilePath(sid, messageType).getCanonicalPath();
        startedRecordingAt = new Date();
        // Registration comes last, after recordingFile is set, because the registry rejects a
        // recorder that has no file and keys on that path.
        MessageRecorderRegistry.soleInstance().register(this);
        return recordingFile;
    }

    String getRecordingFile() {
        return recordingFile;
    }

    private synchronized Message stopRecording(String theMessageText) {
        Message message = null;
        try {
            Date now = new Date();
            UserNode user = UserDb.soleInstance().getUser(sid);
            // A SID missing from UserDb still gets a call-log entry, under a reference named
            // "Unknown".
            UserReference userRef = user != null? user.getReference() : new UserReference(sid, "Unknown");
            message = new Message(messageType, sid, startedRecordingAt);
            message.setDateReceived(startedRecordingAt);
            // Duration is stop time minus start time. For example, a start at 10,000 ms and a stop
            // at 25,500 ms give 15,500 ms.
            message.setDurationInMillis(now.getTime() - startedRecordingAt.getTime());
            message.setFilePath(getRecordingFile());
            message.setText(theMessageText);
            message.setFromSID(sid);
            MessageBox.soleInstance().saveMessage(message);
            CallLog.soleInstance().logCall(userRef, startedRecordingAt, now, message.getId(), false);
        } finally {
            MessageRecorderRegistry.soleInstance().unregister(this);
        }
        return message;
    }

    private synchronized void cancelRecording() {
        MessageRecorderRegistry.soleInstance().unregister(this);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageRecorder)) return false;

        final MessageRecorder messageRecorder = (MessageRecorder) o;

        if (sid != messageRecorder.sid) return false;
        if (startedRecordingAt != messageRecorder.startedRecordingAt) return false;
        if (!messageType.equals(messageRecorder.messageType)) return false;
        if (recordingFile != null ? !recordingFile.equals(messageRecorder.recordingFile) : messageRecorder.recordingFile != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = sid;
        result = 29 * result + messageType.hashCode();
        result = 29 * result + (recordingFile != null ? recordingFile.hashCode() : 0);
        result = 29 * result + (startedRecordingAt != null ? startedRecordingAt.hashCode() : 0);
        return result;
    }
}
