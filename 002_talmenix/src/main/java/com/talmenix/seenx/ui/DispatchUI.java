/*
 * Moves a numbered UI request onto the Swing event thread, where run hands id and arg to
 * SeeNx.frame.dispatchUIFunction. The work is scheduled as soon as the object is constructed.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.SeeNx;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class DispatchUI implements Runnable { 
  private Object arg;
  private int id;
  private Thread delayed;

  public DispatchUI(int id, Object arg, boolean when) {
    this.arg = arg;
    this.id = id;
    delayed = new Thread(this, "UpdateUI" + id);
    invokeHow(when);
  }
  public DispatchUI(int id, Object arg) {
   this(id, arg, true);
  }

  private synchronized void invokeHow(boolean how) {
    // Blocking invokeAndWait is used only off the event thread, where it is allowed; on the event
    // thread, or when how is false, the request is queued with invokeLater.
    if (how && !SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(this);
      }
      catch(InvocationTargetException ite) {
                                            // Do nothing about this.
      }
      catch(InterruptedException ie) {
                                      // Do nothing about this.
      }
    }
    else
      SwingUtilities.invokeLater(this);
  }

  public void run() {
   SeeNx.frame.dispatchUIFunction(id, arg);
  } 
}
