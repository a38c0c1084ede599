/*
 * Checks a first start from an empty Friends folder: init seeds SeeNx.properties from the program
 * bundle together with its backup, rotates the earlier debug log, opens new log files and shows
 * the splash. The look and feel loads on a thread of its own.
 */
package com.talmenix.seenx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.utils.LookAndFeelLoad;
import com.talmenix.utils.PropertiesTest;
import com.talmenix.utils.ResourceUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.UIManager;

import org.junit.Test;

/** The first start of SeeNx. */
public class SeeNxStartTest {

  @Test
  public void firstStartSeedsPropertiesRotatesLogsAndShowsSplash() throws Exception {
    BehindTheCheck.deleteTree(new File("Friends"));
    new File("Friends").mkdirs();
    // A log from an earlier run, which init is expected to move to DebugInfoB1.log.
    Files.write(Paths.get("Friends/DebugInfo.log"), "previous run\n".getBytes());

    SeeNx sx = new SeeNx(BehindTheCheck.RESOURCE);
    sx.init();

    Properties seeded = PropertiesTest.load("Friends/SeeNx.properties");
    assertEquals("SeeNx", seeded.getProperty("Title"));
    assertEquals(ResourceUtil.progBundle.getString("AuthPort"), seeded.getProperty("AuthPort"));
    // RegisteredSid is seeded empty, as nothing is registered on a first start.
    assertEquals("", seeded.getProperty("RegisteredSid"));
    assertEquals(seeded, PropertiesTest.load("Friends/SeeNx.properties.bck"));
    assertEquals("previous run\n", new String(Files.readAllBytes(Paths.get("Friends/DebugInfoB1.log"))));
    assertTrue(new String(Files.readAllBytes(Paths.get("Friends/DebugInfo.log"))).contains("Creating Splash"));
    assertTrue(new File("Friends/DebugInfo.err").isFile());
    assertTrue(SeeNx.splash.isShowing());

    // Joining the loading thread keeps the look-and-feel assert from racing it.
    LookAndFeelLoad.loadLFThread.join();
    assertEquals("com.l2fprod.gui.plaf.skin.SkinLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
  }
}
