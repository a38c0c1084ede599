/*
 * Runs the SeeNx installer actions through InstallHost.install over an in-memory Properties
 * registry and checks the variables and registry values they leave. A first install into an empty
 * registry is a fresh install; a second install over the same registry object is taken as an
 * upgrade, which reads back the home path and version recorded the first time. The second test
 * also lays a properties file and its upgrade script in the Friends folder between the two runs
 * and checks how the upgrade applies the script. It then runs PropertyFileUpgradeCommand alone on
 * a file with no script.
 */
package com.talmenix.seenx.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.installer.upgrade.PropertyFileUpgradeCommand;
import com.talmenix.seenx.installer.example.InstallHost;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installer actions, run as the example host runs them. */
public class InstallerActionsTest implements ISeeNxInstallerConstants {
  /**
   * Key prefix of the SeeNx values in the registry; the trailing backslash lets a value name be
   * appended directly, as in SEENX + "Version".
   */
  static final String SEENX = "HKEY_LOCAL_MACHINE\\SOFTWARE\\TalmeNix\\SeeNx\\";

  /**
   * Each test gets a fresh temporary root, so the installs of one test never see the directories
   * of another.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void freshInstallRegistersTheAppThenUpgradeDetectsItsHome() throws Exception {
    // One registry object serves both installs, which is what lets the second install find the
    // first one's values.
    Properties registry = new Properties();
    String home = new File(tmp.getRoot(), "SeeNx").getPath();
    InstallerProxy fresh = InstallHost.install(home, "1.2.1", registry);
    assertEquals("false", fresh.substitute(VN_IS_UPGRADING_FLAG));
    assertEquals(home, fresh.substitute(VN_SEENX_HOME));
    assertEquals(new File(home, "Friends").getPath(), fresh.substitute(VN_SEENX_FRIENDS_HOME));
    assertEquals(home, registry.get(SEENX + "HomePath"));
    assertEquals(new File(home, "Friends").getPath(), registry.get(SEENX + "FriendsHomePath"));
    assertEquals("1.2.1", registry.get(SEENX + "Version"));
    // Exactly three entries means the fresh install wrote HomePath, FriendsHomePath and Version
    // and nothing else.
    assertEquals(3, registry.size());

    // The upgrade is pointed at another directory on purpose, so the asserts below can tell the
    // recorded home from the one passed in.
    InstallerProxy upgrade = InstallHost.install(new File(tmp.getRoot(), "Elsewhere").getPath(), "1.2.2", registry);
    assertEquals("true", upgrade.substitute(VN_IS_UPGRADING_FLAG));
    assertEquals("1.2.1", upgrade.substitute(VN_SEENX_PREVIOUS_VERSION));
    assertEquals(home, upgrade.substitute(VN_SEENX_HOME)); // the install directory is reset to it
    // Elsewhere not existing shows that the Friends mkdirs in InstallHost.install went to the
    // recorded home and not to the directory given.
    assertFalse(new File(tmp.getRoot(), "Elsewhere").exists());
  }

  @Test
  public void upgradeRewritesSeeNxPropertiesByItsScript() throws Exception {
    Properties registry = new Properties();
    String home = new File(tmp.getRoot(), "SeeNx").getAbsolutePath();
    InstallHost.install(home, "1.2.1", registry);
    File properties = new File(home, "Friends/SeeNx.properties");
    File script = new File(home, "Friends/SeeNx.properties.upgradescript");
    Files.write(properties.toPath(), "AuthPort=5100\nOldKey=1\nTitle=SeeNx\n".getBytes());
    // Worked case: AuthPort goes from 5100 to 5200 by %SAVE%, NewKey is added as yes, OldKey is
    // removed by %DELETE%, and Title=other has no marker, so Title stays SeeNx.
    Files.write(script.toPath(), "AuthPort%SAVE%=5200\nNewKey%SAVE%=yes\nOldKey%DELETE%=\nTitle=other\n".getBytes());

    InstallHost.install(home, "1.2.2", registry);
    Properties upgraded = load(properties);
    assertEquals("5200", upgraded.getProperty("AuthPort"));
    assertEquals("yes", upgraded.getProperty("NewKey"));
    assertEquals("SeeNx", upgraded.getProperty("Title"));
    assertFalse(upgraded.containsKey("OldKey"));
    // The script is consumed by the upgrade and deleted afterwards.
    assertFalse(script.exists());

    File alone = tmp.newFile("alone.properties"); // the command on its own, with no script
    Files.write(alone.toPath(), "Kept=1\n".getBytes());
    new PropertyFileUpgradeCommand(alone.getPath()).execute();
    assertEquals("1", load(alone).getProperty("Kept"));
    // With no script beside it, the file keeps its values and stays in place.
    assertTrue(alone.isFile());
  }

  /**
   * Reads a file into a fresh Properties, closing the stream even when loading fails.
   */
  static Properties load(File file) throws IOException {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
    }
    return properties;
  }
}
