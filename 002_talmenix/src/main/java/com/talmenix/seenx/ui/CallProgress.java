/*
 * Connects the peer-to-peer call layer (PeerIO) to the main window. It handles incoming calls,
 * outgoing calls, the ringer and the answering machine. The constructor registers the instance for
 * three kinds of events: incoming calls, peer call-state changes and message notifications. The
 * handlers then move the call through ringing, answering, recording and hang-up by calling back
 * into MainFrame. Progress is kept in shared boolean flags such as callActive, callStarted,
 * callConnected, recordingOn, messagePlay and notifyMessage, which every handler reads and
 * changes. Two Swing timers drive timing: ringTimer plays ring tones through actionPerformed, and
 * the inner TimeOut ends a call set-up that does not connect in time.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.Splash;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.CallStateListener;
import com.talmenix.seenx.as.IncomingCallListener;
import com.talmenix.seenx.as.MessageNotificationListener;
import com.talmenix.seenx.as.MessageRecorder;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.ByteArrayObjectUtil;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.Timer;

public class CallProgress implements MessageNotificationListener,IncomingCallListener,CallStateListener,ActionListener,Runnable

{
     /**
      * The single session object, used to look up friends by SID, read the owner and save a
      * friend's group change.
      */
     final SeeNxSession dbSession = SeeNxSession.soleInstance();
     /**
      * These greeting texts are treated as carrying no real content, so logBlankCall replaces them
      * with a generic "has called" note.
      */
     static final String CALL_RETURNING = "returning your call";
     static final String TRIED_CALL = "tried to call";
     /**
      * makeCall also puts this prefix, followed by the owner's nickname, into an empty greeting.
      */
     static final String PLEASE_ACCEPT = "Please accept a Call from:";

     MainFrame main;
     /**
      * The remote party in either direction. It is set from the incoming SID in
      * onIncomingCallChange and from the selected buddy in makeCall, and it is read by logging,
      * recording and dialogs.
      */
     public UserNode caller;
     UserNode me;
     boolean recordingOn = false;
     /**
      * True while ringing, calling or recording on behalf of caller. endThisCall clears it, and
      * makeCall clears it when initiateCall does not return 0.
      */
     public boolean callActive = false;
     /**
      * Copied from callActive on the peer start and connected states, so it is only true while a
      * call of ours is active.
      */
     boolean callStarted = false;
     boolean callIgnored = false;
     boolean callBlocked = false;
     boolean callConnected = false;
     /**
      * True for an outgoing call made by makeCall and false for incoming calls and recordings.
      * logMissingCall never records a missed call while it is true.
      */
     boolean callType = false;
     /**
      * Start and end times written to the call log. The start time is reset when the call connects
      * or a recording actually starts.
      */
     Date callStartDate = new Date();
     Date callEndDate = new Date();
     /**
      * Path returned by MessageRecorder.startRecording. It is null when no local recording file
      * exists, including when the far side is recording us.
      */
     String messageFileName;
     String messageText = null;
     /**
      * Set when the peer reports it is playing a message. endThisCall clears it, and while it is
      * set logMissingCall writes nothing.
      */
     boolean messagePlay = false;
     /**
      * Number of rings played by actionPerformed. It is reset to 0 whenever ringing stops or a
      * call is answered, ignored, blocked or recorded.
      */
     int ringCount = 0;
     Timer ringTimer = null;
     TimeOut callSetupTimeout = null;
     /**
      * TimeOut tick counts, one tick per second of its 1000 ms timer. CALL_CONNECTING gives about
      * 14 seconds to connect. CALL_REVERSE is only passed to adjustTicks, which can shorten but
      * never lengthen the remaining wait.
      */
     int CALL_REVERSE = 20;
     int CALL_CONNECTING = 14;
     Splash splash;
     /**
      * True when a recording was requested before the call connected. The connected state then
      * starts the recording instead of showing the video panel.
      */
     boolean notifyMessage = false;

	/**
	 * Registers with no PeerIO listener and leaves main, splash and me null. setMain supplies the
	 * window afterwards.
	 */
	public CallProgress() {}
	
	/**
	 * Registers this one instance for all three peer event kinds before applying peer preferences,
	 * then caches the owner for the SID and status checks on incoming calls.
	 */
	public CallProgress(MainFrame mainFrame)
     {
          main = mainFrame;
          splash = SeeNx.splash;
          PeerIO.PeerClient.addCallStateListener(this);
          PeerIO.PeerClient.addIncomingCallListener(this);
          PeerIO.PeerClient.addMessageNotification(this);
          PeerIO.PeerClient.setPeerPreferences();
          me = dbSession.getOwner();
          ProgInfo.logEntry("CallProgress:Initialized and started listening for events");
     }
     
     public void setMain(MainFrame parent)
     {
     	main = parent;
     }
     
          
     /** Invoked on incoming call change state. After we finished here, we transition to new state. */
     public void onIncomingCallChange(int sid,String greetingMsg,byte[] imageBytes)
     {
          ProgInfo.logEntry("CallProgress:onIncomingCallChange:From SID="+sid+":ProcessingState="+ProcessingState.State.toString()+":Video State="+PeerIO.PeerClient.getCurrentState()+":Flags:ActiveCall="+callActive+":callStarted="+callStarted+":messagePlay="+messagePlay+":recordingOn="+recordingOn);
          // Used only in the log line of the re-answer case below.
          int vidState = PeerIO.PeerClient.getThisState();
          // A repeated incoming call from the party already active with us is accepted again at
          // once. The group and status checks are skipped and caller is left unchanged.
          if (callActive && caller!=null && caller.getSid() == sid)
          {
               /* This is a call from the caller who is already active with us */
               PeerIO.PeerClient.acceptCall();
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":is re-answered again in state="+PeerIO.PeerClient.fromState(vidState)+":Processed");
               return;
          }
          // caller is replaced before any check, so a rejected call below still leaves caller
          // pointing at this friend for logMissingCall. An unknown SID returns without rejecting
          // the call.
          caller = dbSession.getFriend(sid);
          if (caller == null)
          {
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Caller for SID="+sid+":is Invalid or has been deleted. Ignored");
               return;
          }
          // A call carrying the owner's own SID is rejected without logging a missed call.
          if (sid == me.getSid())
          {
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Caller for SID="+sid+":is OWNER and is Invalid or has been Ignored");
               PeerIO.PeerClient.rejectCall();
               return;
          }
          // The greeting goes into msgText before the checks, because logBlankCall reads the
          // missed-call text from msgText.
          main.friendText.setBuddy(caller);
          main.msgText.setText(greetingMsg);
          messageText = greetingMsg;
          // While another call is active its direction is kept, so an outgoing call stays marked
          // as outgoing.
          if (!callActive)
          {
          	callType = false;
          }
          // Rejection checks run in this order: a Blocked or Pending group, a caller shown as
          // offline, then our own Do Not Disturb status. Each one logs a missed call and rejects.
          if (caller.getGroupName().equals("Blocked") || caller.getGroupName().equals("Pending"))
          {
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":belongs to a UnAuthorized Group. Ignored");
               logMissingCall();
               PeerIO.PeerClient.rejectCall();
             return;
          }
          if (caller.getOnlineStatusCode() == OnlineStatus.OFFLINE_CODE)
          {
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":is OFFLINE. Ignored");
               logMissingCall();
               PeerIO.PeerClient.rejectCall();
             return;
          }
          if (me.getOnlineStatusCode() == OnlineStatus.ONLINE_DND_CODE)
          {
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":Is Ignored because our Status is:"+me.getOnlineStatusName());
               logMissingCall();
               PeerIO.PeerClient.rejectCall();
             return;
          }
          // The caller ID image is saved only for calls that passed the rejection checks.
          setCallerID(imageBytes);
          // When we are Away there is no ringing. The answering-machine checkbox alone decides
          // between recording and rejecting.
          if (me.getOnlineStatusCode() == OnlineStatus.ONLINE_AWAY_CODE)
          {
               if (!main.answerChk.isSelected())
               {
                    ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":is Ignored:No Rings and No Answering Machine!");
                    logMissingCall();
                    PeerIO.PeerClient.rejectCall();
               }
               else
               {
                    ProgInfo.logEntry("CallProgress:onIncomingCallChange:Away, Answering Machine is Enabled:Call from SID="+sid+":Will Initiate Message Recording");
                    main.recordAction();
               }
               return;
          }
          // With the ringer on, the timer first fires after 250 ms and then every 2000 ms, so
          // rings start at about 0.25 s, 2.25 s and 4.25 s. Each tick runs actionPerformed on this
          // object.
          if (main.ringerChk.isSelected())
          {
     	     main.activateWindow();
             ringCount = 0;
               ringTimer = new Timer(2000,this);
               ringTimer.setInitialDelay(250);
               ringTimer.setRepeats(true);
               ringTimer.start();
               // callActive is set only on this ringing branch. On the answering-machine branches
               // it is left as it was here.
               callActive = true;
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:for SID="+sid+":GreetingMsg:"+greetingMsg+":Goto ANSWERING_CALL_STATE:WinState="+main.winState);
               ProcessingState.State.setState(ProcessingState.ANSWERING_CALL_STATE);
         }
          else
          {
               // With the ringer off, the call is either recorded at once or rejected as missed,
               // depending on the answering-machine checkbox.
               if (!main.answerChk.isSelected())
               {
                    ProgInfo.logEntry("CallProgress:onIncomingCallChange:Call from SID="+sid+":is Ignored:No Rings and No Answering Machine!");
                    logMissingCall();
                    PeerIO.PeerClient.rejectCall();
                    return;
               }
               ProgInfo.logEntry("CallProgress:onIncomingCallChange:Ringer is disabled, but Answering machine is enabled:Call from SID="+sid+":Will Initiate Message Recording");
               main.recordAction();
          }
     }


     /** Appends a missing call to the database if there are no video or recorded message sessions
         on behalf of this missed call */
     private void logMissingCall()
     {
          // Nothing is logged when there is no caller or while a message is playing.
          if (caller != null && !messagePlay)
          {
               if (callType)
               {
                    /* Outgoing calls are not logged as missed */
                    return;
               }
               logBlankCall();
          }
     }

     /** Appends a missing call with just the caller SID and the phrase */
     private void logBlankCall()
     {
          // Example: a greeting that is empty, starts with PLEASE_ACCEPT, or equals "tried to
          // call" in any letter case becomes "<nickname> has called".
          String textMessage = main.msgText.getText();
          if (textMessage.length() == 0 ||
               textMessage.startsWith(PLEASE_ACCEPT) || textMessage.equalsIgnoreCase(CALL_RETURNING) ||
                    textMessage.equalsIgnoreCase(TRIED_CALL))
          {
               textMessage = caller.getNickName()+" has called";
          }
          // The message is saved first so that its id can be stored in the call-log entry. Both
          // the start and end times of that entry are the current time.
          Message m = Message.newMissedCallMessage(caller.getSid(),new Date(),textMessage);
          m.setTypeString("missedcall");
          MessageBox.soleInstance().saveMessage(m);
          CallLog.soleInstance().logCall(caller.getReference(),new Date(),new Date(),m.getId(),false);
     }
     
    /** Saves the caller ID image bytes into the caller's home folder. */
     private void setCallerID(byte[] imageBytes)
     {
     	// An empty or absent image leaves any existing CallerID.jpg in place.
     	if (imageBytes == null || imageBytes.length == 0)
     	{
     		ProgInfo.logEntry("CallProgress:setCallerID:No Image Data to Save");
     		return;
     	}
     	ProgInfo.logEntry("CallProgress:setCallerID:Will Process Image Data");
     	/* If a new one has arrived, we should overwrite an existing one */
     	File callerID = new File(caller.getHomePath(),"CallerID.jpg");
     	try
     	{
     		// An existing file that cannot be written is kept, and the method returns without
     		// writing or logging.
     		if (callerID.exists() && !callerID.canWrite())
     		{
     			return;
     		}
     		// The old file is deleted and recreated so a shorter new image leaves none of the old
     		// bytes behind. The try-with-resources closes the stream even when the write throws.
     		callerID.delete();
     		callerID.createNewFile();
     		try (FileOutputStream fo = new FileOutputStream(callerID))
     		{
     			fo.write(imageBytes,0,imageBytes.length);
     		}
     	}
     	/* ignore any file problems */
     	catch (FileNotFoundException e)
     	{
     		ProgInfo.logEntry("CallProgress:setCallerID:FilePath for Image Not Found. Ignored:"+e.getLocalizedMessage());
     	}
     	catch (IOException e)
     	{
     		ProgInfo.logEntry("CallProgress:setCallerID:Failed to write CallerID Image.Ignored:"+e.getLocalizedMessage());
     	}
     	ProgInfo.logEntry("CallProgress:setCallerID:New File:"+callerID.getAbsolutePath()+":has been saved");
     }
     
     /* Handles a change of the peer call state */
     public void onCallStateChange(int newState, int duration)
     {
     	// nowState is the application's processing state. oldState is the peer state from before
     	// this event, and it must be read before setThisState below overwrites it.
     	int nowState = ProcessingState.State.getState();
     	int oldState = PeerIO.PeerClient.getThisState();
     	ProgInfo.logEntry("CallProgress:onCallStateChange:ProcessingState="+ProcessingState.toName(nowState)+":New Video State:"+PeerIO.PeerClient.fromState(newState)+":Current Video State="+PeerIO.PeerClient.getCurrentState()+":Duration="+duration+":Flags:ActiveCall="+callActive+":callStarted="+callStarted+":messagePlay="+messagePlay+":recordingOn="+recordingOn);
     	// Error events do not replace the stored peer state, so the next event still sees the last
     	// real state as oldState.
     	if (newState != PeerIO.callStateError)
     	{
     		PeerIO.PeerClient.setThisState(newState);
     	}
     	switch (newState)
     	{
     	case PeerIO.callStateAccept:
     		// Example of the shortened wait: if a TimeOut waits 60 ticks and has fired 10, the
     		// remaining 50 is more than 20, so the deadline becomes 30.
     		if (callActive && callStarted)
     		{
     			/* We are calling: shorten the timeout while waiting for the callee to call back */
     			callSetupTimeout.adjustTicks(CALL_REVERSE);
     			ProgInfo.logEntry("CallProgress:callStateAccept:Will wait for callee to call us back:Adjusted TimeOut");
     			break;
     		}
     		ProgInfo.logEntry("CallProgress:callStateAccept:Started Listen for Incoming Calls...");
     		break;
     		
     	case PeerIO.callStateStart:
     		// callStarted only becomes true when a call of ours is active.
     		callStarted = callActive;
     		ProgInfo.logEntry("CallProgress:callStateStart:We are Calling:Call Started is set to true.");
     		break;
     	
     	case PeerIO.callStateStopped:
     		// A stop is handled by the first matching case, in this order: message playback ended,
     		// recording ended, active call ended, listening ended, and finally nothing active.
     		if (oldState == PeerIO.callStatePlayingMessage && messagePlay)
     		{
     			ProgInfo.logEntry("CallProgress:callStateStopped:Terminating MessagePlay Duration="+duration);
     			main.stopAction();
     			break;
     		}
     		
     		// A recording counts as ended by the system only when the peer was answering, awaiting
     		// a response or starting, and the application is in an answer state.
     		if (recordingOn && (oldState == PeerIO.callStateAnswering || oldState == PeerIO.callStateAwaitingResponse || oldState == PeerIO.callStateStart) && (nowState == ProcessingState.ANSWERING_CALL_STATE || nowState == ProcessingState.ANSWER_STATE))
     		{
     			/* Recording is terminated by the system */
     			ProgInfo.logEntry("CallProgress:callStateStopped:Terminating Recording with Duration="+duration);
     			main.endAction();
     			break;
     		}	
     		if (callStarted && callActive && (nowState == ProcessingState.ANSWER_STATE || nowState == ProcessingState.CALL_STATE))
     		{
     			ProgInfo.logEntry("CallProgress:callStateStopped:Reported in Active call:Duration="+duration+":endAction is invoked");
     			main.endAction();
     			break;
     		}
     		// Stopping from the listening state does not restart listening.
     		if (oldState == PeerIO.callStateAccept)
     		{
     			ProgInfo.logEntry("CallProgress:callStateStopped:callStateAccept is Terminated.We are NOT listening for Incoming Calls!");
     			break;
     		}
     		// With no active call, the peer goes back to listening so the next incoming call can
     		// arrive.
     		if (!callActive)
     		{
     			PeerIO.PeerClient.listen();
     			ProgInfo.logEntry("CallProgress:callStateStopped:No Call Active:Start Listen for Incoming");
     			break;
     		}
     		ProgInfo.logEntry("CallProgress:callStateStopped:Ignored:Do Not Know What to DO");
     		break;
     		
     	case PeerIO.callStateConnected:
     		/* The call is connected. Either start the message recording or show the video panel */
    		if (!callActive && !recordingOn)
    		{
    			/* No call of ours is active: hang up */
    			ProgInfo.logEntry("CallProgress:callStateConnected:No Active Call is set:Call is being hangup");
    			// A connection reported while nothing of ours is active or recording is hung up at
    			// once.
    			PeerIO.PeerClient.callHangup();
    			break;
    		}
    		// Setting callConnected also makes the TimeOut stop on its next tick, and it makes
    		// endThisCall skip the missed-call entry.
    		callStarted = callActive;
    		callConnected = true;
    		if (callSetupTimeout != null)
    		{
    			callSetupTimeout.stopTimer();
    		}
    		// A recording requested before the connection starts here. Otherwise the video panel
    		// is shown.
    		if (notifyMessage)
    		{
    			startActualRecording();
    		}
    		else
    		{
    			/** We are off to Video now. Display a video control panel */
    			main.clickVideoPnl(true);
    		}
     		PeerIO.PeerClient.flushQue();
     		ProgInfo.logEntry("CallProgress:callStateConnected:Conference Should Start Now! CallConnected is set");
    		// The call-log start time is taken at connection, so the logged length covers only the
    		// connected time.
    		callStartDate = new Date();
     		break;
     		
     	case PeerIO.callStateReturning:
     		ProgInfo.logEntry("CallProgress:callStateReturning:Do Not Know What to DO:It means that the caller is returning this call.Ignored?");
     		break;
     		
     	case PeerIO.callStateAwaitingResponse:
     		// An existing TimeOut that is still running, such as the one set up by setAnswer, is
     		// reused. Otherwise a new 14-tick wait starts.
     		if (callSetupTimeout == null || !callSetupTimeout.isRunning())
     		{
     			callSetupTimeout = new TimeOut(CALL_CONNECTING);
     		}
     		// On an outgoing call the next TimeOut tick plays the Please Wait announcement.
     		if (callType)
     		{
     			callSetupTimeout.setConnecting();
     			ProgInfo.logEntry("CallProgress:callStateAwaitingResponse:Saying Please Wait");
     		}
     		break;
     		
     	case PeerIO.callStateCallRejected:
     		// The rejection text is written to msgText after endAction has run.
     		main.endAction();
     		main.msgText.setText("Call To:"+caller.getNickName()+" is Rejected");
     		ProgInfo.logEntry("CallProgress:callStateCallRejected:The Call is being Rejected by us or far side:endAction is performed");
     		break;
     	case PeerIO.callStateAnswering:
     		ProgInfo.logEntry("CallProgress:callStateAnswering:Do Not Know What to DO:Ignored");
     		break;
     	case PeerIO.callStateCallDisconnected:
     		/* The call is disconnected: end it, unless we are already idle */
     		if (nowState == ProcessingState.IDLE_STATE || nowState == ProcessingState.BUDDY_STATE)
     		{
     			// A disconnect in any other processing state ends the call through main.endAction.
     			ProgInfo.logEntry("CallProgress:callStateCallDisconnected:Ignored, we are already in State="+ProcessingState.State.toString());
     			break;
     		}
     		main.endAction();
     		ProgInfo.logEntry("CallProgress:callStateCallDisconnected:endAction is invoked");
     		break;
     	case PeerIO.callStatePlayingMessage:
     		// The flag makes the stopped case call stopAction, and it stops logMissingCall from
     		// writing a missed call.
     		messagePlay = true;
     		ProgInfo.logEntry("CallProgress:callStatePlayingMessage:Started MessagePlay");
     		break;
     	case PeerIO.callStateHangup:
     	case PeerIO.callStateAcceptIncoming:
     	case PeerIO.callStateRejectIncoming:
     		ProgInfo.logEntry("CallProgress:callStateAcceptIncoming or callStateRejectIncoming or callStateHangup:Invalid Input State Reported:Ignored");
     		break;
     	case PeerIO.callStateError:
     		/* For this state the duration carries the error code */
     		int errCode = duration;
     		switch (errCode)
     		{
     		case PeerIO.INTERNET_ERROR:
     			PeerIO.abort(0);
     			if (!callConnected)
     			{
     				handleInternetError(errCode);
     			}
     			break;
     		default:
     			ProgInfo.logEntry("CallProgress:callStateError:Unrecovarable Error Received="+PeerIO.getError(duration)+":Terminating");
     			UiUtils.showErrorMessage(main,"Unrecoverable System Error","System Error Code:\n"+PeerIO.getError(errCode)+"\n"+
     			"Please close and restart SeeNx\n"+
     					"If this condition persists, check out the FAQ at:\n"+
     					Constants.supportSite);
     			// The error code is passed on as the exit status.
     			ProgInfo.exit(errCode);
     		}
     		break;
		default:
			ProgInfo.logEntry("CallProgress:onCallStateChange:Do Not Know What to DO:Undefined State Received!:"+newState+":Ignored");
     	}
    	refreshMain();
     }
     
    /** Keeps the internet warning dialog from being shown more than once at a time. */
    private static boolean showErrorDlg = false;
    private void handleInternetError(int errCode)
    {
		// The warning appears only from the second internet error onward. The static flag is
		// shared by all instances and is cleared again after the dialog returns.
		if (SeeNx.internetErrorCount > 1 && !showErrorDlg)
    	{
			showErrorDlg = true;
    		UiUtils.showWarningMessage(main,"Internet Access Warning","Internet Access Error Occured:\n"+PeerIO.getError(errCode)+"\n"+
    				"If this problem persists, visit our web site at:\n"+Constants.supportSite);
    		showErrorDlg = false;
    	}
    	ProgInfo.logEntry("CallProgress:handleInternetError:Recovarable Error Processed:Ignored:ErrorCount="+SeeNx.internetErrorCount);
    	}

	@Override
     public void onMessageNotificationChange(int callIdentifier,int sid,byte[] objectBytes)
     {
          // Empty bytes leave obj null, so nothing happens. If the bytes cannot be converted, they
          // are logged as text and the notification is dropped.
          Object obj = null;
          if (objectBytes.length > 0)
          {
               try
               {
                    obj = ByteArrayObjectUtil.convertToObject(objectBytes, ChatNotify.PEER_MESSAGES);
               }
               catch(Exception e)
               {
                    ProgInfo.logEntry("CallProgress:onMessageNotificationChange:ByteArrayObjectUtil:Failed to convert a given object:"+new String(objectBytes)+":Ignored");
                    return;
               }
          }
          if (obj!=null)
          {
               if (obj instanceof ChatNotify)
               {
                    /** The message has been received for instant chat window. */
                    ChatNotify cn = (ChatNotify) obj;
                    // During an active call, chat text opens the chat frame and is added to it. If
                    // the chat frame is already open, the method returns without adding this text.
                    if (callActive)
                    {
                         if (main.chatFrameOn)
                         {
                         	return;
                         }
                         main.chatAction();
                         main.chatFrame.newText(cn.getMsg());
                         return;
                    }
                    // With no active call, the chat text is shown in the main message field
                    // instead.
                    main.msgText.setText(cn.getMsg());
                    ProgInfo.logEntry("CallProgress:onMessageNotificationChange:From SID="+sid+":and String:"+cn.getMsg());
               }
               else
               if (obj instanceof RecordNotify)
               {
                    /* The far side is recording a message from us */
                    if (!callActive)
                    {
                         return;
                    }
                    // Setting recordingOn without a messageFileName makes later stop events and
                    // endRecording treat this as a recording. The splash runs this object when its
                    // countdown ends, which triggers run.
                    RecordNotify r = (RecordNotify) obj;
                    recordingOn = true;
                    ProgInfo.logEntry("CallProgress:onMessageNotificationChange:We are being Recorded for Duration="+r.getDuration());
                    splash.setNewTitle("Recording...",r.getDuration(),1000,this);
                    splash.setProgress("Leaving Message For:"+caller.getNickName());
                    main.clickVideoPnl(false);
               }
          }
     }
     
    /** Ends the current call, recording or message play, logs it and hangs up. */
     private void endThisCall()
     {
    	// Records whether a missed-call entry was written here, so that the later logging steps do
    	// not write a second entry.
    	boolean callLogged = false;
		// Both timers are stopped first so that no ring or timeout tick fires while the call is
		// torn down.
		if (callSetupTimeout!=null)
		{
			callSetupTimeout.stopTimer();
		}
		if (ringTimer!= null)
		{
			ringTimer.stop();
		}
		ringCount = 0;
		ProgInfo.logEntry("CallProgress:endThisCall:Performing...");
    	if (splash.isShowing())
    	{
    		splash.dispose();
    	}
    	callEndDate = new Date();
    	// An unconnected call is logged as missed. logMissingCall itself skips outgoing calls and
    	// message playback.
    	if (!callConnected)
    	{
    		/* A call that never connected is logged as missed */
    		logMissingCall();
    		callLogged = true;
    	}
    	callConnected = false;
    	// With nothing active this returns early: it does not hang up and it does not reset the
    	// ignored or blocked flags.
    	if (!callActive && !recordingOn && !messagePlay)
    	{
    		if (!callLogged)
    		{
    			logMissingCall();
    		}
    		ProgInfo.logEntry("CallProgress:endThisCall:Missing Call:Nothing to end:callActive,recordingOn,MessagePlay are inactive");
    		return;
    	}
    	// A normal call is logged with its start and end times and direction. Ignored, blocked and
    	// recorded calls, and calls already logged as missed, are not logged here.
    	if (!callIgnored && !callBlocked && !recordingOn && !messagePlay && !callLogged)
    	{
    		CallLog.soleInstance().logCall(caller.getReference(),callStartDate,callEndDate,callType);
    	}
		if (recordingOn)
		{
			endRecording(callLogged);
		}
		else if (!callActive && !messagePlay)
		{
			ProgInfo.logEntry("CallProgress:endThisCall:callActive and messagePlay are false, nothing to terminate");
			return;
		}
    	// recordingOn and notifyMessage are reset inside endRecording, and callConnected was
    	// cleared above.
    	callIgnored = false;
    	callBlocked = false;
    	callActive = false;
    	callStarted = false;
    	messagePlay = false;
    	ProgInfo.logEntry("CallProgress:endThisCall:Performing Hangup...");
		PeerIO.PeerClient.callHangup();
     }
     
     /** Accepts the incoming Call. */
     public void setAnswer()
     {
    	// The ringer stops before the accept so that no further ring tone plays over the
    	// connection.
    	if (ringTimer!= null)
    	{
    		ringTimer.stop();
    	}
    	ringCount = 0;
		callStartDate = new Date();
		// An answered call is incoming. A 14-tick TimeOut ends the call if the peer never reports
		// it as connected.
		callType = false;
		/* The call is ended if it is not established within this time */
		callSetupTimeout = new TimeOut(CALL_CONNECTING);
		PeerIO.PeerClient.acceptCall();
		/* Show ourselves as busy while in the call */
    	AuthenticationIO.AuthenServer.changeStatus(5);
    	/* Make sure it reads back Please Wait */
		callSetupTimeout.setConnecting();
		// The Please Wait announcement plays on the first TimeOut tick, about one second later.
		refreshMain();
     }
     
     
     /** Ignores the incoming call. */
     public void setIgnored()
     {
    	// callIgnored keeps endThisCall from writing a normal call-log entry. The flag is reset
    	// during that same teardown.
    	if (ringTimer!= null)
    	{
    		ringTimer.stop();
    	}
    	ringCount = 0;
          callIgnored = true;
          PeerIO.PeerClient.rejectCall();
          /** And cleanup some small details from the main window  */
          main.msgText.setText("");
          main.friendText.setBuddy(null);
          setEndCall();
     }

    /** Block all the incoming call(s) from this caller. */
     public void setBlocked()
     {
    	// Saving the caller in the Blocked group makes onIncomingCallChange reject this SID's
    	// later calls at the group check.
    	if (ringTimer!= null)
    	{
    		ringTimer.stop();
    	}
    	ringCount = 0;
		/* Move the caller into the Blocked group */
          caller.setGroupName("Blocked");
          dbSession.saveFriend(caller);
          callBlocked = true;
          PeerIO.PeerClient.blockCall();
          main.msgText.setText("");
          main.friendText.setBuddy(null);
          setEndCall();
     }
     

     /**
      * Listening restarts even when endThisCall returned early because nothing was active.
      */
     public void setEndCall()
     {
          /* Ends the call and goes back to listening for incoming calls */
          endThisCall();
          PeerIO.PeerClient.listen();
          ProgInfo.logEntry("CallProgress:setEndCall:Call State is cleaned up and started listen for incoming calls");
     }
     
     /** Ends recording of the message and resets the recording state */
     private void endRecording(boolean logIt)
     {
    	// Does nothing unless recordingOn is set. When logIt is true, a missed call was already
    	// logged, so nothing is logged again here.
    	if (!recordingOn)
    	{
    		return;
    	}
		// When notifyMessage is set, the call never connected and recording never started, so the
		// reserved file is cancelled.
		if (notifyMessage)
		{
			MessageRecorder.cancelRecording(messageFileName);
    		if (!logIt)
    		{
    			logMissingCall();
    		}			
		}
		else
		if (messageFileName != null)
		{
			/** If the message is less than 100Bytes we assume that it is a blank file */
			File msgFile = new File(messageFileName);
			// Example: a 60-byte file is under the 100-byte limit, so it is cancelled and logged
			// as missed. A larger file is stopped and stored together with the greeting text.
			if (msgFile.length() < 100)
			{
				MessageRecorder.cancelRecording(messageFileName);
	    		if (!logIt)
	    		{
	    			logMissingCall();
	    		}			
			}
			else if (!logIt)
			{
				MessageRecorder.stopRecordingToFile(messageFileName,messageText);
			}
		}
		else if (!logIt)
		{
   			// No local file means the far side was recording us, so the call is logged as a normal
   			// call.
   			CallLog.soleInstance().logCall(caller.getReference(),callStartDate,callEndDate,callType);
		}
		// All recording state is reset on every path, so the next recordCall starts clean.
		messageFileName = null;
		messageText = null;
		recordingOn = false;
		notifyMessage = false;
     }

    /** Records a video message from the caller. <br>
     *
	 * <b>preconditions:</b> Caller did not reject an incoming call. That is we are still Active on behalf
	 * of a caller. <br>
	 * @return -1 if recording has NOT been initiated, otherwise the status returned by the peer recorder (0 on success) */
    public int recordCall()
    {
	    // Returns -1 without side effects when a recording is already running. It also returns -1
	    // when no recording file could be obtained.
	    int stat = -1;
    	if (ringTimer!= null)
    	{
    		ringTimer.stop();
    	}
    	ringCount = 0;
		if (recordingOn)
		{
			return stat;
		}
		messageFileName = null;
		// The speaker is set from the volume slider before the recorder starts.
		PeerIO.PeerClient.setSpeaker(main.audVolume.getValue());
		try
		{
			messageFileName = MessageRecorder.startRecording(caller.getSid(),MessageType.VIDEO);
		}catch (Exception e)
		{
			recordingOn = false;
			ProgInfo.logEntry("CallProgress:recordCall:Failed to get file for recording:"+e.getLocalizedMessage());
			return stat;
		}
		// The recording is treated as incoming and marks the call active, so the state handlers
		// treat it as our call.
		callType = false;
		if (!callActive)
		{
			callActive = true;
		}
		recordingOn = true;
		stat = PeerIO.PeerClient.recordCall(messageFileName,Constants.preferredDuration);
		// A non-zero peer status cancels the reserved file, clears the recording state, ends the
		// call through main.endAction and returns that status.
		if (stat != 0)
		{
			UiUtils.showWarningMessage(main,"Answering Machine Warning","Failed to Initiate recording of incoming message:\nErrors="+PeerIO.getError(stat)+"\n"+
					 "If this condition persists, check out the FAQ at:\n"+
					 Constants.supportSite);
			MessageRecorder.cancelRecording(messageFileName);
			recordingOn = false;
			messageFileName = null;
    			main.endAction();
			return stat;
		}
    	/* Show ourselves as busy while recording */
    	AuthenticationIO.AuthenServer.changeStatus(5);
    	notifyMessage = false;
    	// If the call is not connected yet, recording is deferred until the connected state
    	// arrives, and a 14-tick TimeOut ends the attempt if it never connects.
    	if (PeerIO.PeerClient.getThisState() != PeerIO.callStateConnected)
    	{
    		/* Not connected yet: recording starts once the call connects */
    		notifyMessage = true;
    		callSetupTimeout = new TimeOut(CALL_CONNECTING);
    	}
    	else
    	{
    		startActualRecording();
    	}
		refreshMain();
		return stat;
    }
    
    /**
     * Sends the far side a RecordNotify with the same duration, which shows its own countdown in
     * onMessageNotificationChange. It then starts the local countdown and resets the call-log
     * start time.
     */
    private void startActualRecording()
    {
		ProgInfo.logEntry("CallProgress:startActualRecording:sending RecordNotification to the far side");
		new RecordNotify(caller.getSid(),Constants.preferredDuration).sendNotify();
    	notifyMessage = false;
		callStartDate = new Date();
		/* The splash calls run() when the recording time has expired */
		splash.setNewTitle("Recording Message", Constants.preferredDuration, 1000, this);
		splash.setProgress("Recording Message from:"+caller.getNickName());
    }
    
    /**
     * This also runs on the side being recorded, because the RecordNotify branch passes this
     * object to its splash and sets recordingOn.
     */
    public void run()
    {
    	/** This is called by Splash when the timer has expired.
    		It terminates the recording */ 
    	if (recordingOn)
    	{
    		main.endAction();
    		ProgInfo.logEntry("CallProgress:Recording:Run:The Timer has expired and recording is terminated");
    	}
    }
     
     /** Initiates a call to the friend selected in the main window.
     	
     	@return the call ID on success, otherwise -1 */
     public int makeCall()
     {
     	// The target is the buddy selected in the main window. With no buddy selected, -1 is
     	// returned and no state changes.
     	caller = main.friendText.getBuddy();
     	if (caller == null)
     	{
     		ProgInfo.logEntry("CallProgress:makeCall:Caller Node not found and is Invalid or has been deleted. Ignored");
     		return -1;
     	}
        String fileName = main.owner.getCallerIdImageFilePath();
        String greetingMsg = main.msgText.getText();
       if (greetingMsg.length() == 0)
       {
         	main.msgText.setText(PLEASE_ACCEPT+main.owner.getNickName());
       }
       // The call is marked outgoing and active before initiateCall, so state events fired during
       // set-up already see an active outgoing call.
       callType = true;
    	callStartDate = new Date();
    	ProgInfo.logEntry("CallProgress:makeCall:Initiating Call to:"+caller.getSid());
	int howCall = 1;
	callActive = true;
    int callID = PeerIO.PeerClient.initiateCall(caller.getSid(),howCall,main.msgText.getText(),fileName,Constants.preferredTimeOut);
    	// Any result other than 0 is a failure, so a successful call returns 0. For result 3 only,
    	// the buddy's status is queried again from the server.
    	if (callID != 0)
    	{
    		callActive = false;
    		String errString = PeerIO.getError(callID);
        	if (callID == 3)
        	{
        		 /* Get this caller status from the server now */
                int requestedStatus = AuthenticationIO.AuthenServer.getUserStatus(caller.getSid());
                // A query result of -1 leaves the status and error text unchanged. A different
                // status is pushed through onBuddyStatusChange and replaces the error text.
                if (requestedStatus != -1)
                {
                	int oldStatus = caller.getOnlineStatusCode();
                	if (requestedStatus != oldStatus)
                	{
                		 /* Update this caller status now */
                		AuthenticationIO.AuthenServer.onBuddyStatusChange(caller.getSid(),requestedStatus,4,0,"",caller.getNickName());
                		errString = "Requested party can not accept a call at this time.\nPlease, try to call later.";
                	}
                }
        	}
       		ProgInfo.logEntry("CallProgress:makeCall:Failed to Initiate a Call to:"+caller.getSid()+":Error="+errString);
       		UiUtils.showWarningMessage(main,"Call Setup Warning","Failed to originate a call to:\n       "+caller.getNickName()+"\n"+
                 "Error:"+errString+"\n"+
                 "If this condition persists, check out the FAQ at:\n"+
                 Constants.supportSite);
    		return -1;
    	}
		/* Show ourselves as busy while calling */
    	AuthenticationIO.AuthenServer.changeStatus(5);
    	// The default TimeOut waits Constants.preferredTimeOut ticks and plays the forward
    	// progress tone.
    	callSetupTimeout = new TimeOut();
     	ProgInfo.logEntry("CallProgress:makeCall:Call Initiated to:"+caller.getSid()+":and Caller ID given="+callID);
    	return callID;
    }

    /** Responsible for  ringer */
     public void actionPerformed(ActionEvent e)
     {
         	/* We make sure that there is a call */
         	if (callActive && ringCount <= Constants.preferredRingCount)
         	{
         		// Only the first ring raises the speaker to 80, and only when the volume slider is
         		// below 80.
         		if (ringCount == 0 && main.audVolume.getValue() < 80)
         		{
         			/** If this is ring 1 push it louder */
         			PeerIO.PeerClient.setSpeakerLoud(80);
         		}
         		// Example with a ring count of 3: rings play on ticks 1, 2 and 3. On the third
         		// tick ringCount reaches 3, and the call is either ignored or sent to the
         		// answering machine, depending on the checkbox.
         		ringCount++;
         		PeerIO.PeerClient.playAudio(Constants.preferredRingFile);
         		ProgInfo.logEntry("CallProgress:actionPerformed:Playing Audio Announcer:"+Constants.preferredRingFile+":Ring Number="+ringCount);
         		if (ringCount >= Constants.preferredRingCount)
         		{
         			if (!main.answerChk.isSelected())
         			{
         				ProgInfo.logEntry("CallProgress:Ring Count Exosted. This Call is Rejected(), because Answering is Disabled. Calling ignoreAction");
         				main.ignoreAction();
         				return;
         			}
         			main.recordAction();
         		}
         	}
         	refreshMain();
     }
     

     /**
      * Ticks once per second from the moment it is built. It ends a call set-up that has not
      * connected after timeToWait ticks and plays progress audio in the meantime.
      */
     class TimeOut implements ActionListener
     {
          private Timer callSetupTimer = null;
          private int firedCount = 0;
          boolean startRinging = true;
          private int timeToWait = 0;
          private boolean sayConnecting = false;
          /**
           * The peer state last seen by this timer, captured when the timer is built. Each tick
           * compares against it to detect a change.
           */
          int vidState = PeerIO.PeerClient.getThisState();
          String fileToPlay;
          
          /**
           * The chained constructor first sets the reverse tone. This constructor then replaces it
           * with the forward tone.
           */
          TimeOut()
          {
            this(Constants.preferredTimeOut);
            fileToPlay = Constants.progressToneFile;
          }
          
          TimeOut(int clicks)
          {
               timeToWait = clicks;
               fileToPlay = Constants.progressToneFileReverse;
               callSetupTimer = new Timer(1000,this);
               callSetupTimer.setRepeats(true);
               callSetupTimer.start();
          }
          
          public void setConnecting()
          {
        	  /* This function will create Please Wait sound on a caller side.*/
        	  sayConnecting = true;
          }
          
          /**
           * Only shortens the wait. Example: with 5 ticks fired and timeToWait 60, the remaining
           * 55 is more than 20, so timeToWait becomes 25. With only 10 remaining, nothing changes.
           */
          public void adjustTicks(int ticks)
          {
        	  if (ticks < timeToWait-firedCount)
        	  {
        		  timeToWait = (ticks+firedCount);
        	  }
        	  ProgInfo.logEntry("TimeOut:actionPerformed:Adjusted ticks to:"+timeToWait+":for current count="+firedCount);
          }
          
          /**
           * Stopping an already stopped timer is skipped, so stopTimer can be called more than
           * once.
           */
          public void stopTimer()
          {
               if(callSetupTimer.isRunning())
               {
                    callSetupTimer.stop();
               }
          }

          /**
           * The timer stops for good once the call is connected or the deadline has passed.
           */
          public void actionPerformed(ActionEvent e)
          {
        		/** Always stop this timer, if there has been a call answered before it */
        		if (callConnected || firedCount > timeToWait)
        		{
        			stopTimer();
        			return;
        		}
              	// The tick is counted before the callActive check, so ticks while no call is
              	// active still use up the wait but do nothing else.
              	firedCount++;
              	if (!callActive)
              	{
              		return;
              	}
              	// Example with CALL_CONNECTING: the 14th tick, about 14 seconds after creation,
              	// ends the call. Only outgoing calls also get the warning dialog.
              	if (firedCount >= timeToWait)
              	{
              		stopTimer();
              		ProgInfo.logEntry("TimeOut:actionPerformed:Failed to Establish Call to:"+caller.getSid()+":within Timeout="+timeToWait);
          			main.endAction();
          			if (callType)
          			{
          				/** Our call failed to reach the destination - tell user more */
         				UiUtils.showWarningMessage(main,"Call Connect Warning","Failed to connect a call to "+caller.getNickName()+"\n"+
         					"Called party is on the other call, or is logged off\n"+
         					"If you think this message is an error, try your call again\n"+
         					"If this condition persists, check out the FAQ at:\n"+
         					Constants.supportSite);
          			}
                    return;
               }
              	// The tone is adjusted according to the peer state being left. Leaving the accept
              	// state switches the forward tone to the reverse tone.
              	int newVidState = PeerIO.PeerClient.getThisState();
              	if (newVidState != vidState)
              	{
              		/* Adjust the progress tone according to the state being left */
              		switch (vidState)
              		{
              		case PeerIO.callStateAccept:
              			if (fileToPlay.equals(Constants.progressToneFile))
              			{
          					fileToPlay = Constants.progressToneFileReverse;
              			}
              			break;
              		case PeerIO.callStateStart:
              		case PeerIO.callStateAwaitingResponse:
              		case PeerIO.callStateReturning:
              			// Leaving a call set-up state turns the progress tone back on. Leaving a
              			// stopped, connected, disconnected or rejected state turns it off.
              			startRinging = true;
              			break;
              		case PeerIO.callStateStopped:
              		case PeerIO.callStateConnected:
              		case PeerIO.callStateCallDisconnected:
              		case PeerIO.callStateCallRejected:
              			startRinging = false;
              			break;
              		default:
              			break;
              		}
              		vidState = newVidState;
              	}
              	// Please Wait plays once and also silences the tone until a later state change
              	// turns it back on.
              	if (sayConnecting)
              	{
              		PeerIO.PeerClient.playAudio(Constants.Connecting);
              		sayConnecting = false;
              		startRinging = false;
              	}
              	else
              		if (startRinging && (firedCount % 2 == 1))
              	{
              		PeerIO.PeerClient.playAudio(fileToPlay);
              	}
          }
          
          /**
           * Used by the awaiting-response state to decide whether to reuse this timer or build a
           * new one.
           */
          public boolean isRunning()
          {
        	  return callSetupTimer.isRunning();
          }
     }

     private void refreshMain()
     {
     }
}
