/*
 * Declares the storage contract the rest of the program works against. Calls create, rename,
 * import and remove projects, and list and tag documents with a DocType. The remaining calls read
 * and write the records held under project and document ids. Calls are keyed by long project and
 * document ids, and the int codes of DocType tie raw docType parameters to the enum. Many reads
 * return void and take Vector arguments, so their results can reach the caller only through the
 * passed objects. Listener registration, job bookkeeping, account settings and per-document undo
 * and redo complete the contract.
 */
package de.miteno.baggersoftware.db;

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

import java.util.Calendar;
import java.util.Vector;

/**
 * Every call below is abstract with no default body, so adding a method here stops each
 * implementing class from compiling until it provides that method.
 */
public interface IBsdb {

    /**
     * Fixed int codes for document kinds. Each explicit code equals the constant's declaration
     * position, so value() and ordinal() agree for all fifteen constants. formInt reads only the
     * explicit numbers, so stored codes survive a reordering of the constants but not a change of
     * a number.
     */
    enum DocType {
        project(0), lv(1), nivellement(2), nivellementList(3), massen(4), tagelohnlist(5), tagelohn(6), ma(7), device(8),
        disposition(9), bautagebuch(10), querprofile(11), querprofilstrecke(12), querprofil(13), none(14);

        /**
         * Set once by the constructor and never reassigned in the shown code, although it is not
         * declared final.
         */
        private int _value;

        /**
         * Enum constructors are implicitly private, so the modifier changes nothing and codes can
         * only come from the constant list above.
         */
        private DocType(int v) {
            _value = v;
        }

        /**
         * Reverses value() through an explicit switch. For example, formInt(4) returns massen, and
         * formInt(massen.value()) gives massen again. A constant added to the enum needs its own
         * case here, or its code would come back as none. The method never returns null.
         */
        public static DocType formInt(int i) {
            switch (i) {
                case 0:
                    return DocType.project;
                case 1:
                    return DocType.lv;
                case 2:
                    return DocType.nivellement;
                case 3:
                    return DocType.nivellementList;
                case 4:
                    return DocType.massen;
                case 5:
                    return DocType.tagelohnlist;
                case 6:
                    return DocType.tagelohn;
                case 7:
                    return DocType.ma;
                case 8:
                    return DocType.device;
                case 9:
                    return DocType.disposition;
                case 10:
                    return DocType.bautagebuch;
                case 11:
                    return DocType.querprofile;
                case 12:
                    return DocType.querprofilstrecke;
                case 13:
                    return DocType.querprofil;
                // Covers 14, negatives and every other unknown code alike, so a caller cannot tell
                // a stored none from a corrupt or future code. Because none's own code 14 lands
                // here, none still round-trips.
                default:
                    return DocType.none;
            }
        }

        /**
         * Supplies the int that int-typed parameters such as addDocument's docType,
         * listFromPojectNType's docType and logDocumentCreation expect.
         */
        public int value() {
            return _value;
        }
    }

    /**
     * The alert listener only has a setter. Gone listeners get paired add and remove calls, so
     * only the latter can be registered and unregistered one by one.
     */
    public void setAlertListener(final DBAlertListener listener);

    public void addDbGoneListener(DBGoneListener listener);

    public void removeDBGoneListener(DBGoneListener listener);

    public void projectImported();

    public void exportDB();

    public void sendDB();

    public void close();

    /**
     * docType is a raw int here while docType(long) below returns the enum. Callers therefore pass
     * DocType.value(), and the signature itself accepts codes outside 0 to 14.
     */
    public long addDocument(long project_id, int docType, String name);

    public long docIdFromProjAndTitle(long projId, String title);

    /**
     * Returns void, so the matching document ids and names can only come back through the two
     * vectors the caller supplies.
     */
    public void listFromPojectNType(long projid, int docType, Vector<Long> docIds, Vector<String> names);

    /**
     * Returns the enum rather than the stored int, so an implementation must convert codes, for
     * which formInt is the mapping shown here.
     */
    public DocType docType(long docid);

