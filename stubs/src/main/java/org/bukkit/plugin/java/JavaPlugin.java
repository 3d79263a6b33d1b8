// Stand-in for the Minecraft server API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private Server server;
    private String name;
    private Path dataFolder;
    private URLClassLoader jar;
    private Logger logger;
    private ConfigurationSection config;

    /**
     * The stand-in server calls this before onEnable, with the plug-in's name, data folder and jar.
     */
    public final void init(Server server, String name, Path dataFolder, URLClassLoader jar) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.jar = jar;
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public ConfigurationSection getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Copies the jar's config.yml into the data folder when it is not there yet.
     */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) return;
        try (InputStream in = jar.findResource("config.yml").openStream()) {
            Files.createDirectories(dataFolder);
            Files.copy(in, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        // With no config.yml in the data folder this throws; Bukkit instead gives an empty config
        // whose defaults come from the jar's config.yml.
        try (Reader in = Files.newBufferedReader(dataFolder.resolve("config.yml"))) {
            Map<?, ?> values = new Yaml().load(in);
            config = new ConfigurationSection(values == null ? Map.of() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public String getName() {
        return name;
    }
}
