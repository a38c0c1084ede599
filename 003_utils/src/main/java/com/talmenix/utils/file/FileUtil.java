package com.talmenix.utils.file;

import com.talmenix.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/** The file 'util' helper class.  The documentation for the utility methods
 *  provided by this helper class uses the following convenience variables:
 *  <ul>
 *   <li>the <b>prefix</b> of a filename is the "set" of characters that occur 
 *       <b>prior</b> to all available extensions in the filename.  If the 
 *       filename has no extension, then the prefix is equal to the entire 
 *       filename minus the 'CLEARLY' defined path (i.e., the absolute file path
 *       not containing any extension markers).</li>
 * </ul>
 * This class hosts the "listFiles" methods to list files with a given
 * prefix and one of the wanted extensions, with control over case
 * sensitivity.
 */
public final class FileUtil {
    /**
     * normalizePrefix uses this when the caller gives a null or empty prefix.
     */
    private static String DEFAULT_FILE_PREFIX = "seenx";
    /**
     * The leading dot belongs to the suffix, so rotated names read like seenx0.tmp.
     */
    private static String DEFAULT_FILE_SUFFIX = ".tmp";

    /**
     * No-args constructor that creates this utility class.
     *
     */
    private FileUtil() {
    }

    /**
     * This method returns a list of files in a given
     * directory with the specified prefix and specified extension.
     *
     * @param theDir the path of the directory to use.
     * @param  thePrefix Prefix that must match each file (empty means
     *                   match all).
     * @param  theExt    Extension that must match each file (empty means
     *                   match all).
     * @param theIsCaseSensitiveFlag If <code>True</code>, then the file
     *               names will be compared with extension while taking
     *               into consideration the case of theese file names so that
     *               a file name with PREFIX 'MYFILe' will NOT be accepted by
     *               ours and other filters.  If <code>False</code>, the
     *               reverse is true, and a file name with PREFIX 'MYFIle' will
     *               be accepted
     * @return an array of Files, that match with the specified prefix and
     *         extension, of the given directory, or <code>null</code> if
     *         this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String thePrefix, String theExt,
                                   boolean theIsCaseSensitiveFlag) {
        // The filter implements both FilenameFilter and java.io.FileFilter, so a call without the
        // cast would match two listFiles overloads and be ambiguous. The single extension is
        // wrapped in an array; a null or empty theExt lets every extension through.
        return 
            theDir.listFiles((FilenameFilter) new ExtremumFileFilter(thePrefix,
                                             new String[] { theExt },
                                             theIsCaseSensitiveFlag));
    }

    /**
     * This method returns a list of files in a given
     * directory with the specified prefix and one of the specified
     * <code>extensions</code>.
     *
     * @param theDir the path of the directory to use.
     * @param  thePrefix Prefix that must match each file (empty means
     *                   match all).
     * @param  theExt1   First extension that must match each file 
     *                   (empty means match all).
     * @param  theExt2   Second extension that must match each file 
     *                   (empty means match all).
     * @param theIsCaseSensitiveFlag If <code>True</code>, then the file
     *               names will be compared with extension while taking
     *               into consideration the case of theese file names so that
     *               a file name with PREFIX 'MYFILe' will NOT be accepted by
     *               ours and other filters.  If <code>False</code>, the
     *               reverse is true, and a file name with PREFIX 'MYFIle' will
     *               be accepted
     * @return an array of Files, that match with the specified prefix and
     *         extension, of the given directory, or <code>null</code> if
     *         this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String thePrefix, 
         String theExt1, String theExt2, boolean theIsCaseSensitiveFlag) {
        // Either extension may match. A null or empty one is ignored rather than matching
        // everything, unless both are null or empty.
        return theDir.listFiles((FilenameFilter) 
                            new ExtremumFileFilter(thePrefix,
                                                   new String[] { theExt1, theExt2 },
                                                   theIsCaseSensitiveFlag));
    }

    /**
     * This method returns a list of files in a given
     * directory with the given prefix and one of the given 
     * <code>theExt1</code>, <code>theExt2</code> OR <code>theExt3</code>
     * extensions.
     *
     * @param theDir the path of the directory to use.
     * @param  thePrefix Prefix that must match each file (empty means
     *                   match all).
     * @param  theExt1   First extension that must match each file 
     *                   (empty means match all).
     * @param  theExt2   Second extension that must match each file 
     *                   (empty means match all).
     * @param  theExt3   Third extension that must match each file 
     *                   (empty means match all).
     * @param theIsCaseSensitiveFlag If <code>True</code>, then the file
     *               names will be compared with extension while taking
     *               into consideration the case of theese file names so that
     *               a file name with PREFIX 'MYFILe' will NOT be accepted by
     *               ours and other filters.  If <code>False</code>, the
     *               reverse is true, and a file name with PREFIX 'MYFIle' will
     *               be accepted
     * @return an array of Files, that match with the specified prefix and
     *         extension, of the given directory, or <code>null</code> if
     *         this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String thePrefix, 
                String theExt1, String theExt2, String theExt3,
                boolean theIsCaseSensitiveFlag) {
        // Any of the three extensions may match; null or empty entries are ignored.
        return theDir.listFiles((FilenameFilter) 
                            new ExtremumFileFilter(thePrefix,
                               new String[] { theExt1, theExt2, theExt3 },
                               theIsCaseSensitiveFlag));
     }

    /**
     * This method returns a list of files in a given
     * directory with the given prefix and one of the given
     * <code>theExt1</code>, <code>theExt2</code>,
     * <code>theExt3</code> OR <code>theExt4</code> extensions.
     *
     * @param  theDir the path of the directory to use.
     * @param  thePrefix Prefix that must match each file (empty means
     *                   match all).
     * @param  theExt1   First extension that must match each file 
     *                   (empty means match all).
     * @param  theExt2   Second extension that must match each file 
     *                   (empty means match all).
     * @param  theExt3   Third extension that must match each file 
     *                   (empty means match all).
     * @param  theExt4   Fourth extension that must match each file 
     *                   (empty means match all).
     * @param theIsCaseSensitiveFlag If <code>True</code>, then the file
     *               names will be compared with extension while taking
     *               into consideration the case of theese file names so that
     *               a file name with PREFIX 'MYFILe' will NOT be accepted by
     *               ours and other filters.  If <code>False</code>, the
     *               reverse is true, and a file name with PREFIX 'MYFIle' will
     *               be accepted
     * @return An array of Files, that match with the specified
     * prefix and extension, of the given directory, or <code>null</code>
     * if this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String thePrefix, 
                String theExt1, String theExt2, String theExt3,
                String theExt4, boolean theIsCaseSensitiveFlag) {
        // Any of the four extensions may match; null or empty entries are ignored.
        return theDir.listFiles((FilenameFilter) 
                       new ExtremumFileFilter(thePrefix,
                                              new String[] { theExt1, theExt2,
                                                             theExt3, theExt4 },
                                              theIsCaseSensitiveFlag));
     }

    /**
     * This method returns a list of files in a given
     * directory with the given prefix and one of the given extensions.
     *
     * @param  theDir the path of the directory to use.
     * @param  thePrefix Prefix that must match each file (empty means
     *                   match all).
     * @param  theExts   Array of extensions that must match each file 
     *                   (empty means match all).
     * @param theIsCaseSensitiveFlag If <code>True</code>, then the file
     *               names will be compared with extension while taking
     *               into consideration the case of theese file names so that
     *               a file name with PREFIX 'MYFILe' will NOT be accepted by
     *               ours and other filters.  If <code>False</code>, the
     *               reverse is true, and a file name with PREFIX 'MYFIle' will
     *               be accepted
     * @return An array of Files, that match with the specified
     * prefix and extension, of the given directory, or <code>null</code>
     * if this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String thePrefix, 
               String[] theExts, boolean theIsCaseSensitiveFlag) {
        // theExts may be null, and then any extension matches. Subdirectories of theDir are always
        // included, whatever the prefix or extensions.
        return theDir.listFiles((FilenameFilter) 
                       new ExtremumFileFilter(thePrefix, theExts, 
                                              theIsCaseSensitiveFlag));
    }

    /**
     * Returns a list of files in the configured directory that matches
     * in any way the given regular expression.  This may also include regular
     * expressions like: [a-z][a-z]
     *
     * @param    theDir the path of the directory to use.
     * @param    theRegEx the regular expression to use
     * @return an array of Files, that match the given regular expression,
     *         of the given directory, or <code>null</code> if
     *         this abstract pathname does not denote a directory.
     */
    public static File[] listFiles(File theDir, String theRegEx) {
        // Subdirectories pass whatever theRegEx is. A null theRegEx is rejected by
        // RegExFileFilter's constructor.
        return theDir.listFiles((FilenameFilter) new RegExFileFilter(theRegEx));

    }
     
