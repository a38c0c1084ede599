/*
 * Drives MainFrame's text pane, caller image and play/erase/next/prev buttons so the user can step
 * through messages stored in MessageBox. getNewMessages reloads the counts and a date-ordered
 * ListIterator, then showStatus draws either an idle header or a buddy header. getNextMessage,
 * getPrevMessage and erase move through that shared iterator, and fillMessage renders one message.
 * Each header-drawing method records stateLineOffset after its header, so showCurrentState can
 * replace only the trailing state text. A repeating Swing timer refreshes the idle date line and
 * drops back to IDLE_STATE once a state has lasted longer than Constants.BUDDY_IDLE_TOUT.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageCounts;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Controls the Messages received during Idle times
 */
public class AnsweringMachine implements ActionListener
{
    /**
     * Session used to look up a message's sender by SID in getNextMessage, getPrevMessage and
     * erase.
     */
    private static final SeeNxSession activeSession = SeeNxSession.soleInstance();
    private Date now = new Date();
    /**
     * Uses a 12-hour clock with an AM/PM marker; it is written as the first line of every header,
     * and updateTimeStamp later overwrites that line in place.
     */
    private static SimpleDateFormat timeStampHeaderFormat = new SimpleDateFormat("EEE MMM dd, yyyy - hh:mm a");
    /**
     * A 24-hour day-and-time format for the line showing when a message was left.
     */
    private static SimpleDateFormat timeStampFormat = new SimpleDateFormat("MMM dd HH:mm");
    /**
     * Snapshot of MessageBox counts, refreshed by getNewMessages and showBuddyStateStatus;
     * showIdleStatus reuses whichever snapshot is currently held.
     */
    private MessageCounts messageCounts;
    /**
     * One-based position of the displayed message, shown as "Message n of total"; it is 0 before
     * any message is shown.
     */
    private int currentMessageNumber;
    private MainFrame mainFrame;
    /**
     * Raw ListIterator from MessageBox.orderedByDateIterator; its cursor is the shared position
     * for next, previous and erase, and several methods rewind it to the start.
     */
    private ListIterator iter;
    /**
     * Last message rendered; it is compared with what the iterator returns so that the element
     * repeated by a change of direction can be skipped.
     */
    private Message currentMessage = null;
    /**
     * True while no message is selected; it forces the three is... queries to false and keeps prev
     * disabled.
     */
    private boolean homeState = true;
    /**
     * Set by fillMessage from the message's type and text, and read only through the is...
     * getters, which also check the processing state.
     */
    private boolean playableVideo = false;
    private boolean playableAudio = false;
    private boolean textMessage = false;
    /**
     * SID and nickname of the last rendered message's sender, exposed through getSid and getNick.
     */
    private int currentSid;
    private String currentNick;
    /**
     * Document offset where the trailing state text begins; showCurrentState deletes from here to
     * the end before appending.
     */
    private int stateLineOffset = 0;
    /**
     * Fires every tenth of BUDDY_IDLE_TOUT, so the timeout check in actionPerformed runs roughly
     * ten times per timeout period.
     */
    Timer idleTimer = null;

    /**
     * Starts the timer, then runs the first checkMessages, which creates the iterator and draws
     * the initial header; every method that touches iter depends on that first load.
     */
    public AnsweringMachine(MainFrame theMainFrame)
    {
        this.mainFrame = theMainFrame;

        idleTimer = new Timer((int) (Constants.BUDDY_IDLE_TOUT / 10), this);
        idleTimer.setRepeats(true); // it is not one shot
        idleTimer.start();

        checkMessages();
    }

    public boolean isTextMessage()
    {
        // Reports false whenever the state has any ONLINE_STATES bit or no message is selected, so
        // a flag left over from the last rendered message is not exposed.
        if ((ProcessingState.State.getState() & ProcessingState.ONLINE_STATES) > 0 || homeState == true)
        {
            return false;
        }
        return textMessage;
    }

    public boolean isPlayableVideo()
    {
        if ((ProcessingState.State.getState() & ProcessingState.ONLINE_STATES) > 0 || homeState == true)
        {
            return false;
        }
        return playableVideo;
    }

