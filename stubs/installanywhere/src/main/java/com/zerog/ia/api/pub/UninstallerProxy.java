/*
 * Stand-in for the InstallAnywhere API (see CustomCodeAction): the host's proxy, which hands an
 * action the services the host gave it.
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy {
  private final Object[] services;

  public UninstallerProxy(Object... services) {
    this.services = services;
  }

  /** The first service that is an instance of the given type, or null. */
  public Object getService(Class type) {
    for (Object service : services) {
      if (type.isInstance(service)) {
        return service;
      }
    }
    return null;
  }
}
