/*
 * Runs backup, restore and delete end to end against a FakeDevice on loopback. backup() requests a
 * backup, lets the device serve DATA on a one-shot port and waits until a new BackupItem appears
 * under the device's name in the tree. Each test connects under its own name, because the PC
 * module, its tree and its database are static and shared by all tests, and listed() filters by
 * that name.
 */
package de.miteno.pcmodul;

import static de.miteno.pcmodul.communication.Commands.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.pcmodul.controller.BackupController;
import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.db.data_items.BackupItem;
import de.miteno.pcmodul.gui.Treenode;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class BackupTest {

	/**
	 * 27 ASCII characters repeated 40 times, which makes 1080 bytes.
	 */
	static final byte[] DATA = "Datenbank des Mobilgeraets ".repeat(40).getBytes();

	/** The backups listed under the client in the tree's "Datensicherung". */
	static List<BackupItem> listed(String client) {
		List<BackupItem> items = new ArrayList<>();
		// The backups node is the root's first child. It is also the one node left after a
		// disconnect.
		TreeNode backups = ((TreeNode) FakeDevice.navigation.projectTreeModel().getRoot()).getChildAt(0);
		for (int i = 0; i < backups.getChildCount(); i++) {
			TreeNode c = backups.getChildAt(i);
			// The name check sits in the loop condition, so other clients' nodes add nothing.
			for (int j = 0; c.toString().equals(client) && j < c.getChildCount(); j++)
				items.add((BackupItem) ((Treenode) c.getChildAt(j)).getUserObject());
		}
		return items;
	}

	/** File > Datensicherung, with the device serving DATA: the backup that is new in the list. */
	static BackupItem backup(FakeDevice d) throws Exception {
		// The uuids known before the request, so an earlier backup of the same device is not taken
		// as the new one.
		Set<String> before = listed(d.name).stream().map(b -> b.uuid).collect(Collectors.toSet());
		// The answer is set before the request, so the respond thread finds it. BACKUP carries no
		// data line, so the function gets "".
		d.answer(BACKUP, data -> FakeDevice.serve(DATA));
		CentralNetworkListener.instance().request(BACKUP, "");
		d.next(BACKUP);
		// Waits up to 200 × 50 ms = 10 s for the tree to show the new item.
		d.await(() -> listed(d.name).stream().anyMatch(b -> !before.contains(b.uuid)));
		return listed(d.name).stream().filter(b -> !before.contains(b.uuid)).findFirst().get();
	}

	@Test
	void aBackupIsStoredWithItsMd5AndTimeAndListedUnderItsClient() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger S1", 25)) {
			BackupItem b = backup(d);
			assertArrayEquals(DATA, Files.readAllBytes(new File(Settings.backupPath() + b.uuid).toPath()));
			BackupItem stored = PCModDB.d().backup(b.uuid);
			// The stored MD5 is upper-case hex of the file's digest, which is 32 characters.
			assertEquals(HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(DATA)), stored.md5);
			// timeStamp is in milliseconds and must lie within a minute of now.
			assertTrue(Math.abs(System.currentTimeMillis() - stored.timeStamp) < 60000);
			assertEquals("Bagger S1", PCModDB.d().client(stored.client).clientName);
		}
	}

	@Test
	void aRestoreSendsTheFileAndAfterAckTheProjectsAreAskedForAgain() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger S2", 25)) {
			String uuid = backup(d).uuid;
			CompletableFuture<byte[]> received = new CompletableFuture<>();
			d.answer(RESTORE, id -> {
				try {
					// Port 0 lets the system choose a free port. The socket has a backlog of 1 and
					// listens on loopback only.
					ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					new Thread(() -> {
						try (ss; Socket s = ss.accept()) {
							received.complete(s.getInputStream().readAllBytes());
							// readAllBytes returns only when the PC closes its side, so
							// RESTORECOMPLETE is sent after the whole file has arrived.
							d.send(RESTORECOMPLETE, "ACK");
						} catch (Exception e) {
							received.completeExceptionally(e);
						}
					}).start();
					// Answer lines for RESTORE: the echoed id, then the host and port the PC must
					// connect to and write the file to.
					return new Object[] { id, "127.0.0.1", ss.getLocalPort() };
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			BackupController.restoreBackup(uuid);
			// The RESTORE request's data line is the backup's uuid.
			assertEquals(uuid, d.next(RESTORE));
			assertArrayEquals(DATA, received.get(10, TimeUnit.SECONDS));
			// After the ACK, the PC asks for the project data again.
			d.next(PROJECT_DATA);
		}
	}

	@Test
	void aDeletedBackupLosesItsFileAndRow() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger S3", 25)) {
			String uuid = backup(d).uuid;
			BackupController.removeBackup(uuid);
			// Both the backup file and the database row must be gone.
			assertFalse(new File(Settings.backupPath() + uuid).exists());
			assertNull(PCModDB.d().backup(uuid));
		}
	}
}
