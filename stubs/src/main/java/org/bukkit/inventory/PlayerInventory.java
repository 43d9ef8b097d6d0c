// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public void addItem(ItemStack... added) {
        items.addAll(Arrays.asList(added));
    }

    public void clear() {
        items.clear();
    }

    public ItemStack[] getContents() {
        // Bukkit instead returns all slots, nulls included.
        return items.toArray(new ItemStack[0]);
    }
}
