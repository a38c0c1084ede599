/*
 * A message received from a peer, identified by sender SID, receive date and type, carrying either
 * text or a media file path with a duration. The static factories for each type funnel into one
 * full-argument variant, which builds through the typed constructor and then sets the payload, and
 * every route replaces a null date with the current time. Equality and hashing go through getId,
 * so two messages with the same sender, type and millisecond count as one message to any map or
 * list holding them.
 */
package com.talmenix.seenx.user.message;

import java.util.Date;

public final class Message {


    /**
     * Set by the constructors; a null passed to the typed constructor is kept as is, and
     * getTypeString then reports the unknown type's name.
     */
    private MessageType type;
    private int fromSID;
	private Date dateReceived;
	private String text;
	private String filePath;
	/**
	 * Zero unless an audio or video factory passes a duration; equality does not read it.
	 */
	private long durationInMillis;


	//- FACTORMETHODS - Type: TEXT ------------
	static public Message newTextMessage(){
		// Sender 0, date now and text null: the null text overwrites the empty default set by the
		// no-argument constructor.
		return newTextMessage(0,null,null);
	}
	static public Message newTextMessage(int theFromSID){
		return newTextMessage(theFromSID,null,null);
	}
	static public Message newTextMessage(int theFromSID,String theText){
		return newTextMessage(theFromSID,null,theText);
	}
	static public Message newTextMessage(int theFromSID,Date theDate){
		return newTextMessage(theFromSID,theDate,null);
	}
	static public Message newTextMessage(int theFromSID,Date theDate,String theText){
		Message result = new Message(MessageType.TEXT,theFromSID,theDate);
		result.setText(theText);
 		return result;
   }
	//- FACTORMETHODS - Type: AUDIO ------------
	static public Message newAudioMessage(){
		return newAudioMessage(0,null,null,0);
	}
	static public Message newAudioMessage(int theFromSID){
		return newAudioMessage(theFromSID,null,null,0);
	}
	static public Message newAudioMessage(int theFromSID,String theFileName){
		return newAudioMessage(theFromSID,null,theFileName,0);
	}
	static public Message newAudioMessage(int theFromSID,String theFileName,long theDuration){
		return newAudioMessage(theFromSID,null,theFileName,theDuration);
	}

	/**
	 * Builds an audio message with the given date, a null file path and zero duration.
	 */
	static public Message AudioMessage(int theFromSID,Date theDate){
		return newAudioMessage(theFromSID,theDate,null,0);
	}
	static public Message newAudioMessage(int theFromSID,Date theDate,String theFileName){
		return newAudioMessage(theFromSID,theDate,theFileName,0);
	}

	static public Message newAudioMessage(int theFromSID,Date theDate,String theFilePath,long theDurationInMillis){
		Message result = new Message(MessageType.AUDIO,theFromSID,theDate);
		result.setFilePath(theFilePath);
		result.setDurationInMillis(theDurationInMillis);
 		return result;
    }
	//- FACTORMETHODS - Type: VIDEO ------------
	static public Message newVideoMessage(){
		return newVideoMessage(0,null,null,0);
	}
	static public Message newVideoMessage(int theFromSID){
		return newVideoMessage(theFromSID,null,null,0);
	}
	static public Message newVideoMessage(int theFromSID,String theFileName){
		return newVideoMessage(theFromSID,null,theFileName,0);
	}
	static public Message newVideoMessage(int theFromSID,String theFileName,long theDuration){
		return newVideoMessage(theFromSID,null,theFileName,theDuration);
	}

	/**
	 * Builds a video message with the given date, a null file path and zero duration.
	 */
	static public Message VideoMessage(int theFromSID,Date theDate){
		return newVideoMessage(theFromSID,theDate,null,0);
	}
	static public Message newVideoMessage(int theFromSID,Date theDate,String theFileName){
		return newVideoMessage(theFromSID,theDate,theFileName,0);
	}

