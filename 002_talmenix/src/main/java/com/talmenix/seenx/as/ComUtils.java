package com.talmenix.seenx.as;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ByteArrayObjectUtil;
import com.talmenix.utils.ProgInfo;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/******************************************************************************
 * This class provides a java layer for using all the procedures in the 
 * native ComUtils library.<p>
 */
 
class ComUtils {
	/* Number of ComUtils instances created so far. The next instance gets this
	 * value as its ipId; at most maxInstances may exist.
	 */
	private static int instanceCount = 0;
	
	/* Max possible instance */
	private static final int maxInstances = 2;
	
	/* This ipID is only used to identify the client connection index to the
	 * device. The authorization server connection is always 0; a peer
	 * connection gets the next value.
	 */
	private int ipId = 0;
	
	/* The session ID of the ComUtils for the locally known remote host
	 */
	private int hostSession;
	
	/* The session user as assigned by a register or an allow
	 */
	private int assignedSID;
	
	/* The Port on which the local instance of ComUtils will listen
	 */
	private int localPort; 
	
	/* The Port on which this client should communicate to.
	 */
	private int farPort;
	
	/* The local IP address
	 */
	private String localIp;
	
	/* The IP address this ComUtils instance should talk to
	 */
	private String farIp;
	
	/* This is the unique identifier for a call
	 */
	private int callIDentifier;
	
	/* This is the current call state
	 */
	private int currentCallState;
	
	/* The status of a user obtained by the statusGet() function
	 */
	private int userStatus;

	/* Whether library is loaded or not.
	 */
	private static boolean libLoaded = false;

/*****************************************************************************
 *				Native Functions from the Library			     *
 *****************************************************************************/	 	
 
	private native void setDebug(int lev, String fil);
	
	private native void setServer(int ipIdx, String ip, int port, int gPort);

	private native void setParam(int paramPID, String sValue);

	private native void setClientSession(int ipIdx, String ip, int port);
	
	/**
	 * The synchronized callback natives all lock on this instance, so on one connection they never
	 * run concurrently with each other.
	 */
	private synchronized native void setCallBacks(int ipIdx, Object handlerFunction)
					throws UnsatisfiedLinkError;

	private native int getCapability(int ipIdx);
			
	private native void networkTestAS(int ipIdx);
	
	private native void networkTestPeer(int ipIdx);

	private native void networkAbortTest(int ipIdx);

	private synchronized native void invokeCallBackAll(int ipIdx)
	 		throws UnsatisfiedLinkError;

	private synchronized native void invokeCallBack(int ipIdx, int whichOne)
	 		throws UnsatisfiedLinkError;

	private synchronized native void checkCallBacks(int ipIdx);
	
	private native int tempRegister(int ipIdx, String sNum, String key);

	private native int permRegister(int ipIdx, String sNum, String key);

	private native int reRegister(int ipIdx, int sid);
	
	private native void setLicense(int ipIdx, String sNum, String key);

	private native int allow(int ipIdx, int sid);

	private native int createUser(int ipIdx, String userName, String password, int sid);

	private native void removeUser(int ipIdx, int sid);

	private native int login(int ipIdx, int sid, int uStat, int accessKey);

	private native void logout(int ipIdx, int sid);

	private native void setUser(int ipIdx, String name, String password, int curSid, int uStat);

	private native int alive(int ipIdx, int sid);

	private native int searchUser(int ipIdx, int farSid);

	/**
	 * vc_call passes its pass, SNum and doConfirm arguments into the extra, fileName and maxSec
	 * positions, in that order.
	 */
	private native int call(int ipIdx, int farSid, int callOperation, String extra, String fileName, int maxSec);
	
	private native void setRenderer(int ipIdx, Object
		        hWnd, int xSize, int ySize, int wd, int ht);

	private native void setLocalRenderer(int ipIdx, Object
				hWnd, int xSize, int ySize, int wd, int ht);

	private native int getState(int ipIdx, int callIDentifier);

	private native void setState(int ipIdx, int callIDentifier, int toWhat);

	private native int answer(int ipIdx, String fileName, int maxSec);

	private native int playMessage(int ipIdx, String fileName, int offset);

	private native int playAudio(int ipIdx, String fileName, int offset);
	
	private native void onPaint(int ipIdx, int width, int height);

	private native void onLocalPaint(int ipIdx, int width, int height);
	
	private native void localControl(int ipIdx, int picControl);

	private native void videoCameraStart(int ipIdx, int toWhat);

