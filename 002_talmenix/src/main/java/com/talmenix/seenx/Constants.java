/*
 * Holds application-wide settings, loaded once when the class is first initialized, plus fixed
 * message codes, fonts, colors, icons and file paths. Most values are read from
 * ResourceUtil.runProperties, some with a fallback default and some without. Static fields
 * initialize in textual order, so a field may use an earlier one as its default: GatewayPort and
 * CallStatsPort fall back to AuthPort, CallStatsServer to ServerAddress, and videoTitle is built
 * from title. A required numeric key that is absent or not a number makes parseInt throw during
 * class initialization, so the first use of any member fails. Non-final fields can be reassigned
 * at run time, but values derived from them at initialization keep their original contents.
 */
package com.talmenix.seenx;

import com.talmenix.utils.ResourceUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.ImageIcon;

/*  Class to define constants used by the system. */

public class Constants {                 // Constants
    
    /**
     * Not final, so other code may replace the product name after startup; the property value is
     * only the initial one.
     */
    public static String product = ResourceUtil.runProperties
            .getProperty("Product", "SeeNx");
    
    public static final String version = ResourceUtil.runProperties
            .getProperty("Version", "1.2.1");
    
    public static final String VersionPrefix =  ResourceUtil.runProperties
    	.getProperty("VersionPrefix", "New SeeNx Install v");
    
    public static final String copyright = ResourceUtil.runProperties
            .getProperty("Company", "Example Vendor, Inc.");
    
    public static final String buildNumber = ResourceUtil.runProperties
            .getProperty("BuildNumber", "41");
    
    /**
     * Has no default, so it is null when the TechnicalSupport key is absent.
     */
    public static final String technicalSupport = ResourceUtil.runProperties
            .getProperty("TechnicalSupport");
    /**
     * Also concatenated into DB_AUDIT2 and copied into systemCmd during initialization, so both
     * keep the value read here.
     */
    public static final String supportSite = ResourceUtil.runProperties
    	.getProperty("SupportSite", "http://www.vendor.example/support_faq.html");
    public static String downloadSite = ResourceUtil.runProperties
			.getProperty("DownloadSite", "http://www.vendor.example/download.html");
    public static final String buySite = ResourceUtil.runProperties
			.getProperty("PurchaseSite", "http://www.vendor.example/registration/products_featured.jsp");
    public static final String tempLicenseSite = ResourceUtil.runProperties
			.getProperty("TempLicenseSite", "http://www.vendor.example/trial.html");
    
    
    public static final String comments = "";
    
    /**
     * Pattern strings in SimpleDateFormat syntax: the short form uses HH for a 24-hour clock, and
     * the long form uses hh with the a marker for a 12-hour clock with AM/PM.
     */
    public static final String simpleTimeFormat = "MMM dd HH:mm";
    public static final String longTimeFormat = "EEE MMM dd, yyyy - hh:mm a";
    
    /**
     * Has no default; when Title is missing this is null, and string concatenation then puts the
     * text "null" into videoTitle.
     */
    public static String title = ResourceUtil.runProperties
            .getProperty("Title");

    /**
     * Built once from title at initialization, so a later change to title does not show up here.
     */
    public static final String videoTitle = "Zoomed: " + title + " with ";
    public static final String chatTitle = "Chat with:";
    public static final String whiteTitle = "Sharing with:";
    
    public static final String phoneBookTitle = "Personal Phone Book";
    
    public static final String callLogTitle = "Phone History Log";        
    public static final String statusTitle = "Hardware Options";        
    
    public static final String preferenceTitle = "Settings:";

    /**
     * Kept as the raw property string, with default "1", rather than parsed into a number.
     */
    public static String USEGATEWAY_IP = ResourceUtil.runProperties
    	.getProperty("UseGateway_IP", "1");

    public static int preferredVideoRecovery = Integer
            .parseInt(ResourceUtil.runProperties.getProperty(
                    "PreferredVideoRecovery", "1"));

    public static int preferredDirectDraw = Integer
    	.parseInt(ResourceUtil.runProperties.getProperty(
    				"PreferredDirectDraw", "1"));

