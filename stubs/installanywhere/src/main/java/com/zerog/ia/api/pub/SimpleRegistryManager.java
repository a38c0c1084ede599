/*
 * Stand-in for the InstallAnywhere API (see CustomCodeAction): the registry service, over a map
 * the host gives it. A value is kept under its key path, a backslash and its value name.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class SimpleRegistryManager {
  private final Map<Object, Object> registry;

  public SimpleRegistryManager(Map<Object, Object> registry) {
    this.registry = registry;
  }

  public boolean setRegistryKeyValue(String key, String valueName, Object value) {
    registry.put(key + "\\" + valueName, value);
    return true;
  }

  public Object getRegistryKeyValue(String key, String valueName) {
    return registry.get(key + "\\" + valueName);
  }

  public boolean deleteRegistryKeyValue(String key, String valueName) {
    return registry.remove(key + "\\" + valueName) != null;
  }

  public boolean createRegistryKey(String key) {
    registry.put(key + "\\", "");
    return true;
  }

  /** Drops the key and every value and key under it. */
  public boolean deleteRegistryKey(String key) {
    return registry.keySet().removeIf(path -> path.toString().startsWith(key + "\\"));
  }
}
