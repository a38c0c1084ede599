/*
 * Wraps the video-call link reached through ucb.comLink in one shared instance, PeerClient. That
 * instance tracks the local call state, the mike and speaker levels, the camera and preview flags,
 * and a queue of outgoing objects. The call-control methods initiateCall, acceptCall, rejectCall,
 * blockCall, recordCall and listen each empty the queue first and then pass a state or request to
 * the link. sendObject keeps objects in the queue until the locally tracked state is Connected. At
 * that point flushQue sends them in order, and getCapability reapplies the stored audio levels.
 * The static abort flag, set and cleared by abort, freezes state reads, state writes and hangups
 * while an error is active.
 */
package com.talmenix.seenx.as;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.ProgInfo;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

public class PeerIO extends ComIO {
    public static final int BuddyCB = 0;
    public static final int MessageCB = 1;
    public static final int StateCB = 2;
    public static final int IncomingCB = 3;
    public static final int FAR_INFO = 1;
    public static final int NEAR_INFO = 0;
    public static final int AuthenticationType = 0;
    public static final int PeerType = 1;
    public static final int GatewayType = 2;
    /**
     * DIALUP through T3 are consecutive parameter keys; setPeerPreferences picks one of them by
     * adding Constants.preferredConnection to DIALUP.
     */
    public static final int DIALUP = 3;
    public static final int ISDN = 4;
    public static final int CABLE = 5;
    public static final int T3 = 6;
    public static final int FAR_IMAGE_FILE_VIDEO = 7;
    public static final int LOCAL_IMAGE_FILE_VIDEO = 8;
    public static final int LISTEN_PORT = 9;
    public static final int VIDEO_RECOVERY = 10;
    public static final int DIRECT_DRAW = 11;
    public static final int GATEWAY_IP = 12;
    public static final int CHILD_WIN = 13;
    public static final int RECORD_FILE = 14;
    public static final int RECORD_DURATION = 15;
    /**
     * Call state codes. Codes 11 to 15 are unused, and stateNames fills those slots with Invalid
     * entries so that each code still indexes its own name.
     */
    public static final int callStateNotLoggedOn = 0;
    public static final int callStateAccept = 1;
    public static final int callStateStart = 2;
    public static final int callStateStopped = 3;
    public static final int callStateConnected = 4;
    public static final int callStateAwaitingResponse = 5;
    public static final int callStateCallDisconnected = 6;
    public static final int callStateCallRejected = 7;
    public static final int callStateAnswering = 8;
    public static final int callStatePlayingMessage = 9;
    public static final int callStateError = 10;
    public static final int callStateHangup = 16;
    public static final int callStateAcceptIncoming = 17;
    public static final int callStateRejectIncoming = 18;
    public static final int callStateReturning = 19;
    public static final int callStateRecordIncoming = 20;
    /**
     * Highest valid state code; setThisState and fromState treat anything above it as out of
     * range.
     */
    public static final int callStateMax = callStateRecordIncoming;

    /**
     * The only instance, since the constructor is private; it passes Constants.PeerPort to the
     * ComIO constructor.
     */
    public static final PeerIO PeerClient = new PeerIO();
    /**
     * Locally tracked call state, kept within 0 to callStateMax because only setThisState changes
     * it. sendObject, callHangup and getCallState during an abort read this value, not the link's
     * own state.
     */
    private int currentVideoState = 0;
    /**
     * Last non-zero mike level, starting at 50; setMike() and getCapability send it again.
     */
    private int mikeLevel = 50;
    /**
     * Stored speaker level, starting at 50; setSpeaker() and getCapability send it again.
     */
    private int speakerLevel = 50;
    private boolean cameraExposed = false;
    private boolean previewExposed = false;
    /**
     * True only while callHangup runs; it tells getCallState to log a failed state read instead of
     * starting another hangup.
     */
    private boolean hangupProcess = false;
    /**
     * Indexed by state code, with 22 names. Entries 0 to 20 match codes 0 to callStateMax, and
     * entry 21 is the fallback that fromState returns for out-of-range codes.
     */
    private String stateNames[] = { "NotLoggedOn", "Accept", "Start", "Stopped", "Connected", "AwaitingResponse", "CallDisconnected",
            "CallRejected", "Answering", "PlayingMessage", "StateError", "Invalid11", "Invalid12", "Invalid13", "Invalid14", "Invalid15",
            "Hangup", "AcceptIncoming", "RejectIncoming", "ReturningCall", "RecordIncomin", "UnSpecifiedState?" };
    /**
     * Static, so one abort affects every use of PeerClient; abort sets it on a non-zero error and
     * clears it on zero.
     */
    private static boolean abortOperation = false;
    /**
     * Holds SendObject entries waiting for the local state to reach Connected; every call-control
     * method empties it.
     */
    private Vector que = null;

