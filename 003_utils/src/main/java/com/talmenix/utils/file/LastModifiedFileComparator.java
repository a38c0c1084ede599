package com.talmenix.utils.file;

import java.io.File;
import java.util.Comparator;

/**
 * Used to sort {@link java.io.File} instances based on
 * their last modification time - either in ascending
 * order or descending order.
 *
 */
public class LastModifiedFileComparator implements Comparator {

    /**
     * Flag indicating if the sort is to take place in an 'ascending'
     * or 'descending' order.  If <code>True</code>, then the comparison
     * will be done so that early dates (i.e., earlier file create or
     * modification times) will be 'smaller' than later dates.  The
     * reverse is also true: early dates will be 'larger' than later dates
     */
    boolean isAscending;
        
    /**
     * Creates a new instance of this comparator using the given
     * 'ascending' flag.
     */
    public LastModifiedFileComparator(boolean theIsAscendingFlag) {
        this.isAscending = theIsAscendingFlag;
    }
 
    /**
     * Compares the two given objects and returns the integer values
     * 'mandated' by the <code>Comparator</code> interface.
     * 
     * @param o1 - the first object to use in the comparison process
     * @param o2 - the second object to use in the comparison process
     *  
     * @return int - as mandated by the <code>Comparator</code> interface
     */
    public int compare(Object o1, Object o2) {
     
        // The same reference, including two nulls, compares equal.
        if (o1 == o2) {
            return 0;
        }
        // Nulls sort after every file in both orders, because the null cases are not negated for
        // descending.
        if ((o1 != null) && (o2 == null)) {
            return -1;
        }
        if ((o1 == null) && (o2 != null)) {
            return 1;
        }
        // Non-null arguments must be File instances; anything else raises ClassCastException. A
        // missing file reports a last-modified time of 0, so it sorts first when ascending.
        File file1 = (File) o1;
        File file2 = (File) o2;
        
        // both are non-null: compare by last modification time
        int ascendingResult = 
            (file1.lastModified() < file2.lastModified() ? -1 :
               (file1.lastModified() > file2.lastModified() ? 1 : 0));
        
        // The base result is only -1, 0 or 1, so negating it cannot overflow as negating a raw
        // time difference could.
        return isAscending ? ascendingResult : -ascendingResult;
    }
}
