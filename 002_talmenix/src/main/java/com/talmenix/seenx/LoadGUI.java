package com.talmenix.seenx;

import com.talmenix.seenx.ui.MainFrame;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

/** Loads the main GUI. A separate thread is started so that the
 *  main Thread can do other things.
 */
public class LoadGUI implements Runnable{
    
    /**
     *  Set once the GUI has been loaded.
     */
    public boolean done = false;

    /**
     * Set by run() on the load thread. Check done before reading it.
     */
    public MainFrame frame = null;
    
    /**
     *  The Thread that gets started to load the GUI.
     */
    public Thread load = null;
    
    /**
     * Runs the method to start loading the GUI.
     */
    public void run (){
        ProgInfo.logEntry("Starting GUI Load...");
        frame = new MainFrame();
        UiUtils.centerFrame(frame, false, frame.defaultFeel);
        done = true;
        ProgInfo.logEntry("Finished GUI Load");
    }
    
    /**
     * Creates thread to load the GUI.
     */
    public LoadGUI() {
        // The thread starts inside the constructor, so frame may still be null when the
        // constructor returns.
        load = new Thread(this,"LoadGUI");
        load.start();
    }
}
