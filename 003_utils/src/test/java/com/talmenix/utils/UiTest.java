/*
 * Checks window placement, option dialogs and skins. centerFrame centres a frame, and saveGeometry
 * writes its position under the part of the title before ": ". offCenterFrame then reuses that
 * position for another frame whose title shares that part. Dialogs answers the accept and upgrade
 * dialogs, and setLookFeel switches between theme packs named in the run-time properties.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Window placement with remembered positions, the dialogs, and the skin look and feel. */
public class UiTest {

  @BeforeClass
  public static void themes() {
    Example.load();
    // Points the theme pack properties at their zip files once, for every test in the class.
    ResourceUtil.runProperties.setProperty("ModernThemePack", "themes/ModernThemePack.zip");
    ResourceUtil.runProperties.setProperty("MacOsThemePack", "themes/MacOsThemePack.zip");
    ResourceUtil.runProperties.setProperty("BbjThemePack", "themes/BbjThemePack.zip");
  }

  @Test
  public void framesAreCenteredThenPlacedWhereTheyWereSaved() throws Exception {
    JFrame frame = new JFrame("Editor: notes.txt");
    frame.setSize(200, 100);
    SwingUtilities.invokeAndWait(() -> UiUtils.centerFrame(frame, false));
    Robot robot = new Robot();
    robot.waitForIdle(); // the X server's answer to the frame being shown comes before the move
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // On a 1920 by 1080 screen this is (860, 490).
    assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), frame.getLocation());

    SwingUtilities.invokeAndWait(() -> frame.setLocation(40, 30));
    robot.waitForIdle();
    UiUtils.saveGeometry(frame);
    assertEquals("X=40:Y=30", PropertiesTest.load(ResourceUtil.propertyFileName).getProperty("Editor"));
    JFrame again = new JFrame("Editor: other.txt");
    again.setSize(200, 100);
    SwingUtilities.invokeAndWait(() -> UiUtils.offCenterFrame(again, false, 10, 10));
    // The saved position wins over the 10, 10 offset because both titles share the "Editor" key.
    assertEquals(new Point(40, 30), again.getLocation());
    frame.dispose();
    again.dispose();
  }

  @Test
  public void acceptAndUpgradeDialogsAnswerWithTheButtonPressed() {
    Dialogs.reset("Decline");
    // Dialogs presses the button whose text matches its answer, and the result tells which button
    // that was: Decline gives 1, Upgrade gives 0.
    assertEquals(1, UiUtils.showAcceptDialog(null, "Terms", "Accept the terms?"));
    Dialogs.reset("Upgrade");
    assertEquals(0, UiUtils.showUpgradeLaterDialog(null, "Upgrade", "Upgrade now?"));
  }

  @Test
  public void eachFeelLoadsItsThemePackAndUnknownNamesKeepTheLastOne() {
    JFrame frame = new JFrame("Skins");
    UiUtils.setLookFeel(frame, "ModernFeel");
    Color modern = UIManager.getColor("Panel.background");
    UiUtils.setLookFeel(frame, "MacFeel");
    Color mac = UIManager.getColor("Panel.background");
    UiUtils.setLookFeel(frame, "LinuxFeel");
    Color linux = UIManager.getColor("Panel.background");
    assertNotEquals(modern, mac);
    assertNotEquals(mac, linux);
    // An unknown feel name changes nothing: lastFeel and the panel colour stay those of LinuxFeel.
    UiUtils.setLookFeel(frame, "NoSuchFeel");
    assertEquals("LinuxFeel", UiUtils.lastFeel);
    assertEquals(linux, UIManager.getColor("Panel.background"));
  }
}
