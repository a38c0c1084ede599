/*
 * Loads and saves a UserDbData object as XML through ObjectXMLStore, using the mapping resource
 * META-INF/UserDbMap.xml; failures reach the caller as exceptions.
 */
package com.talmenix.seenx.user;

import com.talmenix.utils.ObjectXMLStore;

import java.io.File;

class UserDbStore
{
    public UserDbStore()
        throws Exception
    {
        fileStore = new ObjectXMLStore( "META-INF/UserDbMap.xml" );
    }

    public synchronized UserDbData load( File theXMLFile )
        throws Exception
    {
        Object obj = fileStore.loadObject( theXMLFile );

        // A null load result becomes an empty data set, so callers never receive null.
        return obj != null ? (UserDbData) obj : new UserDbData();
    }

    public synchronized void store( UserDbData theData, File theXMLFile )
        throws Exception
    {
        fileStore.storeObject( theData, theXMLFile );
    }

    private ObjectXMLStore fileStore;
}
