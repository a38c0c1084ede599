/*
 * Builds the application's main window as a fixed-size Swing frame that places every component by
 * absolute pixel position. A top control panel holds the call, message and friend-lookup controls
 * over a mask image, and a video panel below it starts hidden. The constructor runs jbInit, which
 * calls initMainMenues to build the menu bar before laying out components. Window size does not
 * come from layout: getPreferredSize picks a screenSizes entry by currentScreenType, and
 * extendedVideo, noVideo and adjustStatusBar change that index and then call pack. The settings
 * and exit actions check the shared ProcessingState before acting.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.help.SeeNxHelp;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * setVideoRecoveryAction and preferenceAction have empty bodies here, so a subclass in this
 * package supplies their behaviour. The components are package-private so such a subclass can
 * reach them directly.
 */
public class MainFrameUi extends JFrame {

  /**
   * Fixed caller picture size, 50 wide by 38 high; callerIDImg repeats these numbers directly.
   */
  protected static final Dimension CALLER_ID_DIM = new Dimension(50, 38);

  /**
   * Loaded once at class initialisation and scaled to CALLER_ID_DIM; the call passes the height
   * (38) before the width (50).
   */
  protected static final Icon UNKNOWN_CALLER_ID_ICON = ResourceUtil.getImageIcon(
      Constants.unknownCallerID, CALLER_ID_DIM.height, CALLER_ID_DIM.width);


  JButton statusSign = new JButton();
  /**
   * Built with statusSign so the lookup field can reach the small button placed just right of it
   * at x=248.
   */
  public LookupFriends friendText = new LookupFriends(statusSign);
  JMenuBar mainMenuBar = new JMenuBar();
  JMenu fileMenu = new JMenu();
  JMenu optionsMenu = new JMenu();
  JMenu helpMenu = new JMenu();
  JMenu viewMenu = new JMenu();
  JMenuItem exitFile = new JMenuItem();
  JMenuItem preferencesOption = new JMenuItem();
  JMenuItem phoneBookOption = new JMenuItem();
  JMenuItem callLogOption = new JMenuItem();
  /**
   * Starts ticked when Constants.preferredVideoRecovery is positive; its listener writes the
   * choice back as 1 or 0.
   */
  JCheckBoxMenuItem cbViewRecovery = new JCheckBoxMenuItem("View Video Recovery", Constants.preferredVideoRecovery > 0);
  JMenuItem refreshView = new JMenuItem();

