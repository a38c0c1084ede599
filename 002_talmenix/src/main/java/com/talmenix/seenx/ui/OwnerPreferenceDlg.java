/*
 * Builds and runs a modal settings dialog for the session owner (the user from SeeNxSession) and
 * writes accepted edits back to shared state. The constructor lays out a general-info header, four
 * tabs of options and a Save/Cancel row, seeding every control from the owner and the static
 * Constants values. Button and combo-box events all pass through actionPerformed. Save copies the
 * controls into the current* fields, range-checks two numeric fields, and only then updates
 * Constants, the owner, the run-time properties, the peer client and the main frame's check boxes,
 * in that order. Cancel or closing the window disposes the dialog and drops all edits.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.ui.imcapture.CallerIDImageCaptureUI;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.StringUtil;
import com.talmenix.utils.UiUtils;
import com.talmenix.utils.file.FileUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

/**
 * Modal dialog that is its own ActionListener, so each button and combo box registers this
 * instance and actionPerformed tells them apart by event source.
 */
public class OwnerPreferenceDlg extends JDialog implements ActionListener {
    /**
     * Width constants are column counts passed to setColumns on text and password fields, not
     * pixel widths.
     */
    private static final int LARGE_FLD_WIDTH = 10;

    private static final int MEDIUM_FLD_WIDTH = 7;

    private static final int SMALL_FLD_WIDTH = 5;

    private static final int VERY_SMALL_FLD_WIDTH = 3;

    /**
     * Fixed size used both by setSize in initUI and by getPreferredSize, so pack() keeps the
     * dialog at 550 by 510.
     */
    private final static Dimension PREFERRED_DIM = new Dimension(550, 510);

    /**
     * Size handed to the caller ID capture dialog and used to scale the placeholder icon.
     */
    private final static Dimension CALLER_ID_DIM = new Dimension(50, 38);

    private final static Icon UNKNOWN_CALLER_ID_ICON = ResourceUtil
            .getImageIcon(Constants.unknownCallerID,
                    CALLER_ID_DIM.height, CALLER_ID_DIM.width);

    /**
     * Sentinel entry for the status combo box; captureOnlineStatusCurrentValue matches it by
     * reference (==), not by equals.
     */
    private final static Object LAST_STATUS_USED = "Last Status Used";

    /**
     * Combo options for the preferred status; their order must match ONLINE_STATUS_OPTIONS_TIPS,
     * because tooltips are looked up by the selected index.
     */
    private final static Object[] ONLINE_STATUS_OPTIONS = new Object[]{ //
            OnlineStatus.OFFLINE, OnlineStatus.ONLINE,
            OnlineStatus.ONLINE_AWAY, OnlineStatus.ONLINE_BUSY,
            OnlineStatus.ONLINE_DND, LAST_STATUS_USED};

    /**
     * One tooltip per ONLINE_STATUS_OPTIONS entry, at the same index.
     */
    private final static String[] ONLINE_STATUS_OPTIONS_TIPS = new String[]{ //
            "Offline: Nobody can talk to you, but you can see your friends",
            "Online: Is available to your friends", //
            "Away: Your answering machine will answer for you if enabled",
            "Busy: You could answer or your answering machine will if enabled",
            "Do Not Disturb: Incoming calls would be Ignored",
            "Your Last Status Used that would be set during Login Operations"};

    /**
     * The selected index into this array is the value saved as Constants.preferredConnection, so
     * reordering it changes the meaning of saved settings.
     */
    private final static String[] CONNECTION_TYPES = new String[]{"Dialup",
            "ISDN", "BroadBand/Cable", "T3"};

    /**
     * Tooltips parallel to CONNECTION_TYPES, indexed the same way.
     */
    private final static String[] CONNECTION_TYPES_TIPS = new String[]{
            "Dialup: Connects to Internet via MODEM: Slowest Speed",
            "ISDN: Premium service with Slow Speed",
            "DSL/CABLE/BROADBAND: The most practical and Fast Speed",
            "T3 or DS3: is the Internet at the Fastest Speed"};

