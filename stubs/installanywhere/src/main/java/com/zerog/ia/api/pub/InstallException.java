/* Stand-in for the InstallAnywhere API (see CustomCodeAction): an action's failure. */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

  public InstallException(String message) {
    super(message);
  }
}
