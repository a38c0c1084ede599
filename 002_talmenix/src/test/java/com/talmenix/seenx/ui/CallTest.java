/*
 * Places an outgoing call from the main window and checks the in-call controls: mute, mike level,
 * speaker volume, zoom, hiding the self view, and ending the call. A second test walks the
 * peer-link states. A call to an offline friend is rejected, and a recoverable internet error
 * keeps the call. A disconnect from the far end returns to idle, and a second disconnect is
 * ignored once idle. The frame and bob are created once and shared by both tests.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.FarParty;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.ResourceUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/** Place a video call from the main window. */
public class CallTest {
  /**
   * Shared by both tests; the second test calls bob again after ivy's rejection.
   */
  static MainFrame frame;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");
  }

  @Test
  public void callConnectsWithInCallControlsAndEnds() throws Exception {
    onEdt(frame::zoomAction); // the zoomed window is first built with no call, while Mute is off
    // Toggled twice, so the zoomed window exists but is not showing when the call starts, which
    // the Zoom/UnZoom checks below rely on.
    onEdt(frame::zoomAction);
    onEdt(() -> frame.friendText.onDataEntry("b")); // typing "b" completes to bob
    assertEquals("bob", frame.friendText.getBuddy().getNickName());
    assertTrue(frame.callBtn.isEnabled());

    onEdt(frame.callBtn::doClick);
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    assertEquals(PeerIO.callStateConnected, PeerIO.PeerClient.getThisState());
    assertTrue(frame.call.callConnected);
    assertTrue(frame.vidPnl.isVisible());
    assertTrue(frame.selfCanvas.isShowing());
    assertTrue(frame.endBtn.isEnabled());

    // While muted, the mike slider reads 0 and the button reads UnMute.
    onEdt(frame.muteBtn::doClick);
    assertEquals("UnMute", frame.muteBtn.getText());
    assertEquals(0, frame.mikeLevel.getValue());
    onEdt(() -> frame.mikeLevel.setValue(30)); // ignored while muted: UnMute restores the level
    onEdt(frame.muteBtn::doClick);
    assertEquals("Mute", frame.muteBtn.getText());
    // The native setSpeaker calls are counted before the volume is halved, so the check needs only
    // a larger count, not an exact one.
    int before = BehindTheCheck.nativeCalls("setSpeaker");
    onEdt(() -> frame.audVolume.setValue(frame.audVolume.getValue() / 2));
    assertTrue(BehindTheCheck.nativeCalls("setSpeaker") > before);

    onEdt(frame.zoomBtn::doClick);
    assertTrue(frame.zoomedFrame.isShowing());
    assertTrue(frame.zoomedFrame.muteBtn.isEnabled());
    assertEquals("UnZoom", frame.zoomBtn.getText());
    onEdt(frame.zoomBtn::doClick);
    assertFalse(frame.zoomedFrame.isShowing());
    assertEquals("Zoom", frame.zoomBtn.getText());

    // Each click flips Constants.hideView between 1 and 0 and stores the value as the SelfView run
    // property.
    onEdt(frame.hideChk::doClick);
    assertEquals(1, Constants.hideView);
    assertEquals("1", ResourceUtil.runProperties.getProperty("SelfView"));
    onEdt(frame.hideChk::doClick);
    assertEquals(0, Constants.hideView);

    // Clearing the recorded dialogs lets the final check prove that ending the call shows none.
    Dialogs.reset(null);
    onEdt(frame.endBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertFalse(frame.call.callActive);
    assertFalse(frame.vidPnl.isVisible());
    // After the call the processing state, callActive, the video panel and the privacy label are
    // all back to their idle values.
    assertEquals("Privacy", frame.privacyBtn.getText()); // the privacy toggle starts over
    CallLogEntry entry = AnsweringMachineTest.lastEntry();
    assertEquals(2002, entry.getUserReference().getSid());
    assertTrue(entry.isInCall());
    assertEquals("[]", Dialogs.shown.toString());
  }

  @Test
  public void peerLinkStatesRejectDisconnectAndRecoverFromInternetErrors() throws Exception {
    // ivy is added with status 0, which the server reports as offline.
    BehindTheCheck.friend(2009, "ivy", 0, "Friends");
    onEdt(() -> frame.friendText.setBuddy(SeeNxSession.soleInstance().getFriend(2009)));
    onEdt(frame::callAction); // the server shows ivy offline: the peer link rejects the call
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals("Call To:ivy is Rejected", frame.msgText.getText());

    // The lookup box still holds ivy, so bob is picked again by typing before the second call.
    onEdt(() -> frame.friendText.onDataEntry("b"));
    onEdt(frame.callBtn::doClick);
    // The far-party state changes are made from the test thread, not through onEdt.
    FarParty.callState(PeerIO.callStateError, PeerIO.INTERNET_ERROR); // recoverable: the call goes on
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    FarParty.callState(PeerIO.callStateCallDisconnected, 0); // bob hangs up
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertFalse(frame.call.callActive);
    FarParty.callState(PeerIO.callStateCallDisconnected, 0); // ignored once idle
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
  }
}
