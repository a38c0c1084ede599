/*
 * Merges an upgrade script into a copy of a Properties set. Each script key ending in %SAVE%
 * writes that key's script value under the name left after the suffix is cut off. Each key ending
 * in %DELETE% removes that name. upgrade walks the script's keys and passes each one to
 * executeScriptEntry, which uses getCommand to find the suffix and removeCmd to strip it.
 */
package com.talmenix.installer.upgrade;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility method to merge two  <code>Properties </code>
 */
public class PropertiesUpgrader
{
    private static final String CMD_SAVE = "%SAVE%";
    private static final String CMD_DELETE = "%DELETE%";
    private static final String[] COMMANDS = {CMD_SAVE,CMD_DELETE};

    /**
     *
     * @param src original Properties from the file to upgrade
     * @param upgradeScript commands for merging two properties
     * @return resultant properties
     */
	public Properties upgrade(Properties src, Properties upgradeScript)
	{
		// Edits go to this clone, so the caller's src is left unchanged; a null or empty script
		// returns an unaltered copy.
		Properties result = (Properties)src.clone();
		if(upgradeScript == null || upgradeScript.isEmpty())
		{
			return result;
		}

		// Keys come in Hashtable order, which is unspecified, so a name that is both saved and
		// deleted ends up depending on that order.
		Enumeration enumeration = upgradeScript.keys();
		while(enumeration.hasMoreElements())
		{
			String scriptEntry = (String)enumeration.nextElement();
			executeScriptEntry(scriptEntry,result,upgradeScript);
		}

		return result;
	}

	private void executeScriptEntry(String scriptEntry, Properties src, Properties upgradeScript)
	{
		String cmd = getCommand(scriptEntry);
		// Keys without a known suffix are ignored.
		if(cmd == null)
		{
			return;
		}
		String propertyName = removeCmd(scriptEntry);
		// Comparing by reference works here because getCommand returns the very constant held in
		// COMMANDS.
		if (CMD_DELETE == cmd)
		{
			src.remove(propertyName);
		}
		else if(CMD_SAVE == cmd)
		{
			// For example, the script entry db.url%SAVE%=x sets db.url to x in the result.
			src.setProperty(propertyName,upgradeScript.getProperty(scriptEntry));
		}
	}
	private String removeCmd(String scriptEntry)
	{
		String cmd = getCommand(scriptEntry);
		if(cmd == null)
		{
			return scriptEntry;
		}
		int cmdIdx = scriptEntry.indexOf(cmd);
		return scriptEntry.substring(0,cmdIdx);
	}

	private String getCommand(String scriptEntry)
	{
		String cmd = null;
		for(int i = 0; i < COMMANDS.length; i++)
		{
			if(scriptEntry.endsWith(COMMANDS[i]))
			{
				cmd = COMMANDS[i];
				break;
			}
		}
		return cmd;
	}


}
