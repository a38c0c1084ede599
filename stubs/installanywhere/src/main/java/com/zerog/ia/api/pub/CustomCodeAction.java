/*
 * Stand-in for the InstallAnywhere custom-code API, which no registry serves: a plain host with
 * only the members the installer actions of 001_talmenix call. An installer runs an action by
 * calling install or uninstall with its proxy.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {

  public abstract void install(InstallerProxy installerProxy) throws InstallException;

  public abstract void uninstall(UninstallerProxy uninstallerProxy) throws InstallException;

  public abstract String getInstallStatusMessage();

  public abstract String getUninstallStatusMessage();
}
