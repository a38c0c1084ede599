/*
 * Simulates calls arriving from the far party and checks how the client sorts them: ring and
 * answer, ignore or block, drop, or log a missed-call message. The frame and the owner node are
 * set up once and shared. Each test uses its own caller sids and counts missed calls per caller in
 * the shared message box. The owner's status is set back to ONLINE_CODE right after each call that
 * needs another status, so later tests see an online owner.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.FarParty;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Incoming calls, their triage, ringing, Answer, Ignore and Block. */
public class IncomingCallTest {
  /**
   * Shared by all tests; me is the session owner whose status the tests change and restore.
   */
  static MainFrame frame;
  static UserNode me;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    me = SeeNxSession.soleInstance().getOwner();
  }

  @Test
  public void ringingCallIsAnsweredWithTheCallerIdSaved() throws Exception {
    UserNode bob = BehindTheCheck.friend(2002, "bob", 1, "Friends");
    byte[] jpeg = jpeg();

    // The caller's picture is stored as CallerID.jpg in bob's home path and is compared byte for
    // byte below.
    FarParty.calls(2002, "hello from bob", jpeg);
    assertEquals(ProcessingState.ANSWERING_CALL_STATE, ProcessingState.State.getState());
    // The ring timer runs while the call waits in ANSWERING_CALL_STATE, and answering stops it.
    assertTrue(frame.call.ringTimer.isRunning());
    assertEquals("hello from bob", frame.msgText.getText());
    assertArrayEquals(jpeg, Files.readAllBytes(new File(bob.getHomePath(), "CallerID.jpg").toPath()));
    assertTrue(frame.answerBtn.isEnabled());

    onEdt(frame.answerBtn::doClick);
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    assertFalse(frame.call.ringTimer.isRunning());
    assertEquals(PeerIO.callStateConnected, PeerIO.PeerClient.getThisState());
    assertTrue(frame.vidPnl.isVisible());

    onEdt(frame.endBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    // An answered call leaves no missed-call message for that caller.
    assertEquals(0, missedCalls(2002));
  }

  @Test
  public void ignoredCallIsLoggedAsMissedAndBlockedCallerMovesToBlocked() throws Exception {
    BehindTheCheck.friend(2003, "carol", 1, "Friends");
    // A call with an empty message and no picture still rings, so Ignore can be pressed; ignoring
    // adds one missed-call message.
    FarParty.calls(2003, "", null);
    onEdt(frame.ignoreBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals(1, missedCalls(2003));

    FarParty.calls(2003, "again", null);
    // Block sends the caller to the Blocked group and returns to idle.
    onEdt(frame.blockBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals("Blocked", SeeNxSession.soleInstance().getFriend(2003).getGroupName());
  }

  @Test
  public void triageRejectsCallsThatMayNotRing() throws Exception {
    // The call log is shared with the other tests, so only the growth from this baseline is
    // checked.
    int logged = CallLog.soleInstance().getEntries().size();
    FarParty.calls(4040, "stranger", null); // unknown caller: dropped, nothing logged
    FarParty.calls(me.getSid(), "myself", null); // the owner's own sid: rejected
    assertEquals(logged, CallLog.soleInstance().getEntries().size());

    // A Blocked friend, a Pending one and an offline friend (status 0) are each turned away
    // without ringing, and each gets one missed-call message.
    BehindTheCheck.friend(2004, "dave", 1, "Blocked");
    BehindTheCheck.friend(2005, "erin", 1, "Pending");
    BehindTheCheck.friend(2006, "frank", 0, "Friends");
    for (int sid = 2004; sid <= 2006; sid++) {
      FarParty.calls(sid, "", null);
      assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
      assertEquals(1, missedCalls(sid));
    }

    BehindTheCheck.friend(2007, "gina", 1, "Friends");
    // Do Not Disturb turns away even an online friend; the status is restored before the
    // assertions, so a failing check cannot leave the owner in DND.
    me.setOnlineStatusCode(OnlineStatus.ONLINE_DND_CODE);
    FarParty.calls(2007, "", null);
    me.setOnlineStatusCode(OnlineStatus.ONLINE_CODE);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals(1, missedCalls(2007));
    // logged + 4: the three from the loop plus gina, while the stranger and the self call added
    // nothing.
    assertEquals(logged + 4, CallLog.soleInstance().getEntries().size());
  }

  @Test
  public void awayOwnerRecordsOnlyWithTheAnsweringMachineOn() throws Exception {
    BehindTheCheck.friend(2008, "hank", 1, "Friends");
    // With the owner Away and the answering machine unchecked the call is missed; with it checked
    // the same call goes to ANSWER_STATE with recording on.
    me.setOnlineStatusCode(OnlineStatus.ONLINE_AWAY_CODE);
    onEdt(() -> frame.answerChk.setSelected(false));
    FarParty.calls(2008, "", null);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals(1, missedCalls(2008));

    onEdt(() -> frame.answerChk.setSelected(true));
    FarParty.calls(2008, "", null);
    me.setOnlineStatusCode(OnlineStatus.ONLINE_CODE);
    assertEquals(ProcessingState.ANSWER_STATE, ProcessingState.State.getState());
    assertTrue(frame.call.recordingOn);
    onEdt(frame.endBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
  }

  /**
   * Scans the whole message box, so the count includes every missed call from that sid in this
   * class; fresh sids per test make 1 the expected value.
   */
  static int missedCalls(int sid) {
    int count = 0;
    for (Object o : MessageBox.soleInstance().getMessages()) {
      Message m = (Message) o;
      if (m.getFromSID() == sid && m.getType() == MessageType.MISSED_CALL) {
        count++;
      }
    }
    return count;
  }

  /**
   * Encodes a blank 50×38 RGB image as JPEG bytes to serve as the caller's picture.
   */
  static byte[] jpeg() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(50, 38, BufferedImage.TYPE_INT_RGB), "jpeg", out);
    return out.toByteArray();
  }
}
