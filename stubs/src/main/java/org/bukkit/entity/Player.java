// Stand-in for the Bukkit API: a player online on the stand-in server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender
{
	private Location location;

	public Player(String name, Set<String> permissions, Location location)
	{
		super(name, permissions);
		this.location = location;
	}

	public Location getLocation()
	{
		return location;
	}

	public World getWorld()
	{
		return location.getWorld();
	}

	public boolean teleport(Location location)
	{
		this.location = location;
		return true;
	}
}
