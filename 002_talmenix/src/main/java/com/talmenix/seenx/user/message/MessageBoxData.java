/*
 * In-memory message collection kept in two structures that must stay in step: a hash map from id
 * to message for lookup, and a list holding insertion order for listing, counting and sorting.
 * Every public method is synchronized on the instance, so callers can also lock it to group
 * several calls. Reads hand out copies or an unmodifiable sorted view, never the list itself. The
 * array getter and setter exchange the whole content in list order.
 */
package com.talmenix.seenx.user.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class MessageBoxData implements IMessageBox {

    // --- DATA Members

    private HashMap id2MessageMap = new HashMap();
    /**
     * Declared as a Collection but cast to a List when an entry is replaced in place.
     */
    private Collection messages = new ArrayList();

    // ----------------------------------------------------------------------
    // Public Interface Methods

    public synchronized IMessageBox saveMessage(Message theMessage) {
        // For an id already present, the new object takes the earlier one's place in the list, as
        // in the map.
        if (!hasMessage(theMessage.getId())) {
            messages.add(theMessage);
        } else {
            ((List) messages).set(((List) messages).indexOf(theMessage), theMessage);
        }
        id2MessageMap.put(theMessage.getId(), theMessage);
        return this;
    }

    public synchronized boolean hasMessage(MessageId theId) {
        return id2MessageMap.containsKey(theId);
    }

    public synchronized Message getMessage(MessageId theId) {
        return (Message) id2MessageMap.get(theId);
    }

    public synchronized Message deleteMessage(MessageId theId) {
        if (!hasMessage(theId)) {
            return null;
        }
        // The map removal decides what is returned; the list removal then matches by id through
        // Message.equals.
        Message deletedMessage = (Message) id2MessageMap.remove(theId);
        if (deletedMessage != null) {
            messages.remove(deletedMessage);
        }
        return deletedMessage;
    }

    public synchronized Collection deleteAllMessages(int thePeerSid) {
        Collection deletedMessages = new ArrayList();
        // Removal runs through the key iterator so the map is not changed behind it, and matches
        // come back in hash order, not list order; for example, senders 5, 7 and 5 with peer 5
        // return two messages and leave one.
        for (Iterator iterator = id2MessageMap.keySet().iterator(); iterator.hasNext();) {
            MessageId messageId = (MessageId) iterator.next();
            if (messageId.getFromSID() == thePeerSid) {
                Message deletedMessage = deleteMessage(iterator, messageId);
                if (deletedMessage != null) {
                    deletedMessages.add(deletedMessage);
                }
            }
        }
        return deletedMessages;
    }

    public synchronized List getMessages() {
        return new ArrayList(this.messages);
    }

    public synchronized ListIterator orderedByDateIterator(boolean theAscending) {
        ArrayList clonedMessages = new ArrayList(this.messages);
        // The sort is stable, so messages with equal dates keep their insertion order; the
        // returned iterator rejects remove, set and add.
        Collections.sort(clonedMessages, new DateBasedComparator(theAscending));
        return Collections.unmodifiableList(clonedMessages).listIterator();
    }

    public synchronized int size() {
        return messages.size();
    }

    public synchronized boolean isEmpty() {
        return messages.isEmpty();
    }

    public synchronized MessageCounts getMessageCounts() {
        MessageCounts result = new MessageCounts();
        // The total is the list size, and each message increments exactly one type below, so the
        // total equals the sum of the per-type counts.
        result.setTotalCalls(size());
        for (Iterator messageIter = messages.iterator(); messageIter.hasNext();) {
            Message message = (Message) messageIter.next();
            result.incrementCalls(message.getType());
        }
        return result;
    }

    public synchronized void deleteAllMessages() {
        truncate();
    }

    // --------------------------------------------------------------------------------------------
    // Utility Methods

    public synchronized void setMessageBoxData(final Message[] theMessages) {
        truncate();
        // A null or empty array leaves the box empty; when an id repeats in the array, the later
        // message takes the earlier one's position.
        if (theMessages != null && theMessages.length != 0) {
            for (int i = 0; i < theMessages.length; i++) {
                saveMessage(theMessages[i]);
            }
            return;
        }

    }


    public synchronized Message[] getMessageBoxData() {
        return (Message[]) this.messages.toArray(new Message[this.messages.size()]);
    }

    // --------------------------------------------------------------------------------------------
    // Privates

    private synchronized Message deleteMessage(Iterator iterator, MessageId theId) {
        Message deletedMessage = (Message) id2MessageMap.get(theId);
        if (deletedMessage == null) {
            return null;
        }
        // Removes the key through the caller's iterator, which keeps the caller's loop valid.
        iterator.remove();
        messages.remove(deletedMessage);
        return deletedMessage;
    }

    private void truncate() {
        messages.clear();
        id2MessageMap.clear();
    }

}
