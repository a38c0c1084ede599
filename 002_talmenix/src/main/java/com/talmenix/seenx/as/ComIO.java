/*
 * Base class for the link to the communication utility: it holds the error codes and their
 * messages, the device capability bits, and static state that every instance shares. The
 * constructor tries to build a UtilCallBack on the given port. If that throws, it clears the
 * static ucbAvailable flag and keeps the exception message, and every method here that checks the
 * flag then does nothing. Listener add and remove calls and forced callbacks go to ucb. getError
 * turns a code into text, and getCapability decodes the device bitmask into the static boolean
 * flags.
 */
package com.talmenix.seenx.as;

import com.talmenix.seenx.Constants;

class ComIO {

  /**
   * Holds the last code given to getError; NOT_SUPPORTED is stored as 1 when the link is up.
   */
  public static int errorCode = 0;

  public static final int NOERROR = 0;
  public static final int NOT_SUPPORTED = -1;
  public static final int AS_UNAVAILABLE = 0x02;
  public static final int AS_REQUEST_FAILED = 0x03;
  public static final int CAPTURE_ERROR = 0x04;
  public static final int DISK_ERROR = 0x05;
  public static final int DIRECT_DRAW_ERROR = 0x06;
  public static final int GATEWAY_ERROR = 0x07;
  public static final int FILE_ERROR = 0x08;
  public static final int ALREADY_LOGGED_IN = 0x09;
  public static final int UNKNOWN2_ERROR = 0x0A;
  public static final int INTERNET_ERROR = 0x0B;
  /**
   * Equals the highest defined code; errorStrings has Last_Error + 2 entries, and the extra last
   * one is the prefix for codes outside the table.
   */
  public static final int Last_Error = 0x0B;

  /**
   * Indexed by error code: entries 0 to 0x0B match the constants above, index 1 also serves
   * NOT_SUPPORTED, and index 12 is the prefix for unknown codes.
   */
  public static String errorStrings[] = {
      "NoError", "Operation UnSupported for Arguments given",
      "Authentication Server is Unavailable", "Authentication Request Failed",
      "Camera Driver", "Disk Write/Read", "Video Accelerator: Direct Draw",
      "Gateway Unavailable", "File Processing Error", "Already Logged In",
      "UnknownError2", "Check the Internet Connection",
      "UnRegistered Error Received:"};

  // Capability
  public static final int CAMERA_PRESENT = 0x01;
  public static final int MIKE_PRESENT = 0x02;
  public static final int AUDIO_PRESENT = 0x04;
  public static final int DDRAW_PRESENT = 0x08;
  /**
   * The active flags use bits 4 and 5, above the four presence bits.
   */
  public static final int AUD_ACTIVE = 0x0010;
  public static final int VID_ACTIVE = 0x0020;

  public static boolean cameraPresent = false;
  public static boolean mikePresent = false;
  public static boolean audioPresent = false;
  public static boolean drawPresent = false;
  public static boolean vidActive = false;
  public static boolean audActive = false;

  /**
   * Static, so one failed constructor marks the link unavailable for all instances, AuthenServer
   * included.
   */
  public static boolean ucbAvailable = true;
  public static String failedInternet = "";

  UtilCallBack ucb;

  ComIO (int port) {
    try {
      ucb = new UtilCallBack (port);
    }
    catch (ComUtilException e) {
      // ucb stays null here; only methods that test ucbAvailable avoid dereferencing it.
      ucbAvailable = false;
      failedInternet = e.getMessage ();
    }
  }

  ComIO () {
    this (Constants.AuthPort);
  }

  public void reRegister () {
    if (ucbAvailable) {
      ucb.reRegister ();
    }
  }

  public void addBuddyListener (BuddyListener bl) {
    if (ucbAvailable) {
      ucb.addBuddyNotification (bl);
    }
  }

  public void removeBuddyListener (BuddyListener bl) {
    if (ucbAvailable) {
      ucb.removeBuddyNotification (bl);
    }
  }

  public void addMessageNotification (MessageNotificationListener bl) {
    if (ucbAvailable) {
      ucb.addMessageNotification (bl);
    }
  }

  public void removeMessageNotificationListener (MessageNotificationListener bl) {
    if (ucbAvailable) {
      ucb.removeMessageNotification (bl);
    }
  }

  public void addCallStateListener (CallStateListener bl) {
    if (ucbAvailable) {
      ucb.addCallState (bl);
    }
  }

  public void removeCallStateListener (CallStateListener bl) {
    if (ucbAvailable) {
      ucb.removeCallState (bl);
    }
  }

  public void addIncomingCallListener (IncomingCallListener bl) {
    if (ucbAvailable) {
      ucb.addIncomingCall (bl);
    }
  }

  public void removeIncomingCallListener (IncomingCallListener bl) {
    if (ucbAvailable) {
      ucb.removeIncomingCall (bl);
    }
  }

  public void onBuddyStatusChange (int whoSid, int newStatus, int reqFlag,
                                   int reason, String text, String userName) {
    if (ucbAvailable) {
      ucb.onBuddyStatusChange (whoSid, newStatus, reqFlag, reason, text, userName);
    }
  }

  public void setLocalPort (int port) {
    if (ucbAvailable) {
      ucb.setLocalPort (port);
    }
  }

  public void forceCallBacks () {
    if (ucbAvailable) {
      ucb.comLink.forceCallBacks ();
    }
  }

  public void forceCallBack (int cbIndex) {
    if (ucbAvailable) {
      ucb.comLink.forceCallBack (cbIndex);
    }
  }

  public String toString () {
    return "ComIO:";
  }

  /**
   * Examples: getError(-1) maps to 1 and returns "Operation UnSupported for Arguments given";
   * getError(20) returns "UnRegistered Error Received:20"; getError(-5) returns the same prefix
   * followed by -5. When the link is unavailable, every code returns failedInternet and errorCode
   * keeps the raw value.
   */
  public static String getError (int errCode) {
    errorCode = errCode;
    if (!ucbAvailable) {
      return failedInternet;
    }
    if (errCode == NOT_SUPPORTED) {
      errorCode = errCode = 1;
    }
    if (errCode > Last_Error || errCode < 0) {
      return errorStrings[Last_Error + 1] + errCode;
    }
    return errorStrings[errCode];
  }

  public int getCapability () {
    int capability = 0;
    if (ucbAvailable) {
      capability = ucb.comLink.deviceCapability ();
    }
    // All flags are reset before decoding, so a bit that is now clear turns off a flag set by an
    // earlier call; with no link, capability stays 0 and every flag ends false.
    audioPresent = mikePresent = cameraPresent = drawPresent = vidActive =
        audActive = false;
    // Example: capability 0x25 sets cameraPresent, audioPresent and vidActive and leaves the other
    // flags false.
    if ( (capability & CAMERA_PRESENT) > 0) {
      cameraPresent = true;
    }
    if ( (capability & MIKE_PRESENT) > 0) {
      mikePresent = true;
    }
    if ( (capability & AUDIO_PRESENT) > 0) {
      audioPresent = true;
    }
    if ( (capability & DDRAW_PRESENT) > 0) {
      drawPresent = true;
    }
    if ( (capability & VID_ACTIVE) > 0) {
      vidActive = true;
    }
    if ( (capability & AUD_ACTIVE) > 0) {
      audActive = true;
    }

    return capability;
  }

}
