// Stand-in for the Bukkit API: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream)
	{
		yaml = new Yaml().load(stream);
	}

	public String getName()
	{
		return yaml.get("name").toString();
	}

	public String getVersion()
	{
		return yaml.get("version").toString();
	}

	public String getMain()
	{
		return yaml.get("main").toString();
	}

	public Map<String, Map<String, Object>> getCommands()
	{
		return section("commands");
	}

	/**
	 * Returns the raw map; Bukkit's getPermissions returns a List of Permission objects.
	 */
	public Map<String, Map<String, Object>> getPermissions()
	{
		return section("permissions");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key)
	{
		Object section = yaml.get(key);
		return section instanceof Map ? (Map<String, Map<String, Object>>) section : new LinkedHashMap<>();
	}
}