    private PeerIO() {
        super(Constants.PeerPort);
        que = new Vector();
    }

    /**
     * Use this method to set the far or local client window handle and its
     * bounds.
     * 
     * @param winHandler
     *            The window handle that will show the video.
     */

    public void setHandle(boolean farPeer, Object winHandler, int x, int y, int w, int h) {
        // The far flag chooses which of the two video windows receives the handle and bounds.
        if (farPeer) {
            ucb.comLink.vc_setFarWindow(winHandler, x, y, w, h);
        } else {
            ucb.comLink.vc_setLocalWindow(winHandler, x, y, w, h);
        }
    }

    public void onPaint(boolean farPeer, int w, int h) {
        if (farPeer)
            ucb.comLink.vc_onFarPaint(w, h);
        else
            ucb.comLink.vc_onLocalPaint(w, h);
    }

    /**
     * Returns the current call state, or the last known state while operations
     * are aborted
     */
    synchronized int getCallState() {
        // While aborted, the link is not asked at all and the cached local state is returned.
        if (abortOperation) {
            return currentVideoState;
        }
        // Stays -1, a value outside every state code, when the link read fails.
        int currentState = -1;
        try {
            currentState = ucb.comLink.vc_getState();
        } catch (ComUtilException ex) {
            // A failed read during a hangup is only logged. Otherwise the failure itself triggers
            // callHangup, which returns early if the local state is already Stopped.
            if (hangupProcess) {
                ProgInfo.logEntry("PeerIO:getCallState:Failed to obtain video call state:" + ex.getLocalizedMessage());
            } else {
                callHangup();
            }
        }

        return currentState;
    }

    /**
     * change the current call state
     */
    synchronized void setCallState(int newState) {
        // While aborted, state changes are dropped without logging.
        if (abortOperation) {
            return;
        }
        ucb.comLink.vc_setState(newState);
        ProgInfo.logEntry("PeerIO:setCallState:Set new Video State to=" + fromState(newState));
        return;
    }

    /**
     * Example: abort(3) stops state changes and hangups, and abort(0) resumes them.
     * UtilCallBack.onCallStateChange calls this when an error state arrives.
     */
    public static void abort(int error) {
        if (error != 0) {
            abortOperation = true;
            ProgInfo.logEntry("PeerIO:Abort:Aborting operations on Error=" + ComIO.getError(error));
        } else {
            abortOperation = false;
            ProgInfo.logEntry("PeerIO:Abort:Resuming Processing on No Error");
        }
    }

    /* This function sends a Hangup signal to the call state. Call states */
    /* that are already in the Stopped state are ignored. The hangupProcess */
    /* flag marks that a hangup is in progress */
    public synchronized void callHangup() {
        if (abortOperation) {
            return;
        }

        if (currentVideoState == callStateStopped) {
            ProgInfo.logEntry("PeerIO:callHangup:Video Processor State and My State are already Stopped:Ignored");
            return;
        }

        // Set around setCallState so that getCallState, if it is reached during the hangup, logs a
        // failed read instead of hanging up again.
        hangupProcess = true;

        ProgInfo.logEntry("PeerIO:callHangup:Setting Video State to=" + fromState(callStateHangup)
        + ":In Reported Last State=" + getCurrentState());

        setCallState(callStateHangup);

        hangupProcess = false;
    }

    /* This function sets the speaker level and remembers it */
    public void setSpeaker(int toValue) {
        if (!ComIO.audioPresent)
            return;
        // Unlike setSpeakerLoud, this stores the level, so setSpeaker() and getCapability restore
        // it.
        speakerLevel = toValue;
        ucb.comLink.pr_setSpeaker(toValue);
    }

    public void setSpeaker() {
        setSpeaker(speakerLevel);
    }

    /**
     * Sends a level without storing it, so a later setSpeaker() goes back to the stored level.
     */
    public void setSpeakerLoud(int toValue) {
        if (!ComIO.audioPresent) {
            return;
        }
        ucb.comLink.pr_setSpeaker(toValue);
    }

