/*
 * Holds one call as a serializable record: origin and destination ids, a duration, a
 * caller-supplied time in milliseconds and a direction flag, plus the local clock reading taken
 * when the record was built or its time was last set. Plain setters and getters expose each field,
 * and only the constructor and setWhen refresh that clock reading.
 */
package com.talmenix.utils;

import java.io.Serializable;

public class CallRecord implements Serializable {
    /**
     * The direction flag uses these two constants, so false means incoming and true means
     * outgoing.
     */
    public static final boolean INCOMING_CALL = false;
    public static final boolean OUTGOING_CALL = true;

     /**
     * id associated originator
     */
     private int originID;
     /**
     * id associated destination
     */
    private int destinationID;
    /**
    * duration
    */
    private int callDuration;
    /**
    * time associated with this call
    */
    private long when;
    /**
     * time right now
     */
    private long now;
    /**
    * incoming (false), or (true) outgoing
    */
    private boolean callType;

    public CallRecord(int orig, int dest, int durat, long milli, boolean call) {
        originID = orig;
        destinationID = dest;
        callDuration = durat;
        when = milli;
        callType = call;
        now = System.currentTimeMillis();
    }
    
    public void setOrig(int orig) {
        originID = orig;
    }
    
    public void setDest(int dest) {
        destinationID = dest;
    }
    
    public void setDuration (int durat) {
        callDuration = durat;
    }
 
    public void setWhen (long milli) {
        when = milli;
        // Changing the call time also re-stamps now, while the other setters leave it alone.
        now = System.currentTimeMillis();
    }
    
    public void setCallType (boolean call) {
        callType = call;
    }
    
    public int getOrig() {
        return originID;
    }
    
    public int getDest() {
        return destinationID;
    }
    
    public int getDuration() {
        return callDuration;
    }
    
    public long getWhen() {
        return when;
    }
    
    public boolean getCallType() {
        return callType;
    }
    
    public long getNow() {
        return now;
    }


}
