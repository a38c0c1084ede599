package com.talmenix.seenx.installer.example;

import com.talmenix.seenx.installer.ISeeNxInstallerConstants;
import com.talmenix.seenx.installer.action.PostInstallRegisterAppAction;
import com.talmenix.seenx.installer.action.PostInstallUpgradeSeeNxPropertiesAction;
import com.talmenix.seenx.installer.action.PreInstallInitializationAction;
import com.talmenix.seenx.installer.action.PreInstallSetUpgradeFlagAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Example: plays the installer host for the SeeNx custom actions. It runs them in the order an
 * installer does, with the install directory and version given, over a registry kept in a file
 * between runs, so that a second run over the same registry is an upgrade.
 *
 * Usage: InstallHost installDir registryFile [version]
 */
public class InstallHost implements ISeeNxInstallerConstants {

  /** Runs the four actions as an installer would and returns the proxy holding the variables. */
  public static InstallerProxy install(String installDir, String version, Properties registry)
      throws InstallException {
    InstallerResources resources = new InstallerResources(installDir);
    InstallerProxy proxy = new InstallerProxy(resources, new SimpleRegistryManager(registry));
    proxy.setVariable(VN_SEENX_VERSION, version);
    new PreInstallSetUpgradeFlagAction().install(proxy);
    new PreInstallInitializationAction().install(proxy);
    new File(resources.getInstallDirectory(), "Friends").mkdirs(); // the files are laid down
    new PostInstallRegisterAppAction().install(proxy);
    new PostInstallUpgradeSeeNxPropertiesAction().install(proxy);
    return proxy;
  }

  public static void main(String[] args) throws Exception {
    File registryFile = new File(args[1]);
    Properties registry = new Properties();
    if (registryFile.isFile()) {
      try (InputStream in = new FileInputStream(registryFile)) {
        registry.load(in);
      }
    }
    InstallerProxy proxy = install(args[0], args.length > 2 ? args[2] : "1.2.1", registry);
    try (OutputStream out = new FileOutputStream(registryFile)) {
      registry.store(out, "SeeNx installer example registry");
    }
    String[] variables = {VN_IS_UPGRADING_FLAG, VN_SEENX_VERSION, VN_SEENX_PREVIOUS_VERSION, VN_SEENX_HOME, VN_SEENX_FRIENDS_HOME};
    for (String variable : variables) {
      System.out.println(variable + " = " + proxy.substitute(variable));
    }
    for (Object key : new TreeSet<Object>(registry.keySet())) {
      System.out.println(key + " = " + registry.get(key));
    }
  }
}
