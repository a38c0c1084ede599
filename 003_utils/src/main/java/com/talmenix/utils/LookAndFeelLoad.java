/*
 * Applies the modern theme pack on a background thread named LoadLF, started from the constructor,
 * using a throwaway frame that is disposed afterwards; the static thread field allows joining it.
 */
package com.talmenix.utils;

import javax.swing.JFrame;

/*
 * Load UI Manager in a background thread
*/
public class LookAndFeelLoad implements Runnable {
    public static Thread loadLFThread;

    public void run() {
        ProgInfo.logEntry("Starting Load of Look and Feel...");
        JFrame dummy = new JFrame();
        LookAndFeel lf = new LookAndFeel(dummy);
        lf.setModern();
        dummy.dispose();
        ProgInfo.logEntry("Loaded Look and Feel...");
    }

    public LookAndFeelLoad() {
        loadLFThread = new Thread(this,"LoadLF");
        loadLFThread.start();
    }

}