	static public Message newVideoMessage(int theFromSID,Date theDate,String theFilePath,long theDurationInMillis){
		Message result = new Message(MessageType.VIDEO,theFromSID,theDate);
		result.setFilePath(theFilePath);
		result.setDurationInMillis(theDurationInMillis);
 		return result;
    }
	//- FACTORMETHODS - Type: MISSED_CALL ------------
	static public Message newMissedCallMessage(){
		return newMissedCallMessage(0,null,null);
	}
	static public Message newMissedCallMessage(int theFromSID){
		// The cast picks the Date overload; a bare null would match both the String and the Date
		// two-argument versions and would not compile.
		return newMissedCallMessage(theFromSID,(Date)null,null);
	}
	static public Message newMissedCallMessage(int theFromSID,String theText){
		return newMissedCallMessage(theFromSID,null,theText);
	}
	static public Message newMissedCallMessage(int theFromSID,Date theDate){
		return newMissedCallMessage(theFromSID,theDate,null);
	}
	/**
	 * Unlike the other types, this variant fills in its own defaults: a null date becomes now and
	 * a null text becomes the fixed caption, so newMissedCallMessage(7) yields sender 7, the
	 * current time and "Missed Call".
	 */
	static public Message newMissedCallMessage(int theFromSID,Date theDate,String theText){
		Message result =
			new Message(MessageType.MISSED_CALL,theFromSID,theDate != null ? theDate : new Date());
		result.setText(theText != null ? theText : "Missed Call" );
 		return result;
   }

	/**
	 * Starting state for every constructor: sender 0, empty text and path, the current date, and
	 * the unknown type, looked up by name through the registry.
	 */
	public Message(){
		setFromSID(0);
		setText("");
		setFilePath("");
		setDateReceived(new Date());
		setTypeString(MessageType.UNKNOWN.toString());
      }

	public Message(MessageType theType,int theFromSID){
		this(theType,theFromSID,null);
	}

	/**
	 * Runs the no-argument constructor first for the empty text and path, then overwrites type,
	 * sender and date; normalize turns a null date into now, so dateReceived is never null after
	 * construction.
	 */
	public Message(MessageType theType,int theFromSID,Date theDate){
		this();
		type = theType;
		fromSID = theFromSID;
		dateReceived = normalize(theDate);

	}

	public Date getDateReceived(){
		return dateReceived;
	}
	public void setDateReceived(Date theDate){
		//- a missing date defaults to now
		if (theDate != null) 
			dateReceived = theDate;
		else 
			dateReceived = new Date();
	}

	public String getTypeString(){
		return (type != null) ? type.toString() : MessageType.UNKNOWN.toString();
	}
	/**
	 * A name not in the registry, null included, maps to the unknown type instead of failing.
	 */
	public void setTypeString(String theType){
		type = MessageType.fromTypeName(theType);
	}
	public MessageType getType(){
		return type;
	}
	public int getFromSID(){
		return fromSID;
	}
	public void setFromSID(int theFromSID){
		fromSID = theFromSID;
	}
	public String getFilePath(){
		return filePath;
	}
	public void setFilePath(String theFilePath){
		filePath = theFilePath;
	}
	public long getDurationInMillis(){
		return durationInMillis;
	}
	public void setDurationInMillis(long theDurationInMillis){
		durationInMillis = theDurationInMillis;
	}

	/**
	 * Builds a fresh id on each call from the current sender, date and type; changing any of these
	 * after the message sits in a hashed collection changes its hash and strands the entry.
	 */
	public MessageId getId(){
		return new MessageId(this);
	}
	public boolean equals(Object theObject){
		boolean result = false;

		if (theObject != null && theObject instanceof Message) {
			Message other = (Message)theObject;
			result = getId().equals(other.getId());
		}
		return result;
	}
	public int hashCode(){
		return getId().hashCode();
	}
	public String getText(){
		return text;
	}
	public void setText(String theText){
		text = theText;
	}
	/**
	 * Text is not included, and the id part prints the id's hash code.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("::").append(this.getClass().getName()).
			append(":id("+getId()+")").
			append(":type("+getType()+")").
			append(":fromSID("+getFromSID()+")").
			append(":dateReceived("+getDateReceived()+")").
			append(":filePath("+filePath+")").
			append(":durationInMillis("+durationInMillis+")");
		return buffer.toString();
	}
	private Date normalize(Date theDate){
		return (theDate != null) ? theDate : new Date();
	}

}
