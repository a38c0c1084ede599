package com.talmenix.installer.action;

import com.talmenix.installer.TalmeNixRegistryManager;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.ResourceAccess;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import javax.swing.JOptionPane;

/**
 *
 * Base Class for all TalmeNix custom install actions
 * 
 */
public abstract class TalmeNixCustomInstallAction extends CustomCodeAction {

    //
    // Member vars ( Services, etc... ). Some of these will not be used in
    // uninstall
    //

    /**
     * registry manager to be used
     */
    protected TalmeNixRegistryManager talmeNixRegistryManager;

    /**
     * service given by the installer
     */
    protected SimpleRegistryManager simpleRegistryManager;

    /**
     * service given by the installer
     */
    protected ResourceAccess resourceAccess;

    /**
     * service given by the installer
     */
    protected InstallerProxy installerProxy;

    /**
     * service given by the installer
     */
    protected UninstallerProxy uninstallerProxy;

    /**
     * installer resources service
     */
    protected InstallerResources installerResources;

    /**
     * Initializes member variables and runs the product install action
     * 
     * @param installerProxy the InstallerProxy object given from the installer
     * @throws InstallException for the installer to know that this has
     * encountered an error
     */
    public final void install(InstallerProxy installerProxy)
            throws InstallException {

        // This method is final so subclasses cannot skip initialization. The services must be set
        // before talmeNixProductInstall runs.
        initForInstall(installerProxy);
        talmeNixProductInstall();
    }

    /**
     * Initializes member variables and runs the product uninstall action
     * 
     * @param uninstallerProxy the UninstallerProxy object given from the installer
     * @throws InstallException for the installer to know that this has
     * encountered an error
     */
    public final void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {

        // The order matches install. On this path only uninstallerProxy is assigned;
        // installerProxy is not set here.
        initForUninstall(uninstallerProxy);
        talmeNixProductUninstall();
    }

    /**
     * this should be overriden instead of <code>install</code> to perform the
     * installer operation
     */
    protected abstract void talmeNixProductInstall() throws InstallException;

    /**
     * this should be overriden instead of <code>uninstall</code> to perform the
     * installer operation
     */
    protected abstract void talmeNixProductUninstall() throws InstallException;

    /**
     * Performs install-time initialization
     * 
     * @param newInstallerProxy the proxy used to access protected install
     * services provided by the installer
     */
    protected void initForInstall(InstallerProxy newInstallerProxy) {

        // This must be assigned first, because the lookups below read the field, not the
        // parameter.
        this.installerProxy = newInstallerProxy;
        this.installerResources = (InstallerResources) installerProxy
                .getService(InstallerResources.class);
        this.simpleRegistryManager = (SimpleRegistryManager) installerProxy
                .getService(SimpleRegistryManager.class);
        this.talmeNixRegistryManager = new TalmeNixRegistryManager(installerProxy);
    }

    /**
     * Performs uninstall-time initialization
     * 
     * @param newUninstallerProxy the proxy used to access protected uninstall
     * services provided by the installer
     */
    protected void initForUninstall(UninstallerProxy newUninstallerProxy) {

        // This is assigned first because the lookups below read the field. installerProxy is not
        // set on this path, so uninstall code must go through uninstallerProxy.
        this.uninstallerProxy = newUninstallerProxy;
        this.installerResources = (InstallerResources) uninstallerProxy
                .getService(InstallerResources.class);
        this.simpleRegistryManager = (SimpleRegistryManager) uninstallerProxy
                .getService(SimpleRegistryManager.class);
        this.talmeNixRegistryManager = new TalmeNixRegistryManager(this.uninstallerProxy);
    }

    /**
     * @param title the title of the message dialog
     * @param message the message to show
     */
    protected void showMessage(String title, String message) {
        // With a null parent the dialog has no owner window. The call blocks until the user
        // dismisses it.
        JOptionPane.showMessageDialog(null, message, title,
                JOptionPane.INFORMATION_MESSAGE);
    }


}
