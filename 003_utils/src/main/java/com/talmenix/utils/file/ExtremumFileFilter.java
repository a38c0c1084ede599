package com.talmenix.utils.file;

import com.talmenix.utils.StringUtil;

import java.io.File;

/**
 * A configurable file filter that:
 *  <ol>
 *      <li> accepts filenames with the specified prefix (i.e., <code>
 *           prefix</code>) AND -
 *      <li> that end in at least one of the specified 
 *           extensions (i.e., <code>exts</code>)
 *  </ol>
 * Names that are <code>Null</code>, <code>Empty</code> or
 * <code>BlankSpace</code>, or that denote a directory, are always accepted.
 * If the given <code>PREFIX</code> is <code>Null</code> or <code>Empty</code>,
 * any prefix is accepted.  If the given <code>EXTENSIONS</code> are
 * <code>Null</code> (or are all <code>Empty</code> or <code>BlankSpace</code>),
 * any extension is accepted.
 */
public class ExtremumFileFilter extends DescribableFileFilter {

	/**
	 * The prefix to be used to filter files
	 */
	private String prefix;

	/**
	 * The list of extensions to be used to filter the files 
	 */
	private String[] exts;
	
	/**
	 * Flag indicating if the filenames are to be compared while case
	 * sensitive or not.
	 */
	private boolean  isCaseSensitive;

    /**
     * Flag that is <code>True</code> if all <code>EXTENSIONS</code> passed
     * to the constructor are <code>Null</code>, <code>Empty</code> or <code>
     * BlankSpace</code> (or if no extensions were given), and
     * <code>False</code> if at least one of them is not.
     */
    private boolean allExtensionsNullOrEmpty;

    /********************************************************************
    * Constructor.
	*
    * @param	    thePrefix - the prefix we wish to capture with the 
    *                           given filter
    * @param	    theExts - the list of extensions we wish to 
    *                capture with the given filter
    * @param	    theIsCaseSensitiveFlag - if <code>True</code>, then the
    *               filenames will be compared with extension while taking
    *               into consideration the case of theese filenames so that
    *               a filename with PREFIX 'MYFILe' will NOT be accepted by
    *               ours and other filters.  If <code>False</code>, the
    *               reverse is true, and a filename with PREFIX 'MYFIle' will
    *               be accepted
 	******************************************************************* 
    */
    public ExtremumFileFilter(String thePrefix, String[] theExts, 
                              boolean theIsCaseSensitiveFlag) {
        // A null description is passed to the superclass unchanged.
        this(thePrefix, theExts, theIsCaseSensitiveFlag, null);
    }

    /********************************************************************
    * Constructor.
	*
    * @param	    thePrefix - the prefix we wish to capture with the 
    *                           given filter
    * @param	    theExts - the list of extensions we wish to 
    *                capture with the given filter
    * @param	    theIsCaseSensitiveFlag - if <code>True</code>, then the
    *               filenames will be compared with extension while taking
    *               into consideration the case of theese filenames so that
    *               a filename with PREFIX 'MYFILe' will NOT be accepted by
    *               ours and other filters.  If <code>False</code>, the
    *               reverse is true, and a filename with PREFIX 'MYFIle' will
    *               be accepted
    * @param        theDescription - the description for the filter (used
    *               for user intefaces (e.g., Swing)
 	******************************************************************* 
    */
    public ExtremumFileFilter(String thePrefix, String[] theExts, 
                              boolean theIsCaseSensitiveFlag, 
                              String theDescription) {
        super(theDescription);
        this.prefix = thePrefix;
        this.exts = theExts;
        this.isCaseSensitive = theIsCaseSensitiveFlag;
        // The flag is true at once for a null or zero-length array. Otherwise it is assumed true
        // until one usable entry is found. For example, {null} keeps it true and {null, ".log"}
        // sets it false.
        this.allExtensionsNullOrEmpty = (exts == null || exts.length == 0);
        if (!allExtensionsNullOrEmpty) {
            allExtensionsNullOrEmpty = true;
            // Stops at the first usable entry; later entries cannot change the flag.
            for (int i = 0; i < exts.length; i++) {
                if (!StringUtil.isNullOrEmpty(exts[i])) {
                    allExtensionsNullOrEmpty = false;
                    break;
                }
            }
        }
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
		// getParentFile() is null for a bare name. File(File, String) accepts a null parent, so
		// the two-argument accept still works for such a name.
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
		// A null or empty prefix matches any name. Without case sensitivity, both sides are
		// upper-cased with the default locale, so 'MYFIle' matches prefix 'myfile'.
		boolean startsWithPrefix = ((StringUtil.isNullOrEmpty(prefix)) || 
          (isCaseSensitive ? filename.startsWith(prefix) :
                        filename.toUpperCase().startsWith(prefix.toUpperCase()))
                                   );
		// Both tests must pass. The extension test is not run when the prefix test fails.
		return startsWithPrefix && endsWithAnyOfExtensions(filename);
	}

    /********************************************************************
    * Does the given <code>filename</code> end with one of the configured
    * extensions?
 	******************************************************************* 
    */
	private boolean endsWithAnyOfExtensions(String filename) {
        // This short-cut is computed once in the constructor, so the loop below always has at
        // least one usable entry to test.
        if (allExtensionsNullOrEmpty) {
            // no usable extension configured, so any extension matches
            return true;
        }
        boolean foundMatch = false;
		for (int i = 0; i < exts.length; i++) {
            // Null or empty entries are skipped; they do not match everything. So {null, ".log"}
            // accepts only names ending in .log.
            if (StringUtil.isNullOrEmpty(exts[i])) {
                continue;
            }
            // This is a plain suffix test, not a comparison of the text after the last dot. '.log'
            // accepts 'a.log', and 'log' would also accept 'catalog'.
            if (isCaseSensitive ? filename.endsWith(exts[i]) :
                   filename.toUpperCase().endsWith(exts[i].toUpperCase())) {
                  foundMatch = true;
                  break;
			}
		}
              
		// False when none of the usable extensions is a suffix of the name.
		return foundMatch;
	}
}
