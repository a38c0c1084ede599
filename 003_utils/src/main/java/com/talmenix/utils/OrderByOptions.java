package com.talmenix.utils;

import java.util.ArrayList;

/**
* An ordering specification for criteria to be sorted.
*/
public final class OrderByOptions {
   /** Mask to extract ascending or descending sort order. */
   private static final int HIGHBIT_MASK = 0x80000000;
   /**
    * Entries are boxed Integer values in encoded form: bit 31 holds the direction and the low 31
    * bits hold the key. List position is priority, so index 0 sorts first. The list stays null
    * until getOrderByOptionsList creates it.
    */
   private ArrayList orderByOptions;

   /*
    * Convenience method to make an order by ascending.
    *
    * @param theBasicOrderBy The basic order by key
    *
    * @return The ascending order by
    */
   public static int ascendingOrderBy(int theBasicOrderBy) {
       // Clearing bit 31 marks a key as ascending. A key that already has bit 31 set loses it, so
       // ascendingOrderBy(-1) gives 0x7fffffff. Basic keys therefore range from 0 to 2147483647.
       return setHighBitOff(theBasicOrderBy);
   }

   /*
    * Convenience method to make an order by descending.
    *
    * @param theBasicOrderBy The basic order by key
    *
    * @return The descending order by
    */
   public static int descendingOrderBy(int theBasicOrderBy) {
       // Setting bit 31 marks a key as descending and makes the value negative. For example, key 5
       // becomes 0x80000005, which is -2147483643.
       return setHighBitOn(theBasicOrderBy);
   }

   /**
    * Extract the basic order by key from the given order by.
    *
    * @param theOrderBy The order by to extract the basic key from
    *
    * @return The basic order by key
    */
   public static int basicOrderBy(int theOrderBy) {
       // This uses the same mask as ascending, because an ascending entry is just its bare key.
       // Both 5 and 0x80000005 give 5.
       return setHighBitOff(theOrderBy);
   }
   
   /**
    * Returns a reversed order by key from the given order by.  If the
    * given order by is ascending it will be returned as descending.  If it
    * is descending, it will be returned as ascending.
    *
    * @param theOrderBy the order by to reverse
    *
    * @return The reversed order by
    */
   public static int reversedOrderBy(int theOrderBy) {
       // Only bit 31 flips and the key stays the same. 5 becomes 0x80000005, and reversing that
       // gives 5 again.
       return isAscending(theOrderBy) ? descendingOrderBy(theOrderBy) : ascendingOrderBy(theOrderBy);
   }

   /**
    * Conveneince method to check if an order by key is ascending.
    *
    * @param theOrderBy The order by key to check
    *
    * @return Whether or not the order by key is ascending
    */
   public static boolean isAscending(int theOrderBy) {
       return ( ! isHighBitOn(theOrderBy) );
   }

   /**
   * Conveneince method to check if an order by key is descending.
   *
   * @param theOrderBy The order by key to check
   *
   * @return Whether or not the order by key is descending
   */
  public static boolean isDescending(int theOrderBy) {
      return isHighBitOn(theOrderBy);
  }

  /**
  * Conveneince method to check if the high bit (sign bit) is on.
  *
  * @param anInt The integer to check
  *
  * @return Whether or not the high bit is on
  */
  public static boolean isHighBitOn(int anInt) {
      // In two's complement bit 31 is the sign bit, so an int is negative exactly when that bit is
      // set.
      return (anInt < 0);
  }

  /**
  * Conveneince method to set the high bit (sign bit) off.
  *
  * @param anInt The integer to unset the high bit in
  *
  * @return The resultant integer
  */
  private static int setHighBitOff(int anInt) {
      return anInt & ~HIGHBIT_MASK;
  }

  /**
  * Conveneince method to set the high bit (sign bit) on.
  *
  * @param anInt The integer to set the high bit in
  *
  * @return The resultant integer
  */
  private static int setHighBitOn(int anInt) {
      return anInt | HIGHBIT_MASK;
  }


