/*
 * Answers owner lookups for happy ghasts by scanning loaded entities and comparing each ghast's
 * owner UUID from OwnershipManager with a player's UUID. locatePlayerGhasts builds the sorted,
 * indexed snapshot list that sendLocateResults and sendListResults turn into messages, the first
 * with coordinates and the second without. sendGhastInfo reports one ghast's ownership state and,
 * for players with the detailed permission, its trusted and blocked names from the TrustManager
 * passed in. The count and nearest-ghast lookups scan on their own and return plain values.
 */
package ws.zenrivo.ghastmaster.managers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;

import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * Lookups scan only entities in loaded chunks, of every world for listing and counting and of the
 * player's own world for the nearest ghast, so ghasts in unloaded chunks are never listed, counted
 * or found.
 */
public class GhastLocateManager {
    private final OwnershipManager ownershipManager;
    private final GhastNamingManager namingManager;
    private final MessageSender messageSender;

    public GhastLocateManager(OwnershipManager ownershipManager, GhastNamingManager namingManager, MessageSender messageSender) {
        this.ownershipManager = ownershipManager;
        this.namingManager = namingManager;
        this.messageSender = messageSender;
    }

    /**
     * Immutable result row holding the ghast, its display name or null, and the location and
     * distance captured when the scan ran, so these values do not follow the ghast afterwards;
     * index is the number shown to the player.
     */
    public static class GhastLocationInfo {
        private final HappyGhast ghast;
        private final String name;
        private final Location location;
        private final double distance;
        private final int index;

        public GhastLocationInfo(HappyGhast ghast, String name, Location location, double distance, int index) {
            this.ghast = ghast;
            this.name = name;
            this.location = location;
            this.distance = distance;
            this.index = index;
        }

        public HappyGhast getGhast() { return ghast; }
        public String getName() { return name; }
        public Location getLocation() { return location; }
        public double getDistance() { return distance; }
        public int getIndex() { return index; }
    }

    /**
     * Returns the target's loaded ghasts, nearest first from requesterLocation, with 1-based
     * display indexes. A ghast in another world than the requester's is at an infinite distance,
     * so it sorts last. The list is empty when there are none.
     */
    public List<GhastLocationInfo> locatePlayerGhasts(Player targetPlayer, Location requesterLocation) {
        List<GhastLocationInfo> ghastInfos = new ArrayList<>();
        // Discovery-order counter; these provisional indexes are overwritten after sorting, so
        // only the final loop's numbering ever reaches a caller.
        int index = 1;

        for (World world : Bukkit.getWorlds()) {
            for (HappyGhast ghast : world.getEntitiesByClass(HappyGhast.class)) {
                // A null owner UUID skips the ghast, so only ghasts whose recorded owner equals
                // the target's UUID are collected.
                UUID ownerUUID = this.ownershipManager.getOwnerUUID(ghast);

                if (ownerUUID != null && ownerUUID.equals(targetPlayer.getUniqueId())) {
                    Location ghastLocation = ghast.getLocation();
                    double distance = world.equals(requesterLocation.getWorld())
                        ? requesterLocation.distance(ghastLocation) : Double.POSITIVE_INFINITY;
                    // A null name here later selects the unnamed message variants in both senders.
                    String ghastName = this.namingManager.getGhastDisplayName(ghast, null);

                    ghastInfos.add(new GhastLocationInfo(ghast, ghastName, ghastLocation, distance, index++));
                }
            }
        }

        // List.sort is stable, so ghasts at equal distance, including all those in other worlds at
        // infinity, keep their world-by-world scan order.
        ghastInfos.sort(Comparator.comparingDouble(GhastLocationInfo::getDistance));

        // GhastLocationInfo has no setters, so each row is replaced with a copy carrying its
        // sorted position: rows found at distances 30, 5 and infinity with indexes 1, 2, 3 end up
        // ordered 5, 30, infinity and renumbered 1, 2, 3.
        for (int i = 0; i < ghastInfos.size(); i++) {
            GhastLocationInfo oldInfo = ghastInfos.get(i);
            ghastInfos.set(i, new GhastLocationInfo(
                oldInfo.getGhast(),
                oldInfo.getName(),
                oldInfo.getLocation(),
                oldInfo.getDistance(),
                i + 1
            ));
        }

        return ghastInfos;
    }

    /**
     * Lists the target's loaded ghasts with world, coordinates and distance measured from the
     * requester, who may be the target itself.
     */
    public void sendLocateResults(Player requester, Player targetPlayer) {
        List<GhastLocationInfo> ghastInfos = locatePlayerGhasts(targetPlayer, requester.getLocation());

        if (ghastInfos.isEmpty()) {
            // Looking up oneself uses a message without a player name; an empty result for anyone
            // else names the target.
            if (requester.equals(targetPlayer)) {
                this.messageSender.sendMessage(requester, "no-ghasts-owned");
            } else {
                this.messageSender.sendMessage(requester, "no-ghasts-found",
                    "PLAYER", targetPlayer.getName());
            }
            return;
        }

        String playerName = requester.equals(targetPlayer) ? "Your" : targetPlayer.getName() + "'s";
        this.messageSender.sendMessage(requester, "locate-header", "PLAYER", playerName);

        for (GhastLocationInfo info : ghastInfos) {
            Location loc = info.getLocation();
            String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "Unknown";
            // One decimal place, so 12.345 prints as 12.3; a ghast in another world prints its
            // infinite distance as Infinity.
            String distance = String.format("%.1f", info.getDistance());

            if (info.getName() != null) {
                // Map.of throws on null values, which is why a null name gets its own map without
                // NAME and the world name falls back to Unknown; the int casts truncate toward
                // zero, so an X of 104.9 shows as 104 and -3.6 as -3.
                Map<String, String> placeholders = Map.of(
                    "INDEX", String.valueOf(info.getIndex()),
                    "NAME", info.getName(),
                    "WORLD", worldName,
                    "X", String.valueOf((int)loc.getX()),
                    "Y", String.valueOf((int)loc.getY()),
                    "Z", String.valueOf((int)loc.getZ()),
                    "DISTANCE", distance
                );
                this.messageSender.sendMessage(requester, "locate-entry", placeholders);
            } else {
                Map<String, String> placeholders = Map.of(
                    "INDEX", String.valueOf(info.getIndex()),
                    "WORLD", worldName,
                    "X", String.valueOf((int)loc.getX()),
                    "Y", String.valueOf((int)loc.getY()),
                    "Z", String.valueOf((int)loc.getZ()),
                    "DISTANCE", distance
                );
                this.messageSender.sendMessage(requester, "locate-entry-unnamed", placeholders);
            }
        }
    }

