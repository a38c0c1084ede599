/*
 * Declares one shared constant, the file name of a JPEG caller-ID image.
 */
package com.talmenix.seenx.user;

    public interface IUserConstants
    {
        public static final String CALLER_ID_IMAGE_FILENAME = "CallerID.jpg";
    }
