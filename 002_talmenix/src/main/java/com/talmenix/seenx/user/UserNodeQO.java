/*
 * Filters and sorts UserNode objects for queries built on QueryObject. matches keeps the nodes
 * whose nickname fits the query's pattern, as judged by StringUtil.matchesPattern. compare walks
 * the supplied order-by options in sequence, each choosing one field and a direction, and returns
 * the first non-zero result, so later options only break ties. The ORDER_BY constants are the
 * codes those options carry.
 */
package com.talmenix.seenx.user;

import com.talmenix.utils.Assert;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.QueryObject;
import com.talmenix.utils.StringUtil;

import java.util.Date;

public class UserNodeQO
    extends QueryObject
{
    public static final int ORDER_BY_USER_SID           = 1;
    public static final int ORDER_BY_USER_NICKNAME      = 2;
    public static final int ORDER_BY_USER_ONLINE_STATUS = 3;
    public static final int ORDER_BY_GROUP_NAME         = 4;
    public static final int ORDER_BY_LAST_MODIFIED_DATE = 5;

    public UserNodeQO()
    {
       // The cast selects the String constructor; a bare null would match both single-argument
       // constructors and fail to compile.
       this((String) null);
    }

    public UserNodeQO( OrderByOptions theOrderByOptions)
    {
        this(null, theOrderByOptions);
    }

    public UserNodeQO(String theUserNickNamePattern)
    {
        this( theUserNickNamePattern, null);
    }

    public UserNodeQO(String theUserNickNamePattern, OrderByOptions theOrderByOptions)
    {
        super(theOrderByOptions);

        setUserNickNamePattern(theUserNickNamePattern);
    }

    public String getUserNickNamePattern()
    {
        return userNickNamePattern;
    }

    public void setUserNickNamePattern(String theUserNickNamePattern)
    {
        userNickNamePattern = theUserNickNamePattern;
    }

    public boolean matches(Object theObject)
    {
        // A null object never matches; any non-null object is cast, so only UserNode instances may
        // be passed.
        if( theObject == null ) return false;

        UserNode un = (UserNode) theObject;

        String nickName = un.getNickName();
        return StringUtil.matchesPattern(nickName, getUserNickNamePattern());
    }

    public int compare( Object o1, Object o2, OrderByOptions theOrderByOptions )
    {
        // Checks that each argument is null or a UserNode before the casts below.
        assertComparrisonValidity( o1, o2 );

        UserNode un1 = (UserNode) o1;
        UserNode un2 = (UserNode) o2;

        if( un1 == null || un2 == null )
        {
            // A null node sorts before a non-null one and two nulls are equal; the direction flag
            // does not apply, since this is decided before any option is read.
            return un1 == null ? ( un2 != null ? -1 : 0 ) : 1;
        }

        int result = 0;
        // Example with options NICKNAME ascending, then SID descending: two users named Ann with
        // sids 3 and 7 tie on nickname, the sid comparison gives -1, and descending turns it into
        // 1, so the user with sid 7 comes first.
        for( int i = 0; i < theOrderByOptions.size(); i++ )
        {
            boolean isAscending = theOrderByOptions.isAscendingOrderByAt( i );
            // Reset on each pass, so an unknown option code, which only prints a message,
            // contributes 0 and the loop moves on to the next option.
            result = 0;
            switch( theOrderByOptions.basicOrderByAt( i ) )
            {
                case ORDER_BY_USER_NICKNAME:
                    result = compareByNickName( un1, un2, isAscending );
                    break;
                case ORDER_BY_USER_SID:
                    result = compareBySid( un1, un2, isAscending );
                    break;
                case ORDER_BY_USER_ONLINE_STATUS:
                    result = compareByOnlineStatus( un1, un2, isAscending );
                    break;
                case ORDER_BY_GROUP_NAME:
                    result = compareByGroupName( un1, un2, isAscending );
                    break;
                case ORDER_BY_LAST_MODIFIED_DATE:
                    result = compareByLastModifiedDate( un1, un2, isAscending );
                    break;

                // left unhandled conditions handled gracefully but we log as error
                default:
                    System.err.println( " Illegal OrderBy Option (" + theOrderByOptions.basicOrderByAt( i ) + ")" );
            }
            if( result != 0 ) return result;
        }
        return 0;
    }

    ////////////////////////////// PRIVATE //////////////////////////////
    private String userNickNamePattern;

    private int compareByNickName( UserNode theUser1, UserNode theUser2, boolean isAscending )
    {
        String nick1 = theUser1.getNickName();
        String nick2 = theUser2.getNickName();

        if( nick1 == null || nick2 == null )
        {
            // Null nicknames sort first, and this is not reversed for descending order.
            return nick1 == null ? ( nick2 != null ? -1 : 0 ) : 1;
        }

        int result = nick1.compareTo( nick2 );

        return isAscending ? result : -result;
    }

    private int compareBySid( UserNode theUser1, UserNode theUser2, boolean isAscending )
    {
        int sid1 = theUser1.getSid();
        int sid2 = theUser2.getSid();

        // Compares instead of subtracting, so sids of opposite sign cannot overflow the result.
        int result = sid1 < sid2 ? -1 : sid1 > sid2 ? 1 : 0;

        return isAscending ? result : -result;
    }

    private int compareByOnlineStatus( UserNode theUser1, UserNode theUser2, boolean isAscending )
    {
        int status1 = theUser1.getOnlineStatusCode();
        int status2 = theUser2.getOnlineStatusCode();

        // Orders by numeric status code, not by status name.
        int result = status1 < status2 ? -1 : status1 > status2 ? 1 : 0;

        return isAscending ? result : -result;
    }

    private int compareByGroupName( UserNode theUser1, UserNode theUser2, boolean isAscending )
    {
        Group group1 = theUser1.getGroup();
        String group1Name = group1 != null ? group1.getName() : null;

        Group group2 = theUser2.getGroup();
        String group2Name = group2 != null ? group2.getName() : null;

        if( group1Name == null || group2Name == null )
        {
            return group1Name == null ? ( group2Name != null ? -1 : 0 ) : 1;
        }

        // Group names compare as plain strings, so the order is case-sensitive.
        int result = group1Name.compareTo( group2Name );

        return isAscending ? result : -result;
    }

    private int compareByLastModifiedDate( UserNode theUser1, UserNode theUser2, boolean isAscending )
    {
        Date time1 = theUser1.getLastModifiedTime();
        Date time2 = theUser2.getLastModifiedTime();

        if( time1 == null || time2 == null )
        {
            return time1 == null ? ( time2 != null ? -1 : 0 ) : 1;
        }

        // Earlier times sort first in ascending order.
        int result = time1.compareTo( time2 );

        return isAscending ? result : -result;
    }

    private void assertComparrisonValidity(Object theObj1, Object theObj2)
    {
        Assert.isTrue( theObj1 == null || theObj1 instanceof UserNode, "theObj1 must be of UserNode type." );
        Assert.isTrue( theObj2 == null || theObj2 instanceof UserNode, "theObj2 must be of UserNode type." );
    }
}
