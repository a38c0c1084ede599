/*
 * Picks a friend in the main window's lookup box, first by typing a prefix and then by selecting a
 * list entry, and checks that the status sign's tooltip and icon follow that friend's status. It
 * then opens the friend's settings through the status sign and saves an e-mail address, which must
 * reach the user database.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.UserDb;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.Dialogs;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** Find a friend in the lookup box, see the status, open the details and save an e-mail. */
public class FindFriendTest {

  @Test
  public void typeOrPickAFriendThenSaveTheEmailInTheDetails() throws Exception {
    MainFrame frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");
    // Status 3 shows as Away, while bob's status 1 shows as Online.
    UserNode bea = BehindTheCheck.friend(2003, "bea", 3, "Friends");

    onEdt(() -> frame.friendText.onDataEntry("bo"));
    assertEquals("bob", frame.friendText.getBuddy().getNickName());
    assertEquals("Online", frame.statusSign.getToolTipText());
    assertTrue(frame.callBtn.isEnabled());

    onEdt(() -> frame.friendText.setSelectedItem(bea)); // picked from the list
    assertEquals("Away", frame.statusSign.getToolTipText());
    assertEquals(OnlineStatus.ONLINE_AWAY.getStatusImage(), frame.statusSign.getIcon());

    // The hook runs against the settings dialog that a click on the status sign opens; it fills
    // the e-mail field and presses Save.
    Dialogs.user = dialog -> {
      assertEquals("Settings:bea", dialog.getTitle());
      Dialogs.find(dialog, JTextField.class, "bea@").setText("bea@example.org");
      Dialogs.find(dialog, JButton.class, "Save").doClick();
    };
    onEdt(frame.statusSign::doClick);
    // The address is read back from UserDb rather than from the dialog, so it has to be stored.
    assertEquals("bea@example.org", UserDb.soleInstance().getUser(2003).getEmailAddr());
  }
}
