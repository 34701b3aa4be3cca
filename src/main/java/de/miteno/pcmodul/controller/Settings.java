package de.miteno.pcmodul.controller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Settings {
	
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
