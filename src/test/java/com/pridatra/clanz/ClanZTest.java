package com.pridatra.clanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClanZTest
{
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private Server server;

	//Plays console lines at a stand-in server that has loaded ClanZ, and returns the lines it printed
	private List<String> play(String... lines) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			if(server == null)
			{
				server = new Server(plugins.getRoot());
				server.load(new File("target/classes"));
			}
			for(String line : lines)
			{
				server.console(line);
			}
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString("UTF-8").lines().collect(Collectors.toList());
	}

	private FileConfiguration saved() throws IOException
	{
		return new FileConfiguration(new File(plugins.getRoot(), "ClanZ/config.yml"), null);
	}

	@Test
	public void startEnablesClanZAndWritesDefaultConfig() throws Exception
	{
		assertEquals(Arrays.asList("[ClanZ] v1.0 is now enabled."), play());
		assertEquals(3, saved().getInt("Settings.Teleport delay.Seconds"));
		assertNotNull(saved().getConfigurationSection("Clans"));
	}

	@Test
	public void consoleIsRefused() throws Exception
	{
		play();
		assertEquals(Arrays.asList("CONSOLE: Shame on you! Only a player can use this command."), play("/clanz create Wolves"));
	}
}
