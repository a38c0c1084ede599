/*
 * Runs the user step of the wizard, and serves as a login screen once setLoginDialog is called.
 * Pressing Enter in the password field runs verifyPassword, which accepts 3 to 8 characters.
 * Register (or Login) runs registerAction, which re-verifies if needed. In registration mode it
 * sends the name, password and the SID from the software step to the authentication server, then
 * updates the session owner and shows a welcome message before enabling Next. Both modes store the
 * name, password and auto-login choice in run-time properties and Constants; login mode then
 * closes the dialog.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.ComUtilException;
import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
  Registration User Name Widget
*/

public class RegistrationWizardUser
    extends RegistrationWizard
    implements ActionListener {

  private JPanel userPnl = new JPanel();

  private JPanel loginPnl = new JPanel();
  public JButton registerBtn = new JButton();
  public JButton cancelBtn = new JButton();

  private JLabel titleLbl = new JLabel("User Registration and Login:");
  private JLabel userLbl = new JLabel("Enter User Name: ");
  private JLabel passLbl = new JLabel("Enter Password: ");
  private JTextField userNameTxt = new JTextField("", 16);
  private JPasswordField passwordField = new JPasswordField(8);
  /**
   * Holds the text read by the latest verifyPassword and is reset to empty on any failure;
   * userFocusAction uses its length to choose where focus goes.
   */
  private String password = "";
  private JLabel userSidLbl = new JLabel();
  private JCheckBox autoLoginChk = new JCheckBox("Automatic Login", true);
  private Font fnt = new java.awt.Font("Arial", 1, 12);
  /**
   * Set only by setLoginDialog. It makes verifyPassword compare against the stored password, and
   * makes registerAction skip server registration and the owner update.
   */
  private boolean loginDialog = false;

  public JTextArea ta = new JTextArea("", 6, 30);
  public JScrollPane js = new JScrollPane(ta,
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

  public String helpText = "   SeeNx User Registration:\n"
      + "SeeNx will register your User Name with the SeeNx Authentication Server. "
      +
      "The Name you choose will be used only by the friends and family members you "
      +
      "authorize. You can choose any name you want. The name is case sensitive, "
      +
      "so please type it exactly as you want it to appear to your friends. "
      +
      "The SeeNx ID (SeeNx Identification Number) that was assigned in the previous "
      +
      "step will be used to uniquely identify your name. Your friends will use "
      +
      "your SeeNx ID number to add you to their Phone Books. Please note that "
      +
      "there are no spaces or punctuation marks allowed in the password.\n"
      +
      "Enter the User Name and Password in the fields provided and press <Enter>"
      +
      "Select the 'Automatic Login' option to automatically "
      +
      "login on subsequent startups. If you do not select Automatic Login, the "
      +
      "Login Screen will be presented on each startup. You can change this option "
      +
      "by selecting My Preferences and then My Settings on the SeeNx window.If you have "
      +
      "already activated SeeNx from your home or office, and this is the second valid "
      +
      "installation, make sure the name is the same as the one used in the first "
      + "installation.\nThe help could be obtained via Internet from:\n" +
      Constants.technicalSupport;

  /**
   * Shown with the new SID placed between firstNotice1 and firstNotice2, so an SID of 1042 closes
   * the sentence as "... is 1042)".
   */
  public String firstNotice1 =
      "  Thank you for installing SeeNx. SeeNx is a person-to-person video\n" +
      "communication product that uses a private Phone Book to protect\n" +
      "you from unknown callers. Your Phone Book is empty when the SeeNx\n" +
      "is first installed on your machine.\n\n" +
      "  To help you get started, we suggest you ask a Friend to install SeeNx\n"
      +
      "and add your SeeNx number to their Phone Book.  Then whenever you and your\n"
      +
      "friend are online you can call each other and you may add other SeeNx users to\n"
      + "your Phone Book as you choose. (Your SeeNx Number is ";
  public String firstNotice2 =
      ")\n\n  Soon your Phone Book will contain a list of family, friends and\n" +
      "Colleagues of your choosing and you will be on your way to enjoying\n" +
      "a full, rich SeeNx experience.";

  /**
   * Shown instead of the two notices when the configured title does not match the default one.
   */
  public String welcomeFromPresident =
      "    Welcome to the Global Visit, Orvalen Communications Company!\n\n" +
      "As a new Vendor Member of Global Visit business center, you will receive\n" +
      "the Communication Centers Directory from your business Partner.\n" +
      "All members of this program are added to your Phone Book\n" +
      "automatically by our Processing Center, so you could start\n" +
      "connecting people right away.\n" +
      "As more and more Global Visit Centers are added online,\n" +
      "your Phone Book and new Communication Centers Directory would\n" +
      "be made available to you.\n\n" +
      "As a president of Orvalen, and on behalf of all Global Visit\n" +
      "Vendors and Partners, I would like to extend a very warm welcome\n" +
      "to you, and wish you the very best in your business endeavor.\n\n" +
      "Jordan M. Reyes - Chief Executive Officer, President, and Founder of Orvalen, Inc.\n" +
      "Global Visit, Orvalen Communications Company";

  /**
   * passwordVerified means the text last read passed verifyPassword; passwordFailed means the last
   * check failed, and it stops registerAction.
   */
  private boolean passwordVerified = false;
  private boolean passwordFailed = false;

  public RegistrationWizardUser(Frame fr, String title, Dimension d, int step) {
    super(fr, title, d, step);
    // Layout exceptions are printed and swallowed, so the constructor can return a partly built
    // dialog.
    try {
      initUser();
      setSize(diment);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void initUser() throws Exception {
    userPnl.setLayout(new BorderLayout(2, 2));
    userPnl.setBounds(customPnl.getBounds());
    customPnl.add(userPnl, BorderLayout.CENTER);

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
    userPnl.add(js, BorderLayout.NORTH);

    loginPnl.setLayout(null);
    userPnl.add(loginPnl, BorderLayout.CENTER);
    loginPnl.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(Color.white,
                                         new Color(156, 156, 158)),
        BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    loginPnl.setBounds(new Rectangle(100, 0, customPnl.getWidth(), 80));
    titleLbl.setBounds(new Rectangle(customPnl.getWidth() / 2 - 150, 2,
                                     customPnl.getWidth(), 24));

    passwordField.setEchoChar('*');
    userLbl.setBounds(new Rectangle(4, 40, 160, 24));
    userNameTxt.setBounds(new Rectangle(200, 38, 160, 24));
    userNameTxt.setDocument(new FixedFieldDocument(this,
                                                   16,
                                                   userNameTxt,
                                                   false));
    // Prefills the name kept in Constants.softUser, so a returning user, or the login screen,
    // starts with it.
    if (!Constants.softUser.equals("")) {
      userNameTxt.setText(Constants.softUser);
    }
    else {
      userNameTxt.setText("");
    }
    passLbl.setBounds(new Rectangle(4, 80, 160, 24));
    passwordField.setBounds(new Rectangle(200, 78, 160, 24));
    passwordField.setDocument(new FixedFieldDocument(this,
                                                     8,
                                                     passwordField,
                                                     false));
    userSidLbl.setBounds(new Rectangle(4, 110, 160, 24));
    userSidLbl.setText("SeeNx Number: " +
                       Constants.softSid);
    // Any positive Constants.autoLogin checks the box; registerAction writes back exactly 1 or 0.
    if (Constants.autoLogin > 0) {
      autoLoginChk.setSelected(true);
    }
    else {
      autoLoginChk.setSelected(false);
    }
    autoLoginChk.setBounds(new Rectangle(200, 110, 160, 24));
    autoLoginChk.setToolTipText("Enable Auto Login");

    loginPnl.add(titleLbl, null);
    loginPnl.add(userLbl, null);
    loginPnl.add(userNameTxt, null);
    loginPnl.add(passLbl, null);
    loginPnl.add(passwordField, null);
    loginPnl.add(userSidLbl, null);
    loginPnl.add(autoLoginChk, null);

    registerBtn.setBounds(new Rectangle(102, 9, 92, 21));
    registerBtn.setText("Register");
    registerBtn.setEnabled(true);
    cancelBtn.setBounds(new Rectangle(202, 9, 92, 21));
    cancelBtn.setText("Cancel");
    cancelBtn.setEnabled(true);
    buttonPnl.add(registerBtn, null);
    buttonPnl.add(cancelBtn, null);
    buttonPnl.setSize(buttonPnl.getSize());
    nextBtn.setEnabled(false);
    backBtn.setEnabled(false);

    // A password field fires its ActionEvent when Enter is pressed, so Enter reaches
    // verifyPassword through actionPerformed.
    passwordField.addActionListener(this);
    registerBtn.addActionListener(this);
    cancelBtn.addActionListener(this);
    ComponentsSettings.setComponentsPreference(this);
    ta.setFont(fnt);
  }

  /**
   * One listener serves several components and dispatches on the event source; Next and Back go to
   * the base wizard's navigation. Any other source is logged and handled as Cancel.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == passwordField) {
      verifyPassword();
    }
    else if (e.getSource() == registerBtn) {
      registerAction();
    }
    else if (e.getSource() == cancelBtn) {
      cancelAction();
    }
    else if (e.getSource() == nextBtn) {
      super.nextAction();
    }
    else if (e.getSource() == backBtn) {
      super.backAction();
    }
    else {
      ProgInfo.logEntry("RegisterationWizardUser:Invalid Action: Ignored!");
      cancelAction();
    }
  }

  public void setActiveFocus() {
    userFocusAction();
  }

  /**
   * Focus goes to the first thing still missing: an empty name, then an empty password string,
   * then Register if enabled, otherwise Next. After a failed check password is "", so with a name
   * present focus returns to the password field.
   */
  public void userFocusAction() {
    if (userNameTxt.getText().length() == 0) {
      userNameTxt.requestFocus();
    }
    else if (password.length() == 0) {
      passwordField.requestFocus();
    }
    else if (registerBtn.isEnabled()) {
      registerBtn.requestFocus();
    }
    else {
      nextBtn.requestFocus();
    }
  }

  public void verifyPassword() {
    // Both flags are reset first so an earlier result cannot carry over into this check.
    passwordVerified = false;
    passwordFailed = false;
    password = new String(passwordField.getPassword());
    /* In the login dialog the password must match the stored one */
    if (loginDialog) {
      String oldPassword =
          ResourceUtil.runProperties.getProperty("RegisteredPassword");
      // Login fails when the stored password has 2 or fewer characters or differs from the typed
      // one; the match ignores case, so stored "Secret1" accepts "secret1".
      if (oldPassword.length() > 2) {
        if (!oldPassword.equalsIgnoreCase(password)) {
          passwordFailed = true;
        }
      }
      else {
        passwordFailed = true;
      }
    }
    // Accepted lengths are 3 to 8 inclusive: "abc" passes, while "ab" and any 9-character entry
    // fail. The field's document is also built with width 8.
    if (password.length() < 3 ||
        password.length() > 8 ||
        passwordFailed == true) {
      UiUtils.showErrorMessage(this,
                               "The Password is Invalid!",
                               "Invalid Password for this Software Installation.\n" +
          "Valid Password should be more then 3 characters\nand less then 9 characters in Length.\n" +
                               "Password is case sensitive.\n" +
          "Also make sure that you keyboard \"Caps Lock\" key is off.\n" +
                               "Please reenter password.\n" +
          "The help could be obtained via Internet from:\n" +
                               Constants.technicalSupport);
      // On failure both the kept and the shown password are cleared, and userFocusAction moves
      // focus so the user can retype.
      passwordFailed = true;
      password = "";
      passwordField.setText(password);
      userFocusAction();
      return;
    }
    /* If we are here the password length is valid */
    passwordVerified = true;
    registerBtn.setEnabled(true);
    registerBtn.requestFocus();
  }

  /**
   * Call after construction to turn the dialog into a login screen. The name becomes read-only and
   * the button reads Login. Next and Back are hidden because success disposes the dialog instead.
   */
  public void setLoginDialog() {
    loginDialog = true;
    userNameTxt.setEditable(false);
    userNameTxt.setEnabled(false);
    registerBtn.setText("Login");
    titleLbl.setVisible(false);
    registerBtn.setEnabled(true);
    nextBtn.setVisible(false);
    backBtn.setVisible(false);
  }

  /**
   * Marks the step as abandoned (abort and cancel set, yes cleared) and closes the dialog.
   */
  public void cancelAction() {
    abort = true;
    yes = false;
    cancel = true;
    dispose();
  }

  public void registerAction() {

    // A password edited after it was verified with <Enter> is verified again.
    if (!passwordVerified || !password.equals(new String(passwordField.getPassword()))) {
      verifyPassword();
    }
    // verifyPassword has already shown its own error in this case, so nothing else is done.
    if (passwordFailed) {
      return;
    }
    if (userNameTxt.getText().length() == 0) {
      userFocusAction();
      return;
    }
    // Constants.softSid holds the decimal string the software step stores after registering; it is
    // parsed back to an int for the server call and the owner record.
    int masterSid = Integer.parseInt(Constants.softSid);

    String user = userNameTxt.getText();
    if (loginDialog == false) {
      try {
        // Only registration mode contacts the server; in login mode the match against
        // RegisteredPassword in verifyPassword is the whole check.
        AuthenticationIO.AuthenServer.registerUser(user, password, masterSid);
      }
      catch (ComUtilException oops) {
        String failedLogon =
            "The specified User and Password are invalid\n" +
            "For this Software Installation.\n" +
            "Please verify your data-entries and try again.\n" +
            "The help could be obtained via Internet from:\n" +
            Constants.technicalSupport +
            "\nThe Error returned is specified below:\n" +
            oops.getLocalizedMessage();
        UiUtils.showErrorMessage(this, "Login Failure", failedLogon);
        // A rejected pair clears the password and its verified state, so the next Register click
        // runs verifyPassword again.
        passwordVerified = false;
        password = "";
        passwordField.setText(password);
        userFocusAction();
        return;
      }
    }
    // Inputs are locked once accepted, so the values persisted below match what is shown.
    userNameTxt.setEnabled(false);
    passwordField.setEnabled(false);
    autoLoginChk.setEnabled(false);

    // Both modes rewrite the name and password. AutoLogin is stored as "1" or "0", and all three
    // are written out together by updateRunTimeProperties.
    ResourceUtil.runProperties.setProperty("RegisteredUser", user);
    ResourceUtil.runProperties.setProperty("RegisteredPassword", password);
    if (autoLoginChk.isSelected()) {
      ResourceUtil.runProperties.setProperty("AutoLogin", "1");
    }
    else {
      ResourceUtil.runProperties.setProperty("AutoLogin", "0");
    }
    ResourceUtil.updateRunTimeProperties();

    // Mirrors the stored AutoLogin value in Constants, matching the > 0 test used when the dialog
    // is built.
    Constants.autoLogin = autoLoginChk.isSelected() ? 1 : 0;
    Constants.softUser = user;

    if (!loginDialog) {
      // Only on first registration does the session owner get the name, password and SID, get
      // marked online, and get saved through saveFriend.
      UserNode owner = SeeNxSession.soleInstance().getOwner();
      owner.setNickName(user);
      owner.setPassword(password);
      owner.setSid(masterSid);
      owner.setOnlineStatus(OnlineStatus.ONLINE);
      SeeNxSession.soleInstance().saveFriend(owner);

      // The welcome text depends on the configured title: if it equals this literal, ignoring
      // case, the two notices are joined around the SID; otherwise the other welcome text is
      // shown.
      if (Constants.title.equalsIgnoreCase("SeeNx")) {
        UiUtils.showInfoMessage(this,
                                "Welcome to SeeNx",
                                firstNotice1 +
                                masterSid +
                                firstNotice2);
      }
      else { // Global Visit
        UiUtils.showInfoMessage(this,
                                "Welcome to Global Visit",
                                welcomeFromPresident);
      }
    }

    // yes marks success in the inherited flags. Registration mode then hands control to Next,
    // while login mode closes the dialog at once.
    yes = true;
    cancelBtn.setEnabled(false);
    registerBtn.setEnabled(false);
    if (!loginDialog) {
      nextBtn.setEnabled(true);
      nextBtn.requestFocus();
    }
    else {
      dispose();
    }
  }
}
