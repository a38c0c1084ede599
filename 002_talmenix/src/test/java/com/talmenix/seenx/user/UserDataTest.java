/*
 * Checks the user database, the message box and the call log. It covers rebuilding a corrupted
 * database at start, writing each store to XML and reading it back, and ordering lists with query
 * objects. The corrupted file is written before UserDb is first asked for, so the class setup must
 * run before any test touches UserDb. Its message is kept in a static for the first test. The
 * round trips compare every field, and the ordering test traces two keys in turn with ties kept in
 * order.
 */
package com.talmenix.seenx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.user.calllog.CallLogData;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.seenx.user.calllog.CallLogEntryQO;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBoxData;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.ObjectXMLStore;
import com.talmenix.utils.OrderByOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The user database, call log and message box: Castor stores, a corrupted database, and ordering. */
public class UserDataTest {
  /**
   * The last message after the first load of UserDb, captured once in the setup so a test can
   * check it.
   */
  static String corruption;

  @BeforeClass
  public static void corruptedUserDbIsRebuiltAtStart() throws Exception {
    BehindTheCheck.prepare();
    // A cut-off XML document, so loading the friends database fails and it is rebuilt.
    Files.write(new File("Friends", "UserDb.xml").toPath(), "<user-db><user sid=".getBytes());
    Dialogs.reset(null);
    UserDb.soleInstance();
    corruption = Dialogs.last();
  }

  @Test
  public void corruptedDatabaseKeepsOnlyTheRegisteredOwner() {
    assertTrue(corruption, corruption.startsWith("SeeNx:Error: Friends Database has been corrupted or deleted"));
    // After the rebuild the database holds one user, the registered owner.
    assertEquals(1, UserDb.soleInstance().size());
    assertEquals("alice", UserDb.soleInstance().getUser(BehindTheCheck.OWNER).getNickName());
  }

  @Test
  public void storesWriteAndReadBackEveryField() throws Exception {
    File dir = new File("stores");
    dir.mkdirs();
    // Every field of a user is set, stored through UserDbStore and read back by sid. fields() then
    // compares them all at once.
    UserNode bob = new UserNode(2002, "bob", "pw", "bob@example.org", "/home/bob", "127.0.0.1", 5101);
    bob.setGroupName("Friends");
    bob.setOnlineStatusCode(3);
    bob.setLastModifiedTime(new Date(1000000000000L));
    UserDbData users = new UserDbData();
    users.saveUser(bob);
    UserDbStore userStore = new UserDbStore();
    userStore.store(users, new File(dir, "UserDb.xml"));
    UserNode read = new UserDbStore().load(new File(dir, "UserDb.xml")).getUser(2002);
    assertEquals(fields(bob), fields(read));

    Message message = new Message(MessageType.VIDEO, 2002, new Date(1000000001000L));
    message.setFilePath("/home/bob/seenx0.snx");
    message.setText("call me");
    message.setDurationInMillis(42000);
    MessageBoxData box = new MessageBoxData();
    box.saveMessage(message);
    ObjectXMLStore boxStore = new ObjectXMLStore("META-INF/MessageBoxMap.xml");
    boxStore.storeObject(box, new File(dir, "MessageBox.xml"));
    // The box goes through the MessageBoxMap mapping and the message is looked up again by its id.
    Message readMessage = ((MessageBoxData) boxStore.loadObject(new File(dir, "MessageBox.xml"))).getMessage(message.getId());
    assertEquals(message.toString(), readMessage.toString());
    assertEquals("call me", readMessage.getText());
    readMessage.setText("call me later"); // the message saved again, changed
    // Saving under the same id is expected to replace the stored entry, so the first message now
    // carries the new text.
    box.saveMessage(readMessage);
    assertEquals("call me later", ((Message) box.getMessages().get(0)).getText());
    assertEquals(MessageType.MISSED_CALL, Message.newMissedCallMessage(2002, "bob has called").getType());

    CallLogData log = new CallLogData();
    // A call from 1000000000000 to 1000000060000 ms, linked to the message, so the duration read
    // back is 60000.
    log.logCall(bob.getReference(), new Date(1000000000000L), new Date(1000000060000L), message.getId(), false);
    ObjectXMLStore logStore = new ObjectXMLStore("META-INF/CallLogMap.xml");
    File logFile = new File(dir, "CallLog.xml");
    logStore.storeObject(log, logFile);
    CallLogEntry entry = (CallLogEntry) ((CallLogData) logStore.loadObject(logFile)).getEntries().get(0);
    assertEquals(log.getEntries().get(0), entry);
    assertEquals(message.getId(), entry.getMessageId());
    assertEquals(60000, entry.getDurationInMillis());
  }

