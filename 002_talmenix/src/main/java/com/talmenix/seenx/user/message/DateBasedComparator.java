package com.talmenix.seenx.user.message;

import java.util.Comparator;

/**
 * Orders messages by the date they were received.
 */
public class DateBasedComparator implements Comparator {

	/**
	 * When true, older messages sort first; when false, newer messages sort first.
	 */
	public boolean compareAscending;

	public DateBasedComparator(boolean shouldCompareAscending) {
		compareAscending = shouldCompareAscending;
	}

	/**
	 * Nulls are checked before the direction is applied, so they sort first in both directions.
	 * Two non-null non-Message arguments throw IllegalArgumentException.
	 */
	public int compare(Object o1, Object o2) {
		//- nulls sort before everything else
		if ((o1 == null) && (o2 == null)) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}

		if ((o1 instanceof Message) && (o2 instanceof Message)) {
			int result = ((Message)o1).getDateReceived().compareTo(((Message)o2).getDateReceived());
			// Negating the Date comparison flips the order for descending sorts.
			return (compareAscending) ? result : -result;
		}

		throw new IllegalArgumentException("Only able to compare objects of " + Message.class +
			"type, " + "instead received fisrt object of " + o1.getClass() + "type, " +
			"and second of " + o2.getClass() + "type, ");
	}

	public boolean equals(Object theComparator) {
		return			//- special handling of nulls (shortcut)
				(theComparator == null)
					? false
					//- another DateBasedComparator is equal when it sorts the same way
					: !(theComparator instanceof DateBasedComparator)
					? false
					: ((DateBasedComparator) theComparator).compareAscending == compareAscending;
	}

	public int hashCode() {
		return compareAscending ? 1 : 0;
	}

}
