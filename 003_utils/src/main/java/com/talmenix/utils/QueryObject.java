package com.talmenix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
* Abstraction for any query to be executed.
*/
public abstract class QueryObject implements IOrderByOptionsComparator {
   /**
    * This may be null after setOrderByOptions(null). hasOrderByOptions treats null the same as
    * empty.
    */
   private OrderByOptions orderByOptions;

   /**
    * Default constructor.
    */
   protected QueryObject() {
       this(new OrderByOptions());
   }

   /**
    * Assigning constructor.
    *
    * @param theOrderByOptions The order by options to use.
    */
   protected QueryObject(OrderByOptions theOrderByOptions) {
       setOrderByOptions(theOrderByOptions);
   }

   /**
    * Checks if this query has order by options.
    *
    * @return Whether this query has order by options.
    */
   public synchronized boolean hasOrderByOptions() {
       return(getOrderByOptions() != null && ! getOrderByOptions().isEmpty());
   }

   /**
    * Gets the order by options of the query.
    *
    * @return The order by options for the query.
    */
   public synchronized OrderByOptions getOrderByOptions() {
       return orderByOptions;
   }

   /**
    * Sets the order by options for this query.
    *
    * @param theOrderByOptions The order options to set.
    */
   public synchronized void setOrderByOptions(OrderByOptions theOrderByOptions) {
       orderByOptions = theOrderByOptions;
   }

   /**
    * Determines if an object matches the query and is to be included
    * within the filtered collection of objects.
    *
    * @param theObj The object to determine whether or not to filter.
    *
    * @return Whether or not to filter the given object.
    */
   protected abstract boolean matches(Object theObj);

   /**
    * Executes the query, including any filtering and sorting.
    *
    * @param theList The list of objects to query.
    *
    * @return The resulting list of objects that match the query.
    */
   public final synchronized List apply(List theList) {
       // A null list passes through as null. Otherwise the result is always a new list, and
       // theList itself is not reordered.
       if(theList == null) {
           return null;
       }

       // Apply filtering.
       List filteredList = filter(theList);

       // Apply ordering.
       if(hasOrderByOptions()) {
           // Pass i sorts by the first i+1 keys. Collections.sort is stable, and the last pass
           // uses every key, so that pass decides the final order.
           for(int i=0; i<getOrderByOptions().size(); i++) {
               Collections.sort(filteredList, new OrderByOptionsComparator(getOrderByOptions(),i+1));
           }

           return filteredList;
       } else {
           return filteredList;
       }
   }

   /**
    * Filters the given objects, keeping only those that match the query.
    *
    * @param theList The collection of objects to filter.
    *
    * @return The resulting list of objects that match the query.
    */
   protected final synchronized List filter(Collection theList) {
       List resultingCollection = new ArrayList();
       for(Iterator iterator = theList.iterator(); iterator.hasNext();) {
           Object element = iterator.next();

           if(matches(element)) {
               resultingCollection.add(element);
           }
       }

      return resultingCollection;
   }

   /**
    * Used by the orderBy options to use in the java.util collection sorting.
    */
   private class OrderByOptionsComparator implements Comparator {
       private OrderByOptions orderByOptions = new OrderByOptions();

       /*
        * Assigning constructor.  Copies the first theCountToUse order bys.
        */
       private OrderByOptionsComparator(OrderByOptions theOrderByOptions, int theCountToUse) {
           // theCountToUse must not exceed the source size, or orderByAt throws. Because the keys
           // are copied, later changes to the query's options do not reach this comparator.
           if(theOrderByOptions != null && ! theOrderByOptions.isEmpty()) {
               for(int i=0; i<theCountToUse; i++) {
                   orderByOptions.addOrderBy(theOrderByOptions.orderByAt(i));
               }
           }
       }

       /*
        * Compares two objects by delegating to the enclosing query with
        * the order bys of this comparator.
        *
        * @param theObject1 The first object to compare
        * @param theObject2 The second object to compare
        *
        * @return The result of the comparison
        */
       public int compare(Object theObject1, Object theObject2) {
           // This delegates to the three-argument compare on the enclosing query, passing the
           // copied prefix of order bys.
           return QueryObject.this.compare(theObject1, theObject2, orderByOptions);
       }
   }       
}