    public boolean isPlayableAudio()
    {
        if ((ProcessingState.State.getState() & ProcessingState.ONLINE_STATES) > 0 || homeState == true)
        {
            return false;
        }
        return playableAudio;
    }

    public String getPlayableMessageFile()
    {
        // Null unless a message has been rendered and it is audio or video under the same state
        // checks; a text-only message yields null.
        if ((currentMessage == null) || (!isPlayableAudio() && !isPlayableVideo()))
        {
            return null;
        }

        return currentMessage.getFilePath();
    }

    public int getSid()
    {
        return currentSid;
    }

    public String getNick()
    {
        return currentNick;
    }

    /**
     * Public entry that discards the current position and restarts from the home display.
     */
    public void checkMessages()
    {
        getNewMessages(); // solely by time received
    }

    // update the current state information displayed
    public void showCurrentState(int thisState)
    {
        // Everything from stateLineOffset to the end is the previous state text; removing it first
        // keeps the caller's header and stops state lines from piling up.
        String stateName = "";
        String statusName = "";
        try // update the last Status Line
        {
            mainFrame.doc.remove(stateLineOffset, (mainFrame.doc.getLength() - stateLineOffset));

            stateName = ProcessingState.toName(thisState);

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    stateName,
                    mainFrame.textPane.getStyle("Regular"));
            // Only the idle state appends the owner's online status, in the larger bold style.
            if (thisState == ProcessingState.IDLE_STATE) // home state
            {
                statusName = mainFrame.owner.getOnlineStatus().toString();
                mainFrame.doc.insertString(mainFrame.doc.getLength(),
                        " State. My Online Status is: ",
                        mainFrame.textPane.getStyle("Regular"));
                mainFrame.doc.insertString(mainFrame.doc.getLength(),
                        statusName,
                        mainFrame.textPane.getStyle("BoldLarge"));
            }
        }
        catch (Exception e)
        {
            // A document failure is logged, but the buttons are still updated below.
            ProgInfo.logEntry("Failed to insert State Info:" + e.getLocalizedMessage());
        }

