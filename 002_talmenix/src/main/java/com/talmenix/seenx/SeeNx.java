/*
 * Drives the application's startup and keeps the login alive afterwards. main builds a SeeNx,
 * whose constructor loads resources and redirects output, and restores the property backup and
 * exits on failure. It then registers SeenxShutdown as a shutdown hook and calls init,
 * validateUser and startGui in that order, then starts the background upgrade check. After a
 * successful login a repeating Swing timer calls actionPerformed, which polls the authentication
 * server, counts consecutive failures in the shared static internetErrorCount, and relogs in,
 * marks the user offline or terminates depending on that count.
 */
package com.talmenix.seenx;

import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.ui.MainFrame;
import com.talmenix.seenx.ui.ValidateUser;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.LookAndFeelLoad;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

public class SeeNx implements ActionListener {

  public static int debug = 1;
  public static MainFrame frame;
  public static Splash splash;
  public static ValidateUser va; 
  public static LookAndFeelLoad loadLF;
  public static LoadDB db;
  public static LoadGUI lgui;
  /**
   * Session owner's sid, captured once when the timer is created and passed to every alive and
   * status query.
   */
  public static int thisOwner=0;

  /**
   * Stays null until the first successful validation; the null check in validateUser keeps a
   * second call from creating another timer.
   */
  public static Timer timer=null;
  /**
   * Number of consecutive failed alive checks; it is reset to 0 only by a successful check or
   * relogin.
   */
  public static int internetErrorCount=0;

