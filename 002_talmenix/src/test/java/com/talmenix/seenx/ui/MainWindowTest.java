/*
 * Starts the client behind the licence check and checks the idle main window. The owner is logged
 * in with the licence flagged expired, at the preferred status, with the green light shown. The
 * header text starts with the current time, reports no calls or messages, and ends with the idle
 * status line. The test then opens the empty phone book and presses Block with no row selected,
 * which must not throw.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.Dialogs;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;

import org.junit.Test;

/** The main window, behind the licence check. */
public class MainWindowTest {

  @Test
  public void mainWindowShowsIdleWithTheOwnerOnline() throws Exception {
    MainFrame frame = BehindTheCheck.start();

    assertTrue(UserLogin.licenseExpired);
    assertTrue(UserLogin.isLoggedIn());
    assertTrue(frame.isShowing());
    assertEquals(ProcessingState.IDLE_STATE, ProcessingState.State.getState());
    assertEquals(Constants.preferredStatus, SeeNxSession.soleInstance().getOwner().getOnlineStatusCode());
    assertEquals(Constants.greenAct, frame.statusLight.getIcon());
    String header = frame.doc.getText(0, frame.doc.getLength());
    // Only the first 17 characters of the formatted current time are compared, so a later part of
    // the time may differ from when the header was written.
    assertTrue(header, header.startsWith(new SimpleDateFormat(Constants.longTimeFormat).format(new Date()).substring(0, 17)));
    assertTrue(header, header.contains("0 Calls\nNo Messages"));
    assertTrue(header, header.endsWith("Idle State. My Online Status is: Online"));

    onEdt(frame.phnBookBtn::doClick); // a new account's Phone Book is empty: Block has no one to block
    // With no friends there is no row to block; the test passes as long as the click does not
    // throw.
    onEdt(Dialogs.find(frame.phoneBookFrame, JButton.class, "Block")::doClick);
  }
}
