/*
 * Turns arbitrary names into lowercase HDL identifiers that do not collide. avoidName reserves
 * fixed names. getSafeName cleans a name with makeHdlSafe, then adds a usage suffix and then a
 * counter until the result is unused, records it, and gives the same answer to later requests with
 * the same name and usage. Reservations must come before the generated names they should block,
 * since avoidName throws on any name already in use.
 */
package com.torrazo.hdlwriter.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NameDecorator
{
    /**
     * Memo from a (name, usage) pair to the name already handed out, so repeated requests stay
     * stable.
     */
    private Map<Key, String> hdlSafeNames = new HashMap<Key, String>();
    /**
     * Every reserved or handed-out name, stored lowercase; both avoidName and getSafeName consult
     * it.
     */
    private Set<String> usedNames = new HashSet<String>();

    /**
     * Reserves a fixed name so that "getSafeName" will not hand it out later.
     * Throws if the name was already reserved.
     */
    public void avoidName(final String name)
    {
        final String key = name.toLowerCase();
        if (usedNames.contains(key))
        {
            throw new EntityWritingError("Fixed name used more than once: " + name);
        }
        usedNames.add(key);
    }
    
    public static boolean isSafeHdlName(String name){
        String fixedName = makeHdlSafe(name);
        return name.equalsIgnoreCase(fixedName);
    }

    String getSafeName(final String name, final String usageString)
    {
        final Key key = new Key(name, usageString);
        if (this.hdlSafeNames.containsKey(key))
        {
            return this.hdlSafeNames.get(key);
        }
        String newName = makeHdlSafe(name);
        // Example: "Clk" with usage "signal" when "clk" is taken becomes "clk_signal", and if that
        // is also taken the loop below yields "clk_signal_1", then "clk_signal_2" and so on; a
        // null or empty usage goes straight to the counter.
        if (usedNames.contains(newName) && (usageString != null && usageString.length() > 0))
        {
            newName = newName + "_" + usageString.toLowerCase();
        }
        if (usedNames.contains(newName))
        {
            final String baseName = newName + '_';
            int n = 1;
            do
            {
                newName = baseName + Integer.toString(n);
                n += 1;
            } while (this.usedNames.contains(newName));
        }

        hdlSafeNames.put(key, newName);
        this.usedNames.add(newName);
        return newName;
    }

    private static String makeHdlSafe(final String candidate)
    {
        final StringBuffer sb = new StringBuffer(candidate.length() + 16);
        boolean last_char_class_underscore = true;
        for (int i = 0; i < candidate.length(); ++i)
        {
            final char c = candidate.charAt(i);
            // A leading digit gets an "id" prefix, so "9x" becomes "id9x".
            if ((sb.length() == 0) && Character.isDigit(c))
            {
                sb.append("id");
            }
            if (Character.isLetterOrDigit(c))
            {
                final char lc = Character.toLowerCase(c);
                sb.append(lc);
            } else if ((c == '_') && !last_char_class_underscore)
            {
                sb.append(c);
            }

            // Starting this flag as true drops leading underscores and collapses runs of them, so
            // "_A__b_" becomes "a_b" once the trailing underscore is trimmed below; other
            // characters such as '-' or ' ' are dropped outright.
            last_char_class_underscore = (sb.length() == 0) || (sb.charAt(sb.length() - 1) == '_');
        }
        if (sb.length() == 0)
        {
            // Input with no letters or digits, such as "--", becomes "name".
            sb.append("name");
        } else if (last_char_class_underscore)
        {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Key into the safe-name map: the original name plus a 'usage' tag, so the
     * same name used in different contexts can map to different safe names.
     */
    private class Key
    {
        private final String name;
        private final String suffix;

        /**
         * suffix may be null; hashCode and equals treat two null suffixes as equal.
         */
        public Key(final String name, final String suffix)
        {
            if ((name == null))
            {
                throw new NullPointerException("Name or suffix was null");
            }
            this.name = name;
            this.suffix = suffix;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.name.hashCode();
            result = prime * result + ((this.suffix == null) ? 0 : this.suffix.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (this.getClass() != obj.getClass())
                return false;
            final Key other = (Key) obj;
            if (!this.name.equals(other.name))
                return false;
            if (this.suffix == null)
            {
                if (other.suffix != null)
                    return false;
            } else if (!this.suffix.equals(other.suffix))
                return false;
            return true;
        }
    }

}