    public long projectId(long docId);

    /**
     * The QOz calls take LvItem values, and changeQOz moves an entry by giving it a new parent id
     * rather than copying it.
     */
    public void getQOZList(long dbId, Vector<LvItem> oz, Vector<Integer> selections);

    public void deleteQOz(LvItem item);

    public void updateQOzColor(LvItem item, int color);

    public void changeQOz(long ozid, long newParent);

    public void getStreckenList(long dbId, Vector<QuerprofilStreckenModelDataItem> streckenmodelData);

    public QuerprofilStreckenModelDataItem getStrecke(long streckeId);

    public long addQOz(long dbId, long queprofilStrecke_id, int color);

    public QuerprofilStreckenModelDataItem addStrecke(String name, long dbId, long pid);

    public void updateStecke(QuerprofilStreckenModelDataItem newStreckenData);

    public void removeStrecke(long id);

    public void getProfilList(long streckenId, Vector<QuerprofilStreckeModelDataItem> profileModelData);

    public QuerprofilStreckeModelDataItem querprofil(long docId);

    /**
     * docId is an int here while most calls take document ids as long, so a caller holding a long
     * id must narrow it with an explicit cast.
     */
    public void addOrUpdateProfil(QuerprofilStreckeModelDataItem profil, long dbId, int docId);

    public void setDraftsman(QuerprofilStreckeModelDataItem profilModelData);

    /**
     * Bands are addressed by their db id together with an int index, not by an id of their own.
     * reIndexBands receives the whole band vector at once.
     */
    public void createBand(Band band, long db_id, int index);

    public void updateBand(long db_id, Band band);

    public void removeBand(long db_id, int index);

    public void reIndexBands(long dbId, Vector<Band> bands);

    /**
     * Returns an int in addition to filling the passed bands vector.
     */
    public int loadBands(long dbId, Vector<Band> bands);

    /**
     * Writes one profile line by index. The plural form below takes a vector of indexes alongside
     * a vector of point lists for batch updates.
     */
    public void updateProfilLine(long dbId, int index, Vector<Point> data);

    public void updateProfilLines(long dbId, Vector<Integer> indexes, Vector<Vector<Point>> data);

    /**
     * A calculation is created together with its first point and a name string id. Calculations
     * and their points are then addressed by int positions under dbId.
     */
    public void createCalculation(long dbId, int index, long nameStringId, CalcPointItem firstPoint);

    public void removeCalculation(long dbId, int index);

    public void addCalcPoint(long dbId, int calcId, int pointId, CalcPointItem cp);

    public void removeCalcPoint(long dbId, int calcIndex, int pointindex);

    public Vector<String> calculationDescription(long profilId);

    public void removeProfil(QuerprofilStreckeModelDataItem profil);

    public void duplicateProfile(long currentProfilId);

    public double contribution(long project_id, long doc_id);

    public long docIdQFromProjectId(long projectId);

    public void updateTimeIntervalBt(long project_id, String from, String to);

    public void timeIntervalBt(long project_id, Vector<String> timeIntervals);

    public void updateTimeIntervalBtDefault(long project_id, String from, String to);

    public void timeIntervalBtDefault(long project_id, Vector<String> timeIntervals);

    public void setSettingsBT(SettingsBT settings);

    public SettingsBT settingsBT(long project_id);

    public void clearBt(long project_id);

    public void copyBs(long destId, long srcId);

    public void setWeather(WeatherItem item, long project_id, int weather_id);

    public void deleteWeather(WeatherItem item);

    public Vector<WeatherItem> weatherItems(long project_id);

    public String[] weatherAspects();

    public String[] weatherConstantsNiederschlag(boolean translated);

    public String[] weatherConstantsSky(boolean translated);

    public String[] weatherConstantsWind(boolean translated);

    public Vector<StringGroupItem> arbeitenList(long project_id);

    public void insertOrUpdateArbeiten(StringGroupItem item, long project_id);

    public void deleteArbeiten(StringGroupItem item);

