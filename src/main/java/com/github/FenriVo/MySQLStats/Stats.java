/*
 * Keeps per-player kill and death counts in a MySQL table named Stats, keyed by the player's UUID
 * string, and shows them with a rounded K/D ratio through the /Stats command. On enable, settings
 * are read, a connection is opened and the table is created if it is absent before the death
 * listener is registered. Each death first updates the victim's row and then, when another player
 * made the kill, the killer's row. Every query goes through the shared connection returned by
 * MySQL.getConnection().
 */
package com.github.FenriVo.MySQLStats;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin implements Listener{

    /**
     * Chat prefix put in front of the plugin's headline messages; it uses Minecraft's section-sign
     * colour codes rather than ChatColor constants.
     */
    public static String Prefix = "§7[§1Stats§7] ";

    @Override
    public void onDisable() {
        // Closes the shared connection when the plugin shuts down.
        MySQL.disconnect();
    }
    @Override
    public void onEnable() {

        //MySQL Anfang
        MySQLFile f = new MySQLFile();
        // Default settings are applied and the settings are read before connect is called, so the
        // connection is opened with whatever readData loaded.
        f.setStandard();
        f.readData();
        MySQL.connect();
        try {
            // Each row holds one UUID with its kills and deaths; the statement needs the
            // connection opened just above, and a failure is only printed, so the listener is
            // still registered afterwards.
            PreparedStatement ps2 = MySQL.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS Stats (UUID VARCHAR(100), kills INT(100), deaths INT(100))");
            ps2.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //MySQL Ende


        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false from this method makes Bukkit reply with the command's usage text.
        if(command.getName().equalsIgnoreCase("Stats")) {


            //wenn der Sender ein Spieler ist
            if(sender instanceof Player) {

                //Spieler
                Player p = (Player) sender;

                //Permission Sachen
                if(p.hasPermission("MySQLStats.view")) {

                    //Wenn das Commando "/Stats" gesendet wurde
                    if(args.length == 0) {

                        //Bisherige Stats des Spielers anzeigen
                        showStats(p);
                        // Only a player with the view permission who gives no arguments reaches
                        // this point.
                        return true;
                    }
                    // No return follows, so execution falls through to return false, and the usage
                    // text is sent after this message; a player without the permission also falls
                    // through to false and gets no message from this method.
                    p.sendMessage(Prefix + ChatColor.RED + "too many arguments");
                }
            }
            //Wenn der Sender kein Spieler ist
            else {
                // The console and other non-player senders are refused here with true, so no usage
                // text is shown.
                sender.sendMessage(Prefix + ChatColor.RED + "This command is only for players!");
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void KillEvent(PlayerDeathEvent e) {

        //Spieler
        Player p = e.getEntity();
        try {
            //Überprüfung, ob der Spieler schon in der Datenbank steht
            PreparedStatement ps1 = MySQL.getConnection().prepareStatement("SELECT deaths FROM Stats WHERE UUID = ?");
            // The victim's UUID is read from the death event's entity.
            ps1.setString(1, p.getUniqueId().toString());
            ResultSet rs = ps1.executeQuery();

            //Wenn der Spieler schon bei den Stats gespeichert ist, wird deaths + 1 gerechnet
            if (rs.next()) {
                // Read-modify-write: the stored count is read, incremented in Java and written
                // back, so a count of 4 is stored as 5.
                int deaths = rs.getInt("deaths");
                deaths = deaths + 1;
                PreparedStatement ps3 = MySQL.getConnection().prepareStatement("UPDATE Stats SET deaths = ? WHERE UUID = ?");
                ps3.setInt(1, deaths);
                ps3.setString(2, p.getUniqueId().toString());
                ps3.executeUpdate();
                ps3.close();

            }
            //Wenn der Spieler nicht gespeichert ist, wird ein neuer Speicherplatz neu erstellt und deaths auf 1 gesetzt
            else {
                // The victim's first row starts at 0 kills and 1 death.
                PreparedStatement ps2 = MySQL.getConnection().prepareStatement("INSERT INTO Stats (UUID,kills,deaths) VALUES (?,?,?)");
                ps2.setString(1, p.getUniqueId().toString());
                ps2.setInt(2,0);
                ps2.setInt(3,1);
                ps2.executeUpdate();
                ps2.close();
            }
            ps1.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        // getKiller gives null when no player made the kill, and instanceof is false for null, so
        // the killer's update is skipped for deaths from the environment or mobs.
        if(p.getKiller() instanceof Player) {
            //Killer
            Player k = p.getKiller();
            try {
                //Überprüfung, ob der Spieler schon in der Datenbank steht
                PreparedStatement ps4 = MySQL.getConnection().prepareStatement("SELECT kills FROM Stats WHERE UUID = ?");
                ps4.setString(1, k.getUniqueId().toString());
                ResultSet rs1 = ps4.executeQuery();

                //Wenn der Spieler schon bei den Stats gespeichert ist, wird kills + 1 gerechnet
                if (rs1.next()) {
                    int kills = rs1.getInt("kills");
                    kills = kills + 1;
                    PreparedStatement ps5 = MySQL.getConnection().prepareStatement("UPDATE Stats SET kills = ? WHERE UUID = ?");
                    ps5.setInt(1, kills);
                    ps5.setString(2, k.getUniqueId().toString());
                    ps5.executeUpdate();
                    ps5.close();
                }
                //Wenn der Spieler nicht gespeichert ist, wird ein neuer Speicherplatz neu erstellt und kills auf 1 gesetzt
                else {
                    // The killer's first row starts at 1 kill and 0 deaths.
                    PreparedStatement ps6 = MySQL.getConnection().prepareStatement("INSERT INTO Stats (UUID,kills,deaths) VALUES (?,?,?)");
                    ps6.setString(1, k.getUniqueId().toString());
                    ps6.setInt(2,1);
                    ps6.setInt(3,0);
                    ps6.executeUpdate();
                    ps6.close();
                }
                ps4.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    //Spieler muss kills bekommen
    //Spieler muss deaths bekommen
    //diese Daten müssen gerundet werden
    //Spieler muss eine Nachricht in den Chat bekommen
    private void showStats(Player p) {

        try {
            //Kills muss vom Spieler ausgelesen werden
            PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT kills FROM Stats WHERE UUID = ?");
            ps.setString(1, p.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();

            //Wenn kills gefunden wurden
            if(rs.next()) {
                int kills = rs.getInt("kills");
                //Deaths muss vom Spieler ausgelesen werden
                PreparedStatement ps2 = MySQL.getConnection().prepareStatement("SELECT deaths FROM Stats WHERE UUID = ?");
                ps2.setString(1, p.getUniqueId().toString());
                ResultSet rs2 = ps2.executeQuery();

                //Wenn deaths gefunden wurden
                if(rs2.next()) {
                    int deaths = rs2.getInt("deaths");
                    // The cast makes this a floating-point division; for example, 7 kills and 3
                    // deaths give 2.333…, times 100 is 233.33, rint gives 233.0, and dividing by
                    // 100 shows ~2.33.
                    double KD = (double) kills / Math.max(deaths, 1);

                    //KD soll gerundet werden
                    KD = KD * 100;
                    KD = Math.rint(KD);
                    KD = KD / 100;

                    //Spieler erhält die Stats in den Chat
                    p.sendMessage(Prefix + ChatColor.GOLD + "your stats:");
                    p.sendMessage(ChatColor.YELLOW + "kills: " + ChatColor.GRAY + kills);
                    p.sendMessage(ChatColor.YELLOW + "deaths: " + ChatColor.GRAY + deaths);
                    p.sendMessage(ChatColor.YELLOW + "K/D: " + ChatColor.GRAY + "~" + KD);

                }
                ps2.close();
            }
            //Wenn keine kills gefunden wurden
            else {
                // Only a missing row leads here; if the second query finds no row, nothing is
                // sent.
                p.sendMessage(Prefix + ChatColor.RED + "You have no stats. Sorry!");
            }
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
            // Any SQL failure ends with this generic message, and the stack trace is printed to
            // the server log.
            p.sendMessage(Prefix + ChatColor.RED + "An error occured.");
        }

    }

}
