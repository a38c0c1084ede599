/*
 * Drives a QueryObject subclass. apply keeps the items that matches accepts and orders them with
 * compare, which walks the OrderByOptions keys in turn. Also checks StringUtil's pattern matching
 * and line breaking.
 */
package com.talmenix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Queries with several order keys, and the string helpers. */
public class QueryTest {
  /**
   * These are the key codes read back through basicOrderByAt in Words.compare. Any code other than
   * LENGTH orders by first letter.
   */
  static final int LENGTH = 1;
  static final int FIRST = 2;

  /** Words longer than a minimum, ordered by length and first letter. */
  static class Words extends QueryObject {
    Words(OrderByOptions order) {
      super(order);
    }

    protected boolean matches(Object o) {
      return ((String) o).length() > 1;
    }

    public int compare(Object o1, Object o2, OrderByOptions options) {
      String a = (String) o1;
      String b = (String) o2;
      for (int i = 0; i < options.size(); i++) {
        // A key decides only when its difference is non-zero. A tie falls through to the next key,
        // and a tie on every key gives 0.
        int result = options.basicOrderByAt(i) == LENGTH ? a.length() - b.length() : a.charAt(0) - b.charAt(0);
        if (result != 0) {
          return options.isAscendingOrderByAt(i) ? result : -result;
        }
      }
      return 0;
    }
  }

  @Test
  public void queryFiltersThenOrdersByEachKeyInTurn() {
    List<String> words = new ArrayList<String>(Arrays.asList("pear", "a", "fig", "kiwi", "apple", "date"));
    OrderByOptions order = new OrderByOptions(OrderByOptions.descendingOrderBy(LENGTH), OrderByOptions.ascendingOrderBy(FIRST));
    // "a" is filtered out. Descending length puts apple (5) first, then the four-letter words
    // date, kiwi and pear in letter order, then fig (3).
    assertEquals(Arrays.asList("apple", "date", "kiwi", "pear", "fig"), new Words(order).apply(words));
    order.reverseAll();
    assertEquals(Arrays.asList("fig", "pear", "kiwi", "date", "apple"), new Words(order).apply(words));
    // With no keys, compare always returns 0, so the result keeps the input order with "a"
    // dropped.
    assertEquals(Arrays.asList("pear", "fig", "kiwi", "apple", "date"), new Words(new OrderByOptions()).apply(words));
  }

  @Test
  public void stringHelpersMatchPatternsAndBreakLines() {
    assertTrue(StringUtil.matchesPattern("samuel", "sa*u%l"));
    assertFalse(StringUtil.matchesPattern("samuel", "sa*x"));
    assertTrue(StringUtil.matchesPattern("anything", "*"));
    assertTrue(StringUtil.isNullOrEmpty("  "));
    // Lines break between words within the width of 10, and each line ends with the separator;
    // "The quick " is exactly 10 characters.
    assertEquals("The quick |brown fox|", StringUtil.breakIntoLines("The quick brown fox", 10, "|"));
    assertArrayEquals(new String[] {"one two ", "three"}, StringUtil.breakIntoLineStrings("one two three", 8));
  }
}
