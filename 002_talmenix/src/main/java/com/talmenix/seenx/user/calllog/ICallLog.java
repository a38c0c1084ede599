package com.talmenix.seenx.user.calllog;

import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.message.MessageId;
import com.talmenix.utils.Assert;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Call log:
 * Persistent data store for call log entries. Used to log call information in the past for later display and
 * retrieval.
 */
public interface ICallLog {

    /**
     * @param theEntry CallLogEntryId
     * @return CallLogEntry
     */
    CallLogEntry getEntry(CallLogEntryId theEntry);

    /**
     * @param theEntry CallLogEntryId
     * @return boolean
     */
    boolean hasEntry(CallLogEntryId theEntry);

    /**
     * @param theEntry CallLogEntryId
     * @return CallLogEntry
     */
    CallLogEntry deleteEntry(CallLogEntryId theEntry);

    /**
     * @param thePeerSid int
     * @return Collection
     */
    Collection deleteAllEntries(int thePeerSid);

    /**
     * @param theUser     UserReference
     * @param theStartTime Date
     * @param theEndTime   Date
     * @param isInCall     boolean
     */
    void logCall(UserReference theUser, Date theStartTime, Date theEndTime, boolean isInCall);

    /**
     * @param theUser      UserReference
     * @param theStartTime  Date
     * @param theEndTime    Date
     * @param theMessage    MessageId
     * @param isInCall      boolean
     */
    void logCall(UserReference theUser, Date theStartTime, Date theEndTime, MessageId theMessage, boolean isInCall);

    /**
     * @param theUser     UserReference
     * @param theStartTime Date
     * @param isInCall     boolean
     */
    void logCall(UserReference theUser, Date theStartTime, boolean isInCall);

    /**
     * @param theUser     UserReference
     * @param theStartTime Date
     * @param theMessage   MessageId
     * @param isInCall     boolean
     */
    void logCall(UserReference theUser, Date theStartTime, MessageId theMessage, boolean isInCall);

    void deleteAllEntries();

    List getEntries();

    int size();

    boolean isEmpty();

    /**
     * Convenience methods for implementers of the call log to provide a variety of common services. Classes
     * implementing the ICallLog interface can reuse functionality by using this inner helper class.
     */
    class Util {
        /**
         * Fails an assertion if the call log entry argument is not fully qualified to be placed in
         * the call log. The entry must not be null, and must contain all the required fields for indexing the entry.
         * @param theCall CallLogEntry
         */
        public static void assertValidForLog(CallLogEntry theCall) {
            // A null entry fails here, before any field is read.
            Assert.notNull(theCall, "Log entries may not be Null");
            assertValidForLog(theCall.getUserReference(), theCall.getStartTime(), theCall.getEndTime());
        }

        /**
         * Fails an assertion if any of the arguments passed are not de-facto valid to craft an entry in
         * the call log.
         * @param theUser     UserReference
         * @param theStartTime Date
         * @param theEndTime   Date
         */
        public static void assertValidForLog(UserReference theUser, Date theStartTime, Date theEndTime) {
            // The peer SID must be positive; a null user or SID 0 is rejected.
            Assert.isTrue(theUser != null && theUser.getSid() > 0, "Invalid peer SID");
            Assert.notNull(theStartTime, "Start time may not be Null");
            // Both times are required, so every entry logged through these checks has a duration
            // >= 0.
            Assert.notNull(theEndTime, "End time may not be Null");
            // Equal times are allowed. Example: start == end gives a zero-length call with
            // duration 0.
            Assert.isTrue(theStartTime.equals(theEndTime) || theStartTime.before(theEndTime),
                "The start time stamp must be <= end time stamp");
        }
    }
}
