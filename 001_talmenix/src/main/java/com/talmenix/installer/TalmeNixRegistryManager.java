package com.talmenix.installer;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Registry Manager for TalmeNix install programs. It resolves paths under the main TalmeNix hive
 * and hands the key and value calls to the registry service given by the installer.
 */
public class TalmeNixRegistryManager {

    /**
     * the root registry path of all TalmeNix products
     */
    protected static final String RGPATH_TALMENIX = "HKEY_LOCAL_MACHINE\\SOFTWARE\\TalmeNix";

    /**
     * service given by the installer
     */
    private SimpleRegistryManager simpleRegistryManager;

    public TalmeNixRegistryManager(InstallerProxy installerProxy) {
        this.simpleRegistryManager = (SimpleRegistryManager) installerProxy
                .getService(SimpleRegistryManager.class);
    }

    public TalmeNixRegistryManager(UninstallerProxy uninstallerProxy) {
        this.simpleRegistryManager = (SimpleRegistryManager) uninstallerProxy
                .getService(SimpleRegistryManager.class);
    }

    public boolean setRegistryKeyValue(String regPath, String valueName, Object value) {
        return simpleRegistryManager.setRegistryKeyValue(regPath, valueName, value);
    }

    public Object getRegistryKeyValue(String regPath, String valueName) {
        return simpleRegistryManager.getRegistryKeyValue(regPath, valueName);
    }

    public boolean deleteRegistryKeyValue(String regPath, String valueName) {
        return simpleRegistryManager.deleteRegistryKeyValue(regPath, valueName);
    }

    public boolean createRegistryKey(String regPath) {
        return simpleRegistryManager.createRegistryKey(regPath);
    }

    public boolean deleteRegistryKey(String regPath) {
        return simpleRegistryManager.deleteRegistryKey(regPath);
    }

    /**
     * @return the base path, or the relative path under it when there is one
     */
    protected final String resolvePath(String basePath, String relPath) {
        return (relPath == null) ? basePath : basePath + "\\" + relPath;
    }

    /**
     * resolve a registry path relative to the main TalmeNix hive into an absolute path
     */
    protected final String resolveTalmeNixPath(String relPath) {
        return resolvePath(RGPATH_TALMENIX, relPath);
    }
}
