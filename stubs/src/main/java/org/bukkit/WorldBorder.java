// Stand-in for the Bukkit API.
package org.bukkit;

public class WorldBorder {
    private final World world;
    private double centerX;
    private double centerZ;
    private double size = 60000000;

    WorldBorder(World world) {
        this.world = world;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public Location getCenter() {
        return new Location(world, centerX, 0, centerZ);
    }

    /**
     * Any size is stored unchecked, whereas a real server clamps or rejects sizes outside its
     * allowed range.
     */
    public void setSize(double size) {
        this.size = size;
    }

    public double getSize() {
        return size;
    }
}
