/*
 * Declares one operation that runs a command and returns an int.
 */
package com.talmenix.utils.auth;

public interface DoCommand
{

	public int execute();
	
}
