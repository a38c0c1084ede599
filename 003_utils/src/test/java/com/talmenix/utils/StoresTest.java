/*
 * Covers three storage paths. ObjectXMLStore writes objects as XML beside a .bck copy and falls
 * back to that copy when the file is empty, missing or cut short. ByteArrayObjectUtil turns
 * objects into bytes and back. SendObject writes each object over one TCP connection behind a
 * four-byte length.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.utils.example.UtilsExample.Contact;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Object to XML stores with .bck fallback, object to bytes, objects sent over TCP. */
public class StoresTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void xmlStoreKeepsABackupThatReplacesAnEmptyOrMissingFile() throws Exception {
    ObjectXMLStore store = new ObjectXMLStore("com/talmenix/utils/example/ContactMap.xml");
    File xml = new File(tmp.getRoot(), "contact.xml");
    // Loading a file that was never written gives null, not an exception.
    assertNull(store.loadObject(xml)); // nothing stored yet
    Contact bob = new Contact();
    bob.setSid(2002);
    bob.setName("bob");
    store.storeObject(bob, xml);
    assertTrue(new File(xml.getPath() + ".bck").isFile());

    Files.write(xml.toPath(), new byte[0]);
    assertEquals("bob", ((Contact) store.loadObject(xml)).getName());
    // The backup is moved into the file's place, not copied, so no .bck file remains.
    assertTrue(xml.length() > 0); // the backup took the file's place
    assertFalse(new File(xml.getPath() + ".bck").exists());
    // Stores again to recreate the backup before the next case.
    store.storeObject(bob, xml);
    Files.delete(xml.toPath());
    assertEquals(2002, ((Contact) store.loadObject(xml)).getSid());

    store.storeObject(bob, xml);
    Files.write(xml.toPath(), "<contact sid=".getBytes()); // cut short: the backup replaces it too
    assertEquals("bob", ((Contact) store.loadObject(xml)).getName());
  }

  @Test
  public void objectsBecomeBytesAndTravelWithALengthPrefix() throws Exception {
    CallRecord call = new CallRecord(1001, 2002, 75, 123456789L, CallRecord.OUTGOING_CALL);
    byte[] bytes = ByteArrayObjectUtil.convertToByteArray(call);
    assertEquals(75, ((CallRecord) ByteArrayObjectUtil.convertToObject(bytes)).getDuration());
    // Bytes that are not a serialized object come back as a String of those bytes. The filter
    // "java.lang.String;!*" admits String and rejects every other class, so the CallRecord is
    // refused and its bytes also come back as text.
    assertEquals("not an object", ByteArrayObjectUtil.convertToObject("not an object".getBytes()));
    assertEquals(new String(bytes), ByteArrayObjectUtil.convertToObject(bytes, "java.lang.String;!*")); // a class it may not hold

    try (ServerSocket listener = new ServerSocket(0)) {
      SendObject sender = new SendObject("localhost", listener.getLocalPort());
      assertTrue(sender.sendObject(call));
      assertTrue(sender.sendObject("second"));
      try (Socket in = listener.accept()) {
        DataInputStream data = new DataInputStream(in.getInputStream());
        byte[] prefix = new byte[4];
        data.readFully(prefix);
        // The prefix is little-endian, with byte 0 lowest. For a 300-byte payload it reads 44, 1,
        // 0, 0, because 44 + 1×256 = 300.
        assertEquals(bytes.length, (prefix[0] & 0xff) | (prefix[1] & 0xff) << 8 | (prefix[2] & 0xff) << 16 | (prefix[3] & 0xff) << 24);
        byte[] body = new byte[bytes.length];
        data.readFully(body);
        assertEquals(2002, ((CallRecord) ByteArrayObjectUtil.convertToObject(body)).getDest());
        data.readFully(prefix); // the second object came over the same connection
        // Only the low byte is read, which holds the whole length only while the second payload is
        // under 256 bytes.
        byte[] second = new byte[prefix[0] & 0xff];
        data.readFully(second);
        assertEquals("second", ByteArrayObjectUtil.convertToObject(second));
      }
      sender.closeConnection();
    }
    int closed;
    // Binding to port 0 and closing the socket right away gives a port that had a listener a
    // moment ago and now has none.
    try (ServerSocket gone = new ServerSocket(0)) {
      closed = gone.getLocalPort();
    }
    assertFalse(new SendObject("localhost", closed).sendObject(call));
  }
}
