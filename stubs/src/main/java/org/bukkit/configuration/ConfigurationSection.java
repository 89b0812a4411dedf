// Stand-in for the Bukkit API: values under dotted paths ("Settings.Teleport delay.Seconds"), held as they were given.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection
{
	protected final Map<String, Object> map;
	protected final ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults)
	{
		this.map = map;
		this.defaults = defaults;
	}

	public Object get(String path)
	{
		Object value = map;
		for(String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean contains(String path)
	{
		return get(path) != null;
	}

	//Setting null removes the entry
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for(int i = 0; i < keys.length - 1; i++)
		{
			section = (Map<String, Object>) section.compute(keys[i], (key, child) -> child instanceof Map ? child : new LinkedHashMap<>());
		}
		if(value == null)
		{
			section.remove(keys[keys.length - 1]);
		}
		else
		{
			section.put(keys[keys.length - 1], value);
		}
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path)
	{
		Object value = get(path);
		// The returned section has no defaults; in Bukkit a child section still falls back to its
		// root's defaults.
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value, null) : null;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * Every item becomes text through String.valueOf; Bukkit keeps only strings and primitive
	 * wrappers.
	 */
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if(value instanceof List)
		{
			for(Object item : (List<?>) value)
			{
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	//Adds each default that the values lack, section by section
	protected void addDefaults()
	{
		if(defaults != null)
		{
			copy(defaults.map, map);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to)
	{
		for(Map.Entry<String, Object> entry : from.entrySet())
		{
			Object value = to.putIfAbsent(entry.getKey(), entry.getValue());
			if(value instanceof Map && entry.getValue() instanceof Map)
			{
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) value);
			}
		}
	}
}
