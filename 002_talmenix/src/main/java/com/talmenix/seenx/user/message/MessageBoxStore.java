/*
 * Reads and writes a MessageBoxData through an ObjectXMLStore built with the
 * META-INF/MessageBoxMap.xml resource path.
 */
package com.talmenix.seenx.user.message;

import com.talmenix.utils.ObjectXMLStore;

import java.io.File;

/**
 * Loads and stores the message box data as XML.
 */
class MessageBoxStore {

    // --------------------------------------------------------------------------------------------
    // Members

    private ObjectXMLStore fileStore = new ObjectXMLStore("META-INF/MessageBoxMap.xml");

    // --------------------------------------------------------------------------------------------
    // Constructor Methods
    public MessageBoxStore() throws Exception {
    }

    // --------------------------------------------------------------------------------------------
    // Public Interface Methods

    public synchronized MessageBoxData load(File theXMLFile) throws Exception {
        Object obj = fileStore.loadObject(theXMLFile);
        // A null load result yields a fresh empty box; an object of any other class fails the cast
        // with ClassCastException, which the caller handles as a load failure.
        return (obj != null) ? (MessageBoxData) obj : new MessageBoxData();
    }

    public synchronized void store(MessageBoxData theData, File theXMLFile) throws Exception {
        fileStore.storeObject(theData, theXMLFile);
    }
}
