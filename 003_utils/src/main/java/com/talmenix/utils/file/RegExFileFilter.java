package com.talmenix.utils.file;

import com.talmenix.utils.Assert;
import com.talmenix.utils.StringUtil;

import java.io.File;

/**
 * A configurable file filter that only return those file names that,
 * when compared against the configured regular expression, match that
 * pattern in any way.  This also may include regular expressions like:
 * [a-z][a-z].  The given <code>REGEX</code> pattern may not be
 * <code>Null</code>.
 */
public class RegExFileFilter extends DescribableFileFilter {

	/**
	 * The regular expression to be used to filter files
	 */
	private String regEx;

    /********************************************************************
    * Constructor.
	*
    * @param	    theRegEx - the regular expression to use when determining
    *               what files to accept and which not to accept
 	******************************************************************* 
    */
    public RegExFileFilter(String theRegEx) {
        // A null description passes to the superclass unchanged; theRegEx still goes through the
        // null check.
        this(theRegEx, null);
    }

    /********************************************************************
    * Constructor.
	*
    * @param	    theRegEx - the regular expression to use when determining
    *               what files to accept and which not to accept
    * @param        theDescription - the description for the filter (used
    *               for user intefaces (e.g., Swing))
 	******************************************************************* 
    */
    public RegExFileFilter(String theRegEx, String theDescription) {
        super(theDescription);
        // Checked after super(), since the superclass call must come first. A null pattern is
        // rejected once here instead of on every accept call.
        Assert.notNull(theRegEx, "theRegEx may not be Null");
        this.regEx = theRegEx;
    }

    /********************************************************************
    * Does the filter accepts the file represented by the given
    * <code>pathname</code>?
	*
    * @param	    pathname - the abstract file reference for the file we
    *               wish to determine
	* @return       boolean flag indicating if the <code>filename</code>
	*               should be accepted or not
 	******************************************************************* 
    */
	public boolean accept(File pathname) {
		// getParentFile() is null for a bare name, and File(File, String) accepts a null parent.
		return accept(pathname.getParentFile(), pathname.getName());
	}

    /********************************************************************
    * Does the filter accepts the file represented by the given file name
    * <code>filename</code> that is in the directory <code>dir</code>?
	*
    * @param        dir - the directory we are interested in
    * @param	    filename - the filename occuring in the given 
    *               directory <code>dir</code>
	* @return       boolean flag indicating if the <code>filename</code>
	*               should be accepted or not
 	******************************************************************* 
    */
	public boolean accept(File dir, String filename) {

        // empty names and directories are always accepted
        if (isEmptyFileNameOrDirectory(dir, filename)) {
            return true;
        }

        // Reached only for non-blank names that are not directories. The result is whatever
        // StringUtil.matchesRegExp returns for this name and pattern.
        return StringUtil.matchesRegExp(filename, regEx);
	}
}
