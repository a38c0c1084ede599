package com.talmenix.seenx.installer.action;

import com.talmenix.installer.action.TalmeNixCustomInstallAction;
import com.talmenix.seenx.installer.ISeeNxInstallerConstants;
import com.talmenix.seenx.installer.SeeNxRegistryManager;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Base Class for all SeeNx custom install actions
 *
 *
 */
public abstract class SeeNxCustomInstallAction extends TalmeNixCustomInstallAction implements ISeeNxInstallerConstants {

    //
    // Member vars ( Services, etc... ). Some of these will not be used in
    // uninstall
    //

    /**
     * registry manager to be used
     */
    protected SeeNxRegistryManager seeNxRegistryManager;

    /**
     * Performs install-time initialization
     *
     * @param installProxy the proxy used to access protected install
     * services provided by the installer
     */
    protected void initForInstall(InstallerProxy installProxy) {
        // super runs first so the shared services are set. Both registry managers wrap the same
        // proxy.
        super.initForInstall(installProxy);
        this.seeNxRegistryManager = new SeeNxRegistryManager(installProxy);
    }

    /**
     * Performs uninstall-time initialization
     *
     * @param uninstallProxy the proxy used to access protected uninstall
     * services provided by the installer
     */
    protected void initForUninstall(UninstallerProxy uninstallProxy) {
        super.initForUninstall(uninstallProxy);
        this.seeNxRegistryManager = new SeeNxRegistryManager(uninstallProxy);
    }

    protected final void talmeNixProductInstall() throws InstallException{
        // The choice is made afresh in every action from the registry. Any action running after
        // PostInstallRegisterAppAction in the same session takes the upgrade path once the home it
        // wrote exists as a directory.
        if (isUpgrading()) {
            System.out.println(this.getClass().getName() + " Executing Upgrade Path");
            seeNxUpgrade();
        } else {
            System.out.println(this.getClass().getName() + " Executing Install Path");
            seeNxInstall();
        }
    }

    /**
     * Uninstall makes no upgrade distinction; it always calls seeNxUninstall.
     */
    protected final void talmeNixProductUninstall() throws InstallException{
        seeNxUninstall();
    }

    protected abstract void seeNxInstall() throws InstallException;

    protected abstract void seeNxUpgrade() throws InstallException;

    protected abstract void seeNxUninstall() throws InstallException;

    /**
     * determine if this is an upgrade or not
     *
     * @return true if it is an upgrade, else false
     */
    protected boolean isUpgrading() {
        // An upgrade means the registry home is non-null, non-empty and names an existing
        // directory. An entry pointing to a deleted directory counts as a fresh install.
        String seeNxHome = this.seeNxRegistryManager.getSeeNxHome();
        File seeNxHomePath = null;
        if (seeNxHome != null && seeNxHome.length() != 0) {
            seeNxHomePath = new File(seeNxHome);
        }

        // This prints "null" when no home is registered.
        System.out.println(this.getClass().getName() + " SeeNx Home " + seeNxHomePath);
        return seeNxHomePath != null && seeNxHomePath.isDirectory();
    }

    /**
     * Write the SeeNx home path to the registry
     *
     * @param path
     *          the SeeNx home path
     */
    protected void setSeeNxHomeInRegistry(String path){
        this.seeNxRegistryManager.setSeeNxHome(path);
    }

    /**
     * Write the SeeNx friends home path to the registry
     *
     * @param path
     *          the SeeNx friends home path
     */
    protected void setSeeNxFriendsHomeInRegistry(String path){
        this.seeNxRegistryManager.setSeeNxFriendsHome(path);
    }

    /**
     * Write the SeeNx version to the registry
     *
     * @param version
     *          the SeeNx version
     */
    protected void setSeeNxVersionInRegistry(String version){
        this.seeNxRegistryManager.setSeeNxVersion(version);
    }

    /**
     * Retrieve the current SeeNx installation home path from the registry
     *
     * @return home path of the current SeeNx installation
     */
    protected String getSeeNxHomeFromRegistry(){
        return this.seeNxRegistryManager.getSeeNxHome();
    }

    /**
     * Retrieve the current SeeNx installation friends home path from the registry
     *
     * @return friends home path of the current SeeNx installation
     */
    protected String getSeeNxFriendsHomeFromRegistry(){
        return this.seeNxRegistryManager.getSeeNxFriendsHome();
    }

    /**
     * Retrieve the current SeeNx installation version from the registry
     *
     * @return version of the current SeeNx installation
     */
    protected String getSeeNxVersionFromRegistry(){
        return this.seeNxRegistryManager.getSeeNxVersion();
    }
}
