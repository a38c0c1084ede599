package com.talmenix.seenx.installer;

import com.talmenix.installer.TalmeNixRegistryManager;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Subclass of Registry Manager for SeeNx install program. This class provides utility
 * methods to be used when interacting with the registry while running an install action
 * for SeeNx.
 * 
 *
 */
public class SeeNxRegistryManager extends TalmeNixRegistryManager {

    /**
     * the relative registry path under the main talmenix hive where seenx is to be
     * stored.
     */
    protected static final String RGRELPATH_SEENX = "SeeNx";

    /**
     * The home path of the SeeNx installation
     */
    protected static final String RGKEYVAL_SEENX_HOME = "HomePath";

    /**
     * The friends home path of the SeeNx installation
     */
    protected static final String RGKEYVAL_SEENX_FRIENDS_HOME = "FriendsHomePath";

    /**
     * The version of the SeeNx installation
     */
    protected static final String RGKEYVAL_SEENX_VERSION = "Version";

    /**
     *
     * @see com.talmenix.installer.TalmeNixRegistryManager#TalmeNixRegistryManager(com.zerog.ia.api.pub.InstallerProxy)
     */
    public SeeNxRegistryManager(InstallerProxy installerProxy) {
        super(installerProxy);
    }

    /**
     *
     * @see com.talmenix.installer.TalmeNixRegistryManager#TalmeNixRegistryManager(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public SeeNxRegistryManager(UninstallerProxy uninstallerProxy) {
        super(uninstallerProxy);
    }

    /**
     * Home, friends home and version are separate values in the SeeNx branch. isUpgrading reads
     * the home value to tell an upgrade from a fresh install.
     */
    public void setSeeNxHome(String homePath) {
        setSeeNxRegistryKeyValue(RGKEYVAL_SEENX_HOME, homePath);
    }

    public String getSeeNxHome() {
        // A null result passes through the cast unchanged. A stored value that is not a String
        // throws ClassCastException.
        return (String) getSeeNxRegistryKeyValue(RGKEYVAL_SEENX_HOME);
    }

    public void setSeeNxFriendsHome(String homePath) {
        setSeeNxRegistryKeyValue(RGKEYVAL_SEENX_FRIENDS_HOME, homePath);
    }

    public String getSeeNxFriendsHome() {
        return (String) getSeeNxRegistryKeyValue(RGKEYVAL_SEENX_FRIENDS_HOME);
    }

    public void setSeeNxVersion(String version) {
        setSeeNxRegistryKeyValue(RGKEYVAL_SEENX_VERSION, version);
    }

    public String getSeeNxVersion() {
        return (String) getSeeNxRegistryKeyValue(RGKEYVAL_SEENX_VERSION);
    }

    /**
     * Sets Value for a Windows registry key value under the SeeNx branch
     * 
     * @param valueName value name of the key to be set
     * @param value value to be set
     * @return success of setter
     */
    public final boolean setSeeNxRegistryKeyValue(String valueName, Object value) {
        // The one-argument overloads pass a null sub-path, the same form that all the named
        // getters and setters above use.
        return setSeeNxRegistryKeyValue(null, valueName, value);
    }

    /**
     * Sets Value for a Windows registry key value under the SeeNx branch
     * 
     * @param relRegPath talmenix relative registry sub-path to the value to be set
     * @param valueName value name of the key to be set
     * @param value value to be set
     * @return success of setter
     */
    public final boolean setSeeNxRegistryKeyValue(String relRegPath,
            String valueName, Object value) {
        // Every setter, getter and delete goes through resolveSeeNxPath, so callers give paths
        // relative to the SeeNx branch, never absolute ones.
        return setRegistryKeyValue(resolveSeeNxPath(relRegPath), valueName,
                value);
    }

    /**
     * Reads a value from a Windows registry key value under the SeeNx branch
     * 
     * @param valueName the value name to search for
     * @return the value found at the searched value name
     */
    public final Object getSeeNxRegistryKeyValue(String valueName) {
        return getSeeNxRegistryKeyValue(null, valueName);
    }

    /**
     * Reads a value from a Windows registry key value
     * 
     * @param relRegPath talmenix relative registry sub-path to value in the
     * registry
     * @param valueName the name of the value key to search for
     * @return the value found at the searched value name
     */
    public final Object getSeeNxRegistryKeyValue(String relRegPath,
            String valueName) {
        return getRegistryKeyValue(resolveSeeNxPath(relRegPath), valueName);
    }

    /**
     * Deletes a value from a Windows registry key value
     * 
     * @param valueName the name of the value key to be deleted
     * @return true if deletion succeeded
     */
    public final boolean deleteSeeNxRegistryKeyValue(String valueName) {
        return deleteSeeNxRegistryKeyValue(null, valueName);
    }

    /**
     * Deletes a value from a Windows registry key value
     * 
     * @param relRegPath talmenix relative registry sub-path to the registry
     * @param valueName the name of the value key to be deleted
     * @return true if deletion succeeded
     */
    public final boolean deleteSeeNxRegistryKeyValue(String relRegPath,
            String valueName) {
        return deleteRegistryKeyValue(resolveSeeNxPath(relRegPath), valueName);
    }

    /**
     * @param relRegPath talmenix relative registry sub-path to the key to create
     * @return true if completed successfully
     */
    public final boolean createSeeNxRegistryKey(String relRegPath) {
        return createRegistryKey(resolveSeeNxPath(relRegPath));
    }

    /**
     * @param relRegPath talmenix relative registry sub-path to the key to delete
     * @return true if completed successfully
     */
    public final boolean deleteSeeNxRegistryKey(String relRegPath) {
        return deleteRegistryKey(resolveSeeNxPath(relRegPath));
    }

    /**
     * resolve a registry path relative to the main SeeNx branch into an absolute
     * path
     * 
     * @param relPath the registry path to resolve
     * @return the absolute path from the given relative path
     */
    protected final String resolveSeeNxPath(String relPath) {
        // The path is built in two steps: RGRELPATH_SEENX is resolved under the TalmeNix root, then
        // relPath is resolved under that result.
        return resolvePath(resolveTalmeNixPath(RGRELPATH_SEENX), relPath);
    }

}
