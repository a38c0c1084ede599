/*
 * Drives the main window's View and Help menus. View toggles video recovery, switches among three
 * skins and restores the window size on Refresh. Help opens the help page by menu and by F1, and
 * it shows About and the Register dialog. It also shows the purchase and support information
 * messages. A menu lookup, a poll that waits for the help page to load and a frame lookup by title
 * support these tests, and both tests share one frame.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.Constants;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

/** The View menu, and the Help menu. */
public class MenusTest {
  static MainFrame frame;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
  }

  /**
   * Looks in every menu whose text equals the menu name and returns the first item with the given
   * text, or null; null entries, which JMenu.getItem returns for components that are not menu
   * items, are skipped.
   */
  static JMenuItem item(String menu, String text) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu m = frame.getJMenuBar().getMenu(i);
      if (m.getText().equals(menu)) {
        for (int j = 0; j < m.getItemCount(); j++) {
          if (m.getItem(j) != null && m.getItem(j).getText().equals(text)) {
            return m.getItem(j);
          }
        }
      }
    }
    return null;
  }

  @Test
  public void viewMenuTogglesVideoRecoveryChangesTheSkinAndRefreshes() throws Exception {
    // The native listen calls are counted first: turning video recovery off must cause exactly one
    // more, and must store 0 both in Constants and in the run properties.
    int listens = BehindTheCheck.nativeCalls("listen");
    onEdt(item("View", "View Video Recovery")::doClick);
    assertEquals(0, Constants.preferredVideoRecovery);
    assertEquals("0", ResourceUtil.runProperties.getProperty("PreferredVideoRecovery"));
    assertEquals(listens + 1, BehindTheCheck.nativeCalls("listen"));

    // UiUtils.lastFeel holds the name of the skin that each item applied.
    onEdt(frame.macFeel::doClick);
    assertEquals("MacFeel", UiUtils.lastFeel);
    onEdt(frame.linuxFeel::doClick);
    assertEquals("LinuxFeel", UiUtils.lastFeel);
    onEdt(frame.modernFeel::doClick);
    assertEquals("ModernFeel", UiUtils.lastFeel);

    Robot robot = new Robot();
    onEdt(() -> frame.setSize(100, 100));
    robot.waitForIdle(); // the X server's answer to each resize comes before the next, and before the read
    onEdt(item("View", "Refresh")::doClick);
    robot.waitForIdle();
    // Refresh brings the frame back to the main-screen size from screenSizes, undoing the 100×100
    // resize.
    assertEquals(frame.screenSizes[MainFrameUi.mainScreen], frame.getSize());
  }

  @Test
  public void helpMenuOpensHelpAboutRegisterPurchaseAndSupport() throws Exception {
    onEdt(item("Help", "Help Topics")::doClick);
    assertTrue(helpPage().contains("Find a friend in the Find box"));
    window("SeeNx Help").dispose();
    // F1 goes through the root pane's key binding to the same help page as the menu item.
    onEdt(() -> frame.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0))
        .actionPerformed(new ActionEvent(frame.getRootPane(), ActionEvent.ACTION_PERFORMED, "F1")));
    assertTrue(helpPage().contains("Find a friend in the Find box"));

    // One-element arrays let the dialog hooks store what they read, so it can be checked after the
    // click returns.
    String[] about = {""};
    Dialogs.user = dialog -> {
      about[0] = dialog.getTitle() + ": " + Dialogs.find(dialog, JLabel.class, "Version " + Constants.version).getText();
      Dialogs.find(dialog, JButton.class, "OK").doClick();
    };
    onEdt(item("Help", "About")::doClick);
    assertEquals("About: Version 1.2.1", about[0]);

    assertTrue(item("Help", "Register").isEnabled()); // a trial serial: Register is offered
    Dialogs.reset(null);
    String[] register = {""};
    Dialogs.user = dialog -> {
      register[0] = dialog.getClass().getSimpleName();
      Dialogs.find(dialog, JButton.class, "Cancel").doClick();
    };
    onEdt(item("Help", "Register")::doClick);
    // Register opens a ReRegistration dialog; cancelling it leaves licenseType false.
    assertEquals("ReRegistration", register[0]);
    assertFalse(Constants.licenseType);

    Dialogs.reset(null);
    onEdt(item("Help", "Purchase SeeNx")::doClick);
    onEdt(item("Help", "Seenx Support")::doClick);
    // Purchase and Support each show one information message naming their site, recorded in click
    // order in Dialogs.shown.
    assertEquals("Purchase Information: Open the Internet Browser to navigate to:\n" + Constants.buySite + "\n", Dialogs.shown.get(0));
    assertEquals("Support Information: Open the Internet Browser to navigate to:\n" + Constants.supportSite + "\n", Dialogs.shown.get(1));
  }

  /** The text of the page that the help window shows, once it has loaded. */
  static String helpPage() throws InterruptedException {
    // Polls up to 50 times, 100 ms apart (about 5 s), until the page contains Welcome, settling
    // and finding the editor pane again each time; it returns the last text read, which is empty
    // if the window never appeared.
    String text = "";
    for (int i = 0; i < 50 && !text.contains("Welcome"); i++) {
      Thread.sleep(100);
      BehindTheCheck.settle();
      JEditorPane page = Dialogs.find(window("SeeNx Help"), JEditorPane.class, null);
      text = page == null ? "" : page.getText();
    }
    return text;
  }

  /**
   * Returns the first showing Frame whose title matches exactly, or null.
   */
  static Window window(String title) {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle())) {
        return w;
      }
    }
    return null;
  }
}
