/*
 * Declares a user store keyed by integer sid, with save, lookup, delete and size operations; both
 * save methods return the store, so calls can be chained.
 */
package com.talmenix.seenx.user;

import java.util.List;

    public interface IUserDb
    {

        public abstract IUserDb saveUser(int theSid, String theNickName);

        public abstract IUserDb saveUser(UserNode theUser);

        public abstract boolean hasUser(int theSid);

        public abstract UserNode getUser(int theSid);

        public abstract UserNode deleteUser(int theSid);

        public abstract List getUsers();

        public abstract int size();

        public abstract boolean isEmpty();
    }
