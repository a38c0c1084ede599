/*
 * Runs a one-to-one text chat window with the peer named in the owning MainFrame's current call.
 * Construction lays out the Swing parts at fixed positions, registers the window with PeerIO as a
 * message listener and marks the chat active on MainFrame; cancelAction undoes both and disposes
 * the window, so the two must stay paired. Outgoing text goes from the input area through
 * sendAction, which echoes it into the history and sends a ChatNotify to the peer's sid. Incoming
 * bytes arrive through onMessageNotificationChange, and only ChatNotify payloads are appended to
 * the history.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.MessageNotificationListener;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.utils.ByteArrayObjectUtil;
import com.talmenix.utils.ProgInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

// A very simple chat entity.
public class Chat extends JFrame implements ActionListener, MessageNotificationListener, KeyListener {
  private JPanel contentPane;
  private ImageIcon mskImg = Constants.chatMask;
  private JLabel backgroundLbl = new JLabel();
  private Dimension diment;
  private static final char enterKey = '\n';
  private MainFrame main;
  private Font fnt = new Font("Arial", Font.ITALIC, 12);
  private JTextArea history = new JTextArea("", 20, 50);
  private JScrollPane jsHistory = new JScrollPane(history,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  JTextArea dataIn = new JTextArea("", 3, 50);
  private JScrollPane jsData = new JScrollPane(dataIn,
                      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JButton sendBtn = new JButton();
  private JButton clearBtn = new JButton();
  /**
   * Read once when the window is constructed, so the session's owner must already be set; a later
   * nickname change does not reach an open chat.
   */
  private String thisUser = SeeNxSession.soleInstance().getOwner().getNickName();
  private String farUser = "";
  /**
   * Session id of the peer, taken from the call in init and used as the destination of every
   * sendObject.
   */
  private int farSid = 0;

  public Chat(MainFrame main) {
    this.main = main;
    try  {
      // Any exception from init is only printed, so a failure part way leaves a partly built
      // window.
      init();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }

  public void init() throws Exception  {
    // Must be set before the first setSize call because getPreferredSize returns this field; e.g.
    // a 400x260 mask gives a 400x290 frame.
    diment = new Dimension(mskImg.getIconWidth(), mskImg.getIconHeight() + 30);
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(null);
    this.setResizable(false);
    this.setSize(getPreferredSize());

    // Requires main.call to hold the current caller; the chat stays bound to that peer for its
    // whole life.
    farUser = main.call.caller.getNickName();
    farSid = main.call.caller.getSid();

    this.setTitle("Chat with:" + farUser);
    this.setIconImage(Constants.seeNxLogoIcon.getImage());

    backgroundLbl.setBounds(new Rectangle(0, 0, mskImg.getIconWidth(), mskImg.getIconHeight()));
    backgroundLbl.setText("");
    backgroundLbl.setBorder(BorderFactory.createEmptyBorder());
    backgroundLbl.setOpaque(true);
    backgroundLbl.setIcon(mskImg);

    jsHistory.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,
                new Color(156, 156, 158),new Color(109, 109, 110)),BorderFactory.createEmptyBorder(1,1,1,1)));
    jsHistory.setBounds(new Rectangle(12, 32, 376, 120));
    history.setWrapStyleWord(true);
    history.setLineWrap(true);
    history.setEditable(false);

    jsData.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,
                new Color(156, 156, 158),new Color(109, 109, 110)),BorderFactory.createEmptyBorder(1,1,1,1)));
    jsData.setBounds(new Rectangle(12, 160, 376, 50));
    dataIn.setWrapStyleWord(true);
    dataIn.setLineWrap(true);
    dataIn.setEditable(true);
    dataIn.addKeyListener(this);

    sendBtn.setBounds(new Rectangle(40, 226, 80, 18));
    sendBtn.setMnemonic('S');
    sendBtn.setToolTipText("Send to " + farUser);
    sendBtn.setText("Send");

    clearBtn.setBounds(new Rectangle(280, 226, 80, 18));
    clearBtn.setMnemonic('C');
    clearBtn.setToolTipText("Clear Text");
    clearBtn.setText("Clear");

    sendBtn.addActionListener(this);
    clearBtn.addActionListener(this);

    contentPane.add(jsHistory, null);
    contentPane.add(jsData, null);
    contentPane.add(sendBtn, null);
    contentPane.add(clearBtn, null);
    // Added last so that, with the null layout, the background label sits beneath the scroll panes
    // and buttons, which Swing paints over it.
    contentPane.add(backgroundLbl, null);

    // Closing the window goes through cancelAction, so the listener is removed and the chat state
    // cleared rather than the frame only being hidden.
    this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { cancelAction();}});

    this.setSize(getPreferredSize());

    // Add self as IO message listener. . .
    PeerIO.PeerClient.addMessageNotification(this);

    // Set the called->chatActive variable of its state. . .
    this.main.setChatState(true);

    // Set the components preference for this Chat UI.
    ComponentsSettings.setComponentsPreference(this);

    this.setFocus();
  }

  // Set the focus for the text bar.
  public void setFocus() {
    dataIn.requestFocus();
  }

  // Dispatch the clear and send buttons.
  public void actionPerformed(ActionEvent ae)  {
    // Both buttons share this listener, so the event source picks the action; either way the input
    // area gets focus back.
    if (ae.getSource() == clearBtn)   {
      clearAction();
    }
    else  {
      if (ae.getSource() == sendBtn)   {
        sendAction();
      }
    }
    setFocus();
  }

  private void clearAction()  {
    dataIn.setText("");
  }

  // Send whatever string that is available on the textarea.
  private void sendAction()  {
    // Inserting at the current text length appends; the line is echoed locally before it is sent,
    // e.g. user ann typing hi adds a new line reading ann: hi.
    history.insert("\n" + thisUser + ": " + dataIn.getText(), 
                              history.getText().length());

    // Wrapped in a PLAIN_TEXT ChatNotify, matching the class that onMessageNotificationChange
    // accepts.
    PeerIO.PeerClient.sendObject(farSid, new ChatNotify(dataIn.getText()));

    dataIn.setText("");
    this.setFocus();
  }

  public Dimension getPreferredSize()  {
    return diment;
  }

  // Closing window here.
  public void cancelAction()  {
    // Set the called->chatActive variable of its state. . .
    this.main.setChatState(false);

    // Remove self as IO message listener. . .
    PeerIO.PeerClient.removeMessageNotificationListener(this);

    ProgInfo.logEntry("Chat:cancelAction:terminated");
    
    this.dispose();
  }

  // i.e. Message arrival notification.
  public void onMessageNotificationChange(int callIdentifier, int sid, byte[] object)  {
    Object obj = null;

    // An empty payload skips conversion and leaves obj null, so nothing is shown.
    if (object.length > 0) {
      try {
        // Any failure to convert, whatever its cause, is logged with the raw bytes and the message
        // is dropped.
        obj = ByteArrayObjectUtil.convertToObject(object, ChatNotify.PEER_MESSAGES);
      }
      catch(Exception e) {
        ProgInfo.logEntry("Chat:onMessageNotificationChange:ByteArrayObjectUtil:Failed to convert a given object:" +
                   new String(object) + ":Ignored");
        return;
      }
    } 
    
    // A RecordNotify is named in the filter but fails this test, so it is ignored here; the
    // instanceof also excludes null.
    if ((obj != null) && (obj instanceof ChatNotify))  {
      ChatNotify cn = (ChatNotify)obj;
      String msg = cn.getMsg();
  
      ProgInfo.logEntry("Chat:onMessageNotificationChange:CallIdentifier:" + callIdentifier +
                      ":For SID=" + sid + ":and StringObject:" + msg);
  
      // Print this user identifier with the given string in the JTextArea.
      history.insert("\n" + farUser + ": " + msg, history.getText().length());
      this.setFocus();
    }
  }

  // Non implemented.
  public void keyPressed(KeyEvent ke) {}

  // Non implemented.
  public void keyReleased(KeyEvent ke) {}

  // Process this key.
  public void keyTyped(KeyEvent ke) {
    // On Enter the last character of the input text is removed and Send is clicked, so the key
    // path reuses actionPerformed for sending and refocusing.
    char charKey = ke.getKeyChar();
    if (charKey == enterKey)  {
      String str = dataIn.getText();
      dataIn.setText(str.substring(0, str.length() - 1));
      this.sendBtn.doClick();
    }
  }

  // External call that will carryout the same job as "message arrival".
  public void newText(String newText) {
    // Unlike the other inserts, no newline is prepended, so the text continues the current last
    // line of the history.
    history.insert(farUser + ": " + newText, history.getText().length());
    ProgInfo.logEntry("Chat:newText:FarUser=" + farUser + ": sent given new text:" + newText);
    this.setFocus();
  }
}
