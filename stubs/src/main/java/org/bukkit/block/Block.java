// Stand-in for the Bukkit API.
package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class Block {
    private final Map<List<Integer>, Material> changedBlocks;
    private final List<Integer> position;

    public Block(Map<List<Integer>, Material> changedBlocks, List<Integer> position) {
        this.changedBlocks = changedBlocks;
        this.position = position;
    }

    public Material getType() {
        return changedBlocks.getOrDefault(position, position.get(1) < 0 ? Material.STONE : Material.AIR);
    }

    public void setType(Material type) {
        changedBlocks.put(position, type);
    }

    @Override
    public String toString() {
        // Bukkit's block prints in another form; here position then type.
        return position + " " + getType();
    }
}
