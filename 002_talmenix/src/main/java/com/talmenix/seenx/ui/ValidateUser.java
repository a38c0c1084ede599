package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ui.registration.ReRegistration;
import com.talmenix.seenx.ui.registration.RegisterUser;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.UiUtils;

import javax.swing.JFrame;


public class ValidateUser
 {
   private JFrame f;
   private UserLogin login=null;
   /**
    * Static, so it holds the result of the most recent construction.
    */
   public static boolean loggedIn=false;

   public ValidateUser(){
   	 // Hidden frame used only as the owner of the login and error dialogs.
   	 f = new JFrame();
   	 UiUtils.initDefaultFeel(f);
   	 // When registration is needed, the login dialog is skipped and login is attempted directly.
   	 if(registrationRequired())
   	  {
   	 	  loggedIn = login();
   	  }
	  else	loggedIn = doLogin();

   }

/**
 * Checks if soft license is filled out and if not it shows a registration wiz
 * @return true if registration is required
 */
 private boolean registrationRequired()
   {
    // Registration is skipped only when all four license fields are non-empty.
    if(Constants.softLicense.length()!=0 &&
       Constants.softSerial.length()!=0 &&
       Constants.softUser.length()!=0 &&
       Constants.softSid.length()!=0)
       return false;
	 
    return RegisterUser.REGISTER_USER.registerUser();
   }

/**
 * Shows the User Login in wizard form, and does the login based on
 * the user setting for the "Automatic Login" field
 * @return true if the user is successful in his login process
 */
 private boolean doLogin()
  {
   // An autoLogin value of 0 shows the login dialog; any other value logs in without it.
   if(Constants.autoLogin==0)
    {
     UserValidate val = new UserValidate(f);
     val.showDialog();
     // A cancelled dialog is reported as a failed login.
     if(!val.yes)
       {
        showFailed(); return false;
       } // User Cancelled
    }
    return login();
  }

/**
 * Process the login for a user, and sets the login object if ok
 * or shows a fail dialog if not.
 * @return true if he is ok
 */
 private boolean login()
  {
   login = UserLogin.LOGIN;
   if(!UserLogin.isLoggedIn())
    {
     showFailed();
     return false;
    }
   return true;
  }

 /**
  * Re-Login Process
  * Redoes the login for the existing user object.
  *@return true if ok
  */
 public boolean reLogin()
  {
   login.reLogin();
   return  UserLogin.isLoggedIn();
  }

  /**
   * Clean up all references for GC.
   */
  public void dispose()
   {
	if(f != null)
	 {
	  f.dispose();
	 }
    }

 /**
  * Shows a dialogue box indicating that login failed for
  * user.
  */
 private void showFailed()
   {
     String reason = UserLogin.LOGIN.failedReason;
     String errMsg = "The Application has failed to Authenticate.\nPlease Restart, Check your Internet Connection, or go to:\n"+
             Constants.technicalSupport+"\n"+"The Application will be Terminated.\n";
     if(reason != null && reason.length() > 0)errMsg = errMsg+"(Error:"+reason+")\n";

     // The already-online message takes precedence over license expiry; the generic error is shown
     // only when neither flag is set.
     if(UserLogin.alreadyLoggedIn)
         {
        errMsg = "Your Account is Already Online.\nOnly one session allowed to be Active "+
          "at a time.\nPlease Terminate your other session and "+
          "try again.\nThe Application will be Terminated.\nThe Error Returned="+reason;
            UiUtils.showErrorMessage(this.f, "Account Access Denied", errMsg);
         }
     else if(UserLogin.licenseExpired)
      {
	   String msg = "Thank you for using SeeNx.  Your Trial License has expired.  \n"+
		"If you have purchased a Permanent License, please click on the \n"+
		"Upgrade button below to activate your new license.  If not, you \n"+
		"can purchase a Permanent SeeNx License at "+Constants.buySite;
		
	   int option = UiUtils.showUpgradeLaterDialog(f,"Upgrade License Now?",msg);
	   // Option 0 opens the modal re-registration; any other choice just returns.
	   if(option == 0)
	    {
		 // Upgrade Now
		 ReRegistration dlg = new ReRegistration(f);
		 dlg.setModal(true);
		 dlg.showDialog();
	}		 
     } // License Expired!
     else
         UiUtils.showErrorMessage(this.f, "System Authentication Error", errMsg);
   }

}
