package com.talmenix.seenx.installer.action;

import com.talmenix.installer.upgrade.PropertyFileUpgradeCommand;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;

public class PostInstallUpgradeSeeNxPropertiesAction extends SeeNxCustomInstallAction{
    /**
     * Brief status to describe the custom action.
     * 
     * @return See Installer Status Message
     */
    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /* (non-Javadoc)
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxInstall()
     */
    protected void seeNxInstall() throws InstallException {
        //No action needed on install path
    }

    /* (non-Javadoc)
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxUpgrade()
     */
    protected void seeNxUpgrade() throws InstallException {
        // The existence check uses the friends home stored in the registry. If none is stored, the
        // null parent makes the check look for SeeNx.properties in the working directory.
        String friendsPath = getSeeNxFriendsHomeFromRegistry();
        File seenxProp = new File(friendsPath, "SeeNx.properties");
        if(seenxProp.isFile()){
            // The upgrade itself targets Friends/SeeNx.properties under the current install
            // directory. That matches the checked file only when the registry holds that same
            // path.
            upgradeSeeNxProperties();
        }
    }


    /**
     * Nothing needs to happen during the uninstall
     *
     * @see com.talmenix.seenx.installer.action.SeeNxCustomInstallAction#seeNxUninstall()
     */
    protected void seeNxUninstall() throws InstallException {
    
    }

    private void upgradeSeeNxProperties(){
        String installDir = installerResources.getInstallDirectory();
        File friendsHomePath = new File(installDir, "Friends");
        File seeNxPropertiesPath = new File(friendsHomePath, "SeeNx.properties");
        
        
        PropertyFileUpgradeCommand upgradeCmd = new PropertyFileUpgradeCommand(seeNxPropertiesPath.getAbsolutePath());
        upgradeCmd.execute();
    }
}