  /**
   * A failure in any of the caught steps goes to processInitError, which exits. Reaching the last
   * line therefore means the properties loaded, so they are saved as the backup that
   * processInitError restores on a later start.
   */
  public  SeeNx(String resource) {
    ResourceUtil.getProgResources(resource);
    try {
      ProgInfo.redirectStreams(Constants.DebugFile,Constants.DebugLevel);
    }
    catch (ExceptionInInitializerError e) {
      // ExceptionInInitializerError is an Error, not an Exception, so it is wrapped in an
      // Exception carrying a message before being passed on.
      processInitError(new Exception(e.getCause() == null? "Initializer Error" : (e.getMessage()==null ? "Static Initializer Error":e.getMessage())));
    }
    catch(NumberFormatException en) {
      processInitError(en);
    }
    catch(Exception err) {
      processInitError(err);
    }
    ResourceUtil.runProperties.saveBackup();

  }
  /**
   * Restores the backup before exiting, so the next start reads the last properties that loaded
   * correctly.
   */
  public void processInitError(Exception e) {
    ResourceUtil.runProperties.restoreBackup();
    UiUtils.showInfoMessage(null,"Property File has been Corrupted",
    "The properties data has been recovered successfully. \nPlease Restart the Application\nDetails=" + e.getMessage());
    ProgInfo.exit(ProgInfo.ErrnoESRCH);
  }
  private void dead() {
    UiUtils.showErrorMessage(null,"Property File is Corrupted","Failed to obtain Program Options!\nTerminating Application, Please Restart!");
    ProgInfo.exit(ProgInfo.ErrnoESRCH);
  }
  /**
   * Must run before validateUser and startGui, because both use the splash created here.
   */
  public void init() {
    db = new LoadDB();
    loadLF = new LookAndFeelLoad();
    ProgInfo.logEntry("Creating Splash...");
    splash = new Splash("Please Wait");
    splash.expose();
    ProgInfo.logEntry("Showing Splash");
  }
  /**
   * The frame is created before the splash is hidden, and peer listening starts before the
   * authentication server is told to accept calls.
   */
  public void startGui() {

    splash.setProgress("Initializing: " + Constants.title);
    ProgInfo.logEntry("Creating MainFrame...");
    frame = new MainFrame();
    splash.dispose();
    ProcessingState.State.setState();
    ProgInfo.logEntry("Begining Processing / Listening for Incoming Calls");
    PeerIO.PeerClient.listen(); // start servers to listen now...
    frame.setCapabilities();
    AuthenticationIO.AuthenServer.setReady(); // this will enable receiving authentication calls
    UiUtils.centerFrame(frame, false, frame.defaultFeel);
    ProgInfo.logEntry("The System is Ready and Running on=" + System.getProperty("os.name"));
  }
  /**
   * Waits up to delay milliseconds on this object's monitor, then prints the prompt and blocks
   * reading up to 10 bytes from standard input; interruption and read errors are ignored.
   */
  public void prompt(String prompt,long delay) {
    byte [] buff=new byte [10];
      synchronized(this) {
        try {
          wait(delay);
          ProgInfo.error(prompt);
          System.in.read(buff,0,buff.length);
        }
        catch(IOException e) {
          /* Ignored */
        }
        catch(InterruptedException ie) {
          /* Ignored */
        }
      }
  }
  public boolean validateUser() {
    
    ProgInfo.logEntry("Validating Installation..."); 
    splash.setProgress("Performing User Validation");
    // va is kept in the static field after dispose because the timer callbacks later call
    // va.reLogin().
    va = new ValidateUser();
    boolean logged= va.loggedIn;
    va.dispose();
    if(logged)  {
      internetErrorCount=0;
      if(timer==null) {
        // First alive check fires 60000 ms after login and then every 300000 ms; a
        // javax.swing.Timer runs actionPerformed on the event dispatch thread.
        timer=new Timer(300000,this);
	    timer.setInitialDelay(60000);
	    timer.setRepeats(true);
	    timer.start();
      	thisOwner=SeeNxSession.soleInstance().getOwner().getSid();
      }
    }
    return logged;
  }
  /**
   * Invoked from the SeenxShutdown hook; runtime properties are written first so the backup that
   * follows contains them.
   */
  public void shutdown() {
    ResourceUtil.updateRunTimeProperties();
    ResourceUtil.runProperties.saveBackup();
  }
  /************************
   * Brings the local online status in line with the one reported by the Authentication Server
   ************************/
  public void correctOnlineStatus() {
      int shouldBeStatus=SeeNxSession.soleInstance().getOwner().getOnlineStatusCode();
      int authenticationStatus=AuthenticationIO.AuthenServer.getUserStatus(thisOwner);
      if(authenticationStatus== -1) return; // unable to conect to the Server!
      if(authenticationStatus== 5) return; // Client Exception or impl error
      // A server code of 0 triggers a full relogin; any other differing code pushes the local
      // status to the server through UserLogin.setNewStatus.
      if(shouldBeStatus!=authenticationStatus) {
          if(authenticationStatus==0) { //  signed out...!
              ProgInfo.logEntry("correctOnlineStatus:StatusCheck:Automatic ReLogin is being performed.InternetErrorCount is=" + internetErrorCount);
              va.reLogin();     
          }
          else
            UserLogin.setNewStatus();
          frame.am.showStatus();                
      }
      
  }
  public void actionPerformed(ActionEvent e) { // periodic alive check driven by the timer
      int aliveStatus= AuthenticationIO.AuthenServer.alive(thisOwner); // is it alive
      // Trace: three failed checks take the count to 1, 2 and 3, and at 3 the owner is set
      // offline. The next good check finds the count is not below 3, so it tries a relogin. If
      // that succeeds the count resets to 0; if it fails the code falls through and the count
      // becomes 4.
      if(aliveStatus==0) {// no error here..! 
          correctOnlineStatus();
          if(internetErrorCount<3) {
            internetErrorCount=0; // reset the error count...
            return ;
          }
          ProgInfo.logEntry("Alive:StatusCheck:Automatic ReLogin is being performed.InternetErrorCount is=" + internetErrorCount);
          if(va.reLogin()) {
            frame.am.showStatus(); // should be now automatically logged in!
            ProgInfo.logEntry("Alive:StatusCheck:Automatic ReLogin was performed");
            internetErrorCount=0;
            return ;
          }
          else 
            ProgInfo.logEntry("Alive:StatusCheck:Automatic ReLogin has failed!");
      }
      internetErrorCount++;
      ProgInfo.logEntry("Alive:StatusCheck:Alive reported Error=" + aliveStatus + ":InternetErrorCount is=" + internetErrorCount);
      if(internetErrorCount>2) { // Error status! so...
          SeeNxSession.soleInstance().getOwner().setOnlineStatusCode(OnlineStatus.OFFLINE_CODE);
          frame.am.showStatus();            
          
      }
      // A limit of 0 disables termination, so failures only keep the user offline. With a limit of
      // 5, the sixth consecutive failure (count 6) stops the timer and exits.
      if(Constants.InternetErrorLimit==0) return;
      if(internetErrorCount>Constants.InternetErrorLimit) {
          ProgInfo.logEntry("Alive:StatusCheck:Internet Error reported! Terminating! Limit exosted! InternetErrorCount is=" + internetErrorCount);
          timer.stop();
          UiUtils.showErrorMessage(frame,"Unrecoverable System Error","Unable to access the Authentication Server for a very long time!\nPlease check the Internet Connection and Restart the Application\nThe SeeNx Application is Terminated.");
          ProgInfo.exit(ProgInfo.ErrnoEACCES); // no recovery possible
      }
  }
  public static void main(String args[]) {
    // The argument names the resource bundle loaded by ResourceUtil.getProgResources.
    SeeNx sx=new SeeNx("com/talmenix/seenx/SeeNx");
    // The constructor registers itself with the runtime as a shutdown hook, so the local variable
    // does not need to be used again.
    SeenxShutdown sxs=new SeenxShutdown(sx);
    sx.init();
    if(sx.validateUser()) {
      sx.startGui();
      // The constructor starts its own thread, so main returns while the check runs.
      Upgrade upg=new Upgrade(// Checks for Upgrades in the background
      SeeNx.frame);
    }
    else {
      ProgInfo.logEntry("SeeNx:System Validation:Failed!");
      // Exit code 13 ends the program when validation fails.
      ProgInfo.exit(13);
    }
  }
  
}
