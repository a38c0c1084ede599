/*
 * A fixed set of presence states, each with a name, an integer code, an icon taken from Constants
 * and an answerable flag. Reflection over the class's own public static final fields fills two
 * registries, one keyed by name and one by code. Both lookups fall back to UNKNOWN when nothing
 * matches. Equality and hashing use both the name and the code.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.swing.ImageIcon;

    public final class OnlineStatus
    {

        public static final String OFFLINE_NAME = "Offline";
        public static final int OFFLINE_CODE = 0;
        public static final String ONLINE_NAME = "Online";
        public static final int ONLINE_CODE = 1;
        public static final String ONLINE_BUSY_NAME = "Busy";
        public static final int ONLINE_BUSY_CODE = 2;
        public static final String ONLINE_AWAY_NAME = "Away";
        public static final int ONLINE_AWAY_CODE = 3;
        public static final String ONLINE_DND_NAME = "Do Not Disturb";
        public static final int ONLINE_DND_CODE = 4;
        public static final String ONLINE_INCALL_NAME = "In Call Busy";
        public static final int ONLINE_INCALL_CODE = 5;
        /**
         * Codes run from 0 to 5 in declaration order. Only ONLINE, ONLINE_BUSY and ONLINE_AWAY are
         * answerable; OFFLINE, ONLINE_DND and ONLINE_INCALL are not. BUSY and AWAY share one icon,
         * as do DND and INCALL.
         */
        public static final OnlineStatus OFFLINE = new OnlineStatus(OFFLINE_NAME, OFFLINE_CODE, Constants.redAct, false);
        public static final OnlineStatus ONLINE = new OnlineStatus(ONLINE_NAME, ONLINE_CODE, Constants.greenAct, true);
        public static final OnlineStatus ONLINE_BUSY = new OnlineStatus(ONLINE_BUSY_NAME, ONLINE_BUSY_CODE, Constants.yellowAct, true);
        public static final OnlineStatus ONLINE_AWAY = new OnlineStatus(ONLINE_AWAY_NAME, ONLINE_AWAY_CODE, Constants.yellowAct, true);
        public static final OnlineStatus ONLINE_DND = new OnlineStatus(ONLINE_DND_NAME, ONLINE_DND_CODE, Constants.dndAct, false);
        public static final OnlineStatus ONLINE_INCALL = new OnlineStatus(ONLINE_INCALL_NAME, ONLINE_INCALL_CODE, Constants.dndAct, false);
        /**
         * Code -1 and the name "Unknown" are registered like the others, so fromStatusCode(-1) and
         * fromStatusName("Unknown") find this value directly.
         */
        public static final OnlineStatus UNKNOWN = new OnlineStatus("Unknown", -1, Constants.stopAct, false);
        private static final HashMap registryByStatusName;
        private static final HashMap registryByStatusCode;

        /**
         * Must follow the status constants, since static initializers run in text order and the
         * reflective scan reads the fields' current values.
         */
        static
        {
            registryByStatusName = new HashMap();
            registryByStatusCode = new HashMap();
            initializeRegistries();
        }

        private final String statusName;
        private final int statusCode;
        private final ImageIcon statusImage;
        private final boolean answerable;

        /**
         * Exact, case-sensitive match on the display name: "Do Not Disturb" gives ONLINE_DND,
         * while "Busy " with a trailing space gives UNKNOWN.
         */
        public static OnlineStatus fromStatusName(final String theStatusName)
        {
            final OnlineStatus result = (OnlineStatus) registryByStatusName.get(theStatusName);

            return result != null ? result : UNKNOWN;
        }

        /**
         * The new Integer key matches the stored one because Integer equality compares values;
         * e.g. 3 gives ONLINE_AWAY and 7 gives UNKNOWN.
         */
        public static OnlineStatus fromStatusCode(final int theStatusCode)
        {
            final OnlineStatus result = (OnlineStatus) registryByStatusCode.get(new Integer(theStatusCode));

            return result != null ? result : UNKNOWN;
        }

        /**
         * Shorthand that leaves the status not answerable.
         */
        private OnlineStatus(final String theStatusName, final int theStatusCode, final ImageIcon theStatusImage)
        {
            this(theStatusName, theStatusCode, theStatusImage, false);
        }

        private OnlineStatus(final String theStatusName, final int theStatusCode, final ImageIcon theStatusImage, final boolean isAnswerable)
        {
            statusName = theStatusName;
            statusCode = theStatusCode;
            statusImage = theStatusImage;
            answerable = isAnswerable;
        }

        public String getStatusName()
        {
            return statusName;
        }

        public int getStatusCode()
        {
            return statusCode;
        }

        public ImageIcon getStatusImage()
        {
            return statusImage;
        }

        public String toString()
        {
            return statusName;
        }

        public boolean equals(final Object theOther)
        {
            if (this == theOther)
                return true;
            if (!(theOther instanceof OnlineStatus))
                return false;
            final OnlineStatus onlineStatus = (OnlineStatus) theOther;
            if (statusCode != onlineStatus.statusCode)
                return false;
            return statusName.equals(onlineStatus.statusName);
        }

        public boolean isAnswerable()
        {
            return answerable;
        }

        /**
         * Mixes name and code to match equals: "Online" with code 1 hashes to 29 times the name's
         * hash, plus 1.
         */
        public int hashCode()
        {
            int result = statusName.hashCode();
            result = 29 * result + statusCode;
            return result;
        }

        /**
         * Only fields of type OnlineStatus are stored; the String and int constants pass the
         * modifier test and are skipped by instanceof. If two statuses shared a name or a code,
         * one would replace the other in that map.
         */
        private static void initializeRegistries()
        {
            final Field fields[] = OnlineStatus.class.getFields();
            for (int i = 0, count = fields.length; i < count; i++)
            {
                final int mods = fields[i].getModifiers();
                if (!Modifier.isPublic(mods) || !Modifier.isStatic(mods)
                    || !Modifier.isFinal(mods))
                    continue;
                try
                {
                    final Object cur = fields[i].get(null);
                    if (cur instanceof OnlineStatus)
                    {
                        registryByStatusName.put(((OnlineStatus) cur).statusName, cur);
                        registryByStatusCode.put(new Integer(((OnlineStatus) cur).statusCode), cur);
                    }
                }
                catch (final Exception e)
                {
                    throw new RuntimeException("Failed to initialize online status registry");
                }
            }
        }




    }
