/*
 * Tally of messages per MessageType plus a separately set total, filled by
 * MessageBoxData.getMessageCounts. Completed calls are not stored but derived as the total minus
 * the missed calls.
 */
package com.talmenix.seenx.user.message;

import java.util.HashMap;

/**
 * Keeps track of all calls received together with the number of completed,
 * missed, text, audio, and video calls.
 */
public final class MessageCounts {

	private int totalCount;
	/**
	 * Keyed by MessageType equality, meaning name and file extension; a type never counted reads
	 * as 0.
	 */
	private HashMap messageType2CountMap = new HashMap();

	public MessageCounts() {
	}

	public int getTotalCalls() {
		return totalCount;
	}

	public int getCompletedCalls() {
		// For example, a total of 10 with 3 missed-call messages gives 7, and text and media
		// messages are included in that figure.
		return  getTotalCalls() - getCalls(MessageType.MISSED_CALL);
	}

	public int getMissedCalls() {
		return  getCalls(MessageType.MISSED_CALL);
	}

	public int getCalls(MessageType theType) {
		IntWrapper result = (IntWrapper) messageType2CountMap.get(theType);
		return  (result != null) ? result.getValue() : 0;
	}

	void setTotalCalls(int theTotalCount) {
		this.totalCount = theTotalCount;
	}

	int incrementCalls(MessageType theType) {
		// Reads the current count, 0 if absent, and stores one more; decrementCalls does the same
		// with one less.
		int newCount = getCalls(theType) + 1;
		setCalls(theType,newCount);
		return newCount;
	}

	int decrementCalls(MessageType theType){
		int newCount = getCalls(theType) - 1;
		setCalls(theType,newCount);
		return newCount;
	}

	void setCalls(MessageType theType,int theCount){
		// Reuses the existing wrapper when one is present, so the put just stores the same object
		// again.
		IntWrapper intWrapper = (IntWrapper)messageType2CountMap.get(theType);
		if (intWrapper==null) {
			intWrapper = new IntWrapper();
		}
		intWrapper.setValue(theCount);
		messageType2CountMap.put(theType,intWrapper);
	}


	//-----------------------------------------------------------------------------
	private static class IntWrapper {

		private int value;

		IntWrapper(){
		}
		IntWrapper(int theValue){
			value = theValue;
		}
		void setValue(int theValue){
			value = theValue;
		}
		int getValue(){
			return value;
		}
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof IntWrapper)) return false;

			final IntWrapper intWrapper = (IntWrapper) o;

			if (value != intWrapper.value) return false;

			return true;
		}

		public int hashCode() {
			return value;
		}
	}
}//end MessageCounts
