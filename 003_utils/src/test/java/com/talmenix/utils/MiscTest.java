/*
 * Exercises small utilities through what they do: a WorkQueue running five jobs on its threads, a
 * Delay that blocks, a CharTextField reporting each edit to its onChange hook, and Assert.notNull
 * raising an AssertionException that carries the given message.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The work queue, Delay, CharTextField observing its text, and Assert. */
public class MiscTest {

  @Test
  public void workQueueRunsEveryJobOnItsThreads() throws Exception {
    List<String> threads = Collections.synchronizedList(new ArrayList<String>());
    // The latch counts down once per job, so the await below returns true only after all five jobs
    // have run.
    CountDownLatch done = new CountDownLatch(5);
    WorkQueue queue = new WorkQueue("test", 2);
    for (int i = 0; i < 5; i++) {
      queue.addWork(() -> {
        threads.add(Thread.currentThread().getName());
        done.countDown();
      });
    }
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Each name carries the queue name and an id of 0 or 1, one for each of the two threads the
    // queue was built with.
    assertTrue(threads.get(0), threads.get(0).matches("WorkQueueThread\\[q=\\d+, qName=test, id=[01]\\]"));
    assertEquals(0, queue.size());

    long start = System.currentTimeMillis();
    new Delay(300);
    // The check asks for at least 250 of the 300 milliseconds.
    assertTrue(System.currentTimeMillis() - start >= 250);
  }

  @Test
  public void charTextFieldTellsItsObserverOfEachChange() throws Exception {
    List<String> seen = new ArrayList<String>();
    // The fields are built and edited on the event thread, and invokeAndWait returns only after
    // that work is done, so seen is complete when it is checked.
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("NoFriend", new CharTextField("FriendName", "Name", "NoFriend", 20).getValue());
      CharTextField field = new CharTextField("FriendName", "Name", "", 10) {
        public void onChange(String value) {
          seen.add(value);
        }
      };
      field.setText("bo");
      field.setText("bob");
      // Once the document's "FriendName" property holds another value, the field stops reporting,
      // so "ignored" never reaches seen.
      field.getDocument().putProperty("FriendName", "Other");
      field.setText("ignored");
    });
    assertEquals("[bo, , bob]", seen.toString()); // a setText over text removes it, then inserts
  }

  @Test
  public void assertRaisesWithItsMessage() {
    try {
      Assert.notNull(null, "theRegEx may not be Null");
      throw new AssertionError("expected an AssertionException");
    }
    catch (AssertionException e) {
      assertEquals("theRegEx may not be Null", e.getMessage());
    }
  }
}
