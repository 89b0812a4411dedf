/*
 * Keeps clans in the plugin config under "Clans.<name>", each with a Leader, a Members list and a
 * Home block, and each static method carries out one player command against that data. Each method
 * checks a permission node first, then that the clan exists, then leadership, membership or an
 * admin node, and messages the player on each refusal. Pending invitations live only in the shared
 * invites map: invite adds an entry, and a timer or addPlayer removes it. Delayed home teleports
 * share MoveListener.location with the move handler.
 */
package com.pridatra.clanz;

import static com.pridatra.clanz.ClanZ.replaceColors;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class ClanManager implements Listener
{
	/**
	 * Shared by all static methods and set only by the constructor, so one ClanManager must be
	 * built before any command method runs.
	 */
	static ClanZ plugin;
	
	public ClanManager(ClanZ pl)
	{
		plugin = pl;
	}
	
	/**
	 * Maps an invited player's name to the clan name they were invited to. A newer invite to the
	 * same player replaces the older one, and entries exist only in memory.
	 */
	public static HashMap<String, String> invites = new HashMap<>();
	
	/**
	 * Returns true when the request is refused and false after the clan is saved. The leader
	 * becomes the only member, and the home is stored as unset with zero coordinates in "world".
	 */
	public static boolean create(String clanname, String leader, Player player)
	{
		//Check for permissions
		if(!player.hasPermission("clanz.create"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}

		//Check if clan already exists..
		if(plugin.getConfig().getConfigurationSection("Clans."+clanname) != null)
		if(plugin.getConfig().getConfigurationSection("Clans").contains(clanname))
		{	  
			// Reached only when the "Clans.<name>" section exists and the Clans section also
			// contains the name.
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan already exist."));
			return true;
		}
		
		//Check if player is already a member of clan
		if(!isNotMember(player))
		{
		  // The membership test reads the saved file, so it sees a clan only after that clan has
		  // been written with saveConfig.
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're already member of a clan."));
		  return true;
		}
		
		//Handle clanname settings
		boolean lettersonly = plugin.getConfig().getBoolean("Settings.Letters only");
		List<String> blocked = plugin.getConfig().getStringList("Settings.Blocked names");
		int max = plugin.getConfig().getInt("Settings.Max length");
		// Min and max are inclusive lengths: with min 3 and max 10, "Wolf" (4 characters) passes
		// and "Wo" is refused.
		int min = plugin.getConfig().getInt("Settings.Min length");

		if(lettersonly)
		{
		  if(!isAlpha(clanname))
		  {
			  player.sendMessage(replaceColors("&a[ClanZ] &7Clanname can only contain letters (A-Z)."));
			  return true;
		  }
		}
		
		for(String s : blocked)
		{
		  // Blocked entries match as case-sensitive substrings, so blocking "ad" also refuses
		  // "Shadow" but not "ADMIN".
		  if(clanname.contains(s))
		  {
			  player.sendMessage(replaceColors("&a[ClanZ] &7Clanname is blocked."));
			  return true;
		  }  
		}

		if(clanname.length() > max)
		{
			player.sendMessage(replaceColors("&a[ClanZ] &7Clanname too long. Max characters is &c"+max+"&7."));
			return true;
		}
		
		if(clanname.length() < min)
		{
			player.sendMessage(replaceColors("&a[ClanZ] &7Clanname too short. Minimum characters is &c"+min+"&7."));
			return true;
		}
		
		//Create new clan. config values.
		final List<String> newmember = new ArrayList<>();
		newmember.add(leader);
		// Saving puts the leader into config.yml as a "- name" list item, which is the line form
		// isNotMember searches for.
		plugin.getConfig().set("Clans."+clanname+".Members", newmember);
		plugin.getConfig().set("Clans."+clanname+".Leader", leader);
        plugin.getConfig().set("Clans."+clanname+".Home.World", "world");
        plugin.getConfig().set("Clans."+clanname+".Home.X", "0");
        plugin.getConfig().set("Clans."+clanname+".Home.Y", "0");
        plugin.getConfig().set("Clans."+clanname+".Home.Z", "0");
	    plugin.getConfig().set("Clans."+clanname+".Home.Set", false);
		plugin.saveConfig();
		plugin.reloadConfig();
		
		//output back to player
		player.sendMessage(replaceColors("&a[ClanZ] &7Created clan &c"+clanname+"&7."));
			  
       // Five ticks later the local list is emptied; by then the clan has been saved and the
       // config reloaded from disk, so the stored clan keeps its member.
       new BukkitRunnable()
       {
          @Override
          public void run() 
          {
        	 newmember.remove(leader);
          }
          
       }.runTaskLater(plugin, 5);
        	
		return false;
	}
		
	public static boolean delete(String clanname, String leader, Player player)
	{	  
		//Check for permissions
		if(!player.hasPermission("clanz.delete"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		//Check if clan exist
		if(plugin.getConfig().getConfigurationSection("Clans."+clanname) == null)
		{	  
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exist."));
			return true;
		}
		
		// The stored Leader must equal the given name exactly, unless the player holds
		// clanz.admin.delete.
		if(plugin.getConfig().getString("Clans."+clanname+".Leader").equals(leader) || player.hasPermission("clanz.admin.delete"))
		{
		  // Setting the section to null removes the whole clan, including members and home.
		  plugin.getConfig().set("Clans."+clanname, null);
		  plugin.saveConfig();
		  player.sendMessage(replaceColors("&a[ClanZ] &7Deleted clan &c"+clanname+"&7."));
		}
		else
		{
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're not the leader of this clan."));
		  return true;
		}
		return false;
	}
	
	/**
	 * Returns true on refusal and false once the invite is stored and sent; only the stored leader
	 * or a holder of clanz.admin.invite can invite.
	 */
	public static boolean invite(String clanname, String playername, final String targetname, final Player player)
	{
		if(!player.hasPermission("clanz.invite"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		if(!plugin.getConfig().getConfigurationSection("Clans").contains(clanname))
		{		  
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exists."));
			return true;
		}
		
		if(plugin.getConfig().getString("Clans."+clanname+".Leader").equals(playername) || player.hasPermission("clanz.admin.invite"))
		{
		  // The entry is stored before the target is messaged.
		  invites.put(targetname, clanname);
		  final Player target = Bukkit.getServer().getPlayerExact(targetname);
	      target.sendMessage(replaceColors("&a[ClanZ] &7You've been invited to join &c"+clanname+"&7."));
		  target.sendMessage(replaceColors("          &7Type '&c/clanz accept&7' to join."));
		  
          // After 600 ticks, 30 seconds at the normal 20 ticks per second, the entry is dropped if
          // the name is still a key; the task checks only the name, not which clan the entry
          // points to.
          new BukkitRunnable()
          {
              public void run() 
              {
              	  if(invites.containsKey(targetname))
              	  {
                     invites.remove(targetname);
                 	 target.sendMessage(replaceColors("&a[ClanZ] &7Invitation timed out."));
              	  }
              }
             
          }.runTaskLater(plugin, 600); 
		}
		else
		{
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're not the leader of this clan."));
		  return true;
		}
	  
	  return false;
	}
	
	/**
	 * The clan name comes from the invites map, so it is null when the player has no invite. Null
	 * skips the existence check, the Members lookup under "Clans.null" finds nothing, and the
	 * no-invitation branch below answers, returning false.
	 */
	public static boolean addPlayer(String clanname, String invitedplayer, final Player player)
	{	   
		if(!player.hasPermission("clanz.accept"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		if(clanname != null)
		if(!plugin.getConfig().getConfigurationSection("Clans").contains(clanname))
		{	  
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exist."));
			return true;
		}
		
        if(plugin.getConfig().getStringList("Clans."+clanname+".Members").contains(invitedplayer))
        {
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're already a member of this clan."));
		  return true;
        }
		
		if(invites.containsKey(invitedplayer))
		{
		  final List<String> members = new ArrayList<>(); 
          // The stored list is copied into a fresh list and extended, then written back as a
          // whole.
          members.addAll(plugin.getConfig().getStringList("Clans."+clanname+".Members"));
		  members.add(invitedplayer);
		  // The path uses the invite's clan; Commands passes that same map value as clanname, so
		  // both name the same clan.
		  plugin.getConfig().set("Clans."+invites.get(invitedplayer)+".Members", members);
		  plugin.saveConfig();
		  plugin.reloadConfig();
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're now in clan &c"+clanname+" &7."));
		  // Removing the invite here means the timeout task later finds no key and sends no
		  // timeout message.
		  invites.remove(invitedplayer);
          
		  new BukkitRunnable()
	      {
	          @Override
	          public void run() 
	          {
	          	 members.clear();
	          }
	        	
	      }.runTaskLater(plugin, 5);  
		}
		else
		{
		  player.sendMessage(replaceColors("&a[ClanZ] &7You don't have any pending invitation."));
		}

		return false;
	}	  
	
	/**
	 * Only the stored leader or a holder of clanz.admin.sethome can set the home. It saves the
	 * player's exact position as doubles and sets Home.Set, which home requires, then tells each
	 * online member, matched by name against Members.
	 */
	public static boolean setHome(String clanname, final Player player)
	{
		if(!player.hasPermission("clanz.home.set"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		if(plugin.getConfig().getConfigurationSection("Clans."+clanname) == null )
		{
		  player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exists."));
		  return true;
		}
		
		if(plugin.getConfig().getString("Clans."+clanname+".Leader").equals(player.getName()) || player.hasPermission("clanz.admin.sethome"))
		{
		  Location ploc = player.getLocation();
		  plugin.getConfig().set("Clans."+clanname+".Home.World", ploc.getWorld().getName());
		  plugin.getConfig().set("Clans."+clanname+".Home.X", ploc.getX());
		  plugin.getConfig().set("Clans."+clanname+".Home.Y", ploc.getY());
		  plugin.getConfig().set("Clans."+clanname+".Home.Z", ploc.getZ());
		  plugin.getConfig().set("Clans."+clanname+".Home.Set", true);
		  plugin.saveConfig();
		  
	      for(Player onlineplayers : Bukkit.getServer().getOnlinePlayers())
          {
            if(plugin.getConfig().getStringList("Clans."+clanname+".Members").contains(onlineplayers.getName()))
            {
		      onlineplayers.sendMessage(replaceColors("&a[ClanZ] &7Your clan home has now been set."));
		      onlineplayers.sendMessage(replaceColors("          &7Type '&c/clanz home "+clanname+"&7' to get there."));
            }
		  }
		}
	    else
	    {
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're not the leader of this clan."));
		  return true;
	    }
	  
		return false;
	}
	
	public static boolean home(String clanname, final Player player)
	{
		if(!player.hasPermission("clanz.home"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		if(plugin.getConfig().getConfigurationSection("Clans."+clanname) == null )
		{	  
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exist."));
			return true;
		}
		
		// Members of the clan and holders of clanz.admin.home may teleport.
		if(plugin.getConfig().getStringList("Clans."+clanname+".Members").contains(player.getName()) || player.hasPermission("clanz.admin.home"))
		{
		  if(!plugin.getConfig().getBoolean("Clans."+clanname+".Home.Set"))
		  {
			  player.sendMessage(replaceColors("&a[ClanZ] &7Clan home has not been set."));
			  return true;
		  }
          boolean delay = plugin.getConfig().getBoolean("Settings.Teleport delay.Enabled");
          final int sec = plugin.getConfig().getInt("Settings.Teleport delay.Seconds");
		  String world = plugin.getConfig().getString("Clans."+clanname+".Home.World");
		  double x = plugin.getConfig().getDouble("Clans."+clanname+".Home.X");
		  double y = plugin.getConfig().getDouble("Clans."+clanname+".Home.Y");
		  double z = plugin.getConfig().getDouble("Clans."+clanname+".Home.Z");
		  final Location home = new Location(Bukkit.getWorld(world), x, y, z);
		  
		  Location position = player.getLocation();
          // The position is cut to block coordinates, as MoveListener does, so small moves within
          // one block do not cancel the teleport.
          Location ploc = new Location(player.getWorld(), position.getBlockX(), position.getBlockY(), position.getBlockZ());
          
		  if(delay)
		  {
	          // The entry marks a pending teleport; MoveListener removes it when the player moves
	          // to another block.
	          MoveListener.location.put(player, ploc);
			  player.sendMessage(replaceColors("&a[ClanZ] &7Teleport in &c"+sec+" seconds&7. Don't move."));
			     
		      // The delay is set in seconds and the scheduler counts ticks, so 5 seconds becomes
		      // 20 × 5 = 100 ticks. When the task fires, the player is teleported only if the
		      // entry is still there, meaning they stayed in the same block.
		      new BukkitRunnable()
		      {
		          public void run() 
		          {		        	  
		        	 if(MoveListener.location.containsKey(player))
		        	 {
		        		 player.teleport(home);
		        		 MoveListener.location.remove(player);
		        	 }
		          }
		          
		      }.runTaskLater(plugin, 20L * sec);		    
		  }
		  else 
		  {
           player.teleport(home);
           player.sendMessage(replaceColors("&a[ClanZ] &5Wooosh!"));
		  }		  
		}
		else
		{
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're not a member of this clan."));
		  return true;
		}
		
		return false;
	}
	
	public static boolean kick(String clanname, final String targetplayer, final Player player)
	{	  
		if(!player.hasPermission("clanz.kick"))
		{
		  player.sendMessage(replaceColors("&cYou're not allowed to do this."));
		  return true;
		}
		
		if(plugin.getConfig().getConfigurationSection("Clans."+clanname) == null )
		{	  
			player.sendMessage(replaceColors("&a[ClanZ] &7Clan does not exist."));
			return true;
		}

		// The stored leader or a holder of clanz.mod.kick may kick.
		if(plugin.getConfig().getString("Clans."+clanname+".Leader").equals(player.getName()) || player.hasPermission("clanz.mod.kick"))
		{			

			if(plugin.getConfig().getStringList("Clans."+clanname+".Members").contains(targetplayer))
			{			    
			  final List<String> members = new ArrayList<>(); 
		      members.addAll(plugin.getConfig().getStringList("Clans."+clanname+".Members"));
	 		  // remove(Object) drops only the first matching name; a list holding the name twice
	 		  // keeps one copy.
	 		  members.remove(targetplayer);
	 		  plugin.getConfig().set("Clans."+clanname+".Members", members);
	 		  plugin.saveConfig();   
	 		  plugin.reloadConfig();
		
	          // Members are re-read after the reload, so the kicked player, no longer listed, gets
	          // no notice.
	          for(Player onlineplayers : Bukkit.getServer().getOnlinePlayers())
	          {
	            if(plugin.getConfig().getStringList("Clans."+clanname+".Members").contains(onlineplayers.getName()))
	            {
	              onlineplayers.sendMessage(replaceColors("&a[ClanZ] &7Player &c"+targetplayer+" &7has been kicked from the clan."));
	            }
	          }
	          
			  new BukkitRunnable()
		      {
		          @Override
		          public void run() 
		          {
		          	 members.clear();
		          }
		        	
		      }.runTaskLater(plugin, 5);  
			}
			else
			{
	          player.sendMessage(replaceColors("&a[ClanZ] &7Couldn't find player in clan. "+targetplayer));
			  return true;
			}
		}
		else
		{			
		  player.sendMessage(replaceColors("&a[ClanZ] &7You're not a member of this clan."));
		  return true;
		}
		
		return false;
	}
	
	//Check if text string contains only letters
	public static boolean isAlpha(String name)
	{
	  // Character.isLetter accepts letters of any alphabet, not only A-Z, and an empty name passes
	  // because the loop never runs.
	  char[] chars = name.toCharArray();

	  for(char c : chars)
	  {
	    if(!Character.isLetter(c))
	    {
	       return false;
	    }
	  }

	  return true;
	}
	
	//Returns true if the player's name is not a list item anywhere in config.yml
	public static boolean isNotMember(Player player)
	{
		boolean notfound = true;
        // Reads config.yml straight from the data folder instead of the in-memory config and
        // matches lines whose trimmed text is exactly "- <name>", so the match is case-sensitive.
        File file= new File(plugin.getDataFolder() + File.separator + "config.yml");
        Scanner scanner = null;
        
     	try
     	{
		  scanner = new Scanner(file);
		  while(scanner.hasNextLine())
		  {
		    final String lineFromFile = scanner.nextLine();
        
			if(lineFromFile.trim().equals("- " + player.getName()))
			{
			  notfound = false;
			  break;
			}
		  }
		  scanner.close();
		  
		  return notfound;
		}
		catch(Exception ex){}
        
        // When reading the file fails, the empty catch falls through to here and the player counts
        // as not a member.
        return notfound;
	}
}
