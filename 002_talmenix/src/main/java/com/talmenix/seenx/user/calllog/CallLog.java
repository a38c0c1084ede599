package com.talmenix.seenx.user.calllog;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.UserDb;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.message.MessageId;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;
import com.talmenix.utils.file.FileUtil;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Persistent data store for call log entries. Used to log call information in the past for later display and
 * retrieval.
 */

public class CallLog implements ICallLog {
    public final static boolean INCOMING = false;
    public final static boolean OUTGOING = true;

    private static final File STORE_FILE = new File(ResourceUtil.userDir, "CallLog.xml");
    /**
     * Static fields initialise in textual order, so STORE_FILE is already set when this eager
     * instance's constructor loads from it. Moving this line above STORE_FILE would give the
     * constructor a null file.
     */
    private static final CallLog SOLE_INSTANCE = new CallLog();

    private CallLogData callLogData = new CallLogData(); //in-memory data store, empty if both loads fail
    private CallLogStore callLogStore; // persistent storage facility

    // static factory method
    public static ICallLog soleInstance() {
        return SOLE_INSTANCE;
    }

    // singleton, private constructor

    private CallLog() {
        /** @todo Revisit the 2 here should be parameter or something... */
        for (int i = 0; i < 2; i++) {
            // At most two attempts. A failed load truncates the store file and shows a message, so
            // the second pass reads from the truncated file.
            try {
                // The store is rebuilt on each attempt because its constructor can throw as well
                // as load.
                callLogStore = new CallLogStore();
                callLogData = callLogStore.load(STORE_FILE);
                break; // success exit early
            } catch (Exception ex) {
                recoverFromStoreFailure();
                // loop and redo the above after recover
            }
        }
    }

    /**
     * @param theEntry CallLogEntryId
     * @return CallLogEntry
     */
    public CallLogEntry getEntry(CallLogEntryId theEntry) {
        // The returned entry is the stored object itself, so the nickname refresh below also
        // changes what the log holds in memory.
        CallLogEntry entry = callLogData.getEntry(theEntry);
        // An id that is not in the log gives null, with nothing to refresh.
        if (entry != null) {
            updateLogEntryUserReference(entry);
        }
        return entry;
    }

    /**
     * @param theEntry CallLogEntryId
     * @return boolean
     */
    public boolean hasEntry(CallLogEntryId theEntry) {
        return callLogData.hasEntry(theEntry);
    }

    /**
     * @param theEntry CallLogEntryId
     * @return CallLogEntry
     */
    public CallLogEntry deleteEntry(CallLogEntryId theEntry) {
        CallLogEntry deletedMessage = null;
        // Locking on callLogData makes the change and the write to disk one step for other
        // writers. CallLogData's own synchronized methods use the same monitor, so re-entering it
        // here does not block.
        synchronized (callLogData) {
            deletedMessage = callLogData.deleteEntry(theEntry);
            storeData();
        }
        return deletedMessage;
    }

    /**
     * @param thePeerSid int
     * @return Collection
     */
    public Collection deleteAllEntries(int thePeerSid) {
        Collection deletedEntries = null;
        synchronized (callLogData) {
            deletedEntries = callLogData.deleteAllEntries(thePeerSid);
            storeData();
        }
        return deletedEntries;
    }

    /**
     * @param theUser     UserReference
     * @param theStartTime Date
     * @param theEndTime   Date
     * @param isInCall     boolean
     */
    public void logCall(UserReference theUser, Date theStartTime, Date theEndTime, boolean isInCall) {
        ProgInfo.logEntry("CallLog:logCall1:Starting Logging Entry...");
        synchronized (callLogData) {
            callLogData.logCall(theUser, theStartTime, theEndTime, isInCall);
            storeData();
        }
    }

    /**
     * @param theUser      UserReference
     * @param theStartTime  Date
     * @param theEndTime    Date
     * @param theMessage    MessageId
     * @param isInCall      boolean
     */
    public void logCall(UserReference theUser, Date theStartTime, Date theEndTime, MessageId theMessage,
                        boolean isInCall) {
        ProgInfo.logEntry("CallLog:logCall2:Starting Logging Entry...");
        synchronized (callLogData) {
            callLogData.logCall(theUser, theStartTime, theEndTime, theMessage, isInCall);
            storeData();
        }
    }

