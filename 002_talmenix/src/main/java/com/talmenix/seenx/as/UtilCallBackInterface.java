package com.talmenix.seenx.as;

/**
 * Callbacks for the asynchronous communication events: buddy status, messages,
 * call state, incoming calls and call progress.
 */
public interface UtilCallBackInterface {
  public void onBuddyStatusChange(int sid, int newStatus, int requestType, int reason, String requestText, String nickName);
  public void onMessageNotificationChange(int callIdentifier, int sid, byte[] objectBytes);
  /**
   * UtilCallBack passes an error code in duration when newState is callStateError.
   */
  public void onCallStateChange(int newState, int duration);
  public void onIncomingCallChange(int sid, String greetingMsg, byte[] imageBytes);
  public void onCallProgressChange(int callIdentifier, int progressState, String message);
}
