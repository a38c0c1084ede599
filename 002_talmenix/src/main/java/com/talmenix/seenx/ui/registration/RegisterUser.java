/*
 * Runs the four-page installation wizard (licence, network, software, user) through the
 * REGISTER_USER singleton. registerUser creates one RegistrationWizard subclass per step, shows
 * it, then reads its abort, next and back flags to decide where to go. Closing a page exits the
 * program. Back steps to the previous page. Any other outcome moves forward. After the last page,
 * the authentication and peer clients get their default ports and are re-registered.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.utils.ProgInfo;

import java.awt.Dimension;
import java.awt.Frame;

public class RegisterUser
{
  Dimension wizardDimensions = new Dimension(410, 410);
  /**
   * The constructor is private, so this static instance is the only RegisterUser.
   */
  public static RegisterUser REGISTER_USER = new RegisterUser();
  public int step = 0;
  /**
   * An untitled owner frame for the modal wizard pages; registerUser iconifies and titles it
   * before the first page.
   */
  public Frame myFrame = new Frame();

  public class Frames
  {
    public RegistrationWizard rw;
    String title;

    Frames(String t) { title = t; }
  }

  // Installation Wizard Frames/Forms
  public Frames wizard[] = new Frames[]
    {
      new Frames("Licensing Agreement: Step 1 of 4"),
      new Frames("Network Settings: Step 2 of 4"),
      new Frames("Software Registration: Step 3 of 4"),
      new Frames("User Registration: Step 4 of 4")
    };

  private RegisterUser()
  {
  }

  public void abortRegistration()
  {
    ProgInfo.exit(ProgInfo.ErrnoEPERM);
  }

  private void createInstance(int which)
  {
    switch (which)
    {
        case 0: wizard[which].rw = new RegistrationWizardLicense(myFrame, wizard[which].title, wizardDimensions, which); break;
        case 1: wizard[which].rw = new RegistrationWizardNetwork(myFrame, wizard[which].title, wizardDimensions, which); break;
        case 2: wizard[which].rw = new RegistrationWizardSoftware(myFrame, wizard[which].title, wizardDimensions, which); break;
        case 3: wizard[which].rw = new RegistrationWizardUser(myFrame, wizard[which].title, wizardDimensions, which); break;
        case 4: wizard[which].rw = new RegistrationWizard(myFrame, wizard[which].title, wizardDimensions, which); break;
        default: break;
    }
  }

  public boolean registerUser()
  {
    int step = 0;

    myFrame.setExtendedState(Frame.ICONIFIED);
    myFrame.setTitle("Installation Wizard");
    myFrame.setIconImage(Constants.seeNxLogoIcon.getImage());

    for (step = 0; step < wizard.length; ++step)
    {
      if (step > 0)
      {
        // The previous page's reference is dropped, so each step holds a fresh instance, and going
        // back rebuilds the earlier page.
        wizard[step - 1].rw = null;
      }

      createInstance(step);
      // The flags below are read as soon as showDialog returns.
      wizard[step].rw.showDialog();

      // abort is set when the page window is closed; abortRegistration ends the process with
      // ErrnoEPERM, so the break is reached only if exit returns.
      if (wizard[step].rw.abort)
      {
        abortRegistration();
        break;
      }

      // If neither next nor back was set, the loop still advances to the following page.
      if (!wizard[step].rw.next)
      {
        if (wizard[step].rw.back)
        {
          if (step >= 1)
          {
            // Subtracting 2 and then applying the loop's ++step lands on the previous page, e.g.
            // Back on step 2 gives 0, then 1; on step 0 the check fails and the loop moves
            // forward.
            step = step - 2;
          }
        }
      }
    }

    myFrame.dispose();

    // Finalize
    AuthenticationIO.AuthenServer.setLocalPort(Constants.AuthPort); // always reset
    AuthenticationIO.AuthenServer.reRegister();
    PeerIO.PeerClient.setLocalPort(Constants.PeerPort);
    PeerIO.PeerClient.reRegister();

    // The result is true on every path that gets here.
    return true;
  }
}
