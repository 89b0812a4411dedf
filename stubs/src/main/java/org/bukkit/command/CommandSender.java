// Stand-in for the Bukkit API: whoever types a command; prints each message it receives, with its name.
package org.bukkit.command;

import java.util.Set;

public class CommandSender
{
	private final String name;
	private final Set<String> permissions;

	public CommandSender(String name, Set<String> permissions)
	{
		this.name = name;
		this.permissions = permissions;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void sendMessage(String message)
	{
		// Colour codes are dropped here, unlike Bukkit, so the tests compare plain text.
		System.out.println(name + ": " + message.replaceAll("\u00A7.", ""));
	}
}
