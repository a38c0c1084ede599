/*
 * Positions and styles AWT and Swing windows and shows standard option dialogs. setLookFeel
 * chooses a look by name prefix and remembers it in lastFeel, which later framing calls reapply.
 * Frame placement shares the static screenSize and frameSize: setUpFrame fills them in, and
 * centerFrame and offCenterFrame read them right after. showWebSite runs an external command to
 * open an address and shows a warning when that fails.
 */
package com.talmenix.utils;

import com.talmenix.seenx.Constants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A user interface utility for handling look and feel of  java code.
 *
 */
public class UiUtils {
    
  /**
   * Read once at class load and refreshed by centerDialog and setUpFrame. maximize queries the
   * toolkit directly instead.
   */
  private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Set only by setUpFrame and clipped to the screen. It is meaningful only just after that call.
   */
  private static Dimension frameSize;
  
  public static String lastFeel = "ModernFeel";
 
 /**
   *Determines  which Look&Feel gets set.
   */
  public static void setLookFeel(Frame f, String name){
    // Names match by prefix, and XpFeel uses the modern look. An unknown name reapplies lastFeel
    // and is not kept. A recognised name becomes the new lastFeel. With lastFeel empty, the
    // default look is set and lastFeel stays empty.
    if(name.startsWith("MacFeel")){
       new LookAndFeel(f).setMac();
     }else if (name.startsWith("ModernFeel")){
        new LookAndFeel(f).setModern();
       }else if (name.startsWith("XpFeel")){
          new LookAndFeel(f).setModern();
         }else if (name.startsWith("LinuxFeel")){
            new LookAndFeel(f).setLinux();
           }else if(lastFeel.length() == 0){
              new LookAndFeel(f).setDefault();
              return;
             }else{
                setLookFeel(f,lastFeel);
                return;
               }
    if(name.length() > 0){
       lastFeel = name;
     }
    ProgInfo.logEntry("New Look&Feel Default="+lastFeel);
  }
  
  /**
   * Packs first to get the natural size. With the flag, the size becomes the screen minus the
   * insets. For a 1920x1080 screen with insets top 31, bottom 8, left 8 and right 8, the size is
   * 1904x1041 at x=8 and y=19. The int cast comes before the division, so 39/2 gives 19.
   */
  public static void maximize(Window theWindow, boolean theMaximizeFlag){
	Toolkit tk = Toolkit.getDefaultToolkit();
	double screenWidth = tk.getScreenSize().getWidth();
	double screenHeight = tk.getScreenSize().getHeight();
	theWindow.pack();
	double windowWidth = theWindow.getWidth();
	double windowHeight = theWindow.getHeight();
	if (theMaximizeFlag){
	  Insets windowInsets = theWindow.getInsets();
	  windowWidth = screenWidth - windowInsets.left - windowInsets.right;
	  windowHeight = screenHeight - windowInsets.top - windowInsets.bottom;
	}
	theWindow.setBounds((int)(screenWidth-windowWidth)/2, (int)(screenHeight-windowHeight)/2, (int)windowWidth, (int)windowHeight);
  }

 /**
  * Centers on the screen, not on parentFrame. The parent only gets lastFeel reapplied.
  */
 public static void centerDialog(JDialog dialog,Frame parentFrame){
    setLookFeel(parentFrame,lastFeel);
    dialog.pack();
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dialog.setLocation((screenSize.width-dialog.getWidth())/2, 
      (screenSize.height-dialog.getHeight())/2);
      dialog.requestFocus();
      dialog.setVisible(true);
  }

