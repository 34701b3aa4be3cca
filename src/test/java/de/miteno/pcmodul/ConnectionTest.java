/*
 * Tests the connection life cycle against FakeDevice: the handshake and the tree built from
 * PROJECTS, turning a second socket away as busy, a disconnect from the menu, requests that get no
 * answer, a stray answer, a reload after duplicating a profile, and a PDF download. The ids 31 and
 * 33 are profiles in FakeDevice.PROJECTS.
 */
package de.miteno.pcmodul;

import static de.miteno.pcmodul.communication.Commands.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.Bsdb;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.model.CellContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class ConnectionTest {

	@Test
	void aDeviceConnectsAndItsProjectsFormTheTree() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger T", 25)) {
			assertTrue(PCModDB.d().clients().stream().anyMatch(c -> c.clientName.equals("Bagger T")));
			// states holds booleans and task data, and String.valueOf handles both.
			assertTrue(FakeDevice.states.stream().anyMatch(s -> String.valueOf(s).startsWith("Verbunden mit")));
			// Under the client node: the project, then "Querprofile". Its first child holds the
			// colours, with 01.02 second. Next comes Strecke A, whose second profile has station
			// 20, written with 3 decimals.
			TreeNode project = FakeDevice.client("Bagger T").getChildAt(0);
			assertEquals("Testprojekt", project.toString());
			TreeNode querprofile = project.getChildAt(0);
			assertEquals("Querprofile", querprofile.toString());
			assertEquals("Leistungen", querprofile.getChildAt(0).toString());
			assertEquals("01.02", querprofile.getChildAt(0).getChildAt(1).toString());
			assertEquals("A", querprofile.getChildAt(1).toString());
			assertEquals(CellContent.doubleToString(20.0, 3), querprofile.getChildAt(1).getChildAt(1).toString());
			d.await(() -> FakeDevice.navigation.projectTreeModel().clientVersion() == 25);
		}
	}

	@Test
	void aSecondDeviceIsToldBusyAndTheFirstStaysConnected() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger B", 25);
				Socket second = new Socket(InetAddress.getLoopbackAddress(), FakeDevice.listener.port())) {
			BufferedReader in = new BufferedReader(new InputStreamReader(second.getInputStream()));
			// BSBusyClose writes BUSY as one line and closes the socket, so the next readLine
			// gives null.
			assertEquals("" + BUSY, in.readLine());
			assertNull(in.readLine());
			// The first device still answers: projectId(31) returns the 7 from this reply.
			d.answer(PROJECTID, "{\"id\":7}");
			assertEquals(7, Bsdb.d().projectId(31));
		}
	}

	@Test
	void disconnectFromTheMenuLeavesOnlyTheBackupsInTheTree() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger D", 25)) {
			// Cleared so that only the states after the disconnect are checked.
			FakeDevice.states.clear();
			CentralNetworkListener.instance().request(DISCONNECT, "");
			d.next(DISCONNECT);
			d.await(() -> !FakeDevice.connected);
			assertTrue(FakeDevice.states.contains("getrennt.."));
			// Only the backups node stays under the root.
			assertEquals(1, ((TreeNode) FakeDevice.navigation.projectTreeModel().getRoot()).getChildCount());
		}
	}

	@Test
	void aRequestTheDeviceDoesNotAnswerDisconnects() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger Z", 25)) {
			// An answer with no lines makes the device stay silent, and the PC then sends
			// DISCONNECT.
			d.answer(UNDO);
			Bsdb.d().undo(31);
			d.next(UNDO);
			d.next(DISCONNECT);
			d.await(() -> !FakeDevice.connected);
		}
	}

	@Test
	void anUnansweredQuestionGivesUpAfterTheTimeout() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger W", 25)) {
			// No reply to UNDOABLE. redoable must give up with false within the web timeout plus 1
			// s of slack, and then disconnect.
			d.answer(UNDOABLE);
			long start = System.currentTimeMillis();
			assertFalse(Bsdb.d().redoable(31, true));
			assertTrue(System.currentTimeMillis() - start < Settings.webTimeoutMilis() + 1000);
			d.next(DISCONNECT);
		}
	}

	@Test
	void anAnswerNoOneWaitsForHoldsUpNoOtherAnswer() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger L", 25)) {
			// An answer no request asked for. The UNDO after it must still go through, and the
			// connection must survive past the timeout.
			d.send(UNDOABLE, "{\"data\":true}");
			Bsdb.d().undo(31);
			d.next(UNDO);
			Thread.sleep(Settings.webTimeoutMilis() + 500);
			assertTrue(FakeDevice.connected);
			// Drops the unclaimed answer, so no later question takes it.
			Bsdb.d().disconnected();
		}
	}

	@Test
	void aDuplicatedProfileComesBackInTheReloadedTree() throws Exception {
		try (FakeDevice d = FakeDevice.connect("Bagger C", 25)) {
			// Profile 33 is the only one in Strecke B. The reloaded data lists 35 after it.
			String b = FakeDevice.profile(33, 5);
			d.answer(PROJECT_DATA, FakeDevice.PROJECTS.replace(b, b + "," + FakeDevice.profile(35, 5)));
			Bsdb.d().duplicateProfile(33);
			assertEquals("{\"id\":33}", d.next(DUPLICATEPROFILE));
			d.next(PROJECT_DATA);
			// Path from the client node: project, Querprofile, then child 2, which is Strecke B
			// after the colours and A. It should now have two profiles.
			d.await(() -> FakeDevice.client("Bagger C").getChildAt(0).getChildAt(0).getChildAt(2).getChildCount() == 2);
		}
	}

	@Test
	void aResultPdfIsReceivedIntoThePdfFolder() throws Exception {
		// 9 header bytes plus 900, which makes 909 bytes.
		byte[] pdf = ("%PDF-1.4\n" + "Ergebnis ".repeat(100)).getBytes();
		try (FakeDevice d = FakeDevice.connect("Bagger P", 25)) {
			// Answer lines: the docId, then the host, port and size from serve.
			d.answer(CREATEPDF, docId -> FakeDevice.serve(pdf, docId));
			CentralNetworkListener.instance().request(CREATEPDF, "31");
			d.next(CREATEPDF);
			File f = new File(Settings.pdfPath() + "31.pdf");
			// Waits until the file has reached its full size.
			d.await(() -> f.length() == pdf.length);
			assertArrayEquals(pdf, Files.readAllBytes(f.toPath()));
		}
	}
}
