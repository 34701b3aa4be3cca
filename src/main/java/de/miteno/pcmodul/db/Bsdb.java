/*
 * Implements IBsdb by sending some of its calls over the network and leaving the rest empty. The
 * networked methods build a JSON object or a bare decimal id and send it through
 * CentralNetworkListener's request under a Commands code. They then match the answer by that same
 * code. Answers are queued by addResult into a shared results list. Methods that need data back
 * block in waitResult, which polls that list. Methods that only change data put the code on a
 * watch list and return at once, and a background thread started by the constructor discards the
 * answer or resets the connection when its deadline passes. All other methods have empty bodies or
 * return 0, false or null. The single instance is reached through d().
 */
package de.miteno.pcmodul.db;

import de.miteno.baggersoftware.db.IBsdb;
import de.miteno.baggersoftware.db.data_items.AdministrativItem;
import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.CalcPointItem;
import de.miteno.baggersoftware.db.data_items.GeraeteItem;
import de.miteno.baggersoftware.db.data_items.GeraeteListItem;
import de.miteno.baggersoftware.db.data_items.LinkEnd;
import de.miteno.baggersoftware.db.data_items.LinkListItem;
import de.miteno.baggersoftware.db.data_items.ListModelColumnInfo;
import de.miteno.baggersoftware.db.data_items.LvItem;
import de.miteno.baggersoftware.db.data_items.MaItem;
import de.miteno.baggersoftware.db.data_items.MaListItem;
import de.miteno.baggersoftware.db.data_items.MassenItem;
import de.miteno.baggersoftware.db.data_items.NivItem;
import de.miteno.baggersoftware.db.data_items.NivListItem;
import de.miteno.baggersoftware.db.data_items.PhotoItem;
import de.miteno.baggersoftware.db.data_items.Point;
import de.miteno.baggersoftware.db.data_items.ProjectData;
import de.miteno.baggersoftware.db.data_items.ProjectString;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.baggersoftware.db.data_items.SettingsBT;
import de.miteno.baggersoftware.db.data_items.StringGroupItem;
import de.miteno.baggersoftware.db.data_items.TagelohnLeistungsItem;
import de.miteno.baggersoftware.db.data_items.TglListItem;
import de.miteno.baggersoftware.db.data_items.UserLogoPlacementItem;
import de.miteno.baggersoftware.db.data_items.WeatherItem;
import de.miteno.baggersoftware.db.listener.DBAlertListener;
import de.miteno.baggersoftware.db.listener.DBGoneListener;
import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.log.Logger;

import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and the only instance is the static _instance, so every
 * caller shares one results queue, one watch list and one watcher thread.
 */
public class Bsdb implements IBsdb {

	/**
	 * One request or answer, keyed by its Commands code. Answers carry their payload as strings in
	 * data, and the reading methods parse the first entry, and for getQOZList also the second, as
	 * JSON. timeout is fixed when the object is built, so a watched request's deadline counts from
	 * its watchResult call, e.g. a 10000 ms setting gives now plus 10000.
	 */
	static public class Results {
		public int command;
		public Vector<String> data = new Vector<>();
		public long timeout = System.currentTimeMillis()+Settings.webTimeoutMilis();
	}

	@Override
	public void add(long docId, LvItem mi) {
		
	}

	/**
	 * Sends the point without waiting for the answer. calcId goes under "idx" and lineId under
	 * "calc". The answer, if it comes before the deadline, is removed by the watcher thread; if it
	 * does not, the connection is reset.
	 */
	@Override
	public void addCalcPoint(long projectId, int calcId, int lineId, CalcPointItem point) {
		JSONObject o = new JSONObject();
		o.put("id", projectId);
		o.put("idx", calcId);
		o.put("calc", lineId);
		o.put("data", point.toJson());
		CentralNetworkListener.instance().request(Commands.ADDCALCPOINT, o.toString());
		watchResult(Commands.ADDCALCPOINT);
	}

	@Override
	public void addDbGoneListener(DBGoneListener listener) {
		
	}

	@Override
	public long addDocument(long projectId, int type, String name) {
		return 0;
	}

