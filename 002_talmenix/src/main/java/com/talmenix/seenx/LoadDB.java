package com.talmenix.seenx;

import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.utils.ProgInfo;

/** Loads the user session. A separate thread is started so 
*   that the main Thread can do other things.
*/
public class LoadDB implements Runnable {

    /**
     * Filled in by run() on the LoadDB thread.
     */
    private SeeNxSession session;

    public boolean done = false;
    
    /**
     * Obtains the session instance and marks the load as done.
     */
    public void run() {
        ProgInfo.logEntry("Starting DB Load...");

	session = SeeNxSession.soleInstance();
	done = true;
	
        ProgInfo.logEntry("Finished DB Load");
    }
    
    public LoadDB() {
    	
    	// The load thread starts only for a non-empty RegisteredSid. Otherwise done stays false
    	// and session stays null.
    	if (Constants.softSid.length() > 0) {
    		Thread load = new Thread(this, "LoadDB");
    		load.start();	
    	}
    }
}
