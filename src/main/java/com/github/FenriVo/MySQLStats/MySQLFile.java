/*
 * The settings file plugins/MySQLStats/mysql.yml: setStandard() writes the defaults and keeps every
 * value already in the file, readData() loads the file into MySQL's fields.
 */
package com.github.FenriVo.MySQLStats;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class MySQLFile {

    private File getFile() {
        return new File("plugins/MySQLStats", "mysql.yml");
    }

    public void setStandard() {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(getFile());

        //Standardwerte, wenn noch kein Wert in der Datei steht
        cfg.set("host", cfg.get("host", "localhost"));
        cfg.set("port", cfg.get("port", 3306));
        cfg.set("database", cfg.get("database", "minecraft"));
        cfg.set("username", cfg.get("username", "minecraft"));
        cfg.set("password", cfg.get("password", "password"));
        try {
            cfg.save(getFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void readData() {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(getFile());
        MySQL.host = cfg.getString("host");
        MySQL.port = cfg.getString("port");
        MySQL.database = cfg.getString("database");
        MySQL.username = cfg.getString("username");
        MySQL.password = cfg.getString("password");
    }

}