    /**
     * Reduces the size of then given file to 0 bytes.  NO test is performed
     * to ensure the given file is actually a FILE.  Its the clients
     * responsibility to ensure the availability of file.
     *
     * @param   theFile the file to truncate.
     */
    public static void truncate(File theFile) {
        // A null or missing file is left alone. Opening a stream on a missing file would create
        // it.
        if (theFile == null || !theFile.exists()) {
            return;
        }
        FileOutputStream fileOS = null;
        try {
            // Opening without append mode empties an existing file; the empty write adds nothing.
            fileOS = new FileOutputStream(theFile);
            fileOS.write( new byte[0] );
        }
        catch (IOException ignoreEx) {
        }
        finally {
            // fileOS stays null if the open failed, so close is only attempted on an opened
            // stream. I/O errors are swallowed and the method returns normally.
            if (fileOS != null) {
                try {
                    fileOS.close();
                }
                catch (IOException ignoreEx) {}
            }
        }
    }  

    /**
     * This method creates a new temporary file for the given prefix
     * and suffix in the given directory, using
     * <code>File.createTempFile()</code>.
     *
     * @param theDir - the directory to host the temporary file
     * @param thePrefix - the prefix to use
     * @param theSuffix - the suffix to use
     *
     * @return File - the file object for the given prefix and suffix in
     *                the given directory
     **/
    public static File createTempFile(File theDir, String thePrefix, 
                                      String theSuffix) throws IOException {
        // A new policy is made per call, and a null or empty prefix or suffix falls back to the
        // defaults. File.createTempFile throws IllegalArgumentException for a prefix shorter than
        // three characters.
        return new SimpleFileCreatePolicy().createFile(theDir, thePrefix, 
                                                       theSuffix);
    }

