// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    /** An empty, missing or broken file gives an empty configuration, and the reason is logged. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.root.putAll((Map<String, Object>) map);
        } catch (IOException | YAMLException e) {
            // Bukkit logs at SEVERE and stays silent for a missing file; this stub warns on every
            // failure.
            Logger.getLogger("Server").warning("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
