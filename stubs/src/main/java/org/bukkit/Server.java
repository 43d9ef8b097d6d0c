// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and reads typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface a server implements; this class holds all state itself and is
 * driven by typed lines.
 */
public class Server {
    public final List<String> output = new ArrayList<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    final Map<String, World> worlds = new HashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console = message -> print("[Console] " + message);
    private final File worldContainer;
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;
    private final World mainWorld;

    /** Starts as a server does: plugin.yml, the main class, the main world, then onEnable. */
    @SuppressWarnings("unchecked")
    public Server(File worldContainer, String levelName) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.worldContainer = worldContainer;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Object>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        mainWorld = Bukkit.createWorld(new WorldCreator(levelName));
        plugin.onEnable();
    }

    /** Arguments: the world container folder and the main world's name (level-name). */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File(args[0]), args[1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.type(line);
        }
        server.plugin.onDisable();
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void print(String line) {
        // Strips each § and the character after it, which a client would show as colour.
        line = line.replaceAll("§.", "");
        output.add(line);
        System.out.println(line);
    }

    /** Takes one typed line; an exception it meets is printed and the server goes on. */
    public void type(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "tick" -> tick(Integer.parseInt(words[1]));
                // Only fires the event: unlike a real death, the player keeps location, game mode
                // and items, and no respawn follows.
                case "die" -> pluginManager.callEvent(new PlayerDeathEvent(players.get(words[1])));
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
                    players.remove(words[1]);
                }
                case "block" -> {
                    Block block = Bukkit.getWorld(words[1]).getBlockAt(Integer.parseInt(words[2]),
                            Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                    if (words.length > 5) {
                        block.setType(Material.valueOf(words[5]));
                    }
                    print(words[1] + " " + block);
                }
                case "list" -> list();
                default -> {
                    CommandSender sender = words[0].startsWith("/") ? console : login(words[0]);
                    int at = sender == console ? 0 : 1;
                    String label = words[at].substring(1);
                    if (commands.containsKey(label)) {
                        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
                    } else {
                        sender.sendMessage("Unknown command");
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                try {
                    task.tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            tasks.removeIf(BukkitRunnable::isCancelled);
        }
    }

    private Player login(String name) {
        return players.computeIfAbsent(name, n -> {
            print(n + " joined the game");
            // A new player starts at the main world's spawn with no join event, whereas a server
            // fires PlayerJoinEvent.
            return new Player(n, mainWorld.getSpawnLocation());
        });
    }

    private void list() {
        for (Player player : players.values()) {
            print(player.getName() + ": " + player.getLocation() + " " + player.getGameMode() + " "
                    + player.getActivePotionEffects() + " " + Arrays.toString(player.getInventory().getContents()));
        }
        for (BossBar bar : bossBars) {
            if (!bar.getPlayers().isEmpty()) {
                print("BossBar " + bar.getTitle() + " " + bar.getProgress() + " "
                        + bar.getPlayers().stream().map(Player::getName).toList());
            }
        }
    }
}