    /**
     * This method generates the first available temporary file with the
     * given prefix and suffix, up to the given number of file create
     * occurences.  The file name will have the following pattern:
     * <prefix>n<suffix>
     *
     * @param theDir - the directory to host the temporary file
     * @param thePrefix - the prefix to use
     * @param theSuffix - the suffix to use
     * @param theFileCount - the number of file create occurences
     *
     * @return File - the found/created temporary file
     */
    public static File createTempFileWithRotation(File theDir, String thePrefix, 
                String theSuffix, int theFileCount) throws IOException {
        // This uses SO_LRU_FILE_ALWAYS: once all theFileCount names exist, the least recently
        // modified one is emptied and returned. With count 3 and no prefix or suffix, seenx0.tmp,
        // seenx1.tmp and seenx2.tmp are tried in that order.
        return new RotatingFileCreatePolicy(theFileCount).createFile(theDir, 
                                                             thePrefix, theSuffix);
    }

    /**
     * This method generates the first available temporary file with the
     * given prefix and suffix, up to the given number of file create
     * occurences, <b>AND</b> with the given "SO" control.  The file will
     * have the following pattern:
     * <prefix>n<suffix>
     *
     * @param theDir - the directory to host the temporary file
     * @param thePrefix - the prefix to use
     * @param theSuffix - the suffix to use
     * @param theFileCount - the number of file create occurences
     * @param theSO - the LRU file SO option
     * @param theTimeThresholdInMillis - the threshhold value in milli seconds
     *
     * @return File - the file object for the given prefix and suffix in
     *                the given directory
     **/
    public static File createTempFileWithRotation(File theDir, String thePrefix, 
         String theSuffix, int theFileCount, int theSO,
         long theTimeThresholdInMillis) throws IOException {

        // The constructor checks theSO against the four SO_LRU_FILE constants (0, 1, 2, 4) with
        // Assert.isTrue.
        RotatingFileCreatePolicy createPolicy =
                       new RotatingFileCreatePolicy(theFileCount, theSO);
        // Must be set before createFile, which reads it when every name is taken. Left unset it is
        // 0, and any LRU file modified in the past counts as old enough.
        createPolicy.setLRUFileLastModifiedThreshold(theTimeThresholdInMillis);
        return createPolicy.createFile(theDir, thePrefix, theSuffix);
    }

