// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    /**
     * Prints the bare message, without the level or parameter formatting of Bukkit's plug-in
     * logger.
     */
    private final Logger logger = new Logger(getClass().getSimpleName(), null) {
        @Override
        public void log(LogRecord record) {
            Bukkit.getServer().print("[" + getName() + "] " + record.getMessage());
        }
    };

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
