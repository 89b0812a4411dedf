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

	//Walks there, as the console's move line does
	public void moveTo(Location location)
	{
		this.location = location;
	}

	public boolean teleport(Location location)
	{
		moveTo(location);
		// Bukkit prints nothing here and fires a teleport event. This stub only prints.
		System.out.println(getName() + " is now at " + location.getX() + ", " + location.getY() + ", " + location.getZ());
		return true;
	}
}
