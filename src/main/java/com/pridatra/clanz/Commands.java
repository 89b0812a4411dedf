/*
 * Routes each "/clanz <sub>" call from a player to the matching ClanManager method after checking
 * the argument count, and turns any exception from that call into a chat message plus a printed
 * stack trace. Subcommands are separate ifs on args[0], and since the names differ at most one
 * branch runs per call. The boolean results from ClanManager are ignored.
 */
package com.pridatra.clanz;

import static com.pridatra.clanz.ClanZ.replaceColors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{
    ClanZ plugin;
    public Commands(ClanZ pl){
        this.plugin = pl;
    }
    
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
	  // Console and command blocks are refused because every subcommand needs a Player.
	  if(!(sender instanceof Player))
	  {
		sender.sendMessage("Shame on you! Only a player can use this command.");
		return true;
      }
      final Player player = (Player)sender;
      
      // With no arguments no branch runs and false is returned, so Bukkit shows the command's
      // usage text.
      if(cmd.getName().equalsIgnoreCase("clanz") && args.length > 0)
      {
    	 //Create clan. /clanz create clanname
    	 if(args[0].equalsIgnoreCase("create"))
    	 {
    		if(args.length > 1)
    	    {
    	      try {
			    ClanManager.create(args[1], player.getName(), player);
	    	  } 
    	      catch (Exception e) 
    	      {
				e.printStackTrace();
				player.sendMessage(replaceColors("&cSomething went wrong.."));
			  }
    	    } 
    	    else
    	    {
    	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));    	      
    	    }
    	 }
    	 
    	 //Delete clan               /clanz delete clanname
    	 if(args[0].equalsIgnoreCase("delete"))
    	 {
    	    if(args.length > 1)
    	    {
    	      try {
				ClanManager.delete(args[1], player.getName(), player);
    		  } 
    	      catch (Exception e) 
    	      {
				e.printStackTrace();
				player.sendMessage(replaceColors("&cSomething went wrong.."));
    		  }

    	    } 
    	    else
    	    {
    	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));  
    	    }	      
    	 }
    	  
    	 //Invite a player to clan. /clanz invite <playername> clanname
    	 if(args[0].equalsIgnoreCase("invite"))
    	 {
    	    // invite takes the player name in args[1] and the clan in args[2], the reverse of
    	    // kick.
    	    if(args.length > 1)
    	    {
    	      if(args.length > 2)
    	      {
        		    try
        		    {
        		    	// getPlayerExact gives null for a player who is not online, so
        		    	// target.getName() throws and the catch reports that the player might be
        		    	// offline.
        		    	final Player target = Bukkit.getServer().getPlayerExact(args[1]);
                        ClanManager.invite(args[2], player.getName(), target.getName(), player);
        		    }
        	        catch (Exception e) 
        	        {
				      e.printStackTrace();
				      player.sendMessage(replaceColors("&a[ClanZ] &7Player might be offline."));
        		    }
    	      }
    	      else
    	      {
          	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));
    	      }
   	    	} 
    	    else
    	    {
    	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a playername."));    	      
    	    }
    	 }
    	  
    	 //Accept a sent invitation.        /clanz accept
    	 if(args[0].equalsIgnoreCase("accept"))
    	 {
  		    try
		    {
  		    	// The clan comes from the pending invite, not from arguments; without one, null is
  		    	// passed and ClanManager answers that no invitation is pending.
  		    	ClanManager.addPlayer(ClanManager.invites.get(player.getName()), player.getName(), player);
	    	}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    			player.sendMessage(replaceColors("&cSomething went wrong.."));
    		}
    	 }

    	 //Set clan spawn. /clanz sethome clanname
    	 if(args[0].equalsIgnoreCase("sethome"))
    	 {
    	    if(args.length > 1)
    	    {
    	      try {
				ClanManager.setHome(args[1], player);
	    	  } 
   	    	  catch (Exception e) 
    	      {
				e.printStackTrace();
				player.sendMessage(replaceColors("&cSomething went wrong.."));
   	    	  }
    	    } 
    	    else
    	    {
    		  player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));    	      
    	    }  
    	 }
    	  
    	 //Teleport the player to clan HQ. /clanz home clanname
    	 if(args[0].equalsIgnoreCase("home"))
    	 {
    	    if(args.length > 1)
    	    {
    	      try {
				ClanManager.home(args[1], player);
    		  } 
   	    	  catch (Exception e) 
    	      {
				e.printStackTrace();
				player.sendMessage(replaceColors("&cSomething went wrong.."));
   	    	  }     	         
    	    } 
    	    else
    	    {
    	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));   	      
    	    }
    	 }
    	  
    	 //Kick a player from the clan    /clanz kick <clanname> <playername>
    	 if(args[0].equalsIgnoreCase("kick"))
    	 {
    	    if(args.length > 1)
        	{	    	  
      	      if(args.length > 2)
      	      {
        		// The self-kick check ignores case, while ClanManager's member lookup is an exact
        		// match.
        		if(args[2].equalsIgnoreCase(player.getName()))
        		{
        		  player.sendMessage(replaceColors("&a[ClanZ] &7You can't kick yourself."));
        		  return true;
        		}
        		try
        		{
                  ClanManager.kick(args[1], args[2], player);
        		}
      	        catch (Exception e) 
      	        {
				  e.printStackTrace();
				  player.sendMessage(replaceColors("&cSomething went wrong.."));
      	        }     	  
      	      }
      	      else
      	      {
          	    player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a playername."));
      	      }
        	} 
    	    else
    	    {
    	      player.sendMessage(replaceColors("&a[ClanZ] &7You need to specify a clanname."));  
    	    }
    	 }	    
      }
		// Also reached after each handled subcommand, so Bukkit shows the usage text then as well.
		return false;
	}
}