    public Vector<AdministrativItem> administrativItems(long project_id);

    public void deleteAdministrativItem(AdministrativItem item);

    public void setAdministrativeItem(AdministrativItem item, long project_id);

    public String[] administrativEvents(boolean translated);

    public int administativEventIdForString(String eventString);

    public void addPhoto(long projectId, String path);

    public void photos(long projectId, Vector<PhotoItem> photos);

    public void setPhotoDescription(String path, String description);

    public void deletePhoto(String path);

    /**
     * Project creation, import and lookup return ProjectString. renameProject and removeProject
     * report success as a boolean, so callers can react to a refused change.
     */
    public ProjectString createProject(String projectName);

    public boolean renameProject(long projectId, String newName);

    public void setNick(long projectId, String nick);

    /**
     * Imports from row data passed as two string vectors instead of a file path.
     */
    public ProjectString importProject(Vector<String> tables, Vector<String> header);

    public boolean removeProject(long projectId);

    public int idForName(String projectName);

    public Vector<ProjectData> projectDatas(boolean includeTransmitted);

    public ProjectString projectStringForId(int id);

    public String projectnameForId(long id);

    /**
     * docId is overloaded. This form takes a DocType and returns int, while the String form below
     * returns long. The same name therefore yields ids of different widths, and callers mixing
     * them must widen or cast.
     */
    public int docId(long projectId, final DocType docType);

    public long createNivellement(String name, long dbId);

    public Vector<ListModelColumnInfo> columnInfoN(long projectId);

    public void updateColumn(long projectId, ListModelColumnInfo info, int index);

    public Vector<NivListItem> listN(long projectId);

    public void readNivellement(long docId, NivListItem help, Vector<NivItem> n);

    public void updateN(long id, NivItem newItem);

    /**
     * The element type is Object, so the compiler accepts any element type here. The same holds
     * for removeTagelohn, removeLeistungen and removeGeraete.
     */
    public void removeNivellements(Vector<Object> ids);

    public int createMassenEntry(long projectId, int title);

    public void updateMassenEnty(long projectId, MassenItem item);

    public void deleteMassenEntry(long projectId, MassenItem item);

    public Vector<Vector<ListModelColumnInfo>> columnInfoM(long projectId);

    public String[][] getLvSelectionData(long projectId);

    /**
     * Results come back through an array of vectors. Java cannot create a generic array such as
     * new Vector<MassenItem>[n] directly, so callers build it from the raw Vector type with an
     * unchecked conversion.
     */
    public void getDataM(long projectId, long docId, Vector<MassenItem>[] result, LvItem parent);

    public void updateColumnInfo(long projectId, ListModelColumnInfo info, int indexColumn, int tableKind);

    public void setMassenPdfExportOption(long projectId, String key, int val);

    public int massenPdfExportOption(long projectId, String key);

    public Vector<LvItem> load(long projectID, boolean withMassen);

    public LvItem item(long id, long docId);

    public void add(long projectId, LvItem item);

    public boolean update(long id, LvItem item);

    public void deleteOz(LvItem item);

    public void updateSelection(long docid, LvItem item);

    public Vector<String> tierInfo(long projectId);

    /**
     * Looks a document up by project and name and returns a long id.
     */
    public long docId(long projectId, String name);

    public long createtagelohn(String tlName, String from, long dbId);

    public Vector<TglListItem> listTglList(long projectId);

    public TglListItem headerData(long projectId, long docId);

    public void setText(long projectId, long docId, String text);

    public String getText(long projectId, long docId);

    public Vector<Vector<ListModelColumnInfo>> columnInfo(long projectId);

    public void createOrUpdateLeistung(long oldId, long projectId, int indexDate, String date,
                                       String newData);

    public void getContributerLists(long tglId, String date, Vector<String> names, Vector<Integer> selections,
                                    Vector<String> ids);

    public Vector<TagelohnLeistungsItem> listTglleistung(long docId, long projectId);

    public void removeTagelohn(long docId, Vector<Object> ids);

    public void removeLeistungen(long docId, long projectId, Vector<Object> items);