	private native void listen(int ipIdx);
	
	private native int getConnectedInfo(int ipIdx, int type);
	
	private native int setConnectInfo(int ipIdx, String ip, int port);

	private native void setSpeaker(int ipIdx, int switchSpeaker);

	private native void setMike(int ipIdx, int onOff);

	private native int videoConfig(int ipIdx);

	private native void audioConfig(int ipIdx);
	
        private native void captureImage(int ipIdx, String fileName);

	private native void captureAudio(int ipIdx, String fileName);

	private native int requestFriend(int ipIdx, int farSid, String msg);

	private native int acceptFriend(int ipIdx, String msg, int sid);
	
	private native int rejectFriend(int ipIdx, String msg, int sid, int why);

	private native int removeFriend(int ipIdx, int sid);	

	private native void sendText(int ipIdx, int farSid, int length, byte[] msg);

	private native int statusGet(int ipIdx, int farSid);

	private native int statusGetAll(int ipIdx);

	private native int statusSet(int ipIdx, int userStatus);



/*****************************************************************************
 *				Exposed Functions				     *
 *****************************************************************************/
 /*
  * Constructor to obtain remote server and local client connection information
  * to be used. for Authorization server connection only.
  * @throws UnknownHostException if the server name could not be resolved
  * @throws IllegalArgumentException if the instance limit is exceeded
  */
  
