/*
 * Stand-in for the Bukkit server API: a config, or a section of it, as nested maps under dotted paths, read from and
 * written to YAML by SnakeYAML.
 */
package org.bukkit.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {
	
	private final Map<String, Object> values;
	
	private ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}
	
	//A missing or empty file gives an empty config
	public static ConfigurationSection load(File file) {
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> values = new Yaml().load(in);
			return new ConfigurationSection(values == null ? new LinkedHashMap<>() : values);
		} catch (FileNotFoundException e) {
			return new ConfigurationSection(new LinkedHashMap<>());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	private Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}
	
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}
	
	//Only this section's own keys are asked for, never the deep ones
	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}
	
	//Makes the sections on the path as needed; null removes the value
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<>());
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

}
