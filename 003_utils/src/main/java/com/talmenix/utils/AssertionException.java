package com.talmenix.utils;

/**
 * Exception thrown when an assertion failed.
 * 
 */
public class AssertionException extends RuntimeException {

    public AssertionException() {
        super("No message.  Stacktrace only.");
    }

    public AssertionException(String aString) {
        super(aString);
    }
}
