/*
 * Handles every /ghast subcommand and its tab completion for happy ghasts: claiming, unclaiming,
 * sharing, trust, blocking, naming, locating, listing, info, summoning, config reload and debug
 * output. onCommand lowercases the first argument and passes control to one private handler per
 * subcommand. Most handlers check that the sender is a player, test a permission node and validate
 * the arguments, then call one of the injected managers to do the real work. Replies go through
 * MessageSender by locale key, except the debug output, which is written directly with colour
 * codes in the text. onTabComplete offers the same subcommand names and filters them through
 * hasPermissionForSubcommand.
 */
package ws.zenrivo.ghastmaster.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.config.LocaleManager;
import ws.zenrivo.ghastmaster.managers.FreeModeManager;
import ws.zenrivo.ghastmaster.managers.GhastLocateManager;
import ws.zenrivo.ghastmaster.managers.GhastNamingManager;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * Lombok generates one constructor that takes all eight final fields in declaration order, so the
 * caller must pass them in exactly this order, and reordering the fields changes that
 * constructor's signature.
 */
@AllArgsConstructor
public class CMDGhastMaster implements CommandExecutor, TabCompleter {
    
    /**
     * Shared by all handlers: each reply is a locale key, optionally followed by placeholder names
     * and values passed in pairs, such as "PLAYER" and the typed name.
     */
    private final MessageSender messageSender;
    /**
     * Reread on reload; its locale setting, plugin prefix and max name length are also read back
     * by the debug output.
     */
    private final DefaultConfig config;
    /**
     * Holds the active locale; reload and debug locale both switch it, and testMessageCategory
     * reads messages from it directly instead of going through messageSender.
     */
    private final LocaleManager localeManager;
    private final OwnershipManager ownershipManager;
    private final FreeModeManager freeModeManager;
    /**
     * Serves trust, untrust, block and unblock, and is also handed to sendGhastInfo by the info
     * subcommand.
     */
    private final TrustManager trustManager;
    private final GhastNamingManager namingManager;
    /**
     * Besides locate and list, claim and info use its findClosestGhast to pick the ghast they act
     * on.
     */
    private final GhastLocateManager locateManager;
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // A bare /ghast shows help only to players; whether the sender has ghastmaster.admin is
        // passed to sendHelpMessage, which decides which help variant is sent. The console gets
        // the players-only message, as it does for "help".
        if (args.length == 0) {
            if (sender instanceof Player) {
                messageSender.sendHelpMessage(sender, sender.hasPermission("ghastmaster.admin"));
            } else {
                messageSender.sendMessage(sender, "command-players-only");
            }
            return true;
        }
        
