// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.CancellableEvent;

public class VehicleEnterEvent extends CancellableEvent {
    private final Vehicle vehicle;
    private final Entity entered;

    public VehicleEnterEvent(Vehicle vehicle, Entity entered) {
        this.vehicle = vehicle;
        this.entered = entered;
    }

    public Vehicle getVehicle() { return vehicle; }
    public Entity getEntered() { return entered; }
}
