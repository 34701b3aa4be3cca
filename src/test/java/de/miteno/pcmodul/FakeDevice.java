/*
 * Plays the device for the tests. The static part starts one PC-side NetworkListener and one
 * MainNavigation per JVM and records connection states. Each instance opens a socket, sends its
 * id, and runs a daemon thread that reads each request, writes the configured answer and then
 * queues the request for next(). Every message is a command number line, followed by one data line
 * except for the commands listed in respond(), and each answer repeats the command number before
 * its lines.
 */
package de.miteno.pcmodul;

import static de.miteno.pcmodul.communication.Commands.*;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.pcmodul.communication.NetworkListener;
import de.miteno.pcmodul.gui.MainNavigation;
import de.miteno.pcmodul.gui.ProgressListener;
import de.miteno.pcmodul.gui.TreeNavigationListener;
import de.miteno.pcmodul.gui.Treenode;
import de.miteno.pcmodul.model.listener.ConnectionListener;
import de.miteno.baggersoftware.db.data_items.DataItem;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.tree.TreeNode;

/**
 * Plays the mobile device over a loopback socket with the protocol's lines: it connects to the PC
 * module, records every request and answers each with the lines the test set (ACK when none is
 * set). The PC module is joined as Main joins it, without its window.
 */
public class FakeDevice implements Closeable {

	/**
	 * One project with id 1 and two colours. Strecke A (21) has profiles 31, 32 and 34 at stations
	 * 0, 20 and 30, and Strecke B (22) has profile 33 at 5.
	 */
	public static final String PROJECTS = "[{\"id\":1,\"text\":\"Testprojekt\",\"nick\":\"default\","
			+ "\"color\":[{\"id\":11,\"oz\":\"01.01\",\"text\":\"Aushub\",\"data\":255},{\"id\":12,\"oz\":\"01.02\",\"text\":\"Oberboden\",\"data\":65280}],"
			+ "\"qstrecken\":{\"id\":20,\"data\":["
			+ "{\"id\":21,\"text\":\"A\",\"data\":[" + profile(31, 0) + "," + profile(32, 20) + "," + profile(34, 30) + "]},"
			+ "{\"id\":22,\"text\":\"B\",\"data\":[" + profile(33, 5) + "]}]}}]";

	/**
	 * Static and shared by every FakeDevice and every test class.
	 */
	public static NetworkListener listener;
	public static MainNavigation navigation;
	/**
	 * Gets true or false from connectionState(boolean) and task data from connectionState(Task).
	 * It is written on listener threads and read by tests.
	 */
	public static final List<Object> states = new CopyOnWriteArrayList<>();
	/**
	 * Written on a listener thread and polled by await on the test thread.
	 */
	public static volatile boolean connected;

	public final String name;
	/**
	 * Each entry is {command line, data line}, in arrival order.
	 */
	public final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
	/**
	 * One answer per command. A later answer() call replaces the earlier one.
	 */
	private final Map<Integer, Function<String, Object[]>> answers = new ConcurrentHashMap<>();
	private final Socket socket;
	private final BufferedReader in;
	private final Writer out;

	public static String profile(long id, double station) {
		return "{\"id\":" + id + ",\"station\":" + station + ",\"date\":1,\"2nddate\":2,\"draftsm\":\"M\"}";
	}

	static synchronized void startPc() {
		// Only the first FakeDevice starts the PC side, and later ones reuse it. synchronized
		// keeps two first calls from both starting it.
		if (listener != null)
			return;
		listener = new NetworkListener(0);
		listener.start();
		navigation = new MainNavigation(new TreeNavigationListener() {
			public void componentSelected(DataItem object) {
			}

			public void commonTreenodeSelected(Treenode object) {
			}
		}, e -> {
		}, null);
		listener.addConnectionListener(new ConnectionListener() {
			public void connectionState(boolean open) {
				connected = open;
				states.add(open);
			}

			public void connectionState(Task task) {
				states.add(task.data);
			}
		});
		// The navigation follows the connection, which builds the tree and clears it on
		// disconnect.
		listener.addConnectionListener(navigation);
		listener.setProgressListener(new ProgressListener() {
			public void setProgress(int prog) {
			}

			public void ready(Task task) {
				// After a backup task the backup list is rebuilt, which is how BackupTest finds
				// the new item.
				if (task == Task.backup)
					navigation.updateBackupList();
			}
		});
	}

