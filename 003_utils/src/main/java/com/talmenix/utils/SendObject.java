/*
 * Sends Java objects over a lazily opened TCP connection, each as a 4-byte little-endian length
 * followed by the serialized bytes from ByteArrayObjectUtil. sendObject opens the session on
 * demand through establishSession. Any write failure closes the socket, so the next send
 * reconnects. The socket and stream fields are shared state, and the public methods synchronize on
 * the instance so sends and closes do not interleave.
 */
package com.talmenix.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

 
public class SendObject {
	private String server;
	private int port;
	private InetAddress farHostIA;
	private Socket soc;
	/**
	 * Non-null only while a session is open; sendObject and closeConnection both treat null as not
	 * connected.
	 */
	OutputStream os = null;

	public SendObject(String host, int destPort) {
		this.server = host;
		this.port = destPort;

	}


	public synchronized boolean sendObject(Serializable obj) {
		byte buffer[] = null;
		byte classLength[] = new byte[4];

		try {
			// The body writes only when a stream exists; otherwise establishSession is tried, and
			// on success the loop runs once more to write on the new stream. A failed connect ends
			// the loop with false.
			do
			{
				if (os != null)
				{
					try
					{
						buffer = ByteArrayObjectUtil.convertToByteArray(obj);
					}
					catch(IOException i)
					{
						ProgInfo.logEntry("SendObject:sendObject:Invalid Object:Failed to convert to byte array:"+i.getMessage() +":Ignored!");
						return false;
					}

					// For example, a 300-byte payload gives prefix bytes 0x2C, 0x01, 0x00, 0x00.
					int objLen = buffer.length;

					// 4-byte little-endian length prefix
					classLength[0] = (byte) (objLen & 0xff);
					classLength[1] = (byte) ((objLen >> 8) & 0xff);
					classLength[2] = (byte) ((objLen >> 16) & 0xff);
					classLength[3] = (byte) ((objLen >> 24) & 0xff);

					os.write(classLength, 0, classLength.length);
					os.write(buffer, 0, buffer.length); 
					return true;
				}
			}
			while (establishSession() == true);
			
			ProgInfo
					.logEntry("SendObject:sendObject:Failed to establish connection! Host denied");
			return false;
		}

		catch (IOException ioe) {
			ProgInfo
					.logEntry("SendObject:sendObject:Failed to Send given object:"
							+ ioe.getMessage());

			// Dropping the connection makes the next call reconnect from scratch.
			closeConnection();
			return false;

		}
	}

	public synchronized void closeConnection() {
		// There is nothing to close when no session was opened.
		if (os == null || soc == null)
			return;

		try {
			if (!soc.isClosed()) {
				soc.close();

				ProgInfo.logEntry("SendObject:closeConnection:The session has been closed");
			}
			os = null;
		} catch (IOException io) {

			os = null;
			ProgInfo
					.logEntry("SendObject:closeConnection:Failed to close Socket:"
							+ io.getMessage());
		}
		return;
	}

	private boolean establishSession() {
		if (os != null && soc.isConnected())
			return true;

		try {

			farHostIA = InetAddress.getByName(server);


			InetSocketAddress socketAddress = new InetSocketAddress(farHostIA,
					port);
			soc = new Socket();

			{
				// Address reuse and disabled linger are set on the fresh socket before connecting.
				if (!soc.getReuseAddress())
					soc.setReuseAddress(true);

				soc.setSoLinger(false, 0);

			}

			// Waits at most 1000 ms for the connection; a timeout arrives as an IOException and is
			// reported as false.
			soc.connect(socketAddress, 1000);

			if (soc.isConnected()) {
				os = soc.getOutputStream();

				ProgInfo.logEntry("SendObject:establishSession:Between Host="
						+ soc.getInetAddress().getHostAddress() + ":"
						+ soc.getPort() + " and Local="
						+ soc.getLocalAddress().getHostAddress() + ":"
						+ soc.getLocalPort() + " has been established");

				return true;
			}
		}

		catch (UnknownHostException u) {
			ProgInfo
					.logEntry("SendObject:establishSession:Fatal:"
							+ u.getMessage());

			os = null;
			return false;

		}

		catch (IOException io) {
			ProgInfo.logEntry("establishSession:TimedOut:" + io.getMessage());
			os = null;
			return false;
		}
		ProgInfo
				.logEntry("SendObject:establishSession:Failed to Establish Session");
		return false;
	}
}
