// Stand-in of the claim plug-in GriefPrevention, for running the plug-in against it here.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/** The claims. */
public class DataStore {
    private final List<Claim> claims = new ArrayList<>();

    void addClaim(Claim claim) {
        claims.add(claim);
    }

    /** The claim holding that spot, or null; the other arguments are not needed here. */
    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        return claims.stream().filter(claim -> claim.contains(location)).findFirst().orElse(null);
    }
}
