/*
 * Carries one user's identity, contact, network and presence data, used for the owner and for
 * friends alike. Identity is the sid alone: equals and hashCode look at nothing else, which is
 * what lets UserDbData replace a user by saving a new node with the same sid. Natural ordering, by
 * contrast, follows the nickname. The getters for status, group and modification time return
 * defaults instead of null.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * User object model.
 */
public class UserNode
    implements Serializable, Comparable
{
    public UserNode()
    {
        // Defaults give sid 0, the name Not Set, an empty password and home path, the configured
        // peer port and an unknown status.
        this( 0, "Not Set", "", "Not Set", "", "10.0.0.1",  Constants.PeerPort, OnlineStatus.UNKNOWN );
    }

    public UserNode( int theSid, String theNickName )
    {
        // The email address becomes the nickname followed by "@", for example "bob" gives "bob@";
        // password and home path start empty.
        this( theSid, theNickName, "", theNickName + "@", "",  "10.0.0.1",  Constants.PeerPort, OnlineStatus.UNKNOWN );
    }

    public UserNode( int theSid, String theNickName, String thePassword,
                     String theEmailAddr, String theHomePath, String theIpAddress, int thePort )
    {
        this( theSid, theNickName, thePassword, theEmailAddr, theHomePath, theIpAddress,  thePort, OnlineStatus.UNKNOWN );
    }

    /**
     * Every constructor ends here, and fields are set through the setters, so logic added to a
     * setter also runs at construction.
     */
    public UserNode( int theSid, String theNickName, String thePassword,
                     String theEmailAddr, String theHomePath, String theIpAddress, int thePort,
                     OnlineStatus theOnlineStatus )
    {

        setSid           (theSid);
        setNickName      (theNickName);
        setPassword      (thePassword);
        setHomePath      (theHomePath);
        setIpAddress     (theIpAddress);
        setPort          (thePort);
        setOnlineStatus  (theOnlineStatus);
        setEmailAddr     (theEmailAddr);
    }

    public String getHomePath()
    {
        return homePath;
    }

    public File getHomeDir()
    {
        return new File( homePath );
    }
    public void setHomePath(String theHomePath)
    {
        homePath = theHomePath;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String theIpAddress)
    {
        ipAddress = theIpAddress;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String theNickName)
    {
        nickName = theNickName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String thePassword)
    {
        password = thePassword;
    }

    public String getEmailAddr()
    {
        return emailAddr;
    }

    public void setEmailAddr(String theEmailAddr)
    {
        emailAddr = theEmailAddr;
    }

    public int getOnlineStatusCode()
    {
        return getOnlineStatus().getStatusCode();
    }

    public String getOnlineStatusName()
    {
        return getOnlineStatus().getStatusName();
    }

    public OnlineStatus getOnlineStatus()
    {
        // A null status reads as UNKNOWN, so the code and name getters above never dereference
        // null.
        return onlineStatus != null ? onlineStatus : OnlineStatus.UNKNOWN;
    }

    public void setOnlineStatusName( String theStatusName )
    {
        setOnlineStatus( OnlineStatus.fromStatusName( theStatusName ) );
    }

    public void setOnlineStatusCode( int theStatusCode )
    {
        setOnlineStatus( OnlineStatus.fromStatusCode( theStatusCode ) );
    }

    public void setOnlineStatus( OnlineStatus theOnlineStatus )
    {
        onlineStatus = theOnlineStatus;
    }

    public void setGroupName(String theGroupName)
    {
        setGroup( Group.fromName( theGroupName ) );
    }

    public String getGroupName()
    {
        return getGroup().getName();
    }

    public Group getGroup()
    {
        // A null group reads as Group.UNKNOWN, so getGroupName never dereferences null.
        return group != null ? group : Group.UNKNOWN;
    }

    public void setGroup( Group theGroup )
    {
        group = theGroup;
    }

    public Date getLastModifiedTime()
    {
        // An unset time reads as the current moment, built anew on each call, so two calls can
        // differ until touch or the setter stores a value.
        return lastModifiedTime != null ? lastModifiedTime : new Date();
    }

    public void setLastModifiedTime(Date theLastModifiedDate)
    {
        lastModifiedTime = theLastModifiedDate;
    }

    public void touch()
    {
        setLastModifiedTime( new Date() );
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int thePort)
    {
        port = thePort;
    }

    public int getSid()
    {
        return sid;
    }

    public void setSid(int theSid)
    {
        sid = theSid;
    }
    public String getCallerIdImageFilePath()
    {
        // Looks for CallerID.jpg in the home directory and returns its path only when it exists as
        // a regular file, otherwise null.
        File imageFile = new File( getHomePath(), "CallerID.jpg" );
                return (imageFile.isFile()) ? imageFile.getPath() : null;
    }

    public UserReference getReference()
    {
        return new UserReference( getSid(), getNickName() );
    }
    // Object methods
    public boolean equals( Object o )
    {
        // Only the sid decides equality; nickname, address and status are ignored, and hashCode
        // returns the sid to match.
        if (this == o) return true;
        if (!(o instanceof UserNode)) return false;

        final UserNode user = (UserNode) o;

        if (sid != user.sid) return false;

        return true;
    }

    public int hashCode()
    {
        return sid;
    }

    public String toString()
    {
        return nickName;
    }
    public String toFullString()
    {
        return nickName+":["+sid+"]";
    }

    /**
     * Orders by nickname: a non-null name sorts before a null one and two null names compare
     * equal. A null argument gives -1, and the cast throws ClassCastException for anything that is
     * not a UserNode. Since the sid is ignored here, two nodes can compare as 0 while equals is
     * false.
     */
    public int compareTo( Object theOther )
    {
        UserNode un = (UserNode) theOther;

        if( un == null )    return -1;

        int result = 0;
        if( this.nickName != null && un.nickName != null )
        {
            result = this.nickName.compareTo( un.nickName );
        }
        else if(this.nickName != null )
        {
            result = -1;
        }
        else if(un.nickName != null )
        {
            result = 1;
        }
        return result;
    }

    ////////////// PRIVATE ////////////////////////
    private int sid;
    private String nickName;
    private String password;
    private String emailAddr;
    private String homePath;
    private Group    group;
    private String ipAddress;
    private int    port;
    private OnlineStatus onlineStatus;

    /**
     * Stays null until touch or setLastModifiedTime stores a value.
     */
    private Date lastModifiedTime;
}
