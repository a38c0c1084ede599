package com.talmenix.utils.example;

import com.talmenix.utils.ByteArrayObjectUtil;
import com.talmenix.utils.CallRecord;
import com.talmenix.utils.ObjectXMLStore;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.QueryObject;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.SendObject;
import com.talmenix.utils.StringUtil;
import com.talmenix.utils.WorkQueue;
import com.talmenix.utils.file.FileUtil;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Example: the com.talmenix.utils library in use, run from the current directory (it needs a
 * display, as ResourceUtil does). Each run counts itself in the run-time properties.
 */
public class UtilsExample {

  /** A bean stored as XML through the example's Castor mapping. */
  public static class Contact {
    private int sid;
    private String name;

    public int getSid() { return sid; }
    public void setSid(int theSid) { sid = theSid; }
    public String getName() { return name; }
    public void setName(String theName) { name = theName; }
  }

  /** Calls longer than a minimum, ordered by the keys given: 1 duration, 2 destination. */
  static class LongCalls extends QueryObject {
    private final int minimum;

    LongCalls(int theMinimum, OrderByOptions theOrder) {
      super(theOrder);
      minimum = theMinimum;
    }

    protected boolean matches(Object theObj) {
      return ((CallRecord) theObj).getDuration() >= minimum;
    }

    public int compare(Object o1, Object o2, OrderByOptions theOptions) {
      for (int i = 0; i < theOptions.size(); i++) {
        CallRecord a = (CallRecord) o1;
        CallRecord b = (CallRecord) o2;
        int result = theOptions.basicOrderByAt(i) == 1
            ? Integer.compare(a.getDuration(), b.getDuration()) : Integer.compare(a.getDest(), b.getDest());
        if (result != 0) {
          return theOptions.isAscendingOrderByAt(i) ? result : -result;
        }
      }
      return 0;
    }
  }

  public static void main(String[] args) throws Exception {
    // the bundles, the run-time properties and their backup
    ResourceUtil.getProgResources("com/talmenix/utils/example/Example");
    int runs = Integer.parseInt(ResourceUtil.runProperties.getProperty("Runs")) + 1;
    ResourceUtil.runProperties.setProperty("Runs", "" + runs);
    ResourceUtil.updateRunTimeProperties();
    ResourceUtil.runProperties.saveBackup();
    StringBuilder report = new StringBuilder("run " + runs + " in " + ResourceUtil.userDir + "\n");

    // an object stored as XML (with its .bck), as bytes, and sent to a listener
    Contact bob = new Contact();
    bob.setSid(2002);
    bob.setName("bob");
    ObjectXMLStore store = new ObjectXMLStore("com/talmenix/utils/example/ContactMap.xml");
    File xml = new File(ResourceUtil.userDir, "contact.xml");
    store.storeObject(bob, xml);
    report.append("stored ").append(((Contact) store.loadObject(xml)).getName()).append(" in ").append(xml).append("\n");
    CallRecord call = new CallRecord(1001, 2002, 75, System.currentTimeMillis(), CallRecord.OUTGOING_CALL);
    byte[] bytes = ByteArrayObjectUtil.convertToByteArray(call);
    try (ServerSocket listener = new ServerSocket(0)) {
      SendObject sender = new SendObject("localhost", listener.getLocalPort());
      sender.sendObject(call);
      try (Socket in = listener.accept()) {
        DataInputStream data = new DataInputStream(in.getInputStream());
        byte[] prefix = new byte[4];
        data.readFully(prefix);
        byte[] body = new byte[(prefix[0] & 0xff) | (prefix[1] & 0xff) << 8 | (prefix[2] & 0xff) << 16];
        data.readFully(body);
        CallRecord received = (CallRecord) ByteArrayObjectUtil.convertToObject(body);
        report.append("sent a call record of ").append(bytes.length).append(" bytes to ")
            .append(received.getDest()).append("\n");
      }
      sender.closeConnection();
    }

    // a query with two order keys, and the string helpers
    List<CallRecord> calls = new ArrayList<CallRecord>(Arrays.asList(call,
        new CallRecord(1001, 2003, 75, 0, true), new CallRecord(1001, 2004, 5, 0, false),
        new CallRecord(1001, 2001, 120, 0, false)));
    OrderByOptions order = new OrderByOptions(OrderByOptions.descendingOrderBy(1), OrderByOptions.ascendingOrderBy(2));
    for (Object c : new LongCalls(60, order).apply(calls)) {
      report.append("long call to ").append(((CallRecord) c).getDest()).append(": ")
          .append(((CallRecord) c).getDuration()).append(" s\n");
    }
    report.append(StringUtil.breakIntoLines("The quick brown fox jumps over the lazy dog", 16));
    report.append("bob matches b*: ").append(StringUtil.matchesPattern("bob", "b*")).append("\n");

    // files: a rotating set of three message files, and a listing by prefix and suffix
    File messages = new File(ResourceUtil.userDir, "messages");
    messages.mkdirs();
    File message = FileUtil.createTempFileWithRotation(messages, "msg", ".snx", 3);
    report.append("next message file ").append(message.getName()).append(", ")
        .append(FileUtil.listFiles(messages, "msg", ".snx", true).length).append(" in all\n");

    // work done on a queue's threads
    CountDownLatch done = new CountDownLatch(3);
    WorkQueue queue = new WorkQueue("example", 2);
    for (int i = 0; i < 3; i++) {
      queue.addWork(done::countDown);
    }
    done.await();
    report.append("the work queue ran 3 jobs");
    System.out.println(report);

    // from here on the output goes to logs in the user folder, the older ones rotated to B1..B4
    ProgInfo.redirectStreams(ResourceUtil.userDir + ResourceUtil.fileSep
        + ResourceUtil.runProperties.getProperty("DebugFile"), 1);
    ProgInfo.logEntry(ResourceUtil.runProperties.getProperty("Greeting") + ": run " + runs);
    ProgInfo.exit(0);
  }
}
