/*
 * Checks the wizard's fixed-length field documents and the failures of its network test, with
 * resources prepared once. The field checks insert text straight into the documents. The network
 * checks press Test on the event thread, read the exit code that Exits.exitCode catches, and check
 * the last message recorded by Dialogs.
 */
package com.talmenix.seenx.ui.registration;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.Exits;

import java.awt.Dimension;
import java.awt.Frame;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The registration wizard's field checks and the network test's failures. */
public class WizardRulesTest {
  static Frame frame = new Frame();

  @BeforeClass
  public static void resources() {
    BehindTheCheck.prepare();
  }

  @Test
  public void fieldsKeepTheirLengthCaseAndDigits() throws Exception {
    RegistrationWizard wizard = new RegistrationWizard(frame, "Fields", new Dimension(410, 410), 0);
    JTextField key = new JTextField();
    int[] full = {0};
    key.setDocument(new RegistrationWizard.FixedFieldDocument(wizard, 4, key));
    key.addActionListener(e -> full[0]++);
    // Trace: "ab" is kept as AB with no action. Inserting "cdef" at 2 keeps only "CD", which fills
    // the 4 places and fires the action once.
    key.setText("ab");
    assertEquals(0, full[0]);
    key.getDocument().insertString(2, "cdef", null);
    assertEquals("ABCD", key.getText()); // upper-cased and cut at the length
    assertEquals(1, full[0]); // a full field moves on

    JTextField port = new JTextField();
    port.setDocument(new RegistrationWizard.FixedIntegerFieldDocument(wizard, 3, key));
    // Trace: "5" is kept, "x" is dropped, "12" at 1 gives "512", and "9" at 3 is dropped because
    // the 3 places are full.
    port.setText("5");
    port.getDocument().insertString(1, "x", null);
    port.getDocument().insertString(1, "12", null);
    port.getDocument().insertString(3, "9", null);
    assertEquals("512", port.getText()); // digits only, at most 3 of them
  }

  @Test
  public void networkTestEndsTheProgramOnAPortInUseAndOnStop() throws Exception {
    // Port 0 binds any free port. The socket stays open through this block, so that port is in use
    // when typed in as the peer port, and the expected exit code is 13.
    try (ServerSocket taken = new ServerSocket(0)) {
      RegistrationWizardNetwork network = new RegistrationWizardNetwork(frame, "Network", new Dimension(410, 410), 1);
      Dialogs.reset(null);
      Dialogs.find(network, JTextField.class, "5101").setText("" + taken.getLocalPort());
      assertEquals(13, Exits.exitCode(() -> onEdt(Dialogs.find(network, JButton.class, "Test")::doClick)));
      assertTrue(Dialogs.shown.toString(), Dialogs.last().startsWith("The tests of \"Peer"));
    }

    // A fresh network step, after the socket is closed: Stop pressed right after Test aborts the
    // test with exit code 4.
    RegistrationWizardNetwork stopped = new RegistrationWizardNetwork(frame, "Network", new Dimension(410, 410), 1);
    Dialogs.reset(null);
    assertEquals(4, Exits.exitCode(() -> onEdt(() -> {
      Dialogs.find(stopped, JButton.class, "Test").doClick();
      Dialogs.find(stopped, JButton.class, "Stop").doClick();
    })));
    assertTrue(Dialogs.last().startsWith("Network Test Aborted"));
  }
}
