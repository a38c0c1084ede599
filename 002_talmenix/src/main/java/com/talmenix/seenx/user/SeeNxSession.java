/*
 * Holds the single session for the local owner, built eagerly when the class loads from the sid
 * and nickname in Constants. It fronts the shared UserDb, CallLog and MessageBox for friend
 * operations, and most of its methods are synchronized on the session. Media file paths are
 * produced through a FriendConnection with no session id and, unless the caller supplies one, a
 * rotating file create policy.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.file.IFileCreatePolicy;
import com.talmenix.utils.file.RotatingFileCreatePolicy;

import java.io.File;
import java.util.Collection;

public class SeeNxSession {
  private static final SeeNxSession SOLE_INSTANCE = new SeeNxSession();
  /**
   * 1000 * 60 * 15 is 900,000 ms; as a compile-time constant, it already holds this value when
   * SOLE_INSTANCE's constructor reads it during class initialization.
   */
  private static final long FILE_CREATE_THRESHOLD_IN_MILLIS = 1000 * 60 * 15; //wait 15 minutes before reusing file
  private UserNode owner;
  private IFileCreatePolicy defaultFileCreatePolicy;

  public static SeeNxSession soleInstance() {
    return SOLE_INSTANCE;
  }

  private SeeNxSession() {
    // If softSid is not a decimal integer, parseInt throws and initialization of this class fails.
    this(Integer.parseInt(Constants.softSid), Constants.softUser);
  }

  private SeeNxSession(final int theSid, final String theNickName) {
    this(new UserNode(theSid, theNickName));
  }

  private SeeNxSession(final UserNode theOwner) {
    // Saves the owner only if the store lacks that sid, then reads it back, so owner is the node
    // the store holds rather than the one built here.
    if (!UserDb.soleInstance().hasUser(theOwner.getSid())) {
      UserDb.soleInstance().saveUser(theOwner);
    }
    owner = UserDb.soleInstance().getUser(theOwner.getSid());
    final RotatingFileCreatePolicy fileCreatePolicy = new RotatingFileCreatePolicy(40, 1);
    fileCreatePolicy.setLRUFileLastModifiedThreshold(FILE_CREATE_THRESHOLD_IN_MILLIS);

    defaultFileCreatePolicy =  fileCreatePolicy;
  }

  public UserNode getOwner() {
    return owner;
  }

  public synchronized UserNode saveFriend(final int theSid) {
    return saveFriend(theSid, "");
  }

  public synchronized UserNode saveFriend(final int theSid, final String theNickName) {
    UserDb.soleInstance().saveUser(theSid, theNickName);
    return UserDb.soleInstance().getUser(theSid);
  }

  public synchronized UserNode saveFriend(final UserNode theFriend) {
    UserDb.soleInstance().saveUser(theFriend);
    return UserDb.soleInstance().getUser(theFriend.getSid());
  }

  public synchronized UserNode getFriend(final int theSid) {
    return UserDb.soleInstance().getUser(theSid);
  }

  public synchronized UserNode deleteFriend(final int theSid) {
    // Removes the friend's call log entries and messages before the user record; the result is
    // whatever deleteUser returns.
    CallLog.soleInstance().deleteAllEntries(theSid);
    MessageBox.soleInstance().deleteAllMessages(theSid);
    return UserDb.soleInstance().deleteUser(theSid);
  }

  public synchronized Collection getFriends() {
    final Collection result = UserDb.soleInstance().getUsers();
    //Remove owner from friend's list
    result.remove(owner);
    return result;
  }

  /**
   * Subtracts one for the owner, whom the constructor stored in UserDb.
   */
  public int getFriendCount() {
    return UserDb.soleInstance().size() - 1;
  }

  public synchronized FriendConnection getFriendConnection(final int theFriendSid,
      final int theSessionId) {
    return new FriendConnection(theFriendSid, theSessionId);
  }

  public synchronized FriendConnection getFriendConnection(final UserNode theFriend,
      final int theSessionId) {
    return new FriendConnection(theFriend, theSessionId);
  }

  public synchronized File getNextFilePath(final int theFriendSid,
                                final MessageType theMessageType) throws Exception {
    // Session id -1 marks a connection that has no session.
    return getFriendConnection(theFriendSid, -1).getFilePath(theMessageType, defaultFileCreatePolicy);
  }

  public synchronized File getNextFilePath(final int theFriendSid,
      final MessageType theMessageType, final IFileCreatePolicy theFileCreatePolicy) throws Exception {
    return getFriendConnection(theFriendSid, -1).getFilePath(theMessageType, theFileCreatePolicy);
  }
}