    public static String softLicense = ResourceUtil.runProperties
            .getProperty("SoftwareLicense");

    public static String softSerial = ResourceUtil.runProperties
            .getProperty("SoftwareSerial");

    /**
     * Fixed to true in code and not read from the properties.
     */
    public static boolean licenseType = true;

    public static String softUser = ResourceUtil.runProperties
            .getProperty("RegisteredUser");

    public static String softSid = ResourceUtil.runProperties
            .getProperty("RegisteredSid");

    public static final String licenseAgreement = ResourceUtil.runProperties
            .getProperty("LicenseAgreement");

    /**
     * Final, so the debug level read at startup holds for the whole run.
     */
    public static final int DebugLevel = Integer
    		.parseInt(ResourceUtil.runProperties.getProperty("DebugLevel", "0"));

    /**
     * Joins the user directory, the file separator and the configured name; with no DebugFile key
     * this gives DebugInfo inside userDir.
     */
    public static String DebugFile = ResourceUtil.userDir
            + ResourceUtil.fileSep
            + ResourceUtil.runProperties.getProperty("DebugFile", "DebugInfo");

    public static final String ServerAddress = ResourceUtil.runProperties
            .getProperty("ServerHost");

    /**
     * Has no default, so the AuthPort key must be present. It is declared before GatewayPort and
     * CallStatsPort because both use it as their fallback.
     */
    public static int AuthPort = Integer.parseInt(ResourceUtil.runProperties
            .getProperty("AuthPort"));

    public static int PeerPort = Integer.parseInt(ResourceUtil.runProperties
            .getProperty("PeerPort"));