	ComUtils() throws UnknownHostException {
		// The default constructor uses the authorization port as the far port. On the first
		// instance this becomes connection index 0.
		this(Constants.AuthPort);
	}
/*
 * Constructor to obtain required connection information for connecting
 * to a remote client.
 * @param remotePort
 * @throws UnknownHostException if the server name could not be resolved
 * @throws IllegalArgumentException if the instance limit is exceeded
 */
	ComUtils(int remotePort) throws UnknownHostException {

		// The library is loaded only by the first construction in the JVM. If System.loadLibrary
		// throws UnsatisfiedLinkError, libLoaded stays false, so the next construction tries
		// again.
		if (!libLoaded) {
			System.loadLibrary("ComUtils");
			libLoaded = true;
		}

		// The index is read before instanceCount is incremented. The increment comes last, so a
		// failed address lookup or a failed limit check does not use up an index. The first
		// instance gets 0 and the second gets 1. A third construction throws in initUtils, because
		// instanceCount is already 2.
		ipId = instanceCount;
		farPort = remotePort;

		localIp = InetAddress.getLocalHost().getHostAddress();
		// Index 0 is always the authorization server connection. Every later index is a peer
		// connection.
		if (ipId == 0) {
// Log the local host addresses for diagnostics
			InetAddress me = InetAddress.getLocalHost();
			ProgInfo.logEntry("ComUtils:InetAddress LocalHost="+me.toString());
			InetAddress [] ia = InetAddress.getAllByName(localIp);
			for (int i =0; i < ia.length; i++)
				ProgInfo.logEntry("ComUtils:InetAddress for idx="+i+":is="+
							 ia[i].getHostAddress());

			// The server name is resolved to a numeric address here, so the native layer is given
			// dotted form rather than a host name.
			farIp = InetAddress.getByName(Constants.ServerAddress).getHostAddress();
			localPort = Constants.AuthPort;
		}
		else { // dealing with a connection to a peer instead of server
			// A peer connection first points at the local host. It keeps that address until
			// util_setFarClient supplies the real peer.
			farIp = InetAddress.getLocalHost().getHostAddress();
			// localPort is only stored here. The native side gets it only when
			// util_setThisClientPort calls setClientSession.
			localPort = Constants.PeerPort;
		}

		// This must run before the increment, because initUtils compares instanceCount against the
		// number of instances that already exist.
		initUtils();
		instanceCount++;
	}	// End Peer connection 

/*
 * Initializes the native library with the server/peer info.
 * @throws IllegalArgumentException if the instance limit is exceeded
 */
	private void initUtils() throws IllegalArgumentException {

		// instanceCount counts instances created before this one. With maxInstances at 2, only
		// indexes 0 and 1 ever reach setServer.
		if (instanceCount >= maxInstances) {
			ProgInfo.logEntry("ComUtils:initUtils:Failed to Initialized Server connections for "+
			"instanceCount="+ instanceCount+":Will throw IllegalArgumentException");
			throw new IllegalArgumentException("Sessions Limit Exceeded"); 
		}
		// util_setDebug returns at once for any ipId above 0, so only the authorization server
		// connection sets the debug file.
		util_setDebug();
		// The gateway port is sent the same way for server and peer connections. Only the far
		// address and far port differ.
		setServer(ipId, farIp, farPort, Constants.GatewayPort);
		ProgInfo.logEntry("ComUtils:initUtils:Initialized Server connections for "+
				  "session="+ ipId + ":To IpAddress=" +
								    farIp +":Port =" + farPort); 
	} // End initUtils
/*
 * Get the session id generated for this instance of the ComUtils object
 */
	int getID() {
		return ipId;
	}
/*
 * Sets the call back handler in the native library.
 * @param <code>function</code> object to set as the handler
 */
	void util_setHandler(Object function) {
		// UnsatisfiedLinkError and NoSuchMethodError are only logged and not rethrown, so the
		// caller continues with no handler set.
		try {
			setCallBacks(ipId, function);
			ProgInfo.logEntry("ComUtils:setHandler:Initialized CallBacks for "
							+ "session="+ ipId+":To CallBackObject="+function.toString());
		} catch (UnsatisfiedLinkError le) {
			ProgInfo.logEntry("Failed to set callback:"+le.getLocalizedMessage());
		}
		catch (java.lang.NoSuchMethodError nm) {
			ProgInfo.logEntry("Failed to set callback:"+nm.getLocalizedMessage());
		}
	}
/*
 * Sets A different Client IPAddress and a Port 
 * @param <code>IPaddress</code> and port to set
 * @throws IllegalArgumentException if called on the authorization server connection
 */
	void util_setFarClient(String IPaddress, int port) throws UnknownHostException
	 {
		// Index 0 is fixed to the authorization server. Only peer connections may be redirected.
		if (ipId == 0) {
			throw new IllegalArgumentException("Sessions ID is invalid:"+
				ipId+":Can not be changed on an authorization server connection" );
	 	}
		// The lookup runs before anything is assigned. An UnknownHostException therefore leaves
		// farIp, farPort and the native setting unchanged.
		farIp = InetAddress.getByName(IPaddress).getHostAddress();
		farPort = port;
		setServer(ipId, farIp, farPort, Constants.GatewayPort);
		ProgInfo.logEntry("ComUtils:setFarClient:ReInitialized Server connection for "+
				"session="+ ipId + ":To IpAddress=" +
								    farIp +":Port=" + farPort); 
	}
/*
 * Sets Port for this instance of the ComUtils
 */
 	void util_setThisClientPort(int port) {
		localPort = port;
		// This pairs the new port with the localIp that was resolved at construction.
		setClientSession(ipId, localIp, localPort);
		ProgInfo.logEntry("ComUtils:setThisClientPort:ReInitialized Local connection for "+
				"session="+ ipId + ":To IpAddress=" +
								    localIp +":Port=" + localPort); 
	}

/*
 * Set Debug File(s) for server side ComUtils only.
 */
 	void util_setDebug() {
		if (ipId > 0) { // This is done only for Server Session.
			return;
		}
              	// For example, if DebugFile is "log", the native side gets "log.txt".
              	String debFile = Constants.DebugFile + ".txt";
		setDebug(Constants.DebugLevel, debFile);
        }

/*
 * Get device capability
 */
 	int deviceCapability() {
		return getCapability(ipId);
	}

/*
 * Force the call back functions for all the callbacks as per capabilities of the device.
 */
	void forceCallBacks() {
		// A missing native entry point is logged, not thrown, so a forced callback failure never
		// reaches the caller.
		try {
			invokeCallBackAll(ipId);
		} catch (UnsatisfiedLinkError le) {
			ProgInfo.logEntry("Failed Execution of all Callbacks:"+le.getLocalizedMessage());
		}
	}

/*
 * Force the call back functions for a specific device callback.
 */
	void forceCallBack(int whichCall) {
		try {
			invokeCallBack(ipId, whichCall);
		} catch (UnsatisfiedLinkError le) {
			ProgInfo.logEntry("Failed Execution of callback:"+
			whichCall+":"+le.getLocalizedMessage());
		}
	}

/*
* Checks for pending callbacks in the native library.
*/
        void  checkPending() {
                checkCallBacks(ipId);
        }  

/*
 * Used to set any parameters in the Server
 */ 
	void util_setParam(int pParamID, String sVal) {
		setParam(pParamID, sVal);
	}
	
/*
 * Performs a Testing of the Authorization Server connection
 */
	void util_networkTestAS(int port) {
		// The authorization server test binds the client session to the far address. The given
		// port replaces any port set earlier.
		setClientSession(ipId, farIp, port);
		networkTestAS(ipId);
	}

/*
 * Performs a Testing of the Peer server connection
 */
	void util_networkTestPeer(int port) {
		// The peer test binds the client session to the local address instead of the far one.
		setClientSession(ipId, localIp, port);
		networkTestPeer(ipId);
	}

/*
 * Aborts the network testing
 */
	void util_networkAbortTest() {
		networkAbortTest(ipId);
	}

/*
 * Get temp authorization code. Implements an "allow" state in the server.
 * */
 	 int util_allow(int thisID) throws ComUtilException {
		int retCode = 0;

		retCode = allow(ipId, thisID);
		// assignedSID changes only when the native return code is 0. Any other code leaves the
		// earlier value in place.
		if (retCode == 0) { // Allow was successfull
			assignedSID = thisID;
		}
		return retCode;
	}

/*
 * Register the software. 
 * @param <code>sNum</code> Serial number of this device
 * @param <code>key</code> Registration key
 * @param <code>forReal</code> permanent registration if true, temporary otherwise
 * @return value of the <code>assignedSID</code> variable, -1 unless set during registration
 * @throws ComUtilException if the registration fails
 */
 	int util_register(String sNum, String key, boolean forReal)
	 	throws ComUtilException {
		// The field is reset so that a value from an earlier register, allow or createUser is not
		// returned. On success, -1 comes back unless the native side writes the field during the
		// call.
		assignedSID = -1;
		int retCode = 0;
		if (forReal) {
			retCode = permRegister(ipId, sNum, key);
		}
		else {
			retCode = tempRegister(ipId, sNum, key);
		}
		if (retCode != 0) {
			// Any nonzero code throws, and the exception carries the code itself.
			throw new ComUtilException("Failed to Register Software:"+retCode, retCode);
		}
		return assignedSID;
	}
/*
 * Registers this device under a new SID.
 * */
 public int util_reRegister(int newSid) {
	  return reRegister(ipId,newSid);
   }
   
/*
 * Sets Serial Number and Registration Key.
 */
 	void util_setLicense(String sNum, String key) {
		setLicense(ipId, sNum, key);
	}

/*
 * Create the user in the server.
 * @return 0 if successful
 * @throws ComUtilException if the creation fails
 * */
	int util_createUser(String userName, String password, int sid) 
				throws ComUtilException {
		int retCode = 0;
		retCode = createUser(ipId, userName, password, sid);
		if (retCode != 0) {
			 throw new ComUtilException("Failed to Create User for SID="+
						 sid+":Authentication Failed:"+retCode, retCode);
			}
		// This line is reached only after a zero return code, so a failed creation keeps the
		// earlier assignedSID.
		assignedSID = sid;
		return retCode;
	}

/*
 * Removes the user from the Authorized database.
 *  */
	void util_removeUser(int Sid) {
		removeUser(ipId, Sid);
	}
/*
 * Get a accessKey, assuming that createUser has been called
 * @param <code>useThisSid</code>  Typically the SID on startup
 * @param <code>uStatus</code>  Current status
 * @return accessKey for this connection, or the error code if the login failed
 * */
 	int util_login(int useThisSid, int uStatus) throws ComUtilException {
		int stat;
		// A nonzero status is returned as it is. Callers see either that status or hostSession, in
		// the same int.
		hostSession = -1;
		stat = login(ipId, useThisSid, uStatus, hostSession);
		if (stat != 0) {
			 return stat;
		 }
		return hostSession;
	}

/*
 * Logs out the user from the hostSession
 * @param <code>useThisSid</code>  Typically the SID on startup
 * */	
	void util_logout(int useThisSid) {
		logout(ipId, useThisSid);
	}
	
/*
 * Sets the name, password, current SID and status for the user in a single call
 *  */
 	void util_setUser(String name, String password, int curSid, int uStatus) {
		setUser(ipId, name, password, curSid, uStatus);
	}
	
/*
 * Updates the status of the user.
 * @param <code>newStatus</code>  new status
 * @return result code of the status update
 * */
 	int util_setStatus(int newStatus) {
		return statusSet(ipId, newStatus);
	}

/*
 * Refresh the specific SIDs status in the Alive table.
 * @param sid SID to refresh
 * */
 	int util_alive(int sid) {
		return alive(ipId, sid);
	}

/*
 * Forces a search for this SID on the Alive table and returns the state.
 * */
 	int util_searchUser(int thisSid) {
		return searchUser(ipId, thisSid);
	}
/*
 * Requests a Friend relationship.
 * @param <code>thisSid</code>:SID of user to be added as "friend".
 * @parm <code>description</code> of the reason for request. Not interpreted
 */
	int util_requestFriend(int thisSid, String description) {
		return requestFriend(ipId, thisSid, description);
	}
/*
 * Accepts a request for Friend relationship.
 * @param <code>msg</code> A Description
 * @param <code>farSid</code> Far sid whose request for friendship is accepted
 */
	void acceptFriend( String msg, int farSid) {
			acceptFriend(ipId, msg, farSid);
	}
/*
 * Rejects a request for Friend relationship.
 * @param <code>msg</code> A Description
 * @param <code>farSid</code> Far sid whose request for friendship is rejected
 * @param <code>why</code> Reason for the rejection. Not interpreted.
 */
	void rejectFriend(String msg, int farSid, int why) {
			rejectFriend(ipId, msg, farSid, why);
	}

/*
 * Get status of a certain user
 * @param <code>useThisSid</code> SID of the user
 * @return value of the <code>userStatus</code> variable
 * @throws ComUtilException if the status could not be obtained
 * */
 	int util_statusGet(int useThisSid) throws ComUtilException {
		int stat;
		// The field is reset first, so a status left over from an earlier query cannot be
		// returned.
		userStatus = -1;
		stat = statusGet(ipId, useThisSid);
		if (stat != 0) {
			 throw new ComUtilException("Failed to obtain current Status for SID="+useThisSid+
			 ":Status Given="+stat, stat);
		 }
		return userStatus;
	}

	
/*
 * Starts a call to a specific user.
 * @param <code>farSid</code> SID of the user to call
 * @return the call identifier, or the error code if the call failed
 */
	int vc_call(int farSid, int useMethod, String pass, String SNum, int doConfirm) {
		// The field is reset first. vc_setState and vc_getState then use whichever identifier the
		// latest vc_call left, which is -1 after a failed call.
		callIDentifier = -1;
		int stat;

		stat = call(ipId, farSid, useMethod, pass, SNum, doConfirm);
		if (stat != 0)
			return stat;
		return callIDentifier;
	}
/*
 * Set the handler onto which the remote camera image is rendered
 * @param handler Handler onto which it is rendered
 * @param xOri
 * @param yOri
 * @param x width
 * @param y height
 */
	void vc_setFarWindow(Object handler, int xOri, int yOri, int x, int y) {
		setRenderer(ipId, handler, xOri, yOri, x, y);
	}
/*
 * Set the handler onto which the local camera image is rendered
 * @param handler Handler onto which it is rendered
 * @param xOri
 * @param yOri
 * @param x width
 * @param y height
 */
	void vc_setLocalWindow(Object handler, int xOri, int yOri, int x, int y) {
		setLocalRenderer(ipId, handler, xOri, yOri, x, y);
	}

/* 
 * Call needs to be made from function corresponding to the on paint of
 * the Windows Handler of the remote image.
 * @param <code>width
 * @param <code>height
 */
	void vc_onFarPaint(int width, int height) {
		onPaint(ipId, width, height);
	}
/* 
 * Call needs to be made from function corresponding to the on paint of
 * the Windows Handler of the local image.
 * @param <code>width The width of the local frame to be displayed
 * @param <code>height The height of the local frame to be displayed
 */
	void vc_onLocalPaint(int width, int height) {
		onLocalPaint(ipId, width, height);
	}
/*
 * Change state of the current call.
 * @param <code>toState</code> New state of the call
 */
	void vc_setState(int toState) {
		// This acts on the call identifier left by the most recent vc_call, not on a call chosen
		// by the caller.
		setState(ipId, callIDentifier, toState);
	}

/*
 * Start listening for calls from any other client.
 */
 
