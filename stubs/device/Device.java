/*
 * Stand-in for the mobile device (a plain replacement, not the device's app). It connects to the PC
 * module and plays the device's side of the wire: every answer is computed from an in-memory state
 * read from a JSON seed (stubs/device/seed.json), and every change request changes that state. The
 * seed file is never written.
 *
 * java -cp target/pcmodul-3.jar stubs/device/Device.java [host] [port] [data file]
 */

import static de.miteno.pcmodul.communication.Commands.*;

import de.miteno.baggersoftware.db.data_items.CalcPointItem;
import de.miteno.baggersoftware.db.data_items.LvItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Device {

	/** Where a profile stands: its project, its Strecke and its position there. */
	record Place(JSONObject project, JSONObject strecke, int idx) {
	}

	private JSONObject state;
	private long nextDocId;
	/** Per profile: its bands and calculations after each change, and the step now shown. */
	private final Map<Long, List<String>> history = new HashMap<>();
	private final Map<Long, Integer> step = new HashMap<>();
	private BufferedReader in;
	private Writer out;

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9430;
		String seed = args.length > 2 ? args[2] : "stubs/device/seed.json";
		Device d = new Device();
		d.load(Files.readAllBytes(Paths.get(seed)));
		try (Socket s = new Socket(host, port)) {
			d.run(s);
		}
	}

	void load(byte[] data) {
		state = new JSONObject(new String(data, StandardCharsets.UTF_8));
		nextDocId = maxId(state.getJSONArray("projects")) + 1;
		history.clear();
		step.clear();
	}

	void run(Socket s) throws IOException {
		in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
		send(UUID.randomUUID(), state.getString("client"));
		String line;
		while ((line = in.readLine()) != null) {
			int command = Integer.parseInt(line);
			if (command == BUSY) {
				System.out.println("Das PC-Modul ist belegt (BUSY), Ende.");
				return;
			}
			if (command == DISCONNECT) {
				System.out.println("Das PC-Modul hat die Verbindung getrennt, Ende.");
				return;
			}
			boolean withData = command != PROJECT_DATA && command != QUERPROFILPAINTDATA && command != BACKUP && command != VERSION;
			String data = withData ? in.readLine() : "";
			answer(command, data);
			System.out.println(String.format("%X", command) + " " + data);
		}
		System.out.println("Verbindung beendet.");
	}

	void answer(int command, String data) throws IOException {
		switch (command) {
		case PROJECT_DATA:
			send(command, projectData());
			return;
		case QUERPROFILPAINTDATA:
			send(command, state.getJSONObject("paint"));
			return;
		case VERSION:
			send(command, state.getInt("version"));
			return;
		case QUERPROFIL:
			return;
		case BACKUP:
			serve(state.toString(1).getBytes(StandardCharsets.UTF_8), command);
			return;
		case RESTORE:
			restore(data);
			return;
		case CREATEPDF:
		case CREATEPDFDRAWING:
			serve(pdf(Long.parseLong(data), command == CREATEPDFDRAWING), command, data);
			return;
		case LOADBANDS:
			send(command, profile(Long.parseLong(data)).getJSONArray("bands"));
			return;
		case CALCULATIONDESCRIPTION:
			JSONArray d = new JSONArray();
			for (Object c : profile(Long.parseLong(data)).getJSONArray("calcs")) {
				JSONObject calc = (JSONObject) c;
				d.put(new JSONObject().put("d", "new:" + calc.getInt("id") + ":" + calc.getLong("oz")));
				for (Object p : calc.getJSONArray("points"))
					d.put(new JSONObject().put("d", p));
			}
			send(command, d);
			return;
		case GETQOZLIST:
			JSONArray lv = new JSONArray(), colors = new JSONArray();
			for (Object o : project(Long.parseLong(data)).getJSONArray("lv")) {
				lv.put(new LvItem((JSONObject) o).toJson());
				colors.put(((JSONObject) o).getInt("color"));
			}
			send(command, lv, colors);
			return;
		case PROJECTID:
			send(command, new JSONObject().put("id", place(Long.parseLong(data)).project().getLong("id")));
			return;
		case UNDO:
		case REDO:
			long doc = Long.parseLong(data);
			List<String> h = history(doc);
			int now = Math.max(0, Math.min(h.size() - 1, step.get(doc) + (command == UNDO ? -1 : 1)));
			step.put(doc, now);
			state.getJSONObject("profiles").put("" + doc, new JSONObject(h.get(now)));
			send(command, "ACK");
			return;
		case UNDOABLE:
		case REDOABLE:
			doc = Long.parseLong(data);
			h = history(doc);
			boolean possible = command == UNDOABLE ? step.get(doc) > 0 : step.get(doc) < h.size() - 1;
			send(command, new JSONObject().put("data", possible));
			return;
		}
		JSONObject o = new JSONObject(data);
		if (command >= REMOVECALCPOINT && command <= REMOVEBAND) {
			changeProfile(command, o);
			send(command, "ACK");
		} else
			send(command, changeProjects(command, o));
	}

	/** Band and calculation requests of one profile; each change is a step for UNDO and REDO. */
	void changeProfile(int command, JSONObject o) {
		long doc = o.getLong("id");
		history(doc);
		JSONObject profile = profile(doc);
		JSONArray bands = profile.getJSONArray("bands"), calcs = profile.getJSONArray("calcs");
		switch (command) {
		case CREATECALCULATION:
			calcs.put(new JSONObject().put("id", o.getInt("calc")).put("oz", o.getLong("oz"))
					.put("points", new JSONArray().put(descriptor(o))));
			break;
		case ADDCALCPOINT:
			insert(calc(calcs, o.getInt("calc")).getJSONArray("points"), o.getInt("idx"), descriptor(o));
			break;
		case REMOVECALCPOINT:
			JSONObject calc = calc(calcs, o.getInt("calc"));
			calc.getJSONArray("points").remove(o.getInt("idx"));
			if (calc.getJSONArray("points").isEmpty())
				calcs.remove(indexOf(calcs, calc.getInt("id")));
			break;
		case UPDATEPROFILLINE:
			bands.getJSONObject(indexOf(bands, o.getInt("calc"))).put("data", o.getJSONArray("data"));
			break;
		case UPDATEPROFILLINES:
			for (int i = 0; i < o.getJSONArray("calc").length(); i++)
				bands.getJSONObject(indexOf(bands, o.getJSONArray("calc").getInt(i))).put("data", o.getJSONArray("data").get(i));
			break;
		case UPDATEBAND:
			bands.put(indexOf(bands, o.getJSONObject("data").getInt("id")), o.getJSONObject("data"));
			break;
		case CREATEBAND:
			insert(bands, o.getInt("idx"), o.getJSONObject("data"));
			break;
		case REMOVEBAND:
			bands.remove(indexOf(bands, o.getInt("data")));
			break;
		}
		List<String> h = history(doc);
		int now = step.get(doc) + 1;
		h.subList(now, h.size()).clear();
		h.add(profile.toString());
		step.put(doc, now);
	}

	/** Strecken and profiles; answers what the PC module reads back. */
	Object changeProjects(int command, JSONObject o) {
		JSONObject profiles = state.getJSONObject("profiles");
		switch (command) {
		case ADDORUPDATEPROFIL:
			JSONObject p = o.getJSONObject("data");
			if (p.getLong("id") == -1)
				p.put("id", nextDocId++);
			else {
				Place old = place(p.getLong("id"));
				old.strecke().getJSONArray("data").remove(old.idx());
			}
			JSONArray target = strecke(o.getLong("id")).getJSONArray("data");
			insert(target, Math.min(o.getInt("idx"), target.length()), p);
			return p;
		case DUPLICATEPROFILE:
			Place place = place(o.getLong("id"));
			JSONObject copy = new JSONObject(place.strecke().getJSONArray("data").getJSONObject(place.idx()).toString());
			copy.put("id", nextDocId++);
			insert(place.strecke().getJSONArray("data"), place.idx() + 1, copy);
			profiles.put("" + copy.getLong("id"), new JSONObject(profile(o.getLong("id")).toString()));
			return "ACK";
		case REMOVEPROFIL:
			place = place(o.getJSONObject("data").getLong("id"));
			place.strecke().getJSONArray("data").remove(place.idx());
			profiles.remove("" + o.getJSONObject("data").getLong("id"));
			return "ACK";
		case UPDATESTRECKE:
			strecke(o.getLong("id")).put("text", o.getString("text"));
			return "ACK";
		case REMOVESTRECKE:
			for (Object pr : state.getJSONArray("projects")) {
				JSONArray strecken = ((JSONObject) pr).getJSONObject("qstrecken").getJSONArray("data");
				int i = indexOf(strecken, o.getLong("id"));
				if (i >= 0) {
					for (Object pi : strecken.getJSONObject(i).getJSONArray("data"))
						profiles.remove("" + ((JSONObject) pi).getLong("id"));
					strecken.remove(i);
				}
			}
			return "ACK";
		case ADDSTRECKE:
			JSONObject strecke = new JSONObject().put("id", nextDocId++).put("text", o.getString("text"));
			for (Object pr : state.getJSONArray("projects")) {
				JSONObject q = ((JSONObject) pr).getJSONObject("qstrecken");
				if (q.getLong("id") == o.getLong("id"))
					q.getJSONArray("data").put(new JSONObject(strecke.toString()).put("data", new JSONArray()));
			}
			return strecke;
		}
		return "ACK";
	}

	void restore(String backupId) throws IOException {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			send(RESTORE, backupId, ss.getInetAddress().getHostAddress(), ss.getLocalPort());
			try (Socket s = ss.accept()) {
				load(s.getInputStream().readAllBytes());
			}
		}
		send(RESTORECOMPLETE, "ACK");
	}

	/** Sends the header lines with host, port and size, then the bytes to the one who connects. */
	void serve(byte[] bytes, Object... header) throws IOException {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			List<Object> lines = new ArrayList<>(List.of(header));
			lines.add(ss.getInetAddress().getHostAddress());
			lines.add(ss.getLocalPort());
			lines.add(bytes.length);
			send(lines.toArray());
			try (Socket s = ss.accept()) {
				s.getOutputStream().write(bytes);
			}
		}
	}

	/** One page: a profile's station and bands (the drawing strokes them), or a Querprofile document's Strecken. */
	byte[] pdf(long docId, boolean drawing) {
		List<String> lines = new ArrayList<>();
		StringBuilder strokes = new StringBuilder();
		Place place = place(docId);
		if (place != null) {
			JSONObject p = place.strecke().getJSONArray("data").getJSONObject(place.idx());
			lines.add(place.strecke().getString("text") + " - Querprofil Station " + p.getDouble("station"));
			JSONArray bands = profile(docId).getJSONArray("bands");
			double minX = 0, maxX = 1, minY = 0, maxY = 1;
			for (Object b : bands) {
				StringBuilder s = new StringBuilder(((JSONObject) b).getString("text") + ":");
				for (Object pt : ((JSONObject) b).getJSONArray("data")) {
					double x = ((JSONObject) pt).getDouble("x"), y = ((JSONObject) pt).getDouble("y");
					s.append(" (" + x + " / " + y + ")");
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
				lines.add(s.toString());
			}
			double scale = Math.min(495 / (maxX - minX), 300 / (maxY - minY));
			for (Object b : drawing ? bands : new JSONArray()) {
				String op = " m ";
				for (Object pt : ((JSONObject) b).getJSONArray("data")) {
					strokes.append(String.format(Locale.ROOT, "%.2f %.2f", 50 + (((JSONObject) pt).getDouble("x") - minX) * scale,
							100 + (((JSONObject) pt).getDouble("y") - minY) * scale)).append(op);
					op = " l ";
				}
				strokes.append("S\n");
			}
		} else {
			for (Object pr : state.getJSONArray("projects")) {
				JSONObject q = ((JSONObject) pr).getJSONObject("qstrecken");
				if (q.getLong("id") != docId)
					continue;
				lines.add(((JSONObject) pr).getString("text") + " - Querprofile");
				for (Object s : q.getJSONArray("data")) {
					StringBuilder l = new StringBuilder(((JSONObject) s).getString("text") + ": Stationen");
					for (Object p : ((JSONObject) s).getJSONArray("data"))
						l.append(" " + ((JSONObject) p).getDouble("station"));
					lines.add(l.toString());
				}
			}
		}
		StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
		for (String l : lines)
			content.append("(" + l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*\n");
		content.append("ET\n").append(strokes);
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "endstream" };
		// ISO-8859-1 writes one byte a character, so lengths in characters are byte offsets.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The project data line: each project with its Leistungen' colours and its Strecken. */
	JSONArray projectData() {
		JSONArray a = new JSONArray();
		for (Object pr : state.getJSONArray("projects")) {
			JSONObject p = (JSONObject) pr;
			JSONArray colors = new JSONArray();
			for (Object o : p.getJSONArray("lv")) {
				JSONObject lv = (JSONObject) o;
				colors.put(new JSONObject().put("id", lv.getLong("id")).put("oz", lv.getString("oz"))
						.put("text", lv.getString("text")).put("data", lv.getInt("color")));
			}
			a.put(new JSONObject().put("id", p.getLong("id")).put("text", p.getString("text")).put("nick", p.getString("nick"))
					.put("color", colors).put("qstrecken", p.getJSONObject("qstrecken")));
		}
		return a;
	}

	Place place(long profileId) {
		for (Object pr : state.getJSONArray("projects"))
			for (Object s : ((JSONObject) pr).getJSONObject("qstrecken").getJSONArray("data")) {
				int i = indexOf(((JSONObject) s).getJSONArray("data"), profileId);
				if (i >= 0)
					return new Place((JSONObject) pr, (JSONObject) s, i);
			}
		return null;
	}

	JSONObject project(long id) {
		JSONArray projects = state.getJSONArray("projects");
		return projects.getJSONObject(indexOf(projects, id));
	}

	JSONObject strecke(long id) {
		for (Object pr : state.getJSONArray("projects")) {
			JSONArray strecken = ((JSONObject) pr).getJSONObject("qstrecken").getJSONArray("data");
			int i = indexOf(strecken, id);
			if (i >= 0)
				return strecken.getJSONObject(i);
		}
		return null;
	}

	JSONObject profile(long docId) {
		JSONObject profiles = state.getJSONObject("profiles");
		if (!profiles.has("" + docId))
			profiles.put("" + docId, new JSONObject().put("bands", new JSONArray()).put("calcs", new JSONArray()));
		return profiles.getJSONObject("" + docId);
	}

	JSONObject calc(JSONArray calcs, int id) {
		return calcs.getJSONObject(indexOf(calcs, id));
	}

	List<String> history(long docId) {
		if (!history.containsKey(docId)) {
			history.put(docId, new ArrayList<>(List.of(profile(docId).toString())));
			step.put(docId, 0);
		}
		return history.get(docId);
	}

	static String descriptor(JSONObject request) {
		return new CalcPointItem(request.getJSONObject("data")).descriptor();
	}

	static int indexOf(JSONArray a, long id) {
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong("id") == id)
				return i;
		return -1;
	}

	static void insert(JSONArray a, int idx, Object value) {
		for (int i = a.length(); i > idx; i--)
			a.put(i, a.get(i - 1));
		a.put(idx, value);
	}

	static long maxId(Object o) {
		long max = 0;
		if (o instanceof JSONObject) {
			for (String k : ((JSONObject) o).keySet())
				max = Math.max(max, k.equals("id") ? ((JSONObject) o).getLong(k) : maxId(((JSONObject) o).get(k)));
		} else if (o instanceof JSONArray) {
			for (Object e : (JSONArray) o)
				max = Math.max(max, maxId(e));
		}
		return max;
	}

	void send(Object... lines) throws IOException {
		for (Object l : lines)
			out.write(l + "\n");
		out.flush();
	}
}
