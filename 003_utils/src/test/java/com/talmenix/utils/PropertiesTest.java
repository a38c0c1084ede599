/*
 * Follows the run-time property file from its seeding by the example bundle through a write, a
 * backup and a restore. Then checks the image fallbacks and resource lookup, and the exit taken
 * when there is no backup to restore.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.junit.Test;

/** Run-time properties with backup and restore, bundles, paths, images and resources. */
public class PropertiesTest {

  @Test
  public void bundleSeedsThePropertiesWhichWriteBackUpAndRestore() throws Exception {
    Example.load();
    // Paths are relative to the working folder: the install folder is "." and the user folder is
    // "ExampleUser" inside it.
    assertEquals("." + File.separator, ResourceUtil.installDir);
    assertEquals("." + File.separator + "ExampleUser", ResourceUtil.userDir);
    assertEquals(ResourceUtil.userDir + File.separator + "Example.properties", ResourceUtil.propertyFileName);
    Properties seeded = load(ResourceUtil.propertyFileName);
    assertEquals("0", seeded.getProperty("Runs"));
    // Right after seeding, the backup holds the same properties as the main file.
    assertEquals(seeded, load(ResourceUtil.propertyFileName + ".bck"));

    ResourceUtil.runProperties.setProperty("Runs", "1");
    ResourceUtil.updateRunTimeProperties();
    // The backup is taken while Runs is 1, so restoring it after Runs was set to 2 brings back 1,
    // both in memory and in the file.
    ResourceUtil.runProperties.saveBackup();
    ResourceUtil.runProperties.setProperty("Runs", "2");
    ResourceUtil.updateRunTimeProperties();
    assertEquals("2", load(ResourceUtil.propertyFileName).getProperty("Runs"));
    ResourceUtil.runProperties.restoreBackup();
    assertEquals("1", ResourceUtil.runProperties.getProperty("Runs"));
    assertEquals("1", load(ResourceUtil.propertyFileName).getProperty("Runs"));

    ResourceUtil.runProperties.setProperty("UnAvailableGif", "Blank.gif");
    ImageIcon missing = ResourceUtil.getImageIcon("Missing.gif");
    // Missing.gif is not found, so getImageIcon returns the image named by UnAvailableGif, and
    // Blank.gif is 20 wide.
    assertEquals(20, missing.getIconWidth()); // the UnAvailableGif fallback
    assertEquals(5, ResourceUtil.getImageIcon("Blank.gif", 5, 8).getIconHeight());
    ResourceUtil.runProperties.setProperty("UnAvailableGif", "AlsoMissing.gif");
    assertEquals(-1, ResourceUtil.getImageIcon("Missing.gif").getIconWidth()); // no fallback either: an empty icon
    assertNull(ResourceUtil.getResourceAsURL("images/Missing.gif"));
    assertTrue(ResourceUtil.getResourceAsURL(RESOURCE_FILE).toString().endsWith(RESOURCE_FILE));

    Files.delete(new File(ResourceUtil.propertyFileName + ".bck").toPath()); // no backup to restore
    Dialogs.reset("OK");
    // With the backup deleted, restoreBackup exits with ErrnoESRCH, and Exits catches that exit.
    // Dialogs is set to press OK on any message dialog shown along the way.
    assertEquals(ProgInfo.ErrnoESRCH, Exits.exitCode(ResourceUtil.runProperties::restoreBackup));
  }

  static final String RESOURCE_FILE = Example.RESOURCE + ".properties";

  public static Properties load(String path) throws Exception {
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(path)) {
      properties.load(in);
    }
    return properties;
  }
}