   /**
    * Default constructor.
    */
   public OrderByOptions() {}

   /**
    * Assigning constructor.
    *
    * @param theOrderBy An initial order by to add
    */
   public OrderByOptions(int theOrderBy) {
     // All fixed-count constructors funnel into the array form. It clears the list first and keeps
     // values as given, including duplicates and direction.
     this(new int[] { theOrderBy });
   }

   /**
    * Assigning constructor.
    *
    * @param theOrderBy1 An initial order by to add
    * @param theOrderBy2 An initial order by to add
    */
   public OrderByOptions(int theOrderBy1, int theOrderBy2) {
     this(new int[] { theOrderBy1, theOrderBy2 });
   }

   /**
    * Assigning constructor.
    *
    * @param theOrderBy1 An initial order by to add
    * @param theOrderBy2 An initial order by to add
    * @param theOrderBy3 An initial order by to add
    */
   public OrderByOptions(int theOrderBy1, int theOrderBy2, int theOrderBy3) {
     this(new int[] { theOrderBy1, theOrderBy2, theOrderBy3 });
   }

   /**
    * Assigning constructor.
    *
    * @param theOrderBy1 An initial order by to add
    * @param theOrderBy2 An initial order by to add
    * @param theOrderBy3 An initial order by to add
    * @param theOrderBy4 An initial order by to add
    */
   public OrderByOptions(int theOrderBy1, int theOrderBy2, int theOrderBy3, int theOrderBy4) {
     this(new int[] { theOrderBy1, theOrderBy2, theOrderBy3, theOrderBy4 });
   }

   /**
    * Assigning constructor.
    *
    * @param theOrderByOptions A new array of integers that specify order
    */
   public OrderByOptions(int[] theOrderByOptions) {
       replaceOrderByOptionsWithArray(theOrderByOptions);
   }

   /**
    * Gets ordering specifications as an array.
    *
    * @return List of orderings
    */
   public synchronized int[] getOrderByOptionArray() {
       ArrayList propList = getOrderByOptionsList();
       // Each call builds a new array, so writing to it does not change this object.
       int[] props = new int[propList.size()];
       for(int i=0; i<props.length; i++){
            props[i] = ((Integer)propList.get(i)).intValue();
       }
       return props;
   }

   /**
    * Reverse the order by at the first instance of the given order by.  If this ordering does not exist as an order, then nothing will happen.
    *
    * @param theOrderBy The order by to find the first instance of
    */
   public synchronized void reverseOrderBy(int theOrderBy) {
       // The find and the reverse run under this object's lock, which nested calls reenter. The
       // index cannot go stale between the two steps.
       int orderByIdx = findOrderBy(theOrderBy);

       // Without this check, reverseOrderByAt(-1) would throw IndexOutOfBoundsException from the
       // list.
       if(orderByIdx == -1) return;

       reverseOrderByAt(orderByIdx);
   }

   /**
    * Remove the first instance of an order by.  If the ordering does not exist as an order, then no transformation will occur.
    *
    * @param theOrderBy The order by to find the first instance of
    */
   public synchronized void removeOrderBy(int theOrderBy) {
       int orderByIdx = findOrderBy(theOrderBy);

       // As in reverseOrderBy, an absent key is a no-op rather than an exception.
       if(orderByIdx == -1) return;

       removeOrderByAt(orderByIdx);
   }

   /**
    * Finds the index of the first occurrence of an order by.  The basic
    * order by will be considered, as ordering direction (ascending versus
    * descending) is ignored.
    *
    * @param theOrderBy The order by to find the first instance of
    *
    * @return The index or -1 if it is not found
    */
   public synchronized int findOrderBy(int theOrderBy) {
       // Direction is stripped from both sides, so findOrderBy(5) matches a stored 0x80000005.
       // Only the first match counts, and later duplicates are never reached.
       int basicOrderBy = basicOrderBy(theOrderBy);

       // Get first order by instance of orderBy key.
       for(int i=0; i<size(); i++) {
           if(basicOrderByAt(i) == basicOrderBy) {
               return i;
           }
       }

       return -1;
   }

