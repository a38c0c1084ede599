package com.talmenix.seenx;

import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.ProgInfo;

/**
 * Registers itself as a JVM shutdown hook in the constructor. run executes once, when the JVM
 * begins shutting down.
 */
public class SeenxShutdown extends Thread {
    long totalMem=0L, nowMem=0L,freeMem=0L;
    Runtime runTime=null;
    SeeNx	seenx;
    public SeenxShutdown(SeeNx seenx) {
        this.seenx=seenx;
        runTime=Runtime.getRuntime(); // Get the JVM
        totalMem = runTime.totalMemory();
        freeMem=runTime.freeMemory();
        runTime.addShutdownHook(this);
    }
    public void run() {
        ProgInfo.logEntry("SeeNxShutdown:Performing Shutdown and Errno=" + ProgInfo.errorNum);
	// A null frame means the exit came during startup. Logout happens there only if no error is
	// recorded and a user is logged in.
	if(seenx.frame==null) { // if we are still at the Initialization Stage..., then force Logout
            if(ProgInfo.errorNum==0 &&  UserLogin.isLoggedIn()) {
            	UserLogin.LOGIN.logout();
            	ProgInfo.logEntry("SeeNxShutdown:Logged Out from Server...");
            }
            ProgInfo.logEntry("SeeNxShutdown:Exiting from Startup:Errno=" + ProgInfo.errorNum);
            // Forcibly halt here, if there were Errors!
            if(ProgInfo.errorNum!=0)
            	runTime.halt(ProgInfo.errorNum);
	}
        seenx.shutdown();
    	UserLogin.LOGIN.logout();
        ProgInfo.logEntry("SeeNxShutdown:Exiting now:Errno=" + ProgInfo.errorNum);
	// Forcibly halt here, if there were Errors!
	if(ProgInfo.errorNum!=0)
		runTime.halt(ProgInfo.errorNum);
    }
}
