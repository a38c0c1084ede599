/*
 * Receives communication events from a ComUtils link that it creates and registers itself with,
 * and fans each event out to the listeners registered for that kind. Each dispatch builds one
 * NotifyClient per listener, and its constructor posts the listener call onto the Swing event
 * thread. Listeners therefore run later, in posting order, rather than on the caller's thread.
 * Buddy events that arrive before setReady are held in holdBuddy and replayed once setReady is
 * called. Call-state errors also feed PeerIO.abort, and onError turns link failures into such
 * error events.
 */
package com.talmenix.seenx.as;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;

/*
 * Dispatches the communication layer callbacks to the registered listeners
 */
class UtilCallBack {
  /**
   * The link is created in the constructor with this object set as its handler.
   */
  ComUtils comLink;
  /**
   * Static, so readiness is shared by every instance; until it is true, buddy events are buffered
   * instead of delivered.
   */
  public static boolean notifyReady = false;
  /**
   * Buddy events that arrived before readiness, kept as HoldEm records in arrival order.
   */
  private java.util.List holdBuddy = java.util.Collections.
      synchronizedList(new java.util.LinkedList());
  private java.util.List onBuddyNotification = java.util.Collections.
      synchronizedList(new java.util.LinkedList());
  private java.util.List onMessageNotification =
      java.util.Collections.synchronizedList(new java.util.LinkedList());
  private java.util.List onCallState = java.util.Collections.
      synchronizedList(new java.util.LinkedList());
  private java.util.List onIncomingCall = java.util.Collections.
      synchronizedList(new java.util.LinkedList());

  /**
   * An unknown local host while the link is being created becomes a ComUtilException with a
   * readable message.
   */
  UtilCallBack(int port) throws ComUtilException {
    try {
      comLink = new ComUtils(port);
      comLink.util_setHandler(this);
    }
    catch (java.net.UnknownHostException ue) {
      throw new ComUtilException("Local Host not found. Check the Internet Connection");
    }
  }

  /**
   * Sets this object as the link's handler again, the same step the constructor performs.
   */
  public synchronized void reRegister() {
    comLink.util_setHandler(this);
  }

  public String toString() {
    return "UtilCallBack:" + comLink.getID() + ":";
  }

  /**
   * Each add and remove locks both this object and the list itself. The dispatch methods iterate
   * while holding the same object lock, so a listener change cannot overlap a dispatch.
   */
  synchronized void addBuddyNotification(BuddyListener obj) {
    synchronized (onBuddyNotification) {
      onBuddyNotification.add(obj);
    }
    ProgInfo.logEntry("addBuddyNotification:Added listener");
  }

  synchronized void removeBuddyNotification(BuddyListener obj) {
    synchronized (onBuddyNotification) {
      onBuddyNotification.remove(obj);
    }
    ProgInfo.logEntry("removeBuddyNotification:Removed listener");
  }

  synchronized void addMessageNotification(MessageNotificationListener obj) {
    synchronized (onMessageNotification) {
      onMessageNotification.add(obj);
    }
    ProgInfo.logEntry("addMessageNotification:Added listener");
  }

  synchronized void removeMessageNotification(MessageNotificationListener obj) {
    synchronized (onMessageNotification) {
      onMessageNotification.remove(obj);
    }
    ProgInfo.logEntry("removeMessageNotification:Removed listener");
  }

  synchronized void addCallState(CallStateListener obj) {
    synchronized (onCallState) {
      onCallState.add(obj);
    }
    ProgInfo.logEntry("addCallState:Added listener");
  }

  synchronized void removeCallState(CallStateListener obj) {
    synchronized (onCallState) {
      onCallState.remove(obj);
    }
    ProgInfo.logEntry("removeCallState:Removed listener");
  }

  synchronized void addIncomingCall(IncomingCallListener obj) {
    synchronized (onIncomingCall) {
      onIncomingCall.add(obj);
    }
    ProgInfo.logEntry("addIncomingCall:Added listener");
  }

  synchronized void removeIncomingCall(IncomingCallListener obj) {
    synchronized (onIncomingCall) {
      onIncomingCall.remove(obj);
    }
    ProgInfo.logEntry("removeIncomingCall:Removed listener");
  }

  /**
   * This function changes the local port
   */
  public void setLocalPort(int port) {
    comLink.util_setThisClientPort(port);
  }

  /**
   * Copy of one buddy event's arguments, kept until setReady replays it.
   */
  class HoldEm {
    int sid;
    int status;
    int requestType;
    int reason;
    String requestString;
    String nick;

    HoldEm(int id, int status, int req, int reas, String requestText,
	   String nickName) {
      this.sid = id;
      this.status = status;
      this.requestType = req;
      this.reason = reas;
      this.requestString = requestText;
      this.nick = nickName;
    }
  }