    /**
     * Formats the owner's last-modified time for the read-only "Last Time Online" field as
     * abbreviated month, day and 24-hour time.
     */
    private final static DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
            "MMM dd HH:mm");

    /**
     * Field initializers run right after super(...) in the constructor, so the owner is already
     * set when the constructor body reads its nick name for the title.
     */
    private UserNode owner = SeeNxSession.soleInstance().getOwner();

    private MainFrame parentFrame;

    /**
     * Lazily created text model shared by both nick name fields, so typing in either one shows in
     * the other.
     */
    private Document nickNameDocument;

    private JTextField nickNameTxtFld1;

    private JTextField nickNameTxtFld2;

    private JTextField seeNxNumberTxtFld;

    private JTextField emailTxtFld;

    private JTextField lastTimeOnLineTxtFld;

    private JTextField currentStatusTxtFld;

    private JPasswordField passwordFld;

    private JCheckBox autoLoginChkBox;

    private JComboBox preferredStatusCmbBox;

    private JComboBox connectionTypeCmbBox;

    private JButton callerIdCaptureBtn;

    private JCheckBox ringerOnChkBox;

    private JTextField timeoutOnCallsTxtFld;

    private JSpinner ringCountSpnr;

    private JCheckBox autoAnswerOnChkBox;

    private JTextField maxRecordingTxtFld;

    private JComboBox ringFilesCmbBox;

    private JButton cancelBtn, saveBtn, playRingBtn;

    /**
     * Snapshot filled by captureCurrentValues; the flag fields hold 1 or 0, currentOnlineStatus
     * holds a status code, and currentConnection holds an index into CONNECTION_TYPES.
     */
    private int currentOnlineStatus, currentAutoLoginStatus,
            currentRingerOnStatus, currentAutoAnswerStatus, currentDuration,
            currentTimeout, currentConnection, currentRingCount;

    /**
     * currentRing is the bare ring name shown in the combo box, while currentRingFile is the
     * absolute path to the same name with ".wav" appended.
     */
    private String currentNickName, currentPassword, currentEmail,
            currentRingFile, currentRing;

    /**
     * The title passed to super is replaced at once by setTitle with the owner's nick name; initUI
     * then builds every control, so the dialog is complete when the constructor returns.
     */
    public OwnerPreferenceDlg(MainFrame theParentFrame) {
        super(theParentFrame, "Will be Reset", true);
        this.setTitle("Settings:" + this.owner.getNickName());
        this.parentFrame = theParentFrame;

        initUI();
    }

    /**
     * Always reports the fixed dimension, whatever the content would need.
     */
    public Dimension getPreferredSize() {
        return PREFERRED_DIM;
    }

    /**
     * Dispatches by comparing the event source against each stored control. Combo boxes fire here
     * when their selection changes, which keeps tooltips and the "Now is:" field current before
     * Save is pressed.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == cancelBtn) {

            cancelAction();

        } else if (e.getSource() == this.saveBtn) {

            saveAction();

        } else if (e.getSource() == this.callerIdCaptureBtn) {

            captureCallerIdAction();

        } else if (e.getSource() == this.preferredStatusCmbBox) {

            updateOnlineStatus();

        } else if (e.getSource() == this.connectionTypeCmbBox) {

            captureConnectionType();

        } else if (e.getSource() == this.playRingBtn) {

            playCurrentRingAction();
        }
    }

    /**
     * Builds the path from the ring name selected in the combo box plus ".wav" in
     * ResourceUtil.userDir, the same rule captureCurrentValues uses, and hands it to the peer
     * client to play.
     */
    private void playCurrentRingAction() {
        String fileToPlay = // Wav files ONLY
                ResourceUtil.userDir + File.separator
                        + this.ringFilesCmbBox.getSelectedItem() + ".wav";

        PeerIO.PeerClient.playAudio(fileToPlay);
    }

    /**
     * Nothing is changed unless validation passes; on failure the dialog stays open with the
     * numeric fields reset. After validation, Constants are updated first so every later step
     * (owner, properties, peer preferences, main frame check boxes) works from the new values.
     */
    private void saveAction() {
        boolean validFormValues = updateAndValidateCurrentValues();

        if (!validFormValues)
            return;

        // update constants and properties
        Constants.preferredStatus = this.currentOnlineStatus;

        Constants.autoLogin = this.currentAutoLoginStatus;

        Constants.autoRing = this.currentRingerOnStatus;

        Constants.autoAnswer = this.currentAutoAnswerStatus;

        Constants.preferredDuration = this.currentDuration;

        Constants.preferredTimeOut = this.currentTimeout;

        Constants.preferredConnection = this.currentConnection;

        Constants.preferredRingCount = this.currentRingCount;

        Constants.preferredRingFile = this.currentRingFile;

        // update the owner
        this.owner.setNickName(this.currentNickName);

        this.owner.setEmailAddr(this.currentEmail);

        this.owner.setPassword(this.currentPassword);

        this.owner.setOnlineStatus(OnlineStatus.fromStatusCode(this.currentOnlineStatus));

        // - update all runtime properties

        ResourceUtil.runProperties.setProperty("RegisteredUser",
                this.currentNickName);

        ResourceUtil.runProperties.setProperty("RegisteredPassword",
                this.currentPassword);

        ResourceUtil.runProperties.setProperty("AutoLogin", Constants.autoLogin
                + "");

        ResourceUtil.runProperties.setProperty("AutoRing", Constants.autoRing
                + "");

        ResourceUtil.runProperties.setProperty("AutoAnswer",
                Constants.autoAnswer + "");

        ResourceUtil.runProperties.setProperty("PreferredStatus",
                Constants.preferredStatus + "");

        ResourceUtil.runProperties.setProperty("PreferredDuration",
                Constants.preferredDuration + "");

        ResourceUtil.runProperties.setProperty("PreferredTimeOut",
                Constants.preferredTimeOut + "");

        ResourceUtil.runProperties.setProperty("PreferredConnection",
                Constants.preferredConnection + "");

        // Peer preferences are pushed and listen() is called only after the timeout, duration and
        // connection values have been written to Constants and the run-time properties.
        PeerIO.PeerClient.setPeerPreferences();

        PeerIO.PeerClient.listen();

        // PreferredRing stores the bare name (for example "RingA"), not the absolute path kept in
        // Constants.preferredRingFile.
        ResourceUtil.runProperties.setProperty("PreferredRingCount",
                Constants.preferredRingCount + "");

        ResourceUtil.runProperties.setProperty("PreferredRing", this.currentRing
                + "");

        // Called once, after every setProperty above, so all the new values are handled by one
        // update.
        ResourceUtil.updateRunTimeProperties();

        // Main frame check boxes are changed only when they disagree with the saved flag; their
        // action methods then run so the frame reacts as it would to a user click.
        if (this.parentFrame.answerChk.isSelected() != (Constants.autoAnswer > 0)) {
            this.parentFrame.answerChk.setSelected(Constants.autoAnswer > 0);
            this.parentFrame.answerChkAction();
        }

        if (this.parentFrame.ringerChk.isSelected() != (Constants.autoRing > 0)) {
            this.parentFrame.ringerChk.setSelected(Constants.autoRing > 0);
            this.parentFrame.ringerChkAction();
        }

        // set the new status
        UserLogin.LOGIN.setNewStatus();

        // Saves the owner record after the nick name, email, password and status setters have run,
        // and only then disposes the dialog.
        SeeNxSession.soleInstance().saveFriend(this.owner);

        dispose();
    }

    /**
     * Both files live in the owner's home directory: the capture is written as CallerID.bmp and
     * the capture dialog is given CallerID.jpg as its output file.
     */
    private void captureCallerIdAction() {
        File capturedImageFile = new File(this.owner.getHomePath(),
                "CallerID.bmp");

        File callerIDImageFile = new File(this.owner.getHomePath(),
                "CallerID.jpg");

        // An old bitmap is deleted first, so whatever file exists afterward comes from this
        // capture.
        if (capturedImageFile.exists())
            capturedImageFile.delete();

        // The path string is built to match capturedImageFile, so the capture dialog reads the
        // file the peer client just wrote.
        PeerIO.PeerClient.captureImage(this.owner.getHomePath() + File.separator
                + "CallerID.bmp");

        try {

            // The dialog is modal, so setVisible blocks until the user closes it. That is why the
            // icon refresh below sees the result. An IOException from the constructor skips the
            // refresh and shows an error instead.
            JDialog imageCaptureDialog = new CallerIDImageCaptureUI(
                    this.parentFrame, "Capture Caller ID", true,
                    capturedImageFile, callerIDImageFile, CALLER_ID_DIM);

            imageCaptureDialog.pack();

            imageCaptureDialog.setVisible(true);

            this.callerIdCaptureBtn.setIcon(getLatestCallerIdIcon());

        } catch (IOException e) {

            JOptionPane.showMessageDialog(this, "Error reading captured image ",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns true only if every value parses and both ranges hold. Duration must be 20 to 120 and
     * timeout 20 to 240, both inclusive. For example duration 20 and timeout 240 pass, while 19 or
     * 121 for duration fail. A non-numeric field ends in the catch block and is treated the same
     * as an out-of-range value.
     */
    private boolean updateAndValidateCurrentValues() {
        boolean isEntryOk = false;

        try {

            captureCurrentValues();

            if (this.currentDuration > 19 && this.currentDuration < 121
                    && this.currentTimeout > 19 && this.currentTimeout < 241)
                isEntryOk = true;
            else
                showInvalidEntry();

        } catch (NumberFormatException ex) {

            showInvalidEntry();
        }
        return isEntryOk;
    }

    /**
     * Both numeric fields are reset to the stored Constants values, even if only one was wrong,
     * and focus moves to the duration field.
     */
    private void showInvalidEntry() {

        UiUtils
                .showErrorMessage(
                        this,
                        "Numeric Only!",
                        "The data permitted in fields 'Duration', 'Timeout' must be Numeric Only.\nThe Duration Field Can not be less then 20 seconds or longer then 120\n"
                                + "The Timeout Field can not be less then 20 seconds or greater then 240\nPlease Re-Enter Valid Values or Press Cancel to Abort Edits");

        this.maxRecordingTxtFld.setText("" + Constants.preferredDuration);

        this.timeoutOnCallsTxtFld.setText("" + Constants.preferredTimeOut);

        this.maxRecordingTxtFld.requestFocus();
    }

    /**
     * Status and connection are read first. If a parse below throws, the remaining fields keep
     * their old snapshot values, which is harmless because saveAction stops on failure.
     */
    private void captureCurrentValues() throws NumberFormatException {
        captureOnlineStatusCurrentValue();

        captureConnectionType();

        this.currentAutoLoginStatus = this.autoLoginChkBox.isSelected() ? 1 : 0;

        this.currentRingerOnStatus = this.ringerOnChkBox.isSelected() ? 1 : 0;

        this.currentAutoAnswerStatus = this.autoAnswerOnChkBox.isSelected() ? 1
                : 0;

        this.currentNickName = this.nickNameTxtFld1.getText();

        // getPassword returns a char array; it is turned into a String here because the owner
        // setter and the properties both take strings.
        this.currentPassword = new String(this.passwordFld.getPassword());
        this.currentEmail = this.emailTxtFld.getText();

        this.currentDuration = Integer.parseInt(this.maxRecordingTxtFld
                .getText());

        this.currentTimeout = Integer
                .parseInt(this.timeoutOnCallsTxtFld.getText());

        // The spinner model holds only the strings "1" to "10", so the cast to String and the
        // parse succeed for any value it can show.
        this.currentRingCount = Integer.parseInt((String) this.ringCountSpnr
                .getValue());

        this.currentRing = (String) this.ringFilesCmbBox.getSelectedItem();

        // The absolute path is derived from the selected name; for example "RingA" becomes
        // userDir/RingA.wav.
        this.currentRingFile = new File(ResourceUtil.userDir, this.currentRing
                + ".wav").getAbsolutePath();  // Wav Files Only
    }

    /**
     * Matches the selected item by equals against CONNECTION_TYPES. With no match the index stays
     * 0 (Dialup) and the tooltip is left as it was. Also runs as the combo box's action handler.
     */
    private void captureConnectionType() {
        int selectedIdx = 0;
        Object selectedConnection = this.connectionTypeCmbBox
                .getSelectedItem();

        for (int i = 0; i < CONNECTION_TYPES.length; i++)
            if (CONNECTION_TYPES[i].equals(selectedConnection)) {
                selectedIdx = i;
                this.connectionTypeCmbBox
                        .setToolTipText(CONNECTION_TYPES_TIPS[i]);
                break;
            }

        this.currentConnection = selectedIdx;
    }

    /**
     * A real OnlineStatus gives its own code. The sentinel gives the owner's current status code.
     * Any other item leaves currentOnlineStatus unchanged.
     */
    private void captureOnlineStatusCurrentValue() {
        Object selectedItem = this.preferredStatusCmbBox.getSelectedItem();

        if (selectedItem instanceof OnlineStatus)
            this.currentOnlineStatus = ((OnlineStatus) selectedItem)
                    .getStatusCode();

        else if (selectedItem == LAST_STATUS_USED)

            this.currentOnlineStatus = this.owner.getOnlineStatusCode();


        // The tooltip uses the selected index into the parallel tips array, so options and tips
        // must keep the same length and order.
        this.preferredStatusCmbBox
                .setToolTipText(ONLINE_STATUS_OPTIONS_TIPS[this.preferredStatusCmbBox
                        .getSelectedIndex()]);
    }

    /**
     * Shows the chosen status in the read-only "Now is:" field before saving. For the sentinel
     * option this is the owner's current status.
     */
    private void updateOnlineStatus() {
        captureOnlineStatusCurrentValue();

        this.currentStatusTxtFld
                .setText(""
                        + OnlineStatus.fromStatusCode(this.currentOnlineStatus));
    }

    /**
     * The background-image panel becomes the content pane and its layout is replaced with
     * BorderLayout for the header, tabs and buttons. ComponentsSettings is applied last, once the
     * full component tree exists.
     */
    private void initUI() {
        setResizable(false);

        setSize(PREFERRED_DIM);

        Container contentPane = createContentPane();

        setContentPane(contentPane);

        contentPane.setLayout(new BorderLayout());

        contentPane.add(createGeneralInfoPanel(), BorderLayout.NORTH);

        contentPane.add(createTabbedConfigPanel(), BorderLayout.CENTER);

        contentPane.add(createActionPanel(), BorderLayout.SOUTH);

        // Closing the window goes through cancelAction, so unsaved edits are dropped in the same
        // way as pressing Cancel.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                cancelAction();
            }
        });
        ComponentsSettings.setComponentsPreference(this);
    }

    /**
     * Header grid of label and field pairs; all fields are read-only except email, which is the
     * only header value read back on save.
     */
    private JPanel createGeneralInfoPanel() {
        JPanel panel = createSectionPanel(false);

        // row 1
        this.nickNameTxtFld1 = addTextField(panel, "Nick Name:", "",
                LARGE_FLD_WIDTH, 0, 0, false, true);
        // The shared document is installed before setText, so the text lands in the model both
        // nick name fields use.
        this.nickNameTxtFld1.setDocument(getNickNameTxtFldModel());
        this.nickNameTxtFld1.setText(this.owner.getNickName());

        // row 2
        this.seeNxNumberTxtFld = addTextField(panel, "SeeNx Number:",
                Integer.toString(this.owner.getSid()), LARGE_FLD_WIDTH, 0, 1,
                false, true);

        // row 3
        String emailAddr = StringUtil.isNullOrEmpty(this.owner.getEmailAddr()) ?
                this.owner.getNickName() + "@"
                : this.owner.getEmailAddr();

        // When the owner has no email, the field is prefilled with the nick name followed by "@"
        // as a starting point.
        this.emailTxtFld = addTextField(panel, "Email:", emailAddr,
                LARGE_FLD_WIDTH, 0, 2, true, true);

        // row 4
        this.lastTimeOnLineTxtFld = addTextField(panel, "Last Time Online:",
                TIMESTAMP_FORMAT.format(this.owner.getLastModifiedTime()),
                LARGE_FLD_WIDTH, 0, 3, false, true);

        // row 5
        this.currentStatusTxtFld = addTextField(panel, "Now is:",
                this.owner.getOnlineStatusName(), LARGE_FLD_WIDTH, 0, 4,
                false, true);

        return panel;
    }

    /**
     * The instance initializer makes the pane transparent during construction, and the call after
     * construction does so again, so the background image shows behind the tabs.
     */
    private JTabbedPane createTabbedConfigPanel() {
        JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP,
                JTabbedPane.WRAP_TAB_LAYOUT) {
            {
                setOpaque(false);
            }
        };
        tabbedPane.setOpaque(false);

        tabbedPane.addTab("Authentication/Login", createAuthenticationPanel());

        tabbedPane.addTab("Online Options", createOnlineOptionsPanel());

        tabbedPane.addTab("Call Options", createCallOptionsPanel());

        tabbedPane.addTab("Answering Machine Options",
                createAnsweringMachineOptionsPanel());

        return tabbedPane;
    }

    /**
     * Login tab, with a second nick name field, the password and the auto-login flag.
     */
    private Component createAuthenticationPanel() {
        JPanel panel = createSectionPanel(true);

        // row 1
        this.nickNameTxtFld2 = addTextField(panel, "Nick Name:", "",
                LARGE_FLD_WIDTH, 0, 0, false, true);
        // Shares the header field's document; setText here replaces the text in both fields with
        // the same nick name.
        this.nickNameTxtFld2.setDocument(getNickNameTxtFldModel());
        this.nickNameTxtFld2.setText(this.owner.getNickName());

        // row 2
        this.passwordFld = addPasswordField(panel, "Password:",
                this.owner.getPassword(), LARGE_FLD_WIDTH, 0, 1, true,
                true);

        // row 3
        this.autoLoginChkBox = addCheckBoxField(panel, "Auto Login:",
                Constants.ringChkOff, Constants.autoLogin > 0, 0, 2,
                true);

        return panel;
    }

    /**
     * The status combo box gets the saved preferred status as its choice and the sentinel as its
     * fallback; if the saved code matches no listed status, "Last Status Used" stays selected.
     */
    private Component createOnlineOptionsPanel() {
        JPanel panel = createSectionPanel(true);

        // row 1
        this.preferredStatusCmbBox = addComboBox(panel,
                "Preferred Online Status:", ONLINE_STATUS_OPTIONS,
                ONLINE_STATUS_OPTIONS_TIPS, OnlineStatus
                        .fromStatusCode(Constants.preferredStatus),
                LAST_STATUS_USED, 0, 0, true);
        // Listeners are added only after the initial selection is set, so building the dialog does
        // not fire actionPerformed.
        this.preferredStatusCmbBox.addActionListener(this);

        // row 2
        Icon callerIdIcon = getLatestCallerIdIcon();

        // Arguments after the tooltip are mnemonic 0, column 0 and row 1; the button shows only
        // the caller ID icon, with no text.
        this.callerIdCaptureBtn = addLabeledButton(panel,
                "Caller ID (Click to Capture): ", null, callerIdIcon,
                "Click to Capture", 0, 0, 1, true);
        this.callerIdCaptureBtn.addActionListener(this);

        // row 3
        this.connectionTypeCmbBox = addComboBox(panel,
                "Connection Type: ", CONNECTION_TYPES,
                CONNECTION_TYPES_TIPS,
                CONNECTION_TYPES[Constants.preferredConnection],
                CONNECTION_TYPES[0], 0, 2, true);
        // The connection combo box is seeded with CONNECTION_TYPES[Constants.preferredConnection],
        // so the stored value must be an index from 0 to 3.
        this.connectionTypeCmbBox.addActionListener(this);

        // row 4
        this.ringerOnChkBox = addCheckBoxField(panel, "Ringer On:",
                Constants.ringChkOff, Constants.autoRing > 0, 0, 3,
                true);

        return panel;
    }

    private Component createCallOptionsPanel() {
        JPanel panel = createSectionPanel(true);

        // row1
        this.timeoutOnCallsTxtFld = addTextField(panel,
                "Time Out on Call Setup(Seconds):",
                "" + Constants.preferredTimeOut, SMALL_FLD_WIDTH, 0, 0, true,
                true);

        return panel;
    }

    /**
     * Answering machine tab: auto-answer flag, maximum recording length, ring count spinner, ring
     * choice and a Play button.
     */
    private Component createAnsweringMachineOptionsPanel() {
        JPanel panel = createSectionPanel(true);

        // row 1
        this.autoAnswerOnChkBox = addCheckBoxField(panel,
                "Answering Machine On:", Constants.ringChkOff,
                Constants.autoAnswer > 0, 0, 0, true);

        // row 2
        this.maxRecordingTxtFld = addTextField(panel, "Max Recording(Seconds):",
                "" + Constants.preferredDuration, VERY_SMALL_FLD_WIDTH, 0, 1,
                true, true);

        // row 3
        this.ringCountSpnr = addSpinner(panel, "Preferred Ring Count:",
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"},
                "" + Constants.preferredRingCount, 0, 2, true);

        // The stored ring file path is reduced to its bare name so it can be compared with the
        // combo box entries.
        String ringOptionToSelect = FileUtil.getNameWithoutExtension(new File(
                Constants.preferredRingFile));

        String[] ringOptions = makeRingOptions();
        // The first ring is the fallback when no entry matches; with no rings found the selection
        // stays null, and createComboBox then skips both selection steps.
        String selectedOption = ringOptions.length > 0 ? ringOptions[0] : null;

        // The match ignores case, so a stored "ringa" selects the entry "RingA".
        for (int i = 0; i < ringOptions.length; i++)
            if (ringOptions[i].equalsIgnoreCase(ringOptionToSelect)) {
                selectedOption = ringOptions[i];
                break;
            }

        // row 4
        this.ringFilesCmbBox = addComboBox(panel, "Preferred Ring Type: ",
                ringOptions, ringOptions, selectedOption, selectedOption, 0, 3,
                true);

        // The same ring names act as options and as their own tooltips.
        this.playRingBtn = createButton("Play", null, "Play Ring", 80, true);
        this.playRingBtn.addActionListener(this);
        // Placed directly at grid column 2, to the right of the labeled combo box, which fills
        // columns 0 and 1 of row 3.
        addComponent(panel, this.playRingBtn, 2, 3, GridBagConstraints.NONE, 0, 0,
                GridBagConstraints.WEST);

        return panel;
    }

    /**
     * Lists the files FileUtil.listFiles returns for the "Ring" and ".wav" arguments, skips any
     * directories, and returns their names without extension in the order returned.
     */
    private String[] makeRingOptions() {
        File userDir = new File(ResourceUtil.userDir);

        File[] ringFilesAndAnyDirs = FileUtil
                .listFiles(userDir, "Ring", ".wav",
                        false);

        List<String> ringOptionList = new ArrayList<String>();

        for (int i = 0; i < ringFilesAndAnyDirs.length; i++)
            if (!ringFilesAndAnyDirs[i].isDirectory())
                ringOptionList.add(FileUtil
                        .getNameWithoutExtension(ringFilesAndAnyDirs[i]));

        return ringOptionList
                .toArray(new String[ringOptionList.size()]);
    }

    /**
     * Transparent button row; the horizontal glue in front pushes Save and Cancel to the right
     * edge.
     */
    private Component createActionPanel() {
        JPanel panel = new JPanel();

        panel.setOpaque(false); // customize look

        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // The char mnemonics 'S' and 'C' widen to the int the mnemonic parameter takes.
        this.saveBtn = createButton("Save", null, "Save Changes", 'S',
                true);
        this.saveBtn.addActionListener(this);

        this.cancelBtn = createButton("Cancel", null, "Cancel Changes", 'C',
                true);
        this.cancelBtn.addActionListener(this);

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(Box.createHorizontalGlue());
        panel.add(this.saveBtn);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(this.cancelBtn);

        return panel;
    }

    /**
     * Public so the window listener and outside callers can close without saving; nothing the user
     * edited is kept.
     */
    public void cancelAction() {
        dispose();
    }

    // helper methods

    private static Container createContentPane() {
        // Transparent so the image drawn in paint is not covered by a filled background.
        JPanel contentPane = createPanelWithBackgroundImage();

        contentPane.setOpaque(false);

        return contentPane;
    }

    /**
     * Creates a button and places it with a label through addLabeledComponent, so xIdx counts
     * label and component pairs, not grid columns.
     */
    private static JButton addLabeledButton(Container theContainer,
                                            String theLabel, String theText, Icon theIcon,
                                            String theToolTipText, int theMnemonic, int xIdx, int yIdx,
                                            boolean isEnabled) {
        JButton button = createButton(theText, theIcon, theToolTipText,
                theMnemonic, isEnabled);

        addLabeledComponent(theContainer, theLabel, button, xIdx, yIdx);

        return button;
    }

    /**
     * The spinner cycles through theOptions; theOptionToSelect is applied only when it is not
     * null.
     */
    private static JSpinner addSpinner(Container theContainer, String theLabel,
                                       Object[] theOptions, Object theOptionToSelect, int xIdx, int yIdx,
                                       boolean isEnabled) {

        JSpinner spinner = createSpinner(theOptions, theOptionToSelect,
                isEnabled);

        addLabeledComponent(theContainer, theLabel, spinner, xIdx, yIdx);

        return spinner;
    }

    /**
     * Same pattern as addLabeledButton; tips must be parallel to theOptions.
     */
    private static JComboBox addComboBox(Container theContainer,
                                         String theLabel, Object[] theOptions, String[] tips,
                                         Object theOptionToSelect, Object theDefaultSelection, int xIdx,
                                         int yIdx, boolean isEnabled) {
        JComboBox comboBox = createComboBox(theOptions, tips,
                theOptionToSelect, theDefaultSelection, isEnabled);

        addLabeledComponent(theContainer, theLabel, comboBox, xIdx, yIdx);

        return comboBox;
    }

    private static JTextField addTextField(Container theContainer,
                                           String theLabel, String theValue, int theColumnCount, int xIdx,
                                           int yIdx, boolean isEditable, boolean isEnabled) {
        JTextField createdField = createTextField(theValue, theColumnCount,
                isEditable, isEnabled);

        addLabeledComponent(theContainer, theLabel, createdField, xIdx, yIdx);

        return createdField;
    }

    private static JPasswordField addPasswordField(Container theContainer,
                                                   String theLabel, String theValue, int theColumnCount, int xIdx,
                                                   int yIdx, boolean isEditable, boolean isEnabled) {
        JPasswordField createdField = createPasswordField(theValue,
                theColumnCount, isEditable, isEnabled);

        addLabeledComponent(theContainer, theLabel, createdField, xIdx, yIdx);

        return createdField;
    }

    /**
     * The check box uses the given icon in place of the default box, and the isEnabled argument is
     * not used, since the box is always enabled.
     */
    private static JCheckBox addCheckBoxField(Container theContainer,
                                              String theLabel, Icon theIcon, boolean isChecked, int xIdx, int yIdx,
                                              boolean isEnabled) {
        JCheckBox createdField = new JCheckBox(theIcon, isChecked);

        createdField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        createdField.setEnabled(true);

        createdField.setOpaque(false);

        addLabeledComponent(theContainer, theLabel, createdField, xIdx, yIdx);

        return createdField;
    }

    /**
     * Section panels come untitled; the null title passes straight into createTitledSectionPanel.
     */
    private static JPanel createSectionPanel(boolean withBackgroundImage) {
        return createTitledSectionPanel(null, withBackgroundImage);
    }

    private static JPanel createTitledSectionPanel(String theSectionTitle,
                                                   boolean withBackgroundImage) {
        // Every section uses GridBagLayout, which the label and component helpers depend on
        // through their GridBagConstraints.
        JPanel panel = withBackgroundImage ? createPanelWithBackgroundImage()
                : new JPanel();

        panel.setLayout(new GridBagLayout());

        panel.setOpaque(false); // customize look
        return panel;
    }

    /**
     * A null or empty title gives a plain raised bevel; otherwise that bevel is wrapped in a
     * left-aligned title border placed above the top edge.
     */
    private static Border createSectionBorder(String theTitle) {
        Border untitledBorder = BorderFactory
                .createBevelBorder(BevelBorder.RAISED);

        Border sectionBorder = StringUtil.isNullOrEmpty(theTitle) ?
                untitledBorder
                : BorderFactory.createTitledBorder(untitledBorder,
                theTitle, TitledBorder.LEFT, TitledBorder.ABOVE_TOP);
        return sectionBorder;
    }

    /**
     * Anonymous panel whose paint draws the owner-preference image first and then runs the normal
     * painting, so child components appear on top of it.
     */
    private static JPanel createPanelWithBackgroundImage() {
        // paint the main panel with background image
        return new JPanel() {
            // The background is drawn before super.paint; reversing the order would paint the
            // image over the children.
            public void paint(Graphics g) {
                drawBackgroundImage(g, 0, 0, getWidth(), getHeight(), this);

                super.paint(g);
            }
        };
    }

    /**
     * The image is stretched to width by height from the origin; x and y are not used.
     */
    static void drawBackgroundImage(Graphics g, int x, int y, int width,
                                    int height, ImageObserver imObserver) {
        Image backgroundImage = Constants.ownerPrefMask.getImage();
        g.drawImage(backgroundImage, 0, 0, width, height, imObserver);
    }

    /**
     * Shared by every button in the dialog; a null text or icon simply leaves that part empty.
     */
    private static JButton createButton(String theText, Icon theIcon,
                                        String theToolTipText, int theMnemonic, boolean isEnabled) {
        JButton button = new JButton();

        button.setIcon(theIcon);

        button.setText(theText);

        button.setToolTipText(theToolTipText);

        button.setMnemonic(theMnemonic);

        button.setEnabled(isEnabled);

        button.setOpaque(false);// customize look

        return button;
    }

    /**
     * Preferred size is fixed at 80 by 24 pixels, whatever the option widths are.
     */
    private static JSpinner createSpinner(Object[] theOptions,
                                          Object theOptionToSelect, boolean isEnabled) {
        JSpinner spinner = new JSpinner(new SpinnerListModel(theOptions));

        spinner.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        spinner.setPreferredSize(new Dimension(80, 24));

        spinner.setEnabled(isEnabled);

        if (theOptionToSelect != null)
            spinner.setValue(theOptionToSelect);

        return spinner;
    }

    /**
     * Selection happens in two steps: theDefaultSelection is applied first, then theOptionToSelect
     * overrides it if some option equals it. Each step also sets the matching tooltip, so tips
     * must be indexed like theOptions.
     */
    private static JComboBox createComboBox(Object[] theOptions, String[] tips,
                                            Object theOptionToSelect, Object theDefaultSelection,
                                            boolean isEnabled) {
        JComboBox comboBox = new JComboBox(theOptions);

        comboBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        comboBox.setEnabled(isEnabled);

        comboBox.setPreferredSize(new Dimension(124, 24));

        if (theDefaultSelection != null) {
            comboBox.setSelectedItem(theDefaultSelection);
            comboBox.setToolTipText(tips[comboBox.getSelectedIndex()]);
        }

        // With no option to select, the default selection from above is final.
        if (theOptionToSelect == null)
            return comboBox;

        for (int i = 0; i < theOptions.length; i++)
            if (theOptions[i].equals(theOptionToSelect)) {
                comboBox.setSelectedIndex(i);
                comboBox.setToolTipText(tips[i]);
                break;
            }

        return comboBox;
    }

    /**
     * Column count and an 80 by 24 preferred size are both set; the explicit preferred size
     * decides the field's requested size.
     */
    private static JTextField createTextField(String theText,
                                              int theColumnCount, boolean isEditable, boolean isEnabled) {
        JTextField textField = new JTextField(theText);

        textField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        textField.setEditable(isEditable);

        textField.setEnabled(isEnabled);

        textField.setColumns(theColumnCount);

        textField.setPreferredSize(new Dimension(80, 24));

        return textField;
    }

    private static JPasswordField createPasswordField(String theText,
                                                      int theColumnCount, boolean isEditable, boolean isEnabled) {
        JPasswordField pswdField = new JPasswordField(theText);

        pswdField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        pswdField.setEditable(isEditable);

        pswdField.setEnabled(isEnabled);

        pswdField.setColumns(theColumnCount);

        pswdField.setPreferredSize(new Dimension(80, 24));

        return pswdField;
    }

    /**
     * Places one component in a single grid cell with 5-pixel insets on all sides; used for the
     * Play button, which has no label.
     */
    private static void addComponent(Container theContainer,
                                     Component theComponent, int xIdx, int yIdx, int fill, double weightx,
                                     double weighty, int anchor) {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = fill;

        gbc.gridheight = 1;

        gbc.gridwidth = 1;

        gbc.gridx = xIdx;

        gbc.gridy = yIdx;

        gbc.ipadx = 0;

        gbc.ipady = 0;

        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.weightx = weightx;

        gbc.weighty = weighty;

        gbc.anchor = anchor;

        theContainer.add(theComponent, gbc);
    }

    /**
     * Uses fill NONE, so the label and component keep their preferred sizes.
     */
    private static void addLabeledComponent(Container theContainer,
                                            String theLabel, Component theComponent, int xIdx, int yIdx) {
        addLabeledComponent(theContainer, theLabel, theComponent, xIdx, yIdx,
                GridBagConstraints.NONE);
    }

    /**
     * Each logical column xIdx takes two grid columns: the label at 2*xIdx, anchored top-right,
     * and the component at 2*xIdx+1, anchored top-left. For example xIdx 0 gives columns 0 and 1.
     */
    private static void addLabeledComponent(Container theContainer,
                                            String theLabel, Component theComponent, int xIdx, int yIdx,
                                            int fill) {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = fill;

        gbc.gridheight = 1;

        gbc.gridwidth = 1;

        gbc.gridx = xIdx * 2;

        gbc.gridy = yIdx;

        gbc.ipadx = 0;

        gbc.ipady = 0;

        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.weightx = 0;

        gbc.weighty = 0;

        gbc.anchor = GridBagConstraints.NORTHEAST;

        theContainer.add(new JLabel(theLabel), gbc);

        // The same constraints object is reused for the component; only the column and anchor
        // change, since add is called again with the updated values.
        gbc.gridx = xIdx * 2 + 1;

        gbc.gridy = yIdx;

        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.fill = fill;

        theContainer.add(theComponent, gbc);
    }

    /**
     * Falls back to the placeholder icon when the owner has no caller ID path; otherwise it loads
     * the image from that path through the default Toolkit.
     */
    private Icon getLatestCallerIdIcon() {
        Icon callerIdIcon = UNKNOWN_CALLER_ID_ICON;

        if (this.owner.getCallerIdImageFilePath() != null)
            callerIdIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                    .createImage(
                            this.owner.getCallerIdImageFilePath()));
        return callerIdIcon;
    }

    /**
     * Creates the shared model once from a throwaway text field and returns the same instance on
     * later calls, which is what links the two nick name fields.
     */
    private Document getNickNameTxtFldModel() {
        if (this.nickNameDocument == null) {
            JTextField txtField = new JTextField();

            this.nickNameDocument = txtField.getDocument();
        }
        return this.nickNameDocument;
    }

    /**
     * Builds the dialog with no parent frame and shows it at its fixed preferred size.
     */
    public static void main(String[] args) {
        OwnerPreferenceDlg dlg = new OwnerPreferenceDlg(null);

        dlg.pack();

        dlg.setVisible(true);
    }

    /**
     * Focus requests on the dialog go to the Save button.
     */
    @Override
    public void requestFocus() {
        this.saveBtn.requestFocus();
    }

    /**
     * Only centers the dialog over the parent frame through UiUtils; it does not call setVisible.
     */
    public void showDialog() {
        UiUtils.centerDialog(this, this.parentFrame);
    }
}
