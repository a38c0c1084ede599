/*
 * Checked exception for communication failures that carries a message and an optional integer
 * error code, which defaults to 0.
 */
package com.talmenix.seenx.as;

public class ComUtilException
    extends Exception {
  private int errorCode = 0;
  public ComUtilException (String error) {
    super (error);
    errorCode = 0;
  }

  public ComUtilException (String error, int errorcode) {
    super (error);
    errorCode = errorcode;
  }

  public int getErrorCode () {
    return errorCode;
  }
}
