/*
 * Draws attention to the main frame by beeping and switching its background between AnounceOn and
 * its normal color once a second on a separate thread. Any window event on that frame stops the
 * cycle; afterwards the thread restores the normal color and unregisters itself.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// Get attention.
public class EventAnnouncer implements Runnable, WindowListener {
  private MainFrame f;
  private Color anounceColor = Constants.AnounceOn;
  private Color normal;
  private boolean keepFlushing = true;
  private static final int ANNOY_MAX = 3;

  public EventAnnouncer(MainFrame f) {
    this.f = f;
    // Captured at construction, so the color restored at the end is whatever the frame had before
    // the flashing began.
    this.normal = f.getBackground();

    f.addWindowListener(this);

    Thread t = new Thread(this, "FlushingTitle");
    ProgInfo.logEntry("EventAnnouncer:Start Annoying");
    t.start();
  }

  public void run() {
    int odd = 0;
    int anoyCount = 0;
    while (keepFlushing) {
      synchronized (this) {
        try {
          // Waiting on this with a timeout works as a one-second pause; keepFlushing is only
          // checked at the top, so a stop request lets the current round finish.
          wait(1000);

         // 12 brings the main frame to front, 11 sets its background.
         if (odd == 0) {
           new DispatchUI(Constants.UI_beep, null, true);
           new DispatchUI(Constants.UI_announceNew, anounceColor, true);
           odd = 1;
         }
         else {  
           new DispatchUI(Constants.UI_beep, null, true);
           new DispatchUI(Constants.UI_announceNew, normal, true);
           odd = 0;
         }
         // Pre-increment ends the loop after the fourth round: counts 1 to 3 continue and 4
         // exceeds ANNOY_MAX, giving four beeps and colors on, off, on, off.
         if (++anoyCount > ANNOY_MAX) {
            break;
         }
        } catch (Exception ie) {
          ProgInfo.logEntry("EventAnnouncer:Exception in Flushing:" +
                            ie.getLocalizedMessage());
        }
      }
    }

    try {
      ProgInfo.logEntry("EventAnnouncer:Restoring normal color");
      new DispatchUI(Constants.UI_announceNew, normal, true);
      f.removeWindowListener(this);
    }
    catch(Exception ie) {
                       // Do nothing about this.
    }
  }

  // Called To Stop Annoying.
  public void stopAnoying(WindowEvent e) {
    keepFlushing = false;
    ProgInfo.logEntry("EventAnnouncer:Done Annoying in WinState=" + e.getID());
  }

  public void windowActivated(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowClosed(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowClosing(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowDeactivated(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowDeiconified(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowOpened(WindowEvent e) {
    stopAnoying(e);
  }

  public void windowIconified(WindowEvent e) {
    stopAnoying(e);
  }
}
