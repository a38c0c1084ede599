/*
 * Checks for a newer release on a background thread started by the constructor. It downloads the
 * page at Constants.downloadSite and reads the build number after buildPrefix and the version
 * after Constants.VersionPrefix. It compares both with the running program's constants and ranks
 * the result IGNORE, NEED or MUST. MUST offers a download that exits the program, and may also
 * exit if the user declines. Any exception during the check is logged and the check is abandoned.
 */
package com.talmenix.seenx;

import com.talmenix.seenx.ui.MainFrame;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class Upgrade implements Runnable{

   private MainFrame parent;
   /**
    * Marker searched for in both the downloaded page and Constants.buildNumber.
    */
   private static final String buildPrefix="Build Number: ";
   /**
    * The dialog branch below tests the literals 2 and 1, which equal MUST_UPGRADE and
    * NEED_UPGRADE.
    */
   private static final int IGNORE_UPGRADE=0;
   private static final int NEED_UPGRADE=1;
   private static final int MUST_UPGRADE=2;
   
   public Upgrade(MainFrame f) {
	  parent=f;
      Thread upgrade=new Thread(this,"Upgrades");
      upgrade.start();
   }
   private void checkUpgrades() {
      URL url = null;
      int severity=Upgrade.IGNORE_UPGRADE;
      boolean forceUpgrade=false;
      try {
        url=new URL(Constants.downloadSite);
        URLConnection uc=url.openConnection();
        InputStream in=uc.getInputStream();
      	// getContent returns null for an empty page or a read error, and that case is logged
      	// below.
      	String page=getContent(in);
      	in.close();
        if(page==null) {
        	ProgInfo.logEntry(new StringBuffer().append("Upgrade:Failed to read Url:").append(url.toString()).toString());
        	return;
		}
        if(page.indexOf(buildPrefix)<0) {
        	ProgInfo.logEntry("Upgrade:Invalid Page Detected Error");
        	return;
        }
        String myBuildS=new String(Constants.buildNumber.substring((Constants.buildNumber.indexOf(buildPrefix))+buildPrefix.length(),Constants.buildNumber.length() ));
        int myBuild= getBuild(myBuildS);
        // Takes exactly two characters after the marker, so "Build Number: 42" gives 42. "Build
        // Number: 7 " gives "7 ", which fails to parse and becomes build 0 in getBuild.
        String buildS=new String(page.substring(page.indexOf(buildPrefix)+buildPrefix.length(),(page.indexOf(buildPrefix))+buildPrefix.length() + 2));
        int newBuild= getBuild(buildS); 
       
        // Version text runs from just after the version prefix to the next space.
        int start=page.indexOf(Constants.VersionPrefix)+Constants.VersionPrefix.length();
        int end=page.indexOf(" ",start);
        String verS=new String(page.substring(start,end));
        // Own version is everything after the first space of Constants.version.
        Version myVer=new Version(Constants.version.substring((Constants.version.indexOf(" "))+1,Constants.version.length()));
        Version newVer=new Version(verS);
     	// Example: running version 1.2 build 40 against remote 1.2 build 43 gives MUST, since the
     	// gap of 3 is more than 2. Remote build 41 gives NEED. Remote minor 3 gives MUST whatever
     	// the builds are. Any difference in major, in either direction, also gives MUST.
     	if(myVer.major!=newVer.major) {
        	severity=Upgrade.MUST_UPGRADE;
        }
        else if(myVer.minor<newVer.minor) {
        	severity=Upgrade.MUST_UPGRADE;
        }
        else if(myBuild>=newBuild)
           severity=Upgrade.IGNORE_UPGRADE;
        else if(Math.abs(newBuild-myBuild)>2) // more than 2 builds old
           severity=Upgrade.MUST_UPGRADE;
        else if(newBuild!=myBuild)
           severity=Upgrade.NEED_UPGRADE;
       if(severity!= Upgrade.IGNORE_UPGRADE) {
       	// A remote build followed by "R", such as "Build Number: 43R", raises any non-ignored
       	// severity to MUST.
       	if(page.indexOf(new StringBuffer().append(buildPrefix).append(newBuild).append("R").toString())>0)
				severity=Upgrade.MUST_UPGRADE;
		// forceUpgrade decides whether declining a MUST dialog exits. A MUST caused only by the
		// version, with no lower build, lets the user continue.
		if(myBuild < newBuild) forceUpgrade=true; // a newer build makes the upgrade required
       }
        ProgInfo.logEntry(new StringBuffer().append("Upgrade:Checked Updates for Upgrade Severity Level=").append(severity).append(" (").append(Upgrade.MUST_UPGRADE).append("=Must,").append(Upgrade.NEED_UPGRADE).append("=Need,").append(Upgrade.IGNORE_UPGRADE).append("=Ignore)").toString());
        if(severity==2) {
        	int option=UiUtils.showUpgradeLaterDialog(parent,new StringBuffer().append(Constants.product).append(" Upgrade Available").toString(),new StringBuffer().append("The Major Product Upgrade is available now.\nYou Must Download and Upgrade to continue to Use\n\t").append(Constants.product).append(" from:\n").append(Constants.downloadSite).toString());
			// Accepting opens the download site and then exits with 0.
			if(option== JOptionPane.YES_OPTION) {
				String errMsg=new StringBuffer().append("Please Download and Upgrade the ").append(Constants.product).append(" to continue").toString();
                SeeNxUtils.showWebSite(SeeNx.frame,Constants.downloadSite,"Obtain Download Upgrade",errMsg);
                ProgInfo.exit(0);
			}
			else {
				if(forceUpgrade){
				 	UiUtils.showInfoMessage(parent,new StringBuffer().append(Constants.product).append(" Upgrade Available").toString(),
                    new StringBuffer().append("The Product Upgrade Must be installed\nbefore proceeding any further. This is a Required Upgrade.\nPlease Download and Upgrade the ").append(Constants.product).append(" from:\n").append(Constants.downloadSite).append("\nThe Application will terminate now").toString());
					ProgInfo.exit(0);
				}
			}
        }
		else if (severity==1) {
			UiUtils.showInfoMessage(parent,new StringBuffer().append(Constants.product).append(" Upgrade Available").toString(),
                    new StringBuffer().append("The Product Upgrade is available now.\nPlease Download and Upgrade the ").append(Constants.product).append(" from:\n").append(Constants.downloadSite).append("\nat your convenience to stay current.").toString());
			
		}
      }
      catch(Exception e) {
        ProgInfo.logEntry(new StringBuffer().append("Upgrade:Failed to create url:").append(e.getMessage()).toString());
        return;
      }
   }
   /**
    * Parses decimal text; unparsable text is logged and treated as build 0.
    */
   private int getBuild(String buildS) {
   		int bld=0;
   		try {
   			bld=Integer.parseInt(buildS,10);
		}
		catch(NumberFormatException e) {
			ProgInfo.logEntry(new StringBuffer().append("Upgrade:getBuild:Failed to parse Build Integer:").append(e.getMessage()).toString());
			return 0;
		}
		return bld;
		
   }
   /**
    * Reads 200-byte blocks and appends each one decoded with the default charset. all stays null
    * if the stream yields no bytes.
    */
   private String getContent(InputStream in) {
   		String all=null;
		int blockSize=200;
		int buffUsed=0;
		byte buff[]= new byte[blockSize];
		BufferedInputStream inp=null;
		try {
			inp=new BufferedInputStream(in);
			while((buffUsed=inp.read(buff,0,buff.length))>0) {
				all= new StringBuffer().append(all==null?"":all).append(new String(buff,0,buffUsed)).toString();
			}
			return all;
		}    	
		catch(FileNotFoundException fe) {
			ProgInfo.logEntry(new StringBuffer().append("Upgrade:getContent:Failed to read web page:").append(fe.getMessage()).toString());
			return null;
		}
		catch(IOException e) {
			ProgInfo.logEntry(new StringBuffer().append("Upgrade:getContent:Caught IOException Reading Data: ").append(e.getMessage()).toString());
			return null;
		}
		
		
   }
   public void run() {
      checkUpgrades();
   }

/**
 * Splits "major.minor.variance" into integers with getBuild, so "2.10.3" gives 2, 10 and 3. A
 * string with fewer than two dots makes substring throw, which the catch in checkUpgrades logs.
 */
class Version {
	int major=1,minor=1,variance=0;
	
	Version(String verString) {
	    // major version here
		String x=new String(verString.substring(0,verString.indexOf(".")));
		major=getBuild(x);
		String y=new String(verString.substring(x.length()+1,verString.indexOf(".",x.length()+1)));
		minor=getBuild(y);
		String z=new String(verString.substring(x.length()+1+y.length()+1,verString.length()));
		variance=getBuild(z);
		
	}
}

}
