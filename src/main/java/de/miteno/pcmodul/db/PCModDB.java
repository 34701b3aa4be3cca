/*
 * Lazily created singleton around one SQLite connection to the file psdb in the data directory.
 * The winpos table holds the main window position in a single row that is seeded on first open.
 * The client table stores client names and uses SQLite's implicit rowid as the client id. The
 * backup table has one row per backup, keyed by a UUID string. A backup is recorded in steps:
 * initUpdateWithUUID inserts a row holding only the id, confirmUpdate fills in md5, timestamp and
 * client, and setUpdateComment may add a comment. Every SQLException is printed and swallowed, and
 * the method then returns null, "" or the Vector as filled so far.
 */
package de.miteno.pcmodul.db;

import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.data_items.BackupItem;
import de.miteno.pcmodul.db.data_items.ClientItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.Vector;

public class PCModDB {
	/**
	 * Opened once in the constructor and shared by every method; no method here closes it.
	 */
	Connection mConnection;
	
	private PCModDB() {
		String path = Settings.dataDirPath();
		try {
			Files.createDirectories(Paths.get(path));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Settings.dataDirPath ends with a slash, so appending the name places the database file
		// inside the data directory.
		path = path + "psdb";
		try {
			mConnection = DriverManager.getConnection("jdbc:sqlite:" + path);	        	
    		init();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only an empty table gets the default row 100, 100, 720, 580, so reopening keeps the stored
	 * position.
	 */
	private void init() {
		String sql = "CREATE TABLE IF NOT EXISTS winpos(x INTEGER, y INTEGER, w INTEGER, h INTEGER);";
		
		try {
			Statement stmt = mConnection.createStatement();
			stmt.execute(sql);
			
			sql = "SELECT * FROM winpos;";
			ResultSet rs = stmt.executeQuery(sql);
			if(!rs.next()) {
				sql = "INSERT INTO winpos VALUES(100, 100, 720, 580);";
				stmt.execute(sql);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The array holds x, y, w, h in column order. The method returns null when the table is empty
	 * or the query fails.
	 */
	public int[] lastMainWinPos() {
		try {
			Statement stmt = mConnection.createStatement();
			String sql = "SELECT * FROM winpos;";
			ResultSet rs = stmt.executeQuery(sql);
			if(!rs.next())
				return null;
			return new int[] {rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4)};
		} 
		catch (SQLException e) {			
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * pos needs at least four elements. The UPDATE has no WHERE clause, so it rewrites every row
	 * of winpos, which init leaves as one row.
	 */
	public void setLastMainWinPos(int[] pos) {
		String sql = "UPDATE winpos SET x = " + pos[0] + ", y = " + pos[1] + ", w = " + pos[2] + ", h = " + pos[3] + ";";
		
		try {
			Statement stmt = mConnection.createStatement();
			stmt.execute(sql);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the backup table on first use. The method returns the new UUID, or "" if the table
	 * creation or the insert fails.
	 */
	public String initUpdateWithUUID() {
		//id TEXT, timeStamp INTEGER, md5 TEXT, comment TEXT, clientId INTEGER
		String sql = "";
		
		try {
			createUpdateTable();
			UUID uuid = UUID.randomUUID();
			
			sql = "INSERT INTO backup(id) VALUES('" + uuid.toString() + "')";
			Statement stmt = mConnection.createStatement();
			stmt.execute(sql);		
			return uuid.toString();
		}

		catch (SQLException e) {			
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * The client is looked up by name. An unknown name stores clientId 0. If the client table does
	 * not exist yet, the lookup throws and the backup row is not updated.
	 */
	public void confirmUpdate(String id, String md5, long timestamp, String clientName) {
		String sql = "";		
		try {
			sql = "SELECT rowId FROM client WHERE name = ?;";
			PreparedStatement stmt = mConnection.prepareStatement(sql);
			stmt.setString(1, clientName);
			ResultSet rs = stmt.executeQuery();
			int clientId = 0;
			if(rs.next()) {
				clientId = rs.getInt(1);
			}
			
			sql = "UPDATE backup SET md5 = ?, timestamp = ?, clientId = ? WHERE id = ?;";
			PreparedStatement update = mConnection.prepareStatement(sql);
			update.setString(1, md5);
			update.setLong(2, timestamp);
			update.setInt(3, clientId);
			update.setString(4, id);
			update.execute();
		}
		catch (SQLException e) {			
			e.printStackTrace();
		}
	}
	
	public void setUpdateComment(String uuid, String comment) {
		String sql = "";
		
		try {
			sql = "UPDATE backup SET comment = ? WHERE id = ?;";
			PreparedStatement stmt = mConnection.prepareStatement(sql);
			stmt.setString(1, comment);
			stmt.setString(2, uuid);
			stmt.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null both when no row has that rowid and when the query fails.
	 */
	public ClientItem client(int id) {
		String sql = "";
		
		try {
			Statement stmt = mConnection.createStatement();
			
			sql = "SELECT name FROM client WHERE rowId = " + id + ";";
			ResultSet rs = stmt.executeQuery(sql);
			if(!rs.next()) {
				return null;
			}
			
			ClientItem ci = new ClientItem();
			ci.id = id;
			ci.clientName = rs.getString(1);
			
			return ci;
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * The rowid becomes the ClientItem id. After an error, the clients collected so far are
	 * returned.
	 */
	public Vector<ClientItem> clients() {
		Vector<ClientItem> res = new Vector<ClientItem>();
		
		try {
			Statement stmt = mConnection.createStatement();
			
			String sql = "SELECT rowId, name FROM client;";
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				ClientItem ci = new ClientItem();
				ci.clientName = rs.getString(2);
				ci.id = rs.getInt(1);
				res.add(ci);
			}
			
			return res;
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Columns are read by position, which relies on the order id, timeStamp, md5, comment,
	 * clientId set in createUpdateTable.
	 */
	public BackupItem backup(String uuid) {
		String sql = "";
		
		try {
			sql = "SELECT * FROM backup WHERE id = ?;";
			PreparedStatement stmt = mConnection.prepareStatement(sql);
			stmt.setString(1, uuid);
			ResultSet rs = stmt.executeQuery();
			if(!rs.next()) {
				return null;
			}
			
			BackupItem it = new BackupItem();
			it.uuid = rs.getString(1);
			it.timeStamp = rs.getLong(2);
			it.md5 = rs.getString(3);
			it.comment = rs.getString(4);
			it.client = rs.getInt(5);
			
			return it;
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;	
	}
	
	public void removeBackup(String uuid) {
		String sql = "";
		
		try {
			sql = "DELETE FROM backup WHERE id = ?;";
			PreparedStatement stmt = mConnection.prepareStatement(sql);
			stmt.setString(1, uuid);
			stmt.execute();			
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike backup(String), this leaves each item's client field at 0. The caller already knows
	 * the client from clientId.
	 */
	public Vector<BackupItem> backups(int clientId) {
		//id TEXT, timeStamp INTEGER, md5 TEXT, comment TEXT, clientId INTEGER

		Vector<BackupItem> res = new Vector<BackupItem>();
		String sql = "";
		
		try {
			Statement stmt = mConnection.createStatement();
			
			sql = "SELECT * FROM backup WHERE clientId = " + clientId + ";";
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				BackupItem bi = new BackupItem();
				bi.uuid = rs.getString(1);
				bi.timeStamp = rs.getLong(2);
				bi.md5 = rs.getString(3);
				bi.comment = rs.getString(4);
				res.add(bi);
			}
			
			return res;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Inserts the name only when no row already has it, so names stay unique as long as every
	 * insert goes through here.
	 */
	public void insertClientName(String clientname) {
		String sql = "";
		
		try {
			createClintList();
			sql = "SELECT * from client WHERE name = ?;";
			PreparedStatement stmt = mConnection.prepareStatement(sql);
			stmt.setString(1, clientname);
			ResultSet rs = stmt.executeQuery();

			if(!rs.next()) {
				sql = "INSERT INTO client VALUES(?);";
				PreparedStatement insert = mConnection.prepareStatement(sql);
				insert.setString(1, clientname);
				insert.execute();
			}
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void createUpdateTable() throws SQLException {
		String sql = "CREATE TABLE IF NOT EXISTS backup (id TEXT, timeStamp INTEGER, md5 TEXT, comment TEXT, clientId INTEGER);";
		Statement stmt = mConnection.createStatement();
		stmt.execute(sql);
	}
	
	/**
	 * The table has a single column, so the INSERT in insertClientName gives one value, and the id
	 * comes from the implicit rowid.
	 */
	private void createClintList() throws SQLException {
		String sql = "CREATE TABLE IF NOT EXISTS client (name TEXT);";
		Statement stmt = mConnection.createStatement();
		stmt.execute(sql);
	}

	private final String winposTablename = "winpos";
	private final String backupTablename = "backup";
	private final String clientTablename = "client";
	
	/**
	 * The first call opens the database. Later calls return the same instance.
	 */
	public static PCModDB d() {
		if(_instance == null)
			_instance = new PCModDB();
		
		return _instance;
	}
	
	private static PCModDB _instance = null;
}