  @Test
  public void usersAndCallsOrderByEachKeyInTurn() {
    UserNode amy = user(2003, "amy", "Friends", 1);
    UserNode bob = user(2002, "bob", "Blocked", 1);
    UserNode cid = user(2004, "cid", "Friends", 0);
    UserNodeQO byGroupThenStatus = new UserNodeQO("*", new OrderByOptions(
        OrderByOptions.descendingOrderBy(UserNodeQO.ORDER_BY_GROUP_NAME),
        OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_USER_ONLINE_STATUS)));
    // Descending by group puts Friends before Blocked. Within Friends, ascending status puts cid
    // (0) before amy (1), giving cid, amy, bob.
    assertEquals(Arrays.asList(cid, amy, bob), byGroupThenStatus.apply(new ArrayList<Object>(Arrays.asList(amy, bob, cid))));
    // The pattern b* keeps only bob, so the order key has a single element to sort.
    UserNodeQO bNames = new UserNodeQO("b*", new OrderByOptions(OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_USER_SID)));
    assertEquals(Arrays.asList(bob), bNames.apply(new ArrayList<Object>(Arrays.asList(amy, bob, cid))));

    CallLogData log = new CallLogData();
    // Durations are 4000, 1000 and 1000 ms. The call logged with true sorts first by type. The
    // other two tie on both type and length, so they keep their logged order, bob then amy.
    log.logCall(amy.getReference(), new Date(1000), new Date(5000), true);
    log.logCall(bob.getReference(), new Date(2000), new Date(3000), false);
    log.logCall(amy.getReference(), new Date(3000), new Date(4000), false);
    CallLogEntryQO byTypeThenLength = new CallLogEntryQO();
    byTypeThenLength.setOrderByOptions(new OrderByOptions(
        OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_CALL_TYPE),
        OrderByOptions.descendingOrderBy(CallLogEntryQO.ORDER_BY_CALL_DURATION)));
    List ordered = byTypeThenLength.apply(log.getEntries());
    assertEquals(Arrays.asList(4000L, 1000L, 1000L), durations(ordered));
    assertEquals("bob", ((CallLogEntry) ordered.get(1)).getUserReference().getNickName()); // equal keys keep order
  }

  /**
   * All getters go into one list string, so equal strings mean every field matched, and a mismatch
   * shows them all.
   */
  static String fields(UserNode u) {
    return Arrays.asList(u.getSid(), u.getNickName(), u.getPassword(), u.getEmailAddr(), u.getGroupName(),
        u.getOnlineStatusCode(), u.getHomePath(), u.getIpAddress(), u.getPort(), u.getLastModifiedTime()).toString();
  }

  static UserNode user(int sid, String nick, String group, int status) {
    UserNode node = new UserNode(sid, nick);
    node.setGroupName(group);
    node.setOnlineStatusCode(status);
    return node;
  }

  /**
   * Pulls out each entry's duration in list order, so an ordering can be checked as one list of
   * numbers.
   */
  static List<Long> durations(List entries) {
    List<Long> result = new ArrayList<Long>();
    for (Object entry : entries) {
      result.add(((CallLogEntry) entry).getDurationInMillis());
    }
    return result;
  }
}
