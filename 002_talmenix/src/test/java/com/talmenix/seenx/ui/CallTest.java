package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.Dialogs;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.utils.ResourceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Job 6: place a video call from the main window. */
public class CallTest {

  @Test
  public void callConnectsWithInCallControlsAndEnds() throws Exception {
    MainFrame frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");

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

    onEdt(frame.muteBtn::doClick);
    assertEquals("UnMute", frame.muteBtn.getText());
    assertEquals(0, frame.mikeLevel.getValue());
    onEdt(() -> frame.mikeLevel.setValue(30)); // ignored while muted: UnMute restores the level
    onEdt(frame.muteBtn::doClick);
    assertEquals("Mute", frame.muteBtn.getText());
    int before = nativeCalls("setSpeaker");
    onEdt(() -> frame.audVolume.setValue(frame.audVolume.getValue() / 2));
    assertTrue(nativeCalls("setSpeaker") > before);

    onEdt(frame.zoomBtn::doClick);
    assertTrue(frame.zoomedFrame.isShowing());
    assertEquals("UnZoom", frame.zoomBtn.getText());
    onEdt(frame.zoomBtn::doClick);
    assertFalse(frame.zoomedFrame.isShowing());
    assertEquals("Zoom", frame.zoomBtn.getText());

    onEdt(frame.hideChk::doClick);
    assertEquals(1, Constants.hideView);
    assertEquals("1", ResourceUtil.runProperties.getProperty("SelfView"));
    onEdt(frame.hideChk::doClick);
    assertEquals(0, Constants.hideView);

    Dialogs.reset(null);
    onEdt(frame.endBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertFalse(frame.call.callActive);
    assertFalse(frame.vidPnl.isVisible());
    List entries = CallLog.soleInstance().getEntries();
    assertEquals(1, entries.size());
    CallLogEntry entry = (CallLogEntry) entries.get(0);
    assertEquals(2002, entry.getUserReference().getSid());
    assertTrue(entry.isInCall());
    assertEquals("[]", Dialogs.shown.toString());
  }

  /** How many times the program called the named native, from the stand-in's native log. */
  static int nativeCalls(String name) throws Exception {
    int count = 0;
    for (String line : Files.readAllLines(Paths.get(Constants.DebugFile + ".txt"))) {
      if (line.startsWith("ComUtils:" + name + ":")) {
        count++;
      }
    }
    return count;
  }
}