  synchronized void setReady() {
     // Holds the lock onBuddyStatusChange takes, so events that arrive during the replay wait for
     // it to end and then go straight to listeners; none is added to holdBuddy meanwhile.
     notifyReady = true;
     HoldEm h = null;
    // If reading the next held event throws a ConcurrentModificationException, the iterator
    // restarts at the head of the list.
    java.util.Iterator iter = holdBuddy.iterator();
    iter = holdBuddy.iterator();
     while(iter.hasNext()) {
       try {
	 synchronized (holdBuddy) {
	    h = (HoldEm) iter.next();
         }
       } catch( java.util.ConcurrentModificationException ex ) {
        iter = holdBuddy.iterator();
        continue;
       }
                // Replays through onBuddyStatusChange, which now delivers to listeners because
                // notifyReady was set first.
                onBuddyStatusChange(h.sid,h.status, h.requestType, h.reason,
                    h.requestString, h.nick);
     }
    
     // Removes the replayed entries. Each caught ConcurrentModificationException, such as the one
     // from the next read after a removal, starts a fresh iterator over whatever entries remain.
     iter = holdBuddy.iterator();
     while(iter.hasNext()) { 
       try { 
     	  synchronized(holdBuddy) {
  	    holdBuddy.remove(iter.next());
     	  }
     	} catch( java.util.ConcurrentModificationException ex ) {
	  iter = holdBuddy.iterator();
        }
     }
   }

  synchronized void onBuddyStatusChange(int sid, int newStatus,
					int requestType, int reason,
					String requestText,
					String nickName) {
     // Before readiness, the event is stored and nothing is dispatched or logged.
     if( !notifyReady ) {
     	synchronized(holdBuddy) {
          holdBuddy.add(new HoldEm(sid,newStatus,requestType,reason,requestText,nickName));
	}
	return;
     }
       NotifyClient notifyClient;
       // Counted up front so that an event with no listeners is logged as unsolicited.
       boolean willNotify = onBuddyNotification.size() > 0;
       java.util.Iterator itr = onBuddyNotification.iterator();
       while (itr.hasNext()) {
	 // Construction alone queues the listener call on the Swing thread; the variable only holds
	 // the most recent object.
	 notifyClient = new NotifyClient(NotifyClient.BUDDY_NOTIFICATION, sid,
					 newStatus, requestType, requestText,
					 reason, nickName, itr.next());
       }

       if (!willNotify) {
	 ProgInfo.logEntry(this.toString() +
			   "onBuddyStatusChange:Unsolicited event:sid:" +
			   sid + ":New Status" + newStatus +
			   ":Ignored");
      }
  }

  synchronized void onMessageNotificationChange(int callIdentifier, int sid,
      byte[] objectBytes) {
    NotifyClient notifyClient;
    boolean willNotify = onMessageNotification.size() > 0;
    java.util.Iterator itr = onMessageNotification.iterator();

    while (itr.hasNext()) {
      notifyClient = new NotifyClient(NotifyClient.MESSAGE_NOTIFICATION,
				      0, 0, sid, 0, "", callIdentifier,
				      itr.next(), objectBytes);
    }

    if (!willNotify) {
      ProgInfo.logEntry(this.toString() +
          "onMessageNotificationChange:Unsolicited event:CallIdentifier:" +
          callIdentifier + ":SID:" + sid + ":txt:" + new String(objectBytes) +
          ":Ignored");
    }
  }

  synchronized void onCallStateChange(int newState, int duration) {
    if (newState == PeerIO.callStateError) {
      // Any error code except 11 goes to PeerIO.abort. For example, code 5 sets the abort flag,
      // while code 0 clears it because abort treats zero as no error. Listeners are notified in
      // every case.
      if (duration != 11) {
        PeerIO.abort(duration);
        ProgInfo.logEntry(this.toString() +
                          "onCallStateChange:Received Fatal Error:" + duration +
                          ":Aborting PeerIO Operations");
      }
    }
    NotifyClient notifyClient;
    boolean willNotify = onCallState.size() > 0;
    java.util.Iterator itr = onCallState.iterator();
    while (itr.hasNext()) {
      // newState is passed as completionStatus and duration as callID, which the NotifyClient
      // constructor also copies into its duration field.
      notifyClient = new NotifyClient(NotifyClient.CALL_STATE_CHANGE, newState,
				      0, 0, 0, "", duration, itr.next());
    }

    if (!willNotify) {
      ProgInfo.logEntry(this.toString() +
			"onCallStateChange:Unsolicited event:newState:" +
			newState + ":duration:" + duration +
			":Ignored");
    }
  }