  JMenu feelMenu = new JMenu();
  /**
   * Groups the four look-and-feel items so ticking one unticks the others; xpFeel starts ticked,
   * matching defaultFeel.
   */
  ButtonGroup allFeels = new ButtonGroup();
  JCheckBoxMenuItem xpFeel = new JCheckBoxMenuItem("Windows XP Look and Feel", true);
  JCheckBoxMenuItem macFeel = new JCheckBoxMenuItem("Mac OS Look and Feel", false);
  JCheckBoxMenuItem modernFeel = new JCheckBoxMenuItem("Modern Look and Feel", false);
  JCheckBoxMenuItem linuxFeel = new JCheckBoxMenuItem("Linux (gtk) Look and Feel", false);
  /**
   * Name handed to UiUtils.setLookFeel; selectFeel sets it to XpFeel, MacFeel, ModernFeel or
   * LinuxFeel.
   */
  public String defaultFeel = "XpFeel";
  JMenuItem aboutHelp = new JMenuItem();
  JPanel contentPane;
  JPanel alwaysPnl = new JPanel();  // Control boxes
  JButton nextBtn = new JButton();
  JButton prevBtn = new JButton();
  JButton statusBtn = new JButton();
  JLabel statusLight = new JLabel();
  JButton phnBookBtn = new JButton();
  JButton callLogBtn = new JButton();
  JCheckBox ringerChk = new JCheckBox();
  JCheckBox answerChk = new JCheckBox();
  JTextField msgText = new JTextField();
  JButton blockBtn = new JButton();
  JButton ignoreBtn = new JButton();
  JButton endBtn = new JButton();
  JButton recordBtn = new JButton();
  JButton callBtn = new JButton();
  JButton answerBtn = new JButton();
  JPanel infoPnl = new JPanel();
  JPanel vidPnl = new JPanel();
  JPanel vidMainPnl = new JPanel();
  VideoCanvas farCanvas;
  JButton zoomBtn = new JButton();
  JPanel selfPnl = new JPanel();
  JPanel vidSelfPnl = new JPanel();
  JLabel callerId = new JLabel();
  JButton muteBtn = new JButton();
  JButton privacyBtn = new JButton();
  Cursor captureCur;
  /**
   * Both sliders run from 0 to 100 and start at 50. With snap-to-ticks and major ticks every 10, a
   * drag settles on a multiple of 10, so 47 becomes 50.
   */
  JSlider audVolume = new JSlider(SwingConstants.VERTICAL, 0, 100, 50);
  JSlider mikeLevel = new JSlider(SwingConstants.VERTICAL, 0, 100, 50);
  JCheckBox hideChk = new JCheckBox();
  /**
   * Frame sizes indexed by currentScreenType: index 0 (mainScreen) gives 400x300 and index 1
   * (mainScreenVideo) gives 400x520. The extra 220 pixels make room for the 218-pixel-high video
   * panel. The methods in this class only select index 0 or 1.
   */
  Dimension[] screenSizes = { new Dimension(400, 300), new Dimension(400, 520), new Dimension(400, 328), new Dimension(400, 548) };
  public static final int mainScreen = 0;
  public static final int mainScreenVideo = 1;
  /**
   * Index into screenSizes read by getPreferredSize; a value outside 0 to 3 makes that method
   * throw ArrayIndexOutOfBoundsException.
   */
  public int currentScreenType = 0; // Using Main Screen
  JLabel mskImgLbl = new JLabel();
  JButton whtBrdBtn = new JButton();
  JButton stopBtn = new JButton();
  JLabel stopLight = new JLabel();
  JButton playBtn = new JButton();
  JLabel playLight = new JLabel();
  JButton eraseBtn = new JButton();
  JLabel eraseLight = new JLabel();
  JButton chatBtn = new JButton();
  JLabel vidMskLbl = new JLabel();
  MyStyles myStyles;
  Document doc;
  JLabel callerIDImg = new JLabel();

