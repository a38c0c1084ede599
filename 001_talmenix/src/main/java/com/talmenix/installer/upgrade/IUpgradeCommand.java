package com.talmenix.installer.upgrade;

/**
 * Holds the Upgrade logic for a component
 */
public interface IUpgradeCommand
{
	/**
	 * Declares no checked exceptions, so implementations must handle or log their own I/O
	 * failures.
	 */
	public void execute();

}