   /**
    * Gets an ordering specification at a given index.
    *
    * @return An order by at an index
    */
   public synchronized int orderByAt(int theIndex) {
       // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
       return ((Integer)(getOrderByOptionsList().get(theIndex))).intValue();
   }

   /**
    * Gets an ordering specification at a given index.  The ordering will have the direction property removed.  I.e. The given order direction will be ignored.
    *
    * @return An order by at an index
    */
   public synchronized int basicOrderByAt(int theIndex) {
       return basicOrderBy(orderByAt(theIndex));
   }

   /**
    * Reverse the order by at a specific instance.  The basic order by will
    * have it's order by direction reversed.
    *
    * @param theIndex The index to reverse
    */
   public synchronized void reverseOrderByAt(int theIndex) {
       replaceOrderByAt(theIndex, reversedOrderBy(orderByAt(theIndex)));
   }

   /**
    * Determines if an order by at a specific instance is ascending or not.
    *
    * @param theIndex The instance to check
    *
    * @return Whether or not the order by is acending
    */
   public synchronized boolean isAscendingOrderByAt(int theIndex) {
       return isAscending(orderByAt(theIndex));
   }

   /**
    * Places an ascending ordering on a basic order by key.  This adds the ordering to the end.
    *
    * @param theBasicOrderBy The orderby (in an ascending direction) to add
    */
   public synchronized void addAscendingOrderBy(int theBasicOrderBy) {
       addOrderBy(ascendingOrderBy(theBasicOrderBy));
   }

   /**
    * Places an ascending ordering on a basic order by key.  The order by will be added at the given instance, which will cause the subsequent orders to be dislodged.
    *
    * @param theIndex The index to add the order by at
    * @param theBasicOrderBy The order by to add (in the ascending direction)
    */
   public synchronized void addAscendingOrderByAt(int theIndex, int theBasicOrderBy) {
       addOrderByAt(theIndex, ascendingOrderBy(theBasicOrderBy));
   }

   /**
    * Converts an order by at a specific instance to an ascending direction.
    *
    * @param theIndex The instance to convert
    */
   public synchronized void replaceWithAscendingOrderByAt(int theIndex) {
       // The key at this index is kept and only its direction is forced.
       replaceWithAscendingOrderByAt(theIndex, basicOrderByAt(theIndex));
   }

   /**
    * Replaces an order by at a specific instance with an ascending ordering.
    *
    * @param theIndex The index to replace at
    * @param theBasicOrderBy The order by to replace existing order with (which for this method will be forced to a ascending direction).
    */
   public synchronized void replaceWithAscendingOrderByAt(int theIndex, int theBasicOrderBy) {
       replaceOrderByAt(theIndex, ascendingOrderBy(theBasicOrderBy));
   }

   /**
    * Determines if an order by at a specific instance is descending or not.
    *
    * @param theIndex The instance to check
    *
    * @return Whether or not the order by is decending
    */
   public synchronized boolean isDescendingOrderByAt(int theIndex) {
       return isDescending(orderByAt(theIndex));
   }

   /**
    * Places a descending ordering on a basic order by key.  This adds the ordering to the end.
    *
    * @param theBasicOrderBy The orderby (as an ascending key) to add
    */
   public synchronized void addDescendingOrderBy(int theBasicOrderBy) {
       addOrderBy(descendingOrderBy(theBasicOrderBy));
   }

   /**
    * Places a descending ordering on a basic order by key.  The order by will be added at the given instance, which will cause the subsequent orders to be dislodged.
    *
    * @param theIndex The index to add the order by at
    * @param theBasicOrderBy The ascending order by to add as a descending order
    */
   public synchronized void addDescendingOrderByAt(int theIndex, int theBasicOrderBy) {
       addOrderByAt(theIndex, descendingOrderBy(theBasicOrderBy));
   }

   /**
    * Converts an order by at a specific instance to a descending direction.
    *
    * @param theIndex The instance to convert
    */
   public synchronized void replaceWithDescendingOrderByAt(int theIndex) {
       replaceWithDescendingOrderByAt(theIndex, basicOrderByAt(theIndex));
   }

