/*
 * Stand-in for the Bukkit server API: the base of a plug-in. It takes its name and commands from its plugin.yml and
 * keeps its config at plugins/<name>/config.yml under the working folder.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	
	private final Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	private final File configFile = new File("plugins/" + description.get("name"), "config.yml");
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private ConfigurationSection config;
	
	public JavaPlugin() {
		((Map<?, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name.toString(), new PluginCommand()));
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}
	
	public ConfigurationSection getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig() {
		config = ConfigurationSection.load(configFile);
	}
	
	public void saveConfig() {
		getConfig().save(configFile);
	}
	
	//Copies the jar's config.yml into place only when there is none
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

}
