package com.talmenix.seenx.ui;

import java.io.Serializable;

public class ChatNotify implements Serializable {
  // Plain simple message.
  public static final int PLAIN_TEXT = 0;
  // The classes a peer's message may hold (an ObjectInputFilter pattern): chat lines and RecordNotify.
  static final String PEER_MESSAGES = "com.talmenix.seenx.ui.ChatNotify;com.talmenix.seenx.ui.RecordNotify;!*";

  // Message to exchange.
  private String msg;
  private int type;

  ChatNotify(String msg) {
    this(PLAIN_TEXT, msg);
  }

  ChatNotify(int type, String msg) {
    this.type = type;
    this.msg = msg;
  }

  public String getMsg() {
    return msg;
  }

  public int getType() {
    return type;
  }
}
