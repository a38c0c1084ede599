package com.talmenix.utils;

/**
 * Interface for custom 'compare' operations based on
 * order-by comparison options.
 *
 */
public interface IOrderByOptionsComparator
{

	/**
	 * Method used to compare two objects based on
	 * a specific set of order-by comparison options.
	 */
	public int compare(Object obj1, Object obj2, OrderByOptions options);
}
