package com.talmenix.seenx.user.calllog;

import com.talmenix.utils.Assert;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.QueryObject;
import com.talmenix.utils.StringUtil;

import java.util.Date;

/**
 * Query object to query/apply clause to CallLogEntry objects.
 * Supports simple nick name pattern matching and ORDER BY of all fields
 *
 */

public class CallLogEntryQO extends QueryObject {

    // ORDER BY type definitions.
    public static final int ORDER_BY_USER_NICKNAME = 1;
    /**
     * These values are matched against basicOrderByAt in compare. A value not listed here is
     * reported and contributes nothing to the order.
     */
    public static final int ORDER_BY_START_TIME = 2;
    public static final int ORDER_BY_CALL_DURATION = 3;
    public static final int ORDER_BY_CALL_TYPE = 4;
    public static final int ORDER_BY_MESSAGE_PRESENCE = 5;


    // search fields...
    private String userNickNamePattern;

    /**
     * The cast selects the String constructor. A bare null would be ambiguous with the
     * OrderByOptions constructor.
     */
    public CallLogEntryQO() {
        this((String) null);
    }

    public CallLogEntryQO(OrderByOptions theOrderByOptions) {
        this(null, theOrderByOptions);
    }

    public CallLogEntryQO(String theUserNickNamePattern) {
        this(theUserNickNamePattern, null);
    }

    public CallLogEntryQO(String theUserNickNamePattern, OrderByOptions theOrderByOptions) {
        super(theOrderByOptions);

        // search fields
        setUserNickNamePattern(theUserNickNamePattern);
    }

    public String getUserNickNamePattern() {
        return userNickNamePattern;
    }

    public void setUserNickNamePattern(String theUserNickNamePattern) {
        this.userNickNamePattern = theUserNickNamePattern;
    }

    /**
     * @param theObject Object
     * @return boolean
     */
    public boolean matches(Object theObject) {

        // A null object never matches the nickname pattern.
        if (theObject == null) {
            return false;
        }

        // must be a call log entry otherwise there's a prpograming error
        return StringUtil.matchesPattern(((CallLogEntry) theObject).getUserReference().getNickName(), getUserNickNamePattern());
    }

    /**
     * @param o1              Object
     * @param o2              Object
     * @param theOrderByOptions OrderByOptions
     * @return int
     */
    public int compare(Object o1, Object o2, OrderByOptions theOrderByOptions) {
        // Nulls pass this check; objects of any other type fail it.
        assertComparrisonValidity(o1, o2);
        CallLogEntry entry1 = (CallLogEntry) o1;
        CallLogEntry entry2 = (CallLogEntry) o2;

        // handle null objects
        if (entry1 == null || entry2 == null) {
            // Null entries sort first whatever the direction: null vs non-null gives -1, two nulls
            // give 0.
            return entry1 == null ? (entry2 != null ? -1 : 0) : 1;
        }

        // iterate through all order by options and continue if they are equal
        for (int i = 0; i < theOrderByOptions.size(); i++) {
            // Options apply in order. A later option only decides when all earlier ones compare
            // equal.
            boolean isAscending = theOrderByOptions.isAscendingOrderByAt(i);
            int result = 0;
            switch (theOrderByOptions.basicOrderByAt(i)) {
            case ORDER_BY_USER_NICKNAME:
                result = compareByNickName(entry1, entry2, isAscending);
                break;
            case ORDER_BY_START_TIME:
                result = compareByStartTime(entry1, entry2, isAscending);
                break;
            case ORDER_BY_CALL_DURATION:
                result = compareByCallDuration(entry1, entry2, isAscending);
                break;
            case ORDER_BY_CALL_TYPE:
                result = compareByCallType(entry1, entry2, isAscending);
                break;
            case ORDER_BY_MESSAGE_PRESENCE:
                result = compareByMessagePresence(entry1, entry2, isAscending);
                break;
            default:
                // An unknown option leaves the result at 0, so comparison moves on to the next
                // option.
                System.err.println(" Illegal OrderBy Option (" + theOrderByOptions.orderByAt(i) + ")");
                break;
            }

            if (result != 0) {
                // stop order by right away and return the non-zerro result
                return result;
            }
        }

        // exhausted all order by clauses, functionally equal return 0
        return 0;
    }

    private int compareByNickName(CallLogEntry theEntry1, CallLogEntry theEntry2, boolean isAscending) {
        String nick1 = theEntry1.getUserReference().getNickName();
        String nick2 = theEntry2.getUserReference().getNickName();
        // handle null objects
        if (nick1 == null || nick2 == null) {
            // Null nicknames sort first in both directions. Only the non-null comparison is
            // reversed for descending.
            return nick1 == null ? (nick2 != null ? -1 : 0) : 1;
        }
        // now both objects are non-null
        int result = nick1.compareTo(nick2);
        // String.compareTo is case-sensitive, so "Bob" sorts before "alice".
        return isAscending ? result : -result;
    }

    private int compareByStartTime(CallLogEntry theEntry1, CallLogEntry theEntry2, boolean isAscending) {
        Date startTime1 = theEntry1.getStartTime();
        Date startTime2 = theEntry2.getStartTime();
        // handle null objects
        if (startTime1 == null || startTime2 == null) {
            // As with nicknames, null start times sort first in both directions.
            return startTime1 == null ? (startTime2 != null ? -1 : 0) : 1;
        }
        // now both objects are non-null
        int result = startTime1.compareTo(startTime2);
        return isAscending ? result : -result;
    }


    private int compareByCallDuration(CallLogEntry theEntry1, CallLogEntry theEntry2, boolean isAscending) {
        long duration1 = theEntry1.getDurationInMillis();
        long duration2 = theEntry2.getDurationInMillis();

        // missing start/end times give a duration of -1
        int result = duration1 < duration2 ? -1 : duration1 > duration2 ? 1 : 0;
        // Missing times give -1, which sorts before every real call when ascending, including a
        // zero-length one (0).
        return isAscending ? result : -result;
    }

    private int compareByCallType(CallLogEntry theEntry1, CallLogEntry theEntry2, boolean isAscending) {
        boolean isInCall1 = theEntry1.isInCall();
        boolean isInCall2 = theEntry2.isInCall();

        // boolean is simpler!!! booleans are ordered incomming first then outgoing
        int result = (isInCall1 && !isInCall2) ? -1 : (!isInCall1 && isInCall2) ? 1 : 0;
        // Ascending puts entries with isInCall true before those with it false.
        return isAscending ? result : -result;
    }

    private int compareByMessagePresence(CallLogEntry theEntry1, CallLogEntry theEntry2, boolean isAscending) {
        boolean hasMessage1 = theEntry1.hasMessage();
        boolean hasMessage2 = theEntry2.hasMessage();

        // boolean is simpler!!! entries with a message are ordered first
        int result = (hasMessage1 && !hasMessage2) ? -1 : (!hasMessage1 && hasMessage2) ? 1 : 0;
        // Ascending puts entries with a message first; descending puts them last.
        return isAscending ? result : -result;
    }

    private void assertComparrisonValidity(Object theObj1, Object theObj2) {
        Assert.isTrue((theObj1 == null || theObj1 instanceof CallLogEntry), "theObj1 must be of CallLogEntry type.");
        Assert.isTrue((theObj2 == null || theObj2 instanceof CallLogEntry), "theObj2 must be of CallLogEntry type.");
    }
}
