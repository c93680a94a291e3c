// Stand-in of the claim plug-in GriefPrevention, for running the plug-in against it here.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** The claim plug-in: /claim [radius] claims the square around the player, and claims refuse others' right-clicks. */
public class GriefPrevention extends JavaPlugin implements Listener, CommandExecutor {
    public static GriefPrevention instance;
    public DataStore dataStore;

    @Override
    public void onEnable() {
        instance = this;
        dataStore = new DataStore();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("claim").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can claim land.");
            return true;
        }
        int radius = args.length > 0 ? Integer.parseInt(args[0]) : 10;
        Location at = player.getLocation();
        // Only the block the player stands on is checked, so a new square may overlap another
        // claim, while GriefPrevention refuses claims that overlap.
        if (dataStore.getClaimAt(at, false, null) != null) {
            player.sendMessage("This land is already claimed.");
            return true;
        }
        dataStore.addClaim(new Claim(player.getUniqueId(), player.getName(), at.getWorld(),
            at.getBlockX() - radius, at.getBlockZ() - radius, at.getBlockX() + radius, at.getBlockZ() + radius));
        player.sendMessage("Claimed the land from " + (at.getBlockX() - radius) + " " + (at.getBlockZ() - radius)
            + " to " + (at.getBlockX() + radius) + " " + (at.getBlockZ() + radius) + ".");
        return true;
    }

    /** A right-click on an entity standing in a claim that refuses the player is cancelled. */
    @EventHandler
    private void onInteractEntity(PlayerInteractEntityEvent event) {
        Claim claim = dataStore.getClaimAt(event.getRightClicked().getLocation(), false, null);
        // Only the owner passes here, while GriefPrevention also lets through players given
        // container trust in the claim.
        String denial = claim == null ? null : claim.allowContainers(event.getPlayer());
        if (denial != null) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(denial);
        }
    }
}
