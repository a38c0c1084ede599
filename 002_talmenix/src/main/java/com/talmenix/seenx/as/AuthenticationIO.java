/*
 * Single-instance front end that passes login, licensing, user, friend, network-test, status and
 * media-setup requests to the comLink of the UtilCallBack that ComIO built on Constants.AuthPort.
 * AuthenServer is created when the class loads, and the private constructor means no other
 * instance exists. Some methods first read the static ucbAvailable flag and return INTERNET_ERROR
 * or AS_UNAVAILABLE, or do nothing, when the link could not be built. The others call ucb
 * directly. Licence methods rebuild the serial string before sending it, and setLicensedSoftware
 * also sets the global Constants.licenseType.
 */
package com.talmenix.seenx.as;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;

public class AuthenticationIO extends ComIO {

  /**
   * Building this instance runs the ComIO constructor, so a failure to create the UtilCallBack
   * here clears the static ucbAvailable flag for every ComIO.
   */
  public static final AuthenticationIO AuthenServer = new AuthenticationIO();

  private AuthenticationIO () {
    super(Constants.AuthPort);
  }

  public int do_login (int sid, int visibilityStatus) throws
      ComUtilException {
    // With no link, INTERNET_ERROR is returned without contacting the server; ComIO.getError then
    // gives the stored failure message.
    if (ucbAvailable) {
      return ucb.comLink.util_login (sid,
                                     visibilityStatus);
    }
    else {
      return INTERNET_ERROR;
    }
  }

  public int isAllowed (int sid) throws ComUtilException {
    if (ucbAvailable) {
      return ucb.comLink.util_allow(sid);
    }
    else {
      return INTERNET_ERROR;
    }
  }

  // the serial is sent without its third character (the licence type), followed by the licence
  public int registerSoftware (String serial, String license,boolean permanentType) throws
   ComUtilException {

    // Example: serial "AB1CDE" with license "XY" gives "ABCDEXY"; the serial needs at least three
    // characters, or substring throws StringIndexOutOfBoundsException.
    String realSerial = new String(serial.substring(0, 2) +
                                   serial.substring(3, serial.length())+
                                   license);
    return ucb.comLink.util_register (realSerial, "---",permanentType);
  }

  public int reRegisterSoftware(int sid) {
    return ucb.comLink.util_reRegister (sid);
  }

  public void setLicensedSoftware (String serial, String license) {
    String realSerial = new String(serial.substring(0, 2) +
                                   serial.substring(3, serial.length())+
                                   license);
    // A third serial character of "1" sets Constants.licenseType to false and any other character
    // sets it to true; this happens even when the link is unavailable.
    if (serial.substring(2, 3).equals ("1")) {
      Constants.licenseType = false;
    }
    else {
      Constants.licenseType = true;
    }
    if (ucbAvailable) {
      ucb.comLink.util_setLicense (realSerial, "---");
    }
  }

  public int registerUser (String name, String pass, int sid) throws
      ComUtilException {
    return ucb.comLink.util_createUser (name, pass, sid);

  }

  public int checkUser (int sid) {
    return ucb.comLink.util_searchUser (sid);
  }

  // returns -1 if the status could not be obtained
  public int getUserStatus (int sid) {
    try {
      // A ComUtilException is logged with its localized message, so callers only see the -1
      // result.
      return ucb.comLink.util_statusGet (sid);
    }
    catch (ComUtilException cue) {
      ProgInfo.logEntry ("AuthenticationIO:getUserStatus:" +
						 "Failed to Obtaine status:" +
                cue.getLocalizedMessage());
      return -1;
    }
  }

  public int requestFriend (int friendSid, String text) {
    return ucb.comLink.util_requestFriend (friendSid, text);
  }

  public void rejectFriend (String friendName, int friendSid, int reason) {
    ucb.comLink.rejectFriend (friendName, friendSid, reason);
  }

  public void acceptFriend (int friendSid, String friendName) {
    ucb.comLink.acceptFriend (friendName, friendSid);
  }

  public void removeFriend (int sid) {
    ucb.comLink.remove_Friend (sid);
  }

  public void networkTestAS (int sid) {
    if (ucbAvailable) {
      ucb.comLink.util_networkTestAS (sid);
    }
  }

  public void networkTestPeer (int sid) {
    if (ucbAvailable) {
      ucb.comLink.util_networkTestPeer (sid);
    }
  }

  public void networkAbortTest () {
    if (ucbAvailable) {
      ucb.comLink.util_networkAbortTest ();
    }
  }

  public void setUser (String name, String pass, int sid, int status) {
    ucb.comLink.util_setUser (name, pass, sid, status);
  }

  public int changeStatus (int status) {
    return ucb.comLink.util_setStatus (status);
  }

  public void logout (int sid) {
    ucb.comLink.util_logout (sid);
  }

  public int configVideo () {
    return ucb.comLink.vc_configureVideo ();
  }

  public void configAudio () {
    ucb.comLink.vc_configureAudio ();
  }

  public int alive (int sid) {
    // Unlike do_login and isAllowed, an absent link is reported here as AS_UNAVAILABLE (0x02), not
    // INTERNET_ERROR.
    if (!ucbAvailable) {
      return AS_UNAVAILABLE;
    }
    return ucb.comLink.util_alive (sid);
  }

  public void setReady () {
    ucb.setReady ();
  }
}
