/*
 * Drives ClanZ end to end: each test plays console lines at an org.bukkit Server that has loaded
 * the plug-in, then checks what its receivers printed and the config.yml the plug-in saved. JUnit
 * makes a new test instance and a new temporary folder for each test, so every test starts with no
 * server, no players and no saved clans. The play helper builds the server on its first call only,
 * so later calls in the same test share its players, clans and clock. Time moves only on wait
 * lines, at 20 ticks to a second.
 */
package com.pridatra.clanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
	/**
	 * Its root is the server's plugins folder, so the plug-in's data folder, and the config.yml
	 * that saved() reads, lie under ClanZ in it.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private Server server;

	//Plays console lines at a stand-in server that has loaded ClanZ, and returns the lines it printed
	private List<String> play(String... lines) throws Exception
	{
		// Messages to players and the console, and teleports, are printed to System.out. It is
		// swapped for a buffer and put back in finally, even if a line throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			if(server == null)
			{
				// Loading from target/classes reads plugin.yml from the compiled output and
				// enables ClanZ, so a bare play() only captures the enable message.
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
		// An empty buffer gives an empty list, which is what movingToAnotherBlockAbortsHome
		// expects for a move that prints nothing.
		return printed.toString("UTF-8").lines().collect(Collectors.toList());
	}

	private FileConfiguration saved() throws IOException
	{
		// Reads the file afresh with no defaults, so only values written to disk count; before any
		// save the file is missing and every getter finds nothing.
		return new FileConfiguration(new File(plugins.getRoot(), "ClanZ/config.yml"), null);
	}

	@Test
	public void startEnablesClanZAndWritesDefaultConfig() throws Exception
	{
		assertEquals(Arrays.asList("[ClanZ] v1.0 is now enabled."), play());
		// This is the default teleport delay, written on enable; 3 seconds are the 60 ticks that
		// homeTeleportsOnceTheDelayHasPassed waits for.
		assertEquals(3, saved().getInt("Settings.Teleport delay.Seconds"));
		assertNotNull(saved().getConfigurationSection("Clans"));
	}

	@Test
	public void consoleIsRefused() throws Exception
	{
		play();
		assertEquals(Arrays.asList("CONSOLE: Shame on you! Only a player can use this command."), play("/clanz create Wolves"));
	}

	@Test
	public void createSavesTheClanWithItsLeader() throws Exception
	{
		play("join alice", "join bob");
		assertEquals(Arrays.asList("alice: [ClanZ] Created clan Wolves."), play("alice /clanz create Wolves"));
		assertEquals(Arrays.asList("ali: [ClanZ] Created clan Bears."), play("join ali", "wait 10", "ali /clanz create Bears"));
		assertEquals("alice", saved().getString("Clans.Wolves.Leader"));
		assertEquals(Arrays.asList("alice"), saved().getStringList("Clans.Wolves.Members"));
	}

	@Test
	public void createChecksItsRules() throws Exception
	{
		play("join alice", "join bob", "alice /clanz create Wolves");
		// Each of the seven lines breaks one rule, in the order the replies are listed;
		// Abcdefghijklmnopq has 17 letters against the maximum of 16, and Be has 2 against the
		// minimum of 3.
		assertEquals(Arrays.asList("bob: [ClanZ] You need to specify a clanname.",
				"bob: [ClanZ] Clan already exist.",
				"alice: [ClanZ] You're already member of a clan.",
				"bob: [ClanZ] Clanname can only contain letters (A-Z).",
				"bob: [ClanZ] Clanname is blocked.",
				"bob: [ClanZ] Clanname too long. Max characters is 16.",
				"bob: [ClanZ] Clanname too short. Minimum characters is 3."),
				play("bob /clanz create", "bob /clanz create Wolves", "alice /clanz create Bears", "bob /clanz create Bears1",
						"bob /clanz create Admins", "bob /clanz create Abcdefghijklmnopq", "bob /clanz create Be"));
		assertNull(saved().getConfigurationSection("Clans.Bears"));
	}

	@Test
	public void onlyTheLeaderDeletesHisClan() throws Exception
	{
		play("join alice", "join ali", "join root op", "alice /clanz create Wolves", "root /clanz create Bears");
		// alice's second delete finds Wolves already deleted.
		assertEquals(Arrays.asList("ali: [ClanZ] You're not the leader of this clan.", "alice: [ClanZ] Deleted clan Wolves.",
				"alice: [ClanZ] Clan does not exist.", "root: [ClanZ] Deleted clan Bears."),
				play("ali /clanz delete Wolves", "alice /clanz delete Wolves", "alice /clanz delete Wolves", "root /clanz delete Bears"));
		assertNull(saved().getConfigurationSection("Clans.Wolves"));
	}

	@Test
	public void inviteReachesThePlayerAndTimesOut() throws Exception
	{
		play("join alice", "join bob", "alice /clanz create Wolves");
		// An invitation lasts 600 ticks, which is 30 seconds: after 599 it is still pending, and
		// the next tick times it out.
		assertEquals(Arrays.asList("bob: [ClanZ] You've been invited to join Wolves.", "bob:           Type '/clanz accept' to join."),
				play("alice /clanz invite bob Wolves", "wait 599"));
		assertEquals(Arrays.asList("bob: [ClanZ] Invitation timed out."), play("wait 1"));
		assertEquals(Arrays.asList("alice: [ClanZ] Player might be offline.", "ali: [ClanZ] You're not the leader of this clan."),
				play("alice /clanz invite carol Wolves", "join ali", "ali /clanz invite bob Wolves"));
	}

	@Test
	public void acceptKeepsThePlayerInTheClan() throws Exception
	{
		play("join alice", "join bob", "alice /clanz create Wolves", "alice /clanz invite bob Wolves");
		assertEquals(Arrays.asList("bob: [ClanZ] You're now in clan Wolves ."), play("bob /clanz accept", "wait 10"));
		assertEquals(Arrays.asList("alice", "bob"), saved().getStringList("Clans.Wolves.Members"));
		assertEquals(Arrays.asList("bob: [ClanZ] You don't have any pending invitation."), play("bob /clanz accept"));
		// carol's invitation outlives the deletion of Wolves, and accepting it then is refused
		// because the clan is gone.
		play("join carol", "alice /clanz invite carol Wolves", "alice /clanz delete Wolves");
		assertEquals(Arrays.asList("carol: [ClanZ] Clan does not exist."), play("carol /clanz accept"));
		assertNull(saved().getConfigurationSection("Clans.Wolves"));
	}

	@Test
	public void sethomeSavesTheLeadersLocationAndTellsTheMembers() throws Exception
	{
		play("join alice", "alice /clanz create Wolves", "wait 10", "move alice 10 64 -5");
		assertEquals(Arrays.asList("alice: [ClanZ] Your clan home has now been set.", "alice:           Type '/clanz home Wolves' to get there."),
				play("alice /clanz sethome Wolves"));
		assertEquals(10, saved().getDouble("Clans.Wolves.Home.X"), 0);
		assertEquals(-5, saved().getDouble("Clans.Wolves.Home.Z"), 0);
		assertTrue(saved().getBoolean("Clans.Wolves.Home.Set"));
	}

	@Test
	public void homeTeleportsOnceTheDelayHasPassed() throws Exception
	{
		play("join alice", "join bob", "alice /clanz create Wolves", "alice /clanz invite bob Wolves", "bob /clanz accept", "wait 10");
		assertEquals(Arrays.asList("bob: [ClanZ] Clan home has not been set."), play("bob /clanz home Wolves", "wait 60"));
		play("move alice 10 64 -5", "alice /clanz sethome Wolves");
		// The 3-second delay is 60 ticks: nothing prints after 59, and the teleport to the home
		// prints at tick 60.
		assertEquals(Arrays.asList("bob: [ClanZ] Teleport in 3 seconds. Don't move."), play("bob /clanz home Wolves", "wait 59"));
		assertEquals(Arrays.asList("bob is now at 10.0, 64.0, -5.0"), play("wait 1"));
	}

	@Test
	public void movingToAnotherBlockAbortsHome() throws Exception
	{
		play("join alice", "alice /clanz create Wolves", "move alice 10 64 -5", "alice /clanz sethome Wolves", "move alice 0 64 0",
				"alice /clanz home Wolves");
		// Location floors each coordinate, so 0.5 64 0.5 is still block 0 64 0 and the pending
		// teleport goes on without a message.
		assertEquals(Arrays.asList(), play("move alice 0.5 64 0.5"));
		// x 1 is a different block, so the move aborts the teleport and the 60-tick wait prints
		// nothing more.
		assertEquals(Arrays.asList("alice: [ClanZ] You moved. Teleportation aborted."), play("move alice 1 64 0", "wait 60"));
	}

	@Test
	public void kickRemovesTheMember() throws Exception
	{
		play("join alice", "join ali", "join bob", "alice /clanz create Wolves", "alice /clanz invite bob Wolves", "bob /clanz accept", "wait 10");
		assertEquals(Arrays.asList("ali: [ClanZ] You're not a member of this clan."), play("ali /clanz kick Wolves bob"));
		assertEquals(Arrays.asList("alice: [ClanZ] Player bob has been kicked from the clan."), play("alice /clanz kick Wolves bob", "wait 10"));
		assertEquals(Arrays.asList("alice"), saved().getStringList("Clans.Wolves.Members"));
		// After the kick bob is no longer in Members, so a second kick of him is not found.
		assertEquals(Arrays.asList("alice: [ClanZ] You can't kick yourself.", "alice: [ClanZ] Couldn't find player in clan. bob"),
				play("alice /clanz kick Wolves alice", "alice /clanz kick Wolves bob"));
	}
}
