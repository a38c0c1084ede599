/*
 * A fixed set of named groups, FRIENDS, BLOCKED, PENDING and UNKNOWN, looked up by name through a
 * registry that reflection fills from the class's own public static final fields. A lookup that
 * misses returns UNKNOWN. Equality and hashing use the name alone.
 */
package com.talmenix.seenx.user;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

    public class Group
    {

        public static final String FRIENDS_NAME = "Friends";
        public static final String BLOCKED_NAME = "Blocked";
        public static final String PENDING_NAME = "Pending";
        public static final Group FRIENDS = new Group(FRIENDS_NAME, "Friends");
        public static final Group BLOCKED = new Group(BLOCKED_NAME, "Blocked");
        public static final Group PENDING = new Group(PENDING_NAME, "Pending");
        public static final Group UNKNOWN = new Group("unknown", "Unknown Group");
        private static final HashMap registry;

        /**
         * Runs after the four Group constants above are initialized, because static initializers
         * run in text order; placed above them, reflection would read null fields and the registry
         * would stay empty.
         */
        static
        {
            registry = new HashMap();
            initializeRegistry();

        }

        private final String name;
        private final String description;

        /**
         * Matching is exact and case-sensitive: "Friends" gives FRIENDS, "friends" or null gives
         * UNKNOWN, and "unknown" finds UNKNOWN through the registry itself.
         */
        public static Group fromName(final String theGroupName)
        {
            final Group result = (Group) registry.get(theGroupName);

            return result != null ? result : UNKNOWN;
        }

        private Group(final String theGroupName, final String theGroupDescription)
        {
            name = theGroupName;
            description = theGroupDescription;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return description;
        }

        public String toString()
        {
            return name;
        }

        public boolean equals(final Object o)
        {
            if (!(o instanceof Group))
                return false;
            final Group otherGroup = (Group) o;
            if (name != null ? !name.equals(otherGroup.name) : otherGroup.name != null)
                return false;
            return true;
        }

        public int hashCode()
        {
            return name == null ? 0 : name.hashCode();
        }

        /**
         * String constants such as FRIENDS_NAME pass the modifier filter but fail the instanceof
         * test, so only the four Group values are stored, each keyed by its name.
         */
        private static void initializeRegistry()
        {
            final Field fields[] = Group.class.getFields();
            for (int i = 0, count = fields.length; i < count; i++)
            {
                final int mods = fields[i].getModifiers();
                if (!Modifier.isPublic(mods) || !Modifier.isStatic(mods)
                    || !Modifier.isFinal(mods))
                    continue;
                try
                {
                    final Object cur = fields[i].get(null);
                    if (cur instanceof Group)
                        registry.put(((Group) cur).name, cur);
                }
                catch (final Exception e)
                {
                    throw new RuntimeException("Failed to initialize group registry");
                }
            }
        }
    }