	/**
	 * Connects, answers the handshake with PROJECTS and the version, and waits for the tree.
	 */
	public static FakeDevice connect(String name, int version) throws IOException {
		FakeDevice d = new FakeDevice(name, version);
		// The client's node is named "Baggersoftware an " plus the name, and client() looks for
		// it.
		d.await(() -> client(name) != null);
		return d;
	}

	public FakeDevice(String name, int version) throws IOException {
		startPc();
		this.name = name;
		// The defaults are set before the socket opens, so the handshake requests find them. Tests
		// may replace any of them later.
		answer(PROJECT_DATA, PROJECTS);
		answer(QUERPROFILPAINTDATA, "{\"e\":1,\"r\":2}");
		answer(VERSION, version);
		// No lines means no reply at all, unlike the ACK for commands without an answer.
		answer(QUERPROFIL);
		answer(DISCONNECT);
		socket = new Socket(InetAddress.getLoopbackAddress(), listener.port());
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new OutputStreamWriter(socket.getOutputStream());
		// The device introduces itself with two lines: "id-" plus the name, then the name.
		send("id-" + name, name);
		Thread t = new Thread(this::respond);
		// A daemon thread, so a readLine that blocks does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** The tree node of this device's client, or null. */
	public static TreeNode client(String name) {
		TreeNode root = (TreeNode) navigation.projectTreeModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).toString().equals("Baggersoftware an " + name))
				return root.getChildAt(i);
		return null;
	}

	public void answer(int command, Object... lines) {
		// The lines are fixed at this call, and the request's data is ignored.
		answers.put(command, data -> lines);
	}

	public void answer(int command, Function<String, Object[]> f) {
		answers.put(command, f);
	}

	private void respond() {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				int c = Integer.parseInt(line);
				// These commands come without a data line, and all others carry exactly one.
				// Reading a line for the wrong command would take the next command as data.
				boolean withData = c != PROJECT_DATA && c != QUERPROFILPAINTDATA && c != DISCONNECT && c != BACKUP && c != VERSION;
				String data = withData ? in.readLine() : "";
				// With no answer set, the reply is "ACK".
				Function<String, Object[]> f = answers.getOrDefault(c, d -> new Object[] { "ACK" });
				Object[] a = f.apply(data);
				// An empty answer sends nothing, which lets a test play a device that does not
				// reply.
				if (a.length > 0) {
					List<Object> lines = new ArrayList<>(List.of(c));
					lines.addAll(Arrays.asList(a));
					// Example: answer(VERSION, 25) writes "<VERSION>\n25\n".
					send(lines.toArray());
				}
				// Queued only after the reply is written, so when next() returns, the answer is
				// already on the socket.
				requests.add(new String[] { line, data });
			}
		} catch (IOException e) {
		}
	}

	/**
	 * The respond thread and test threads both write here. synchronized keeps the lines of one
	 * reply together.
	 */
	public synchronized void send(Object... lines) throws IOException {
		for (Object l : lines)
			out.write(l + "\n");
		out.flush();
	}

	/** The data of the next request with this command; requests before it are passed over. */
	public String next(int command) throws InterruptedException {
		while (true) {
			// Waits at most 10 s for each request. Requests with other commands are taken off the
			// queue and lost.
			String[] r = requests.poll(10, TimeUnit.SECONDS);
			assertNotNull(r, "no request " + command);
			if (r[0].equals("" + command))
				return r[1];
		}
	}

	/** Answer lines that serve these bytes once on a loopback port: header, host, port, size. */
	public static Object[] serve(byte[] bytes, Object... header) {
		try {
			// Port 0 lets the system choose a free port. The server accepts one connection, writes
			// the bytes and closes it, along with its server socket.
			ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			new Thread(() -> {
				try (ss; Socket s = ss.accept()) {
					s.getOutputStream().write(bytes);
				} catch (IOException e) {
				}
			}).start();
			List<Object> lines = new ArrayList<>(Arrays.asList(header));
			lines.addAll(List.of("127.0.0.1", ss.getLocalPort(), bytes.length));
			return lines.toArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void await(BooleanSupplier condition) {
		// Polls every 50 ms, 200 times at most, which is about 10 s. Interrupts are ignored.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		// Fails the test if the condition still does not hold.
		assertTrue(condition.getAsBoolean());
	}

	/** Hangs up and waits until the PC module has noticed. */
	@Override
	public void close() throws IOException {
		socket.close();
		// Returns only after the PC has reported the connection closed, so the next test starts
		// disconnected.
		await(() -> !connected);
	}
}
