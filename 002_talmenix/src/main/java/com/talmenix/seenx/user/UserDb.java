/*
 * Keeps the single process-wide set of user records in memory and mirrors it to an XML file under
 * the user directory. Construction loads that file through UserDbStore. If loading throws, the
 * file is truncated and a new set is seeded with the registered owner read from run properties,
 * and loading is then tried once more. Every save, and every delete that removes something, writes
 * the whole set back to disk while holding the lock of the in-memory data object. That lock is the
 * same monitor that UserDbData's own synchronized methods use, and reads delegate straight to that
 * object.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;
import com.talmenix.utils.file.FileUtil;

import java.io.File;
import java.util.List;

public class UserDb
    implements IUserDb
{
    /**
     * Declared before SOLE_INSTANCE because static fields initialise in textual order and the
     * constructor reads this file; with the two swapped, the constructor would see it still null.
     */
    private static final File STORE_FILE = new File( ResourceUtil.userDir, "UserDb.xml" );
    private static final UserDb SOLE_INSTANCE = new UserDb();

    public static IUserDb soleInstance()
    {
        return SOLE_INSTANCE;
    }

    private UserDb()
    {
        // At most two load attempts run. A failed attempt runs the recovery, which writes a fresh
        // file, so the second attempt reads that file back; if both fail, userDbData keeps the
        // data built by the last recovery.
        for( int i = 0; i < 2; i++ )
        {
            synchronized( this )
            {
                try
                {
                    userDbStorage = new UserDbStore();
                    userDbData = userDbStorage.load( STORE_FILE );
                    break;
                }
                catch( Exception ex )
                {
                            ProgInfo.logEntry("UserDb:Failed to Create Database file:"
                                  +STORE_FILE.getAbsolutePath()+":Exception:"+ex.getLocalizedMessage());
                    recoverFromStoreFailure();
                }
            }
        }
    }

    /**
     * Reuses an existing node for the sid, so its password, status and other fields survive and
     * only the nickname changes; an unknown sid gets a fresh node with default fields.
     */
    public IUserDb saveUser( int theSid, String theNickName )
    {
        synchronized( userDbData )
        {
            UserNode user = getUser( theSid );
            if( user == null )
            {
                user = new UserNode( theSid, theNickName );
            }
            user.setNickName( theNickName );

            return saveUser( user );
        }
    }

    public IUserDb saveUser( UserNode theUser )
    {
        synchronized( userDbData )
        {
            // Points the node at its per-sid directory, creating it if needed, before storing, so
            // every persisted record carries that path.
            theUser.setHomePath( makeUserDir( theUser ).getPath() );
            userDbData.saveUser( theUser );
            // Writes the whole data set, not just this node, on every save.
            storeData();
        }
        return this;
    }

    public UserNode deleteUser( int theSid )
    {
        UserNode deletedUser = null;
        synchronized( userDbData )
        {
            deletedUser = userDbData.deleteUser( theSid );
            // When the sid was not present, null is returned and nothing is written to disk.
            if( deletedUser != null )
            {
                storeData();
            }
        }
        return deletedUser;
    }

    /**
     * There is no UserDb-level lock here; UserDbData's synchronized methods serialise these reads.
     */
    public boolean hasUser( int theSid )
    {
        return userDbData.hasUser( theSid );
    }

    public UserNode getUser( int theSid )
    {
        return userDbData.getUser( theSid );
    }

    public List getUsers()
    {
        return userDbData.getUsers();
    }


    public int size()
    {
        return userDbData.size();
    }

    public boolean isEmpty()
    {
        return userDbData.isEmpty();
    }

    //
    // Private
    //

    private UserDbStore userDbStorage;
    private UserDbData userDbData;

    private void storeData()
    {
        try
        {
            // A write failure is logged and swallowed, so the in-memory change stays even if the
            // file now lags behind it.
            userDbStorage.store( userDbData, STORE_FILE );
        }
        catch( Exception ex )
        {
            ProgInfo.logEntry("UserDb:storeData:Failed to store data into:"
                    +STORE_FILE.getPath()+":Exception:"+ex.getLocalizedMessage());
        }
    }

    private File makeUserDir( UserNode theUser )
    {
        // The directory is named by the decimal sid, for example sid 42 gives userDir/42.
        File userDir = new File( ResourceUtil.userDir, "" + theUser.getSid() );
        if( ! userDir.exists() )
        {
            userDir.mkdirs();
        }
        return userDir;
    }
    private void recoverFromStoreFailure() {
        // Empties the store file that failed to load before rebuilding it.
        FileUtil.truncate( STORE_FILE);
        UserNode un =  new UserNode();
        try {
            // A missing or non-numeric RegisteredSid makes parseInt throw, which is reported to
            // the user and ends the process.
            un.setSid(Integer.parseInt(ResourceUtil.runProperties.getProperty("RegisteredSid")));
        }
        catch(NumberFormatException nfEx) {
            UiUtils.showErrorMessage( null, "SeeNx:Error",
                                      "Installation has been corrupted \n and needs to be removed and reinstalled. ");
            ProgInfo.exit(ProgInfo.ErrnoEACCES);
        }
        un.setNickName(ResourceUtil.runProperties.getProperty("RegisteredUser"));
        un.setOnlineStatus(OnlineStatus.fromStatusCode(Constants.preferredStatus));
        un.setPassword(ResourceUtil.runProperties.getProperty("RegisteredPassword"));
        un.setHomePath(new File( ResourceUtil.userDir, "" + un.getSid()).getAbsolutePath());
        un.setEmailAddr(un.getNickName()+"@");

        // userDbData must be assigned before saveUser, because saveUser synchronises on it and
        // cannot lock a null reference.
        userDbData= new UserDbData();
        // Saves the owner record and writes the new file; the message box and call log are cleared
        // only after that.
        saveUser(un);
        MessageBox.soleInstance().deleteAllMessages();
        CallLog.soleInstance().deleteAllEntries();
        UiUtils.showWarningMessage( null, "SeeNx:Error",
                                    "Friends Database has been corrupted or deleted"
                                    +"\nNew database is Created"
                                    +"\nCall Log and Message Box are Reinitialized"
                                    +"\nYour Friends are being Recovered"
                                    +"\n"+Constants.technicalSupport
                                    +"\nTo obtain an additional help"
                                    +"\n");
    }
    public static void main( String args[] )
    {
        // Saves sids 2 through 50, which is 49 users named LittleMe2 to LittleMe50, then exits
        // with the no-error code.
        for( int i = 2; i < 51; i++ )
        {
            soleInstance().saveUser( i, "LittleMe"+i );
        }
        ProgInfo.exit(ProgInfo.ErrnoNoError);
    }
}
