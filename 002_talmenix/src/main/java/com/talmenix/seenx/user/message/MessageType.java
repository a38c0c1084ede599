/*
 * Fixed set of message kinds in the typesafe-constant style: the constructors are private, so the
 * only instances are the five constants declared here, each with a name and, for audio and video,
 * a file extension. A static registry maps each name to its constant, so stored names can be
 * turned back into types, and unknown names fall back to UNKNOWN.
 */
package com.talmenix.seenx.user.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * The <code>MessageType</code> defines various types that can be persisted by
 * this system.
 * 
 */
public final class MessageType {

    // --------------------------------------------------------------------------------------------
    // Members
    public static final String AUDIO_NAME = "audio";
    public static final String VIDEO_NAME = "video";
    public static final String TEXT_NAME = "text";
    public static final String MISSED_CALL_NAME = "missedcall";

    public static final MessageType AUDIO = new MessageType(AUDIO_NAME, ".au");
    public static final MessageType VIDEO = new MessageType(VIDEO_NAME, ".snx");
    public static final MessageType TEXT = new MessageType(TEXT_NAME);
    public static final MessageType MISSED_CALL = new MessageType(MISSED_CALL_NAME);
    public static final MessageType UNKNOWN = new MessageType("unknown");

    /**
     * Must be initialized before the static block below runs, because static initializers execute
     * in textual order; declared after that block, the registry would still be null when it is
     * filled.
     */
    private static final HashMap registry = new HashMap();

    static {
        initializeRegistry();
    }

    private final String typeName;
    private final String fileExt;

    public static MessageType fromTypeName(String theName) {
        // A null or unregistered name finds nothing in the map and yields UNKNOWN; "unknown"
        // itself is registered and returns the same constant.
        MessageType result = (MessageType) registry.get(theName);
        return (result != null) ? result : UNKNOWN;
    }

    public static MessageType[] getAllTypes() {
        // Includes UNKNOWN, giving five entries, in the map's unspecified order.
        return (MessageType[]) registry.values().toArray(new MessageType[registry.size()]);
    }

    // --------------------------------------------------------------------------------------------
    // Constructor Methods
    private MessageType(String theName) {
        this(theName, null);
    }

    private MessageType(String theName, String theFileExt) {
        typeName = theName;
        fileExt = theFileExt;
    }

    // --------------------------------------------------------------------------------------------
    // Public Interface Methods

    public String toString() {
        return typeName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageType)) {
            return false;
        }
        final MessageType messageType = (MessageType) o;
        // Compares extension and name; for these constants this matches identity, since no other
        // instances can be built.
        if (fileExt != null ? !fileExt.equals(messageType.fileExt) : messageType.fileExt != null) {
            return false;
        }
        if (!typeName.equals(messageType.typeName)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        result = typeName.hashCode();
        result = 29 * result + (fileExt != null ? fileExt.hashCode() : 0);
        return result;
    }

    // ---------------------------------------------------------------------
    // Privates

    //- registers every public static final MessageType constant under its name
    private static void initializeRegistry() {
        // getFields returns public fields only, the String name constants included; the instanceof
        // check below drops everything that is not a MessageType.
        Field[] fields = MessageType.class.getFields();
        int count = fields.length;

        for (int i = 0; i < count; i++) {
            int mods = fields[i].getModifiers();

            if (Modifier.isPublic(mods) && Modifier.isStatic(mods) && Modifier.isFinal(mods)) {
                try {

                    // A null receiver works because the field is static, and the constants are
                    // already set because they precede the static block.
                    Object cur = fields[i].get(null);

                    if (cur instanceof MessageType) {
                        registry.put(((MessageType) cur).typeName, cur);
                    }
                } catch (Exception e) {
                    // Any reflective failure aborts class initialization, so every later use of
                    // MessageType fails.
                    throw new RuntimeException("Failed to initialize message type registry");
                }
            }
        }
    }

}
