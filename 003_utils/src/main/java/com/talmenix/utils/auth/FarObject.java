/*
 * Pairs a socket, null until setSocket supplies one, with a package-visible flag saying whether a
 * response is required; the no-argument constructor sets it false.
 */
package com.talmenix.utils.auth;

import java.net.Socket;

public class FarObject 
{
	private Socket soc;
	boolean responseRequired = false;
	public  FarObject()
	{
		this(false);
	}
	public  FarObject(boolean resp)
	{
		responseRequired = resp;
		soc = null;
	
	}
	
	public void setSocket(Socket skt)
	{
		soc = skt;
	}
}