	@Override
	public void addOrUpdateProfil(QuerprofilStreckeModelDataItem profil, long id, int idx) {
		JSONObject o = new JSONObject();
		o.put("data", profil.toJson());
		o.put("id", id);
		o.put("idx", idx);
		CentralNetworkListener.instance().request(Commands.ADDORUPDATEPROFIL, o.toString());
		// Null means no answer came within the web timeout; waitResult has then already called
		// disconnected, and the profile is left as it was.
		Results r = waitResult(Commands.ADDORUPDATEPROFIL);
		if(r != null) {
			System.out.println(r.data);
			// Only the document id from the answer is copied into the caller's object; every other
			// field keeps the value that was sent.
			QuerprofilStreckeModelDataItem pi = new QuerprofilStreckeModelDataItem(new JSONObject(r.data.get(0)));
			profil.docId = pi.docId;
		}
	}

	@Override
	public void addPhoto(long projectId, String path) {
		
	}

	@Override
	public long addQOz(long docId, long qozDocId, int idx) {
		return 0;
	}

	@Override
	public QuerprofilStreckenModelDataItem addStrecke(String name, long pid, long id) {
		JSONObject o = new JSONObject();
		o.put("text", name);
		o.put("id", pid);
		o.put("pid", id);
		CentralNetworkListener.instance().request(Commands.ADDSTRECKE, o.toString());
		// Returns null on timeout; otherwise a new item built from the first answer string, not
		// the name that was passed in.
		Results r = waitResult(Commands.ADDSTRECKE);
		if(r != null) {
			QuerprofilStreckenModelDataItem result = new QuerprofilStreckenModelDataItem(new JSONObject(r.data.get(0)));
			return result;
		}
		return null;
	}

	@Override
	public int administativEventIdForString(String string) {
		return 0;
	}

	@Override
	public String[] administrativEvents(boolean allUsed) {
		return null;
	}

	@Override
	public Vector<AdministrativItem> administrativItems(long projectId) {
		return null;
	}

	@Override
	public Vector<StringGroupItem> arbeitenList(long projectId) {
		return null;
	}

	@Override
	public Vector<String> calculationDescription(long profilId) {
		Vector<String> result = new Vector<>();
		// The payload here is the bare decimal id, not a JSON object.
		CentralNetworkListener.instance().request(Commands.CALCULATIONDESCRIPTION, ""+profilId);
		Results r = waitResult(Commands.CALCULATIONDESCRIPTION);
		// With no answer, or an answer without data, the empty vector is returned rather than
		// null.
		if(r != null && r.data.size() > 0) {
			JSONArray a = new JSONArray(r.data.get(0));
			for (int i = 0; i < a.length(); i++) {
				// Each array element must be an object with a string "d"; the strings keep the
				// array's order.
				result.add(((JSONObject)a.get(i)).getString("d"));
			}
		}
		return result;
	}

	@Override
	public void changeQOz(long docId, long qozDocId) {

	}

	@Override
	public boolean checkExist(Calendar day) {
		return false;
	}

	@Override
	public void clearBt(long projectId) {
		
	}

