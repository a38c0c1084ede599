package com.talmenix.seenx.user.calllog;

import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.message.MessageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory data store for call log entries. Used to log call information in the past for later display and
 * retrieval.
 */

public class CallLogData implements ICallLog {

    /**
     * id2EntryMap and entries must always hold the same entries. Every add and remove below
     * touches both.
     */
    private HashMap id2EntryMap; // maps from CallLogEntryId to CallLogEntry object
    private Collection entries; // list of all entries ...

    public CallLogData() {
        id2EntryMap = new HashMap();
        entries = new ArrayList();
    }

    /**
     * Returns a copy, so callers can iterate while the log changes. The entry objects are shared,
     * not copied.
     */
    public synchronized List getEntries() {
        return new ArrayList(entries);
    }

    public synchronized CallLogEntry getEntry(CallLogEntryId theId) {
        return (CallLogEntry) id2EntryMap.get(theId);
    }

    public synchronized boolean hasEntry(CallLogEntryId theEntry) {
        return id2EntryMap.containsKey(theEntry);
    }

    public synchronized CallLogEntry deleteEntry(CallLogEntryId theEntry) {
        if (!hasEntry(theEntry)) {
            // no entry in the data store.
            return null;
        }

        // Once hasEntry has passed, the map removal yields the stored entry. That object, not the
        // caller's key, is what gets removed from the list.
        CallLogEntry deletedEntry = (CallLogEntry) id2EntryMap.remove(theEntry);

        if (deletedEntry != null) {
            // message existed.
            entries.remove(deletedEntry);
        }

        return deletedEntry;
    }

    public synchronized void deleteAllEntries() {
        truncate();
    }

    /**
     * Removes every entry whose id carries the given peer SID. Returns an empty collection when
     * none match.
     */
    public synchronized Collection deleteAllEntries(int thePeerSid) {
        // placeholder for deleted messages
        Collection deletedEntries = new ArrayList();

        // search through our log entries and call deleteEntry for each one that we find
        // with peerSid equal to the speaial peerSid value. Note that it's important to
        // deleteEntry via the iterator to avoid ConcurrenModificationException s.
        for (Iterator iterator = id2EntryMap.keySet().iterator(); iterator.hasNext();) {
            // obtain complex key and deleteEntry entries
            CallLogEntryId entryId = (CallLogEntryId) iterator.next();
            if (entryId.peerSid == thePeerSid) {
                // Removal must go through the iterator while the key set is being walked.
                CallLogEntry deletedEntry = deleteEntry(iterator, entryId);
                if (deletedEntry != null) {
                    deletedEntries.add(deletedEntry);
                }
            }
        }

        // return a Collection of all entries that were actually deleted.
        return deletedEntries;
    }

    public synchronized void logCall(UserReference theUser, Date theStartTime, boolean isInCall) {
        // The end time is "now", so a start time in the future fails the start <= end assertion.
        logCall(theUser, theStartTime, new Date(), null, isInCall);
    }

    public synchronized void logCall(UserReference theUser, Date theStartTime, MessageId theMessage, boolean isInCall) {
        logCall(theUser, theStartTime, new Date(), theMessage, isInCall);
    }

    public synchronized void logCall(UserReference theUser, Date theStartTime, Date theEndTime, boolean isInCall) {
        logCall(theUser, theStartTime, theEndTime, null, isInCall);
    }

    /**
     * All four overloads end here. Validation runs before anything is stored, so a rejected call
     * leaves the log unchanged.
     */
    public synchronized void logCall(UserReference theUser, Date theStartTime, Date theEndTime, MessageId theMessage,
                                     boolean isInCall) {

        ICallLog.Util.assertValidForLog(theUser, theStartTime, theEndTime);
        log(new CallLogEntry(theUser, theStartTime, theEndTime, theMessage, isInCall));
    }

    /**
     * Entries with the same id (peer SID, direction, start time) replace each other. Logging the
     * same peer, direction and start twice keeps only the second entry.
     */
    private void log(CallLogEntry theEntryToLog) {
        if (!hasEntry(theEntryToLog.getId())) {
            // entry doesn't exist store it in our data structures as a new entry.
            entries.add(theEntryToLog);
        } else {
            // swap the stored entry in the list for the new one
            entries.remove(id2EntryMap.get(theEntryToLog.getId()));
            // A replaced entry is appended at the end, so list order is the order of last logging.
            entries.add(theEntryToLog);
        }

        // either a brand new entry was added or an existing one needs to be replaced/updates
        id2EntryMap.put(theEntryToLog.getId(), theEntryToLog);
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Replaces all contents. A null or empty array leaves the log empty. Because this goes through
     * log(), duplicate ids in the array collapse to the last one, and no validation is done.
     */
    public synchronized void setCallLogData(CallLogEntry[] theEntries) {
        truncate();
        // re-populate
        if (theEntries == null || theEntries.length == 0) {
            return;
        }

        for (int i = 0; i < theEntries.length; i++) {
            log(theEntries[i]);
        }
    }

    public synchronized CallLogEntry[] getCallLogData() {
        return (CallLogEntry[]) entries.toArray(new CallLogEntry[entries.size()]);
    }

    private synchronized CallLogEntry deleteEntry(Iterator iterator, CallLogEntryId theId) {

        // The entry is looked up with get, not remove, because map removal has to happen through
        // the iterator.
        CallLogEntry deletedEntry = (CallLogEntry) id2EntryMap.get(theId);

        if (deletedEntry == null) {
            // no entry in the data store.
            return null;
        }

        // removed it from the key set of the HashMap.
        iterator.remove();

        // List.remove matches by CallLogEntry.equals, i.e. all fields, and removes the first equal
        // element.
        entries.remove(deletedEntry);
        // by removing it from the iterator of the key set
        // the we actually removed from the underlying HashMap also
        // the we must not do id2EntryMap.remove(theId);
        // because it will result in ConcurrentModificationException
        // and anyhow it's not needed

        return deletedEntry;

    }

    /**
     * Removes all entries from the call log.
     */
    private void truncate() {
        entries.clear();
        id2EntryMap.clear();
    }

}
