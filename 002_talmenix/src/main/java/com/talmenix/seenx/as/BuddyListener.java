/*
 * Callback for a buddy's status change, giving the buddy's sid and name, new status, request flag,
 * reason and text.
 */
package com.talmenix.seenx.as;

public interface BuddyListener {

  public void onBuddyStatusChange (int whoSid,
                                   int newStatus,
                                   int reqFlag,
                                   int reason,
                                   String text,
                                   String whoName);

}
