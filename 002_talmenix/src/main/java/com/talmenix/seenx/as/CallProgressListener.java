/*
 * Callback for progress on the call identified by callSID, with an extra text value.
 */
package com.talmenix.seenx.as;

public interface CallProgressListener {

  public void onCallProgressChange (int callSID,
                                    int progress,
                                    String extra);


}
