/*
 * Stores two messages from bob, a video and a newer audio message with text, and walks them with
 * the main window's Next and Prev buttons. It plays and stops the audio, plays the video through
 * to its end, and erases the audio. At each step it checks the processing state, the playable file
 * and the message box.
 */
package com.talmenix.seenx.ui;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.BehindTheCheck;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/** Browsing the answering machine's messages: Next, Prev, Play, Stop, Erase. */
public class MessageBrowserTest {

  @Test
  public void browsePlayStopAndEraseMessages() throws Exception {
    MainFrame frame = BehindTheCheck.start();
    File home = BehindTheCheck.friend(2002, "bob", 1, "Friends").getHomeDir();
    // The video is dated now and the audio 5 s later, so the audio sorts first when messages are
    // listed newest first.
    String video = saved(MessageType.VIDEO, new File(home, "earlier.snx"), 0).getFilePath();
    File audioFile = new File(home, "later.au");
    Message audio = saved(MessageType.AUDIO, audioFile, 5000);
    audio.setText("call me back");
    onEdt(() -> ProcessingState.State.setState(ProcessingState.IDLE_STATE)); // Idle re-reads the message box

    onEdt(frame.nextBtn::doClick); // newest first
    assertEquals("call me back", frame.msgText.getText());
    onEdt(frame.nextBtn::doClick);
    assertEquals("", frame.msgText.getText()); // the video has no text
    // Two Prevs from the second message go back past the first, so the following Next selects the
    // audio again.
    onEdt(frame.prevBtn::doClick);
    onEdt(frame.prevBtn::doClick); // home again

    onEdt(frame.nextBtn::doClick);
    // Selecting a message puts the machine in BUDDY_STATE with that message's file ready to play.
    assertEquals(ProcessingState.BUDDY_STATE, ProcessingState.State.getState());
    assertEquals(audioFile.getPath(), frame.am.getPlayableMessageFile());
    assertTrue(frame.playBtn.isEnabled());
    onEdt(frame.playBtn::doClick);
    assertEquals(ProcessingState.LISTEN_AUDIO_STATE, ProcessingState.State.getState());
    assertTrue(frame.stopBtn.isEnabled());
    onEdt(frame.stopBtn::doClick);
    assertEquals(ProcessingState.BUDDY_STATE, ProcessingState.State.getState());

    onEdt(frame.nextBtn::doClick);
    assertEquals(video, frame.am.getPlayableMessageFile());
    // Playing the video returns to BUDDY_STATE within the click, with messagePlay already cleared.
    onEdt(frame.playBtn::doClick); // the video plays through to its end
    assertEquals(ProcessingState.BUDDY_STATE, ProcessingState.State.getState());
    assertFalse(frame.call.messagePlay);

    onEdt(frame.prevBtn::doClick);
    assertEquals(audioFile.getPath(), frame.am.getPlayableMessageFile());
    onEdt(frame.eraseBtn::doClick);
    assertFalse(audioFile.exists());
    assertFalse(MessageBox.soleInstance().hasMessage(audio.getId()));
    // Erasing deletes the audio file from disk and its message from the box, and leaves the video
    // as the selected message.
    assertEquals(video, frame.am.getPlayableMessageFile());
  }

  /** A message from bob that the answering machine stored earlier, with its media file. */
  static Message saved(MessageType type, File file, long inMillis) throws Exception {
    // 200 zero bytes give the message a media file of that name on disk; the date is the current
    // time plus inMillis, and the sender is always 2002.
    Files.write(file.toPath(), new byte[200]);
    Message message = new Message(type, 2002, new Date(System.currentTimeMillis() + inMillis));
    message.setFilePath(file.getPath());
    MessageBox.soleInstance().saveMessage(message);
    return message;
  }
}
