/*
 * Checks ProgInfo's redirected logging. redirectStreams moves each existing log generation up one
 * slot. logEntry writes nothing at debug level 0 and writes at level 1. Errors go to a separate
 * .err file, and exit records its code in errorNum.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Logging into rotated log files, by level, and exit codes. */
public class ProgInfoTest {

  @Test
  public void redirectRotatesFourGenerationsAndLogsByLevel() throws Exception {
    Example.load();
    String base = ResourceUtil.userDir + File.separator + "Test";
    // Seeds the current log and four older generations, each holding "was " and its suffix, so the
    // assertions can tell where each one moved.
    for (String generation : new String[] {"", "B1", "B2", "B3", "B4"}) {
      Files.write(new File(base + generation + ".log").toPath(), ("was " + generation).getBytes());
    }
    ProgInfo.redirectStreams(base, 0);
    ProgInfo.logEntry("hidden at level 0");
    ProgInfo.error("errors always");
    ProgInfo.debugLevel = 1;
    ProgInfo.logEntry("shown at level 1");

    assertEquals("was ", read(base + "B1.log"));
    assertEquals("was B1", read(base + "B2.log"));
    assertEquals("was B3", read(base + "B4.log")); // the oldest generation was dropped
    String log = read(base + ".log");
    assertFalse(log.contains("hidden"));
    assertTrue(log.matches("(?s)SeeNx:\\d\\d:\\d\\d:\\d\\d\\.\\d{3}:shown at level 1\\s*"));
    assertTrue(read(base + ".err").contains("StdError:errors always"));

    // Exits catches the exit, so the JVM keeps running and the test can go on.
    assertEquals(7, Exits.exitCode(() -> ProgInfo.exit(7)));
    assertEquals(7, ProgInfo.errorNum);
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()));
  }
}
