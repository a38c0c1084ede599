package com.talmenix.installer.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Properties;

import org.junit.Test;

/** PropertiesUpgrader's rules: %SAVE% sets, %DELETE% removes, other lines are ignored. */
public class PropertiesUpgraderTest {

  @Test
  public void scriptSavesDeletesAndIgnoresOnACopy() {
    Properties src = new Properties();
    src.setProperty("a", "1");
    src.setProperty("b", "2");
    src.setProperty("c", "3");
    Properties script = new Properties();
    script.setProperty("a%SAVE%", "10");
    script.setProperty("d%SAVE%", "4");
    script.setProperty("b%DELETE%", "");
    script.setProperty("c", "30");
    script.setProperty("x%DELETE%y", "");

    Properties result = new PropertiesUpgrader().upgrade(src, script);
    assertEquals("{a=10, c=3, d=4}", new java.util.TreeMap<Object, Object>(result).toString());
    assertEquals("{a=1, b=2, c=3}", new java.util.TreeMap<Object, Object>(src).toString());
  }

  @Test
  public void noScriptGivesAnEqualCopy() {
    Properties src = new Properties();
    src.setProperty("a", "1");
    PropertiesUpgrader upgrader = new PropertiesUpgrader();
    assertEquals(src, upgrader.upgrade(src, null));
    assertEquals(src, upgrader.upgrade(src, new Properties()));
    assertNotSame(src, upgrader.upgrade(src, null));
  }
}
