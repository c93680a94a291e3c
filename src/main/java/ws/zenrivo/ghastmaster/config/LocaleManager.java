package ws.zenrivo.ghastmaster.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Manages all locale files and provides centralized message access
 */
public class LocaleManager {
    
    private final Plugin plugin;
    private final Map<String, Locale> locales;
    private Locale currentLocale;
    /**
     * The constructor guarantees a non-null value by building a separate en_GB Locale when none
     * was loaded.
     */
    private Locale fallbackLocale;
    
    // List of supported locales
    private static final List<String> SUPPORTED_LOCALES = List.of(
        "en_GB", "en_US", "de_DE", "es_ES", "fr_FR", 
        "it_IT", "ja_JP", "ko_KR", "pt_BR", "ru_RU", "zh_CN"
    );
    
    public LocaleManager(Plugin plugin) {
        this.plugin = plugin;
        this.locales = new HashMap<>();
        
        loadAllLocales();
        
        // Set fallback to en_GB (British English)
        this.fallbackLocale = locales.get("en_GB");
        if (fallbackLocale == null) {
            plugin.getLogger().severe("Critical: en_GB fallback locale not found!");
            // Create empty fallback to prevent null pointer exceptions
            this.fallbackLocale = new Locale("en_GB", plugin);
        }
        
        // Default to fallback
        this.currentLocale = fallbackLocale;
    }
    
    /**
     * Load all available locale files
     */
    private void loadAllLocales() {
        // A locale that throws while loading is logged and left out of the map, so setLocale and
        // isLocaleAvailable report it as unavailable.
        for (String localeName : SUPPORTED_LOCALES) {
            try {
                Locale locale = new Locale(localeName, plugin);
                locales.put(localeName, locale);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load locale " + localeName + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Set the active locale
     */
    public boolean setLocale(String localeName) {
        // Null or empty names are refused without logging; unknown names leave the current locale
        // unchanged and return false.
        if (localeName == null || localeName.isEmpty()) {
            return false;
        }
        
        Locale locale = locales.get(localeName);
        if (locale != null) {
            this.currentLocale = locale;
            plugin.getLogger().info("Active locale set to: " + localeName);
            return true;
        } else {
            plugin.getLogger().warning("Locale not found: " + localeName + ", keeping current locale: " + currentLocale.getLocaleName());
            return false;
        }
    }
    
    /**
     * Get a message using the current locale with fallback
     */
    public String getMessage(String key, String defaultMessage) {
        // First try current locale
        if (currentLocale.hasMessage(key)) {
            // The stored text is returned; defaultMessage is unused once hasMessage is true.
            return currentLocale.getMessage(key, defaultMessage);
        }
        
        // Then try fallback locale
        if (fallbackLocale != currentLocale && fallbackLocale.hasMessage(key)) {
            return fallbackLocale.getMessage(key, defaultMessage);
        }
        
        // Finally use default message
        return defaultMessage;
    }
    
    /**
     * Get a message using current locale, falling back to the key itself
     */
    public String getMessage(String key) {
        return getMessage(key, key);
    }
    
    /**
     * Get the current active locale
     */
    public Locale getCurrentLocale() {
        return currentLocale;
    }
    
    /**
     * Get the fallback locale
     */
    public Locale getFallbackLocale() {
        return fallbackLocale;
    }
    
    /**
     * Get all available locale names
     */
    public List<String> getAvailableLocales() {
        // Order follows the HashMap, not SUPPORTED_LOCALES.
        return new ArrayList<>(locales.keySet());
    }
    
    /**
     * Get all supported locale names
     */
    public static List<String> getSupportedLocales() {
        return new ArrayList<>(SUPPORTED_LOCALES);
    }
    
    /**
     * Check if a locale is available
     */
    public boolean isLocaleAvailable(String localeName) {
        return locales.containsKey(localeName);
    }
    
    /**
     * Reload all locales
     */
    public void reloadLocales() {
        // Only the name survives the reload; the new Locale object for it is looked up again after
        // loading.
        String currentLocaleName = currentLocale.getLocaleName();
        
        // Clear all locales
        locales.clear();
        
        // Reload all locales
        loadAllLocales();
        
        // Restore fallback and current locale
        this.fallbackLocale = locales.get("en_GB");
        // setLocale logs the switch or a warning; on failure the active locale becomes the en_GB
        // one.
        if (!setLocale(currentLocaleName)) {
            this.currentLocale = fallbackLocale;
        }
        
        plugin.getLogger().info("Reloaded all locales. Current locale: " + currentLocale.getLocaleName());
    }
    
    /**
     * Get information about locale statistics
     */
    public String getLocaleInfo() {
        StringBuilder info = new StringBuilder();
        info.append("Current locale: ").append(currentLocale.getLocaleName())
            .append(" (").append(currentLocale.getMessageCount()).append(" messages)\n");
        info.append("Fallback locale: ").append(fallbackLocale.getLocaleName())
            .append(" (").append(fallbackLocale.getMessageCount()).append(" messages)\n");
        info.append("Available locales: ").append(String.join(", ", getAvailableLocales()));
        
        return info.toString();
    }
}
