package com.talmenix.seenx.user.calllog;

import com.talmenix.utils.ObjectXMLStore;

import java.io.File;

/**
 * Wraps the persistent storage facility for call log entries. Provides methods to load the call log data
 * from disk, and to store it as well.
 *
 */
class CallLogStore
 {

    private ObjectXMLStore fileStore;

    /**
     * The mapping resource is read here, so this constructor can throw; CallLog's retry loop
     * rebuilds the store for that reason.
     */
    public CallLogStore() throws Exception {
        // Instantiate a new xml store
        fileStore = new ObjectXMLStore("META-INF/CallLogMap.xml"); // mapping file to load.
    }

    public synchronized CallLogData load(File theXMLFile) throws Exception {
        Object obj = fileStore.loadObject(theXMLFile);
        // A null load result becomes an empty log, so callers never receive null.
        return (obj != null ? (CallLogData) obj : new CallLogData());
    }

    public synchronized void store(CallLogData theData, File theXMLFile) throws Exception {
        fileStore.storeObject(theData, theXMLFile);
    }
}
