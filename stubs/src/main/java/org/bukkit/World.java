// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A flat world: STONE below y = 0, AIR from y = 0 up, until a block is set. */
public class World {
    private final String name;
    private final Map<List<Integer>, Material> changedBlocks = new HashMap<>();
    private final WorldBorder border = new WorldBorder(this);
    /**
     * A new world spawns at 0 0 0 here, not at a point a server picks from the terrain.
     */
    private Location spawn = new Location(this, 0, 0, 0);

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
        return true;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(changedBlocks, List.of(x, y, z));
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }
}