    /**
     * The fallback is AuthPort turned into text; for example, AuthPort 5000 with no GatewayPort
     * key gives "5000", which parses back to 5000.
     */
    public static int GatewayPort = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("GatewayPort", ""+AuthPort));

    public static int autoAttend = Integer
    		.parseInt(ResourceUtil.runProperties.getProperty("AutoAttendant", "0"));

    /**
     * True only when the value parses to exactly 1; "0" or "2" both give false.
     */
    public static boolean AutoAccept = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("AutoAccept", "1")) == 1;

    /**
     * Defaults to ServerAddress; if ServerHost is also missing, the default passed in is null and
     * so is this field.
     */
    public static String CallStatsServer = ResourceUtil.runProperties
    	.getProperty("CallStatsServer", ServerAddress);
    
    public static int CallStatsPort = Integer.parseInt(ResourceUtil.runProperties
            .getProperty("CallStatsPort", ""+AuthPort));

    /**
     * These six fields are read from the keys LastColour, NextColour and Colour1 to Colour4, not
     * from keys named after the fields, so a search for the field names in the properties will not
     * find them.
     */
    public static long lastUploaded = Long.parseLong(ResourceUtil.runProperties
    	.getProperty("LastColour","0"));
    
    public static long nextUpload = Long.parseLong(ResourceUtil.runProperties
        	.getProperty("NextColour","0"));
    
    public static int UploadDay = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("Colour1", "0"));

    public static int UploadHour = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("Colour2", "21"));

    public static int UploadMin = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("Colour3", "0"));
    
    /**
     * Read from the Colour4 key with a default of 60000.
     */
    public static int MinMessageLength = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("Colour4", "60000"));
    
    public static int StartZoomed = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("StartZoomed", "0"));

    public static int InternetErrorLimit = Integer.parseInt(ResourceUtil.runProperties
        	.getProperty("InternetErrorLimit", "3"));

    public static final String defaultTheme = ResourceUtil.runProperties
        	.getProperty("DefaultThemePack");
    
    /**
     * UI_ codes are plain ints. UI_audioPlaybackStart (30) has the same value as
     * AS_setCallbackStatusChange, so codes from the two groups cannot be told apart if they meet
     * in one switch.
     */
    public static final int UI_statusBar = 10;

    public static final int UI_announceNew = 11;

    public static final int UI_beep = 12;

    public static final int UI_UpdateFriendCombo = 13;

    public static final int UI_answeringMachine_NewMsg = 20;

    public static final int UI_videoCall = 21;

    public static final int UI_videoPlaybackEnd = 22;

    public static final int UI_newVideoCall = 23;

    public static final int UI_terminatedVideoCall = 24;    
    
    public static final int UI_audioPlaybackStart = 30;

    public static final int UI_audioPlaybackEnd = 31;

    public static final int UI_NeworkTest = 40;
    
  
    /**
     * AS_ callback codes are spaced 20 apart starting at 30; AS_Success is 0.
     */
    public static final int AS_setCallbackStatusChange = 30;

    public static final int AS_setCallbackConferenceStatusChange = 50;

    public static final int AS_setCallbackTextMessageChange = 70;

    public static final int AS_setCallbackSoftwareChange = 90;
   
    public static final int AS_Success = 0;

    public static final String entryFont = "Arial";

    /**
     * entryHight is a point size, and entryPitch is passed as the Font style, where 0 is the same
     * as Font.PLAIN.
     */
    public static final int entryHight = 11;

    public static final int entryPitch = 0;

    /**
     * defaultFont and btnFont are both plain 11 point; messageFont is plain 12, lblFont is bold 11
     * and splashFont is bold 13.
     */
    public static final Font defaultFont = new Font(entryFont, entryPitch,
            entryHight);

    public static final Font messageFont = new Font(entryFont, entryPitch,
            entryHight + 1);

    public static final Font lblFont = new Font(entryFont, Font.BOLD,
            entryHight);

    public static final Font btnFont = new Font(entryFont, entryPitch,
            entryHight);

    public static final Font splashFont = new Font(entryFont, Font.BOLD,
            entryHight + 2);

    /**
     * Gray and Desktop both map to the platform control color, so they follow the desktop theme
     * rather than a fixed RGB value.
     */
    public static final SystemColor Gray = SystemColor.control;

    public static final SystemColor Desktop = SystemColor.control;
    // Color for announcements
    public static final Color AnounceOn = SystemColor.WHITE;
    
    /**
     * Every icon is loaded during class initialization from the resource name in its property, so
     * the first access to any constant, even a string, triggers all of these loads.
     */
    public static final ImageIcon splashMask = ResourceUtil
            .getImageIcon(ResourceUtil.runProperties.getProperty("Splash"));

    public static final ImageIcon mainMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("MainMask"));
    public static final ImageIcon bottomMsk = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("BottomMask"));

    public static final ImageIcon statusMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("StatusMask"));

    public static final ImageIcon chatMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("ChatMask"));

    public static final ImageIcon phoneMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("PhoneMask"));
    
    public static final ImageIcon callMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("CallMask"));
    
    public static final ImageIcon prefDialogMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
    	.getProperty("PrefDialogMask"));
    
    public static final ImageIcon ownerPrefMask = ResourceUtil.getImageIcon(ResourceUtil.runProperties
        	.getProperty("OwnerPrefMask"));
    
    
    public static final ImageIcon captureCursor = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("CaptureCursor"));
    
    public static final ImageIcon largeLogo = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("SeeNxLogo"));
    
    
    public static final ImageIcon seeNxLogoIcon = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("SeeNxLogoSmall"));
    
    public static final ImageIcon seeNxLogoMid = ResourceUtil.getImageIcon(ResourceUtil.runProperties
        	.getProperty("SeeNxLogoMid"));
    
    public static final ImageIcon phoneBookUp = ResourceUtil.getImageIcon(ResourceUtil.runProperties
        	.getProperty("phone_book_up"));
    
    
    public static final ImageIcon greenAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("GreenAct"));
    
    public static final ImageIcon redAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("RedAct"));
    
    public static final ImageIcon yellowAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("YellowAct"));
    
    public static final ImageIcon playAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("PlayAct"));
    
    public static final ImageIcon playIn = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("PlayIn"));
    
    public static final ImageIcon stopAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("StopAct"));
    
    public static final ImageIcon dndAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
            .getProperty("DndAct"));
    
    public static final ImageIcon infoIcon = ResourceUtil.getImageIcon(ResourceUtil.runProperties
        	.getProperty("InformImg"));

    public static final ImageIcon unAvailableGif = ResourceUtil
    	.getImageIcon(ResourceUtil.runProperties.getProperty("UnAvailableGif"));
        
    /**
     * Both aliases point to the same ImageIcon object as unAvailableGif, not to copies.
     */
    public static final ImageIcon blankCID = unAvailableGif;
    public static final ImageIcon unknownCallerID = unAvailableGif;
    
    /**
     * autoLogin, autoRing, autoAnswer, preferredStatus, preferredDuration, preferredTimeOut and
     * preferredConnection have no defaults, so each key is required.
     */
    public static int autoLogin = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("AutoLogin"));
    
    public static int autoRing = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("AutoRing"));

    public static int autoAnswer = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("AutoAnswer"));

    /**
     * Read from the SelfView key, with a default of 0.
     */
    public static int hideView = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("SelfView", "0"));

    public static int preferredStatus = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("PreferredStatus"));

    public static int preferredDuration = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("PreferredDuration"));

    public static int preferredTimeOut = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("PreferredTimeOut"));

    public static int preferredConnection = Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("PreferredConnection"));

    /**
     * Adds ".wav" to the configured name: PreferredRing=Ring1 gives userDir, then the separator,
     * then Ring1.wav. A missing key gives null.wav.
     */
    public static String preferredRingFile = ResourceUtil.userDir
    	+ File.separator + ResourceUtil.runProperties.getProperty("PreferredRing")
    	+ ".wav";
    
    public static int preferredRingCount =  Integer.parseInt(ResourceUtil.runProperties
    	.getProperty("PreferredRingCount", "3"));
    
    
    /**
     * The forward and reverse progress tones share the default Dial.wav when their keys are
     * absent.
     */
    public static final String progressToneFile = ResourceUtil.userDir
	    + File.separator
	    + ResourceUtil.runProperties.getProperty("ProgressTone", "Dial.wav");
    public static final String progressToneFileReverse = ResourceUtil.userDir
	    + File.separator
	    + ResourceUtil.runProperties.getProperty("ProgressToneReverse", "Dial.wav");


    /**
     * A sound file path built like the tone paths, not a flag.
     */
    public static final String Connecting = ResourceUtil.userDir+ File.separator
		    + ResourceUtil.runProperties.getProperty("Connecting", "Connecting.wav");
    
    
    public static final ImageIcon answerChkAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
	    .getProperty("AnswerChkAct"));
    
    public static final ImageIcon answerChkOff = ResourceUtil.getImageIcon(ResourceUtil.runProperties
	    .getProperty("AnswerChkOff"));
    
    public static final ImageIcon ringChkAct = ResourceUtil.getImageIcon(ResourceUtil.runProperties
	    .getProperty("RingChkAct"));

    public static final ImageIcon ringChkOff = ResourceUtil.getImageIcon(ResourceUtil.runProperties
	    .getProperty("RingChkOff"));

    public static final ImageIcon nextAct = ResourceUtil
	    .getImageIcon(ResourceUtil.runProperties.getProperty("NextAct"));

    public static final ImageIcon prevAct = ResourceUtil
	    .getImageIcon(ResourceUtil.runProperties.getProperty("PrevAct"));

    public static final int VideoMinSize = 1000;

    public static final int AudeoMinSize = 1000;

    /**
     * 60 * 1000 evaluates to 60000; the field is a non-final long.
     */
    public static long BUDDY_IDLE_TOUT = 60 * 1000;

    public static String DB_AUDIT1 = "The following User(s) have removed your name from their phonebook:\n";
    /**
     * Embeds supportSite as it was during initialization.
     */
    public static String DB_AUDIT2 = "If you feel this is an error you may re-add your friend to your phonebook.\n" +
    								"If you need help, contact Technical Support at:\n" + supportSite;
    
    // System command to be executed
    public static String cmdProcessor = "ShellExecute.bat";
	/**
	 * Filled once from cmdProcessor and supportSite; if either field is reassigned later, the
	 * array keeps the old references.
	 */
	public static String[] systemCmd = new String[] {cmdProcessor, supportSite,"" };
    /**
     * Comes from the os.name system property, with a fixed fallback when that property is absent.
     */
    public static String platform = System.getProperty("os.name", "Windows XP");
}
