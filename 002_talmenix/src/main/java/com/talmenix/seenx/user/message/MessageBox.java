/*
 * Process-wide message box backed by an XML file in the user directory. The single instance loads
 * that file when the class initializes, serves reads from the in-memory MessageBoxData, and writes
 * the whole data back after each change. Deletions also remove the media file a message points to.
 * Mutations lock the data object, the same monitor its own synchronized methods use, so a change
 * and its write are not interleaved with other calls on that data. When loading or storing fails,
 * the file is truncated and the user is told through a dialog.
 */
package com.talmenix.seenx.user.message;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.StringUtil;
import com.talmenix.utils.UiUtils;
import com.talmenix.utils.file.FileUtil;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Service implementation to the User (SeeNx).
 * 
 */
public class MessageBox implements IMessageBox {

    private static final File STORE_FILE = new File(ResourceUtil.userDir, "MessageBox.xml");

    private static final MessageBox SOLE_INSTANCE = new MessageBox();

    private MessageBoxData mBoxData;
    private MessageBoxStore mBoxStorage;

    public static IMessageBox soleInstance() {
        return SOLE_INSTANCE;
    }

    private MessageBox() {
        // At most two attempts; after a failed load the file is truncated, so the second pass
        // reads the emptied file.
        for (int tries = 0; tries < 2; ++tries) {
            try {
                mBoxStorage = new MessageBoxStore();
                mBoxData = mBoxStorage.load(STORE_FILE);
            } catch (Exception ex) {
                recoverFromStoreFailure();
                continue;
            }
            break;
        }
    }

    public IMessageBox saveMessage(Message theMessage) {
        synchronized (mBoxData) {
            mBoxData.saveMessage(theMessage);
            storeData();
        }
        return this;
    }

    public boolean hasMessage(MessageId theId) {
        return mBoxData.hasMessage(theId);
    }

    public Message getMessage(MessageId theId) {
        return mBoxData.getMessage(theId);
    }

    /**
     * Clears every entry and writes out the empty box; unlike the per-sender variant, this removes
     * no media files.
     */
    public void deleteAllMessages() {
        synchronized (mBoxData) {
            mBoxData.deleteAllMessages();
            storeData();
        }
    }

    public Message deleteMessage(MessageId theId) {
        Message deletedMessage = null;
        synchronized (mBoxData) {
            deletedMessage = mBoxData.deleteMessage(theId);
            if (deletedMessage != null) {
                // The attachment is removed only when an entry was found, but the file is
                // rewritten either way.
                deleteFile(deletedMessage.getFilePath());
            }
            storeData();
        }
        return deletedMessage;
    }

    private void deleteFile(String filePath) {
        // Null or empty paths, as text and missed-call messages carry, are skipped; only an
        // existing regular file is deleted, and directories or missing paths are left alone.
        if (StringUtil.isNullOrEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Also locks the MessageBox itself; the file path of each removed message goes through
     * deleteFile before the data is written back.
     */
    public synchronized Collection deleteAllMessages(int thePeerSid) {
        Collection deletedMessages = null;
        synchronized (mBoxData) {
            deletedMessages = mBoxData.deleteAllMessages(thePeerSid);
            for (Iterator iter = deletedMessages.iterator(); iter.hasNext();) {
                String fileToDelete = ((Message) iter.next()).getFilePath();
                deleteFile(fileToDelete);
            }
            storeData();
        }
        return deletedMessages;
    }

    public List getMessages() {
        return mBoxData.getMessages();
    }

    public ListIterator orderedByDateIterator(boolean theAscending) {
        return mBoxData.orderedByDateIterator(theAscending);
    }

    public int size() {
        return mBoxData.size();
    }

    public boolean isEmpty() {
        return mBoxData.isEmpty();
    }

    public MessageCounts getMessageCounts() {
        return mBoxData.getMessageCounts();
    }

    /**
     * On failure the in-memory data stays intact while the file is truncated, so the next
     * successful store writes it out again.
     */
    private void storeData() {
        try {
            mBoxStorage.store(mBoxData, STORE_FILE);
        } catch (Exception ex) {
            ProgInfo.logEntry("MessageBox:storeData:Exception reported in MessageBoxStore:" + ex.getMessage() +
                    "\nThe Message Box will be Deleted!");
            recoverFromStoreFailure();
        }
    }

    private void recoverFromStoreFailure() {
        FileUtil.truncate(STORE_FILE);
        UiUtils.showInfoMessage(null, "SeeNx:Error", "Message Box database has been corrupted or deleted\n" +
                "The New Message Box database is created\n" +
                Constants.technicalSupport + "\nTo obtain an additional help\n");
    }

    /**
     * Logs every stored message, oldest first.
     */
    public static void main(String[] args) {
        ProgInfo.logEntry("Will List all Message from MailBox:");
        ListIterator iterator = soleInstance().orderedByDateIterator(true);
        while (iterator.hasNext()) {
            ProgInfo.logEntry(iterator.next());
        }

    }

}
