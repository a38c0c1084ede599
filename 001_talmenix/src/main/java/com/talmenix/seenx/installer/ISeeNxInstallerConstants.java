package com.talmenix.seenx.installer;

/**
 * 
 * Installer Action Constants.  Most of the installer constants
 * defined here are used when a caller would like to perform a customized
 * installer variable substitution.
 * 
 */
public interface ISeeNxInstallerConstants {
    
    // variables used by the installer
    
 
    public static final String VN_IS_UPGRADING_FLAG = "$SEENX_IS_UPGRADING_FLAG$";
    /**
     * Names in $NAME$ form are installer variables, resolved at run time through
     * InstallerProxy.substitute.
     */
    public static final String VN_SEENX_VERSION = "$SEENX_VERSION$";
    public static final String VN_SEENX_PREVIOUS_VERSION = "$SEENX_PREVIOUS_VERSION$";
    public static final String VN_SEENX_HOME = "$SEENX_HOME$";
    public static final String VN_SEENX_FRIENDS_HOME = "$SEENX_FRIENDS_HOME$";
}
