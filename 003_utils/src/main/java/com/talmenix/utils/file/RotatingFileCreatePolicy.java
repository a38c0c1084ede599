package com.talmenix.utils.file;

import com.talmenix.utils.Assert;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * An implmentation of the {@link IFileCreatePolicy} interface that creates
 * <b>rotating</b> (i.e., a sequence generator up to a maximum number of
 * files) files.  This policy will generate filenames based on the following
 * pattern: <prefix>n<suffix>, where <i>n</i> is the file availability
 * number.  This creation policy will also conduct a rotational look up
 * in the filename space when trying to create the files.  From this
 * perspective, this creation policy will be more 'expensive' than looking
 * up the filename space once.
 * <br>
 * The rotation process will engage <b>ONLY IF</b>, for the given
 * prefix and suffix, no more files may be created.  Then, based on the
 * given <b>SO_LRU_FILE...</b> control, additional processing may be
 * done.  The following SO values (i.e., valid values) are available:
 * <ul>
 * 		<li><b>SO_LRU_FILE_ALWAYS</b> - if this SO value is defined
 * 		    (i.e., <b>SO_LRU_FILE_ALWAYS</b> = 0),
 *  then the LRU (i.e., the
 * 			Least Recently Used file will be truncated and used, no
 *  matter what the LRU date might be).  This is the default.</li>
 * 		<li><b>SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE</b> -
 * 			if this SO value is defined (i.e.,
 * 			<b>SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE</b> = 1),
 * 			then the LRU (i.e., the
 * 			Least Recently Used) file name will
 *  be lookedup and its last modified date will be compared agains the given
 * 			<i>theTimeThresholdInMillis</i>.  If the delta between the
 *  LRU's file last modified date and current time in milliseconds is at
 *  least the passed
 * 			threshold, then the LRU will be cleared and used.  If not, then
 *  a Temporary file will be
 * 			created and returned to the caller.</li>
 * 		<li><b>SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE</b> - if this
 *  SO value is defined (i.e.,
 * 			<B>SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE</B> = 2),
 *  then the LRU (i.e., the
 * 			Least Recently Used) file name will
 *  be lookedup and its last modified date will be compared agains the given
 * 			<i>theTimeThresholdInMillis</i>.  If the delta between the
 *  LRU's file last modified date
 * 			and current time in milliseconds is at least
 *  the passed threshold, then the LRU will be cleared and used.
 *  If not, a <b>NULL</b> value will be returned to the caller.
 * 		<li><b>SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE</b> - if
 *  this SO value is defined (i.e.,
 * 			<b>SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE</b> = 4),
 *  then the LRU (i.e., the
 * 			Least Recently Used) file name will
 *  be lookedup and its last modified date will be compared agains the given
 * 			<i>theTimeThresholdInMillis</i>.  If the delta between the
 *  LRU's file last modified date and current time in milliseconds is at
 *  least the passed
 * 			threshold, then the LRU will be cleared and used.  If not, then a
 *  RuntimeException will be thrown back
 * 			to the caller.
  */
public class RotatingFileCreatePolicy implements IFileCreatePolicy {

	/**
	 * Constant defining the policy to take when we saturate the file
	 * space.
	 */
	public static final int SO_LRU_FILE_ALWAYS = 0;

	public static final int SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE = 1;

	public static final int SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE = 2;

	/**
	 * The value is 4, not 3; the constructor accepts only 0, 1, 2 and 4.
	 */
	public static final int SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE = 4;

	/**
	 * The number of files that we will allow to be kept Alive (i.e., the 'n'
	 * file number in the <prefix>n<suffix> pattern).
	 */
	private int fileCount;

	/**
	 * The current 'saturation option' (see file component banner).
	 */
	private int countSaturationOption;

	/**
	 * The threshold value for the <code>lastModified</code> value of the
	 * <code>File</code>.
	 */
	private long lruFileLastModifiedThreshold;

	/**
	 * Constructor.
	 *
	 * @param theFileCount - the number of files we will be using
	 */
	public RotatingFileCreatePolicy(int theFileCount) {
		// Defaults to SO_LRU_FILE_ALWAYS, which ignores the time threshold.
		this(theFileCount, SO_LRU_FILE_ALWAYS);
	}

	/**
	 * Constructor.
	 *
	 * @param theFileCount - the number of files we will be using
	 * @param theCountSaturationOption-
	 *        the saturation option to take once we reach all available
	 */
	public RotatingFileCreatePolicy(int theFileCount,
			int theCountSaturationOption) {
		// fileCount is not checked. A count of 0 or less tries no name, so createFile then relies
		// on matching files already being in theDir.
		this.fileCount = theFileCount;
		this.countSaturationOption = theCountSaturationOption;

		// declare our assertions about the given count saturation options
		Assert
				.isTrue(countSaturationOption == SO_LRU_FILE_ALWAYS
						|| countSaturationOption
								== SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE
						|| countSaturationOption
								== SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE
						|| countSaturationOption
								== SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE,
					"Illegal SO_LRU_FILE... value");
	}

	/**
	 * Sets the value for the LRU (i.e., Least Recently Used) file LM (i.e.,
	 * Last Modified date) threshhold.
	 *
	 * @param theThresholdInMillis - the LM threshold value in milliseconds
	 */
	public void setLRUFileLastModifiedThreshold(long theThresholdInMillis) {
		// Only options 1, 2 and 4 read this. It is compared with the age of the LRU file in
		// milliseconds.
		this.lruFileLastModifiedThreshold = theThresholdInMillis;
	}

