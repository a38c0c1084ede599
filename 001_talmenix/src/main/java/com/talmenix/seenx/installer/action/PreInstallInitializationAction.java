/*
 * Sets installer variables for the product home and its Friends subfolder so that later actions
 * can read them. A fresh install derives both paths from the chosen install directory. An upgrade
 * reads the home, the Friends home and the previous version from the registry, then points the
 * install directory at the existing home. Uninstall does nothing, and both status messages are
 * empty.
 */
package com.talmenix.seenx.installer.action;

import com.zerog.ia.api.pub.InstallException;

import java.io.File;

/**
 * This class provides the initialization of variables that may be used by other actions.
 *
 */
public class PreInstallInitializationAction extends SeeNxCustomInstallAction
{
    protected void seeNxInstall() throws InstallException
    {
        String installDir = installerResources.getInstallDirectory();
        File homePath = new File(installDir);
        File friendsHomePath = new File(installDir,"Friends");
        installerProxy.setVariable(VN_SEENX_HOME,homePath.getAbsolutePath());
        installerProxy.setVariable(VN_SEENX_FRIENDS_HOME,friendsHomePath.getAbsolutePath());

    }

    protected void seeNxUpgrade() throws InstallException
    {
        String installedDirPath = getSeeNxHomeFromRegistry();
        installerProxy.setVariable(VN_SEENX_HOME,installedDirPath);
        installerProxy.setVariable(VN_SEENX_FRIENDS_HOME,getSeeNxFriendsHomeFromRegistry());
        installerProxy.setVariable(VN_SEENX_PREVIOUS_VERSION,getSeeNxVersionFromRegistry());
        // Reuses the existing home so the upgrade writes over the installed copy.
        installerResources.setInstallDirectory(installedDirPath);
    }

    protected void seeNxUninstall() throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