   /**
    * Replaces an order by at a specific instance with a descending ordering.
    *
    * @param theIndex The index to replace at
    * @param theBasicOrderBy The order by to replace existing order with (which for this method will be forced to a descending direction).
    */
   public synchronized void replaceWithDescendingOrderByAt(int theIndex, int theBasicOrderBy) {
       replaceOrderByAt(theIndex, descendingOrderBy(theBasicOrderBy));
   }

   /**
    * Removes the order by specification at a specific instance.
    *
    * @param theIndex The index to remove at
    */
   public synchronized void removeOrderByAt(int theIndex) {
       getOrderByOptionsList().remove(theIndex);
   }

   /**
    * Sets all order by specifications to use an ascending order.
    */
   public synchronized void makeCompletelyAscending() {
       if(isEmpty()) return;

       for(int i=0; i<size(); i++) {
           // Replacing an entry never changes size(), so each index is visited exactly once.
           replaceWithAscendingOrderByAt(i);
       }
   }

   /**
    * Sets all order by specifications to use a descending order.
    */
   public synchronized void makeCompletelyDescending() {
       if(isEmpty()) return;

       for(int i=0; i<size(); i++) {
           replaceWithDescendingOrderByAt(i);
       }
   }

   /**
    * Reverses all order by specifications.
    */
   public synchronized void reverseAll() {
       if(isEmpty()) return;

       for(int i=0; i<size(); i++) {
           reverseOrderByAt(i);
       }
   }

   /**
    * Replaces the current order bys with the order bys in the given array.
    *
    * @param theNewOrderByArray The array of new order bys.
    */
   public synchronized void replaceOrderByOptionsWithArray(int[] theNewOrderByArray) {
       resetOrderByOptions();
       
       // A null array leaves the options empty rather than failing.
       if(theNewOrderByArray != null) {
           for(int i=0; i<theNewOrderByArray.length; i++) {
               addOrderBy(theNewOrderByArray[i]);
           }
       }
   }

   /**
    * Resets the order by options to an empty state.
    */
   public synchronized void resetOrderByOptions() {
       getOrderByOptionsList().clear();
   }

   /**
   * Returns size of the count of elements in the order-bys.
   *
   * @return The count of elements
   */
  public synchronized int size() {
      return getOrderByOptionsList().size();
  }

  /**
  * Checks for empty of the count of elements in the order-bys.
  *
  * @return Whether the count of elements is empty
  */
  public synchronized boolean isEmpty() {
      return getOrderByOptionsList().isEmpty();
  }

  /**
   * Adds order by specification to an implicit ordering.  The first ordering will be associated with the first added and so on.
   *
   * @param theNewOrderBy New order by specification
   */
  public synchronized void addOrderBy(int theNewOrderBy) {
      getOrderByOptionsList().add(new Integer(theNewOrderBy));
  }

  /**
   * Adds order by specification to an implicit ordering.  Inserts the new ordering at the specified order index.
   *
   * @param theNewOrderBy New order by specification
   */
  public synchronized void addOrderByAt(int theIndex, int theNewOrderBy) {
      // theIndex may be from 0 to size(). Entries from theIndex on move one place later and each
      // lose one step of priority.
      getOrderByOptionsList().add(theIndex, new Integer(theNewOrderBy));
  }

  /**
   * Replaces an existing order by specification an implicit ordering.  The order by will be replaced at the given index.
   *
   * @param theIndex The index to replace at
   * @param theNewOrderBy The new order by
   */
  public synchronized void replaceOrderByAt(int theIndex, int theNewOrderBy) {
      getOrderByOptionsList().set(theIndex, new Integer(theNewOrderBy));
  }

  private ArrayList getOrderByOptionsList() {
      // The list is created lazily so that every accessor can rely on it being non-null.
      if(orderByOptions == null) orderByOptions = new ArrayList();

      return orderByOptions;
  }
}
