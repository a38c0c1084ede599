/*
 * Holds the active message recorders in one shared map keyed by recording file path. This lets the
 * static MessageRecorder methods find a recording again from its path alone. Every access goes
 * through synchronized methods on the single instance.
 */
package com.talmenix.seenx.as;

import com.talmenix.utils.Assert;

import java.util.HashMap;

class MessageRecorderRegistry  {

    private static final MessageRecorderRegistry soleInstance = new MessageRecorderRegistry();

    public static MessageRecorderRegistry soleInstance() {
        return soleInstance;
    }

    private HashMap registry;

    private MessageRecorderRegistry() {
        registry = new HashMap();
    }

    synchronized void register(MessageRecorder theRecorder) {
        assertRecorder(theRecorder);
        // Registering a second recorder with the same path replaces the first.
        registry.put(theRecorder.getRecordingFile(), theRecorder);
    }

    synchronized MessageRecorder getRecorder(String theRecordedFile) {
        Assert.notNull(theRecordedFile, "theRecorderFile may not be Null");
        return (MessageRecorder) registry.get(theRecordedFile);
    }

    synchronized void unregister(MessageRecorder theRecorder) {
        assertRecorder(theRecorder);
        // Removal is by path alone, so it drops whatever recorder is currently stored under this
        // recorder's file.
        registry.remove(theRecorder.getRecordingFile());
    }

    private void assertRecorder(MessageRecorder theRecorder) {
        Assert.notNull(theRecorder, "The recorder may not be Null.");
        Assert.notNull(theRecorder.getRecordingFile(), "The recording file must be present for registering.");
    }
}
