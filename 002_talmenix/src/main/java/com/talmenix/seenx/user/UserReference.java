/*
 * Pairs a sid with a nickname to name a user without carrying a full UserNode. Unlike UserNode,
 * equality needs both the sid and the nickname to match.
 */
package com.talmenix.seenx.user;

public class UserReference
{
    /**
     * Shared instance with sid -1 and an empty nickname.
     */
    public static UserReference NULL_REFERENCE = new UserReference( -1, "" );

    private int sid;
    private String nickName;

    public UserReference()
    {
    }

    public UserReference( int theSid, String theNickName )
    {
        this.sid = theSid;
        this.nickName = theNickName;
    }

    public int getSid()
    {
        return sid;
    }

    public void setSid(int theSid)
    {
        this.sid = theSid;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String theNickName)
    {
        this.nickName = theNickName;
    }

    public boolean equals( Object o )
    {
        if (this == o) return true;
        if (!(o instanceof UserReference)) return false;

        final UserReference userReference = (UserReference) o;

        if (sid != userReference.sid) return false;
        if (nickName != null ? !nickName.equals( userReference.nickName ) : userReference.nickName != null)
            return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = sid;
        // Combines both fields that equals compares, so equal references hash alike; for example,
        // sid 5 with a null nickname gives 29 * 5 + 0 = 145.
        result = 29 * result + (nickName != null ? nickName.hashCode() : 0);
        return result;
    }
}
