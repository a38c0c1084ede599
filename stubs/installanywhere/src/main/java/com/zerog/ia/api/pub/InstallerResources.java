/* Stand-in for the InstallAnywhere API (see CustomCodeAction): the install directory service. */
package com.zerog.ia.api.pub;

public class InstallerResources {
  private String installDirectory;

  public InstallerResources(String installDirectory) {
    this.installDirectory = installDirectory;
  }

  public String getInstallDirectory() {
    return installDirectory;
  }

  public void setInstallDirectory(String installDirectory) {
    this.installDirectory = installDirectory;
  }
}