    /**
     * Returns the name, without the extension if this <b>IS</b> a File.
     * If this is a directory, then the complete name will be returned as-is.
     *
     * If the file name is <code>a.b.tmp</code> then the extension portion
     * of this file name is <code>.tmp</code>.  Thus, the name without
     * extension is <code>a.b</code>.
     *
     * @param   theFile - the file to separate the extension from
     * @return String - the filename without extension if this <b>IS</b>
     * 		a File not a Directory.  Complete file name otherwise.
     */
    public static String getNameWithoutExtension(File theFile) {
        // Null gives an empty string, not an exception.
        if (theFile == null) {
            return "";
        }
        // A directory keeps its dots, so 'lib.d' stays 'lib.d'.
        if (theFile.isDirectory()) {
            return theFile.getName();
        }
        String nameWithExt = theFile.getName();
        // Only the last dot counts: 'a.b.tmp' gives 'a.b'. A leading dot counts too, so '.profile'
        // gives an empty string. A name without a dot is returned whole.
        int extIdx = nameWithExt.lastIndexOf('.');
        return (extIdx >= 0) ?
                            nameWithExt.substring(0, extIdx) : nameWithExt;
    }

    /**
     * Package-private so that both create policies and the rotating lookup build names with the
     * same default.
     */
    static String normalizePrefix(String thePrefix) {

        return (StringUtil.isNullOrEmpty(thePrefix) ?
                DEFAULT_FILE_PREFIX : thePrefix);
    }

    /**
     * Package-private for the same reason as normalizePrefix; null or empty maps to
     * DEFAULT_FILE_SUFFIX.
     */
    static String normalizeSuffix(String theSuffix) {

        return (StringUtil.isNullOrEmpty(theSuffix) ?
                DEFAULT_FILE_SUFFIX : theSuffix);
    }

    public static void main(String[] args) throws IOException {

        File[] files;
        File cDir = new File("C:\\");

        files = listFiles(cDir, "arc", ".log", ".exe", true);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                System.out.println(files[i].getPath());
            }
        }
        // Uses the default prefix and suffix, giving a name like seenx followed by generated
        // digits and .tmp.
        createTempFile(cDir, null, null);
        // With count 3, the first three calls create seenx0.tmp to seenx2.tmp if they are absent.
        // Later calls find all three present, then empty and return the least recently modified
        // one.
        createTempFileWithRotation(cDir, null, null, 3);
        createTempFileWithRotation(cDir, null, null, 3);
        createTempFileWithRotation(cDir, null, null, 3);
        createTempFileWithRotation(cDir, null, null, 3);
        createTempFileWithRotation(cDir, null, null, 3);
        // The suffix has no dot, so the names are test0tmp to test2tmp. With SO 2 and a 3000 ms
        // threshold, this prints null when all three exist and the oldest was modified less than 3
        // seconds ago.
        System.out.println( 
         createTempFileWithRotation(cDir, "test", "tmp", 3,
                 RotatingFileCreatePolicy.SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE, 3000L) );
   }
}
