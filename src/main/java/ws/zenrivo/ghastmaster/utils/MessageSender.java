/*
 * Builds chat messages from locale entries and sends them to command senders, turning '&' color
 * codes into chat colors. Most sends look up text by key through LocaleManager and skip it when it
 * is null or blank, so a locale can disable it. They then replace %PREFIX% from DefaultConfig,
 * then any %KEY% placeholders, and translate colors last. The overloads, the help list and the
 * block notice all run through one sendMessage path, while raw text and mount instructions do
 * their own replacement.
 */
package ws.zenrivo.ghastmaster.utils;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.config.LocaleManager;

public class MessageSender {
    private final DefaultConfig config;
    private final LocaleManager localeManager;

    public MessageSender(DefaultConfig config, LocaleManager localeManager) {
        this.config = config;
        this.localeManager = localeManager;
    }

    public void sendMessage(CommandSender sender, String messageKey, Map<String, String> placeholders) {
        String message = localeManager.getMessage(messageKey);

        // Check if message is blank (disabled)
        if (message == null || message.isBlank()) {
            return; // Don't send disabled messages
        }

        // Replace %PREFIX% with our plugin prefix
        message = message.replace("%PREFIX%", config.getPluginPrefix());

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Each entry replaces text already changed by earlier entries and by the prefix
                // step, in map iteration order; for example key PLAYER with value Steve turns
                // "%PLAYER% joined" into "Steve joined".
                message = message.replace("%" + entry.getKey() + "%", entry.getValue());
            }
        }

        // Colors are translated after every substitution, so '&' codes inside placeholder values
        // also become colors.
        sender.sendMessage(translateColors(message));
    }

    // Overload without placeholders
    public void sendMessage(CommandSender sender, String messageKey) {
        sendMessage(sender, messageKey, null);
    }

    /**
     * Takes literal text rather than a locale key, and only %PREFIX% is replaced in it.
     */
    public void sendRawMessage(CommandSender sender, String message) {
        if (message == null || message.isBlank()) {
            return; // Don't send blank messages
        }

        // Replace %PREFIX% with our plugin prefix
        message = message.replace("%PREFIX%", config.getPluginPrefix());
        sender.sendMessage(translateColors(message));
    }

    public void sendIfNotVoid(CommandSender sender, String messageKey) {
        // Behaves exactly like sendMessage without placeholders, whose blank check already drops
        // disabled messages.
        sendMessage(sender, messageKey);
    }

    public void sendMountInstructions(CommandSender sender) {
        // Non-player senders such as the console receive nothing.
        if (!(sender instanceof Player)) return;

        String message = localeManager.getMessage("mount-instructions");

        // Check if message is blank (disabled)
        if (message == null || message.isBlank()) {
            return; // Don't send disabled messages
        }

        // The item labels from the configured feed matchers fill %SPEED_ITEM% and %BOOST_ITEM%.
        String speedItemName = config.getSpeedFeedMatcher().getDisplayLabel();
        String boostItemName = config.getBoostFeedMatcher().getDisplayLabel();

        // Replace all placeholders manually
        message = message.replace("%PREFIX%", config.getPluginPrefix());
        message = message.replace("%SPEED_ITEM%", speedItemName);
        message = message.replace("%BOOST_ITEM%", boostItemName);

        sender.sendMessage(translateColors(message));
    }

    public void sendNbtBlockPrevention(CommandSender sender) {
        sendMessage(sender, "nbt-block-prevention");
    }

    public void sendMessage(CommandSender sender, String messageKey, String placeholderKey, String placeholderValue) {
        // Map.of throws NullPointerException for a null key or value, so both arguments must be
        // non-null.
        sendMessage(sender, messageKey, Map.of(placeholderKey, placeholderValue));
    }

    public void sendMessage(CommandSender sender, String messageKey, String placeholderKey1, String placeholderValue1,
                            String placeholderKey2, String placeholderValue2) {
        // Map.of also throws IllegalArgumentException when both keys are equal, so the two
        // placeholder keys must differ.
        sendMessage(sender, messageKey, Map.of(
                placeholderKey1, placeholderValue1,
                placeholderKey2, placeholderValue2
        ));
    }

    public void sendHelpMessage(CommandSender sender, boolean showAdminCommands) {
        // Header and footer are always attempted, and each help line is its own locale message
        // sent only when the sender holds the matching permission.
        sendMessage(sender, "help-header");

        // User commands
        if (sender.hasPermission("ghastmaster.claim")) {
            sendMessage(sender, "help-claim");
        }
        if (sender.hasPermission("ghastmaster.unclaim")) {
            sendMessage(sender, "help-unclaim");
        }
        if (sender.hasPermission("ghastmaster.share")) {
            sendMessage(sender, "help-share");
        }
        if (sender.hasPermission("ghastmaster.trust")) {
            sendMessage(sender, "help-trust");
            sendMessage(sender, "help-untrust");
        }
        if (sender.hasPermission("ghastmaster.block")) {
            sendMessage(sender, "help-block");
            sendMessage(sender, "help-unblock");
        }
        if (sender.hasPermission("ghastmaster.name")) {
            sendMessage(sender, "help-name");
        }
        if (sender.hasPermission("ghastmaster.locate")) {
            sendMessage(sender, "help-locate");
        }
        if (sender.hasPermission("ghastmaster.list")) {
            sendMessage(sender, "help-list");
        }
        if (sender.hasPermission("ghastmaster.info")) {
            sendMessage(sender, "help-info");
        }

        // Admin commands
        if (showAdminCommands && sender.hasPermission("ghastmaster.reload")) {
            sendMessage(sender, "help-reload");
        }

        sendMessage(sender, "help-footer");
    }

    private String translateColors(String message) {
        // For example "&aHi" becomes "Hi" shown in green.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
