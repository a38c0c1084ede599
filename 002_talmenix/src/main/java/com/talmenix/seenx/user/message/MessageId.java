/*
 * Value key for a message, made of sender SID, receive date and type, and used as the map key in
 * MessageBoxData. Equality and hashing cover all three fields and tolerate nulls. The no-argument
 * constructor leaves them at 0, null and null, and the setters change them freely, so an id must
 * not be altered while it is a key in a hashed map.
 */
package com.talmenix.seenx.user.message;

import java.util.Date;

/**
 * Identifies a message by sender, receive date and type.
 */
public class MessageId {

    // --------------------------------------------------------------------------------------------
    // Members
    int fromSID;
    Date dateReceived;
    MessageType type;

    // --------------------------------------------------------------------------------------------
    // Constructor Methods

    public MessageId() {
    }

    /**
     * Copies the Date reference, not the date, so a later change to that Date object also changes
     * this id.
     */
    MessageId(Message theMsg) {
        this.fromSID = theMsg.getFromSID();
        this.dateReceived = theMsg.getDateReceived();
        this.type = theMsg.getType();
    }

    // --------------------------------------------------------------------------------------------
    // Public Interface Methods
    public int getFromSID() {
        return fromSID;
    }

    public void setFromSID(int fromSID) {
        this.fromSID = fromSID;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getTypeString() {
        return (type != null) ? type.toString() : MessageType.UNKNOWN.toString();
    }

    public void setTypeString(String theType) {
        type = MessageType.fromTypeName(theType);
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof MessageId)) {
            return false;
        }

        final MessageId messageId = (MessageId) o;

        // Date.equals compares milliseconds, so two messages of one type from one sender in the
        // same millisecond share an id.
        if (dateReceived != null ? !dateReceived.equals(messageId.dateReceived) : messageId.dateReceived != null) {
            return false;
        }
        if (fromSID != messageId.fromSID) {
            return false;
        }
        if (type != null ? !type.equals(messageId.type) : messageId.type != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result = (type != null ? type.hashCode() : 0);
        // Integer.hashCode is the value itself; for example, a null type, sender 5 and a null date
        // give 0, then 29*0+5 = 5, then 29*5+0 = 145.
        result = 29 * result + new Integer(fromSID).hashCode();
        result = 29 * result + (dateReceived != null ? dateReceived.hashCode() : 0);
        return result;
    }

    // --------------------------------------------------------------------------------------------
    // Utility Methods
    public String toString() {
        // Prints the hash, so distinct ids can print alike.
        return "" + this.hashCode();
    }

}
