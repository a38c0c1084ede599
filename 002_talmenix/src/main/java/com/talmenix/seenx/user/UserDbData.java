/*
 * Holds the user records in two collections kept in step: a map from sid to node for lookups, and
 * a list that keeps save order for listing and export. Every public method is synchronized on the
 * instance, so both collections change together for any caller using this object's monitor.
 */
package com.talmenix.seenx.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Thread safe database.
 */
public class UserDbData
    implements IUserDb
{
    public UserDbData()
    {
        sid2UserMap = new HashMap();
        users = new ArrayList();
    }

    //
    // UserDb Interface
    //

    public synchronized IUserDb saveUser( int theSid, String theNickName )
    {
        return saveUser( new UserNode( theSid, theNickName ) );
    }

    public synchronized IUserDb saveUser( UserNode theUser )
    {
        // Removing first relies on UserNode equality by sid alone: an older node with the same sid
        // is dropped and the new one appended, so a re-saved user moves to the end of the list.
        users.remove( theUser );
        users.add( theUser );
        sid2UserMap.put( new Integer( theUser.getSid() ), theUser );
        return this;
    }

    public synchronized UserNode deleteUser( int theSid )
    {
        if( ! hasUser( theSid ) )
        {
            return null;
        }

        UserNode deletedUser = (UserNode) sid2UserMap.remove( new Integer( theSid ) );
        if( deletedUser != null )
        {
            users.remove( deletedUser );
        }
        return deletedUser;
    }

    public synchronized boolean hasUser( int theSid )
    {
        return sid2UserMap.containsKey( new Integer( theSid ) );
    }

    public synchronized UserNode getUser( int theSid )
    {
        return (UserNode) sid2UserMap.get( new Integer( theSid ) );
    }

    public synchronized List getUsers()
    {
        // Returns a copy, so callers can iterate or change it without touching the internal list.
        return new ArrayList( users );
    }

    public synchronized int size()
    {
        return users.size();
    }

    public synchronized boolean isEmpty()
    {
        return users.isEmpty();
    }

    //
    // DB Methods
    //

    public synchronized void setUserDbData( UserNode[] theUsers )
    {
        // Clears first, so the array replaces the current contents. A null or empty array leaves
        // the store empty, and when sids repeat the last node wins.
        truncate();
        if( theUsers == null || theUsers.length == 0 )
        {
            return;
        }

        for( int i = 0; i < theUsers.length; i++ )
        {
            saveUser( theUsers[ i ] );
        }
    }

    public synchronized UserNode[] getUserDbData()
    {
        return (UserNode[]) users.toArray( new UserNode[ users.size() ] );
    }

    //
    // Private
    //
    private void truncate()
    {
        users.clear();
        sid2UserMap.clear();
    }

    private HashMap sid2UserMap;

    private Collection users;
}