	@Override
	public void clearDisposition(long dispoId) {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public Vector<Vector<ListModelColumnInfo>> columnInfo(long projectId) {
		return null;
	}

	@Override
	public Vector<Vector<ListModelColumnInfo>> columnInfoM(long projectId) {
		return null;
	}

	@Override
	public Vector<ListModelColumnInfo> columnInfoN(long projectId) {
		return null;
	}

	@Override
	public Vector<ListModelColumnInfo> columnList(long projectId, int type) {
		return null;
	}

	@Override
	public int companyTypeFlag() {
		return 0;
	}

	@Override
	public double contribution(long calcId, long albId) {
		return 0;
	}

	@Override
	public void copyBs(long templateId, long projectId) {
		
	}

	@Override
	public void copyDisposition(long sourceDispoId, long targetDispoId) {
		
	}

	@Override
	public int countDocsDisplayed() {
		return 0;
	}

	@Override
	public void createCalculation(long profilId, int calcId, long maId, CalcPointItem point) {
		JSONObject o = new JSONObject();
		o.put("id", profilId);
		o.put("calc", calcId);
		o.put("oz", maId);
		o.put("data", point.toJson());
		CentralNetworkListener.instance().request(Commands.CREATECALCULATION, o.toString());
		watchResult(Commands.CREATECALCULATION);
	}

	@Override
	public void createGeraet(GeraeteItem g) {
		
	}

	@Override
	public void createJob(String name, String description) {
		
	}

	@Override
	public void createMa(MaItem ma) {
		
	}

	@Override
	public int createMassenEntry(long projectId, int art) {
		return 0;
	}

	@Override
	public long createNivellement(String name, long profileId) {
		return 0;
	}

	@Override
	public void createOrUpdateLeistung(long tagelohnId, long maId, int art, String leistung, String nth) {
		
	}

	@Override
	public ProjectString createProject(String name) {
		return null;
	}

	@Override
	public void createScrollEntries(long docId, int anz) {
		
	}

	@Override
	public long createtagelohn(String name, String nth, long maID) {
		return 0;
	}

	@Override
	public Vector<String> credentials() {
		return null;
	}

	@Override
	public void deleteAdministrativItem(AdministrativItem item) {
		
	}

	@Override
	public void deleteArbeiten(StringGroupItem item) {
		
	}

	@Override
	public void deleteMassenEntry(long projectId, MassenItem mi) {
		
	}

	@Override
	public void deleteOz(LvItem item) {
		
	}

	@Override
	public void deletePhoto(String id) {
		
	}

	@Override
	public void deleteQOz(LvItem item) {
		
	}

	@Override
	public void deleteWeather(WeatherItem item) {
		
	}

	@Override
	public int docId(long projectId, DocType doc) {
		return 0;
	}

	@Override
	public long docId(long projectId, String filename) {
		return 0;
	}

	@Override
	public long docIdFromProjAndTitle(long projectId, String title) {
		return 0;
	}

	@Override
	public long docIdQFromProjectId(long projectId) {
		return 0;
	}

	@Override
	public String docStat() {
		return null;
	}

	@Override
	public DocType docType(long docId) {
		return null;
	}

	@Override
	public void eraseLink(LinkEnd link) {
		
	}

	@Override
	public void eraseTransmittedDocData() {
		
	}

	@Override
	public void exportDB() {
		
	}

	@Override
	public void geraet(GeraeteItem item) {
		
	}

	@Override
	public void geraeteList(Vector<GeraeteListItem> geraete) {
		
	}

	@Override
	public void getContributerLists(long projectId, String type, Vector<String> names, Vector<Integer> companyIds, Vector<String> maIds) {
		
	}

	@Override
	public void getDataM(long projectId, long albId, Vector<MassenItem>[] vs, LvItem item) {
		
	}

	@Override
	public void getFilteredMaList(Vector<MaListItem> mas, int companyId, String regExpr) {
		
	}

	@Override
	public String[][] getLvSelectionData(long docId) {
		return null;
	}

	@Override
	public void getMa(MaItem item) {
		
	}

	@Override
	public void getMaList(Vector<MaListItem> mas) {
		
	}

	@Override
	public void getMaList(Vector<MaListItem> mas, int companyId) {
		
	}

	@Override
	public String getNext(String project) {
		return null;
	}

	@Override
	public long getOrCreateDisposition(String filepath) {
		return 0;
	}

	@Override
	public long getOrCreateDisposition(Calendar date) {
		return 0;
	}

	@Override
	public String getPrev(String project) {
		return null;
	}

	@Override
	public void getProfilList(long projectId, Vector<QuerprofilStreckeModelDataItem> profile) {
		
	}

	@Override
	public void getQOZList(long docId, Vector<LvItem> oz, Vector<Integer> qozId) {
		// Results are appended to the caller's vectors, which are not cleared first. On timeout
		// both vectors stay as they were.
		CentralNetworkListener.instance().request(Commands.GETQOZLIST, "" + docId);
		Results r = waitResult(Commands.GETQOZLIST);
		if(r != null) {
			JSONArray a = new JSONArray(r.data.get(0));
			for (int i = 0; i < a.length(); i++) {
				oz.add(new LvItem((JSONObject) a.get(i)));
			}
			// The second answer string is a separate integer array, so oz and qozId are filled
			// independently. Their lengths match only if the two arrays sent in the answer match.
			a = new JSONArray(r.data.get(1));
			for (int i = 0; i < a.length(); i++) {
				qozId.add(a.getInt(i));
			}
		}
	}

	@Override
	public QuerprofilStreckenModelDataItem getStrecke(long id) {
		return null;
	}

	@Override
	public void getStreckenList(long projectId, Vector<QuerprofilStreckenModelDataItem> strecken) {
		
	}

	@Override
	public String getText(long tglListId, long ozId) {
		return null;
	}

	@Override
	public TglListItem headerData(long docId, long tglListId) {
		return null;
	}

	@Override
	public int idForName(String name) {
		return 0;
	}

	@Override
	public void importDB(Object object) {
		
	}

	@Override
	public ProjectString importProject(Vector<String> userNames, Vector<String> computerNames) {
		return null;
	}

	@Override
	public void insertLink(LinkListItem link) {
		
	}

	@Override
	public void insertOrUpdateArbeiten(StringGroupItem s, long projectId) {
		
	}

	@Override
	public LvItem item(long docId, long itemId) {
		return null;
	}

	@Override
	public int lastInsertedCompanyId(String name) {
		return 0;
	}

	@Override
	public void listFromPojectNType(long projectId, int type, Vector<Long> ids, Vector<String> titles) {
		
	}

	@Override
	public Vector<NivListItem> listN(long profileId) {
		return null;
	}

	@Override
	public Vector<TglListItem> listTglList(long docId) {
		return null;
	}

	@Override
	public Vector<TagelohnLeistungsItem> listTglleistung(long docId, long tglItemDocId) {
		return null;
	}

	@Override
	public Vector<LvItem> load(long docId, boolean showQOZen) {
		return null;
	}

	@Override
	public int loadBands(long docId, Vector<Band> bands) {
		CentralNetworkListener.instance().request(Commands.LOADBANDS, "" + docId);
		Results r = waitResult(Commands.LOADBANDS);
		// Starts at 0, so with no answer or no bands the result is 0. For example, bands with ids
		// 2 and 5 whose points carry mId 9 give 9, and if every point mId is below 5 they give 5.
		int highestId = 0;
		if(r != null && r.data.size() > 0) {
			JSONArray a = new JSONArray(r.data.get(0));
			for (int i = 0; i < a.length(); i++) {
				Band b = new Band((JSONObject) a.get(i));
				// Bands are appended to the caller's vector in the answer's order, without
				// clearing it first.
				bands.add(b);
				highestId = Math.max(highestId, b.id());
				for (Point p : b.profilLine())
					highestId = Math.max(highestId, p.mId);
			}
		}
		// The bands are delivered through the vector argument; the highest band or point id
		// received is returned, so new ids can start above it.
		return highestId;	
	}

	@Override
	public void loadDisposition(long dispoId, Vector<Vector<Long>> mas, Vector<Vector<Long>> geraete) {
		
	}

	@Override
	public void loadLinkList(long projectId, Vector<LinkListItem> li) {
		
	}

	@Override
	public void loadLinkListComplete(long projectId, Vector<LinkListItem> link, Vector<LvItem> oz) {
		
	}

	@Override
	public void loadLogoPlacement(UserLogoPlacementItem placement) {
		
	}

	@Override
	public boolean loadMail(long projectId, Vector<String> data) {
		return false;
	}

	@Override
	public void loadMissions(long dispoId, Vector<Integer> ids, Vector<String> missions) {
		
	}

	@Override
	public void logDocumentCreation(int docType) {
		
	}

	@Override
	public void maFilter(Vector<Integer> ids, String names) {
		
	}

	@Override
	public int massenPdfExportOption(long projectId, String relativePath) {
		return 0;
	}

	@Override
	public int minGaebVersion() {
		return 0;
	}

	@Override
	public Vector<String> nextPending() {
		return null;
	}

	@Override
	public void persistPacement(UserLogoPlacementItem placement) {
		
	}

	@Override
	public void persistScroll(long docId, Vector<Float> scrolls) {
		
	}

	@Override
	public void persistTab(long docId, int idx) {
		
	}

	@Override
	public void photos(long projectId, Vector<PhotoItem> photos) {
		
	}

	@Override
	public Vector<ProjectData> projectDatas(boolean allUsed) {
		return null;
	}

	@Override
	public long projectId(long profilId) {
		// The answer is an object whose "id" holds the project id. On timeout 0 is returned.
		CentralNetworkListener.instance().request(Commands.PROJECTID, ""+profilId);
		Results r = waitResult(Commands.PROJECTID);
		if(r != null) {
			JSONObject o = new JSONObject(r.data.get(0));
			return o.getLong("id");
		}
		return 0;
	}

	@Override
	public void projectImported() {
		
	}

	@Override
	public ProjectString projectStringForId(int projectId) {
		return null;
	}

	@Override
	public String projectnameForId(long projectId) {
		return null;
	}

	@Override
	public QuerprofilStreckeModelDataItem querprofil(long id) {
		return null;
	}

	@Override
	public void reIndexBands(long docId, Vector<Band> bands) {
		
	}

	@Override
	public void readNivellement(long profileId, NivListItem nivItem, Vector<NivItem> nivellements) {
		
	}

	@Override
	public boolean redoable(long docId, boolean undo) {
		// The undo flag chooses the query code, UNDOABLE for undo and REDOABLE for redo. The same
		// code must be awaited below, or the answer would be left in the queue.
		if(undo) {
			CentralNetworkListener.instance().request(Commands.UNDOABLE, ""+docId);
		} else {
			CentralNetworkListener.instance().request(Commands.REDOABLE, ""+docId);
		}
		Results r = null;
		if(undo) {
			r = waitResult(Commands.UNDOABLE);
		} else {
			r = waitResult(Commands.REDOABLE);
		}
		if(r != null) {
			JSONObject o = new JSONObject(r.data.get(0));
			// The answer object's "data" field holds the flag. A timeout gives false, the same as
			// "not possible".
			return o.getBoolean("data");
		}
		return false;
	}

	@Override
	public void removeCalcPoint(long projectId, int calcPointId, int calcId) {
		// The field names mirror addCalcPoint: the point index goes under "idx" and the
		// calculation under "calc". The call does not wait for the result.
		JSONObject o = new JSONObject();
		o.put("id", projectId);
		o.put("idx", calcPointId);
		o.put("calc", calcId);
		CentralNetworkListener.instance().request(Commands.REMOVECALCPOINT, o.toString());
		watchResult(Commands.REMOVECALCPOINT);
	}

	@Override
	public void removeCalculation(long projectId, int calcId) {
		
	}

	@Override
	public void removeDBGoneListener(DBGoneListener listener) {
		
	}

	@Override
	public void removeGeraete(Vector<Object> geraete) {
		
	}

	@Override
	public void removeLeistungen(long docId, long maDocId, Vector<Object> olofs) {
		
	}

	@Override
	public void removeNivellements(Vector<Object> niveItems) {
		
	}

	@Override
	public void removeProfil(QuerprofilStreckeModelDataItem profil) {
		// The whole profile is serialized and sent, not just its id.
		JSONObject o = new JSONObject();
		o.put("data", profil.toJson());
		CentralNetworkListener.instance().request(Commands.REMOVEPROFIL, o.toString());
		watchResult(Commands.REMOVEPROFIL);
	}

	@Override
	public boolean removeProject(long docId) {
		return false;
	}

	@Override
	public void removeStrecke(long id) {
		// Only the id is sent, wrapped in a JSON object, unlike redo and undo, which send the bare
		// number.
		JSONObject o = new JSONObject();
		o.put("id", id);
		CentralNetworkListener.instance().request(Commands.REMOVESTRECKE, o.toString());
		watchResult(Commands.REMOVESTRECKE);
	}

	@Override
	public void removeTagelohn(long projectId, Vector<Object> tgl) {
		
	}

	@Override
	public boolean renameProject(long projectId, String newName) {
		return false;
	}

	@Override
	public void setNick(long projectId, String name) {
		
	}

	@Override
	public Vector<Float> scrollValues(long docId) {
		return null;
	}

	@Override
	public void sendDB() {
		
	}

	@Override
	public void setAdministrativeItem(AdministrativItem item, long projectId) {
		
	}

	@Override
	public void setAlertListener(DBAlertListener alert) {
		
	}

	@Override
	public void setCompanyTypeFlag(int type) {
		
	}

	@Override
	public void setComplete(String project) {
		
	}

	@Override
	public void setCredentials(Vector<String> credentials) {
		
	}

	@Override
	public void setDraftsman(QuerprofilStreckeModelDataItem item) {
		
	}

	@Override
	public void setInitialMaStellungsFilter(Vector<Integer> ids, String names) {
		
	}

	@Override
	public void setMaStellungFilter(Vector<Integer> ids, String names) {
		
	}

	@Override
	public void setMassenPdfExportOption(long projectId, String relativePath, int type) {
		
	}

	@Override
	public void setMinGaeb(int gaeb) {
		
	}

	@Override
	public void setPhotoDescription(String docId, String description) {
		
	}

	@Override
	public void setReported(String project) {
		
	}

	@Override
	public void setSettingsBT(SettingsBT bt) {
		
	}

	@Override
	public void setText(long tglListId, long ozId, String text) {
		
	}

	@Override
	public void setWeather(WeatherItem item, long projectId, int source) {
		
	}

	@Override
	public SettingsBT settingsBT(long projectId) {
		return null;
	}

	@Override
	public void stellungList(Vector<Integer> ids, Vector<String> names) {
		
	}

	@Override
	public int tabValue(long docId) {
		return 0;
	}

	@Override
	public Vector<String> tierInfo(long docId) {
		return null;
	}

	@Override
	public void timeIntervalBt(long projectId, Vector<String> interval) {
		
	}

	@Override
	public void timeIntervalBtDefault(long projectId, Vector<String> interval) {
		
	}

	@Override
	public void redo(long docId) {
		// The call is not confirmed to the caller. Only the watcher thread sees the answer, and it
		// resets the connection if none arrives before the deadline.
		CentralNetworkListener.instance().request(Commands.REDO, ""+docId);
		watchResult(Commands.REDO);
	}

	@Override
	public void undo(long docId) {
		CentralNetworkListener.instance().request(Commands.UNDO, ""+docId);
		watchResult(Commands.UNDO);
	}

	@Override
	public boolean update(long projectId, LvItem item) {
		return false;
	}

	@Override
	public void updateBand(long docId, Band band) {
		// Sends the band's full JSON with its document id and does not wait for the answer.
		JSONObject o = new JSONObject();
		o.put("id", docId);
		o.put("data", band.toJson());
		CentralNetworkListener.instance().request(Commands.UPDATEBAND, o.toString());
		watchResult(Commands.UPDATEBAND);
	}

	@Override
	public void createBand(Band band, long docId, int idx) {
		// idx is the position for the new band; with it, the band and the document id form the
		// request.
		JSONObject o = new JSONObject();
		o.put("id", docId);
		o.put("data", band.toJson());
		o.put("idx", idx);
		CentralNetworkListener.instance().request(Commands.CREATEBAND, o.toString());
		watchResult(Commands.CREATEBAND);
	}

	@Override
	public void removeBand(long docId, int idx) {
		// The band index is sent under "data", not under "idx" as in createBand.
		JSONObject o = new JSONObject();
		o.put("id", docId);
		o.put("data", idx);
		CentralNetworkListener.instance().request(Commands.REMOVEBAND, o.toString());
		watchResult(Commands.REMOVEBAND);
	}

	@Override
	public void updateColumn(long doc, ListModelColumnInfo inf, int type) {
		
	}

	@Override
	public void updateColumn(long doc, int type, int index, ListModelColumnInfo inf) {
		
	}

	@Override
	public void updateColumnInfo(long doc, ListModelColumnInfo inf, int type, int index) {
		
	}

	@Override
	public boolean updateDaily() {
		return false;
	}

	@Override
	public void updateDisposition(long dispoId, long drawAreaDocId, Vector<MaListItem> mas, Vector<GeraeteListItem> geraete) {
		
	}

	@Override
	public void updateDispositionMission(long dispoId, long maId, String mission) {
		
	}

	@Override
	public void updateGeraet(GeraeteItem g) {
		
	}

	@Override
	public void updateMa(MaItem ma) {
		
	}

	@Override
	public void updateMail(long projectId, Vector<String> data) {
		
	}

	@Override
	public void updateMassenEnty(long projectId, MassenItem mi) {
		
	}

	@Override
	public void updateN(long profileId, NivItem ni) {
		
	}

	@Override
	public void updateProfilLine(long profilId, int lineNum, Vector<Point> points) {
		// The points are serialized in vector order into one array under "data", with the line
		// number under "calc".
		JSONObject o = new JSONObject();
		o.put("id", profilId);
		o.put("calc", lineNum);
		JSONArray a = new JSONArray();
		for(int i=0;i<points.size();i++) {
			a.put(points.get(i).toJson());
		}
		o.put("data", a);
		CentralNetworkListener.instance().request(Commands.UPDATEPROFILLINE, o.toString());
		watchResult(Commands.UPDATEPROFILLINE);
	}

	@Override
	public void updateProfilLines(long docId, Vector<Integer> calcIds, Vector<Vector<Point>> pointsList) {
		JSONObject o = new JSONObject();
		o.put("id", docId);
		JSONArray a = new JSONArray();
		JSONArray b = new JSONArray();
		for(int i=0;i<calcIds.size();i++) {
			a.put(calcIds.get(i));
			JSONArray pa = new JSONArray();
			for(Point p : pointsList.get(i)) {
				pa.put(p.toJson());
			}
			b.put(pa);
		}
		o.put("calc", a);
		o.put("data", b);
		CentralNetworkListener.instance().request(Commands.UPDATEPROFILLINES, o.toString());
		watchResult(Commands.UPDATEPROFILLINES);
	}

	@Override
	public void duplicateProfile(long docId) {
		// The server is expected to duplicate the profile; no copy is returned, and the answer is
		// only watched.
		JSONObject o = new JSONObject();
		o.put("id", docId);
		CentralNetworkListener.instance().request(Commands.DUPLICATEPROFILE, o.toString());
		watchResult(Commands.DUPLICATEPROFILE);
	}

	@Override
	public void updateQOzColor(LvItem item, int ozId) {
		
	}

	@Override
	public void updateSelection(long docId, LvItem oz) {
		
	}

	@Override
	public void updateStecke(QuerprofilStreckenModelDataItem streckenItem) {
		// The item's own JSON is the entire payload, so its id travels inside that object.
		JSONObject o = streckenItem.toJson();
		CentralNetworkListener.instance().request(Commands.UPDATESTRECKE, o.toString());
		watchResult(Commands.UPDATESTRECKE);
	}

	@Override
	public void updateTimeIntervalBt(long projectId, String begin, String end) {
		
	}

	@Override
	public void updateTimeIntervalBtDefault(long projectId, String begin, String end) {
		
	}

	@Override
	public String[] weatherAspects() {
		return null;
	}

	@Override
	public String[] weatherConstantsNiederschlag(boolean withDefaultAdequateWeather) {
		return null;
	}

	@Override
	public String[] weatherConstantsSky(boolean withDefaultAdequateWeather) {
		return null;
	}

	@Override
	public String[] weatherConstantsWind(boolean withDefaultAdequateWeather) {
		return null;
	}

	@Override
	public Vector<WeatherItem> weatherItems(long docId) {
		return null;
	}

	/**
	 * Runs once, while the class is initialized for _instance. The instance fields results and
	 * watch, although declared further down, are set before this body runs, so the thread sees
	 * both lists.
	 */
	private Bsdb() {
		// Watcher: drops watched requests once their answer has arrived, disconnects when one times out
		Thread w = new Thread(new Runnable() {

			@Override
			public void run() {
				while(true) {
					try {
						// The 40 ms pause matches waitResult's polling step, so watched answers
						// are cleared at the same pace as awaited ones.
						Thread.sleep(40);
						// The lock order is always watch, then results. No code in this class
						// takes watch while holding results, so the watcher and the other lock
						// holders cannot deadlock.
						synchronized (watch) {
							boolean found = true;
							// Any removal from either vector restarts the scan from the start,
							// because a for-each over a Vector fails on its next step once the
							// vector has been changed. found is what triggers the restart.
							while(found) {
								found = false;
								for(Results w : watch) {
									boolean timeOut = System.currentTimeMillis()>w.timeout;
									// The first expired watch resets everything; disconnected
									// clears both lists. The break leaves found false, so the scan
									// stops until the next tick.
									if(timeOut) {
										CentralNetworkListener.instance().timeout();
										disconnected();
										break;
									}
									synchronized (results) {
										// The oldest queued result with the watched command
										// is taken. An entry that matches no watch stays for
										// waitResult to take, without blocking the watched
										// answers queued behind it.
										for(Results r : results) {
											if(r.command == w.command) {
												// Removing the answer and the watch together keeps
												// one answer per watched request. A second answer
												// with the same code waits for a second watch.
												results.remove(r);
												watch.remove(w);
												found = true;
												break;
											}
										}
									}
									if(found) {
										break;
									}
								}
							}
						}
					} catch (InterruptedException e) {
						// An interruption is only printed; the loop goes on, so the thread runs
						// for the life of the process.
						e.printStackTrace();
					}
				}
			}
			
		});
		w.start();
	}

	/**
	 * Returns the shared instance; the class has no other way to obtain one.
	 */
	public static Bsdb d() {
		return _instance;
	}

	/**
	 * Called by waitResult on a timeout, by the watcher on an expired watch, or from outside.
	 * Every unclaimed answer and pending watch is dropped, then the network listener is told of
	 * the timeout. The two locks are taken one after the other, not nested, which keeps the
	 * watch-then-results order.
	 */
	public void disconnected() {
		synchronized (results) {
			results.clear();
		}
		synchronized (watch) {
			watch.clear();
		}
		CentralNetworkListener.instance().timeout();
	}

	/**
	 * Initialized when the class loads, which also starts the watcher thread.
	 */
	static private Bsdb _instance = new Bsdb();

	/**
	 * Answers not yet claimed. Each is added by addResult and removed by waitResult or by the
	 * watcher thread, always under this vector's lock.
	 */
	private Vector<Results> results = new Vector<>();
	/**
	 * Requests sent without waiting, each holding its command code and deadline until the watcher
	 * matches an answer to it or its deadline passes.
	 */
	private Vector<Results> watch = new Vector<>();

	/**
	 * Called after the request has gone out. An answer that arrives first is still caught, because
	 * the watcher also looks at answers already queued.
	 */
	private void watchResult(int command) {
		Results r = new Results();
		r.command = command;
		synchronized (watch) {
			watch.add(r);
		}
	}

	/**
	 * Blocks the caller until an answer with this command code arrives via addResult, or gives up.
	 * Polls Settings.webTimeoutMilis()/40 times, sleeping 40 ms each; e.g. 10000 ms gives 250
	 * polls of 40 ms, so the full wait is about the timeout. Returns null
	 * on timeout, after calling disconnected(), which clears every pending result and watch.
	 */
	private Results waitResult(int command) {
		int cnt = 0;
		Results r = null;
		int sleeps = 40;
		// Integer division drops any remainder below 40 ms; for example, 1000 ms gives 25 polls.
		int loops = Settings.webTimeoutMilis()/sleeps;
		while(cnt < loops) {
			cnt++;
			try {
				Thread.sleep(sleeps);
			} catch (InterruptedException e) {
				// cnt is incremented before the sleep, so an interrupted sleep still counts as one
				// poll.
				continue;
			}
			synchronized (results) {
				for(int i=0;i<results.size();i++) {
					if(results.get(i).command == command) {
						r = results.get(i);
						results.remove(i);
						// Setting cnt to loops ends the while loop once the current scan is done.
						cnt = loops;
					}
				}
			}
		}
		if(r == null) {
			// The command code is logged in hexadecimal.
			Logger.log("Time out on expected answer: " + String.format("%X", command));
			disconnected();
		}
		return r;
	}

	/**
	 * Answers are only queued here and no thread is woken. A blocked waitResult or the watcher
	 * finds the answer on its next 40 ms poll.
	 */
	public void addResult(Results r) {
		synchronized (results) {
			results.add(r);
		}
	}
}