  synchronized void onIncomingCallChange(int sid, String greetingMsg,
                                         byte[] imageBytes) {
    NotifyClient notifyClient;
    boolean willNotify = onIncomingCall.size() > 0;
    java.util.Iterator itr = onIncomingCall.iterator();
    while (itr.hasNext()) {
      // The greeting goes into the text slot, the image bytes into msgBytes, and sid is the fourth
      // argument.
      notifyClient = new NotifyClient(NotifyClient.INCOMING_CALL_CHANGE, 0, 0, sid, 0,
				      greetingMsg, 0, itr.next(), imageBytes, "");
    }

    if (!willNotify) {
      ProgInfo.logEntry(this.toString() +
          "onIncomingCallChange:Unsolicited Call from:SID:" + sid +
          ":Greting:" + greetingMsg + ":Ignored");
    }

  }

/**
 * Turns a link error into an Error call-state event with the error code as its duration. A code
 * other than 11 therefore aborts PeerIO, and call-state listeners always hear of it.
 */
public synchronized void onError(String localizedMessage, int errorCode) {
    this.onCallStateChange(PeerIO.callStateError, errorCode);
}

  /*
   * Queues listener notifications onto the AWT event thread.
   */
  private class NotifyClient {
    /**
     * Selects which listener interface run() casts notifyObj to and which fields it passes on.
     */
    public static final int BUDDY_NOTIFICATION = 0;
    public static final int MESSAGE_NOTIFICATION = 1;
    public static final int CALL_STATE_CHANGE = 2;
    public static final int INCOMING_CALL_CHANGE = 3;

    private int msgType;
    private int sid;
    private int callID;
    private int requestType;
    private String requestText;
    private int reason;
    private String nickName;

    private int completionStatus;
    private int sessionID;
    private int state;
    private String text;
    private int duration;
    private byte[] msgBytes;
    private Object notifyObj;
    private Thread delayed;
    private String fileName;

     /**
      * Buddy form: the status is stored in state, and submitRequest runs at once, so building the
      * object is what schedules the notification.
      */
     NotifyClient(int msgType, int sid, int status, int requestType,
        String requestText, int reason, String nickName, Object notifyObj) {
      this.notifyObj = notifyObj;
      this.msgType = msgType;
      this.sid = sid;
      this.state = status;
      this.requestType = requestType;
      this.requestText = requestText;
      this.reason = reason;
      this.nickName = nickName;
      submitRequest();
    }

     NotifyClient(int msgType, int completionStatus, int sessionID, int sid,
        int state, String msgText, int callID, Object notifyObj) {
      this(msgType, completionStatus, sessionID, sid, state, msgText, callID,
          notifyObj, null, null);
    }

     NotifyClient(int msgType, int completionStatus, int sessionID, int sid,
        int state, String msgText, int callID, Object notifyObj,
        byte[] msg) {
      this(msgType, completionStatus, sessionID, sid, state, msgText, callID,
          notifyObj, msg, null);
    }

     /**
      * Full form used by the other three kinds. callID is copied into both callID and duration,
      * which is how the call-state path passes its duration.
      */
     NotifyClient(int msgType, int completionStatus, int sessionID, int sid,
        int state, String msgText, int callID, Object notifyObj,
        byte[] msg, String file) {
      this.notifyObj = notifyObj;
      this.completionStatus = completionStatus;
      this.sessionID = sessionID;
      this.sid = sid;
      this.state = state;
      this.text = msgText;
      this.callID = callID;
      this.duration = callID;
      this.msgType = msgType;
      this.msgBytes = msg;
      this.fileName = file;
      submitRequest();
    }

    private void submitRequest() {
      // Logging happens only when the debug level is exactly 15.
      if (Constants.DebugLevel == 15) {
	ProgInfo.logEntry("NotifyClient:submitRequest:queueing to AWT " +
                          "msgType:" + msgType);

      }
      Runnable processNotification =
	  new Runnable() {
	public void run() {
	  if (Constants.DebugLevel == 15) {
	    ProgInfo.logEntry("NotifyClient:msgType:" + msgType + ":Dispatching...");

	  }
	  switch (msgType) {
	    case BUDDY_NOTIFICATION: {
	      ((BuddyListener) notifyObj).onBuddyStatusChange(sid, state, requestType, reason,
	                               requestText, nickName);
	      break;
	    }
	    case MESSAGE_NOTIFICATION: {
	      ((MessageNotificationListener) notifyObj).onMessageNotificationChange(callID, sid, msgBytes);
	      break;
	    }
	    case CALL_STATE_CHANGE: {
	      ((CallStateListener) notifyObj).onCallStateChange(completionStatus, duration);
	      break;
	    }
	    case INCOMING_CALL_CHANGE: {
	      ((IncomingCallListener) notifyObj).onIncomingCallChange(sid, text, msgBytes);
	      break;
	    }
	    // A msgType outside the four known kinds does nothing.
	    default:
	      break;
	  }
	}
      };

      // Runs the listener call later on the AWT event thread, so the dispatch methods return
      // without waiting for listeners.
      javax.swing.SwingUtilities.invokeLater(processNotification);
    }
  }
}
