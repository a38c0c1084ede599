/*
 * Callback reporting the new state of the call identified by callSID.
 */
package com.talmenix.seenx.as;

public interface CallStateListener {

  public void onCallStateChange (int callSID,
                                 int state);


}
