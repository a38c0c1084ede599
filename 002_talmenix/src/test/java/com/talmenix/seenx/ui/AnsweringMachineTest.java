/*
 * Exercises the answering machine with bob, SID 2002, as a friend in the Friends group.
 * FarParty.calls delivers an incoming call, the test drives the record, end and ringer controls on
 * the event thread, then reads the message box and the call log. A recording of at least 100 bytes
 * becomes a VIDEO message tied to a call log entry, while one cut to 99 bytes becomes a
 * MISSED_CALL message. The tests share one started frame, and each test ends its calls with the
 * end button.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.FarParty;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.BeforeClass;
import org.junit.Test;

/** The answering machine records a caller's message. */
public class AnsweringMachineTest {
  static MainFrame frame;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");
  }

  @Test
  public void recordButtonSavesTheMessageAndItsCallLogEntry() throws Exception {
    // Counts the sendText calls so far, so the assertion below sees only the one added by
    // recording.
    int notices = BehindTheCheck.nativeCalls("sendText");
    FarParty.calls(2002, "please call back", null);
    onEdt(frame.recordBtn::doClick);
    assertEquals(ProcessingState.ANSWER_STATE, ProcessingState.State.getState());
    assertTrue(frame.call.recordingOn);
    assertEquals(notices + 1, BehindTheCheck.nativeCalls("sendText")); // the RecordNotify to bob

    onEdt(frame.endBtn::doClick);
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    Message message = lastMessage(2002);
    assertEquals(MessageType.VIDEO, message.getType());
    assertEquals("please call back", message.getText());
    assertTrue(new File(message.getFilePath()).length() >= 100);
    CallLogEntry entry = lastEntry();
    assertEquals(2002, entry.getUserReference().getSid());
    assertEquals(message.getId(), entry.getMessageId());
  }

  @Test
  public void unansweredRingsAndAMutedRingerGoToTheRecorder() throws Exception {
    // One ring before the recorder answers; the loop polls every 200 ms for up to ten seconds
    // until the state reaches ANSWER_STATE.
    Constants.preferredRingCount = 1;
    FarParty.calls(2002, "", null);
    long until = System.currentTimeMillis() + 10000;
    while (ProcessingState.State.getState() != ProcessingState.ANSWER_STATE && System.currentTimeMillis() < until) {
      Thread.sleep(200);
    }
    assertEquals(ProcessingState.ANSWER_STATE, ProcessingState.State.getState());
    onEdt(frame.endBtn::doClick);

    // With the ringer unchecked, the call is expected to be in ANSWER_STATE at once, with no
    // waiting; the last click checks the ringer again for later tests.
    onEdt(frame.ringerChk::doClick);
    assertFalse(frame.ringerChk.isSelected());
    FarParty.calls(2002, "", null);
    assertEquals(ProcessingState.ANSWER_STATE, ProcessingState.State.getState());
    onEdt(frame.endBtn::doClick);
    onEdt(frame.ringerChk::doClick);
  }

  @Test
  public void aRecordingUnder100BytesIsLoggedAsAMissedCall() throws Exception {
    FarParty.calls(2002, "", null);
    onEdt(frame.recordBtn::doClick);
    File recording = new File(frame.call.messageFileName);
    try (RandomAccessFile file = new RandomAccessFile(recording, "rw")) {
      // Cuts the recording to 99 bytes, one under the 100 bytes the first test requires of a kept
      // recording.
      file.setLength(99);
    }
    onEdt(frame.endBtn::doClick);
    Message message = lastMessage(2002);
    assertEquals(MessageType.MISSED_CALL, message.getType());
    // The missed-call text is built from the caller's nickname.
    assertEquals("bob has called", message.getText());
  }

  static Message lastMessage(int sid) {
    Message last = null;
    for (Object o : MessageBox.soleInstance().getMessages()) {
      Message m = (Message) o;
      // Not before means later or equal, so of two messages with the same date the one met later
      // in the list wins.
      if (m.getFromSID() == sid && (last == null || !m.getDateReceived().before(last.getDateReceived()))) {
        last = m;
      }
    }
    // Fails the test when no message came from that SID.
    assertNotNull(last);
    return last;
  }

  static CallLogEntry lastEntry() {
    // The last entry of the list is taken as the newest; an empty log would throw here.
    java.util.List entries = CallLog.soleInstance().getEntries();
    return (CallLogEntry) entries.get(entries.size() - 1);
  }
}
