/*
 * Cancels pending delayed clan-home teleports: when a player with an entry in location moves to
 * another block, the entry is removed and the scheduled teleport does nothing.
 */
package com.pridatra.clanz;

import static com.pridatra.clanz.ClanZ.replaceColors;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class MoveListener implements Listener
{
	ClanZ plugin;
	
	public MoveListener(ClanZ pl)
	{
		this.plugin = pl;
	}
	
	/**
	 * Holds each waiting player's block-rounded start location; ClanManager.home adds entries, and
	 * this listener or the teleport task removes them.
	 */
	public static HashMap<Player, Location> location = new HashMap<>();
	
	@EventHandler
	public void onMove(PlayerMoveEvent e)
	{
	    Player player = e.getPlayer();
	    
	    if(!location.containsKey(player))
	    {
	    	return;
	    }
	    
        Location position = player.getLocation();
        Location ploc = new Location(player.getWorld(), position.getBlockX(), position.getBlockY(), position.getBlockZ());
		
        // Both locations have zero yaw and pitch, so only world and block coordinates decide
        // equality; turning the head alone does not abort.
        if(!location.get(player).equals(ploc))
        {
		  player.sendMessage(replaceColors("&a[ClanZ] &7You moved. Teleportation aborted."));
		  location.remove(player);
		}		
	}
}