    /**
     * @param theUser     UserReference
     * @param theStartTime Date
     * @param isInCall     boolean
     */
    public void logCall(UserReference theUser, Date theStartTime, boolean isInCall) {
        ProgInfo.logEntry("CallLog:logCall3:Starting Logging Entry...");
        synchronized (callLogData) {
            callLogData.logCall(theUser, theStartTime, isInCall);
            storeData();
        }
    }

    /**
     * @param theUser      UserReference
     * @param theStartTime  Date
     * @param theMessage    MessageId
     * @param isInCall      boolean
     */
    public void logCall(UserReference theUser, Date theStartTime, MessageId theMessage, boolean isInCall) {
        ProgInfo.logEntry("CallLog:logCall4:Starting Logging Entry...");
        synchronized (callLogData) {
            callLogData.logCall(theUser, theStartTime, theMessage, isInCall);
            storeData();
        }
    }

    public void deleteAllEntries() {
        synchronized (callLogData) {
            callLogData.deleteAllEntries();
            storeData();
        }
    }

    /**
     * The list is a copy, but its elements are the stored entries, so the nickname refresh below
     * updates them in place.
     */
    public List getEntries() {
        synchronized (callLogData) {
            List entries = callLogData.getEntries();

            // iterate theough call log entries and update them
            // with nick names in case they were changed!
            for (int i = 0; i < entries.size(); i++) {
                updateLogEntryUserReference((CallLogEntry) entries.get(i));
            }
            return entries;
        }
    }

    public int size() {
        return callLogData.size();
    }

    public boolean isEmpty() {
        return callLogData.isEmpty();
    }

    /**
     * Every mutating call rewrites the whole log to disk. On failure the file is truncated and a
     * message shown. The in-memory data is kept, so the next successful store writes it all again.
     */
    private void storeData() {
        try {
            callLogStore.store(callLogData, STORE_FILE);
        } catch (Exception ex) {
            ProgInfo.logEntry(
                    "CallLog:storeData:Exception reported in callLogStore:" + ex.getMessage() + "\n" +
                            "The Call Log will be Deleted!");
            recoverFromStoreFailure();
        }
    }

    /**
     * updates the call log entry with the nick name by getting the nick name any time from the user database to
     *make sure to show the correct nick name in case it was changed
     * @param theEntry CallLogEntry
     */
    private void updateLogEntryUserReference(CallLogEntry theEntry) {
        UserNode un = null; // user behind the node
        // The entry must carry a non-null user reference here.
        int sid = theEntry.getUserReference().getSid();

        // The user database is consulted on every read, so a nickname changed since logging is
        // shown as it is now.
        un = UserDb.soleInstance().getUser(sid);

        // A user missing from the database leaves the entry pointing at NULL_REFERENCE, for which
        // refersToValidUser returns false.
        if (un == null) {
            // user deleted from db
            theEntry.setUserReference(UserReference.NULL_REFERENCE);
        } else {
            // user still exists, make sure to get the nick name because that part is
            // often update by the user (knowin and unknowing).
            theEntry.getUserReference().setNickName(un.getNickName());
        }
    }

    /**
     * This truncates rather than deletes, so the file still exists for the next load or store.
     */
    private void recoverFromStoreFailure() {

        // truncate file contents if any
        FileUtil.truncate(STORE_FILE);

        // A null parent component is passed to the dialog.
        UiUtils.showInfoMessage(null, "SeeNx:Error",
            "Call Log database has been corrupted or deleted\n" +
                "New Call Log Database is created\n" +
                Constants.technicalSupport +
                "\nTo obtain an additional help\n"
            );
    }

    // test main
    public static void main(String[] args) {
        // Manual check that prints entries, first unordered and then ordered by message presence.
        CallLogEntryQO qo = new CallLogEntryQO("*");

        // show entries without order by
        List list = qo.apply(CallLog.soleInstance().getEntries());
        for (int i = 0; i < list.size(); i++) {
            ProgInfo.logEntry(list.get(i));
        }
        ProgInfo.logEntry("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // perform ORDER BY
        OrderByOptions orderByOptions = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_MESSAGE_PRESENCE));
        qo.setOrderByOptions(orderByOptions);
        list = qo.apply(CallLog.soleInstance().getEntries());
        for (int i = 0; i < list.size(); i++) {
            ProgInfo.logEntry(list.get(i));
        }

        ProgInfo.exit(ProgInfo.ErrnoNoError);
    }
}