	/**
	 * Implements the algorithm of the interface
	 * {@link IFileCreatePolicy#createFile(File, String, String)} (see
	 * class banner for more information).
	 *
	 * @param theDir - {@inheritDoc}
	 * @param thePrefix - {@inheritDoc}
	 * @param theSuffix - {@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @throws IOException - {@inheritDoc}
	 */
	public File createFile(File theDir, String thePrefix, String theSuffix)
				throws IOException {
		File file;

		// first thing first: let's take a shot
		file = createFirstAvailableFile(theDir, thePrefix, theSuffix);

		// if we created the file, our work here is done
		if (file != null) {
			return file;
		}
		// since we did not find any available file, we need to
		// find the LRU and turn to handling the 'count saturation option'
		File[] filesInDir = FileUtil.listFiles(theDir,
				FileUtil.normalizePrefix(thePrefix),
				FileUtil.normalizeSuffix(theSuffix), true);

		// Reaching this point means every candidate name already existed. The case-sensitive
		// listing can also return other files with the same prefix and suffix, such as seenx7.tmp
		// with a count of 3, or a subdirectory. Any of these may become the LRU pick.
		Assert.isTrue((filesInDir != null && filesInDir.length > 0),
			"Must have atleast one file at this point");

		// this is the LRU file
		Arrays.sort(filesInDir, new LastModifiedFileComparator(true));

		// Ascending order puts the oldest last-modified time at index 0.
		return handleLRUFile(filesInDir[0], theDir, thePrefix, theSuffix);
	}

	/**
	 * The file hosted in the given <code>theLRUFile</code> is the LRU
	 * (i.e., Least Recently Used) file.  Handling should follow the
	 * countSaturationOption...
	 *
	 * @param theLRUFile - the LRU file in the given 'theDir'
	 * @param theDir - the directory to host the file
	 * @param thePrefix - the prefix to use
	 * @param theSuffix - the suffix to use
	 *
	 * @return File - the file object for the given prefix and suffix in
	 *                the given directory.  A <b>NULL</b> value is
	 *  possible only in case the countSaturationOption is
	 *  SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE  (see class banner
	 *  for details on this valid value of the option).
	 *
	 * @throws IOException - in case the temporary file could not be
	 *  created when the SO is set to
	 *  SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE
	 */
	protected File handleLRUFile(File theLRUFile, File theDir,
			String thePrefix, String theSuffix) throws IOException {
		// Option 0 ignores the threshold: the LRU file is emptied and reused whatever its age.
		if (countSaturationOption == SO_LRU_FILE_ALWAYS) {
			FileUtil.truncate(theLRUFile);
			return theLRUFile;
		}

		// reuse the LRU file if it is at least as old as the threshold
		if (System.currentTimeMillis() - theLRUFile.lastModified()
				>= lruFileLastModifiedThreshold) {

			// The same File object is returned with its content emptied; no new name is made.
			FileUtil.truncate(theLRUFile);
			return theLRUFile;
		} else {
			// For example, with a 3000 ms threshold and an LRU file modified 1200 ms ago, 1200 <
			// 3000, so the option decides the result.
			File result = null;
			switch (countSaturationOption) {
			case SO_LRU_FILE_IF_OT_THRESHHOLD_TEMP_OTHERWISE:
				// Falls back to a generated temp name in theDir, outside the numbered rotation.
				// The normalized prefix must be at least three characters for createTempFile.
				result = File.createTempFile(
					FileUtil.normalizePrefix(thePrefix),
					FileUtil.normalizeSuffix(theSuffix), theDir);
				break;
			case SO_LRU_FILE_IF_OT_THRESHHOLD_NULL_OTHERWISE:
				// result is already NULL - let's assign it here to show intent
				result = null;
				break;
			case SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE:
				// let's throw the exception to the caller
				throw new RuntimeException("SO_LRU_FILE_IF_OT_THRESHHOLD_EXCEPTION_OTHERWISE case handled");
			default:
				// The constructor already checks the option against the same four values, and the
				// option is fixed after construction.
				Assert.isTrue(false, "Illegal SO_LRU_FILE... value");
				break;
			}
			// Null only for option 2; callers of that option must handle it.
			return result;
		}
	}

	/**
	 * Method to create the first available file with the given prefix and
	 * suffix, based on the <code>createNewFile()</code> method.  The search
	 * starts with prefix0suffix and goes up to the configured file count;
	 * if no file could be created, NULL is returned to the caller.
	 *
	 * @param theDir - the directory to host the file
	 * @param thePrefix - the prefix to use
	 * @param theSuffix - the suffix to use
	 *
	 * @return File - the file in the given directory, for the given prefix and
	 *  suffix.  Note that this method may return <b>NULL</b> in
	 * 				case all the candidate files already exist.
	 *
	 * @throws IOException - see {@link File#createNewFile()} API
	 */
	private File createFirstAvailableFile(File theDir, String thePrefix,
			String theSuffix) throws IOException {

		File result = null;

		// Tries prefix0suffix up to prefix(fileCount-1)suffix in order. With count 3 and the
		// defaults, that is seenx0.tmp, seenx1.tmp and seenx2.tmp.
		for (int i = 0; i < fileCount; i++) {
			File file = new File(theDir, FileUtil.normalizePrefix(thePrefix) + i
					+ FileUtil.normalizeSuffix(theSuffix));

			// createNewFile creates the file only if it is absent, in one step. A name that
			// already exists, even one taken a moment earlier by another process, is skipped
			// rather than reused.
			if (file.createNewFile()) {
				result = file;
				break;
			}
		}

		// Null means all fileCount names already existed.
		return result;
	}
}
