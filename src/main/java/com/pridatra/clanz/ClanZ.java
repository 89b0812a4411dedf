/*
 * Plugin entry point: on enable it writes the config to disk, registers both event listeners and
 * gives the clanz command to Commands; it also supplies the shared color-code helper.
 */
package com.pridatra.clanz;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ClanZ extends JavaPlugin
{   
	@Override
	public void onEnable()
	{
	  PluginDescriptionFile pdfFile=this.getDescription();
	  // With copyDefaults on, the save writes any default values missing from the file.
	  getConfig().options().copyDefaults(true);
	  saveConfig();
	  
	  //Listener
	  getServer().getPluginManager().registerEvents(new ClanManager(this), this);
	  getServer().getPluginManager().registerEvents(new MoveListener(this), this);
	  
	  //CommandExecutor
	  getCommand("clanz").setExecutor(new Commands(this));  
	  
	  System.out.println("[ClanZ] v" + pdfFile.getVersion() + " is now enabled.");
	}
	
	@Override
	public void onDisable()
	{
	  PluginDescriptionFile pdfFile=this.getDescription();	  
	  System.out.println("[ClanZ] v" + pdfFile.getVersion() + " is now disabled.");
	}
	
	static String replaceColors(String message) 
	{
	  // Turns & codes into section-sign formatting codes, ignoring case, so "&aHi" becomes "§aHi";
	  // an & before any other character stays.
	  message = message.replaceAll("(?i)&([a-f0-9lmnokr])", "\u00A7$1");
	  return message;
	} 
}
