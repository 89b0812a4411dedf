// Stand-in for the Bukkit API: the base of a plug-in's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	public void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		// The data folder exists from the start here. Bukkit creates none before a save.
		dataFolder.mkdirs();
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public Command getCommand(String name)
	{
		return server.getPluginCommand(name);
	}

	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			reloadConfig();
		}
		return config;
	}

	//Reads config.yml from the data folder, over the defaults in the plug-in's jar
	public void reloadConfig()
	{
		try(InputStream defaults = getClass().getResourceAsStream("/config.yml"))
		{
			config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
