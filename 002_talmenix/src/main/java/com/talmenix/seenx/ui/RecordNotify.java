/*
 * Serializable notice holding a peer sid and a duration two below the given maximum; sendNotify
 * sends it to that peer as an object.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.as.PeerIO;

import java.io.Serializable;

public class RecordNotify implements Serializable {
    private int sid;
    private int duration;

    RecordNotify(int sidTo, int maxDuration) {
        this.sid = sidTo;
        // the notified duration is two less than the maximum
        this.duration = maxDuration -2;
    }

    void sendNotify() {
         PeerIO.PeerClient.sendObject(sid, this);
    }

    int getDuration() {
        return duration;
    }
}