        // Only the subcommand is lowercased, so "/ghast CLAIM" works, while later arguments such
        // as player names, ghast names and locale names keep the case they were typed in.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "help":
                if (sender instanceof Player) {
                    messageSender.sendHelpMessage(sender, sender.hasPermission("ghastmaster.admin"));
                } else {
                    messageSender.sendMessage(sender, "command-players-only");
                }
                return true;
            case "reload":
                return handleReloadCommand(sender);
            case "claim":
                return handleClaimCommand(sender);
            case "unclaim":
                return handleUnclaimCommand(sender, args);
            case "share":
                return handleShareCommand(sender);
            case "trust":
                return handleTrustCommand(sender, args);
            case "untrust":
                return handleUntrustCommand(sender, args);
            case "block":
                return handleBlockCommand(sender, args);
            case "unblock":
                return handleUnblockCommand(sender, args);
            case "name":
                return handleNameCommand(sender, args);
            case "locate":
                return handleLocateCommand(sender, args);
            case "list":
                return handleListCommand(sender);
            case "info":
                return handleInfoCommand(sender);
            case "summon":
                return handleSummonCommand(sender, args);
            case "debug":
                return handleDebugCommand(sender, args);
            // "free" is accepted here but not suggested by onTabComplete; because it calls
            // handleShareCommand, the share permission check still applies after the deprecation
            // notice.
            case "free":
                // deprecated alias, point the sender to the new command
                messageSender.sendMessage(sender, "command-deprecated", "OLD_COMMAND", "/ghast free", "NEW_COMMAND", "/ghast share");
                return handleShareCommand(sender); // still execute it
            // Unknown subcommands get a localized reply and still return true, like every other
            // branch, so Bukkit never prints the command's plugin.yml usage.
            default:
                messageSender.sendMessage(sender, "unknown-subcommand", "SUBCOMMAND", subCommand);
                return true;
        }
    }
    
    private boolean handleReloadCommand(CommandSender sender) {
        if (!sender.hasPermission("ghastmaster.reload")) {
            messageSender.sendMessage(sender, "no-permission-reload");
            return true;
        }
        
        // Order matters: the config is reloaded first so getLocale below returns the new setting,
        // and the locale files are reread before setLocale so an edited or newly added file can be
        // selected.
        config.reload();
        // The locale files are read again too, so edits in the data folder apply.
        localeManager.reloadLocales();
        
        // Handle locale change if specified
        String newLocale = config.getLocale();
        // "locale-changed" is sent only when setLocale returns true; "reloaded-config" follows in
        // every case.
        if (localeManager.setLocale(newLocale)) {
            messageSender.sendMessage(sender, "locale-changed", "LOCALE", newLocale);
        }
        
        messageSender.sendMessage(sender, "reloaded-config");
        return true;
    }
    
    private boolean handleSummonCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("ghastmaster.summon")) {
            messageSender.sendMessage(sender, "no-permission-summon");
            return true;
        }
        
        // Parse optional trailing args: /ghast summon [<player>] [x y z [world]]
        List<String> summonArgs = new ArrayList<>(Arrays.asList(args));
        // Arrays.asList gives a fixed-size list, which is why it is copied into an ArrayList;
        // these remove calls would otherwise throw UnsupportedOperationException.
        summonArgs.remove(0); // drop "summon"
        
        OfflinePlayer owner = null;
        // The first remaining argument is taken as an owner name only when it does not parse as a
        // double, so a player named "123" would be read as an x coordinate, and a relative "~" is
        // taken as a name. Example: "/ghast summon Steve 10 64 -5" removes "Steve" and leaves
        // ["10","64","-5"].
        if (!summonArgs.isEmpty() && !isNumeric(summonArgs.get(0))) {
            String name = summonArgs.remove(0);
            owner = resolveOwner(name);
            // An unresolvable name stops the command before anything is spawned.
            if (owner == null) {
                messageSender.sendMessage(sender, "summon-unknown-player", "PLAYER", name);
                return true;
            }
        }
        
        Location loc;
        // Without coordinates a player summons at their own location; the console has no location,
        // so it gets summon-needs-location instead.
        if (summonArgs.isEmpty()) {
            if (!(sender instanceof Player p)) {
                messageSender.sendMessage(sender, "summon-needs-location");
                return true;
            }
            loc = p.getLocation();
        } else {
            // One or two numbers, such as "/ghast summon 10 64", fail this size check and show
            // usage; arguments beyond the fourth are ignored.
            if (summonArgs.size() < 3) {
                messageSender.sendMessage(sender, "summon-usage");
                return true;
            }
            // Each value accepts whatever Double.parseDouble accepts, including signs and exponent
            // form such as -5 or 1e2; any unparsable value turns into null and stops the whole
            // command.
            Double x = parseDouble(summonArgs.get(0));
            Double y = parseDouble(summonArgs.get(1));
            Double z = parseDouble(summonArgs.get(2));
            if (x == null || y == null || z == null) {
                messageSender.sendMessage(sender, "summon-bad-coords");
                return true;
            }
            World world;
            // A fourth value is looked up as a world name; without one a player's current world is
            // used, and the console must name a world explicitly.
            if (summonArgs.size() >= 4) {
                world = Bukkit.getWorld(summonArgs.get(3));
                if (world == null) {
                    messageSender.sendMessage(sender, "summon-unknown-world", "WORLD", summonArgs.get(3));
                    return true;
                }
            } else if (sender instanceof Player p) {
                world = p.getWorld();
            } else {
                messageSender.sendMessage(sender, "summon-needs-world");
                return true;
            }
            loc = new Location(world, x, y, z);
        }
        
        // loc always has a world here: either it came from the player's location or the world was
        // checked for null above.
        Entity spawned = loc.getWorld().spawnEntity(loc, EntityType.HAPPY_GHAST);
        // The pattern match tests and casts in one step. With an owner the ghast is registered
        // through the UUID overload of setOwner; without one it is marked free by markAsFree, so
        // an ownerless summon ends up in the same free state that claim later refuses to take.
        if (spawned instanceof HappyGhast ghast) {
            if (owner != null) {
                ownershipManager.setOwner(ghast, owner.getUniqueId());
                // getName can be null for an offline player the server has no name for, in which
                // case the UUID string is shown instead.
                messageSender.sendMessage(sender, "summon-success-owned", "OWNER",
                        owner.getName() != null ? owner.getName() : owner.getUniqueId().toString());
            } else {
                ownershipManager.markAsFree(ghast);
                messageSender.sendMessage(sender, "summon-success-free");
            }
            return true;
        }
        
        // Spawned something odd — don't leave it lying around.
        spawned.remove();
        messageSender.sendMessage(sender, "summon-failed");
        return true;
    }
    
    /**
     * Prefers an exact online match. Bukkit.getOfflinePlayer(String) returns an object for any
     * name, so hasPlayedBefore or isOnline is what separates real players from names never seen on
     * this server, which come back as null.
     */
    private OfflinePlayer resolveOwner(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online;
        OfflinePlayer off = Bukkit.getOfflinePlayer(name);
        if (off.hasPlayedBefore() || off.isOnline()) return off;
        return null; // unknown name
    }
    
    /**
     * Used only to decide whether the first summon argument is a coordinate or an owner name.
     */
    private boolean isNumeric(String s) {
        return parseDouble(s) != null;
    }
    
    /**
     * Returns a boxed Double so that null can signal "not a number" to both callers without
     * throwing.
     */
    private Double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
    
    private boolean handleClaimCommand(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.claim")) {
                messageSender.sendMessage(player, "no-permission-harness");
                return true;
            }
            
            // A null result means no ghast was found and ends the command; claim and info both act
            // on whatever this lookup returns.
            HappyGhast ghast = locateManager.findClosestGhast(player);
            if (ghast == null) {
                messageSender.sendMessage(player, "no-ghast-in-sight");
                return true;
            }
            
            // Check if ghast is already owned
            UUID ownerUUID = ownershipManager.getOwnerUUID(ghast);
            // Checks run in order: an existing owner is reported first, then the free mark, so a
            // ghast is claimed only when it has neither. The claim uses the Player overload of
            // setOwner, while summon passes a UUID.
            if (ownerUUID != null) {
                if (ownerUUID.equals(player.getUniqueId())) {
                    messageSender.sendMessage(player, "ghast-already-owned-by-you");
                } else {
                    // getOwnerName also finds an owner who is offline; only a name the server
                    // has never seen shows as "Unknown".
                    String ownerName = ownershipManager.getOwnerName(ghast);
                    if (ownerName == null) ownerName = "Unknown";
                    messageSender.sendMessage(player, "ghast-already-harnessed", "OWNER", ownerName);
                }
                return true;
            }
            
            // Check if ghast is shared (free)
            if (ownershipManager.isFree(ghast)) {
                messageSender.sendMessage(player, "cannot-claim-shared-ghast");
                return true;
            }
            
            // Claim the ghast 
            ownershipManager.setOwner(ghast, player);
            messageSender.sendMessage(player, "ghast-ownership-claimed");
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleUnclaimCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            // Checked before anything else, including the confirm branch, so with ownership
            // disabled even "/ghast unclaim confirm" only gets the disabled message.
            if (!ownershipManager.isOwnershipEnabled()) {
                messageSender.sendMessage(player, "ownership-system-disabled");
                return true;
            }
            
            // Check for confirmation command
            if (args.length > 1 && args[1].equalsIgnoreCase("confirm")) {
                // The confirm branch runs before the permission check below, so this method
                // applies no permission test to it, and its result is returned as the command's
                // result.
                return ownershipManager.handleUnclaimConfirmation(player);
            }
            
            // Check permissions
            if (!player.hasPermission("ghastmaster.unclaim")) {
                messageSender.sendMessage(player, "no-permission-unclaim");
                return true;
            }
            
            // Enter unclaim mode
            boolean useAdminMode = ownershipManager.canForceUnclaim(player);
            if (useAdminMode) {
                ownershipManager.enterAdminUnclaimMode(player);
            } else {
                ownershipManager.enterUnclaimMode(player);
            }
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleShareCommand(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.share")) {
                messageSender.sendMessage(player, "no-permission-share");
                return true;
            }
            
            // No ghast is chosen here; freeModeManager receives only the player.
            freeModeManager.enterFreeMode(player);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleTrustCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.trust")) {
                messageSender.sendMessage(player, "no-permission-trust");
                return true;
            }
            
            if (args.length < 2) {
                messageSender.sendMessage(player, "trust-usage", "USAGE", "/ghast trust <player>");
                return true;
            }
            
            String targetPlayerName = args[1];
            // The target must be online under this exact name. The name typed, not the matched
            // player's name, is passed on to the trust manager.
            Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
            
            // getPlayerExact returns null for offline players and for partial names, so trust
            // needs the exact name of an online player; the self check that follows compares
            // Player objects.
            if (targetPlayer == null) {
                messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
                return true;
            }
            
            // Check if trying to trust themselves
            if (targetPlayer.equals(player)) {
                messageSender.sendMessage(player, "cannot-trust-yourself");
                return true;
            }
            
            // Enter trust mode
            trustManager.enterTrustMode(player, targetPlayerName);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleUntrustCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.trust")) {
                messageSender.sendMessage(player, "no-permission-untrust");
                return true;
            }
            
            if (args.length < 2) {
                messageSender.sendMessage(player, "untrust-usage", "USAGE", "/ghast untrust <player>");
                return true;
            }
            
            String targetPlayerName = args[1];
            // As with trust, the target must be online under the exact name even though this only
            // removes trust; unlike trust there is no self check here.
            Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
            
            if (targetPlayer == null) {
                messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
                return true;
            }
            
            // Enter untrust mode
            trustManager.enterUntrustMode(player, targetPlayerName);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleBlockCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.block")) {
                messageSender.sendMessage(player, "no-permission-block");
                return true;
            }
            
            if (args.length < 2) {
                messageSender.sendMessage(player, "block-usage", "USAGE", "/ghast block <player>");
                return true;
            }
            
            String targetPlayerName = args[1];
            // Same exact-name online lookup and self check as trust; the typed name, not the
            // matched player's name, goes to enterBlockMode.
            Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
            
            if (targetPlayer == null) {
                messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
                return true;
            }
            
            // Check if trying to block themselves
            if (targetPlayer.equals(player)) {
                messageSender.sendMessage(player, "cannot-block-yourself");
                return true;
            }
            
            // Enter block mode
            trustManager.enterBlockMode(player, targetPlayerName);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleUnblockCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.block")) {
                messageSender.sendMessage(player, "no-permission-unblock");
                return true;
            }
            
            if (args.length < 2) {
                messageSender.sendMessage(player, "unblock-usage", "USAGE", "/ghast unblock <player>");
                return true;
            }
            
            String targetPlayerName = args[1];
            Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
            
            if (targetPlayer == null) {
                messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
                return true;
            }
            
            // Enter unblock mode
            trustManager.enterUnblockMode(player, targetPlayerName);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleNameCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.name")) {
                messageSender.sendMessage(player, "no-permission-name");
                return true;
            }
            
            if (args.length < 2) {
                messageSender.sendMessage(player, "name-usage", "USAGE", "/ghast name <name|clear>");
                return true;
            }
            
            // Join all remaining arguments as the name (allows spaces)
            StringBuilder nameBuilder = new StringBuilder();
            // Every argument after "name" is joined with single spaces, e.g.
            // ["name","Sky","Whale"] gives "Sky Whale". "clear", which tab completion suggests, is
            // passed on as an ordinary string, and no length or character checks happen here.
            for (int i = 1; i < args.length; i++) {
                if (i > 1) nameBuilder.append(" ");
                nameBuilder.append(args[i]);
            }
            String targetName = nameBuilder.toString();
            
            // Enter naming mode
            namingManager.enterNameMode(player, targetName);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleLocateCommand(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.locate")) {
                messageSender.sendMessage(player, "no-permission-locate");
                return true;
            }
            
            // Check if targeting another player
            if (args.length > 1) {
                // Any second argument targets another player and also needs
                // ghastmaster.locate.others; with no argument the sender is passed as both viewer
                // and target.
                if (!player.hasPermission("ghastmaster.locate.others")) {
                    messageSender.sendMessage(player, "no-permission-locate-others");
                    return true;
                }
                
                String targetPlayerName = args[1];
                // Unlike the getPlayerExact calls used by trust and block, Bukkit.getPlayer also
                // matches an online player by name prefix, so "/ghast locate Ste" can find a
                // player named Steve.
                Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                
                if (targetPlayer == null) {
                    messageSender.sendMessage(player, "target-player-not-found", "PLAYER", targetPlayerName);
                    return true;
                }
                
                locateManager.sendLocateResults(player, targetPlayer);
            } else {
                // Locate own ghasts
                locateManager.sendLocateResults(player, player);
            }
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleListCommand(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.list")) {
                messageSender.sendMessage(player, "no-permission-list");
                return true;
            }
            
            // All of the output is built by locateManager for this player alone.
            locateManager.sendListResults(player);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleInfoCommand(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            
            if (!player.hasPermission("ghastmaster.info")) {
                messageSender.sendMessage(player, "no-permission-info");
                return true;
            }
            
            // Same closest-ghast lookup as claim; trustManager is handed to sendGhastInfo along
            // with the ghast.
            HappyGhast ghast = locateManager.findClosestGhast(player);
            if (ghast == null) {
                messageSender.sendMessage(player, "no-ghast-in-sight");
                return true;
            }
            
            locateManager.sendGhastInfo(player, ghast, trustManager);
            return true;
        } else {
            messageSender.sendMessage(sender, "command-players-only");
            return true;
        }
    }
    
    private boolean handleDebugCommand(CommandSender sender, String[] args) {
        // Debug is gated by ghastmaster.admin, the same node that sets the admin flag for help;
        // its usage and error text is fixed English with colour codes, not locale keys.
        if (!sender.hasPermission("ghastmaster.admin")) {
            messageSender.sendMessage(sender, "no-permission-debug");
            return true;
        }
        
        if (args.length < 2) {
            sender.sendMessage("§7[§6GhastMaster§7]§r §cUsage: /ghast debug <locale|test> [locale_name]");
            return true;
        }
        
        // Lowercased so "LOCALE" works; the locale name in args[2] keeps its case.
        String debugType = args[1].toLowerCase();
        
        switch (debugType) {
            case "locale":
                return handleDebugLocale(sender, args);
            case "test":
                return handleDebugTest(sender);
            default:
                sender.sendMessage("§7[§6GhastMaster§7]§r §cUnknown debug command: " + debugType);
                return true;
        }
    }
    
    private boolean handleDebugLocale(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage("§7[§6GhastMaster§7]§r §cUsage: /ghast debug locale <locale_name>");
            sender.sendMessage("§7Available locales: " + String.join(", ", localeManager.getAvailableLocales()));
            return true;
        }
        
        // The locale is validated before anything changes, so a typo never switches it. The
        // current name is saved, the shared localeManager is switched to the test locale while the
        // samples print, and the saved one is restored before returning, all inside this one call.
        String testLocale = args[2];
        
        // Check if the locale exists
        if (!localeManager.isLocaleAvailable(testLocale)) {
            sender.sendMessage("§7[§6GhastMaster§7]§r §cLocale not found: " + testLocale);
            sender.sendMessage("§7Available locales: " + String.join(", ", localeManager.getAvailableLocales()));
            return true;
        }
        
        // Store current locale
        String originalLocale = localeManager.getCurrentLocale().getLocaleName();
        
        // Set test locale
        localeManager.setLocale(testLocale);
        
        sender.sendMessage("§7[§6GhastMaster§7]§r §aDebug: Testing locale " + testLocale);
        sender.sendMessage("§7=== LOCALE DEBUG OUTPUT START ===");
        
        // Test major message categories
        testMessageCategory(sender, "Configuration Messages:", new String[]{
            "reloaded-config",
            "locale-changed", 
            "invalid-locale"
        });
        
        testMessageCategory(sender, "Ownership Messages:", new String[]{
            "unauthorized-access",
            "ghast-ownership-claimed",
            "ghast-already-harnessed",
            "no-permission-harness"
        });
        
        testMessageCategory(sender, "Trust System Messages:", new String[]{
            "trust-success",
            "player-already-trusted",
            "untrust-success",
            "player-not-trusted"
        });
        
        testMessageCategory(sender, "Block System Messages:", new String[]{
            "block-success",
            "player-already-blocked",
            "unblock-success",
            "blocked-from-mounting"
        });
        
        testMessageCategory(sender, "Naming System Messages:", new String[]{
            "name-success",
            "name-too-long",
            "name-cleared",
            "invalid-name-characters"
        });
        
        testMessageCategory(sender, "Locate System Messages:", new String[]{
            "locate-header",
            "locate-entry",
            "no-ghasts-found",
            "target-player-not-found"
        });
        
        testMessageCategory(sender, "Share System Messages:", new String[]{
            "share-mode-entered",
            "ghast-shared-success",
            "ghast-already-shared",
            "no-permission-share"
        });
        
        testMessageCategory(sender, "Help Messages:", new String[]{
            "help-header",
            "help-claim",
            "help-trust",
            "help-footer"
        });
        
        sender.sendMessage("§7=== LOCALE DEBUG OUTPUT END ===");
        sender.sendMessage("§7[§6GhastMaster§7]§r §aLocale test completed for: " + testLocale);
        
        // Restore original locale
        localeManager.setLocale(originalLocale);
        sender.sendMessage("§7[§6GhastMaster§7]§r §7Restored locale to: " + originalLocale);
        
        return true;
    }
    
    /**
     * Prints a header, then one line per key, then a blank line. A key missing from the locale
     * shows as a red [MISSING: key] marker, which makes gaps in a translation easy to spot.
     */
    private void testMessageCategory(CommandSender sender, String categoryName, String[] messageKeys) {
        sender.sendMessage("§7=== " + categoryName + " ===");
        
        for (String key : messageKeys) {
            // getMessage is given the marker as its default, so the loop always has a string to
            // work on.
            String message = localeManager.getMessage(key, "§c[MISSING: " + key + "]");
            
            // Apply basic replacements for testing
            message = message.replace("%PREFIX%", config.getPluginPrefix());
            // Placeholders are %TOKEN% strings replaced with fixed sample values; any token not
            // listed here stays in the output as written. %LOCALE% reads the current locale, which
            // during debug locale is the test locale.
            message = message.replace("%PLAYER%", "TestPlayer");
            message = message.replace("%OWNER%", "TestOwner");
            message = message.replace("%NAME%", "TestGhastName");
            message = message.replace("%LOCALE%", localeManager.getCurrentLocale().getLocaleName());
            message = message.replace("%MAX_LENGTH%", "32");
            message = message.replace("%WORLD%", "TestWorld");
            message = message.replace("%X%", "100");
            message = message.replace("%Y%", "64");
            message = message.replace("%Z%", "200");
            message = message.replace("%DISTANCE%", "25.3");
            message = message.replace("%INDEX%", "1");
            message = message.replace("%TRUSTED_PLAYERS%", "Player1, Player2");
            message = message.replace("%BLOCKED_PLAYERS%", "Player3, Player4");
            message = message.replace("%AVAILABLE_LOCALES%", "en_GB, en_US, de_DE");
            
            // Plain text version for easy reading in debug
            String plainMessage = message.replaceAll("§[0-9a-fk-or]", "");
            // The regex on the line above removes a section sign together with one following code
            // among 0-9, a-f, k-o and r, e.g. "§aClaimed §lnow" becomes "Claimed now"; uppercase
            // codes are left in place.
            sender.sendMessage("  " + key + ": " + plainMessage);
        }
        
        sender.sendMessage("");
    }
    
    /**
     * Read-only report: prints the current and fallback locale names and message counts together
     * with config values, and changes nothing.
     */
    private boolean handleDebugTest(CommandSender sender) {
        sender.sendMessage("§7[§6GhastMaster§7]§r §aDebug: Running system tests...");
        
        sender.sendMessage("§7=== SYSTEM TESTS ===");
        sender.sendMessage("Current Locale: " + localeManager.getCurrentLocale().getLocaleName());
        sender.sendMessage("Available Locales: " + String.join(", ", localeManager.getAvailableLocales()));
        sender.sendMessage("Fallback Locale: " + localeManager.getFallbackLocale().getLocaleName());
        sender.sendMessage("Config Locale Setting: " + config.getLocale());
        sender.sendMessage("Max Name Length: " + config.getMaxNameLength());
        // The prefix is printed with colour codes removed, using the same regex as
        // testMessageCategory.
        sender.sendMessage("Plugin Prefix: " + config.getPluginPrefix().replaceAll("§[0-9a-fk-or]", ""));
        sender.sendMessage("Current Locale Message Count: " + localeManager.getCurrentLocale().getMessageCount());
        sender.sendMessage("Fallback Locale Message Count: " + localeManager.getFallbackLocale().getMessageCount());
        
        sender.sendMessage("§7[§6GhastMaster§7]§r §aSystem tests completed.");
        return true;
    }
    
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Returning an empty list rather than null keeps Bukkit from falling back to its default
        // online-player completion when nothing matches.
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // Suggest all subcommands
            List<String> subcommands = Arrays.asList(
                "claim", "unclaim", "share", "trust", "untrust", 
                "block", "unblock", "name", "locate", "list", "info", "summon", "reload", "debug", "help"
            );
            
            // The deprecated "free" is not in this list, so it is accepted by onCommand but never
            // suggested.
            for (String subcommand : subcommands) {
                // Case-insensitive prefix match: an empty first argument matches every name, and
                // each match is then kept only if the sender passes the permission check.
                if (subcommand.toLowerCase().startsWith(args[0].toLowerCase())) {
                    // Check permissions for each subcommand
                    if (hasPermissionForSubcommand(sender, subcommand)) {
                        completions.add(subcommand);
                    }
                }
            }
        } else if (args.length == 2) {
            // Suggestions at this depth and deeper do not check permissions; only the first level
            // is filtered. Extra words after the second, for example in a multi-word ghast name,
            // get no suggestions.
            String subCommand = args[0].toLowerCase();
            
            switch (subCommand) {
                case "trust":
                case "untrust":
                case "block":
                case "unblock":
                case "locate":
                    // Online names are matched case-insensitively but returned in their real case;
                    // the sender's own name is included even though trust and block reject it.
                    String partial = args[1].toLowerCase();
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (player.getName().toLowerCase().startsWith(partial)) {
                            completions.add(player.getName());
                        }
                    }
                    break;
                    
                case "name":
                    if ("clear".startsWith(args[1].toLowerCase())) {
                        completions.add("clear");
                    }
                    break;
                    
                case "unclaim":
                    if ("confirm".startsWith(args[1].toLowerCase())) {
                        completions.add("confirm");
                    }
                    break;
                
                // The summon owner argument can also be an offline player's name or a coordinate,
                // but only online names are suggested here.
                case "summon":
                    // Optional first arg is the owner player; offer online names
                    String summonPartial = args[1].toLowerCase();
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (player.getName().toLowerCase().startsWith(summonPartial)) {
                            completions.add(player.getName());
                        }
                    }
                    break;
                    
                // Offers the two debug modes that handleDebugCommand accepts, matched by
                // lowercased prefix.
                case "debug":
                    String[] debugCommands = {"locale", "test"};
                    for (String cmd : debugCommands) {
                        if (cmd.startsWith(args[1].toLowerCase())) {
                            completions.add(cmd);
                        }
                    }
                    break;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("debug") && args[1].equalsIgnoreCase("locale")) {
            // Debug locale command - suggest available locales
            String partial = args[2].toLowerCase();
            // Each available locale is offered in its own case when it starts with the typed text,
            // ignoring case.
            for (String locale : localeManager.getAvailableLocales()) {
                if (locale.toLowerCase().startsWith(partial)) {
                    completions.add(locale);
                }
            }
        }
        
        return completions;
    }
    
    /*
     * helper method to check if sender has permission for a subcommand
     */
    private boolean hasPermissionForSubcommand(CommandSender sender, String subcommand) {
        // Uses the same permission nodes as the handlers: untrust shares trust's node, unblock
        // shares block's, and debug uses admin. Other conditions are not checked, so unclaim is
        // still suggested when ownership is disabled; help is always shown, and unknown names are
        // refused.
        switch (subcommand) {
            case "claim":
                return sender.hasPermission("ghastmaster.claim");
            case "unclaim":
                return sender.hasPermission("ghastmaster.unclaim");
            case "share":
                return sender.hasPermission("ghastmaster.share");
            case "trust":
            case "untrust":
                return sender.hasPermission("ghastmaster.trust");
            case "block":
            case "unblock":
                return sender.hasPermission("ghastmaster.block");
            case "name":
                return sender.hasPermission("ghastmaster.name");
            case "locate":
                return sender.hasPermission("ghastmaster.locate");
            case "list":
                return sender.hasPermission("ghastmaster.list");
            case "info":
                return sender.hasPermission("ghastmaster.info");
            case "reload":
                return sender.hasPermission("ghastmaster.reload");
            case "debug":
                return sender.hasPermission("ghastmaster.admin");
            case "summon":
                return sender.hasPermission("ghastmaster.summon");
            case "help":
                return true; // Everyone can see help
            default:
                return false; // Disallow unknown subcommands by default
        }
    }
}
