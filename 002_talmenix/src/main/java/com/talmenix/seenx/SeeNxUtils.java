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


    /**
     * The single shared instance; the constructor is private.
     */
    public static SeeNxUtils SEENXUTIL= new SeeNxUtils();
    /**
     * Singleton Class
     */
    private SeeNxUtils() {
        
    }
    /**
     * Puts the site into slot 1 of the shared Constants.systemCmd and blocks until that process
     * ends. A non-zero exit status or an IOException shows the address for manual navigation. An
     * interrupted wait shows nothing.
     */
    public static void showWebSite(Component theOwner,String site,String title,String message) {
        Constants.systemCmd[1]=site;
        int success=0;
        try {
            Process lookup=Runtime.getRuntime().exec(Constants.systemCmd);
            success=lookup.waitFor();
            ProgInfo.logEntry(new StringBuffer().append("UiUtils:showWebSite:Invoked:").append(Constants.systemCmd[0]).append(" ").append(Constants.systemCmd[1]).append(" on Platform=").append(Constants.platform).append(":Result=").append(success).toString());    
            if(success==0) return;
            UiUtils.showWarningMessage(theOwner,title,new StringBuffer().append("Open the Internet Browser to navigate to:\n").append(site).append("\n").append(message).toString());
            
        }
        catch(IOException ie) {
            ProgInfo.logEntry(new StringBuffer().append("UiUtils:showWebSite:IOException:Failed to Invoke:").append(Constants.systemCmd[0]).append(" ").append(Constants.systemCmd[1]).append(" ").append(site).append("' on Platform=").append(Constants.platform).append(":").append(ie.getMessage()).toString());
            UiUtils.showWarningMessage(theOwner,title,new StringBuffer().append("Open the Internet Browser to navigate to:\n").append(site).append("\n").append(message).toString());
        }
        catch(InterruptedException inte) {
            
        }
    }
}
