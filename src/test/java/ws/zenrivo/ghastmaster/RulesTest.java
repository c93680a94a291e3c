/*
 * Tests the rules directly where it can, calling the feed matcher, config, naming and locale
 * classes against the running plug-in, and uses console lines for the speed multipliers.
 */
package ws.zenrivo.ghastmaster;

import static org.bukkit.Material.BLAZE_POWDER;
import static org.bukkit.Material.FIRE_CHARGE;
import static org.bukkit.Material.SNOWBALL;
import static org.bukkit.Material.STICK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.config.FeedItemMatcher;
import ws.zenrivo.ghastmaster.config.LocaleManager;
import ws.zenrivo.ghastmaster.managers.GhastNamingManager;

/** The rules behind feeding, naming, speed and messages. */
class RulesTest extends ServerTest {

    @Test
    void feedMatcherChecksMaterialModelDataAndPlainName() {
        // The matcher wants a stick with model data 7 and a display name that reads magic wand
        // once colour codes are stripped, surrounding spaces are trimmed and case is ignored.
        FeedItemMatcher wand = FeedItemMatcher.of(EnumSet.of(STICK), 7, " \u00A7bMagic Wand ");
        assertTrue(wand.matches(item(STICK, 7, "\u00A7eMAGIC wand  ")));
        assertFalse(wand.matches(item(SNOWBALL, 7, "Magic Wand")));
        assertFalse(wand.matches(item(STICK, null, "Magic Wand")));
        assertFalse(wand.matches(item(STICK, 8, "Magic Wand")));
        assertFalse(wand.matches(item(STICK, 7, "Magic Stick")));
        // The label is the configured name, stripped of colour codes, trimmed and lowercased.
        assertEquals("magic wand", wand.getDisplayLabel());

        // With nothing configured, null and air do not match, and the label falls back to "item".
        FeedItemMatcher any = FeedItemMatcher.of(null, null, null);
        assertFalse(any.matches(null));
        assertFalse(any.matches(new ItemStack(Material.AIR, 1)));
        assertEquals("item", any.getDisplayLabel());
        // With two materials and no name, the label for blaze powder and fire charge comes out as
        // fire charge.
        assertEquals("fire charge", FeedItemMatcher.of(EnumSet.of(BLAZE_POWDER, FIRE_CHARGE), null, null).getDisplayLabel());
    }

    @Test
    void feedRulesComeFromSectionOrLegacyKeyWithFallback() throws Exception {
        // The speed-feed section accepts lower-case material names and drops an unknown one. It
        // outranks the legacy speed-feed-item key, so blaze powder does not match.
        DefaultConfig config = config("speed-feed:\n      materials: [stick, NOPE]\n      custom-model-data: 7\n"
            + "      display-name: Wand\n    speed-feed-item: BLAZE_POWDER\n    boost-feed:\n      materials: [NOPE]");
        assertTrue(config.getSpeedFeedMatcher().matches(item(STICK, 7, "wand")));
        assertFalse(config.getSpeedFeedMatcher().matches(item(BLAZE_POWDER, 7, "Wand")));
        assertFalse(config.getSpeedFeedMatcher().matches(item(STICK, null, "Wand")));
        assertFalse(config.getSpeedFeedMatcher().matches(item(STICK, 7, null)));
        // A boost section whose only material is unknown falls back to fire charge.
        assertTrue(config.getBoostFeedMatcher().matches(item(FIRE_CHARGE, null, null)));
        assertFalse(config.getBoostFeedMatcher().matches(item(STICK, null, null)));

        // Without a section, the legacy key is read even in lower case, and an unknown legacy
        // boost item again falls back to fire charge.
        config = config("speed-feed-item: blaze_powder\n    boost-feed-item: NOPE");
        assertTrue(config.getSpeedFeedMatcher().matches(item(BLAZE_POWDER, null, null)));
        assertFalse(config.getSpeedFeedMatcher().matches(item(SNOWBALL, null, null)));
        assertTrue(config.getBoostFeedMatcher().matches(item(FIRE_CHARGE, null, null)));
    }

    @Test
    void namesAreTrimmedLimitedAndPlain() throws Exception {
        // Only name validation is used here, so no message sender is given.
        GhastNamingManager naming = new GhastNamingManager(plugin(), config("max-ghast-name-length: 8"), null);
        // Each pair is a name and the expected error key, with null meaning valid. "  Sky 1.-_  "
        // trims to 8 characters, exactly the limit, and adding x makes 9.
        String[][] cases = {{"  Sky 1.-_  ", null}, {"Sky 1.-_x", "name-too-long"},
            {"Sky!", "invalid-name-characters"}, {"   ", "name-too-short"}, {null, "name-too-short"}};
        for (String[] c : cases) {
            assertEquals(c[1], naming.getNameValidationError(c[0]), c[0]);
            assertEquals(c[1] == null, naming.isValidName(c[0]), c[0]);
        }
    }

    @Test
    void speedFollowsRidersAndLevel() {
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 0 world", "mount Alice 3", "tick");
        // One rider gives 1.8 times the base 0.05, two riders give 1.6 times, and two speed levels
        // on top double that.
        assertEquals(0.05 * 1.8, flyingSpeed(3), 1e-9);
        run("mount Bob 3", "tick");
        assertEquals(0.05 * 1.6, flyingSpeed(3), 1e-9);
        run("hold Alice SNOWBALL 2", "use Alice", "use Alice");
        assertEquals(0.05 * 1.6 * 2.0, flyingSpeed(3), 1e-9);

        DefaultConfig config = new DefaultConfig(plugin());
        // The config's values are read directly: six riders give 100 percent, level 5 gives 350
        // percent, and level 6 has a duration of 10.
        assertEquals(100.0, config.getHappyGhastMountedSpeedPercent(6));
        assertEquals(350.0, config.getSpeedLevelPercent(5));
        assertEquals(10, config.getSpeedLevelDuration(6));
    }

    @Test
    void missingMessagesFallBackToEnglishThenToTheKey() throws Exception {
        Path english = folder.resolve("plugins/GhastMaster/locales/en_GB.yml");
        // A key added only to the English file must still be found while German is the locale.
        Files.writeString(english, Files.readString(english) + "  only-in-english: Hello\n");
        LocaleManager locales = new LocaleManager(plugin());
        assertTrue(locales.setLocale("de_DE"));
        assertEquals("Hello", locales.getMessage("only-in-english"));
        // A key found in no file comes back as the key itself, and a refused locale change leaves
        // de_DE current.
        assertEquals("no-such-key", locales.getMessage("no-such-key"));
        assertFalse(locales.setLocale("xx_XX"));
        assertEquals("de_DE", locales.getCurrentLocale().getLocaleName());
    }

    private JavaPlugin plugin() {
        return (JavaPlugin) server().getPluginManager().getPlugin("GhastMaster");
    }

    private DefaultConfig config(String settings) throws Exception {
        // Replaces config.yml with only the given settings under Config.Settings; extra lines in
        // settings need four spaces of indent to stay inside Settings.
        Files.writeString(folder.resolve("plugins/GhastMaster/config.yml"), "Config:\n  Settings:\n    " + settings + "\n");
        plugin().reloadConfig();
        return new DefaultConfig(plugin());
    }

    private static ItemStack item(Material type, Integer model, String name) {
        // Builds a single item and sets the given custom model data and display name on its meta;
        // either value may be null.
        ItemStack item = new ItemStack(type, 1);
        item.getItemMeta().setCustomModelData(model);
        item.getItemMeta().setDisplayName(name);
        return item;
    }
}