	void vc_listen() {
		listen(ipId);
	}
	
/*
 * Controls the ability to preview.
 * @param <code>picControl</code> get previews of local operations or not.
 */
 	void vc_setPreview(int picControl) {
		localControl(ipId, picControl);
	}

/*
 * Get current state of the call.
 */
 	int vc_getState() throws ComUtilException {
		int stat = getState(ipId, callIDentifier);
		// A nonzero native result throws and carries the code. Only a zero result reaches the
		// return.
		if (stat != 0) {
			 throw new ComUtilException("Failed to getVideoState="+stat+
			 ":for callIDentifier="+callIDentifier, stat);
		 }
		 return currentCallState;
	}
	
   /*
 * Accepts an incoming call.
* @param <code>thisFileName</code> Filename for this call
 * @param <code>maxSeconds</code> Maximum duration
 * @return 0 if successful * throws ComUtilException 
 */
	int vc_answer(String thisFileName, int maxSeconds) throws ComUtilException {
		int stat = answer(ipId, thisFileName, maxSeconds);

		if (stat != 0) {
			 throw new ComUtilException("Failed to start answer="+
						 stat, stat);
		 }
		 return stat;
	}

/*
 * Play an audio file through the speaker
 * @param <code>thisFileName</code> Filename of audio to play
 * @param <code>offset</code> Offset into the file
 * @return 0 if successful * throws ComUtilException 
 */
	int vc_playAudio(String thisFileName, int offset) throws ComUtilException {
		int stat;
		stat = playAudio(ipId, thisFileName, offset);

		if (stat != 0) {
			 throw new ComUtilException("Failed to play Audio File="+
						 stat, stat);
		 }
		 return stat;
	}

/*
 * Play a message file
 * @param <code>thisFileName</code> Filename of message to play
 * @param <code>offset</code> Offset into the file
 * @return 0 if successful * throws ComUtilException 
 */
	int vc_playMessage(String thisFileName, int offset) throws ComUtilException {
		int stat;
		stat = playMessage(ipId, thisFileName, offset);

		if (stat != 0) {
			 throw new ComUtilException("Failed to play Message File="+
						 stat, stat);
		 }
		 return stat;
	}

/*
 * Sets the speaker state
 */
	void pr_setSpeaker(int onOff) {
		setSpeaker(ipId, onOff);
	}
/**
 * setMike - switches the microphone on or off
 */
	void pr_setMike(int onOff) {
		setMike(ipId, onOff);

	}
/**
 * captureImage - Captures the current frame to a Bmp file
 * @param <code>bmpFileName</code> full filename prefix for the captured image
 */
	void captureImage(String bmpFileName) {
		 captureImage(ipId, bmpFileName);
	}

/**
 * sendMsg - Sends a serialized object to the far end SID.
 * @param <code>farSid</code> destination SID */
	void sendMsg(int farSid, Serializable thisObj) {

		byte [] msg = null;
		try {
			// If serialization fails, the failure is logged and the method returns without sending
			// anything.
			msg = ByteArrayObjectUtil.convertToByteArray(thisObj);
		} catch (IOException e) {
			ProgInfo.logEntry("SendMsg:Aborted:Failed to Convert:"+
				thisObj.toString()+":"+e.getLocalizedMessage());
			return;
		}

		// The whole serialized array is sent, and its length is passed separately for the native
		// side.
		sendText(ipId, farSid, msg.length, msg);
	}

/**
 * Configures the media capture device to be used.
 * @return result code of the configuration
 */
	int vc_configureVideo() {
		return videoConfig(ipId);
	}
/**
 * Configures the audio parameters for mike and speaker.
 */
	void vc_configureAudio() {
		audioConfig(ipId);
	}

/*
 * Starts or stops the camera.
 * @param <code>toState</code> true to start, false to stop.
 */
 	void startCamera(boolean toState) {
		// The native side expects 1 to start the camera and 0 to stop it.
		int iState = 0;
		if (toState)
			iState = 1;
		videoCameraStart(ipId, iState);
	}

/**
 * Removes a "friend" relationship from the known friend list.
 * @param <code>sid</code> of friend to be removed.<br>
 */
	void remove_Friend(int sid) {
		removeFriend(ipId, sid);
	}
	
/**
 * Gets the required connection information of the session.
 * @param connectedToIp IP of the session
 * @param connectedToPort Port of the session.
 * @param <code>cInfoType Peer IP or Far ip
 * @return result code of the native call
 */
	public int util_getConnectedInfo(String connectedToIp, 
					int connectedToPort, 
					int cInfoType ) {

		int rc = -1;

		String host = "";
		int port = 0;
		
		rc = getConnectedInfo(ipId, cInfoType);
	
		connectedToIp = host;
		connectedToPort = port;
		return rc;
	}

/**
 * Sets the connection information for the session.
 * @param <code>useThisIp</code> IP of the other server
 * @param <code>usePort</code> Port on which the other server is listening
 * @return result code of the native call
 */
	public int util_setConnectInfo(String useThisIp, int usePort) {
		return setConnectInfo(ipId, useThisIp, usePort);
	}

}
