// Stand-in for the Bukkit API: a ConfigurationSection read from and saved to a YAML file, over defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection
{
	private final File file;
	private final Options options = new Options();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException
	{
		super(new LinkedHashMap<>(), defaults == null ? null : new ConfigurationSection(load(defaults), null));
		this.file = file;
		if(file.exists())
		{
			try(InputStream stream = new FileInputStream(file))
			{
				map.putAll(load(stream));
			}
		}
	}

	public class Options
	{
		public void copyDefaults(boolean value)
		{
			copyDefaults = value;
		}
	}

	public Options options()
	{
		return options;
	}

	/**
	 * Writes to the file given at construction; Bukkit's FileConfiguration has no such save(),
	 * only save(File) and save(String).
	 */
	public void save() throws IOException
	{
		if(copyDefaults)
		{
			addDefaults();
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(dumper).dump(map).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> load(InputStream stream)
	{
		Map<String, Object> yaml = new Yaml().load(stream);
		return yaml == null ? new LinkedHashMap<>() : yaml;
	}
}