    /* This function sets the mike level. A zero level mutes the microphone */
    /* and keeps the prior level for later restoring */
    public void setMike(int toValue) {
        if (!ComIO.mikePresent)
            return;

        if (toValue != 0)
            mikeLevel = toValue;

        // Example: setMike(70) stores and sends 70, setMike(0) sends 0 but keeps 70, and setMike()
        // then sends 70 again.
        ucb.comLink.pr_setMike(toValue);
    }

    public void setMike() {
        setMike(mikeLevel);
    }

    public void setPrivacy(boolean hide) {
        // Mutes through setMike(0), so leaving privacy restores the level in use before muting
        // with setMike().
        ProgInfo.logEntry("PeerIO:setPrivacy:hide=" + hide + ":mike level to mute level 0 or back");
        if (hide) setMike(0);
        else setMike();
    }

    /**
     * Use this method to set settings for this server peer.
     */

    public void setPeerPreferences() {
        // Puts the link into Hangup before writing the listen port, connection type, video
        // recovery, direct draw and gateway parameters; that first step is skipped while aborted.
        setCallState(callStateHangup);
        ucb.comLink.util_setParam(LISTEN_PORT, "" + Constants.PeerPort);
        // The key is DIALUP offset by the preferred connection, and the value is that same number.
        // For example, a preferred connection of 1 writes key 4 (ISDN) with the value "1".
        ucb.comLink.util_setParam(DIALUP + Constants.preferredConnection, "" + Constants.preferredConnection);
        ucb.comLink.util_setParam(VIDEO_RECOVERY, "" + Constants.preferredVideoRecovery);
        ucb.comLink.util_setParam(DIRECT_DRAW, "" + Constants.preferredDirectDraw);
        ucb.comLink.util_setParam(GATEWAY_IP, Constants.USEGATEWAY_IP);
    }

    /**
     * Use this method to specify the far image file for video
     */
    public void setFarImage(String file) {
        ucb.comLink.util_setParam(FAR_IMAGE_FILE_VIDEO, file);
    }

    /**
     * Use this method to specify the local image file for video
     */
    public void setLocalImage(String file) {
        ucb.comLink.util_setParam(LOCAL_IMAGE_FILE_VIDEO, file);
    }

    /**
     * Use this method to send a play audio request
     */
    public void playAudio(String file) {
        // A null file is ignored. A link failure is reported through ucb.onError with its error
        // code instead of being thrown.
        if (file == null) {
            return;
        }
        try {
            ucb.comLink.vc_playAudio(file, 0);
        } catch (ComUtilException ex) {
            ucb.onError(ex.getLocalizedMessage(), ex.getErrorCode());
        }
    }

    /**
     * Use this method to send a play video request
     */
    public void playVideo(String file) {
        // Uses the same null check and error routing as playAudio, but asks the link to play a
        // message file.
        if (file == null) {
            return;
        }
        try {
            ucb.comLink.vc_playMessage(file, 0);
        } catch (ComUtilException ex) {
            ucb.onError(ex.getLocalizedMessage(), ex.getErrorCode());
        }
    }

    /**
     * Pairs a destination sid with the object to send once the call is connected.
     */
    private class SendObject {
        int sid;
        Serializable object;

        SendObject(int id, Serializable obj) {
            sid = id;
            object = obj;
        }
    }

    public void clearQue() {
        this.que.clear();
    }

    /**
     * Sends the queued objects in insertion order and skips null entries. It then empties the
     * queue and reapplies the audio levels through getCapability.
     */
    public void flushQue() {
        Iterator iter = que.iterator();
        SendObject queued = null;
        while (iter.hasNext()) {
            queued = (SendObject) iter.next();
            if (queued != null) {
                ucb.comLink.sendMsg(queued.sid, queued.object);
            }
        }
        clearQue();
        getCapability();
    }

    public void sendObject(int destSid, Serializable obj) {
        // Compares the locally tracked state, not the link's. For example, while the state is
        // AwaitingResponse (5), the object is only queued.
        if (getThisState() != callStateConnected) {
            que.add(new SendObject(destSid, obj));
            return;
        }
        // Objects queued earlier go out before this one, so the sending order is kept.
        if (que.size() != 0)
            flushQue();
        ucb.comLink.sendMsg(destSid, obj);
    }

