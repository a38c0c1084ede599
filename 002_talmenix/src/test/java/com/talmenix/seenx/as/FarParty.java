package com.talmenix.seenx.as;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.utils.ByteArrayObjectUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * Plays the far party's side of the peer link: the ComUtils library would call the peer link's
 * UtilCallBack with these values when a friend calls, chats or records.
 */
public final class FarParty {

  /** A friend calls, with a greeting and a caller-ID picture. */
  public static void calls(int sid, String greeting, byte[] jpeg) {
    PeerIO.PeerClient.ucb.onIncomingCallChange(sid, greeting, jpeg);
    BehindTheCheck.settle();
  }

  /** The far party sends an object (a ChatNotify, a RecordNotify) over the call. */
  public static void sends(int sid, Serializable object) throws IOException {
    PeerIO.PeerClient.ucb.onMessageNotificationChange(0, sid, ByteArrayObjectUtil.convertToByteArray(object));
    BehindTheCheck.settle();
  }

  /** The peer link reports a call state, as the library does when the far party hangs up. */
  public static void callState(int state, int duration) {
    PeerIO.PeerClient.ucb.onCallStateChange(state, duration);
    BehindTheCheck.settle();
  }

  private FarParty() {
  }
}
