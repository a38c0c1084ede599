/*
 * Runs the software registration step of a wizard dialog: read-only help text sits above a
 * fixed-layout panel where the user types a serial and an authorization key, with Register, Cancel
 * and trial-license buttons below. Register stays disabled until licenseFocusAction sees both
 * fields filled to their full 18-column width. registerAction sends the pair to
 * AuthenticationIO.AuthenServer. On a positive SID it stores serial, key and SID in the run-time
 * properties and in static Constants fields, then unlocks Next. Cancel sets the inherited abort
 * and cancel flags and closes the dialog.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.SeeNxUtils;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.ComUtilException;
import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class RegistrationWizardSoftware
    extends RegistrationWizard
    implements ActionListener {

  private JPanel softwarePnl = new JPanel();
  private JPanel dataEntryPnl = new JPanel();

  private JButton registerBtn = new JButton();
  private JButton cancelBtn = new JButton();
  private JButton tempLicBtn = new JButton();
  private JLabel tempLicLbl = new JLabel();

  private JLabel titleLbl = new JLabel("Software Registration Parameters:");
  private JLabel progressLbl = new JLabel();
  private Color colorNormal = Color.black;
  private Color colorRunning = Color.blue;
  private JLabel serialLbl = new JLabel("Software Serial: ");
  private JLabel licenseLbl = new JLabel("Software Authorization: ");
  /**
   * Sized to 18 columns; licenseFocusAction compares the text length with getColumns(), so
   * changing this width changes how long a complete serial must be.
   */
  JTextField serialTxt1 = new JTextField("", 18);
  JTextField licenseTxt1 = new JTextField("", 18);

  private Font fnt = new java.awt.Font("Arial", 1, 11);
  private JTextArea ta = new JTextArea("", 5, 30);
  private JScrollPane js = new JScrollPane(ta,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

  /**
   * Built once per instance, with the technical-support contact from Constants appended at the
   * end.
   */
  private String helpText = new StringBuffer()
      .append(
      "   SeeNx Software Registration:\n"
      + "SeeNx will register this installation with the Authentication Server. "
      +
      "Please enter your Registration Keys exactly as they were provided. "
      +
      "They are case sensitive, so please type them carefully.\n"
      +
      "If you already have Trial Registration Keys or Permanent Registration "
      +
      "Keys please enter them. If you do not have either Trial or Permanent "
      +
      "Registration Keys, you can get Trial Keys online by pressing the 'Trial "
      + "License' button\nIf you need help, contact Technical Support at:\n")
      .append(Constants.technicalSupport).toString();

  public RegistrationWizardSoftware(Frame fr, String title, Dimension d,
                                    int step) {
    super(fr, title, d, step);
    // Any exception while building the layout is printed and swallowed, so the constructor still
    // returns a dialog that may be only partly laid out.
    try {
      initSoftware();
      setSize(diment);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void initSoftware() throws Exception {
    softwarePnl.setLayout(new BorderLayout(2, 2));
    softwarePnl.setBounds(customPnl.getBounds());
    customPnl.add(softwarePnl, BorderLayout.CENTER);

    js.setBounds(0, 0, customPnl.getWidth(), 40);
    js.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                        Color.white,
                                        Color.white,
                                        new Color(156, 156, 158),
                                        new Color(109, 109, 110)),
        BorderFactory.createEmptyBorder(1, 1, 1, 1)));
    ta.setWrapStyleWord(true);
    ta.setLineWrap(true);
    ta.setEditable(false);
    ta.setText(helpText);
    softwarePnl.add(js, BorderLayout.NORTH);

    // With a null layout each child below is placed only by its setBounds rectangle; a component
    // left without bounds has zero size and does not show.
    dataEntryPnl.setLayout(null);
    softwarePnl.add(dataEntryPnl, BorderLayout.CENTER);
    dataEntryPnl.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(Color.white,
                                         new Color(156, 156, 158)),
        BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    dataEntryPnl.setBounds(new Rectangle(100, 0, customPnl.getWidth(), 80));

    // Roughly centres the title: for a 400-pixel customPnl it starts at x = 400/2 - 150 = 50.
    titleLbl.setBounds(new Rectangle(customPnl.getWidth() / 2 - 150, 2,
                                     customPnl.getWidth(), 24));
    serialLbl.setBounds(new Rectangle(4, 40, 160, 24));
    serialTxt1.setBounds(new Rectangle(200, 38, 130, 24));
    licenseLbl.setBounds(new Rectangle(4, 80, 160, 24));
    licenseTxt1.setBounds(new Rectangle(200, 78, 130, 24));
    // Both documents get the same width of 18 as the fields' column counts, which the completeness
    // check in licenseFocusAction relies on.
    serialTxt1.setDocument(new FixedFieldDocument(this,
        18, serialTxt1));
    licenseTxt1.setDocument(new FixedFieldDocument(this,
        18, licenseTxt1));
    tempLicLbl.setBounds(new Rectangle(4, 120, 180, 24));
    tempLicLbl.setText("If you need Registration Keys:");
    tempLicBtn.setBounds(new Rectangle(200, 124, 100, 21));
    tempLicBtn.setText("Trial License");

    dataEntryPnl.add(titleLbl, null);
    dataEntryPnl.add(serialLbl, null);
    dataEntryPnl.add(serialTxt1, null);
    dataEntryPnl.add(tempLicLbl, null);
    dataEntryPnl.add(tempLicBtn, null);
    dataEntryPnl.add(licenseLbl, null);
    dataEntryPnl.add(licenseTxt1, null);

    registerBtn.setBounds(new Rectangle(102, 9, 92, 21));
    registerBtn.setText("Register");
    // Starts disabled; only licenseFocusAction enables it, once both keys are complete.
    registerBtn.setEnabled(false);
    cancelBtn.setBounds(new Rectangle(202, 9, 92, 21));
    cancelBtn.setText("Cancel");
    cancelBtn.setEnabled(true);

    buttonPnl.add(registerBtn, null);
    buttonPnl.add(cancelBtn, null);
    buttonPnl.setSize(buttonPnl.getSize());
    // Next and Back stay disabled, so the user cannot leave this step until registerAction
    // succeeds.
    nextBtn.setEnabled(false);
    backBtn.setEnabled(false);

    registerBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        registerAction();
      }
    });
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelAction();
      }
    });
    tempLicBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String errMsg =
            "Please obtain a temporary license\nAnd continue with Registration Process";
        SeeNxUtils.showWebSite(tempLicBtn,
                               Constants.tempLicenseSite,
                               "Obtain Temporary License",
                               errMsg);
      }
    });
    ComponentsSettings.setComponentsPreference(this);
    // Set after ComponentsSettings.setComponentsPreference, so this bold 11-point Arial is the
    // font the help area ends up with.
    ta.setFont(fnt);
  }

  public void setActiveFocus() {
    licenseFocusAction();
  }

  /**
   * A field is complete only when its text length equals its column count (18). If both are
   * complete, Register is enabled and focused. A 17-character serial sends focus to the serial
   * field. A full serial with a short key sends it to the license field. This method only ever
   * enables Register.
   */
  public void licenseFocusAction() {
    if (serialTxt1.getText().length() == serialTxt1.getColumns() &&
        licenseTxt1.getText().length() == licenseTxt1.getColumns()) {
      registerBtn.setEnabled(true);
      registerBtn.requestFocus();
    }
    else if (serialTxt1.getText().length() != serialTxt1.getColumns()) {
      serialTxt1.requestFocus();
    }
    else if (licenseTxt1.getText().length() != licenseTxt1.getColumns()) {
      licenseTxt1.requestFocus();
    }
  }

  /**
   * Clears yes and sets abort and cancel before disposing, so code reading these inherited flags
   * sees the step as abandoned.
   */
  public void cancelAction() {
    abort = true;
    yes = false;
    cancel = true;
    dispose();
  }

  void registerAction() {

    String failedRegistration = new StringBuffer()
        .append("Problem registering your Software Installation\n")
        .append("Please verify your data-entries and try again.\n")
        .append("The help is available via Internet from:\n")
        .append(Constants.technicalSupport)
        .append("\nThe Error returned is specified below:\n")
        .toString();
    String serialString = serialTxt1.getText();
    // The key gets a leading dash: typed "ABC" becomes "-ABC". The dashed form is what the server
    // receives and what is later stored.
    String licenseString = new StringBuffer().append("-").append(licenseTxt1.
        getText()).toString();
    // The pair is handed to the server object before the registration call and is left in place if
    // registration fails.
    AuthenticationIO.AuthenServer.setLicensedSoftware(serialString,
        licenseString);
    int masterSid = 0;
    try {
      masterSid =
          AuthenticationIO.AuthenServer.registerSoftware(serialString,
          licenseString,
          Constants.licenseType);
    }
    catch (ComUtilException oops) {

      // A positive error code is turned into text by AuthenticationIO.getError; zero or negative
      // codes fall back to the exception's localized message.
      if (oops.getErrorCode() > 0) {
        failedRegistration = new StringBuffer().append(failedRegistration).
            append(AuthenticationIO.getError(oops.getErrorCode())).toString();
      }
      else {
        failedRegistration = new StringBuffer().append(failedRegistration).
            append(oops.getLocalizedMessage()).toString();
      }
      UiUtils.showErrorMessage(this, "Registration Failure", failedRegistration);
      // Returning leaves Register enabled and Next disabled, so the user can correct the entries
      // and try again.
      return;
    }
    // Even without an exception, an SID below 1 is treated as a rejected license.
    if (masterSid < 1) {
      failedRegistration = new StringBuffer().append(failedRegistration).
          append("Your License has Expired or Invalid").toString();
      UiUtils.showErrorMessage(this, "Registration Failure", failedRegistration);
      return;
    }
    // Values go into runProperties first and are then written out by updateRunTimeProperties; the
    // SID is stored as its decimal string, e.g. 1042 becomes "1042".
    ResourceUtil.runProperties.setProperty("SoftwareSerial", serialString);
    ResourceUtil.runProperties.setProperty("SoftwareLicense", licenseString);
    ResourceUtil.runProperties.setProperty("RegisteredSid",
                                           new StringBuffer().append("").append(
        masterSid).toString());
    ResourceUtil.updateRunTimeProperties();

    Constants.softSerial = serialString;
    Constants.softLicense = licenseString;
    Constants.softSid = new StringBuffer().append("").append(masterSid).toString();
    // Success path: yes marks the step done, Next becomes the way forward, and Register and Cancel
    // are disabled so the same keys are not sent twice.
    yes = true;
    nextBtn.setEnabled(true);
    cancelBtn.setEnabled(false);
    registerBtn.setEnabled(false);
    nextBtn.requestFocus();

  }

}