        // now enable the correct buttons, also deactivate next/erase
        if ((thisState & 0x132) > 0)
        {
            mainFrame.playBtn.setEnabled(false);
            mainFrame.eraseBtn.setEnabled(false);
        }
        else
        {
            // Play follows the audio and video flags, which are already false at home or in an
            // online state.
            if (!isPlayableVideo() && !isPlayableAudio())
            {
                mainFrame.playBtn.setEnabled(false);
            }
            else
            {
                mainFrame.playBtn.setEnabled(true);
            }

            // just make sure we can delete and we're not in home state
            if (isTextMessage() || isPlayableVideo() || isPlayableAudio())
            {
                // Erase is only ever switched on in this method; when nothing erasable is shown,
                // it keeps whatever state earlier code gave it.
                mainFrame.eraseBtn.setEnabled(true);
            }
        }
    }

    // home state status display
    private void showIdleStatus()
    {
        // Set when the buddy has a caller-ID image, so the image label is hidden only when no
        // image was loaded.
        boolean imageYes = false;
        String buddyInfo = "";
        String buddy = "";
        String nowS;

        now = new Date();
        nowS = timeStampHeaderFormat.format(now);

        UserNode buddyNode = mainFrame.friendText.getBuddy();

        // With no resolved buddy, the raw typed text is used: an empty field leaves the buddy line
        // blank, while text matching nobody reads, for example, "abc is Unknown".
        if (buddyNode == null)
        {
            buddy = mainFrame.friendText.getTypedBuddy();

            if (buddy.length() > 0)
            {
                buddyInfo = buddy + " is Unknown\n";
            }
        }
        else
        {
            buddy = buddyNode.getNickName();
            buddyInfo = buddy + " is " + buddyNode.getOnlineStatus().getStatusName();

            if (buddyNode.getCallerIdImageFilePath() != null)
            {
                imageYes = true;
                // The image is scaled to the label's current height and width; invalidating the
                // label and its parent makes the layout account for the newly shown icon.
                mainFrame.callerIDImg.setIcon(ResourceUtil.getImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().
                        createImage(buddyNode.getCallerIdImageFilePath())), mainFrame.callerIDImg.getHeight(),
                        mainFrame.callerIDImg.getWidth()));
                mainFrame.callerIDImg.setVisible(true);
                mainFrame.callerIDImg.invalidate();
                mainFrame.callerIDImg.getParent().invalidate();
            }
        }

        try
        {
            if (!imageYes)
            {
                mainFrame.callerIDImg.setVisible(false);
            }
            // The whole document is rebuilt: the date, total calls, completed calls as the message
            // count (3 gives "3 Messages", 0 gives "No Messages"), then the buddy line.
            mainFrame.doc.remove(0, mainFrame.doc.getLength());

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    nowS + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    "" + messageCounts.getTotalCalls() + " Calls\n",
                    mainFrame.textPane.getStyle("BoldLarge"));
            String unreadMessagesS = (messageCounts.getCompletedCalls() > 0
                    ? "" + messageCounts.getCompletedCalls() + " Messages\n"
                    : "No Messages\n");

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    unreadMessagesS,
                    mainFrame.textPane.getStyle("BoldLarge"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    buddyInfo + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));

            // The header ends here; showCurrentState appends the state text after this offset.
            stateLineOffset = mainFrame.doc.getLength();
        }
        catch (Exception e)
        {
        }

        // make sure no messages can be or is incoming
        homeState = true;

        // reset the message box for message processing
        while (iter.hasPrevious())
        {
            // Rewinding to the start makes the next getNextMessage return the first element in the
            // iterator's order, and leaves prev with nothing behind it.
            iter.previous();
        }

        // show Current State - HOME

        showCurrentState(ProcessingState.IDLE_STATE);
    }

    // buddy state status display
    private void showBuddyStateStatus()
    {
        String unreadMessagesS;
        String nowS;

        // Unlike the idle header, this one re-reads the counts, shows no buddy line and always
        // hides the caller image.
        messageCounts = MessageBox.soleInstance().
                getMessageCounts();

        // This text already ends in two newlines and another is appended on insert, which leaves
        // blank lines between the counts and the state text.
        unreadMessagesS = (messageCounts.getCompletedCalls() > 0
                ? "" + messageCounts.getCompletedCalls() + " Messages\n\n"
                : "No Messages\n\n");

        try
        {
            now = new Date();

            nowS = timeStampHeaderFormat.format(now);
            mainFrame.doc.remove(0, mainFrame.doc.getLength());

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    nowS + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    "" + messageCounts.getTotalCalls() + " Calls\n",
                    mainFrame.textPane.getStyle("BoldLarge"));

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    unreadMessagesS + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));

            stateLineOffset = mainFrame.doc.getLength();
            mainFrame.callerIDImg.setVisible(false);
        }
        catch (Exception e)
        {
        }

        // make sure no messages can be or is played for a Video Call
        homeState = true;

        // reset the message box for message processing
        while (iter.hasPrevious())
        {
            iter.previous();
        }

        // show Current State - Should C_HOME
        showCurrentState(ProcessingState.BUDDY_STATE);
    }

    //to be used at message travelsal to enable/disable buttons appropriately
    public void setBtnStates()
    {
        // iterator is positioned properly for message travelsal
        if (iter.hasNext())
        {
            // Next is enabled exactly when the iterator has an element ahead.
            mainFrame.nextBtn.setEnabled(true);
        }
        else
        {
            mainFrame.nextBtn.setEnabled(false);
        }

        // must be past home state and there must be messages
        if (iter.hasPrevious())
        {
            mainFrame.prevBtn.setEnabled(true);
        }
        else
        {
            mainFrame.prevBtn.setEnabled(false);
        }

        // Prev ends up on when an element lies behind the cursor or next is on, and always off at
        // home; for example, on message 2 of 3 both are on, on the last message only prev is on,
        // and at home only next is on if messages exist.
        if (mainFrame.nextBtn.isEnabled())
        {
            mainFrame.prevBtn.setEnabled(true);
        }

        if (homeState)
        {
            mainFrame.prevBtn.setEnabled(false);
        }

        if (isPlayableVideo() || isPlayableAudio())
        {
            mainFrame.playBtn.setEnabled(true);
        }
        else
        {
            mainFrame.playBtn.setEnabled(false);
        }

        if (isTextMessage())
        {
            // Text messages turn erase on here; audio and video rely on showCurrentState, and
            // nothing in this method turns erase off.
            mainFrame.eraseBtn.setEnabled(true);
        }
    }

    // fill message box
    private void fillMessage(Message msg, UserNode sender)
    {
        // All three flags are cleared first, so a message of a different type cannot inherit the
        // previous message's playability.
        playableAudio = false;
        playableVideo = false;
        textMessage = false;

        String txt, txt1;
        String txtMessage = "";
        // sender is dereferenced here, outside the try, so it must not be null; callers pass the
        // friend looked up by the message's SID.
        currentSid = sender.getSid();
        currentNick = sender.getNickName();

        try
        {
            // Now change all the labels and Text areas
            mainFrame.doc.remove(0, mainFrame.doc.getLength());

            // For example "Message 2 of 5 Incoming", where the total is getTotalCalls, the same
            // figure the headers label as Calls.
            txt = "Message " + currentMessageNumber + " of "
                    + messageCounts.getTotalCalls()
                    + " Incoming\nFrom:";
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    txt,
                    mainFrame.textPane.getStyle("Regular"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    sender.getNickName() + "\n",
                    mainFrame.textPane.getStyle("Large"));
            txt1 = "Left Message on: " + timeStampFormat.format(msg.getDateReceived()) + "\n";
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    txt1,
                    mainFrame.textPane.getStyle("Regular"));

            if (sender.getCallerIdImageFilePath() != null)
            {
                mainFrame.callerIDImg.setIcon(ResourceUtil.getImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().
                        createImage(sender.getCallerIdImageFilePath())), mainFrame.callerIDImg.getHeight(),
                        mainFrame.callerIDImg.getWidth()));
                mainFrame.callerIDImg.setVisible(true);

                mainFrame.callerIDImg.invalidate();

                mainFrame.callerIDImg.getParent().invalidate();
            }
            else
            {
                mainFrame.callerIDImg.setVisible(false);
            }

            txtMessage = msg.getText();

            // A message without text clears the text area, so no earlier message's text stays.
            if (txtMessage.length() > 0)
            {
                textMessage = true;
                // set the message content to the Text area
                mainFrame.msgText.setText(msg.getText());
            }
            else
            {
                mainFrame.msgText.setText("");
            }

            // Milliseconds are truncated to whole seconds and then split: 125000 ms gives 125 s,
            // shown as "2 Mins 5 secs".
            long duration = msg.getDurationInMillis() / 1000;

            //now get type, audio or video or text or none
            if (msg.getType() == MessageType.AUDIO)
            {
                playableAudio = true;
                txt = "Audio Message: " + (duration / 60) + " Mins "
                        + (duration - ((duration / 60) * 60)) + " secs\n";

                mainFrame.doc.insertString(mainFrame.doc.getLength(),
                        txt,
                        mainFrame.textPane.getStyle("Regular"));
            }
            else if (msg.getType() == MessageType.VIDEO)
            {
                playableVideo = true;
                txt = "Video Message: " + (duration / 60) + " Mins "
                        + (duration - ((duration / 60) * 60)) + " secs\n";

                mainFrame.doc.insertString(mainFrame.doc.getLength(),
                        txt,
                        mainFrame.textPane.getStyle("Regular"));
            }

            // The state text goes after the message details.
            stateLineOffset = mainFrame.doc.getLength();

            // Selecting the sender in the friend field also makes updateTimeStamp skip the header,
            // and lets the timer's timeout apply in the idle state.
            mainFrame.friendText.setBuddy(sender);
        }
        catch (Exception e)
        {
            // On any document failure the remaining details are skipped, but the state line and
            // buttons are still refreshed below.
            ProgInfo.logEntry("Parsing Document Text:" + e.getLocalizedMessage());
        }

        showCurrentState(ProcessingState.BUDDY_STATE);
    }

    // Get new messages from Message Box.
    private void getNewMessages()
    {        
        // Resets the whole traversal: fresh counts, position 0, no current message and a new
        // iterator, then clears the buddy field and message text before drawing a header.
        messageCounts = MessageBox.soleInstance().
                getMessageCounts();                
        currentMessageNumber = 0;
        currentMessage = null;
        iter = MessageBox.soleInstance().orderedByDateIterator(false);
        
        homeState = true;
        
        mainFrame.friendText.setBuddy(null);
        mainFrame.msgText.setText("");        
        
        // Only BUDDY_STATE is switched to IDLE_STATE; other states are left as they are before
        // showStatus chooses a header.
        if (ProcessingState.State.getState() == ProcessingState.BUDDY_STATE)
        {
            ProcessingState.State.setState(ProcessingState.IDLE_STATE);                        
        }
        
        showStatus();
    }

    // Get next message. The messages are ordered by date presently
    public void getNextMessage()
    {
        Message msg;
        UserNode sender;

        if (iter.hasNext())
        {            
            // A ListIterator returns the same element again when the direction changes from
            // previous to next, so if that element is the one already shown, it is skipped to
            // reach the next one.
            msg = (Message) iter.next();
            
            if (currentMessage != null && currentMessage.equals(msg))
            {
                if (iter.hasNext())
                {
                    msg = (Message) iter.next();
                }
            }
            currentMessageNumber++;
            homeState = false;
            sender = activeSession.getFriend(msg.getFromSID());

            fillMessage(msg, sender);

            currentMessage = msg;
        }

        // Buttons are refreshed even when there was nothing ahead.
        setBtnStates();
    }

    // Get previous Message. The messages are order by date
    public void getPrevMessage()
    {
        Message msg;
        UserNode sender;
        if (iter.hasPrevious())
        {
            // The same repeat check as getNextMessage, for a change from next to previous; when
            // the shown message is the first one, getNewMessages reloads and returns home, which
            // sets homeState so nothing is rendered below.
            msg = (Message) iter.previous();

            if (currentMessage != null && currentMessage.equals(msg))
            {
                if (iter.hasPrevious())
                {
                    msg = (Message) iter.previous();
                }
                else // have to reset the Iterator as current is last
                {
                    getNewMessages();
                }
            }
            // At home the position is not decremented and no message is drawn.
            if (!homeState)
            {
                currentMessageNumber--;
                sender = activeSession.getFriend(msg.getFromSID());

                fillMessage(msg, sender);
                currentMessage = msg;
            }
            setBtnStates();
        }        
        else // must be last, so reset
        {
            // With nothing behind the cursor, going back means returning home with a fresh
            // iterator.
            getNewMessages();
        }
    }

    // erase message for current
    public void erase()
    {
        // Captures the position before deletion: skipCount is how many messages precede the erased
        // one, and the third value records whether any messages followed it.
        boolean restoreHome = homeState;
        int skipCount = currentMessageNumber - 1;
        boolean returnHome = iter.hasNext();

        // currentMessage must be set; getNewMessages then rebuilds the counts and the iterator
        // without the deleted message, resetting currentMessage to null and the position to 0.
        MessageBox.soleInstance().deleteMessage(currentMessage.getId());
        getNewMessages();

        // goto the correct message and max constraint        
        homeState = restoreHome;

        // Walks forward to the message before the erased one. Erasing 3 of 5 gives skipCount 2,
        // stops on old message 2, then getNextMessage shows old message 4 as message 3; erasing 5
        // of 5 stops on old 4 and redraws it; erasing 1 of 1 leaves no message and goes home.
        while (iter.hasNext() && iter.nextIndex() < skipCount)
        {
            currentMessage = (Message) iter.next();
            currentMessageNumber++;
        }

        // With no message before the erased one and none after it, only the buttons are refreshed
        // for the home position.
        if ((currentMessage == null) && (returnHome == false))
        {
            homeState = true; // go Home!
            // set until some new messages arrive in home state
            setBtnStates();
        }
        else if (returnHome)
        {
            getNextMessage();
        }
        else
        {
            fillMessage(currentMessage, activeSession.getFriend(currentMessage.getFromSID()));
        }

        // Redraws the state text and buttons as BUDDY_STATE, whichever branch ran.
        showCurrentState(ProcessingState.BUDDY_STATE);
    }

    // session informed me of state change
    public void showStatus()
    {
        // The buddy header is used only for BUDDY_STATE, and the idle header for every other
        // state.
        if (ProcessingState.State.getState() == ProcessingState.BUDDY_STATE)
        {
            showBuddyStateStatus();
        }
        else
        {
            showIdleStatus();
        }
    }

    // session informed me of state change
    public void incomingCall()
    {
        UserNode caller;

        String nowS;

        // The caller is taken from the friend field; with no one selected, nothing is drawn.
        caller = mainFrame.friendText.getBuddy();

        if (caller == null)
        {
            return;
        }

        try
        {
            // The header shows the date, "Incoming Call..." and the caller's nickname, with the
            // caller image when a path is set.
            now = new Date();

            nowS = timeStampHeaderFormat.format(now);
            mainFrame.doc.remove(0, mainFrame.doc.getLength());

            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    nowS + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    "Incoming Call...\n",
                    mainFrame.textPane.getStyle("BoldLarge"));
            mainFrame.doc.insertString(mainFrame.doc.getLength(),
                    caller.getNickName() + "\n",
                    mainFrame.textPane.getStyle("BoldLarge"));

            if (caller.getCallerIdImageFilePath() != null)
            {
                mainFrame.callerIDImg.setIcon(ResourceUtil.getImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().
                        createImage(caller.getCallerIdImageFilePath())), mainFrame.callerIDImg.getHeight(),
                        mainFrame.callerIDImg.getWidth()));
                mainFrame.callerIDImg.setVisible(true);

                mainFrame.callerIDImg.invalidate();

                mainFrame.callerIDImg.getParent().invalidate();
            }
            else
            {
                mainFrame.callerIDImg.setVisible(false);
            }

            stateLineOffset = mainFrame.doc.getLength();
        }
        catch (Exception e)
        {
        }

        // make sure no messages can be or is played for a Video Call
        homeState = true;

        // reset the message box for message processing
        while (iter.hasPrevious())
        {
            // homeState and this rewind keep the is... queries false and send the next
            // getNextMessage to the first message.
            iter.previous();
        }

        // Unlike the other headers, the state text here reflects whatever state is current.
        showCurrentState(ProcessingState.State.getState());

    }
    /**
     * Tick counter for the idle date refresh; each timer event adds 6.
     */
    private int secs = 0;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        secs += 6;

        int nowState = ProcessingState.State.getState();

        // In IDLE_STATE the date line is refreshed once secs exceeds 60, which is the 11th tick
        // after a reset since 6*10 = 60 is not enough; in other states secs keeps growing, so the
        // refresh comes on the first idle tick.
        if (nowState == ProcessingState.IDLE_STATE && secs > 60)
        {
            updateTimeStamp();
            secs = 0;
        }


        // return to the home state once the idle timeout has passed
        if ((nowState == ProcessingState.BUDDY_STATE
                || nowState == ProcessingState.IDLE_STATE)
                && (System.currentTimeMillis() - ProcessingState.timeInState > Constants.BUDDY_IDLE_TOUT)
                && ((nowState == ProcessingState.IDLE_STATE                   
                && mainFrame.friendText.getBuddy() != null)
                || nowState == ProcessingState.BUDDY_STATE))
        {

            // Reached for BUDDY_STATE, or for IDLE_STATE only while a buddy is selected, once more
            // than BUDDY_IDLE_TOUT ms have passed since ProcessingState.timeInState; clearing the
            // buddy stops the idle case from firing again.
            ProgInfo.logEntry("AnsweringMachine:Timeout for State:" + ProcessingState.State.toString()
                    + ":has expired");

            mainFrame.friendText.setBuddy(null);
            mainFrame.msgText.setText("");

            ProcessingState.State.setState(ProcessingState.IDLE_STATE);
        }
    }

    private void updateTimeStamp()
    {
        String nowS;
        String all;
        int eol;

        try
        {
            // Skipped while a buddy is selected, which leaves message and call headers untouched.
            UserNode buddyNode = mainFrame.friendText.getBuddy();

            if (buddyNode != null)
            {
                return;
            }

            now = new Date();

            nowS = timeStampHeaderFormat.format(now);
            // Only the text up to the first newline, the date line every header starts with, is
            // replaced; the rest of the document is kept.
            all =  mainFrame.doc.getText(0, mainFrame.doc.getLength());

            eol = all.indexOf("\n", 0);

            mainFrame.doc.remove(0, eol);

            mainFrame.doc.insertString(0, nowS,
                    mainFrame.textPane.getStyle("BoldLarge"));
        }
        catch (Exception e)
        {
        }

    }
}
