/*
 * Plays the lava-rising plug-in end to end through the Server in org.bukkit. Each test gets a new
 * server over a temporary world folder whose main world is "lobby". It types lines as players
 * would (commands, tick counts, deaths, quits, block edits) and then checks chat lines, locations,
 * game modes, inventories, the boss bar and block types. Time moves only with "tick N", so every
 * countdown and lava layer is reached by an exact tick count.
 */
package velletro.deneme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test plays through the stand-in server, which loads the plug-in from plugin.yml. */
class LavaYukseliyorTest {
    @TempDir
    File worlds;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // The constructor points the static Bukkit.server at this instance, loads the plug-in and
        // runs onEnable, so each test has its own plug-in and worlds.
        server = new Server(worlds, "lobby");
    }

    private void type(String... lines) {
        for (String line : lines) {
            server.type(line);
        }
    }

    private boolean told(String name, String text) {
        // Player messages print as "[name] text" and plug-in log lines as "[LavaYukseliyor] text",
        // with colour codes already stripped, so plain text matches.
        return server.output.stream().anyMatch(line -> line.startsWith("[" + name + "] ") && line.contains(text));
    }

    /** ali and veli join, and ali starts a game whose mining phase lasts the given seconds. */
    private void startGame(int seconds) {
        // The first line logs ali in at the lobby spawn; the closing tick 1 gives scheduled tasks
        // one tick that later tick counts add to.
        type("ali /lavastartdelay " + seconds, "ali /joinoyun", "veli /joinoyun", "ali /start", "tick 1");
    }

    private Material block(String world, int x, int y, int z) {
        return Bukkit.getWorld(world).getBlockAt(x, y, z).getType();
    }

    private void assertInLobby(String name) {
        assertEquals("lobby 18.0 0.0 0.0", server.getPlayer(name).getLocation().toString());
    }

    @Test
    void enablingMakesTheGameWorld() {
        World oyun = Bukkit.getWorld("oyun");
        // A border of size 100 centred on 0 0 spans x and z from -50 to 50, the bounds the lava
        // test checks.
        assertEquals("oyun 0.0 5.0 0.0", oyun.getSpawnLocation().toString());
        assertEquals("oyun 0.0 0.0 0.0", oyun.getWorldBorder().getCenter().toString());
        assertEquals(100, oyun.getWorldBorder().getSize());
    }

    @Test
    void joinSendsThePlayerToTheGameWorld() {
        type("ali /joinoyun");
        assertEquals("oyun 0.0 5.0 0.0", server.getPlayer("ali").getLocation().toString());
        assertTrue(told("LavaYukseliyor", "Oyun Katılımcıları: 1"));
    }

    @Test
    void twoJoinsStartTheGameAfterTheCountdown() {
        // After 190 ticks the 10-second countdown stands at 1 second and has not started the game;
        // 20 more ticks, 210 in all, start it.
        type("ali /joinoyun", "veli /joinoyun", "tick 190");
        assertTrue(told("veli", "Oyun 10 saniye içinde başlayacak!"));
        assertTrue(told("ali", "Oyun 1 saniye içinde başlayacak!"));
        assertFalse(told("ali", "Oyun başladı!"));
        type("tick 20");
        // No /lavastartdelay was typed, so the mining phase has its default of 360 seconds.
        assertTrue(told("ali", "Oyun başladı! 360 Saniye"));
    }

    @Test
    void startNeedsTwoPlayersAndNoGameRunning() {
        type("ali /joinoyun", "ali /start");
        assertTrue(told("ali", "en az 2 oyuncu gereklidir!"));
        type("veli /joinoyun", "veli /start");
        assertTrue(told("ali", "Oyun başladı!"));
        type("veli /start");
        assertTrue(told("veli", "Oyun zaten aktif!"));
        // A join while a game runs is refused with the same message as a second /start.
        type("can /joinoyun");
        assertTrue(told("can", "Oyun zaten aktif!"));
    }

    @Test
    void startGivesEffectsPickaxeAndBossBar() {
        startGame(30);
        Player ali = server.getPlayer("ali");
        assertEquals("[RESISTANCE 600 255, HASTE 600 1, NIGHT_VISION 600 1]", ali.getActivePotionEffects().toString());
        assertEquals("[NETHERITE_PICKAXE §6LAV KAZMASI {EFFICIENCY=5, FORTUNE=3}]",
                Arrays.toString(ali.getInventory().getContents()));
        BossBar bar = server.bossBars.get(0);
        assertEquals(2, bar.getPlayers().size());
        type("tick 20");
        assertEquals("§4Lav Yükselmesine 29 Saniye", bar.getTitle());
        // After 20 ticks one of the 30 seconds is gone: the title shows the 29 left, while
        // progress grows with elapsed time, 1/30.
        assertEquals(1 / 30.0, bar.getProgress(), 1e-9);
    }

    @Test
    void lavaRisesThroughOpenBlocksInTheGameWorld() {
        // can, who stands in the lobby, types /start: the lava still rises in "oyun".
        type("ali /lavastartdelay 1", "ali /joinoyun", "veli /joinoyun", "can /start",
                "block oyun 0 1 0 OAK_DOOR", "block oyun 3 1 0 STONE", "tick 22");
        // With a 1-second phase, 22 ticks fill the y 0 and y 1 layers; the door's block counts as
        // open and is replaced.
        assertEquals(Material.LAVA, block("oyun", 0, 1, 0));
        assertEquals(Material.LAVA, block("oyun", 50, 0, -50));
        // A solid block placed in the way stays, as does the stone the world has below y 0.
        assertEquals(Material.STONE, block("oyun", 3, 1, 0));
        assertEquals(Material.STONE, block("oyun", 0, -1, 0));
        // x 51 lies outside the border, so it is not filled.
        assertEquals(Material.AIR, block("oyun", 51, 1, 0));
        assertEquals(Material.AIR, block("oyun", 0, 2, 0));
        assertEquals(Material.AIR, block("lobby", 18, 0, 0));
        type("tick 100");
        // 100 more ticks bring the next layer, y 2.
        assertEquals(Material.LAVA, block("oyun", 0, 2, 0));
    }

    @Test
    void lavaStartDelaySetsTheMiningPhase() {
        type("ali /lavastartdelay", "ali /lavastartdelay x");
        assertTrue(told("ali", "Lütfen başlangıç gecikmesini saniye cinsinden belirtin."));
        assertTrue(told("ali", "Geçersiz sayı formatı."));
        startGame(3);
        // A delay set during the phase counts from the next game.
        type("ali /lavastartdelay 0", "tick 60");
        assertTrue(told("ali", "Başlangıç gecikmesi 0 saniye olarak ayarlandı."));
        // The 3-second phase still runs: 61 ticks in all give no lava and the 62nd does, so the
        // new 0 did not shorten it.
        assertEquals(Material.AIR, block("oyun", 0, 1, 0));
        type("tick 1");
        assertEquals(Material.LAVA, block("oyun", 0, 1, 0));
    }

    @Test
    void lavaStopEndsAndResetsTheGame() throws Exception {
        type("ali /lavastop");
        assertTrue(told("ali", "Oyun zaten durdurulmuş."));
        startGame(30);
        World old = Bukkit.getWorld("oyun");
        // A file dropped in the world folder shows whether /lavastop deletes the folder rather
        // than reusing it.
        assertTrue(new File(worlds, "oyun/left.txt").createNewFile());
        type("ali /lavastop");
        assertTrue(told("ali", "Oyun başarıyla durduruldu ve sıfırlandı."));
        for (String name : List.of("ali", "veli")) {
            assertInLobby(name);
            assertEquals(GameMode.SURVIVAL, server.getPlayer(name).getGameMode());
            assertEquals(0, server.getPlayer(name).getInventory().getContents().length);
        }
        assertTrue(server.bossBars.get(0).getPlayers().isEmpty());
        assertFalse(new File(worlds, "oyun/left.txt").exists());
        // The reset makes a new World object under the same name.
        assertNotSame(old, Bukkit.getWorld("oyun"));
    }

    @Test
    void aDeathLeavesTheLastOneAsWinner() {
        type("can /joinoyun");
        startGame(30);
        // With three players one death leaves two, so the game goes on and the dead player only
        // watches.
        type("die can");
        assertEquals(GameMode.SPECTATOR, server.getPlayer("can").getGameMode());
        type("die veli");
        assertTrue(told("ali", "KAZANDIN!"));
        assertInLobby("ali");
        // The dead play again after the game.
        assertEquals(GameMode.SURVIVAL, server.getPlayer("can").getGameMode());
        type("ali /lavastop");
        // The win has already ended the game, so there is nothing to stop.
        assertTrue(told("ali", "Oyun zaten durdurulmuş."));
    }

    @Test
    void aQuitTakesThePlayerOut() {
        type("ali /joinoyun", "veli /joinoyun", "quit veli");
        // No game runs yet: ali waits in "oyun" and nobody wins.
        assertFalse(told("ali", "KAZANDIN!"));
        assertEquals("oyun", server.getPlayer("ali").getWorld().getName());
        type("veli /joinoyun", "ali /start");
        // Kept before the quit, because the server drops veli from its player map right after the
        // quit event.
        Player veli = server.getPlayer("veli");
        type("quit veli");
        assertTrue(told("veli", "Oyun dünyasından ayrıldınız."));
        assertEquals("lobby", veli.getWorld().getName());
        assertNull(server.getPlayer("veli"));
        assertTrue(told("ali", "KAZANDIN!"));
        assertInLobby("ali");
    }

    @Test
    void theConsoleIsRefusedEveryCommand() {
        // A line that starts with "/" is typed by the console, not a player.
        type("/start");
        assertTrue(told("Console", "Bu komut yalnızca oyuncular tarafından kullanılabilir."));
    }
}
