package com.talmenix.seenx.user.calllog;

import java.util.Date;

/**
 * Unique identifier key for CallLogEntry objects. Wraps together the start time/date, the call direction and the
 * SeeNx peer's SID. Together these fields make for a unique entry in the call log.
 *
 */
public class CallLogEntryId {
    /**
     * These fields are package-private; CallLogData reads peerSid directly.
     */
    int peerSid;
    boolean isInCall;
    Date startTime;

    // convenience constructor
    CallLogEntryId(CallLogEntry theEntry) {
        // safety constructor to avoid NullPointerExceptions
        this(
            theEntry.getUserReference() != null ? theEntry.getUserReference().getSid() : 0,
            theEntry.getStartTime(), theEntry.isInCall());
    }

    /**
     * The convenience constructor maps a null user reference to SID 0. assertValidForLog only
     * accepts SIDs > 0, so 0 cannot match a validly logged entry.
     */
    CallLogEntryId(int thePeerSid, Date theStartTime, boolean theIsInCallFlag) {
        this.peerSid = thePeerSid;
        this.startTime = theStartTime;
        this.isInCall = theIsInCallFlag;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CallLogEntryId)) {
            return false;
        }

        CallLogEntryId callLogEntry = (CallLogEntryId) o;

        if (isInCall != callLogEntry.isInCall) {
            return false;
        }

        if (peerSid != callLogEntry.peerSid) {
            return false;
        }

        if (startTime != null ? !startTime.equals(callLogEntry.startTime) : callLogEntry.startTime != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same three fields as equals. The end time and message are not part of the key.
     */
    public int hashCode() {
        int result;
        result = peerSid;
        result = 29 * result + (isInCall ? 1 : 0);
        result = 29 * result + (startTime != null ? startTime.hashCode() : 0);
        return result;
    }

    /**
     * Shows only the hash, so distinct ids can print the same text.
     */
    public String toString() {
        // we could actually do some xml'ish formatting here
        return "" + hashCode();

    }
}
