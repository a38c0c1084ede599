/*
 * Records whether this run is an upgrade by setting the upgrading flag variable to the string
 * false on a fresh install and true on an upgrade, so later steps can branch on it. Uninstall
 * leaves the flag unset, and both status messages are empty.
 */
package com.talmenix.seenx.installer.action;

import com.zerog.ia.api.pub.InstallException;

/**
 * This class provides the implementation for setting the isUpgradingFlag.
 *
 *
 */
public class PreInstallSetUpgradeFlagAction extends SeeNxCustomInstallAction
{

    protected void seeNxInstall() throws InstallException
    {
        installerProxy.setVariable(VN_IS_UPGRADING_FLAG, Boolean.FALSE.toString());
    }

    protected void seeNxUpgrade() throws InstallException
    {
        installerProxy.setVariable(VN_IS_UPGRADING_FLAG, Boolean.TRUE.toString());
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
