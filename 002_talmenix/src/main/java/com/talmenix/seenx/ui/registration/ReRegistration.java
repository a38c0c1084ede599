/*
 * Renews a software licence in a registration dialog. The dialog is built as wizard step 1 with
 * its Back and Next buttons hidden. registerAction accepts the new serial only if the typed
 * licence matches the stored one and the serial's third character moves from "1" to "2". It then
 * asks the authentication server to re-register the stored sid. On success it writes the serial
 * and licence to the runtime properties file, the server object and Constants, in that order, and
 * then sets yes and disposes the dialog.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.Dimension;
import java.awt.Frame;

public class ReRegistration extends RegistrationWizardSoftware
{

  public ReRegistration(Frame fr)
  {
    // The base constructor has already run jbInit, which enables Back because step is 1, so the
    // buttons must be disabled and hidden after super returns.
    super(fr, "Renew Registration", new Dimension(410, 410), 1);
    Dimension d = new Dimension(410, 410);
    backBtn.setEnabled(false);
    nextBtn.setEnabled(false);
    backBtn.setVisible(false);
    nextBtn.setVisible(false);
  }

  void registerAction()
  {
    boolean reRegister = false;
    String failedRegistration = new StringBuffer().append(
      "Problem registering your Software Installation\n").append(
      "Please verify your data-entries and try again.\n").append(
      "The help is available via Internet from:\n").append(Constants.technicalSupport).append("\n").append(
      "The Error returned is specified below:\n").toString();
    String serialString = serialTxt1.getText();
    // The stored licence keeps a leading "-", so the typed text gets one prepended before
    // comparing, e.g. "ABCD" becomes "-ABCD".
    String licenseString = new StringBuffer().append("-").append(licenseTxt1.getText()).toString();
    String oldSerial = Constants.softSerial;
    String oldLicense = Constants.softLicense;

    // Renewal needs an unchanged licence, and both serials need at least three characters, or
    // substring(2, 3) throws StringIndexOutOfBoundsException.
    if (oldLicense.equals(licenseString))
    {
      String oldTag = new String(oldSerial.substring(2, 3));
      String newTag = new String(serialString.substring(2, 3));

      // Only the change from tag "1" to tag "2" is accepted, e.g. old "XY1…" with new "XY2…"; the
      // same tag or any other pair is rejected.
      if (oldTag.equals(new String("1")) && newTag.equals(new String("2")))
      {
        reRegister = true;
      }
    }

    // On rejection both fields are cleared and focus is reset, so the user can retype without
    // closing the dialog.
    if (!reRegister)
    {
      String invalidLicense = new StringBuffer().append(
        "The Serial Activation Key or License entered is invalid.\n").append(
        "If this is a new installation, please uninstall SeeNx completely\n").append(
        "by using Windows Add/Remove utility in the Control Panel.\n").append(
        "Delete SeeNx located in the Program folder and reinstall SeeNx.\n\n").append(
        "For more information, please review Frequently Asked Questions (FAQ)\n").append(
        "located at Support section of TalmeNix website:\n")
        .append(Constants.supportSite).toString();

      ProgInfo.logEntry("ReRegistration:registerAction:Invalid License Specified for this installation");
      UiUtils.showErrorMessage(this, "Invalid License for this Installation", invalidLicense);
      serialTxt1.setText("");
      licenseTxt1.setText("");
      setActiveFocus();
      return;
    }

    // Re-Register Software(Licensed)

    int masterSid = Integer.parseInt(Constants.softSid);
    // softSid must be a decimal int or parseInt throws NumberFormatException; the server call
    // returns 0 for success and any other value as an error code.
    int reReg = AuthenticationIO.AuthenServer.reRegisterSoftware(masterSid);

    // A non-zero code is turned into text by AuthenticationIO.getError and appended to the generic
    // failure message, and the stored serial and licence stay unchanged.
    if (reReg != 0)
    {
      ProgInfo.logEntry("ReRegistration:registerAction:Failed to Performed=" + reReg);
      failedRegistration = new StringBuffer()
        .append(failedRegistration)
        .append("Error:")
        .append(AuthenticationIO.getError(reReg))
        .append("\nYour License has Expired and is Invalid")
        .toString();

      UiUtils.showErrorMessage(this, "Registration Failure", failedRegistration);
      serialTxt1.setText("");
      licenseTxt1.setText("");
      setActiveFocus();
      return;
    }

    // Finalize ReRegisteration
    ResourceUtil.runProperties.setProperty("SoftwareSerial", serialString);
    // The licence is stored with its "-" prefix, matching how it is compared on the next renewal.
    ResourceUtil.runProperties.setProperty("SoftwareLicense", licenseString);

    // ReWrite .properties
    ResourceUtil.updateRunTimeProperties();
    // The properties file is rewritten before the server object is updated.
    AuthenticationIO.AuthenServer.setLicensedSoftware(serialString, licenseString);

    // The in-memory values change last, so later checks in this run compare against the new serial
    // and licence.
    Constants.softSerial = serialString;
    Constants.softLicense = licenseString;

    ProgInfo.logEntry("ReRegistration:registerAction:Performed successfully");
    UiUtils.showInfoMessage(this, "License Registration",
      "Permanent License has been Registered Successfully.\nPlease Restart Seenx.\n"
                              + "Thank you for using SeeNx!");

    // yes tells whoever opened this modal dialog that renewal succeeded once it has closed.
    yes = true;
    dispose();
  }
}
