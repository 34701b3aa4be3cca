/*
 * Checks start-up and tool paths: PCModDB keeping the window position, HomeCall's update notice,
 * the QR display's connection text, Extractor's -pack and -extr arguments and the Logger's daily
 * file. System properties are set before the object that reads them is created. The archive tests
 * work in the working directory and find their archive by its name.
 */
package de.miteno.pcmodul.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.pcmodul.communication.HomeCall;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.extractor.Extractor;
import de.miteno.pcmodul.log.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void theWindowPositionIsKeptForTheNextStart() {
		PCModDB.d().setLastMainWinPos(new int[] { 10, 20, 700, 500 });
		assertArrayEquals(new int[] { 10, 20, 700, 500 }, PCModDB.d().lastMainWinPos());
	}

	HomeCall homeCall(String answer) throws Exception {
		// Writes the answer as the only line of a temp file and points pcmodul.updateUrl at its
		// file URI, so call() reads that line.
		Path f = Files.createTempFile("version", ".txt");
		Files.writeString(f, answer + "\n");
		System.setProperty("pcmodul.updateUrl", f.toUri().toString());
		HomeCall h = new HomeCall();
		h.call();
		return h;
	}

	@Test
	void theUpdateServerNamingAHigherVersionGivesTheNotice() throws Exception {
		// The expectations treat pcmodulversion 4 as newer than the running module and 3 as not,
		// and the number after version lands in actuallBSVersion.
		HomeCall h = homeCall("pcmodulversion:4:version:30");
		assertEquals("Eine neue Version der Software steht zum Download bereit!", h.VersionAnouncement());
		assertEquals(30, h.actuallBSVersion);
		assertEquals("", homeCall("pcmodulversion:3:version:30").VersionAnouncement());
	}

	@Test
	void theQrCodeNamesPortAndTheAddressTheProbeFinds() {
		// With the probe address fixed, the expected text is a fixed first part, the port and that
		// address, joined by colons.
		System.setProperty("pcmodul.addressProbe", "127.0.0.1");
		assertEquals("frtzknzz:9430:127.0.0.1", new QRDisplay(9430).mConid);
	}

	/** The archive -pack wrote last into the working directory. */
	static String newestArchive() {
		// Of the names starting with Baggersoftware and ending in .bsbu, the greatest in String
		// order is returned; get() throws if there is none.
		return Arrays.stream(new File(".").list()).filter(n -> n.startsWith("Baggersoftware") && n.endsWith(".bsbu"))
				.max(String::compareTo).get();
	}

	@Test
	void anArchivePackedAndExtractedGivesBackDatabaseAndPictures() throws Exception {
		// The database and the pictures in the bs folder beside it are packed, and extraction is
		// expected to give all three back byte for byte.
		Path dir = Files.createDirectories(Paths.get("pack"));
		Files.write(dir.resolve("bs.sq3"), "SQLite format 3 :: Daten".repeat(500).getBytes());
		Files.createDirectories(dir.resolve("bs"));
		Files.write(dir.resolve("bs/foto1.jpg"), new byte[] { 1, 2, 3, ':', ':', 4 });
		Files.write(dir.resolve("bs/foto2.jpg"), "Bild".repeat(3000).getBytes());
		assertTrue(Extractor.handleArgs(new String[] { "-pack", "pack/bs.sq3" }));

		String archive = newestArchive();
		assertTrue(Extractor.handleArgs(new String[] { "-extr", archive }));
		assertArrayEquals(Files.readAllBytes(dir.resolve("bs.sq3")), Files.readAllBytes(Paths.get("extracted." + archive + ".sq3")));
		for (String foto : new String[] { "foto1.jpg", "foto2.jpg" })
			assertArrayEquals(Files.readAllBytes(dir.resolve("bs").resolve(foto)), Files.readAllBytes(Paths.get("extracted." + archive, foto)));
	}

	@Test
	void aDatabaseWithoutExtensionIsPackedAndExtractedFromAFolder() throws Exception {
		Path db = Files.write(Files.createDirectories(Paths.get("pack")).resolve("psdb"), "SQLite format 3".repeat(300).getBytes());
		assertTrue(Extractor.handleArgs(new String[] { "-pack", "pack/psdb" }));
		String archive = newestArchive();
		// Moving the archive into pack makes -extr take a path inside a folder; the database still
		// comes back as extracted.<archive>.sq3 in the working directory.
		Files.move(Paths.get(archive), db.resolveSibling(archive));
		assertTrue(Extractor.handleArgs(new String[] { "-extr", "pack/" + archive }));
		assertArrayEquals(Files.readAllBytes(db), Files.readAllBytes(Paths.get("extracted." + archive + ".sq3")));
	}

	@Test
	void theLogIsWrittenToTheDaysFile() throws Exception {
		Path log = Paths.get(Settings.dataDirPath() + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		// Deleted first, so the waits below see only lines from this run.
		Files.deleteIfExists(log);
		Logger.log("Testzeile");
		new Logger().start();
		// Polls every 50 ms, at most 100 times (5 s), until the first line is written.
		for (int i = 0; i < 100 && Files.readString(log).isEmpty(); i++)
			Thread.sleep(50);
		// Queued lines are written one by one, each with its time stamp.
		assertTrue(Files.readAllLines(log).get(0).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} .*"));
		for (int i = 0; i < 20; i++)
			Logger.log("Zeile " + i);
		// At most 20 polls (1 s) until the last of the twenty lines is there.
		for (int i = 0; i < 20 && !Files.readString(log).contains("Zeile 19"); i++)
			Thread.sleep(50);
		assertTrue(Files.readString(log).contains("Zeile 19"));
	}
}
