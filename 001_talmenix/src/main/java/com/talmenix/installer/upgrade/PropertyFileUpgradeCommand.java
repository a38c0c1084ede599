package com.talmenix.installer.upgrade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * This class will get an upgrade script and execute it against this properties file
 * 
 */
public class PropertyFileUpgradeCommand implements IUpgradeCommand {
    private File fileToUpgrade;
    private File upgradeScriptFile;

    /**
     * Creates a new PropertyFileUpgradeCommand
     * @param propertyFilePath path of the properties file to upgrade
     */
    public PropertyFileUpgradeCommand(String propertyFilePath) {
        // The script sits next to the target and is named after it: "conf/SeeNx.properties" pairs
        // with "conf/SeeNx.properties.upgradescript". A bare file name has no parent, and a null
        // parent resolves both files against the working directory.
        File path = new File(propertyFilePath);
        File fileDir = path.getParentFile();
        String fileName = path.getName();
        String upgradeScriptFileName = fileName + ".upgradescript";
        fileToUpgrade = new File(fileDir, fileName);
        upgradeScriptFile = new File(fileDir, upgradeScriptFileName);
    }

    /**
     *
     * @see com.talmenix.installer.upgrade.IUpgradeCommand#execute()
     */
    public void execute() {
        // A missing file loads as an empty Properties. A file that exists but cannot be read
        // stops the upgrade, so neither file changes.
        Properties propertiesToUpgrade = loadPropertiesFromFile(fileToUpgrade);
        Properties upgradeScript = loadPropertiesFromFile(upgradeScriptFile);
        if (propertiesToUpgrade == null || upgradeScript == null) {
            return;
        }
        Properties result = upgrade(propertiesToUpgrade, upgradeScript);
        // The script is deleted once the result is stored, so it is applied at most once. A failed
        // store keeps it.
        if (storePropertiesToFile(result, fileToUpgrade)) {
            upgradeScriptFile.delete();
        }
    }

    private Properties upgrade(Properties src, Properties upgradeScript) {
        PropertiesUpgrader upgrader = new PropertiesUpgrader();
        return upgrader.upgrade(src, upgradeScript);
    }

    private boolean storePropertiesToFile(Properties properties, File dest) {
        // A null upgrade result rewrites the target as an empty properties file.
        Properties propertiesToStore = (properties != null) ? properties : new Properties();

        PrintStream ps = null;
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ps = new PrintStream(bos);
            propertiesToStore.save(ps,"");
            ps.flush();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        // PrintStream keeps write errors to itself; checkError reports them.
        return ps != null && !ps.checkError();
    }

    private Properties loadPropertiesFromFile(File propertiesFile) {
        if (!propertiesFile.isFile()) {
            return new Properties();
        }else{
            Properties result = null;
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(propertiesFile));
                Properties temp = new Properties();
                temp.load(is);
                // This is assigned only after a complete load, so a read error yields null, never
                // a partial set.
                result = temp;
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignoredIOEx) {}
                }
            }
            return result;
        }
    }
}
