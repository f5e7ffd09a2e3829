/*
 * Holds the connection settings that MySQLFile.readData() loads and the one connection that every
 * query of the plugin shares.
 */
package com.github.FenriVo.MySQLStats;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQL {

    public static String host;
    public static String port;
    public static String database;
    public static String username;
    public static String password;
    private static Connection con;

    public static void connect() {
        try {
            //Nur verbinden, wenn noch keine Verbindung offen ist
            if(con == null || con.isClosed()) {
                con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void disconnect() {
        try {
            if(con != null) {
                con.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static Connection getConnection() {
        return con;
    }

}
