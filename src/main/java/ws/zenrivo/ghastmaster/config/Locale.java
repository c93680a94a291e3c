package ws.zenrivo.ghastmaster.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Represents a single locale file and provides access to messages from that locale
 */
public class Locale {
    
    private final String localeName;
    /**
     * Keys are paths relative to the Messages section; a later load overwrites an earlier value
     * for the same key.
     */
    private final Map<String, String> messages;
    private final Plugin plugin;
    
    public Locale(String localeName, Plugin plugin) {
        this.localeName = localeName;
        this.messages = new HashMap<>();
        this.plugin = plugin;
        
        // Loading happens in the constructor, so each new Locale reads its files from disk
        // immediately.
        loadMessages();
    }
    
    private void loadMessages() {
        // Create locales directory if it doesn't exist
        File localesDir = new File(plugin.getDataFolder(), "locales");
        if (!localesDir.exists()) {
            localesDir.mkdirs();
        }
        
        // Try to load from bundled resource first
        String resourcePath = "locales/" + localeName + ".yml";
        // A null stream means the jar has no bundled file of this name; only an external file, if
        // any, is then read.
        InputStream resourceStream = plugin.getResource(resourcePath);
        File externalFile = new File(localesDir, localeName + ".yml");
        
        if (resourceStream != null) {
            // Load from bundled resource
            YamlConfiguration resourceConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(resourceStream));
            
            loadMessagesFromConfig(resourceConfig, "Messages.");
            
            // Also save the bundled file to the data folder if it doesn't exist
            if (!externalFile.exists()) {
                // Opened a second time because the loader above has already consumed the first
                // stream.
                InputStream saveStream = plugin.getResource(resourcePath);
                if (saveStream != null) {
                    try (saveStream) {
                        Files.copy(saveStream, externalFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        plugin.getLogger().info("Created locale file: " + externalFile.getPath());
                    } catch (IOException e) {
                        plugin.getLogger().warning("Failed to save locale file " + localeName + ".yml: " + e.getMessage());
                    }
                }
            }
        } else {
            plugin.getLogger().warning("Could not find locale resource: " + resourcePath);
        }
        
        // Load from external file if it exists (this will override bundled values)
        if (externalFile.exists()) {
            YamlConfiguration externalConfig = YamlConfiguration.loadConfiguration(externalFile);
            loadMessagesFromConfig(externalConfig, "Messages.");
        }
    }
    
    private void loadMessagesFromConfig(YamlConfiguration config, String basePath) {
        if (config.getConfigurationSection(basePath) != null) {
            // getKeys(true) walks nested sections too, giving dotted keys such as "a.b"; section
            // entries and non-string values like lists are skipped.
            for (String key : config.getConfigurationSection(basePath).getKeys(true)) {
                Object value = config.get(basePath + key);
                if (value instanceof String) {
                    messages.put(key, (String) value);
                }
            }
        }
    }
    
    /**
     * Get a message from this locale
     */
    public String getMessage(String key, String defaultMessage) {
        return messages.getOrDefault(key, defaultMessage);
    }
    
    /**
     * Get a message from this locale, falling back to the key itself
     */
    public String getMessage(String key) {
        return messages.getOrDefault(key, key);
    }
    
    /**
     * Check if this locale has a specific message
     */
    public boolean hasMessage(String key) {
        return messages.containsKey(key);
    }
    
    /**
     * Get the locale name
     */
    public String getLocaleName() {
        return localeName;
    }
    
    /**
     * Get all available message keys
     */
    public Set<String> getMessageKeys() {
        return messages.keySet();
    }
    
    /**
     * Get the number of messages in this locale
     */
    public int getMessageCount() {
        return messages.size();
    }
}
