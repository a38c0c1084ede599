/*
 * String helpers: a blank check, word-wrapping of text into lines no wider than a given width
 * where the words allow, and matching of a string against a simple wildcard pattern in which '*'
 * and '%' each stand for any run of characters. Wrapping uses the JDK word BreakIterator. Wildcard
 * patterns are translated to a regular expression and passed to matchesRegExp.
 */
package com.talmenix.utils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class StringUtil
{

	private StringUtil()
	{
	}

	public static boolean isNullOrEmpty(final String theString)
	{
		return theString == null || theString.trim().equals("");
	}

    public static String breakIntoLines(
            final String theString, final int theWidth)
    {
        return breakIntoLines(theString, theWidth, "\n");
    }

    public static String breakIntoLines(
            final String theString, final int theWidth,
            final String theLineEnd)
    {
        String[] lines = breakIntoLineStrings(theString, theWidth);
        // A null line end falls back to "\n"; every line, including the last, is followed by the
        // line end.
        String lineEnd = theLineEnd != null ? theLineEnd : "\n";

        StringBuffer sb = new StringBuffer(128);
        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]).append(lineEnd);
        }

        return sb.toString();
    }

    public static String[] breakIntoLineStrings(
            final String theString, final int theWidth)
    {
        // The word iterator yields words and the whitespace between them as separate pieces, so
        // spaces stay in the lines; e.g. width 10 turns "The quick brown fox jumps" into "The
        // quick ", "brown fox ", "jumps".
        BreakIterator iterator = BreakIterator.getWordInstance();
        iterator.setText(theString);
        ArrayList lineList = new ArrayList();
        StringBuffer lineBuffer = new StringBuffer(theWidth);
        int start = iterator.first();
        int end = iterator.next();
        while (end != BreakIterator.DONE) {
            String nextWord = theString.substring(start, end);
            // A new line starts only when the buffer already holds text, so a single word longer
            // than theWidth gets a line of its own instead of being split.
            if (lineBuffer.length() + nextWord.length() > theWidth
                && lineBuffer.length() > 0)
            {
                lineList.add(lineBuffer.toString());
                lineBuffer.setLength(0);
            }
            lineBuffer.append(nextWord);
            start = end;
            end = iterator.next();
        }

        if (lineBuffer.length() > 0) {
            lineList.add(lineBuffer.toString());
        }

        return (String[])lineList.toArray(new String[lineList.size()]);
    }


    public static final boolean matchesRegExp(
            final String theString, final String thePattern)
    {
        // The whole string must match, not just part of it.
        return Pattern.matches(thePattern, theString);
    }


    public static final boolean matchesPattern(String theString, String thePattern)
    {
        // A null, empty or bare wildcard pattern matches everything.
        if (thePattern == null
            || thePattern.equals("")
            || thePattern.equals("*")
            || thePattern.equals("%")) {

            thePattern = ".*";
        }
        else {

            StringBuffer sb = new StringBuffer(thePattern);

            int i = indexOf(sb, '*', 0);
            while (i > -1) {
                sb.replace(i, i + 1, ".*");
                // Searching resumes after the inserted ".*" so its own '*' is not replaced again;
                // e.g. "sa*u*l" becomes "sa.*u.*l", which matches "samuel". Other characters are
                // kept as regex syntax.
                i = indexOf(sb, '*', i + 2);
            }

            i = indexOf(sb, '%', 0);
            while (i > -1) {
                sb.replace(i, i + 1, ".*");
                i = indexOf(sb, '%', i + 2);
            }

            thePattern = sb.toString();
        }

        // A null subject is matched as a single space.
        if (theString == null)
            theString = " ";

        boolean matched = false;

        try {
            matched = StringUtil.matchesRegExp(theString, thePattern);
        }
        catch (Exception ex) {
        }

        return matched;
    }

    /**
     * Returns the first index at or after start that holds ch, or -1.
     */
    private static final int indexOf(StringBuffer sb, char ch, int start) {

        int i = start;

        while (i < sb.length() ) {
            if (sb.charAt(i) == ch)
                return i;
            i++;
        }

        return -1;
    }

    public static void main(String[] args) {
    	ProgInfo.logEntry(StringUtil.breakIntoLines("The quick brown fox jumps over a lazy dog", 10));
    	
    	
    	boolean how = StringUtil.matchesPattern("samuel", "sa*u*l");
       	ProgInfo.logEntry("Translated samuel and sa*u*l with result of " + how);
    }
}
