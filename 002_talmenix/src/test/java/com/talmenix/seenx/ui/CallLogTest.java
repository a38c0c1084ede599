/*
 * Fills the call log with three calls, two with bob and one with amy, all a few minutes in the
 * past, then drives the Call Log window through its table and buttons. The test checks the
 * newest-first order and the duration and direction columns, and it checks sorting by header
 * clicks. It also checks that Call is disabled for an offline friend and that Delete removes one
 * entry. Calling back adds an entry when the call ends, and Erase All empties both the log and the
 * table.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static com.talmenix.seenx.ui.PhoneBookTest.clickHeader;
import static com.talmenix.seenx.ui.PhoneBookTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.utils.Dialogs;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

/** The Call Log. */
public class CallLogTest {

  @Test
  public void listSortDeleteCallBackAndEraseAll() throws Exception {
    MainFrame frame = BehindTheCheck.start();
    UserNode bob = BehindTheCheck.friend(2002, "bob", 1, "Friends");
    UserNode amy = BehindTheCheck.friend(2003, "amy", 0, "Friends");
    // Durations come from end minus start: 300000 − 240000 = 60000 ms (60 s), 200000 − 190000 = 10
    // s, 100000 − 99000 = 1 s, so newest first reads [1, 10, 60].
    long now = System.currentTimeMillis();
    // The last argument maps to the direction column: only this call passes true, and it shows as
    // the single Outgoing row, last in newest-first order.
    CallLog.soleInstance().logCall(bob.getReference(), new Date(now - 300000), new Date(now - 240000), true);
    CallLog.soleInstance().logCall(amy.getReference(), new Date(now - 200000), new Date(now - 190000), false);
    CallLog.soleInstance().logCall(bob.getReference(), new Date(now - 100000), new Date(now - 99000), false);

    onEdt(frame.callLogBtn::doClick);
    CallLogFrame log = frame.callLogFrame;
    assertTrue(log.isShowing());
    JTable table = Dialogs.find(log, JTable.class, null);
    assertEquals("[bob, amy, bob]", column(table, 1).toString()); // newest first
    assertEquals("[1, 10, 60]", column(table, 3).toString());
    assertEquals("[Incoming, Incoming, Outgoing]", column(table, 2).toString());
    // The first click on the duration header puts the largest duration first.
    clickHeader(table, 3);
    assertEquals("[60, 10, 1]", column(table, 3).toString());
    clickHeader(table, 1);
    assertEquals("[bob, bob, amy]", column(table, 1).toString());

    // After the name sort amy is in row 2, and amy was added with status 0, so Call is off for
    // that row.
    onEdt(() -> table.setRowSelectionInterval(2, 2));
    JButton call = Dialogs.find(log, JButton.class, "Call");
    assertFalse(call.isEnabled()); // amy is offline
    onEdt(Dialogs.find(log, JButton.class, "Delete")::doClick);
    assertEquals(2, CallLog.soleInstance().getEntries().size());
    assertEquals("[bob, bob]", column(table, 1).toString());

    // Row 0 is a bob entry; calling back and ending the call takes the log from 2 entries to 3.
    onEdt(() -> table.setRowSelectionInterval(0, 0));
    onEdt(call::doClick);
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    onEdt(frame.endBtn::doClick);
    assertEquals(3, CallLog.soleInstance().getEntries().size());

    // The entry is kept so that, after Erase All, it can be looked up by id to show it is gone
    // from the log itself and not only from the table.
    CallLogEntry first = (CallLogEntry) CallLog.soleInstance().getEntries().get(0);
    onEdt(Dialogs.find(log, JButton.class, "Erase All")::doClick);
    assertEquals(0, CallLog.soleInstance().getEntries().size());
    assertNull(CallLog.soleInstance().getEntry(first.getId()));
    assertEquals(0, table.getRowCount());
  }
}
