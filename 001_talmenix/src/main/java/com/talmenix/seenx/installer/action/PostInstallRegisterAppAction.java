package com.talmenix.seenx.installer.action;

import com.zerog.ia.api.pub.InstallException;

import java.io.File;

/**
 * 
 * After the successful installation, the SeeNx Home Path is stored in the
 * registry. This value will be used to detect
 * an upgrade path to the application.
 *
 */
public class PostInstallRegisterAppAction extends SeeNxCustomInstallAction {

    
    /**
     * Brief status to describe the custom action.
     * 
     * @return See Installer Status Message
     */
    public String getInstallStatusMessage() {
        // The status message is empty, and the uninstall message below is empty too.
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /* (non-Javadoc)
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxInstall()
     */
    protected void seeNxInstall() throws InstallException {
        registerSeeNx();
    }

    /* (non-Javadoc)
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxUpgrade()
     */
    protected void seeNxUpgrade() throws InstallException {
        registerSeeNx();
    }

    /**
     * Nothing needs to happen during the uninstall
     *
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxUninstall()
     */
    protected void seeNxUninstall() throws InstallException {
    
    }

    
    /**
     * This runs on both install and upgrade, so an upgrade overwrites the stored home, friends
     * home and version with the new install's values. For an install directory "C:\SeeNx" the
     * friends home is "C:\SeeNx\Friends".
     */
    private void registerSeeNx() {
    	String installDir = installerResources.getInstallDirectory();
    	
    	File homePath = new File(installDir);
    	File friendsHomePath = new File(installDir, "Friends");
    	// The version comes from installer variable substitution, not from the registry.
    	String version = this.installerProxy.substitute(VN_SEENX_VERSION);
    	
    	setSeeNxHomeInRegistry(homePath.getAbsolutePath());
    	setSeeNxFriendsHomeInRegistry(friendsHomePath.getAbsolutePath());
    	setSeeNxVersionInRegistry(version);
    }
}
