/*
 * Login dialog built on the registration wizard: the constructor puts login help text, ending with
 * the support address from Constants, into the wizard's text area and then calls setLoginDialog.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ui.registration.RegistrationWizardUser;

import java.awt.Dimension;
import java.awt.Frame;

public class UserValidate extends RegistrationWizardUser
 {
    public String helpText = "   SeeNx User Login:\n"+
     "Enter the User Name and a Password in the fields provided and press <Enter>.\n"+
     "Set the \"Automatic Login\" option for performing automatic login without a "+
     "Login Screen on subsequent startups. If you leave it off, the Login Screen will be presented on startup.\n"+
      "You can always change this option during next Login or in your personal settings.\n"+
     "The help could be obtained via Internet from:\n"+Constants.technicalSupport;

    public UserValidate(Frame fr){
	super(fr,"User Login",new Dimension(410,380), 0);
	try {
      ta.setText(helpText);
	  // Any exception from this setup is only printed, so construction still completes and the
	  // caller still gets the dialog.
	  setLoginDialog();
	   } catch(Exception ex){ ex.printStackTrace(); }
    }
 }
