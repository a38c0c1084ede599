package com.talmenix.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class offering static methods that can be used to convert byte-arrays to
 * objects and back again.
 * 
 */
public final class ByteArrayObjectUtil {

    private ByteArrayObjectUtil() {
    }

    /**
     * Convert the given Serializable object to a byte-array.
     * 
     * @param theObject The Serializable object to convert to a byte array
     * @return A byte-array representing theObject
     * @throws IOException If an error occurs whilst converting.
     */
    public static byte[] convertToByteArray(Serializable theObject)
            throws IOException {
        if (theObject == null) {
            throw new NullPointerException("theObject may not be null");
        }

        ByteArrayOutputStream byteArrayOS = null;
        ObjectOutputStream objectOS = null;

        try {
            byteArrayOS = new ByteArrayOutputStream();
            objectOS = new ObjectOutputStream(byteArrayOS);

            objectOS.writeObject(theObject);
            objectOS.flush();

            return byteArrayOS.toByteArray();
        } finally {
            if (objectOS != null) {
                try {
                    objectOS.close();
                } catch (Exception ignoreEx) {
                }
            }

            if (byteArrayOS != null) {
                try {
                    byteArrayOS.close();
                } catch (Exception ignoreEx) {
                }
            }
        }
    }

    /**
     * Returns an Object which was represented by the passed byte array.
     * If the bytes cannot be deserialized, they are returned as a String.
     * 
     * @param theObjectBytes An array of bytes that represent our object when
     *            read
     * @return The Object which theObjectBytes represents
     * @throws IOException If an {@link IOException} error occurs during the
     *             interpretation process.
     * @throws ClassNotFoundException If a {@link ClassNotFoundException} error
     *             occurs during the interpretation process.
     */
    public static Object convertToObject(byte[] theObjectBytes)
            throws IOException, ClassNotFoundException {
        return convertToObject(theObjectBytes, null);
    }

    /**
     * Returns an Object which was represented by the passed byte array, built
     * only from the given classes. Bytes that hold any other class are
     * returned as a String.
     * 
     * @param theObjectBytes An array of bytes that represent our object when
     *            read
     * @param theAllowedClasses The classes the bytes may hold, as an
     *            ObjectInputFilter pattern (e.g. "a.b.C;!*"), or null for any
     * @return The Object which theObjectBytes represents
     * @throws IOException If an {@link IOException} error occurs during the
     *             interpretation process.
     * @throws ClassNotFoundException If a {@link ClassNotFoundException} error
     *             occurs during the interpretation process.
     */
    public static Object convertToObject(byte[] theObjectBytes, String theAllowedClasses)
            throws IOException, ClassNotFoundException {

        if (theObjectBytes == null) {
            throw new NullPointerException("theObjectBytes may not be null");
        }

        ByteArrayInputStream byteArrayIS = null;
        ObjectInputStream objectIS = null;

        try {

            byteArrayIS = new ByteArrayInputStream(theObjectBytes);
            objectIS = new ObjectInputStream(byteArrayIS);
            if (theAllowedClasses != null) {
                objectIS.setObjectInputFilter(ObjectInputFilter.Config.createFilter(theAllowedClasses));
            }

            return objectIS.readObject();

        } catch (Exception ex) {
            ProgInfo
                    .logEntry("convertToObject:Failed to convert theObjectBytes:Exception:"
                            + ex.getLocalizedMessage()
                            + ":Will convert to String");
            return new String(theObjectBytes);
        } finally {

            if (objectIS != null) {
                try {
                    objectIS.close();
                } catch (Exception ignoreEx) {
                }
            }

            if (byteArrayIS != null) {
                try {
                    byteArrayIS.close();
                } catch (Exception ignoreEx) {
                }
            }
        }
    }

    /**
     * Simple method to test operation of this util.
     * 
     * @throws Exception If an error occurs during any of the operations.
     */
    public static void testUtil() throws Exception {
        String ultimateTruth = "JAVA RULES";

        System.out.println("About to convert to byte-array, string - "
                + ultimateTruth);

        byte[] bytesOfTruth = convertToByteArray(ultimateTruth);

        System.out.println("Converted to byte array of length "
                + bytesOfTruth.length);

        System.out.println("About to convert byte-array of length "
                + bytesOfTruth.length + " back to string");

        String newUltimateTruth = (String) convertToObject(bytesOfTruth);

        System.out.println("The resulting string is " + newUltimateTruth);
    }

    public static void main(String[] args) throws Exception {
        testUtil();
    }
}
