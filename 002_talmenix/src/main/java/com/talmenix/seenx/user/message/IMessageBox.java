/*
 * Contract for a message store keyed by MessageId. It saves, looks up and deletes single messages
 * or all messages from one sender, lists them, iterates them by receive date and counts them by
 * type.
 */
package com.talmenix.seenx.user.message;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public interface IMessageBox {

	public IMessageBox saveMessage(Message theMessage);
	public boolean hasMessage(MessageId theMessageId);
	public Message getMessage(MessageId theMessageId);
	public Message deleteMessage(MessageId theMessageId);
	public Collection deleteAllMessages(int theFromSID);
	public List getMessages();
	public ListIterator orderedByDateIterator(boolean theAscending);
	public int size();
	public boolean isEmpty();
	public MessageCounts getMessageCounts();
	public void deleteAllMessages();

}