    /**
     * Use this function to make the camera take a snapshot of the current view
     * into the given file.
     */
    public int captureImage(String bmpFileName) {
        // The link call's outcome is not checked, and 0 is returned every time.
        ucb.comLink.captureImage(bmpFileName);
        return 0;
    }

    /* Starts a call to the destination sid. */
    public int initiateCall(int destinationSid, int how, String greetingMsg, String callerIDFileName, int timeOut) {
        // Objects queued for an earlier call are dropped before dialing, and the link's return
        // value is passed back.
        clearQue();
        return ucb.comLink.vc_call(destinationSid, how, greetingMsg, callerIDFileName, timeOut);
    }

    public void rejectCall() {
        clearQue();
        setCallState(callStateRejectIncoming);
    }

    public void blockCall() {
        clearQue();
        // Blocking is a plain hangup after the queue has been dropped.
        callHangup();
    }

    public int recordCall(String fileName, int duration) {
        clearQue();
        // The duration and file name are written as parameters before the state changes to
        // RecordIncoming; the method returns 0 every time.
        ucb.comLink.util_setParam(RECORD_DURATION, "" + duration);
        ucb.comLink.util_setParam(RECORD_FILE, fileName);
        setCallState(PeerIO.callStateRecordIncoming);
        return 0;
    }

    public void setThisState(int newState) {
        // Codes outside 0 to callStateMax are ignored without logging, which keeps the direct
        // array index in getCurrentState in range.
        if (newState < 0 || newState > callStateMax)
            return;

        ProgInfo.logEntry("PeerIO:setThisState:New Video State=" + fromState(newState) + ":Old Video State="
                + fromState(currentVideoState));

        currentVideoState = newState;
    }

    public int getThisState() {
        return currentVideoState;
    }

    public void acceptCall() {
        clearQue();
        setCallState(callStateAcceptIncoming);
    }

    public String getCurrentState() {
        // No range check is done here; currentVideoState changes only through setThisState, which
        // keeps it within the array.
        return stateNames[currentVideoState];
    }

    public String fromState(int newState) {
        // Example: fromState(11) gives Invalid11, while fromState(25) or fromState(-1) gives
        // UnSpecifiedState?.
        if (newState < 0 || newState > callStateMax) {
            return stateNames[callStateMax + 1];
        }
        return stateNames[newState];
    }

    public void setPreview(int toState) {
        if (!ComIO.cameraPresent)
            return;

        // Any positive state counts as shown, and zero or a negative state counts as hidden.
        previewExposed = toState > 0;

        ucb.comLink.vc_setPreview(toState);
    }

    public void listen() {
        clearQue();
        // Updates the user status before the link starts listening for calls.
        UserLogin.setNewStatus();
        ucb.comLink.vc_listen();
        return;
    }

    public synchronized void checkEvents() {
        // Uses the same lock as getCallState, setCallState and callHangup, so pending link events
        // are not polled while one of those is running.
        ucb.comLink.checkPending();
    }

    public void startCamera(boolean newState) {
        // A call that asks for the state the camera is already in returns early.
        if (cameraExposed == newState || !ComIO.cameraPresent) {
            return;
        }
        cameraExposed = newState;
        ucb.comLink.startCamera(newState);
    }

    // reapplies the stored mike and speaker levels
    public int getCapability() {
        // Gets the capability value from ComIO and then reapplies the stored levels. setMike and
        // setSpeaker each do nothing when the matching device is absent.
        int capability = super.getCapability();

        setMike();
        setSpeaker();
        ProgInfo.logEntry("PeerIO:getCapability:The Following capabilities are set:" + capability);
        return capability;
    }

    public int setCallParam(String host, int port) {
        // Returns 0 when the far host resolves and 1 when it does not; the failure is logged, not
        // thrown.
        int ok = 0;
        try {
            ucb.comLink.util_setFarClient(host, port);
        } catch (UnknownHostException e) {
            ProgInfo.logEntry("PeerIO:setCallParam:Failed to resolve host address:" + host + ":Exception=" + e.getMessage());
            ok = 1;
        }
        return ok;
    }

    public int setConnectInfo(String connectedToIp, int connectedToPort) {
        return ucb.comLink.util_setConnectInfo(connectedToIp, connectedToPort);
    }

    public int getConnectedInfo(String connectedToIp, int connectedToPort, int type) {
        return ucb.comLink.util_getConnectedInfo(connectedToIp, connectedToPort, type);
    }
}
