/*
 * Opens a web address by running the platform command in Constants.systemCmd, and falls back to a
 * warning dialog asking the user to browse there when the command fails.
 */
package com.talmenix.seenx;

import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.Component;
import java.io.IOException;

/**
*
*	SeeNx Classes Utils
*/

public class SeeNxUtils {


    public static SeeNxUtils SEENXUTIL= new SeeNxUtils();
    /**
     * Singleton Class
     */
    private SeeNxUtils() {
        
    }
    public static void showWebSite(Component theOwner,String site,String title,String message) {
        // The shared command array is changed in place: slot 0 holds the program and slot 1 the
        // address, which stays set for later calls.
        Constants.systemCmd[1]=site;
        int success=0;
        try {
            Process lookup=Runtime.getRuntime().exec(Constants.systemCmd);
            // waitFor blocks the caller until the command exits. Exit code 0 counts as success;
            // any other code, or an IOException, shows the warning, and an interrupted wait shows
            // nothing.
            success=lookup.waitFor();
            ProgInfo.logEntry("UiUtils:showWebSite:Invoked:" + Constants.systemCmd[0] + " " + Constants.systemCmd[1] + " on Platform=" + Constants.platform + ":Result=" + success);    
            if(success==0) return;
            UiUtils.showWarningMessage(theOwner,title,"Open the Internet Browser to navigate to:\n" + site + "\n" + message);
            
        }
        catch(IOException ie) {
            ProgInfo.logEntry("UiUtils:showWebSite:IOException:Failed to Invoke:" + Constants.systemCmd[0] + " " + Constants.systemCmd[1] + " " + site + "' on Platform=" + Constants.platform + ":" + ie.getMessage());
            UiUtils.showWarningMessage(theOwner,title,"Open the Internet Browser to navigate to:\n" + site + "\n" + message);
        }
        catch(InterruptedException inte) {
            
        }
    }
}
