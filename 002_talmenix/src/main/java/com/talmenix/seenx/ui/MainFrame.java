/*
 * Main phone window controller: it turns button, checkbox, slider and window events into actions
 * on the shared ProcessingState machine, the CallProgress object, the AnsweringMachine and the
 * PeerIO client. Each click reaches actionPerformed, which picks one xxxAction method by event
 * source; most of those then set a new state. updateStates reads the current state, lets every
 * registered Btn adjust itself, then does per-state UI work and, for INITIATING_CALL and END_CALL,
 * moves straight on with nextState. init must run before any event, because it creates am, call
 * and selfCanvas and fills allBtns, which updateStates walks. Chat, whiteboard, phone book and
 * call log windows are created lazily and tracked with a flag set through their setXxxState
 * methods.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The widgets used here (nextBtn, mikeLevel, vidPnl, farCanvas and the rest) come from the
 * MainFrameUi superclass chain; this class registers itself as listener for those buttons and
 * checkboxes and for its own window events.
 */
public class MainFrame extends MainFrameUi implements ActionListener, WindowListener, ImageObserver {
   
     /////////////////////////////////////////////////////////////////////////////////
    //                         MainFrame
    // Processing of the Frame Actions
    // This is Semi Brain of The Phone
    /////////////////////////////////////////////////////////////////////////////////
    
    UserNode owner = null;
    /**
     * Created on the first zoom and kept afterwards; disposeZoom disposes the window but keeps the
     * reference, so a later zoom calls setFocus on the same object.
     */
    ZoomedVideo zoomedFrame = null;
    /**
     * The call log frame is replaced with a new one whenever callLogOn is false, so once
     * setCallLogState(false) has been called the old frame is no longer reused; the other side
     * windows below follow the same pattern.
     */
    CallLogFrame callLogFrame = null;
    boolean callLogOn = false;
    PhoneBook phoneBookFrame = null;
    boolean phoneBookOn = false;
    Chat chatFrame = null;
    boolean chatFrameOn = false;
    WhiteBoard whiteFrame = null;
    boolean whiteFrameOn = false;
    StatusDlg statusDlg = null;
    /**
     * CallProgressAuto when Constants.autoAttend is above zero at init time, otherwise a plain
     * CallProgress; null until init runs.
     */
    public CallProgress call = null;
    /**
     * Null until init runs, yet most actions dereference it, so no action may run before init.
     */
    public AnsweringMachine am = null;
    LocalView selfCanvas = null;
    boolean globalVisit = false;
    /**
     * Filled from Btn.getAll() at the end of button registration and walked on each updateStates;
     * being static, it is shared by every MainFrame instance.
     */
    static Object[] allBtns;
    /**
     * ID of the last WindowEvent seen by processWindowEvent, starting as WINDOW_ACTIVATED;
     * dispatchUIFunction and activateWindow read it to decide whether to raise the window or start
     * an EventAnnouncer.
     */
    public int winState = WindowEvent.WINDOW_ACTIVATED;
    
    /////////////////////////////////////////////////////////////////////////////////
    //                     Processing Functions
    /////////////////////////////////////////////////////////////////////////////////

    public void preferenceAction() {
	    final OwnerPreferenceDlg ownerDlg = new OwnerPreferenceDlg(this);
	    ownerDlg.showDialog();
	    // After the dialog, the answering machine redisplays whatever state the machine is in now.
	    am.showCurrentState(ProcessingState.State.getState());
    }
    
    void setVideoRecoveryAction() {
    	// Peer preferences are reapplied before the client starts listening again.
    	PeerIO.PeerClient.setPeerPreferences();
    	PeerIO.PeerClient.listen();
    }
    
    void nextAction() {
	    // Message browsing happens in BUDDY_STATE, so any other state is left first; the test
	    // avoids a redundant transition when already there. setAdditionalButtons then refreshes
	    // play, erase and call for the newly selected message.
	    if (ProcessingState.State.getState() != ProcessingState.BUDDY_STATE) ProcessingState.State.setState(ProcessingState.BUDDY_STATE);
	    am.getNextMessage();
	    setAdditionalButtons();
    }

