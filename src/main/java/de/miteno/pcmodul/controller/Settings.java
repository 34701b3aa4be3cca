package de.miteno.pcmodul.controller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Settings {
	
	/**
	 * Address of the update server's version line (HomeCall).
	 */
	public static String updateUrl() {
		return System.getProperty("pcmodul.updateUrl", "https://bs-updates.example/BS/BS_version.php");
	}
	
	/**
	 * Host a UDP socket is pointed at to learn the own address for the QR code (QRDisplay).
	 */
	public static String addressProbeHost() {
		return System.getProperty("pcmodul.addressProbe", "8.8.8.8");
	}
	
	public static int webTimeoutMilis() {
		return 2000;
	}
	
	public static String dataDirPath() {
		// All other paths are built under this one, and it ends in a slash so names can be
		// appended directly.
		return ensureLocalPath(System.getProperty("user.home") + "/.baggersoftware/");
	}
	
	public static String backupPath() {
		return ensureLocalPath(dataDirPath() + "backups/");
	}
	
	public static String pdfPath() {
		return ensureLocalPath(dataDirPath() + "pdf/");
	}
	
	/**
	 * Creates the directory and any missing parents. Returns null if creation fails, so callers
	 * that append to the result get a path starting with "null".
	 */
	private static String ensureLocalPath(String path) {
		Path p = Paths.get(path);
		try {
			Files.createDirectories(p);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return path;
	}
}
