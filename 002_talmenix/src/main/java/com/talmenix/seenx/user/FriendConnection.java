/*
 * Pairs one friend's UserNode with a session id and routes status changes and the creation of
 * audio or video files to that friend.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.file.IFileCreatePolicy;

import java.io.File;

    public class FriendConnection
    {

        private int sesionId;
        private UserNode friend;

        /**
         * Resolves the sid through the shared UserDb, so the friend is whatever node the store
         * holds for that sid.
         */
        FriendConnection(final int theSid, final int theSessionId)
        {
            this(UserDb.soleInstance().getUser(theSid), theSessionId);
        }

        FriendConnection(final UserNode theFriend, final int theSessionId)
        {
            friend = theFriend;
            sesionId = theSessionId;
        }

        /**
         * @return the session identifier that has been given for this
         * connection, -1 if there is none
         */
        public int getSessionId()
        {
            return sesionId;
        }

        public UserNode getFriend()
        {
            return friend;
        }

        public void statusChange(final int theStatusCode)
        {
            friend.setOnlineStatusCode(theStatusCode);
        }

        /**
         * Any message type other than AUDIO or VIDEO is rejected before the policy is used.
         * Otherwise the policy creates the file in the friend's home directory, given "seenx" and
         * the type's file extension.
         */
        public File getFilePath(final MessageType theMessageType,
            final IFileCreatePolicy theFileCreatePolicy) throws Exception
        {
            if (theMessageType != MessageType.AUDIO && theMessageType != MessageType.VIDEO)
            {
                throw new IllegalArgumentException("Message type must be either video or audio.");
            }

            return theFileCreatePolicy.createFile(friend.getHomeDir(), "seenx", theMessageType.getFileExt());
        }


    }
