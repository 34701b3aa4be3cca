/*
 * Describes one outgoing request: a command id, an optional data line and an optional initial
 * progress value. It also defines the command ids of the line protocol and the JSON form of the
 * cross-profile paint colours.
 */
package de.miteno.pcmodul.communication;

import org.json.JSONObject;

public class Commands {
	public Commands(int commandId, String data){
		this.commandId = commandId;
		this.data = data;
	}

	/**
	 * The sender applies this progress value when the request goes out, whereas the two-argument
	 * form leaves -1, which means no change.
	 */
	public Commands(int id, String d, int initialProgress) {
		this(id, d);
		this.initialProgress = initialProgress;
	}

	public int commandId;
	/**
	 * Sent as a second line only when non-empty, so "" sends just the id line.
	 */
	public String data;
	public int initialProgress = -1;
	
	/**
	 * Ids go over the wire as decimal text, so PROJECT_DATA is sent as 65536. Every 0x0101xx id is
	 * forwarded to the central listener on receipt, and the 0x0104xx ids are PDF transfers.
	 */
	public static final int HAND = 42;
	public static final int PROJECT_DATA = 0x010000;
	public static final int QUERPROFIL_STRECKEN = 0x010001;
	public static final int QUERPROFIL = 0x010002;
	public static final int QUERPROFILPAINTDATA = 0x010003;
	public static final int DISCONNECT = 0x010004;
	public static final int BUSY = 0x010005;
	public static final int BACKUP = 0x010006;
	public static final int RESTORE = 0x010007;
	public static final int RESTORECOMPLETE = 0x010008;
	public static final int VERSION = 0x010009;

	public static final int LOADBANDS = 0x010100;
	public static final int CALCULATIONDESCRIPTION = 0x010101;
	public static final int PROJECTID = 0x010103;
	public static final int REMOVECALCPOINT = 0x010104;
	public static final int ADDCALCPOINT = 0x010105;
	public static final int CREATECALCULATION = 0x010106;
	public static final int UPDATEPROFILLINE = 0x010107;
	public static final int UPDATEPROFILLINES = 0x010108;

	public static final int UNDO = 0x010109;
	public static final int REDO = 0x01010a;

	public static final int UNDOABLE = 0x01010b;
	public static final int REDOABLE = 0x01010c;

	public static final int UPDATEBAND = 0x01010d;
	public static final int CREATEBAND = 0x01010e;
	public static final int REMOVEBAND = 0x01010f;
	public static final int DUPLICATEPROFILE = 0x010110;

	public static final int REMOVEPROFIL = 0x010111;
	public static final int ADDORUPDATEPROFIL = 0x010112;

	public static final int UPDATESTRECKE = 0x010113;
	public static final int REMOVESTRECKE = 0x010114;
	public static final int ADDSTRECKE = 0x010115;

	/**
	 * Fills the gap at 0x010102 between CALCULATIONDESCRIPTION and PROJECTID.
	 */
	public static final int GETQOZLIST =  0x010102;

	public static final int CREATEPDF = 0x010400;
	public static final int CREATEPDFDRAWING = 0x010401;
	
	/**
	 * The two colours travel as ints under keys "e" and "r". The JSON constructor throws if either
	 * key is missing, as JSONObject.getInt does.
	 */
	public static class QuerprofilPaintData{
		private static String errorColorKey = "e";
		private static String rubberLineColorKey = "r";
		
		/**
		 * Leaves both colours 0, to be filled in before calling toJson.
		 */
		public QuerprofilPaintData() {
		}
		public QuerprofilPaintData(JSONObject o){
			errorColor=o.getInt(errorColorKey);
			rubberLineColor=o.getInt(rubberLineColorKey);
		}
		
		public JSONObject toJson(){
			JSONObject o = new JSONObject();
			o.put(errorColorKey, errorColor);
			o.put(rubberLineColorKey, rubberLineColor);
			return o;
		}
		
		public int errorColor;
		public int rubberLineColor;
	}
}