    void prevAction() {
	    if (ProcessingState.State.getState() != ProcessingState.BUDDY_STATE) ProcessingState.State.setState(ProcessingState.BUDDY_STATE);
	    am.getPrevMessage();
	    setAdditionalButtons();
    }
        
    void statusAction() {
	    // A local dialog each time; once it returns, setCapabilities re-queries the devices and
	    // redraws the status light.
	    final StatusDlg statusDlg = new StatusDlg(this);
	    statusDlg.showDialog();
	    setCapabilities();
    }
        
    void callAction() {
	    final int callID = call.makeCall();
	    // makeCall returns a call ID; any negative value counts as failure and sends the machine
	    // to IDLE, while 0 or above enters INITIATING_CALL_STATE, which updateStates advances to
	    // CALL_STATE.
	    if (callID > -1) {
	        ProcessingState.State.setState(ProcessingState.INITIATING_CALL_STATE);
	    }
	    else {
	        ProcessingState.State.setState(ProcessingState.IDLE_STATE);
	    }
    }
    
    void ignoreAction() {
	    // The call is marked before the state changes, both here and in blockAction.
	    call.setIgnored();
	    ProcessingState.State.setState(ProcessingState.IDLE_STATE);
    }
    
    void blockAction() {
	    call.setBlocked();
	    ProcessingState.State.setState(ProcessingState.IDLE_STATE);
    }
    
    void answerAction() {
	    call.setAnswer();
	    ProcessingState.State.setState(ProcessingState.CALL_STATE);
    }

    void recordAction() {
	    // Same sign rule as callAction: a status of 0 or more enters ANSWER_STATE, where
	    // updateStates disables both text fields and calls am.incomingCall; a negative status
	    // returns to IDLE.
	    final int stat = call.recordCall();
	    if (stat > -1) {
	        ProcessingState.State.setState(ProcessingState.ANSWER_STATE);
	    }
	    else {
	        ProcessingState.State.setState(ProcessingState.IDLE_STATE);
	    }
    }
    
    public void endAction() {
	    // Zoom is closed unconditionally; the state only changes when it shares a bit with 0x132,
	    // for example a state value of 0x10 gives 0x10 & 0x132 = 0x10 and ends the call, while 0x1
	    // gives 0 and leaves the state alone.
	    disposeZoom();
	    if ((ProcessingState.State.getState() & 0x132) > 0) {
	        ProcessingState.State.setState(ProcessingState.END_CALL_STATE);
	    }
    }
    
    void playAction() {
	    // Video wins when a message has both; with neither playable the state is left unchanged.
	    if (am.isPlayableVideo()) {
	        ProcessingState.State.setState(ProcessingState.LISTEN_VIDEO_STATE);
	    }
	    else if (am.isPlayableAudio()) {
	        ProcessingState.State.setState(ProcessingState.LISTEN_AUDIO_STATE);
	    }
    }
    
    void zoomAction() {
	    // Acts as a toggle: a visible zoom window is closed (disposeZoom also resets the label),
	    // otherwise the label becomes "UnZoom" and the window is created once and focused.
	    if ((zoomedFrame != null) && zoomedFrame.isVisible()) {
	        disposeZoom();
	        ProgInfo.logEntry("MainFrame:zoomAction:Zoom is hidden and regular win is realized");
	    }
	    else {
	        zoomBtn.setText("UnZoom");
	        if (zoomedFrame == null) {
	            zoomedFrame = new  ZoomedVideo(this);
	        }
	        zoomedFrame.setFocus();
	        ProgInfo.logEntry("MainFrame:zoomAction:Video Frame is realized");
	    }
    }
    
    void disposeZoom()  {
	    // farCanvas is restarted before the zoom window is disposed, and only when that window is
	    // showing; the label reset runs every time, so endAction and stopAction can call this when
	    // nothing is zoomed.
	    if (zoomedFrame != null && zoomedFrame.isVisible()) {
	        farCanvas.reStart();
	        zoomedFrame.dispose();
	    }
	    zoomBtn.setText("Zoom");
    }
    
    void stopAction() {
	    // Order: close zoom, free the buddy field, end the call, return to BUDDY_STATE and only
	    // then clear the typed message.
	    disposeZoom();
	    friendText.setEnabled(true);
	    call.setEndCall();
	    ProcessingState.State.setState(ProcessingState.BUDDY_STATE);
	    msgText.setText("");
    }

