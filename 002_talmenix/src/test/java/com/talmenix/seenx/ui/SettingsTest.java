/*
 * Drives the settings dialog and the status dialog of one main frame, started once for the class,
 * by scripting the user's answers. Each test sets Dialogs.user to a handler that receives the
 * shown dialog. The handler edits it, arms the handler for whatever dialog comes next, and posts
 * the button press with invokeLater. The test then runs the frame's action on the event thread and
 * checks the messages left in Dialogs.shown, the constants and the saved properties. The helpers
 * find fields, buttons and green lights by walking the component tree, and send synthetic mouse
 * events for the image selection.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.seenx.SeeNxStartTest;
import com.talmenix.seenx.ui.imcapture.ImageAreaSelectionPanel;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.PropertiesTest;
import com.talmenix.utils.ResourceUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Properties;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** My Settings (OwnerPreferenceDlg), and the Status dialog. */
public class SettingsTest {
  /**
   * Started once in start() and shared by all four tests, which each open their dialogs from it.
   */
  static MainFrame frame;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
  }

  @Test
  public void settingsCheckDurationAndTimeoutThenSaveToTheProperties() throws Exception {
    // Taken before the action, so the later check expects exactly one more audio play: the one
    // from pressing Play.
    int plays = BehindTheCheck.nativeCalls("playAudio");
    Dialogs.reset(null);
    // Three turns at the same dialog, chained through settings(). The first two saves are expected
    // to be refused, with 19 going back to 60 before the second turn. The third, 120 with 240, is
    // accepted. The last turn hands on null, so nothing is armed for a further dialog.
    Dialogs.user = settings(dialog -> {
      Dialogs.find(dialog, JButton.class, "Play").doClick();
      field(dialog, "Max Recording(Seconds):").setText("19");
    }, settings(dialog -> {
      assertEquals("60", field(dialog, "Max Recording(Seconds):").getText()); // put back
      field(dialog, "Max Recording(Seconds):").setText("120");
      field(dialog, "Time Out on Call Setup(Seconds):").setText("241");
    }, settings(dialog -> {
      field(dialog, "Max Recording(Seconds):").setText("120");
      field(dialog, "Time Out on Call Setup(Seconds):").setText("240");
    }, null)));
    onEdt(frame::preferenceAction);

    assertEquals(plays + 1, BehindTheCheck.nativeCalls("playAudio"));
    // One message for each refused save, and the second names both the duration and the timeout
    // fields.
    assertEquals(2, Dialogs.shown.size());
    assertTrue(Dialogs.shown.get(1).startsWith("Numeric Only!: The data permitted in fields 'Duration', 'Timeout'"));
    // The accepted values reach both the constants in memory and the property file on disk.
    assertEquals(120, Constants.preferredDuration);
    assertEquals(240, Constants.preferredTimeOut);
    Properties saved = PropertiesTest.load(ResourceUtil.propertyFileName);
    assertEquals("120", saved.getProperty("PreferredDuration"));
    assertEquals("240", saved.getProperty("PreferredTimeOut"));
  }

  @Test
  public void settingsOpenWithNoRingFiles() {
    // Ring1.wav is moved aside so the dialog opens without it. assertTrue stops the test if the
    // file was not there to move, and the finally block puts it back for later tests.
    File ring = new File(ResourceUtil.userDir, "Ring1.wav");
    File aside = new File(ResourceUtil.userDir, "Ring1.aside");
    assertTrue(ring.renameTo(aside));
    try {
      Dialogs.reset(null);
      Dialogs.user = dialog -> Dialogs.find(dialog, JButton.class, "Cancel").doClick();
      onEdt(frame::preferenceAction);
      // Cancel closes the dialog without saving. The handler is expected to be used up once the
      // dialog shows, leaving Dialogs.user null.
      assertNull(Dialogs.user); // shown and cancelled
    }
    finally {
      aside.renameTo(ring);
    }
  }

  @Test
  public void captureCallerIdWritesA50By38Jpeg() throws Exception {
    Dialogs.reset("Accept");
    // Arrays let the lambdas, which run later on the event thread, hand results back to the test
    // body, since captured locals must stay effectively final.
    Dimension[] image = new Dimension[2];
    Rectangle[] selected = {null};
    // The settings handler arms the capture handler, then posts a click on the caller-ID button.
    // The capture handler in turn arms a Cancel for the dialog shown after it.
    Dialogs.user = dialog -> {
      Dialogs.user = capture -> {
        ImageAreaSelectionPanel panel = Dialogs.find(capture, ImageAreaSelectionPanel.class, null);
        Insets border = panel.getInsets();
        image[0] = panel.getSelectableArea().getSize();
        Dimension size = panel.getPreferredSize();
        // The panel's preferred size less its insets. It equals the selectable area only when the
        // whole image fits inside the border.
        image[1] = new Dimension(size.width - border.left - border.right, size.height - border.top - border.bottom);
        panel.addImageAreaSelectionListener((full, area) -> selected[0] = area);
        // Posted rather than run now, so the press, drag and release reach the panel after this
        // handler returns. The points are offset by the insets, so panel point (left + 10, top +
        // 10) is image point (10, 10).
        SwingUtilities.invokeLater(() -> {
          mouse(panel, MouseEvent.MOUSE_PRESSED, border.left + 10, border.top + 10);
          mouse(panel, MouseEvent.MOUSE_DRAGGED, border.left + 109, border.top + 85);
          mouse(panel, MouseEvent.MOUSE_RELEASED, border.left + 109, border.top + 85);
        });
        Dialogs.user = again -> Dialogs.find(again, JButton.class, "Cancel").doClick();
      };
      SwingUtilities.invokeLater(captureButton(dialog)::doClick);
    };
    onEdt(frame::preferenceAction);
    assertTrue(Dialogs.shown.toString(), Dialogs.last().startsWith("Caller ID"));
    assertEquals(image[0], image[1]); // the whole image shows inside the border
    // The drag from (10, 10) to (109, 85) covers both end pixels: width 109 - 10 + 1 = 100, height
    // 85 - 10 + 1 = 76.
    assertEquals(new Rectangle(10, 10, 100, 76), selected[0]); // in the image's coordinates
    // new String gives an instance distinct from the interned literal "jpeg".
    com.talmenix.seenx.ui.util.ImageIO.newByType(new String("jpeg")); // a type read at run time
    // The accepted selection is written as CallerID.jpg in the owner's home folder and read back
    // here to check its size.
    BufferedImage callerId = ImageIO.read(new File(SeeNxSession.soleInstance().getOwner().getHomePath(), "CallerID.jpg"));
    assertEquals(50, callerId.getWidth());
    assertEquals(38, callerId.getHeight());
  }

  @Test
  public void statusDialogLightsTheDevicesAndConfiguresTheCamera() {
    Dialogs.reset(null);
    int lights[] = {0};
    Dialogs.user = dialog -> {
      lights[0] = count(dialog);
      Dialogs.find(dialog, JButton.class, "Camera").doClick();
      Dialogs.find(dialog, JButton.class, "OK").doClick();
    };
    // Opened through the frame's button on the event thread. The handler counts the green lights
    // first, then presses Camera and closes with OK.
    onEdt(frame.statusBtn::doClick);
    assertEquals(4, lights[0]); // capability 15: camera, mike, speaker and video are all green
    assertTrue(Dialogs.shown.isEmpty()); // the camera configured without a warning
  }

  /** The user's turn at the settings dialog: edit, press Save, then hand on to the next turn. */
  static Consumer<JDialog> settings(Consumer<JDialog> edit, Consumer<JDialog> next) {
    // The order matters. The next handler is set before Save is posted, because pressing Save may
    // bring up the dialog again or a message, and that dialog is answered by whatever Dialogs.user
    // holds then.
    return dialog -> {
      edit.accept(dialog);
      Dialogs.user = next;
      SwingUtilities.invokeLater(Dialogs.find(dialog, JButton.class, "Save")::doClick);
    };
  }

  /** The text field right after its label. */
  static JTextField field(Container dialog, String label) {
    // Looks up the label, then scans its parent's children for a label with that exact text and
    // returns the child placed right after it, cast to a text field. The loop stops one short of
    // the end so parts[i + 1] stays in range. It returns null when the label is the last child.
    Component[] parts = Dialogs.find(dialog, JLabel.class, label).getParent().getComponents();
    for (int i = 0; i < parts.length - 1; i++) {
      if (parts[i] instanceof JLabel && label.equals(((JLabel) parts[i]).getText())) {
        return (JTextField) parts[i + 1];
      }
    }
    return null;
  }

  /** The caller-ID button: a picture with the tooltip "Click to Capture". */
  static JButton captureButton(Container container) {
    // Depth first, in component order: each child is checked, then searched inside. The first
    // match found is returned, and null means none in the whole tree.
    for (Component c : container.getComponents()) {
      if (c instanceof JButton && "Click to Capture".equals(((JButton) c).getToolTipText())) {
        return (JButton) c;
      }
      JButton found = c instanceof Container ? captureButton((Container) c) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Counts, through the whole component tree, the labels whose icon is the very object
   * Constants.greenAct. The test is by identity, so an equal but separate icon is not counted.
   */
  static int count(Container container) {
    int count = 0;
    for (Component c : container.getComponents()) {
      if (c instanceof JLabel && ((JLabel) c).getIcon() == Constants.greenAct) {
        count++;
      }
      if (c instanceof Container) {
        count += count((Container) c);
      }
    }
    return count;
  }

  static void mouse(Component panel, int id, int x, int y) {
    // Dispatched straight to the component, so its listeners run at once on the calling thread.
    // Each event carries button 1 down, a click count of 1 and no popup trigger.
    panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }
}
