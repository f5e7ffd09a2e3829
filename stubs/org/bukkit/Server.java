// Stand-in for a Bukkit server: loads and enables the plug-in that plugin.yml names, takes players'
// commands and deaths from standard input until "stop" or its end, then disables the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = message -> System.out.println(message);
    private final Map<String, Map<String, String>> commands;
    private final JavaPlugin plugin;

    public Server() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, String>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = this;
        // Bukkit calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("death") && words.length > 1) {
            Player victim = players.computeIfAbsent(words[1], Player::new);
            victim.killer = words.length > 2 ? players.computeIfAbsent(words[2], Player::new) : null;
            pluginManager.callEvent(new PlayerDeathEvent(victim));
        } else if (words[0].equals("op") && words.length == 2) {
            players.computeIfAbsent(words[1], Player::new).op = true;
        } else if (words[0].startsWith("/")) {
            dispatch(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatch(players.computeIfAbsent(words[0], Player::new), words, 1);
        } else {
            System.out.println("Unknown input.");
        }
    }

    private void dispatch(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        // Bukkit also resolves aliases and plugin-prefixed labels such as "plugin:command"; here
        // only plugin.yml names match, in any letter case.
        String name = commands.keySet().stream().filter(label::equalsIgnoreCase).findFirst().orElse(null);
        if (name == null) {
            sender.sendMessage("Unknown command.");
        } else if (!plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, at + 1, words.length))) {
            // Sent as one message; Bukkit sends each line of the usage as its own message.
            sender.sendMessage(commands.get(name).get("usage").replace("<command>", label));
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.handle(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
