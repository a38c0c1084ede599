/*
 * Opens the Phone Book with three friends and a user known only to the server. It drives sorting,
 * Block and UnBlock, Info, Call, Add and Erase through the window's buttons. A second test feeds
 * the add-friend dialog numbers it must refuse. The column and header-click helpers are also used
 * by the call log tests.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.utils.Dialogs;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Phone Book. */
public class PhoneBookTest {
  static MainFrame frame;

  /**
   * amy is offline, zed is Blocked, and carl (2010) is known only to the server, so Add can find
   * him.
   */
  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");
    BehindTheCheck.friend(2003, "amy", 0, "Friends");
    BehindTheCheck.friend(2004, "zed", 1, "Blocked");
    BehindTheCheck.serverUser(2010, "carl", 2);
  }

  @Test
  public void listSortSelectBlockInfoCallAddAndErase() throws Exception {
    onEdt(frame.phnBookBtn::doClick);
    PhoneBook book = frame.phoneBookFrame;
    assertTrue(book.isShowing());
    JTable table = Dialogs.find(book, JTable.class, null);
    // The table opens ordered by name; the first click on the name header reverses it, and two
    // clicks on the group header put Friends and then Blocked first.
    assertEquals("[amy, bob, zed]", column(table, 1).toString());
    clickHeader(table, 1);
    assertEquals("[zed, bob, amy]", column(table, 1).toString());
    clickHeader(table, 0);
    assertEquals("[Friends, Friends, Blocked]", column(table, 0).toString());
    clickHeader(table, 0);
    assertEquals("Blocked", table.getValueAt(0, 0));

    // bob's row is looked up after the sorts, since sorting moves him.
    int bob = column(table, 1).indexOf("bob");
    onEdt(() -> table.setRowSelectionInterval(bob, bob));
    JButton block = Dialogs.find(book, JButton.class, "Block");
    onEdt(block::doClick);
    assertEquals("Blocked", SeeNxSession.soleInstance().getFriend(2002).getGroupName());
    assertEquals("UnBlock", block.getText());
    onEdt(block::doClick);
    assertEquals("Friends", SeeNxSession.soleInstance().getFriend(2002).getGroupName());

    Dialogs.user = dialog -> {
      assertEquals("Settings:bob", dialog.getTitle());
      Dialogs.find(dialog, JButton.class, "Cancel").doClick();
    };
    onEdt(Dialogs.find(book, JButton.class, "Info")::doClick);
    // The hook is cleared once used, so null here shows the Info dialog did open.
    assertNull(Dialogs.user);

    onEdt(Dialogs.find(book, JButton.class, "Call")::doClick);
    assertEquals(ProcessingState.CALL_STATE, ProcessingState.State.getState());
    assertEquals("bob", frame.call.caller.getNickName());
    onEdt(frame.endBtn::doClick);
    // The log holds just the call made here; erasing bob below empties it, so erasing a friend
    // also removes that friend's call log entries.
    assertEquals(1, CallLog.soleInstance().getEntries().size());

    Dialogs.user = dialog -> {
      numberField(dialog).setText("2010");
      // Save is queued with invokeLater rather than clicked inside the hook, so it runs after the
      // hook has returned.
      SwingUtilities.invokeLater(Dialogs.find(dialog, JButton.class, "Save")::doClick);
    };
    onEdt(Dialogs.find(book, JButton.class, "Add")::doClick);
    UserNode carl = SeeNxSession.soleInstance().getFriend(2010);
    assertEquals("carl", carl.getNickName());
    // A friend added this way goes to Pending until the other side accepts.
    assertEquals("Pending", carl.getGroupName());
    assertTrue(column(table, 1).contains("carl"));

    int bobNow = column(table, 1).indexOf("bob");
    onEdt(() -> table.setRowSelectionInterval(bobNow, bobNow));
    onEdt(Dialogs.find(book, JButton.class, "Erase")::doClick);
    assertNull(SeeNxSession.soleInstance().getFriend(2002));
    assertFalse(column(table, 1).contains("bob"));
    assertEquals(0, CallLog.soleInstance().getEntries().size());
  }

  @Test
  public void addFriendRefusesBadNumbersTheOwnerFriendsAndUnknownUsers() throws Exception {
    // The dialog is built directly and never shown; acceptAction is called once for each number.
    NewUserDlg dialog = new NewUserDlg(frame, new UserNode());
    // Each pair is the typed number and the reason expected after the common prefix: non-digits,
    // the owner's own number 1001, amy's 2003, and a number the server does not know.
    String[][] refusals = {
      {"12ab", "You can only enter numbers (0-9)"},
      {"1001", "You can not add yourself as your friend!"},
      {"2003", "Specified User:amy:is Already Your friend!"},
      {"9999", "Speicfied User not Found!"}};
    for (String[] refusal : refusals) {
      Dialogs.reset(null);
      numberField(dialog).setText(refusal[0]);
      dialog.acceptAction();
      assertEquals("Invalid SeeNx Number: " + refusal[1], Dialogs.last());
      // userAdded stays false after each refusal, and the unknown number is not added as a friend.
      assertFalse(dialog.userAdded);
    }
    assertNull(SeeNxSession.soleInstance().getFriend(9999));
  }

  /** The SeeNx Number field: the first editable text field, before the Authorize message. */
  static JTextField numberField(Component dialog) {
    // The first text field found may be read-only, so the field's siblings are scanned for the
    // first editable one.
    JTextField field = Dialogs.find(dialog, JTextField.class, null);
    for (Component c : field.getParent().getComponents()) {
      if (c instanceof JTextField && ((JTextField) c).isEditable()) {
        return (JTextField) c;
      }
    }
    return null;
  }

  static List<Object> column(JTable table, int col) {
    // Reads every row of one column in view order, so it reflects the current sort.
    List<Object> values = new ArrayList<Object>();
    for (int row = 0; row < table.getRowCount(); row++) {
      values.add(table.getValueAt(row, col));
    }
    return values;
  }

  static void clickHeader(JTable table, int col) {
    JTableHeader header = table.getTableHeader();
    // Aims 2 px inside the left edge of the header cell and dispatches one MOUSE_CLICKED with a
    // click count of 1 on the event thread, without a press or release.
    int x = header.getHeaderRect(col).x + 2;
    onEdt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
        System.currentTimeMillis(), 0, x, 2, 1, false)));
  }
}
