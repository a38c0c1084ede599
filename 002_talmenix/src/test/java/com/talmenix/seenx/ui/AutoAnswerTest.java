/*
 * Starts the program with Constants.autoAttend set to 1 between sign-in and startGui, so the main
 * window's call handler is a CallProgressAuto. It then checks that a friend's call is connected at
 * once, while calls from an unknown SID or the owner's own SID leave bob as the caller.
 */
package com.talmenix.seenx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.as.FarParty;
import com.talmenix.seenx.as.PeerIO;

import org.junit.Test;

/** With AutoAttendant set the main window answers through CallProgressAuto. */
public class AutoAnswerTest {

  @Test
  public void autoAttendantAnswersAFriendsCallAtOnce() {
    BehindTheCheck.install();
    BehindTheCheck.signIn();
    // Set before startGui, since the type of frame.call is checked right after the window is
    // built.
    Constants.autoAttend = 1;
    BehindTheCheck.program.startGui();
    MainFrame frame = SeeNx.frame;
    assertTrue(frame.call instanceof CallProgressAuto);

    BehindTheCheck.friend(2002, "bob", 1, "Friends");
    FarParty.calls(2002, "hello", null);
    // The call reaches CALL_STATE with no click on any button.
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    assertEquals(PeerIO.callStateConnected, PeerIO.PeerClient.getThisState());
    assertEquals("bob", frame.friendText.getBuddy().getNickName());

    FarParty.calls(9999, "", null); // no friend's SID: dropped
    FarParty.calls(BehindTheCheck.OWNER, "", null); // the owner's own SID: rejected
    assertEquals("bob", frame.call.caller.getNickName());
  }
}