    public void loadLinkList(long projectId, Vector<LinkListItem> links);

    public void loadLinkListComplete(long projectId, Vector<LinkListItem> links, Vector<LvItem> oz);

    public void insertLink(LinkListItem item);

    public void eraseLink(LinkEnd end);

    public void updateMail(long projectId, Vector<String> items);

    public boolean loadMail(long projectId, Vector<String> items);

    /**
     * Job calls work on strings only: createJob takes a target and title, nextPending hands back a
     * string vector, and setComplete and setReported each take one string.
     */
    public void createJob(String target, String title);

    public Vector<String> nextPending();

    public void setComplete(String input);

    public void setReported(String input);

    public void updateColumn(long projectId, int chapterId, int macroId, ListModelColumnInfo info);

    public Vector<ListModelColumnInfo> columnList(long projectId, int chapterId);

    public void persistScroll(long projectId, Vector<Float> values);

    public Vector<Float> scrollValues(long projectId);

    public void createScrollEntries(long projectId, int numberOfPages);

    public void persistTab(long projectId, int value);

    public int tabValue(long projectId);

    public int lastInsertedCompanyId(String company);

    /**
     * The script parameter is typed Object, so any argument compiles and its real type is decided
     * by the implementation.
     */
    public void importDB(Object sqlScript);

    public void logDocumentCreation(int docType);

    public int countDocsDisplayed();

    public String docStat();

    public void eraseTransmittedDocData();

    public void createMa(MaItem item);

    public void updateMa(MaItem item);

    public void getMaList(Vector<MaListItem> maList);

    public void getFilteredMaList(Vector<MaListItem> maList, int filterType, String filterString);

    public void getMaList(Vector<MaListItem> maList, int stellungId);

    public void stellungList(Vector<Integer> ids, Vector<String> stellungen);

    public void getMa(MaItem eintrag);

    public void maFilter(Vector<Integer> iDs, String filterName);

    public void setMaStellungFilter(Vector<Integer> ids, String filter);

    public void setInitialMaStellungsFilter(Vector<Integer> ids, String filter);

    public void geraeteList(Vector<GeraeteListItem> geraete);

    public void geraet(GeraeteItem item);

    public void createGeraet(GeraeteItem item);

    public void updateGeraet(GeraeteItem item);

    public void removeGeraete(Vector<Object> items);

    /**
     * Overloaded for a String date and a Calendar date. Both return the disposition id as long, so
     * callers can use whichever form they hold.
     */
    public long getOrCreateDisposition(String date);

    public long getOrCreateDisposition(Calendar date);

    public boolean checkExist(Calendar date);

    public String getNext(String date);

    public String getPrev(String date);

    public void updateDisposition(long dispositionId, long testId, Vector<MaListItem> maList,
                                  Vector<GeraeteListItem> geraete);

    public void updateDispositionMission(long docId, long projectId, String mission);

    /**
     * Loads into two nested vectors of long ids, one outer vector for staff columns and one for
     * devices.
     */
    public void loadDisposition(long dispositionId, Vector<Vector<Long>> macolumns, Vector<Vector<Long>> geraete);

    public void loadMissions(long projectId, Vector<Integer> docIds, Vector<String> missions);

    public void clearDisposition(long projectId);

    public void copyDisposition(long destId, long srcId);

    public void persistPacement(UserLogoPlacementItem item);

    public void loadLogoPlacement(UserLogoPlacementItem item);

    /**
     * Credentials travel as a plain string vector in both directions.
     */
    public Vector<String> credentials();

    public void setCredentials(Vector<String> c);

    public int companyTypeFlag();

    public void setCompanyTypeFlag(int flag);

    public boolean updateDaily();

    public void setMinGaeb(int min);

    public int minGaebVersion();

    /**
     * Undo and redo are keyed by document id. redoable returns a boolean, and its showMessage flag
     * is passed through to the implementation.
     */
    public void undo(long docId);

    public void redo(long docId);

    public boolean redoable(long docId, boolean showMessage);
}
