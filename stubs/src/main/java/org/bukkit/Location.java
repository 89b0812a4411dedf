// Stand-in for the Bukkit API: a point in a world.
package org.bukkit;

import java.util.Objects;

public class Location
{
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld()
	{
		return world;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public int getBlockX()
	{
		return (int) Math.floor(x);
	}

	public int getBlockY()
	{
		return (int) Math.floor(y);
	}

	public int getBlockZ()
	{
		return (int) Math.floor(z);
	}

	/**
	 * Unlike Bukkit's Location, which also compares yaw and pitch, this stub has neither.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Location))
		{
			return false;
		}
		Location location = (Location) other;
		return Objects.equals(world, location.world) && x == location.x && y == location.y && z == location.z;
	}
}
