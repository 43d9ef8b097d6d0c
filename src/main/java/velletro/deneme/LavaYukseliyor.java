/*
 * Runs a rising-lava survival game: players join a separate game world by command, and once two
 * are in, a join countdown or /start begins a timed mining phase. After that phase, lava fills a
 * square area layer by layer until one player or none is left. The gameActive flag is read by the
 * commands, the event handlers and every scheduled task, so clearing it in stopGame ends the
 * running timers on their next run. playersInGame and deadPlayers track who is alive and who has
 * died. stopGame returns everyone to the lobby and rebuilds the game world by unloading it,
 * deleting its folder and creating it again.
 */
package velletro.deneme;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldCreator;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public final class LavaYukseliyor extends JavaPlugin implements Listener {
    /**
     * The game world is looked up by this name on each use, created in onEnable when absent and
     * rebuilt by resetGameWorld when a game stops.
     */
    private static final String TARGET_WORLD_NAME = "oyun";
    private static final String LOBBY_WORLD_NAME = "lobby";
    /**
     * The lobby world is looked up once, in onEnable, after the server has loaded its worlds.
     */
    private Location lobbySpawnLocation;

    /**
     * Clearing this in stopGame makes the mining-phase and lava tasks cancel themselves on their
     * next run.
     */
    private boolean gameActive = false;
    /**
     * The highest y that lava has been poured to; it is raised by one before each fill and reset
     * to 0 in stopGame.
     */
    private int lavaLevel = 0;
    private int taskID;

    /**
     * Players still alive in the current or upcoming game; a HashSet, so a player who joins twice
     * is counted once.
     */
    private Set<Player> playersInGame = new HashSet<>();
    /**
     * Players killed during the active game, kept aside so that stopGame can return them to the
     * lobby with the rest.
     */
    private Set<Player> deadPlayers = new HashSet<>();
    /**
     * Created in startGame and set to null in stopGame, so it exists only while a game runs.
     */
    private BossBar bossBar;

    /**
     * Length in seconds of the mining phase and of the potion effects; /lavastartdelay changes it
     * without a range check.
     */
    private int countdownTime = 360;
    /**
     * Seconds counted down in startCountdown once two players have joined.
     */
    private int playerJoinCountdown = 10;

    @Override
    public void onEnable() {
        // The plugin registers itself as the listener for its own death and quit handlers.
        Bukkit.getPluginManager().registerEvents(this, this);
        lobbySpawnLocation = new Location(Bukkit.getWorld(LOBBY_WORLD_NAME), 18, 0, 0);
        getLogger().info("Lava Yükseliyor plugin etkinleştirildi.");

        // The game world is created only when none is loaded under that name; an existing one is
        // used as it is.
        World world = Bukkit.getWorld(TARGET_WORLD_NAME);
        if (world == null) {
            createGameWorld();
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Lava Yükseliyor plugin devre dışı bırakıldı.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every command needs a player sender, because joining teleports the sender and the other
        // commands reply to them.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Bu komut yalnızca oyuncular tarafından kullanılabilir.");
            return true;
        }

        Player player = (Player) sender;

        if (command.getName().equalsIgnoreCase("start")) {
            if (gameActive) {
                player.sendMessage(ChatColor.RED + "Oyun zaten aktif!");
                return true;
            }

            // This is the same two-player minimum that triggers the automatic countdown in
            // joinoyun.
            if (playersInGame.size() < 2) { // Minimum player count check
                player.sendMessage(ChatColor.RED + "Oyun başlatmak için en az 2 oyuncu gereklidir!");
                return true;
            }

            // The game and the lava run in the "oyun" world, wherever the sender stands.
            startGame(Bukkit.getWorld(TARGET_WORLD_NAME));
            return true;
        }
        if (command.getName().equalsIgnoreCase("lavastop")) {
            if (!gameActive) {
                player.sendMessage(ChatColor.RED + "Oyun zaten durdurulmuş.");
                return true;
            }

            stopGame();
            player.sendMessage(ChatColor.GREEN + "Oyun başarıyla durduruldu ve sıfırlandı.");
            return true;
        }
        if (command.getName().equalsIgnoreCase("lavastartdelay")) {
            if (args.length != 1) {
                player.sendMessage(ChatColor.RED + "Lütfen başlangıç gecikmesini saniye cinsinden belirtin. Örnek: /lavastartdelay 360");
                return true;
            }

            try {
                // Any integer is accepted; with zero, the next mining phase ends on its first run
                // and the lava starts at once.
                countdownTime = Integer.parseInt(args[0]);
                player.sendMessage(ChatColor.GREEN + "Başlangıç gecikmesi " + countdownTime + " saniye olarak ayarlandı.");
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Geçersiz sayı formatı. Lütfen bir sayı girin.");
            }

            return true;
        }
        if (command.getName().equalsIgnoreCase("joinoyun")) {
            World gameWorld = Bukkit.getWorld(TARGET_WORLD_NAME);

            if (gameWorld == null) {
                player.sendMessage(ChatColor.RED + "Oyun dünyası bulunamadı. Lütfen yetkililere başvurun.");
                return true;
            }
            if (gameActive) {
                player.sendMessage(ChatColor.RED + "Oyun zaten aktif!");
                return true;
            }

            // The player is teleported and added before the count is checked, so the second player
            // to join is the one who starts the countdown.
            player.teleport(gameWorld.getSpawnLocation());
            player.sendMessage(ChatColor.GREEN + "Lav Yükseliyor Dünyasına Işınlandınız.");
            playersInGame.add(player);

            getLogger().info("Oyun Katılımcıları: " + playersInGame.size());

            // Each join that leaves two or more players starts another countdown task. With three
            // joins, two timers run; the first to reach zero starts the game, and the other
            // cancels when it sees gameActive.
            if (playersInGame.size() >= 2 && !gameActive) {
                startCountdown();
            }

            return true;
        }

        // Returning false lets Bukkit show the usage text for any command name not handled above.
        return false;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Deaths outside a game, or of players not in it, are left to the server's default
        // handling.
        if (gameActive) {
            if (playersInGame.contains(player)) {
                player.setGameMode(GameMode.SPECTATOR);
                player.sendMessage(ChatColor.RED + "Öldünüz! Artık İzleyicisiniz.");
                // The player must leave playersInGame before checkForWinner runs, because it
                // counts only those who are left.
                playersInGame.remove(player);
                deadPlayers.add(player);

                checkForWinner();
            }
        }
    }


    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        World lobbyWorld = Bukkit.getWorld(LOBBY_WORLD_NAME);
        // Only a quit during a game can end it; before the game the player is just taken out.
        if (playersInGame.contains(player)) {
            // The player is removed first so that checkForWinner sees the smaller count; a quit
            // before the game only shrinks the set, which can stop a running join countdown.
            playersInGame.remove(player);
            player.sendMessage(ChatColor.RED + "Oyun dünyasından ayrıldınız.");
            if (lobbyWorld != null) {
                player.teleport(lobbyWorld.getSpawnLocation());
            }

            if (gameActive) {
                checkForWinner();
            }
        }
    }

    private void startCountdown() {
        // The task runs at once and then every 20 ticks, one second at the normal tick rate.
        new BukkitRunnable() {
            // With 10, players see messages for 10 down to 1, and the eleventh run, about ten
            // seconds in, starts the game.
            int countdown = playerJoinCountdown;

            @Override
            public void run() {
                // Stop if players left or another countdown already started the game
                if (playersInGame.size() < 2 || gameActive) {
                    cancel();
                    return;
                }

                if (countdown <= 0) {
                    cancel();
                    startGame(Bukkit.getWorld(TARGET_WORLD_NAME));
                } else {
                    String message = ChatColor.GREEN + "Oyun " + countdown + " saniye içinde başlayacak!";
                    getLogger().info(message);
                    for (Player player : playersInGame) {
                        player.sendMessage(message);
                    }
                    countdown--;
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    private void startGame(World world) {
        // The flag is set first so that join countdowns and further /start or joinoyun calls see
        // the game as running.
        gameActive = true;

        bossBar = Bukkit.createBossBar(ChatColor.RED + "Lav Yükseliyor", BarColor.RED, BarStyle.SOLID);
        bossBar.setProgress(0.0);


        for (Player player : playersInGame) {
            // Effect durations are given in ticks, so they are 20 times the phase length in
            // seconds; with 360 s each effect lasts 7200 ticks.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 20 * countdownTime, 255, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 20 * countdownTime, 1, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20 * countdownTime, 1, false, false));
            // Each player gets one pickaxe from createNetheritePickaxe, added on top of their
            // current inventory.
            player.getInventory().addItem(createNetheritePickaxe());

            player.sendMessage(ChatColor.RED + "Oyun başladı! " + countdownTime + " Saniye Boyunca Maden Yapabilirsiniz");
            player.sendTitle(ChatColor.GREEN + "OYUN BAŞLADI ", countdownTime + " Saniye Boyunca Maden Yapabilirsiniz", 0, 30, 0);
            // Only players in the game at this point are added as viewers of the bar.
            bossBar.addPlayer(player);
        }

        new BukkitRunnable() {
            int countdown = countdownTime;
            final int phaseLength = countdownTime;

            @Override
            public void run() {
                if (!gameActive) {
                    cancel();
                    return;
                }

                // The zero case is checked before dividing, so a phase length of zero goes
                // straight to the lava without a division by zero.
                if (countdown <= 0) {
                    cancel();
                    startLavaRise(world);
                } else {
                    // Example: with a 360 s phase and 90 seconds left, progress is 1 - 90/360
                    // = 0.75. phaseLength is the countdownTime this phase started with, so a
                    // /lavastartdelay during the phase counts from the next game.
                    double progress = 1.0 - (double) countdown / phaseLength;
                    bossBar.setTitle(ChatColor.DARK_RED + "Lav Yükselmesine " + countdown + " Saniye");
                    bossBar.setProgress(progress);
                    countdown--;
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    /**
     * The task runs every 100 ticks, five seconds at the normal rate, and ends only when
     * gameActive is false.
     */
    private void startLavaRise(World world) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!gameActive) {
                    cancel();
                    return;
                }

                // The level is raised before the fill, so the first run pours lava up to y 1.
                lavaLevel++;
                bossBar.setTitle(ChatColor.DARK_RED + "Lav Yüksekliği: " + lavaLevel);

                // The square runs from -50 to 50 on x and z, 101 blocks a side, and matches the
                // border of width 100 centred on 0,0 that createGameWorld sets.
                Location min = new Location(world, -50, lavaLevel, -50);
                Location max = new Location(world, 50, lavaLevel, 50);

                for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
                    for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                        // Each run refills every column from y -60 up to the current level, not
                        // just the new layer, so spaces mined out below since the last run are
                        // flooded too; at level 1 that is 62 layers, or 101 × 101 × 62 block
                        // checks.
                        for (int y = -60; y <= lavaLevel; y++) {
                            Material blockType = world.getBlockAt(x, y, z).getType();

                            // Only air, fluids, doors, trapdoors and glow lichen are turned into
                            // lava; every other block is left as it is.
                            if (
                                    blockType == Material.AIR ||
                                    blockType == Material.WATER ||
                                    blockType == Material.LAVA ||

                                    blockType == Material.OAK_DOOR ||
                                    blockType == Material.SPRUCE_DOOR ||
                                    blockType == Material.BIRCH_DOOR ||
                                    blockType == Material.JUNGLE_DOOR ||
                                    blockType == Material.ACACIA_DOOR ||
                                    blockType == Material.DARK_OAK_DOOR ||
                                    blockType == Material.CRIMSON_DOOR ||
                                    blockType == Material.WARPED_DOOR ||
                                    blockType == Material.IRON_DOOR ||

                                    blockType == Material.OAK_TRAPDOOR ||
                                    blockType == Material.SPRUCE_TRAPDOOR ||
                                    blockType == Material.BIRCH_TRAPDOOR ||
                                    blockType == Material.JUNGLE_TRAPDOOR ||
                                    blockType == Material.ACACIA_TRAPDOOR ||
                                    blockType == Material.DARK_OAK_TRAPDOOR ||
                                    blockType == Material.CRIMSON_TRAPDOOR ||
                                    blockType == Material.WARPED_TRAPDOOR ||
                                    blockType == Material.GLOW_LICHEN ||
                                    blockType == Material.IRON_TRAPDOOR
                            ) {
                                world.getBlockAt(x, y, z).setType(Material.LAVA);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0, 100);
    }

    private void stopGame() {
        gameActive = false;
        lavaLevel = 0;

        if (bossBar != null) {
            // removeAll detaches every viewer before the reference to the bar is dropped.
            bossBar.removeAll();
            bossBar = null;
        }

        // Players who died are brought back with those still in the set. Anyone who quit is not.
        playersInGame.addAll(deadPlayers);
        deadPlayers.clear();
        for (Player player : playersInGame) {
            player.teleport(lobbySpawnLocation);
            player.setGameMode(GameMode.SURVIVAL);
            // Clearing the inventory also takes back the pickaxe given in startGame.
            player.getInventory().clear();
            player.sendMessage(ChatColor.GREEN + "Oyun sona erdi.");
        }

        // The set is emptied, so the next game needs players to join again.
        playersInGame.clear();
        resetGameWorld();
    }

    private void announceWinnersAndStopGame() {
        // Each player still in the set is shown a winner title in turn, and then stopGame restores
        // everyone.
        for (Player player : playersInGame) {
            player.sendTitle(ChatColor.RED + "OYUN BİTTİ", ChatColor.GOLD + "Kazanan: " + player.getName(), 10, 70, 20);
            player.sendMessage(ChatColor.GOLD + player.getName() + " oyunu kazandı!");
        }

        stopGame();
    }

    private void checkForWinner() {
        // This runs after each removal; with two or more players left it does nothing.
        if (playersInGame.size() == 1) {
            Player winner = playersInGame.iterator().next();
            // The set holds a single player here, so the loop runs once, for the winner, and
            // stopGame then handles the dead players.
            for (Player player : playersInGame) {
                winner.sendTitle(ChatColor.GOLD + "KAZANDIN!", "", 10, 70, 20);
                player.sendMessage(ChatColor.GREEN + winner.getName() + " OYUNU KAZANDI!");
                player.getInventory().clear();
                player.teleport(lobbySpawnLocation);
            }

            stopGame();
        } else if (playersInGame.isEmpty()) {
            // With no one left, every online player is sent to the lobby, not only those who
            // played.
            for (Player player : Bukkit.getOnlinePlayers()) {
                player.sendTitle(ChatColor.RED + "Oyun bitti!", "Kazanan yok!", 10, 70, 20);
                player.sendMessage(ChatColor.RED + "Oyun bitti! Kazanan yok!");
                player.teleport(lobbySpawnLocation);
            }

            stopGame();
        }
    }

    private void createGameWorld() {
        WorldCreator worldCreator = new WorldCreator(TARGET_WORLD_NAME);
        // Bukkit.createWorld loads the world if its folder exists and generates it otherwise.
        World gameWorld = Bukkit.createWorld(worldCreator);

        if (gameWorld != null) {
            // joinoyun teleports players to this spawn point.
            gameWorld.setSpawnLocation(0, 5, 0);

            WorldBorder border = gameWorld.getWorldBorder();
            border.setCenter(0, 0);
            // A size of 100 centred on 0,0 puts the edges at ±50, the same bounds that the lava
            // fills.
            border.setSize(100);
        }
    }

    private void resetGameWorld() {
        World gameWorld = Bukkit.getWorld(TARGET_WORLD_NAME);

        if (gameWorld != null) {
            // Everyone in the world, spectators included, is moved out first, because Bukkit will
            // not unload a world that still has players in it.
            for (Player player : gameWorld.getPlayers()) {
                player.teleport(lobbySpawnLocation);
            }

            // A world that is not unloaded is still in use, so its folder is kept.
            if (!Bukkit.unloadWorld(gameWorld, false)) {
                return;
            }
            // The folder is found under the server's world container by the same name the world
            // was created with.
            File worldFolder = new File(getServer().getWorldContainer(), TARGET_WORLD_NAME);
            deleteWorldFolder(worldFolder);

            // The world is recreated at once so that joinoyun finds a fresh world for the next
            // game.
            createGameWorld();
        }
    }

    private void deleteWorldFolder(File path) {
        // Children are deleted first because File.delete removes only empty directories.
        if (path.exists()) {
            File[] files = path.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteWorldFolder(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }

        path.delete();
    }

    private ItemStack createNetheritePickaxe() {
        ItemStack pickaxe = new ItemStack(Material.NETHERITE_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();

        // getItemMeta can return null, in which case a plain pickaxe is returned.
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "LAV KAZMASI");
            // The third argument tells addEnchant to ignore level restrictions, so levels 5 and 3
            // are applied as given.
            meta.addEnchant(Enchantment.EFFICIENCY, 5, true);
            meta.addEnchant(Enchantment.FORTUNE, 3, true);
            pickaxe.setItemMeta(meta);
        }

        return pickaxe;
    }
}