  JTextPane textPane = new JTextPane();
  /**
   * The text pane is wrapped here at field initialisation. jbInit later turns the vertical
   * scrollbar off, so text beyond the 94-pixel-high view is clipped rather than scrolled.
   */
  JScrollPane js = new JScrollPane(textPane,
                                   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  
  //Construct the frame
  public MainFrameUi() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      // An exception in jbInit is only printed, so the constructor can return a partly built
      // frame.
      ex.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    ProgInfo.logEntry("MainFrame:Constructing MainFrame User Interface...");
    // With a null layout every child needs explicit bounds; a child added without setBounds stays
    // zero-sized and cannot be seen.
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(null);

    // The menus are built first so the bar is attached before the first setSize.
    initMainMenues();
    setJMenuBar(mainMenuBar);

    // Resizing is off because all positions are fixed pixels and the size comes from the
    // screenSizes table.
    setResizable(false);
    // The video area starts hidden; adjustStatusBar reads this visibility to choose the window
    // height.
    vidPnl.setVisible(false);
    vidPnl.setBorder(BorderFactory.createEmptyBorder());
    // currentScreenType is still 0 here, so the frame starts at 400x300.
    setSize(getPreferredSize());
    setTitle(Constants.title);
    setIconImage(Constants.seeNxLogoIcon.getImage());

    alwaysPnl.setBorder(BorderFactory.createCompoundBorder(
      new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    alwaysPnl.setOpaque(false);
    alwaysPnl.setBounds(new Rectangle( -1, 0, 400, 249));
    alwaysPnl.setLayout(null);
    // Background image for the control panel. It is added to alwaysPnl last, so Swing paints it
    // beneath every control added earlier.
    mskImgLbl.setIcon(Constants.mainMask);
    mskImgLbl.setBounds(new Rectangle(0, 0, 403, 247));
    mskImgLbl.setBorder(BorderFactory.createEmptyBorder());
    mskImgLbl.setOpaque(true); 
    JLabel findLbl = new JLabel("Find:"); // find friend
    findLbl.setBounds(new Rectangle( 4, 9, 30, 22));
    friendText.setBounds(new Rectangle(43, 9, 197, 22));
    // A 12x12 button just right of the lookup field; its text is cleared so only its look shows.
    statusSign.setBounds(new Rectangle(248, 14, 12, 12));
    statusSign.setText("");
    nextBtn.setBounds(new Rectangle(241, 41, 27, 27));
    nextBtn.setBorder(BorderFactory.createEmptyBorder());
    nextBtn.setToolTipText("Next Message");
    nextBtn.setIcon(Constants.nextAct);
    prevBtn.setBounds(new Rectangle(243, 105, 27, 27));
    prevBtn.setBorder(BorderFactory.createEmptyBorder());
    prevBtn.setToolTipText("Previous Message");
    prevBtn.setIcon(Constants.prevAct);
    statusBtn.setBounds(new Rectangle(290, 38, 95, 18));
    statusBtn.setMnemonic('S');
    statusBtn.setToolTipText("View Hardware Status");
    statusBtn.setText("Status");
    statusLight.setBounds(new Rectangle(363, 41, 12, 12));
    statusLight.setText("");
    statusLight.setVisible(true);
    statusLight.setIcon(Constants.greenAct);
    phnBookBtn.setBounds(new Rectangle(290, 68, 95, 18));
    phnBookBtn.setMnemonic('B');
    phnBookBtn.setToolTipText("Phone Book");
    phnBookBtn.setText("Phone Book");
    callLogBtn.setBounds(new Rectangle(290, 98, 95, 18));
    callLogBtn.setMnemonic('L');
    callLogBtn.setToolTipText("Call Log");
    callLogBtn.setText("Call Log");
    ringerChk.setBounds(new Rectangle(290, 125, 12, 12));
    ringerChk.setToolTipText("Ringer On / Off");
    ringerChk.setIcon(Constants.ringChkOff);
    // The initial ticks come from Constants.autoRing and Constants.autoAnswer being positive.
    ringerChk.setSelected(Constants.autoRing > 0);
    JLabel ringerLbl = new JLabel("Ringer On");
    ringerLbl.setBounds(new Rectangle(308, 122, 70, 18));
    answerChk.setBounds(new Rectangle(290, 142, 12, 12));
    answerChk.setToolTipText("Answer On / Off");
    answerChk.setIcon(Constants.answerChkOff);
    answerChk.setSelected(Constants.autoAnswer > 0);
    JLabel answerLbl = new JLabel("Answering On");
    answerLbl.setBounds(new Rectangle(308, 139, 80, 18));
    JLabel msgLbl = new JLabel("Message:"); // Message Display
    msgLbl.setBounds(new Rectangle(4, 137, 60, 21));
    msgText.setBounds(new Rectangle(69, 137, 172, 21));
    // Disabled so the message field shows text without taking input.
    msgText.setEnabled(false);
    // callBtn and answerBtn overlap at y=180, covering x 15 to 75 and x 5 to 85. endBtn and
    // recordBtn, playBtn and stopBtn, and playLight and stopLight have identical bounds. When both
    // of a pair are visible, the one added to alwaysPnl earlier paints on top.
    callBtn.setBounds(new Rectangle(15, 180, 60, 18));
    callBtn.setMnemonic('C');
    callBtn.setToolTipText("Make Call");
    callBtn.setText("Call");
    answerBtn.setBounds(new Rectangle(5, 180, 80, 18));
    answerBtn.setMnemonic('A');
    answerBtn.setToolTipText("Answer this Call");
    answerBtn.setText("Answer");
    endBtn.setBounds(new Rectangle(90, 180, 60, 18));
    endBtn.setToolTipText("Hangup Conversation");
    endBtn.setMnemonic('E');
    endBtn.setText("End");
    recordBtn.setBounds(new Rectangle(90, 180, 70, 18));
    recordBtn.setToolTipText("Record this Call");
    recordBtn.setMnemonic('R');
    recordBtn.setText("Record");
    blockBtn.setBounds(new Rectangle(165, 180, 60, 18));
    blockBtn.setToolTipText("Block this Caller");
    blockBtn.setMnemonic('B');
    blockBtn.setText("Block");
    ignoreBtn.setBounds(new Rectangle(230, 180, 70, 18));
    ignoreBtn.setToolTipText("Ignore this Call");
    ignoreBtn.setMnemonic('I');
    ignoreBtn.setText("Ignore");
    stopBtn.setBounds(new Rectangle(15, 216, 60, 18));
    stopBtn.setToolTipText("Stop Play");
    stopBtn.setMnemonic('S');
    stopBtn.setText("Stop");
    stopLight.setBounds(new Rectangle(58, 219, 12, 12));
    stopLight.setText("");
    stopLight.setVisible(true);
    stopLight.setIcon(Constants.stopAct);
    stopLight.setOpaque(true);
    playBtn.setBounds(new Rectangle(15, 216, 60, 18));
    playBtn.setMnemonic('P');
    playBtn.setToolTipText("Play Message");
    playBtn.setText("Play");
    playBtn.setOpaque(true);
    playLight.setBounds(new Rectangle(58, 219, 12, 12));
    playLight.setText("");
    playLight.setVisible(true);
    playLight.setIcon(Constants.playAct);
    playLight.setOpaque(true);
    eraseBtn.setBounds(new Rectangle(90, 216, 70, 18));
    eraseBtn.setToolTipText("Erase Message");
    eraseBtn.setText("Erase");
    eraseLight.setBounds(new Rectangle(144, 219, 12, 12));
    eraseLight.setText("");
    eraseLight.setVisible(true);
    eraseLight.setIcon(Constants.stopAct);
    eraseLight.setOpaque(true);
    chatBtn.setBounds(new Rectangle(215, 216, 60, 18));
    chatBtn.setToolTipText("Chat with this Friend");
    chatBtn.setMnemonic('C');
    chatBtn.setText("Chat");
    whtBrdBtn.setBounds(new Rectangle(285, 216, 95, 18));
    whtBrdBtn.setToolTipText("White Board");
    whtBrdBtn.setMnemonic('W');
    whtBrdBtn.setText("White Board");

    callerIDImg.setBorder(BorderFactory.createEmptyBorder());
    callerIDImg.setDoubleBuffered(true);
    // Minimum, maximum and preferred sizes are all pinned to 50x38 so the picture area keeps one
    // size; its bounds place it at x=168 inside infoPnl.
    callerIDImg.setMaximumSize(new Dimension(50, 38));
    callerIDImg.setMinimumSize(new Dimension(50, 38));
    callerIDImg.setOpaque(true);
    callerIDImg.setPreferredSize(new Dimension(50, 38));
    callerIDImg.setText("");
    callerIDImg.setVerticalAlignment(SwingConstants.TOP);
    callerIDImg.setBounds(new Rectangle(168, 25, 50, 38));
    callerIDImg.setEnabled(true);
    // Read-only and unfocusable so the info text is display only; MyStyles is built on this pane
    // and doc caches its document.
    textPane.setEditable(false); // make read only
    textPane.setFocusable(false);
    myStyles = new MyStyles(textPane);
    doc = textPane.getDocument();
    // Replaces the as-needed policy given when js was constructed.
    js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER); // Hide scrollbar
    js.setBorder(BorderFactory.createEmptyBorder());

    js.setBounds(new Rectangle(0, 0, 220, 94));
    infoPnl.setBorder(BorderFactory.createEmptyBorder());
    infoPnl.setOpaque(false);
    // js is 220x94 but infoPnl is only 218x88, so the panel clips the scroll pane's last 2 columns
    // and 6 rows.
    infoPnl.setBounds(new Rectangle(17, 40, 218, 88));
    infoPnl.setLayout(null);
    // callerIDImg is added before js, so it paints above the text where the two overlap, from
    // x=168 to 218.
    infoPnl.add(callerIDImg, null);
    infoPnl.add(js, null);
    // A JViewport holds a single view, so adding textPane again replaces the view rather than
    // duplicating it.
    js.getViewport().add(textPane, null);
    alwaysPnl.add(msgText, null);
    alwaysPnl.add(msgLbl, null);
    alwaysPnl.add(findLbl, null);
    alwaysPnl.add(friendText, null);
    alwaysPnl.add(statusSign, null);
    vidPnl.setOpaque(false);
    // Placed at y=245, under the 249-pixel-high control panel; it shows only once the frame is
    // 400x520.
    vidPnl.setBounds(new Rectangle(0, 245, 400, 218));
    vidPnl.setLayout(null);
    vidMainPnl.setLayout(null);
    vidMainPnl.setBorder(BorderFactory.createEmptyBorder());
    vidMainPnl.setRequestFocusEnabled(false);
    vidMainPnl.setBounds(new Rectangle(20, 21, 240, 180));
    // Far-end video canvas sized to fill the 240x180 vidMainPnl; jbInit disables it at the end.
    farCanvas = new VideoCanvas(true);
    farCanvas.setBounds(new Rectangle(0, 0, 240, 180));
    selfPnl.setOpaque(false);
    selfPnl.setBounds(new Rectangle(272, 2, 127, 252));
    selfPnl.setLayout(null);
    vidSelfPnl.setLayout(null);
    vidSelfPnl.setBorder(BorderFactory.createEmptyBorder());
    vidSelfPnl.setRequestFocusEnabled(false);
    vidSelfPnl.setBounds(new Rectangle(48, 17, 65, 45));
    callerId.setBounds(new Rectangle(0, 0, 65, 45));
    hideChk.setText("Hide");
    hideChk.setBounds(new Rectangle(50, 77, 12, 12));
    hideChk.setToolTipText("SelfView On / Off");
    // The icon follows Constants.hideView at startup: answerChkOff when it is zero, answerChkAct
    // otherwise. The selection uses the same test.
    if (Constants.hideView == 0) {
      hideChk.setIcon(Constants.answerChkOff);
    }
    else {
      hideChk.setIcon(Constants.answerChkAct);
    }
    hideChk.setSelected(Constants.hideView > 0);
    JLabel privacyLbl = new JLabel("Hide");
    privacyLbl.setBounds(new Rectangle(70, 75, 60, 18));
    muteBtn.setBounds(new Rectangle(45, 98, 70, 18));
    muteBtn.setToolTipText("Mute / UnMute Sound");
    muteBtn.setText("Mute");
    privacyBtn.setBounds(new Rectangle(45, 122, 70, 18));
    privacyBtn.setToolTipText("Mute / UnMute All");
    privacyBtn.setText("Privacy");
    zoomBtn.setBounds(new Rectangle(25, 160, 90, 18));
    zoomBtn.setMnemonic('Z');
    zoomBtn.setToolTipText("Zoom / UnZoom Video");
    zoomBtn.setText("Zoom");
    audVolume.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Under a null layout these bounds (12x171) decide the drawn size; the minimum, maximum and
    // preferred sizes matter only to code that asks for them.
    audVolume.setBounds(new Rectangle(0, 13, 12, 171));
    audVolume.setMinimumSize(new Dimension(10, 43));
    audVolume.setMaximumSize(audVolume.getMinimumSize());
    audVolume.setPreferredSize(audVolume.getMinimumSize());
    audVolume.setMajorTickSpacing(10);
    audVolume.setPaintTrack(true);
    audVolume.setSnapToTicks(true);
    mikeLevel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    mikeLevel.setBounds(new Rectangle(22, 13, 12, 78));
    mikeLevel.setMinimumSize(new Dimension(5, 40));
    mikeLevel.setMaximumSize(mikeLevel.getMinimumSize());
    mikeLevel.setPreferredSize(mikeLevel.getMinimumSize());
    mikeLevel.setMajorTickSpacing(10);
    mikeLevel.setPaintTrack(true);
    mikeLevel.setSnapToTicks(true);
    vidMskLbl.setBorder(BorderFactory.createEmptyBorder());
    vidMskLbl.setOpaque(true);
    // Background mask for the video area. It is added to vidPnl last, so it paints under the
    // far-video and self-view panels.
    vidMskLbl.setIcon(Constants.bottomMsk); // Video Mask
    vidMskLbl.setBounds(new Rectangle(1, 0, 398, 222));
    vidMskLbl.setText("");
    // alwaysPnl is added before vidPnl, so where the two overlap (y 245 to 249) the control panel
    // paints on top.
    contentPane.add(alwaysPnl, null);
    alwaysPnl.add(chatBtn, null);
    alwaysPnl.add(eraseLight, null);
    alwaysPnl.add(eraseBtn, null);
    alwaysPnl.add(stopLight, null);
    alwaysPnl.add(stopBtn, null);
    alwaysPnl.add(playLight, null);
    alwaysPnl.add(playBtn, null);
    alwaysPnl.add(whtBrdBtn, null);
    alwaysPnl.add(blockBtn, null);
    alwaysPnl.add(ignoreBtn, null);
    alwaysPnl.add(callBtn, null);
    alwaysPnl.add(answerBtn, null);
    alwaysPnl.add(endBtn, null);
    alwaysPnl.add(recordBtn, null);
    alwaysPnl.add(infoPnl, null);
    alwaysPnl.add(statusLight, null);
    alwaysPnl.add(statusBtn, null);
    alwaysPnl.add(phnBookBtn, null);
    alwaysPnl.add(prevBtn, null);
    alwaysPnl.add(nextBtn, null);
    alwaysPnl.add(callLogBtn, null);
    alwaysPnl.add(answerChk, null);
    alwaysPnl.add(answerLbl, null);
    alwaysPnl.add(ringerChk, null);
    alwaysPnl.add(ringerLbl, null);
    alwaysPnl.add(mskImgLbl, null);
    selfPnl.add(mikeLevel, null);
    selfPnl.add(vidSelfPnl, null);
    vidSelfPnl.add(callerId, null);
    selfPnl.add(privacyBtn, null);
    selfPnl.add(muteBtn, null);
    selfPnl.add(hideChk, null);
    selfPnl.add(privacyLbl, null);
    selfPnl.add(zoomBtn, null);
    selfPnl.add(audVolume, null);
    vidPnl.add(vidMainPnl, null);
    vidMainPnl.add(farCanvas, null);
    vidPnl.add(selfPnl, null);
    vidPnl.add(vidMskLbl, null);
    contentPane.add(vidPnl, null);
    farCanvas.setEnabled(false);
    // Matches the content pane to the current frame size, 400x300 at this point.
    contentPane.setSize(getPreferredSize());
  }

  /**
   * Builds the File, View, Preferences and Help menus and wires their actions; jbInit calls it
   * before setting the menu bar on the frame.
   */
  public void initMainMenues() {
    fileMenu.setText("File");
    fileMenu.addSeparator();
    exitFile.setText("Exit");
    // Alt+X triggers exitAction, which exits only in the idle or buddy state.
    exitFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK, false));
    exitFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exitAction();
      }
    });

    optionsMenu.setText("Preferences");
    preferencesOption.setText("My Settings");
    preferencesOption.setMnemonic('M');
    preferencesOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The settings action runs only when the shared processing state is IDLE_STATE or
        // BUDDY_STATE; in any other state the click does nothing.
        int nowState = ProcessingState.State.getState();
        if(nowState == ProcessingState.IDLE_STATE || nowState == ProcessingState.BUDDY_STATE) {
          preferenceAction();
        }
      }
    });
    phoneBookOption.setToolTipText("");
    phoneBookOption.setText("Phone Book");
    phoneBookOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Delegates to the button so the menu item and the button share one action path, running
        // whatever listeners phnBookBtn has.
        phnBookBtn.doClick();
      }
    });
    // On any change to phnBookBtn, enabling and disabling included, five menu entries copy its
    // enabled state: phone book, video recovery, settings, look-and-feel and refresh. Disabling
    // that button therefore also locks these menus.
    phnBookBtn.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        phoneBookOption.setEnabled(phnBookBtn.isEnabled());
        cbViewRecovery.setEnabled(phnBookBtn.isEnabled());
        preferencesOption.setEnabled(phnBookBtn.isEnabled());
        feelMenu.setEnabled(phnBookBtn.isEnabled());
        refreshView.setEnabled(phnBookBtn.isEnabled());
      }
    });
    callLogOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        callLogBtn.doClick();
      }
    });
    // Keeps the Call Log menu entry enabled exactly when callLogBtn is.
    callLogBtn.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        callLogOption.setEnabled(callLogBtn.isEnabled());
      }
    });
    callLogOption.setText("Call Log");

    optionsMenu.addSeparator();
    feelMenu.setText("Look and Feel");
    feelMenu.addSeparator();
    allFeels.add(xpFeel);
    allFeels.add(macFeel);
    allFeels.add(modernFeel);
    allFeels.add(linuxFeel);
    // The four look-and-feel items share selectFeel, which tells them apart by event source.
    macFeel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectFeel(e);
      }
    });
    modernFeel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectFeel(e);
      }
    });
    xpFeel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectFeel(e);
      }
    });
    linuxFeel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectFeel(e);
      }
    });
    feelMenu.addSeparator();
    feelMenu.add(xpFeel);
    feelMenu.add(macFeel);
    feelMenu.add(modernFeel);
    feelMenu.add(linuxFeel);

    viewMenu.setText("View");
    cbViewRecovery.setToolTipText("Show Video Recovery Progress");
    cbViewRecovery.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Stores the tick as 1 or 0 in Constants and under PreferredVideoRecovery in the run-time
        // properties. It then calls updateRunTimeProperties before the setVideoRecoveryAction
        // hook.
        Constants.preferredVideoRecovery = cbViewRecovery.isSelected() ? 1 : 0;
        ResourceUtil.runProperties.setProperty(
          "PreferredVideoRecovery", Constants.preferredVideoRecovery + "");
        ResourceUtil.updateRunTimeProperties();
        setVideoRecoveryAction();
      }
    });

    refreshView.setText("Refresh");
    // F5 with no modifier reruns adjustStatusBar, which resizes the frame to match the video
    // panel's visibility.
    refreshView.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
    refreshView.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        adjustStatusBar();
      }
    });

    // Replaces the JMenu created at field initialisation with the one SeeNxHelp builds.
    // soleInstance is given this frame here, before the no-argument form is used on the next line.
    helpMenu = SeeNxHelp.soleInstance(this).createHelpMenu();
    SeeNxHelp.soleInstance().enableHelpKey(this);

    // Make the  menu
    fileMenu.addSeparator();
    fileMenu.add(exitFile);
    optionsMenu.addSeparator();
    optionsMenu.add(preferencesOption);
    optionsMenu.addSeparator();
    optionsMenu.add(phoneBookOption);
    optionsMenu.add(callLogOption);
    optionsMenu.addSeparator();
    viewMenu.addSeparator();
    viewMenu.add(cbViewRecovery);
    viewMenu.addSeparator();
    viewMenu.add(feelMenu);
    viewMenu.addSeparator();
    viewMenu.add(refreshView);
    // The menu bar order is File, View, Preferences, Help.
    mainMenuBar.add(fileMenu);
    mainMenuBar.add(viewMenu);
    mainMenuBar.add(optionsMenu);
    mainMenuBar.add(helpMenu);
  }

  /**
   * Hook called after the video recovery preference is saved; it is package-private, so a subclass
   * in this package can override it.
   */
  void setVideoRecoveryAction() {
  }

  /**
   * Maps the clicked item to its feel name, applies it to this frame and packs; an unrecognised
   * source keeps the previous defaultFeel and applies it again. pack goes through
   * getPreferredSize, so the frame keeps the current screenSizes entry.
   */
  public void selectFeel(ActionEvent e) {
    if (e.getSource() == macFeel) {
      defaultFeel = "MacFeel";
    }
    else if (e.getSource() == modernFeel) {
      defaultFeel = "ModernFeel";
    }
    else if (e.getSource() == xpFeel) {
      defaultFeel = "XpFeel";
    }
    else if (e.getSource() == linuxFeel) {
      defaultFeel = "LinuxFeel";
    }
    UiUtils.setLookFeel(this, defaultFeel);
    pack();
  }

  /**
   * Exits with ProgInfo.ErrnoNoError only in IDLE_STATE or BUDDY_STATE; in any other state the
   * request is dropped without notice.
   */
  public void exitAction() {
    if(ProcessingState.State.getState() == ProcessingState.IDLE_STATE
       || ProcessingState.State.getState() == ProcessingState.BUDDY_STATE) {
      ProgInfo.logEntry("MainFrameUI:exitAction:Doing Exit");
      ProgInfo.exit(ProgInfo.ErrnoNoError);
    }
  }

  /**
   * Hook run by the My Settings item once the state check allows it.
   */
  public void preferenceAction() {
  }

  public void helpAboutAction() {
    // The dialog is made modal before it is shown, so the frame takes no input while the about box
    // is open.
    AboutBox dlg = new AboutBox(this);
    dlg.setModal(true);
    dlg.showDialog();
  }

  void viewStatusBarAction() {
    adjustStatusBar();
  }

  /**
   * Switches to the 400x520 size; this method does not change vidPnl visibility.
   */
  void extendedVideo() {
    currentScreenType = mainScreenVideo;
    contentPane.setSize(getPreferredSize());
    pack();
  }

  /**
   * Returns to the 400x300 size; vidPnl visibility is left unchanged here.
   */
  void noVideo() {
    currentScreenType = mainScreen;
    contentPane.setSize(getPreferredSize());
    pack();
  }

  /**
   * Derives the screen type from vidPnl visibility: visible gives index 1 and 400x520, hidden
   * gives index 0 and 400x300. Both the content pane and the frame are then resized.
   */
  void adjustStatusBar() {
    if(vidPnl.isVisible()) {
      currentScreenType = mainScreenVideo;
    }
    else {
      currentScreenType = mainScreen;
    }
    contentPane.setSize(getPreferredSize());
    pack();
  }

  /**
   * Overrides the frame's preferred size with the table entry, so pack() and setSize get fixed
   * sizes rather than a layout calculation.
   */
  public Dimension getPreferredSize() {
    return screenSizes[currentScreenType];
  }
}
