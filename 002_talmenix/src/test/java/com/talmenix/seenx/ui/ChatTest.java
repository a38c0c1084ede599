/*
 * Sets up a call with bob and checks the chat window around it. Send makes one native sendText
 * call, and incoming text is appended to the history with the sender's nick. Clear empties only
 * the input, and a message that arrives while the chat is closed reopens it. The white board opens
 * titled with the peer's name. Ending the call closes both windows and drops the chat frame, after
 * which an incoming chat line shows only in the main window's message text.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.as.FarParty;
import com.talmenix.utils.Dialogs;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.Test;

/** In-call chat, and the white board, which joins and leaves the call like it. */
public class ChatTest {

  @Test
  public void chatSendsReceivesAutoOpensAndClears() throws Exception {
    MainFrame frame = BehindTheCheck.start();
    BehindTheCheck.friend(2002, "bob", 1, "Friends");
    onEdt(() -> frame.friendText.onDataEntry("b"));
    onEdt(frame.callBtn::doClick);

    // Counted before Send, so the check needs exactly one more native sendText.
    int sent = BehindTheCheck.nativeCalls("sendText");
    onEdt(frame.chatBtn::doClick);
    Chat chat = frame.chatFrame;
    assertTrue(chat.isShowing());
    assertEquals("Chat with:bob", chat.getTitle());
    onEdt(() -> chat.dataIn.setText("hi bob"));
    onEdt(Dialogs.find(chat, JButton.class, "Send")::doClick);
    assertEquals(sent + 1, BehindTheCheck.nativeCalls("sendText"));
    FarParty.sends(2002, new ChatNotify("hi alice"));
    // Each line in the history is added after a newline as "nick: text", and the owner appears as
    // alice; the history that starts fresh after the reopen below has no leading newline.
    assertEquals("\nalice: hi bob\nbob: hi alice", history(chat).getText());
    onEdt(() -> chat.dataIn.setText("draft"));
    onEdt(Dialogs.find(chat, JButton.class, "Clear")::doClick);
    assertEquals("", chat.dataIn.getText());

    // Cancelling closes the chat and clears chatFrameOn, so the next incoming line has to open a
    // new chat frame.
    onEdt(chat::cancelAction);
    assertFalse(frame.chatFrameOn);
    FarParty.sends(2002, new ChatNotify("are you there?"));
    assertTrue(frame.chatFrameOn);
    assertTrue(frame.chatFrame.isShowing());
    assertEquals("bob: are you there?", history(frame.chatFrame).getText());

    onEdt(frame::whtBrdAction);
    assertTrue(frame.whiteFrameOn);
    assertEquals("Sharing with:bob", frame.whiteFrame.getTitle());
    // The white board button stays off while the board is open.
    assertFalse(frame.whtBrdBtn.isEnabled());

    onEdt(frame.endBtn::doClick); // the call's end closes the chat and the white board
    assertFalse(frame.chatFrameOn);
    assertFalse(frame.whiteFrameOn);
    assertNull(frame.chatFrame);

    // With no call and no chat frame, the incoming text goes to msgText and no chat is opened.
    FarParty.sends(2002, new ChatNotify("bye"));
    assertFalse(frame.chatFrameOn);
    assertEquals("bye", frame.msgText.getText());
  }

  /** The chat's history: the first text area, above the one typed in. */
  static JTextArea history(Chat chat) {
    return Dialogs.find(chat, JTextArea.class, null);
  }
}
