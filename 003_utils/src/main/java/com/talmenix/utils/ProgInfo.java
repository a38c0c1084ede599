package com.talmenix.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgInfo {
    public static ProgInfo PROG_INFO = new ProgInfo();

    /**
     * These are the exit codes passed to exit(). The numbers follow the usual Unix errno values,
     * with 15 absent.
     */
    public static final int ErrnoNoError  = 0;
    public static final int ErrnoEPERM    = 1;
    public static final int ErrnoENOENT   = 2;
    public static final int ErrnoESRCH    = 3;
    public static final int ErrnoEINTR    = 4;
    public static final int ErrnoEIO      = 5;
    public static final int ErrnoENXIO    = 6;
    public static final int ErrnoE2BIG    = 7;
    public static final int ErrnoENOEXEC  = 8;
    public static final int ErrnoEBADF    = 9;
    public static final int ErrnoECHILD   = 10;
    public static final int ErrnoEAGAIN   = 11;
    public static final int ErrnoENOMEM   = 12;
    public static final int ErrnoEACCES   = 13;
    public static final int ErrnoEFAULT   = 14;
    public static final int ErrnoEBUSY    = 16;

    public final static String logExt = ".log";  // System.out files
    public final static String txtExt = ".txt";  // for renaming the logs
    public final static String on2Ext = ".on2";  // Unused input File
    public final static String errExt = ".err";  // System.error files
    /**
     * Backups run from B1, the newest, to B4, the oldest. Anything that would become a fifth
     * generation is deleted.
     */
    public final static int logDepth = 4;        // maximum #logfiles to keep as backup

    public final static SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm:ss.SSS:");

    public static String ProgName = "SeeNx:"; // Name of the process for logging in time stamps
    public static String debFileName= "DebugInfo";
    public static int debugLevel = 0;
    public static int errorNum = ProgInfo.ErrnoNoError;

   /*
    ***************************************************************
    **  The following 3 member functions are used to generate real
    ** time debug logs. They redirect the stdout and stderr of
    ** Java and logs them at timeStamped entries to files.
    ***************************************************************
    */

    private static void mkLogDir() {
      File logDir = new File(ResourceUtil.userDir+ResourceUtil.fileSep);
      if (!logDir.exists()) logDir.mkdirs();
    }

    public static File newLogFile(String ext) {

      int endPos =0;
      File oFile = null;

      /*
             * Rotate backup log files, dropping the oldest one:
             */

       File ooFile = null;

       mkLogDir();

       String name=debFileName;
       if (name.endsWith(txtExt))
         endPos = name.lastIndexOf(txtExt);
       else
         endPos=name.length();

       // A trailing .txt on the base name is dropped so that the suffix is not doubled.
       name = name.substring(0, endPos);
       // The loop walks from the oldest backup down so that each rename target has already been
       // moved away. With the defaults and ".log", DebugInfoB4.log is deleted, B3 becomes B4, B2
       // becomes B3, and B1 becomes B2. A file that exists but cannot be written is left in place.
       for (int i=logDepth; i>0; i--) {
          oFile = new File(name+"B"+Integer.toString(i,10)+ext);
          if (oFile.exists() && oFile.canWrite()) {
              if (i==logDepth){// Last file so delete it
                 // Any failed delete or rename ends the process with an exit code instead of
                 // returning.
                 if (!oFile.delete()) exit(ErrnoENOENT);
              }
              else {
            	 // Logic to rotate  the logfiles
            	 ooFile = new File(name+"B"+Integer.toString((i+1),10)+ext);
                 if (!(oFile.renameTo(ooFile))) exit(ErrnoEACCES);
              }
          }
       }

       // Rotate the most recent file so it becomes the next backup
       ooFile = new File(name+ext);
       // The current file becomes B1, which leaves name+ext free. The File returned below is not
       // created here.
       if (ooFile.exists() && ooFile.canWrite()) {
           if (!ooFile.renameTo(new File(name+"B1"+ext)))
             exit(ErrnoEPERM);
       }
       // Now return a fresh empty file name.
       return (new File(name+ext));
    }

    // Need to intercept ProcErr and ProcOut streams to generate Logs with timestamps
    public static void redirectStreams(String debugFileName, int debLevel) {
      File fin=null;
      debFileName = debugFileName;
      debugLevel=debLevel;
      // The .on2 and .txt series are only rotated. Streams are opened only on the .err and .log
      // files.
      try {
    	// Rotate any previous on2 files.
      	fin = newLogFile(on2Ext); //Process Input file
        fin = newLogFile(errExt); //Prepare files
        // Autoflush is on so that each println reaches the file at once and the file can be
        // followed while the program runs.
        PrintStream pOut = new PrintStream(new FileOutputStream(fin),true);
        System.err.close();          // close up PrintStream default pointed to System.err
        System.setErr(pOut);         // redirect System.err to file

        fin=newLogFile(txtExt);  //Prepare files
        fin=newLogFile(logExt);  //Prepare files

        pOut = new PrintStream(new FileOutputStream(fin), true);
        /*  For debug purposes got another output stream,
         *  cout is set to autoflush so that we can tail this
         *  logfile in real-time. */
        System.out.close();          // close up PrintStream default pointed to System.out
        System.setOut(pOut);         // dupe System.out to file

      } catch (FileNotFoundException e) {
          logEntry("Caught FileNotFoundException: "+e.getMessage()+
                         "\nWill Terminate...");
          exit(ErrnoENOENT);
      }
      logEntry("ReDirected PrintStream to a new log file:"+
                          fin.toString()+":on "+new Date().toString());
    }

    public static String getNameStamped() {
      /* return a timeStamped Program Name identification string */
      return (ProgName+getTimeStamp());
    }
    public static String getTimeStamp(){
      return (timeStampFormat.format(new Date()));
    }

    public static void logEntry(String msg){
       // With debugLevel at 0, the default, log entries are dropped. error() below prints
       // regardless of the level.
       if( debugLevel > 0 )
    	   System.out.println(getNameStamped()+msg);
    }

    public static void logEntry(Object o){
      logEntry(o.toString()); // the String form adds the name and time stamp
    }

    public static void error(String o){
        System.err.println(getNameStamped()+"StdError:"+o);
    }

    public static void startLogEntry(String msg){ // For composition of a logentry string
       if( debugLevel > 0 )
        System.out.print(getNameStamped()+msg);
    }

    public static void endLogEntry(String s){ // For composition of a logentry string
       if( debugLevel > 0 )
        System.out.println(s);
    }


    public static void exit(){
       exit(ErrnoNoError);
    }
    public static void exit(int err) {
      // The code is recorded before System.exit, which does not return.
      errorNum = err;
      System.exit(errorNum);
    }
}
