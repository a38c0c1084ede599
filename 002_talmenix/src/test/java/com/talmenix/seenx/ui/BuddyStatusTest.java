/*
 * Feeds friend-status messages from the authentication server into the client and checks the phone
 * book that results. The frame and session are built once and shared by every test. The static
 * helper sends each message through the server's status callback, then settles twice before the
 * caller asserts. The cases cover a friend request answered through a dialog, each relation code
 * moving a friend between groups or removing it, and the audit. The audit deletes friends that
 * were not reported, and it ends the program with code 2 when no friend was reported at all.
 */
package com.talmenix.seenx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.Exits;

import org.junit.BeforeClass;
import org.junit.Test;

/** Friends' status, friend requests and the friends audit. */
public class BuddyStatusTest {
  /**
   * Shared by every test in the class, so friends added by one test stay in the session; each test
   * uses its own sids (2002 to 2008) to keep clear of the others.
   */
  static MainFrame frame;
  static SeeNxSession session;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    session = SeeNxSession.soleInstance();
  }

  /** The Authentication Server tells the program of a user related to the owner. */
  static void server(int sid, int status, int relation, String nick) {
    // Only sid, status, relation and nick vary; the fourth argument is always 0 and the fifth
    // always an empty string.
    AuthenticationIO.AuthenServer.onBuddyStatusChange(sid, status, relation, 0, "", nick);
    BehindTheCheck.settle();
    BehindTheCheck.settle();
  }

  @Test
  public void acceptedRequestBecomesAFriendAndADeclinedOneDoesNot() throws Exception {
    BehindTheCheck.serverUser(2002, "bob", 1);
    // The label passed here is the answer the test expects the authorization dialog to get; the
    // Decline case below ends with no friend under that sid.
    Dialogs.reset("Accept");
    server(2002, 1, UserStatusUpdate.relationWaitRequest, "bob");
    assertTrue(Dialogs.await().startsWith("New Friend Authorization: The Request to Authorize"));
    // An accepted request with status 1 lands in Friends as ONLINE_CODE.
    UserNode bob = session.getFriend(2002);
    assertEquals("Friends", bob.getGroupName());
    assertEquals(OnlineStatus.ONLINE_CODE, bob.getOnlineStatusCode());

    Dialogs.reset("Decline");
    BehindTheCheck.serverUser(2003, "carl", 1);
    server(2003, 1, UserStatusUpdate.relationWaitRequest, "carl");
    Dialogs.await();
    assertNull(session.getFriend(2003));
  }

  @Test
  public void eachRelationUpdatesThePhoneBook() {
    server(2004, 1, UserStatusUpdate.relationWaitAccept, "dave"); // our request to dave
    assertEquals("Pending", session.getFriend(2004).getGroupName());
    server(2004, 2, UserStatusUpdate.relationBuddie, "dave"); // dave accepted
    assertEquals("Friends", session.getFriend(2004).getGroupName());
    assertEquals(OnlineStatus.ONLINE_BUSY_CODE, session.getFriend(2004).getOnlineStatusCode());
    server(2004, 9, UserStatusUpdate.relationBuddie, "dave"); // an unknown status is ignored
    assertEquals(OnlineStatus.ONLINE_BUSY_CODE, session.getFriend(2004).getOnlineStatusCode());

    // erin starts in Blocked: a buddy update from the server keeps that group while the nickname
    // follows the server's erin2.
    BehindTheCheck.friend(2005, "erin", 1, "Blocked");
    server(2005, 3, UserStatusUpdate.relationBuddie, "erin2");
    assertEquals("Blocked", session.getFriend(2005).getGroupName());
    assertEquals("erin2", session.getFriend(2005).getNickName());

    server(2006, 1, UserStatusUpdate.relationBuddie, "finn"); // unknown friend: recovered
    assertEquals("Friends", session.getFriend(2006).getGroupName());

    // relationReject and relationRejected both remove the friend, whether it was Blocked (erin) or
    // recovered from an unknown sid (finn).
    server(2005, 0, UserStatusUpdate.relationReject, "erin2");
    assertNull(session.getFriend(2005));
    server(2006, 0, UserStatusUpdate.relationRejected, "finn");
    assertNull(session.getFriend(2006));
  }

  @Test
  public void auditDeletesFriendsNotReportedAndExitsWhenNoneWas() {
    BehindTheCheck.friend(2007, "gus", 1, "Friends");
    BehindTheCheck.friend(2008, "hal", 1, "Friends");
    // One instance both collects the server's reports through onBuddyStatusChange and, on
    // actionPerformed, compares them with the phone book.
    UserStatusUpdate audit = new UserStatusUpdate(frame); // as MainFrame.init makes it
    audit.onBuddyStatusChange(2007, 1, UserStatusUpdate.relationBuddie, 0, "", "gus");
    // auditNode gets every friend but hal (2008), so hal is the one the audit names and deletes
    // while gus stays.
    for (Object friend : session.getFriends()) {
      UserNode node = (UserNode) friend;
      if (node.getSid() != 2008) {
        audit.auditNode(node);
      }
    }
    Dialogs.reset(null);
    BehindTheCheck.onEdt(() -> audit.actionPerformed(null));
    assertTrue(Dialogs.last(), Dialogs.last().startsWith("Database Audit: The following User(s) have removed your name from their phonebook:\n  hal"));
    assertNull(session.getFriend(2008));
    assertEquals("gus", session.getFriend(2007).getNickName());

    // A fresh instance that has had no report shows Fatal Communication Error; Exits.exitCode
    // returns the code the action exits with, 2.
    UserStatusUpdate silent = new UserStatusUpdate(frame);
    assertEquals(2, Exits.exitCode(() -> BehindTheCheck.onEdt(() -> silent.actionPerformed(null))));
    assertTrue(Dialogs.last().startsWith("Fatal Communication Error"));
  }
}
