// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /** Returns the loaded world of that name, or makes one with its folder and level.dat. */
    public static World createWorld(WorldCreator creator) {
        return server.worlds.computeIfAbsent(creator.name(), name -> {
            try {
                Path folder = Files.createDirectories(server.getWorldContainer().toPath().resolve(name));
                Files.write(folder.resolve("level.dat"), new byte[0]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new World(name);
        });
    }

    /** Refuses while a player is in the world, as a server does. */
    public static boolean unloadWorld(World world, boolean save) {
        // The save flag is ignored and the main world can be unloaded, whereas Bukkit saves on
        // true and refuses to unload the main world.
        return world.getPlayers().isEmpty() && server.worlds.remove(world.getName()) != null;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title);
        server.bossBars.add(bar);
        return bar;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
