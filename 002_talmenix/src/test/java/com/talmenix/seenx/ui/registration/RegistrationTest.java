/*
 * Runs the first-run wizard from a fresh user folder. The licence is accepted, the peer port
 * changed and tested, then the serial and licence are refused by the server and Cancel ends the
 * program. Handlers chain through Dialogs.user, each arming the next before posting its click. The
 * network handler keeps re-arming itself until the test enables Next. The settings saved to the
 * property file are checked after the exit.
 */
package com.talmenix.seenx.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.SeeNxStartTest;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.Exits;
import com.talmenix.utils.PropertiesTest;
import com.talmenix.utils.ResourceUtil;

import java.io.File;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The first-run registration wizard, steps 1 to 3 (the licence server refuses step 3). */
public class RegistrationTest {

  @Test
  public void firstRunWizardAcceptsTestsThePortsAndShowsTheRefusal() throws Exception {
    // The Friends folder is removed and the user files laid again, so SeeNx starts as on a first
    // run.
    BehindTheCheck.deleteTree(new File("Friends"));
    BehindTheCheck.layUserFiles();
    SeeNx sx = new SeeNx(BehindTheCheck.RESOURCE);
    sx.init();
    Dialogs.reset(null);

    Consumer<JDialog> software = dialog -> {
      JTextField serial = Dialogs.find(dialog, JTextField.class, "");
      serial.setText("AB1CDEFGHIJKLMNOPQ");
      Dialogs.find(dialog, JTextField.class, "").setText("ABCDEFGHIJKLMNOPQR");
      Dialogs.user = refused -> Dialogs.find(refused, JButton.class, "Cancel").doClick();
      SwingUtilities.invokeLater(Dialogs.find(dialog, JButton.class, "Register")::doClick);
    };
    // Held in an array so the lambda can name itself; a lambda cannot refer to the local it
    // initialises.
    Consumer<JDialog>[] networkDone = new Consumer[1];
    networkDone[0] = dialog -> {
      JButton next = Dialogs.find(dialog, JButton.class, "Next >>");
      // While Next is still disabled the handler re-arms itself for the next dialog shown. Once
      // Next is enabled it hands on to the software step and posts the click.
      Dialogs.user = next.isEnabled() ? software : networkDone[0];
      if (next.isEnabled()) {
        SwingUtilities.invokeLater(next::doClick);
      }
    };
    Consumer<JDialog> network = dialog -> {
      assertEquals("Network Settings: Step 2 of 4", dialog.getTitle());
      Dialogs.user = networkDone[0];
      Dialogs.find(dialog, JTextField.class, "5101").setText("5102"); // the peer port, under Advanced
      Dialogs.find(dialog, JButton.class, "Test").doClick();
    };
    Dialogs.user = licence -> {
      assertEquals("Licensing Agreement: Step 1 of 4", licence.getTitle());
      Dialogs.find(licence, JButton.class, "Accept").doClick();
      Dialogs.user = network;
      SwingUtilities.invokeLater(Dialogs.find(licence, JButton.class, "Next >>")::doClick);
    };

    // Exits.exitCode runs validateUser and returns the code given to the exit, expected here as 1.
    assertEquals(1, Exits.exitCode(sx::validateUser)); // Cancel at step 3 ends the program
    assertTrue(Dialogs.shown.toString(), Dialogs.last().startsWith("Registration Failure: Problem registering"));
    assertTrue(Dialogs.last().endsWith("Authentication Request Failed"));
    Properties saved = PropertiesTest.load(ResourceUtil.propertyFileName);
    assertEquals("5100", saved.getProperty("AuthPort"));
    assertEquals("5102", saved.getProperty("PeerPort"));
    // The refused serial is not saved, while the changed peer port and the auth port are.
    assertEquals("", saved.getProperty("SoftwareSerial"));
  }
}
