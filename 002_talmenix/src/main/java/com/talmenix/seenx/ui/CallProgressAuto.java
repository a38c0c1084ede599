/*
 * Answers incoming calls without user input. The constructor registers the object with
 * PeerIO.PeerClient for call-state, incoming-call and message events, and records the owner. On an
 * incoming call, a repeat call from the current active caller is accepted at once. Otherwise the
 * sid is resolved to a friend: unknown sids are ignored and the owner's own sid is rejected. A
 * valid caller is shown in MainFrame, marked active and answered through setAnswer, and the
 * processing state then moves to CALL_STATE.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;

public class CallProgressAuto extends CallProgress
{
  public CallProgressAuto(MainFrame mainFrame)
  {
    main = mainFrame;
    splash = SeeNx.splash;
    PeerIO.PeerClient.addCallStateListener(this);
    PeerIO.PeerClient.addIncomingCallListener(this);
    PeerIO.PeerClient.addMessageNotification(this);
    PeerIO.PeerClient.setPeerPreferences();
    me = dbSession.getOwner();
    ProgInfo.logEntry("CallProgressAuto:Initialized and started listening for events");
  }
  public void onIncomingCallChange(int sid, String greetingMsg, byte[] imageBytes)
  {
    ProgInfo.logEntry("CallProgressAuto:"+"onIncomingCallChange:From SID="+sid+":ProcessingState="+
                      ProcessingState.State.toString()+":Video State="+PeerIO.PeerClient.getCurrentState()+":Flags:ActiveCall="+callActive+":callStarted="+
                      callStarted+":messagePlay="+messagePlay+":recordingOn="+recordingOn);
      int vidState = PeerIO.PeerClient.getThisState();
      if(callActive == true && caller != null && caller.getSid() == sid) {
      //the active caller calls again: answer automatically
      PeerIO.PeerClient.acceptCall();
      ProgInfo.logEntry("CallProgressAuto:"+"onIncomingCallChange:"+
                                 "Call from SID="+sid+":is re-answered again in state="+
                                 PeerIO.PeerClient.fromState(vidState)+":Processed");
      return;
    }
    //otherwise a new call; the caller of an active call is kept until this one is taken
    UserNode friend = dbSession.getFriend(sid);
    // The friend check comes first, so the owner's sid reaches the rejection below only when it
    // also resolves as a friend.
    if (friend == null) {
      ProgInfo.logEntry("CallProgressAuto:"+"onIncomingCallChange:"+
                                 "Caller for SID="+sid+":is Invalid or has been deleted. Ignored");
      return;
    }
    if (sid == me.getSid()) {
      ProgInfo.logEntry("CallProgressAuto:"+"onIncomingCallChange:"+
                                 "Caller for SID="+sid+":is OWNER and is Invalid or has been Ignored");
      PeerIO.PeerClient.rejectCall();
      return;
    }
    caller = friend;
    main.friendText.setBuddy(caller);
    main.msgText.setText(greetingMsg);
    messageText = greetingMsg;
    // callType is marked incoming only when no call was active, so a second caller during an
    // active call keeps the existing type.
    if(callActive == false)
      callType = false; //false=incoming call
    main.activateWindow();
    callActive = true;
    ProgInfo.logEntry("CallProgressAuto:"+"onIncomingCallChange:for SID="+sid+
                      ":GreetingMsg:"+greetingMsg+":Goto ANSWERING_CALL_STATE:WinState="+main.winState);
    // setAnswer runs before the processing state becomes CALL_STATE.
    setAnswer();
    ProcessingState.State.setState(ProcessingState.CALL_STATE);
  }

}