    void eraseAction() {
	    // Outside BUDDY_STATE any call or playback is stopped first (stopAction itself enters
	    // BUDDY_STATE); the second check re-enters BUDDY_STATE if the state has moved again during
	    // the erase.
	    if (ProcessingState.State.getState() != ProcessingState.BUDDY_STATE) stopAction();
	    am.erase();
	    if (ProcessingState.State.getState() != ProcessingState.BUDDY_STATE) ProcessingState.State.setState(ProcessingState.BUDDY_STATE);
    }
    

    void setCallLogState(boolean isAlive) {
        callLogOn = isAlive;
    }
    
    void callLogAction() {
        // A new frame is built when none exists or its flag is off and placed with
        // UiUtils.offCenterFrame using offsets 100, 100; a live frame only gets focus.
        if (callLogFrame == null || (! callLogOn)) {
            callLogFrame = new CallLogFrame(this);
	        UiUtils.offCenterFrame(callLogFrame, false, 100, 100);
        }
        callLogFrame.requestFocus();
    }
    
    void setPhoneBookState(boolean isAlive) {
        phoneBookOn = isAlive;
    }
    
    void phoneBookAction() {
        if (phoneBookFrame == null || (! phoneBookOn)) {
            phoneBookFrame = new PhoneBook(this);
	        UiUtils.offCenterFrame(phoneBookFrame, false, 100, 100);
        }
        phoneBookFrame.requestFocus();
    }
    
    void setChatState(boolean isAlive) {
        chatFrameOn = isAlive;
    }
    
    void chatAction()   {
        if (chatFrame == null || (! chatFrameOn)) {
            ProgInfo.logEntry("MainFrame:chatAction:Will create new Chat Frame");
	        // Same lazy pattern as the call log, with offsets 100, -100; the whiteboard below uses
	        // -100, -70.
	        chatFrame = new Chat(this);
	        UiUtils.offCenterFrame(chatFrame, false, 100, -100);
        }
        chatFrame.setFocus();
    }
    
    void setWhiteState(boolean isAlive) {
        whiteFrameOn = isAlive;
    }
    
    void whtBrdAction() {
        if (whiteFrame == null || (! whiteFrameOn)) {
            whiteFrame = new WhiteBoard(this);
	        UiUtils.offCenterFrame(whiteFrame, false, -100, -70);
        }
        whiteFrame.setFocus();
    }
    
    /**
     * Slider level saved on mute and put back by UnMute and by restoreBtns.
     */
    private int mikeVolume = 0;
    
    void muteAction() {
        // The button label is the mute state: "Mute" means currently live. Example: level 40 is
        // saved, the slider goes to 0 and the label to "UnMute"; the next click puts 40 back. Each
        // setValue fires the slider listener from init, which sends the new level to setMike.
        if (muteBtn.getText().equals("Mute")) {
            mikeVolume = mikeLevel.getValue();
            mikeLevel.setValue(0);
            muteBtn.setText("UnMute");
        }
        else {
            muteBtn.setText("Mute");
            mikeLevel.setValue(mikeVolume);
        }
    }
    
    void privacyAction()    {
        // The label also holds the state: true is passed while it reads "Privacy", and the label
        // then flips to "Show"; the next click passes false and flips it back.
        PeerIO.PeerClient.setPrivacy(privacyBtn.getText().equals("Privacy"));
        if (privacyBtn.getText().equals("Privacy")) {
            privacyBtn.setText("Show");
        }
        else {
            privacyBtn.setText("Privacy");
        }
    }
    
    void selfViewAction() {
        // Ignored during message playback; otherwise hideView becomes 1 or 0 from the checkbox and
        // is stored under "SelfView" in the run-time properties.
        if ((ProcessingState.State.getState() != ProcessingState.LISTEN_VIDEO_STATE) &&
                (ProcessingState.State.getState() != ProcessingState.LISTEN_AUDIO_STATE)) {
            Constants.hideView = (hideChk.isSelected()) ? 1 : 0;
            ResourceUtil.runProperties.setProperty("SelfView", "" + Constants.hideView);
            ResourceUtil.updateRunTimeProperties();
            ProgInfo.logEntry("MainFrame:selfViewAction:Setting hideView="+Constants.hideView);
            if (hideChk.isSelected()) hideChk.setIcon(Constants.answerChkAct);
            else                      hideChk.setIcon(Constants.answerChkOff);
		    // Preview is the inverse of hideView: hideView 1 sends 0, hideView 0 sends 1.
		    PeerIO.PeerClient.setPreview((Constants.hideView > 0) ? 0 : 1);
        }
    }
    
