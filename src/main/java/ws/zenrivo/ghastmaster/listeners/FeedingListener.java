package ws.zenrivo.ghastmaster.listeners;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.SpeedManager;

/**
 * Turns a rider's right-click with a feed item into speed levels or a boost for the happy ghast
 * they ride.
 */
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class FeedingListener implements Listener {

    SpeedManager speedManager;

    DefaultConfig config;

    /**
     * Only the main hand feeds, so one click never feeds twice. A matching item's event is
     * cancelled, so a snowball is not thrown; one item is used up only when the feed took.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!config.getFeedingSystemEnabled() || event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        if (!(player.getVehicle() instanceof HappyGhast ghast)) return;

        ItemStack item = event.getItem();
        boolean fed;
        if (config.getSpeedFeedMatcher().matches(item)) {
            fed = speedManager.feedSnowball(ghast, player);
        } else if (config.getBoostFeedMatcher().matches(item)) {
            fed = speedManager.feedFireCharge(ghast, player);
        } else {
            return;
        }

        event.setCancelled(true);
        if (fed) {
            item.setAmount(item.getAmount() - 1);
        }
    }
}