  /**
   * getSize returns a copy, so clipping changes only the computed location. A frame 1200 high on a
   * 1080 screen is placed at y=0 but keeps its height.
   */
  private static void setUpFrame(Frame frame, boolean howPack,String whichFeel){
    frame.addNotify();
    setLookFeel(frame,whichFeel);
    if(howPack){
      frame.pack();
    }else{
       frame.validate();
     }
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    frameSize = frame.getSize();
    if(frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if(frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
  }


  /**
   * x and y shift the centered spot. For a screen 1920 wide, a frame 800 wide and x=50, the left
   * edge is (1920-800)/2+50=610.
   */
  public static void offCenterFrame(Frame frame,boolean howPack,int x,int y){
   setUpFrame(frame,howPack,lastFeel);
    frame.setLocation((screenSize.width-frameSize.width)/2+x,
      (screenSize.height-frameSize.height)/2+y); 
     frame.requestFocus();
     frame.setVisible(true);
   }
   

   public static void centerFrame(Frame frame,boolean howPack){
     centerFrame(frame,howPack,lastFeel);
   }
   
   public static void initDefaultFeel(Frame frame){
     setLookFeel(frame,lastFeel);
   }
   
  public static void centerFrame(Frame frame,boolean howPack,String whatFeel){
   setUpFrame(frame,howPack, whatFeel);
    frame.setLocation((screenSize.width-frameSize.width)/2,
      (screenSize.height-frameSize.height)/2); 
      frame.requestFocus();
      frame.setVisible(true);
  }

  
  /**
   * Writes the site into the shared Constants.systemCmd array, so it keeps the last address used.
   * waitFor blocks until the command exits. An exit code of 0 returns quietly. A nonzero code or
   * an IOException shows the warning, and an interruption returns with no warning.
   */
  public static void showWebSite(Component theOwner,String site,String title,String message){
   // This is to do native system stuff..
    Constants.systemCmd[1] = site;
    int success = 0;// successful exit code for system command
    try{  
       Process process = Runtime.getRuntime().exec(Constants.systemCmd); 
        success = process.waitFor(); 
       ProgInfo.logEntry("UiUtils:showWebSite:Invoked:"+Constants.systemCmd[0]+" "+
          Constants.systemCmd[1]+" on Platform="+Constants.platform+":Result="+success);
       if(success == 0){
         return;
       }
        // The system command failed. So display warning message to user.
        showWarningMessage(theOwner,title,"Open the Internet Browser to navigate to:\n"+site+"\n"+message);
     }catch(IOException ie){
         ProgInfo.logEntry("UiUtils:showWebSite:IOException:Failed to Invoke:"+Constants.systemCmd[0]+" "+
            Constants.systemCmd[1]+" "+site+"' on Platform="+
             Constants.platform+":"+ie.getMessage());
         showWarningMessage(theOwner,title,"Open the Internet Browser to navigate to:\n"+site+"\n"+message);
      }catch(InterruptedException inte){ 
          return;
      }
  }

  /**
   * Each of these three message methods beeps first and then shows a modal message dialog of its
   * own type.
   */
  public static void showInfoMessage(Component theOwner, String theTitle, String theMessage){
    Toolkit.getDefaultToolkit().beep();
	JOptionPane.showMessageDialog(theOwner, theMessage, theTitle, JOptionPane.INFORMATION_MESSAGE);
  }
  
  public static void showWarningMessage(Component theOwner, String theTitle, String theMessage){
	Toolkit.getDefaultToolkit().beep();
	JOptionPane.showMessageDialog(theOwner, theMessage, theTitle, JOptionPane.WARNING_MESSAGE);
  }
  
  public static void showErrorMessage(Component theOwner, String theTitle, String theMessage){
	Toolkit.getDefaultToolkit().beep();
	JOptionPane.showMessageDialog(theOwner, theMessage, theTitle, JOptionPane.ERROR_MESSAGE);
  }
	
  /**
   * Returns 0 for Accept and 1 for Decline, or JOptionPane.CLOSED_OPTION when the dialog is closed
   * without a choice.
   */
  public static int showAcceptDialog(Component theOwner, String theTitle, String theMessage){
	Object[] options = {"Accept", "Decline"};
	return JOptionPane.showOptionDialog(theOwner,
		theMessage,
		theTitle,
		JOptionPane.YES_NO_OPTION,
		JOptionPane.WARNING_MESSAGE,
		null, //do not use a custom Icon
		options, //the titles of buttons
		options[0]); //default button title
  }

   
  /**
   * Returns 0 for Upgrade and 1 for Later, or JOptionPane.CLOSED_OPTION when the dialog is closed.
   */
  public static int showUpgradeLaterDialog(Component theOwner, String theTitle, String theMessage){
	Object[] options = {"Upgrade", "Later"};
	return JOptionPane.showOptionDialog(theOwner,
		theMessage,
		theTitle,
		JOptionPane.YES_NO_OPTION,
		JOptionPane.INFORMATION_MESSAGE,
		null, //do not use a custom Icon
		options, //the titles of buttons
		options[0]); //default button title
  }	

}