    void answerChkAction() {
        // Also called from init so the icon and Constants.autoAnswer match the checkbox's starting
        // selection.
        if (answerChk.isSelected()) answerChk.setIcon(Constants.answerChkAct);
        else answerChk.setIcon(Constants.answerChkOff);
        Constants.autoAnswer = (answerChk.isSelected()) ? 1 : 0;
    }
        
    void ringerChkAction() {
        if (ringerChk.isSelected()) ringerChk.setIcon(Constants.ringChkAct);
        else ringerChk.setIcon(Constants.ringChkOff);
        // Stores 1 or 0 in Constants.autoRing; like answerChkAction it is also run once from init.
        Constants.autoRing = (ringerChk.isSelected()) ? 1 : 0;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    //                        State Machine Processes Starts
    /////////////////////////////////////////////////////////////////////////////////
    
    public MainFrame() {
	    super();
	    // The superclass is built first so every widget exists before init attaches listeners to
	    // it.
	    this.init();
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    //                        Pre Processes Starts
    //function: Creates Most of controls and then start appropriate activities   
    /////////////////////////////////////////////////////////////////////////////////
    
    public void init() {
        // Register the buttons with the states in which they are active
	    new Btn(nextBtn, 1025);
	    new Btn(prevBtn, 1025);
	    // 1025 is 1024 | 1.
	    new Btn(statusBtn, ProcessingState.DISCONNECTED_STATES);
	    new Btn(callLogBtn, ProcessingState.DISCONNECTED_STATES);
	    new Btn(phnBookBtn, ProcessingState.DISCONNECTED_STATES);
        //
	    new Btn(callBtn, ProcessingState.CALL_ENABLE_STATES, ProcessingState.ANSWERING_CALL_STATE);
	    new Btn(answerBtn, ProcessingState.ANSWER_ENABLE_STATES, -17);
	    new Btn(endBtn, ProcessingState.CONNECTED_STATES, ProcessingState.ANSWERING_CALL_STATE);
        //
	    new Btn(recordBtn, ProcessingState.ANSWERING_CALL_STATE, -17);
	    new Btn(blockBtn, ProcessingState.ANSWERING_CALL_STATE);
	    new Btn(ignoreBtn, ProcessingState.ANSWERING_CALL_STATE, -17);
	    new Btn(playBtn, ProcessingState.BUDDY_STATE, 12, playLight, Constants.playAct, Constants.playIn);
	    new Btn(stopBtn, 12, -13, stopLight, Constants.stopAct, Constants.yellowAct);
	    new Btn(eraseBtn, 12, ProcessingState.NEVER_STATES, eraseLight, Constants.stopAct, Constants.yellowAct);
        //
	    new Btn(chatBtn, ProcessingState.CONNECTED_STATES);
	    new Btn(whtBrdBtn, ProcessingState.NEVER_STATES);
	    new Btn(muteBtn, ProcessingState.CONNECTED_STATES);
	    new Btn(privacyBtn, ProcessingState.NEVER_STATES);
	    new Btn(zoomBtn, 262);

	    // Every button reports to this frame; actionPerformed tells them apart by source identity.
	    nextBtn.addActionListener(this);
	    prevBtn.addActionListener(this);
	    statusBtn.addActionListener(this);
	    phnBookBtn.addActionListener(this);
	    callLogBtn.addActionListener(this);
	    callBtn.addActionListener(this);
	    answerBtn.addActionListener(this);
	    endBtn.addActionListener(this);
	    recordBtn.addActionListener(this);
	    blockBtn.addActionListener(this);
	    ignoreBtn.addActionListener(this);
	    playBtn.addActionListener(this);
	    stopBtn.addActionListener(this);
	    eraseBtn.addActionListener(this);
	    chatBtn.addActionListener(this);
	    whtBrdBtn.addActionListener(this);
	    muteBtn.addActionListener(this);
	    privacyBtn.addActionListener(this);
	    zoomBtn.addActionListener(this);
	
    	answerChk.addActionListener(this);
    	ringerChk.addActionListener(this);
    	hideChk.addActionListener(this);
    	
     	// Any Btn created after this line would be missing from allBtns and never updated by
     	// updateStates.
     	allBtns = Btn.getAll();
     	
     	mikeLevel.addChangeListener(new ChangeListener () {
     		public void stateChanged(final ChangeEvent e) {
     	        // While the user drags, getValueIsAdjusting is true and nothing is sent; only the
     	        // settled value reaches setMike. The speaker slider below follows the same rule
     	        // with setSpeaker.
     	        if (! mikeLevel.getValueIsAdjusting()) {
     	            PeerIO.PeerClient.setMike( mikeLevel.getValue());
     	        }
     	    }
     	});
     	
     	audVolume.addChangeListener(new ChangeListener () {
     		public void stateChanged(final ChangeEvent e) {
     	        if (! audVolume.getValueIsAdjusting()) {
     	            PeerIO.PeerClient.setSpeaker( audVolume.getValue());
     	        }
     	    }
     	});
     	
	    // May still be null here; updateStates fetches it again on entering IDLE_STATE.
	    owner = SeeNxSession.soleInstance().getOwner();
	    selfCanvas = new LocalView(this);
	    am = new AnsweringMachine(this);
	    // Chosen once; changing Constants.autoAttend later has no effect on this frame.
	    call = (Constants.autoAttend > 0) ? new CallProgressAuto(this) : new CallProgress(this);
		addWindowListener(this);
		final ComponentsSettings PREFFERED_COMPONENTS_SETTINGS = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
		PREFFERED_COMPONENTS_SETTINGS.setComponentsPreference(this);
		
		// apply the initial checkbox icons and flags
		answerChkAction();
	    ringerChkAction();
	    
	    final UserStatusUpdate useStatUpdate = new UserStatusUpdate(this);
	    // Buddy updates from the authentication server are delivered to a UserStatusUpdate bound
	    // to this frame.
	    AuthenticationIO.AuthenServer.addBuddyListener(useStatUpdate);
        		
	    setFocusableWindowState(true);
	    // Calls the override below, which focuses the first enabled control.
	    requestFocus();
		ProgInfo.logEntry("MainFrame:Finished Construction of MainFrame User Interface.");
		return;
    }
    
    // Sets the status light from the available devices
    public void		setCapabilities() {
    	// Starts green and is overwritten by the first failing test: red when neither audio output
    	// nor microphone exists; yellow when camera or microphone is missing; yellow when only
    	// audio output is missing. Example: no camera but mike and audio present fails the second
    	// test, giving yellow.
    	PeerIO.PeerClient.getCapability();
    	statusLight.setIcon(Constants.greenAct);  // everything works
    	if (! (AuthenticationIO.audioPresent || AuthenticationIO.mikePresent)) {
    		statusLight.setIcon(Constants.redAct);  // Complete failure
    	}
    	else if (! (AuthenticationIO.cameraPresent && AuthenticationIO.mikePresent)) {
    		statusLight.setIcon(Constants.yellowAct);    // camera or microphone missing
    	}
    	else if (! AuthenticationIO.audioPresent ){
    		statusLight.setIcon(Constants.yellowAct);     // audio output missing
    	}
    }
    
    public void requestFocus() {
    	// Fixed priority, first enabled control wins; the phone book button is the fallback
    	// whether enabled or not.
    	if (answerBtn.isEnabled()) answerBtn.requestFocus();
    	else if (callBtn.isEnabled()) callBtn.requestFocus();
    	else if (playBtn.isEnabled()) playBtn.requestFocus();
    	else if (endBtn.isEnabled()) endBtn.requestFocus();
    	else if (stopBtn.isEnabled()) stopBtn.requestFocus();
    	else if (nextBtn.isEnabled()) nextBtn.requestFocus();
    	else if (prevBtn.isEnabled()) prevBtn.requestFocus();
    	else if (friendText.isEnabled()) friendText.requestFocus();
    	else if (msgText.isEnabled()) msgText.requestFocus();
    	else phnBookBtn.requestFocus();
    }

    public void actionPerformed(final ActionEvent e) {
	    // Sources are compared by reference, so only the exact registered components match;
	    // anything else is logged and ignored.
	    if (e.getSource() == nextBtn) {
	        nextAction();
	    }
	    else if (e.getSource() == prevBtn) {
	        prevAction();
	    }
	    else if (e.getSource() == statusBtn) {
	        statusAction();
	    }
	    else if (e.getSource() == callBtn) {
	        callAction();
	    }
	    else if (e.getSource() == answerBtn) {
	        answerAction();
	    }
	    else if (e.getSource() == endBtn) {
	        endAction();
	    }
	    else if (e.getSource() == recordBtn) {
	        recordAction();
	    }
	    else if (e.getSource() ==answerChk) {
	        answerChkAction();
	    }
	    else if (e.getSource() ==ringerChk) {
	        ringerChkAction();
	    }
	    else if (e.getSource() ==playBtn) {
	        playAction();
	    }
	    else if (e.getSource() ==stopBtn) {
	        stopAction();
	    }
	    else if (e.getSource() ==eraseBtn) {
	        eraseAction();
	    }
	    else if (e.getSource() ==blockBtn) {
	        blockAction();
	    }
	    else if (e.getSource() ==ignoreBtn) {
	        ignoreAction();
	    }
	    else if (e.getSource() == phnBookBtn) {
	        phoneBookAction();
	    }
	    else if (e.getSource() == callLogBtn) {
	        callLogAction();
	    }
	    else if (e.getSource() == whtBrdBtn) {
	        whtBrdAction();
	    }
	    else if (e.getSource() == chatBtn) {
	        chatAction();
	    }
	    else if (e.getSource() == muteBtn) {
	        muteAction();
	    }
	    else if (e.getSource() == hideChk) {
	        selfViewAction();
	    }
	    else if (e.getSource() == privacyBtn) {
	        privacyAction();
	    }
	    else if (e.getSource() == zoomBtn) {
	        zoomAction();
	    }
	    else {
	        ProgInfo.logEntry("MainFrame:Received an Invalid event in ActionPerformed:"+e.getSource().toString());
	        return;
	    }
    }   
    
    public void closeStates(final int nextState) {
        switch (nextState) {
        default:
        }
    }

    void restoreBtns() {
        // Resets toggle labels after a call; mute is undone only when active, restoring the saved
        // volume, which fires the slider listener and resends it.
        zoomBtn.setText("Zoom");
        privacyBtn.setText("Privacy");
        if (muteBtn.getText().equals("UnMute")) {
            muteBtn.setText("Mute");
            mikeLevel.setValue(mikeVolume);
        }
    }
    
    public void updateStates(final int previousState) {
	    final int thisState = ProcessingState.State.getState();
	    // Every Btn updates itself from the new state first, so the per-state work below can then
	    // override single buttons, as setAdditionalButtons does for play, erase and call.
	    for (int i = 0; i < allBtns.length; i++) {
	        final Btn btn = (Btn)allBtns[i];
	        btn.processState();
	    }
	    switch (thisState) {
	    case ProcessingState.IDLE_STATE :
	        if (owner == null) owner = SeeNxSession.soleInstance().getOwner();
	        friendText.setEnabled(true);
	        // The buddy read before am.checkMessages() is written back afterwards when it is not
	        // null.
	        final UserNode friend = friendText.getBuddy();
	        am.checkMessages();
	        if (friend != null) friendText.setBuddy(friend);
	        am.showStatus();
	        setAdditionalButtons();
	        break;
	    case ProcessingState.INITIATING_CALL_STATE:
	        friendText.setEnabled(false);
	        msgText.setEnabled(false);
	        am.showStatus();
	        ProgInfo.logEntry("MainFrame:Initiating a video Call to:"+friendText.getBuddy().getNickName()+":Msg:"+msgText.getText());
	        // No wait here: INITIATING_CALL passes straight on to CALL_STATE.
	        ProcessingState.State.nextState(ProcessingState.CALL_STATE);
	        break;
	    case ProcessingState.ANSWERING_CALL_STATE: 
	        friendText.setEnabled(false);
	        am.incomingCall();
	    	break;
	    case ProcessingState.CALL_STATE:
	        msgText.setEnabled(false);
	        friendText.setEnabled(false);
	        break;
	    case ProcessingState.END_CALL_STATE:
	        // Ends the call, resets the text fields and buttons, cancels any open chat or
	        // whiteboard and drops its reference so the next request builds a new one, then moves
	        // on to IDLE.
	        call.setEndCall();
	        msgText.setEnabled(true);
	        friendText.setBuddy(null);
	        msgText.setText("");
	        restoreBtns();
	        if (chatFrameOn) {
	            chatFrame.cancelAction();
	            chatFrame = null;
	        }
	        if (whiteFrameOn) {
	            whiteFrame.cancelAction();
	            whiteFrame = null;
	        }
	        ProcessingState.State.nextState(ProcessingState.IDLE_STATE);
	        break;
	    case ProcessingState.ANSWER_STATE:
	        msgText.setEnabled(false);
	        friendText.setEnabled(false);
	        am.incomingCall();
	        break;
	    case ProcessingState.LISTEN_AUDIO_STATE:
	    case ProcessingState.LISTEN_VIDEO_STATE:
	        msgText.setEnabled(false);
	        friendText.setEnabled(false);
	        ProgInfo.logEntry("MainFrame:Initiating Message play");
            final String fileName = am.getPlayableMessageFile();
            // A missing file shows an error and returns to BUDDY_STATE; the break skips playback.
            if (fileName == null) {
                UiUtils.showErrorMessage(this, "The Message is Missing", "The Message File is no longer Available\nor has been Deleted");
                ProcessingState.State.nextState(ProcessingState.BUDDY_STATE);
            	break;
            }
	        if (thisState == ProcessingState.LISTEN_AUDIO_STATE) {
	        	PeerIO.PeerClient.playAudio(fileName);
	        }
	        else {
	        	// The video panel is shown before playback starts; in the listen states
	        	// clickVideoPnl keeps the self view disabled.
	        	clickVideoPnl(true);
	        	PeerIO.PeerClient.playVideo(fileName);
	        }
	        break;
	    case ProcessingState.BUDDY_STATE:
	    	setAdditionalButtons();
	    	break;
	    };
	    // Runs for every state, including the ones that already called nextState above.
	    am.showCurrentState(thisState);
	    ProcessingState.State.setState();
	    return;
    }
       
    public void setAdditionalButtons() {
	    final int state = ProcessingState.State.getState();
	    // Only in IDLE or BUDDY: video is hidden, play follows whether the message is playable,
	    // erase is enabled for text messages, call follows friendText.isCallable() and the message
	    // field follows call. am.setBtnStates runs in every state.
	    if (state == ProcessingState.IDLE_STATE || state == ProcessingState.BUDDY_STATE) {
	        ProgInfo.logEntry("MainFrame:SettingAdditionalButtons in "+ProcessingState.toName(ProcessingState.State.getState()));
	        clickVideoPnl(false);
	        if (am.isPlayableVideo() || am.isPlayableAudio()) {
	            playBtn.setEnabled(true);
	        }
	        else {
	            playBtn.setEnabled(false);
	        }
	        if (am.isTextMessage()) {
	            eraseBtn.setEnabled(true);
	         }
	        callBtn.setEnabled (friendText.isCallable());
	        msgText.setEnabled(callBtn.isEnabled());
	      }
	    am.setBtnStates();
    }
    
    public void clickVideoPnl(final boolean newState) {
	    ProgInfo.logEntry("MainFrame:Extended Video is Processed: in state="+ProcessingState.State.toString() +":To:"+newState);
	    int state = ProcessingState.State.getState();
	    // Self view: always disabled during playback; when showing video it is disabled if hideChk
	    // is selected, else enabled; when hiding, its enabled flag is left as is and only
	    // visibility changes.
	    if ((state == ProcessingState.LISTEN_VIDEO_STATE)|| (state == ProcessingState.LISTEN_AUDIO_STATE)) {
	    	selfCanvas.setEnabled(false);
	    }
	    else if (newState && hideChk.isSelected()) selfCanvas.setEnabled(false);
	    else  if (newState) selfCanvas.setEnabled(newState);
	    vidPnl.setVisible(newState);
	    selfCanvas.setVisible(newState);
	    farCanvas.setVisible(newState);
	    farCanvas.setEnabled(newState);
	    if (newState)   {
	        // On showing, the current slider levels are sent again so the peer client matches the
	        // UI.
	        extendedVideo();
			PeerIO.PeerClient.setMike(mikeLevel.getValue());
			PeerIO.PeerClient.setSpeaker(audVolume.getValue());
	    }
	    else {
	        noVideo();
	    }
    }
    
    void dispatchUIFunction(final int functId, final Object arg) {
	    // The arg type depends on functId: String for UI_statusBar, Color for UI_announceNew,
	    // LookupFriends.UpdateItem for UI_UpdateFriendCombo; any other type fails the cast. The
	    // grouped IDs below are accepted and ignored; unknown IDs are logged.
	    switch (functId) {
	    case Constants.UI_statusBar:
	        ProgInfo.logEntry("MainFrame:UI_statusBar:Message Received:"+((String) arg) );
	        break;
	    case Constants.UI_announceNew:
	        final Color newColor = (Color)arg;
	        this.setBackground(newColor);
	        ProgInfo.logEntry("MainFrame:UI_announceNew:Set Background Color in winState="+winState);
	        // The background always changes, but the window is brought to front only when the last
	        // window event was not an activation.
	        if (winState != WindowEvent.WINDOW_ACTIVATED) this.toFront();
	        break;
	    case Constants.UI_beep:
	        this.getToolkit();
	        Toolkit.getDefaultToolkit().beep();
	        break;
	    case Constants.UI_UpdateFriendCombo:
		  final LookupFriends.UpdateItem upd = (LookupFriends.UpdateItem)arg;
	      upd.target.setItem(upd.argument);
	      break;
	    case Constants.UI_answeringMachine_NewMsg:
	    case Constants.UI_videoCall:
	    case Constants.UI_videoPlaybackEnd:
	    case Constants.UI_newVideoCall:
	    case Constants.UI_terminatedVideoCall:
	  	case Constants.UI_audioPlaybackStart:
	  	case Constants.UI_audioPlaybackEnd:
	  		
	  	break;
	    default:
	   	ProgInfo.logEntry("MainFrame:UI_statusBar:Invalid Function called:"+functId);
	    }    
    }
    
    public void windowActivated(final WindowEvent e) {
        // Recomputes the layout each time the window is activated.
        pack();
    }
    
    public void windowClosed(final WindowEvent e) {
    }
    
    public void windowClosing(final WindowEvent e) {
       // Closing the window ends the whole program with the no-error code.
       ProgInfo.exit(ProgInfo.ErrnoNoError);
    }
    
    public void windowDeactivated(final WindowEvent e) {
    }
    
    public void windowDeiconified(final WindowEvent e) {
    }
    
    public void windowIconified(final WindowEvent e) {
    }
    
    public void windowOpened(final WindowEvent e) {
    }
    
    // Overrides Window.processWindowEvent to keep track of the window state.
    protected void processWindowEvent(final WindowEvent e) {
        // The ID is recorded before the superclass dispatches the event, so listener methods such
        // as windowActivated run with winState already updated.
        winState = e.getID();
        ProgInfo.logEntry("MainFrame:processWindowEvent:Before Super has done.New Window State="+winState);
        super.processWindowEvent(e);
        if (winState == WindowEvent.WINDOW_CLOSING) {
            ProgInfo.logEntry("MainFrame:processWindowEvent:Posting Event to Exit");
        }
        if (winState == WindowEvent.WINDOW_CLOSED) {
            ProgInfo.logEntry("MainFrame:processWindowEvent:Posting Event to Exit:Should Never See");
        }
        if (winState == WindowEvent.WINDOW_ACTIVATED) {
            pack();
        }

    }

    public void activateWindow() {
        // An EventAnnouncer is started only when the last window event was not an activation; each
        // such call starts a new one.
        if (winState != WindowEvent.WINDOW_ACTIVATED) {
	        ProgInfo.logEntry("MainFrame:activateWindow:Staring Annoyer in WinState="+winState);
            new EventAnnouncer(this);
        }
    }
}