    /**
     * Same lookup with the player as both owner and origin, showing only index, name, world and
     * distance, without coordinates.
     */
    public void sendListResults(Player player) {
        List<GhastLocationInfo> ghastInfos = locatePlayerGhasts(player, player.getLocation());

        if (ghastInfos.isEmpty()) {
            this.messageSender.sendMessage(player, "list-empty");
            return;
        }

        this.messageSender.sendMessage(player, "list-header");

        for (GhastLocationInfo info : ghastInfos) {
            Location loc = info.getLocation();
            String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "Unknown";
            String distance = String.format("%.1f", info.getDistance());

            if (info.getName() != null) {
                Map<String, String> placeholders = Map.of(
                    "INDEX", String.valueOf(info.getIndex()),
                    "NAME", info.getName(),
                    "WORLD", worldName,
                    "DISTANCE", distance
                );
                this.messageSender.sendMessage(player, "list-entry-named", placeholders);
            } else {
                Map<String, String> placeholders = Map.of(
                    "INDEX", String.valueOf(info.getIndex()),
                    "WORLD", worldName,
                    "DISTANCE", distance
                );
                this.messageSender.sendMessage(player, "list-entry-unnamed", placeholders);
            }
        }
    }

    /**
     * Free status is tested first, so a free ghast reports as shared even if it also has an owner
     * UUID; only owned ghasts reach the name and detailed trust output.
     */
    public void sendGhastInfo(Player player, HappyGhast ghast, TrustManager trustManager) {
        UUID ownerUUID = this.ownershipManager.getOwnerUUID(ghast);
        String customName = this.namingManager.getGhastName(ghast);

        if (this.ownershipManager.isFree(ghast)) {
            this.messageSender.sendMessage(player, "info-shared");
        } else if (ownerUUID == null) {
            this.messageSender.sendMessage(player, "info-unclaimed");
        } else {
            Player owner = Bukkit.getPlayer(ownerUUID);
            // An online owner's name comes from the live player; otherwise the offline lookup can
            // still return null when the server has no name for that UUID, which prints as
            // Unknown.
            String ownerName = owner != null ? owner.getName() : Bukkit.getOfflinePlayer(ownerUUID).getName();
            if (customName != null) {
                this.messageSender.sendMessage(player, "info-owned-named",
                    "NAME", customName,
                    "OWNER", ownerName != null ? ownerName : "Unknown");
            } else {
                this.messageSender.sendMessage(player, "info-owned",
                    "OWNER", ownerName != null ? ownerName : "Unknown");
            }

            // Trusted and blocked lists appear only with this permission, and each is replaced by
            // its own none message when empty.
            if (player.hasPermission("ghastmaster.info.detailed")) {
                List<String> trustedNames = trustManager.getTrustedPlayerNames(ghast);
                List<String> blockedNames = trustManager.getBlockedPlayerNames(ghast);

                if (trustedNames.isEmpty()) {
                    this.messageSender.sendMessage(player, "info-no-trusted");
                } else {
                    this.messageSender.sendMessage(player, "info-trusted-players",
                        "TRUSTED_PLAYERS", String.join(", ", trustedNames));
                }

                if (blockedNames.isEmpty()) {
                    this.messageSender.sendMessage(player, "info-no-blocked");
                } else {
                    this.messageSender.sendMessage(player, "info-blocked-players",
                        "BLOCKED_PLAYERS", String.join(", ", blockedNames));
                }
            }
        }
    }

    /**
     * Matches owners exactly as locatePlayerGhasts does but counts instead of building rows, so it
     * covers the same loaded ghasts across all worlds.
     */
    public int getPlayerGhastCount(Player player) {
        int count = 0;
        for (World world : Bukkit.getWorlds()) {
            for (HappyGhast ghast : world.getEntitiesByClass(HappyGhast.class)) {
                UUID ownerUUID = this.ownershipManager.getOwnerUUID(ghast);
                if (ownerUUID != null && ownerUUID.equals(player.getUniqueId())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Considers ghasts of any owner, or none, in the player's world, the only one where distance
     * can be measured. Returns null when no ghast is loaded there.
     */
    public HappyGhast findClosestGhast(Player player) {
        Location playerLocation = player.getLocation();
        HappyGhast closestGhast = null;
        // Starting at Double.MAX_VALUE lets the first ghast always win, and the strict comparison
        // keeps the earlier-scanned ghast when two are equally close.
        double closestDistance = Double.MAX_VALUE;

        for (HappyGhast ghast : playerLocation.getWorld().getEntitiesByClass(HappyGhast.class)) {
            double distance = playerLocation.distance(ghast.getLocation());
            if (distance < closestDistance) {
                closestDistance = distance;
                closestGhast = ghast;
            }
        }

        return closestGhast;
    }
}
