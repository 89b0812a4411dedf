// Stand-in for a Bukkit server: loads one plug-in jar as a server loads it from plugins/,
// then reads console lines from standard input and plays them at it, one each:
//   join <player> [op]            the player comes online in the world "world", as an operator with op
//   <player> /<command> [args]    the player types that command
//   move <player> <x> <y> <z>     the player walks there
//   wait <ticks>                  that much time passes (20 ticks are 1 second)
//   /<command> [args]             the console types that command
// Each message that a player or the console receives is printed with the receiver's name.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	private final File pluginsFolder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Set<String> defaultPermissions = new HashSet<>();
	private final Set<String> opPermissions = new HashSet<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE", defaultPermissions);
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private long tick;
	private JavaPlugin plugin;

	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine())
		{
			try
			{
				server.console(line);
			}
			catch(Exception ex)
			{
				System.out.println("Couldn't run '" + line + "': " + ex);
			}
		}
		server.plugin.onDisable();
	}

	//Reads plugin.yml from the jar (or classes folder), creates the main class and enables it
	public void load(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try(InputStream stream = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(stream);
		}
		for(String name : description.getCommands().keySet())
		{
			commands.put(name.toLowerCase(), new Command(name));
		}
		for(Map.Entry<String, Map<String, Object>> permission : description.getPermissions().entrySet())
		{
			Object value = permission.getValue().get("default");
			// A missing or "not op" default grants nothing here. Bukkit gives a missing one to
			// operators and "not op" to non-operators.
			if(Boolean.TRUE.equals(value))
			{
				defaultPermissions.add(permission.getKey());
			}
			if(Boolean.TRUE.equals(value) || "op".equals(value))
			{
				opPermissions.add(permission.getKey());
			}
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public void console(String line) throws ReflectiveOperationException
	{
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("join"))
		{
			players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 && words[2].equals("op") ? opPermissions : defaultPermissions, new Location(world, 0, 64, 0)));
		}
		else if(words[0].equals("move"))
		{
			Player player = player(words[1]);
			player.moveTo(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			pluginManager.callEvent(new PlayerMoveEvent(player));
		}
		else if(words[0].equals("wait"))
		{
			for(long end = tick + Long.parseLong(words[1]); tick < end;)
			{
				tick++;
				for(Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet()))
				{
					if(task.getValue() <= tick)
					{
						tasks.remove(task.getKey());
						task.getKey().run();
					}
				}
			}
		}
		else if(words[0].startsWith("/"))
		{
			dispatch(console, words, 0);
		}
		else if(words.length > 1 && words[1].startsWith("/"))
		{
			dispatch(player(words[0]), words, 1);
		}
		else if(!words[0].isEmpty())
		{
			System.out.println("Unknown console line: " + line);
		}
	}

	private void dispatch(CommandSender sender, String[] words, int at)
	{
		String label = words[at].substring(1);
		Command command = getPluginCommand(label);
		if(command == null)
		{
			sender.sendMessage("Unknown command.");
			return;
		}
		// The executor's result is ignored here. On false, Bukkit sends the command's usage
		// message.
		command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	private Player player(String name)
	{
		Player player = getPlayerExact(name);
		if(player == null)
		{
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	public void schedule(Runnable task, long delay)
	{
		tasks.put(task, tick + Math.max(1, delay));
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public Command getPluginCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	public Player getPlayerExact(String name)
	{
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}
}
