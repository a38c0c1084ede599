package com.talmenix.seenx.user.calllog;

import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.message.MessageId;

import java.util.Date;

/**
 * Holds information about a call, its start and end time, the peer SeeNx user, and the
 * messageId to log in a missed call.
 */

public class CallLogEntry {
    /**
     * The user reference, start time and direction together form the entry's id.
     */
    private UserReference userReference; // user who called us, or whom we called

    private boolean isInCall;
    // true if it was an incoming call, false if we were calling out.

    private Date startTime;
    // start time of the call
    // NOTE: may be null if we were declined call

    private Date endTime;
    // end time of the call
    // NOTE: may be null if we were declined a call

    private MessageId messageId;
    // call were refused and message was stored as a result.

    // Default constructor
    public CallLogEntry() {
    }

    // convenience constructor
    CallLogEntry(UserReference theUserReference, Date theStartTime, Date theEndTime, MessageId theMessageId,
                 boolean theIsInCallFlag) {
        setUserReference(theUserReference);
        setStartTime(theStartTime);
        setEndTime(theEndTime);
        setMessageId(theMessageId);
        setInCall(theIsInCallFlag);
    }

    /**
     * A new id is built from the current fields on each call. Changing the user reference, start
     * time or direction of a stored entry changes its id, so it no longer matches the key in
     * CallLogData's map.
     */
    public CallLogEntryId getId() {
        return new CallLogEntryId(this);
    }

    public UserReference getUserReference() {
        return userReference;
    }

    public void setUserReference(UserReference theUserReference) {
        this.userReference = theUserReference;
    }


    /**
     * @return boolean
     */
    public boolean refersToValidUser() {
        /** @todo When implemented we must take into consideration *
           * that it may be valid null object the will return * * true; */
        UserReference userReference = getUserReference();
        // NULL_REFERENCE counts as no user, the same as null.
        return (userReference != null && userReference != UserReference.NULL_REFERENCE);
    }

    public boolean isInCall() {
        return isInCall;
    }

    public void setInCall(boolean theIsInCall) {
        this.isInCall = theIsInCall;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date theStartTime) {
        this.startTime = theStartTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date theEndTime) {
        this.endTime = theEndTime;
    }

    /**
     * @return long
     */
    public long getDurationInMillis() {
        // Returns -1 when either time is null. Example: start 10:00:00, end 10:02:30 gives 150000.
        if (startTime != null && endTime != null) {
            return endTime.getTime() - startTime.getTime();
        }

        // one of both not set assume -1
        return -1;
    }

    /**
     * Does this entry has or refrence a message (offline/out of coverage)
     * @return boolean
     */
    public boolean hasMessage() {
        return getMessageId() != null;
    }

    public MessageId getMessageId() {
        return messageId;
    }

    public void setMessageId(MessageId theMessageId) {
        this.messageId = theMessageId;
    }

    // technical equality (field by field comparrisson)
    public boolean equals(Object o) {
        // Compares all five fields, so two entries with the same id but a different end time or
        // message are not equal. List removal in CallLogData relies on this.
        if (this == o) {
            return true;
        }

        if (!(o instanceof CallLogEntry)) {
            return false;
        }

        CallLogEntry callLogEntry = (CallLogEntry) o;

        if (isInCall != callLogEntry.isInCall) {
            return false;
        }

        if (userReference != null ? !userReference.equals(callLogEntry.userReference) :
            callLogEntry.userReference != null) {
            return false;
        }

        if (endTime != null ? !endTime.equals(callLogEntry.endTime) : callLogEntry.endTime != null) {
            return false;
        }

        if (messageId != null ? !messageId.equals(callLogEntry.messageId) : callLogEntry.messageId != null) {
            return false;
        }

        if (startTime != null ? !startTime.equals(callLogEntry.startTime) : callLogEntry.startTime != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        // Uses the same five fields as equals. Keep the two in step when fields are added.
        result = (userReference != null ? userReference.hashCode() : 0);
        result = 29 * result + (isInCall ? 1 : 0);
        result = 29 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 29 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 29 * result + (messageId != null ? messageId.hashCode() : 0);
        return result;
    }

    // to help with debugging and tests
    public String toString() {
        // neatly formatted and ordered toString method
        StringBuffer sb = new StringBuffer();
        sb.append("::").append(getClass().getName());
        sb.append(":id(").append(getId()).append(")");
        sb.append(":peerSid(").append(getUserReference() != null ? "" + getUserReference().getSid() : "none").append(")");
        sb.append(":startTime(").append(getStartTime()).append(")");
        sb.append(":endTime(").append(getEndTime()).append(")");
        sb.append(":type(").append(isInCall() ? "In" : "Out").append(")");
        sb.append(":messageId(").append(getMessageId()).append(")");
        return sb.toString();
    }
}
