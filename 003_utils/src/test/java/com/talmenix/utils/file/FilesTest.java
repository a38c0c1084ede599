/*
 * Checks FileUtil's listing and temp-file creation in a fresh temporary folder. listFiles filters
 * by prefix with one or two suffixes, case-sensitive or not, or by a regular expression.
 * createTempFileWithRotation numbers files up to a maximum, then reuses the least recently
 * modified one. Its policies decide what happens when that file is newer than a threshold.
 */
package com.talmenix.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Listing files, filters, temp files and the rotating create policy. */
public class FilesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Sorting the names keeps the assertions independent of the order the file system lists files
   * in.
   */
  static TreeSet<String> names(File[] files) {
    TreeSet<String> names = new TreeSet<String>();
    for (File f : files) {
      names.add(f.getName());
    }
    return names;
  }

  @Test
  public void listingByPrefixSuffixAndRegex() throws Exception {
    for (String name : new String[] {"Ring1.wav", "ring2.WAV", "Ring3.au", "Dial.wav"}) {
      tmp.newFile(name);
    }
    tmp.newFolder("RingTones");
    File dir = tmp.getRoot();
    // true matches case exactly, which drops ring2.WAV. The RingTones folder is listed even though
    // its name lacks the suffix.
    assertEquals("[Ring1.wav, RingTones]", names(FileUtil.listFiles(dir, "Ring", ".wav", true)).toString());
    assertEquals("[Ring1.wav, RingTones, ring2.WAV]", names(FileUtil.listFiles(dir, "ring", ".wav", false)).toString());
    assertEquals("[Ring1.wav, Ring3.au, RingTones]", names(FileUtil.listFiles(dir, "Ring", ".wav", ".au", true)).toString());
    // Dial.wav and Ring1.wav fit the first branch. ring2.WAV fails the capital letter and the
    // lowercase .wav, Ring3.au fails the suffix, and the folder matches the second branch.
    assertEquals("[Dial.wav, Ring1.wav, RingTones]", names(FileUtil.listFiles(dir, "^[A-Z]\\w+\\.wav$|RingTones")).toString());
  }

  @Test
  public void rotationReusesTheOldestFileOnlyPastItsThreshold() throws Exception {
    File dir = tmp.getRoot();
    File first = FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2);
    File second = FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2);
    assertEquals(Arrays.asList("msg0.snx", "msg1.snx"), Arrays.asList(first.getName(), second.getName()));
    Files.write(first.toPath(), "old message".getBytes());
    first.setLastModified(System.currentTimeMillis() - 60000);
    File reused = FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2);
    // With no threshold given, the third call over a maximum of 2 picks msg0, modified a minute
    // ago, ahead of msg1, and truncates it.
    assertEquals(first, reused); // the least recently modified, emptied
    assertEquals(0, reused.length());

    reused.setLastModified(System.currentTimeMillis() - 1000);
    second.setLastModified(System.currentTimeMillis());
    long hour = 3600000;
    // The least recently modified file is now only a second old, well under the hour threshold, so
    // this policy returns null.
    assertNull(FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2,
        RotatingFileCreatePolicy.SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE, hour));
    File temp = FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2,
        RotatingFileCreatePolicy.SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE, hour);
    assertTrue(temp.getName().startsWith("msg") && !temp.equals(first) && !temp.equals(second));
    try {
      FileUtil.createTempFileWithRotation(dir, "msg", ".snx", 2,
          RotatingFileCreatePolicy.SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE, hour);
      throw new AssertionError("expected the policy to refuse");
    }
    catch (RuntimeException refused) {
      assertTrue(refused.getMessage().startsWith("SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE"));
    }
    File simple = FileUtil.createTempFile(dir, null, null);
    // A null prefix and suffix fall back to "seenx" and ".tmp".
    assertTrue(simple.getName().startsWith("seenx") && simple.getName().endsWith(".tmp"));
  }
}
