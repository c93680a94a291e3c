/*
 * Handles a command that puts the sending player into free mode. Non-player senders get the
 * players-only message, players without the ghastmaster.free permission get the no-permission
 * message, and all others are passed to FreeModeManager.enterFreeMode. Every path returns true, so
 * Bukkit never shows the command's usage text.
 */
package ws.zenrivo.ghastmaster.commands;

import lombok.RequiredArgsConstructor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.FreeModeManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * Lombok generates a constructor that takes the three final fields in declaration order: message
 * sender, config, then free-mode manager.
 */
@RequiredArgsConstructor
public class CMDFreeGhast implements CommandExecutor {

    private final MessageSender messageSender;
    private final DefaultConfig config;
    private final FreeModeManager freeModeManager;

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                           @NotNull String label, @NotNull String[] args) {
        
        if (!(sender instanceof Player)) {
            messageSender.sendMessage(sender, config.getText("command-players-only"));
            return true;
        }
        
        Player player = (Player) sender;
        
        // Check permission
        if (!player.hasPermission("ghastmaster.free")) {
            messageSender.sendMessage(player, config.getText("no-permission-free"));
            return true;
        }
        
        // Enter free mode
        freeModeManager.enterFreeMode(player);
        
        return true;
    }
}
