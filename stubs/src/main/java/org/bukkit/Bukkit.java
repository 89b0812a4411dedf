// Stand-in for the Bukkit API: the static way to the running stand-in server.
package org.bukkit;

public final class Bukkit
{
	/**
	 * Each new Server replaces this, unlike Bukkit, which refuses a second server.
	 */
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static World getWorld(String name)
	{
		return server.getWorld(name);
	}
}
