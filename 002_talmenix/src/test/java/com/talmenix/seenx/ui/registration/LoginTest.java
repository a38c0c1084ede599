/*
 * Scripts the login path, the re-registration check and the last step of the registration wizard
 * against an installation laid out once for the class. Each handler works one dialog, arms
 * Dialogs.user for the next and posts its button press for later. That way the whole chain runs
 * inside one call, validateUser or showDialog. The test then checks the recorded messages and the
 * run-time properties.
 */
package com.talmenix.seenx.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.ResourceUtil;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The login dialog and the refused licence; the wizard's step 4: user creation behind the check. */
public class LoginTest {
  static SeeNx sx;

  @BeforeClass
  public static void registered() {
    sx = BehindTheCheck.install();
  }

  @Test
  public void loginDialogChecksThePasswordThenTheLicenceIsRefusedAndUpgradeFails() {
    // With auto-login off the login dialog is expected to show. The checkbox ticked later is what
    // leaves AutoLogin at 1.
    Constants.autoLogin = 0;
    Dialogs.reset("Upgrade");
    // A wrong password brings a message and the login dialog again. The right one, with the
    // checkbox, leads to the upgrade offer. The upgrade's registration is refused and cancelled.
    Dialogs.user = login -> {
      assertEquals("User Login", login.getTitle());
      JPasswordField password = Dialogs.find(login, JPasswordField.class, null);
      password.setText("wrong");
      Dialogs.user = again -> {
        password.setText("secret");
        Dialogs.find(again, JCheckBox.class, null).setSelected(true);
        Dialogs.user = upgrade -> {
          // Both lookups ask for a field with empty text. Once the first holds the serial, the
          // second is expected to reach the next empty one, the licence.
          Dialogs.find(upgrade, JTextField.class, "").setText("AB2CDEFGHIJKLMNOPQ");
          Dialogs.find(upgrade, JTextField.class, "").setText("ABCDEFGHIJKLMNOPQR");
          Dialogs.user = refused -> Dialogs.find(refused, JButton.class, "Cancel").doClick();
          SwingUtilities.invokeLater(Dialogs.find(upgrade, JButton.class, "Register")::doClick);
        };
        SwingUtilities.invokeLater(Dialogs.find(again, JButton.class, "Login")::doClick);
      };
      SwingUtilities.invokeLater(password::postActionEvent);
    };

    // The refused upgrade leaves the user not validated, and the serial kept in the properties is
    // still the installed one, not the one typed.
    assertFalse(sx.validateUser());
    assertEquals(3, Dialogs.shown.size());
    assertTrue(Dialogs.shown.get(0).startsWith("The Password is Invalid!"));
    assertTrue(Dialogs.shown.get(1).startsWith("Upgrade License Now?"));
    assertTrue(Dialogs.shown.get(2).startsWith("Registration Failure"));
    assertTrue(Dialogs.shown.get(2).endsWith("Your License has Expired and is Invalid"));
    assertEquals("1", ResourceUtil.runProperties.getProperty("AutoLogin"));
    assertEquals("AB1CDEFGHIJKLMNOPQ", ResourceUtil.runProperties.getProperty("SoftwareSerial"));
  }

  @Test
  public void reRegistrationTakesOnlyTheSameLicenceFromTrialToPermanent() {
    ReRegistration dialog = new ReRegistration(new Frame());
    // Three cases side by side: only the last pair gets past the local check and reaches
    // registration, which then fails. In all three, yes stays false.
    String[] serials = {"AB1CDEFGHIJKLMNOPQ", "AB2CDEFGHIJKLMNOPQ", "AB2CDEFGHIJKLMNOPQ"};
    String[] licences = {"ABCDEFGHIJKLMNOPQR", "ABCDEFGHIJKLMNOPQZ", "ABCDEFGHIJKLMNOPQR"};
    String[] answers = {"Invalid License for this Installation", "Invalid License for this Installation", "Registration Failure"};
    for (int i = 0; i < serials.length; i++) {
      Dialogs.reset(null);
      dialog.serialTxt1.setText(serials[i]);
      dialog.licenseTxt1.setText(licences[i]);
      dialog.registerAction();
      assertTrue(Dialogs.last(), Dialogs.last().startsWith(answers[i] + ":"));
      assertFalse(dialog.yes);
    }
  }

  @Test
  public void stepFourCreatesTheUserWithTheSignInService() {
    Dialogs.reset(null);
    // Built directly at step 4, with the owner field starting as alice.
    RegistrationWizardUser step4 = new RegistrationWizardUser(new Frame(), "User Registration: Step 4 of 4", new Dimension(410, 410), 3);
    Dialogs.user = dialog -> {
      Dialogs.find(dialog, JTextField.class, "alice").setText("alicia");
      JPasswordField password = Dialogs.find(dialog, JPasswordField.class, null);
      password.setText("first");
      password.postActionEvent(); // <Enter> verifies it; then it is changed before Register
      password.setText("secret");
      // Register is posted for later; the welcome message that follows is left by its Next button,
      // which sets next.
      Dialogs.user = done -> Dialogs.find(done, JButton.class, "Next >>").doClick();
      SwingUtilities.invokeLater(Dialogs.find(dialog, JButton.class, "Register")::doClick);
    };
    step4.showDialog();
    assertTrue(step4.next);
    assertTrue(Dialogs.last().startsWith("Welcome to SeeNx"));
    assertEquals("alicia", ResourceUtil.runProperties.getProperty("RegisteredUser"));
    assertEquals("secret", ResourceUtil.runProperties.getProperty("RegisteredPassword"));
    assertEquals("alicia", SeeNxSession.soleInstance().getOwner().getNickName());
    // The sign-in service now knows the owner's sid: its check is expected to return 0.
    assertEquals(0, AuthenticationIO.AuthenServer.checkUser(BehindTheCheck.OWNER));
  }
}
