/*
 * Serves one connected client over a line-based text protocol. Each message is a decimal command
 * id on its own line, followed by the fixed number of data lines that command carries. The
 * constructor reads the connection id and client name. run() performs the project-data handshake,
 * then starts a sender thread that drains the request queue while the connection thread reads and
 * dispatches incoming commands. Backup, restore and PDF transfers open a second socket to a host
 * and port named by the client and report progress to progressListener, and runnig is the stop
 * flag shared by both loops.
 */
package de.miteno.pcmodul.communication;

import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.gui.ProgressListener;
import de.miteno.pcmodul.gui.QPS;
import de.miteno.pcmodul.log.Logger;
import de.miteno.pcmodul.model.listener.ConnectionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.xml.bind.DatatypeConverter;

import org.json.JSONObject;

public class BSConnection extends Thread{

	/**
	 * Runs on the accepting thread and blocks until the client has sent its first two lines: the
	 * connection id, then the client name, which is also recorded in the database.
	 */
	public BSConnection(Socket s){
		mSocket = s;
		requests = new Vector<Commands>();
		// clientVersion is a one-element array, so the array handed out by clientVersion() shows
		// the version received later in run(). It stays 0 until the VERSION reply arrives.
		clientVersion[0] = 0;
		
		try {
			inputStream = s.getInputStream();			
			mIn = new BufferedReader(new InputStreamReader(inputStream));
			mOut = new BufferedStringWriter(new OutputStreamWriter(s.getOutputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			setConnectionId(mIn.readLine());
			clientName = mIn.readLine();
			PCModDB.d().insertClientName(clientName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.log("connection to '" + clientName + "' estabished");
	}
	
	public void run(){
		try {
			// Handshake: the client must echo PROJECT_DATA and then send one line of project data.
			// Any other id ends run() at once.
			mOut.writeInt(Commands.PROJECT_DATA);
			
			String reader = mIn.readLine();
			if(Integer.parseInt(reader) != Commands.PROJECT_DATA)
				return;
			
			reader = mIn.readLine();
			CentralNetworkListener.instance().command(Commands.PROJECT_DATA, reader);
			Logger.log(reader);
			
			// The paint-colour and version requests are answered asynchronously, and the replies
			// are handled in the read loop below.
			mOut.writeInt(Commands.QUERPROFILPAINTDATA);
			mOut.writeInt(Commands.VERSION);
			
			
			// Sender loop: every 40 ms it sends the head of the queue as an id line, plus one data
			// line when data is non-empty, and only then removes it. sleep and interrupt resolve
			// to the enclosing connection thread, so interrupt() wakes that thread rather than
			// this one.
			Runnable r = new Runnable() {
				
				public void run() {
					while(runnig){
						try {
							sleep(40);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if(requests.size()>0){
							try {
								protokoll("snd: "+String.format("%X", requests.get(0).commandId));
								mOut.writeInt(requests.get(0).commandId);
								if(requests.get(0).data.length()>0)
									mOut.writeString(requests.get(0).data);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Requests built without an initial progress carry -1 and leave the
							// progress display unchanged.
							if(requests.get(0).initialProgress>=0){
								progressListener.setProgress(requests.get(0).initialProgress);
							}
							synchronized(requests){
								// After a DISCONNECT has been sent, close() clears the stop flag
								// and closes the socket, which ends both loops.
								if(requests.get(0).commandId == Commands.DISCONNECT){
									close();
									interrupt();
								}
								
								requests.remove(0);
							}
						}
					}
				}
			};
			sender = new Thread(r);
			sender.start();
			
			// Reader loop: each pass reads one command line. A line that is not a number,
			// including null at end of stream, stops the loop and closes the connection.
			while(runnig){
				try {
					sleep(40);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				reader = mIn.readLine();
				int command = 0;
				try{
					command = Integer.parseInt(reader);
					protokoll("rec: "+String.format("%X", command));
				}
				catch(NumberFormatException e){runnig = false; close(); break;}
				// Each case must consume exactly the data lines its command carries, because
				// reading too few or too many would misalign every later command.
				switch(command){
				case Commands.PROJECT_DATA:
					reader = mIn.readLine();
					CentralNetworkListener.instance().command(Commands.PROJECT_DATA, reader);
					break;
				case Commands.QUERPROFILPAINTDATA:
					reader = mIn.readLine();
					// The colours are copied into static QPS fields, so they apply to all
					// cross-profile painting, not just to this connection.
					Commands.QuerprofilPaintData qpd = new Commands.QuerprofilPaintData(new JSONObject(reader));
					
					QPS.errorColor = qpd.errorColor;
					QPS.rubberLineColor = qpd.rubberLineColor;
					break;
				case Commands.DISCONNECT:// Verbindung trennen
					runnig = false;
					break;
				// Backup: the client sends host, port and expected size on three lines. The file
				// is pulled from that socket into the backup folder under a name from the
				// database, and its MD5 hash is then stored with the time and client name.
				case Commands.BACKUP:
					reader = mIn.readLine();
					
					String host = reader;
					reader = mIn.readLine();
					int port = Integer.parseInt(reader);					
					
					reader = mIn.readLine();
					long expectedSize = Long.parseLong(reader);
									
					Socket s = new Socket(host, port);
					inputStream = s.getInputStream();
					
					String filename = PCModDB.d().initUpdateWithUUID();
					
					File f = new File(Settings.backupPath()+filename);
					OutputStream os = new FileOutputStream(f);
					
					byte[] readBuffer = new byte[1024*8];
					int arr = 0;
					long all = 0;
					
					// percent is bytes per percent and is at least 1, so a size below 100 or of
					// zero cannot divide by zero. For example, 250000 expected bytes give 2500, so
					// progress shows 50 after 125000 bytes, and it goes past 100 if more bytes
					// arrive than were announced.
					long percent = Math.max(1, expectedSize/100);
					
					// read blocks until at least one byte is available, so the loop runs until the
					// sender closes the stream.
					while((arr = inputStream.read(readBuffer))>0){
						os.write(readBuffer, 0, arr);
						all += arr;
						progressListener.setProgress((int)(all/percent));
					}
					progressListener.setProgress(0); //fuers erste mal 0, aber dann eigentlich unnoetig
					inputStream.close();
					s.close();
					os.close();
					
					String path = f.getAbsolutePath();
					// If MD5 is unavailable, the digest stays zero-length and the update is
					// confirmed without a hash value.
					byte[] digest = new byte[0];
					
					try {
						MessageDigest md = MessageDigest.getInstance("MD5");
						//Update the digest using the specified array of bytes.
						md.update(Files.readAllBytes(Paths.get(path)));
						//calling digest method
						digest = md.digest();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					PCModDB.d().confirmUpdate(filename, DatatypeConverter.printHexBinary(digest).toUpperCase(), System.currentTimeMillis(), clientName);
					progressListener.ready(ProgressListener.Task.backup);
					
					break;	
				// Restore: the client sends the backup id, then its host, then the port, and the
				// named backup file is streamed out to that host.
				case Commands.RESTORE:
					String backupId = mIn.readLine();
					reader = mIn.readLine();
					String portText = mIn.readLine();
					
					port = Integer.parseInt(portText);
					
					f = new File(Settings.backupPath()+backupId);
					// The id comes from the client, so the resolved file must lie inside the
					// backup folder. An id such as "../x" resolves outside it and is refused, and
					// the loop goes on with the next command.
					if(!isInsideFolder(Settings.backupPath(), f)){
						Logger.log("restore rejected: '" + backupId + "'");
						break;
					}
					
					s = new Socket(reader, port);
					
					outputStream = s.getOutputStream();
					inputStream = new FileInputStream(f);
					long size = f.length();
					
					readBuffer  = new byte[1024*8];
					arr = 0;
					all = 0;
					 percent = Math.max(1, size/100);
					
					while((arr = inputStream.read(readBuffer))>0){
						outputStream.write(readBuffer, 0, arr);
						all += arr;
						progressListener.setProgress((int)(all/percent));
					}
					progressListener.setProgress(0); //fuers erste mal 0, aber dann eigentlich unnoetig
					outputStream.close();
					s.close();
					inputStream.close();
					progressListener.ready(ProgressListener.Task.resore_sent);
					break;	
				// An "ACK" queues a PROJECT_DATA request so that the restored project data is
				// fetched. Any other reply ends the read loop.
				case Commands.RESTORECOMPLETE:
					String ack = mIn.readLine();
					if("ACK".equals(ack)){					
						Commands c = new Commands(Commands.PROJECT_DATA, "");
						addRequest(c);
					}
					else
						runnig = false;
					break;
					
				// The client's version is stored in clientVersion and forwarded to the listener as
				// a CLIENTVERSION task.
				case Commands.VERSION:
					clientVersion[0] = Integer.parseInt(mIn.readLine());
					connectionListener.connectionState(new ConnectionListener.Task(ConnectionListener.Task.CLIENTVERSION, clientVersion[0]+""));
					break;
					
				// These commands carry one data line, which is passed unchanged to the central
				// listener together with the command id.
				case Commands.CALCULATIONDESCRIPTION: // die Rechnerspezifikation der Ausfuehrungen
				case Commands.REMOVEPROFIL:
				case Commands.LOADBANDS:
				case Commands.PROJECTID:
				case Commands.REMOVECALCPOINT:
				case Commands.ADDCALCPOINT:
				case Commands.CREATECALCULATION:
				case Commands.UPDATEPROFILLINE:
				case Commands.UPDATEPROFILLINES:
				case Commands.UNDO:
				case Commands.REDO:
				case Commands.UNDOABLE:
				case Commands.REDOABLE:
				case Commands.UPDATEBAND:
				case Commands.CREATEBAND:
				case Commands.REMOVEBAND:
				case Commands.ADDORUPDATEPROFIL:
				case Commands.UPDATESTRECKE:
				case Commands.REMOVESTRECKE:
				case Commands.ADDSTRECKE:
					reader = mIn.readLine();
					CentralNetworkListener.instance().command(command, reader);
					break;
				// GETQOZLIST carries two lines, which are logged and passed together as an array.
				case Commands.GETQOZLIST: // die Querprofile senden
					String[] ss = new String[2];
					for(int i = 0; i<ss.length; i++){
						ss[i] = mIn.readLine();
						protokoll(i+"  "+ss[i]);
					}
					CentralNetworkListener.instance().command(command, ss);
					break;	
				// After forwarding, an "ACK" reply also requests the project data again.
				case Commands.DUPLICATEPROFILE:
					reader = mIn.readLine();
					CentralNetworkListener.instance().command(command, reader);
					if(reader.equals("ACK")){
						Commands c = new Commands(Commands.PROJECT_DATA, "");
						addRequest(c);
					}
					break;
					
				// PDF transfer: the lines carry document id, host, port and size. Document 17 is
				// saved as "17.pdf", or as "d17.pdf" for a drawing, in the PDF folder, and both
				// kinds are reported under CREATEPDF.
				case Commands.CREATEPDFDRAWING:
				case Commands.CREATEPDF:
					reader = mIn.readLine();
					long docId = Long.parseLong(reader);
					reader = mIn.readLine();
					
					port = Integer.parseInt(mIn.readLine());
					expectedSize = Long.parseLong(mIn.readLine());
									
					s = new Socket(reader, port);
					inputStream = s.getInputStream();
					
					filename = Settings.pdfPath()+docId+".pdf";
					if(command == Commands.CREATEPDFDRAWING)
						filename = Settings.pdfPath()+"d"+docId+".pdf";
					f = new File(filename);
					os = new FileOutputStream(f);
					
					readBuffer  = new byte[1024*8];
					arr = 0;
					all = 0;
					
					percent = Math.max(1, expectedSize/100);
					
					while((arr = inputStream.read(readBuffer))>0){
						os.write(readBuffer, 0, arr);
						all += arr;
						progressListener.setProgress((int)(all/percent));
					}
					progressListener.setProgress(0); //fuers erste mal 0, aber dann eigentlich unnoetig
					inputStream.close();
					s.close();
					os.close();
					
					CentralNetworkListener.instance().command(Commands.CREATEPDF, filename);
					
					break;
				}
			}
			
			// Reports the disconnect when the read loop ends, unless sendGetrennt has already
			// cleared the listener.
			if(connectionListener != null){
				sendGetrennt();
			}			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues the request under the same lock the sender uses. A DISCONNECT also clears the stop
	 * flag, reports the disconnect right away and interrupts the connection thread's sleep.
	 */
	public void addRequest(Commands c){
		synchronized(requests){requests.add(c);}
		if(c.commandId == Commands.DISCONNECT) {
			runnig = false;
			sendGetrennt();
			interrupt();
		}
	}
	
	/**
	 * Each close has its own try, so a failure on the writer or reader still lets the socket be
	 * closed.
	 */
	public void close(){
		runnig = false;
	try {
		mOut.close();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	try {
		mIn.close();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	try {
		mSocket.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
	 * the separator keeps a sibling folder such as "backup2" from matching base "backup", and a
	 * null or empty base means the current directory.
	 */
	private static boolean isInsideFolder(String base, File f) throws IOException{
		String basePath = new File(base == null || base.isEmpty() ? "." : base).getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * A purely numeric string is logged in hex, and anything else is logged as is. Callers pass
	 * prefixed text such as "snd: 10000", which is not a number and is logged verbatim.
	 */
	private void protokoll(String s){
		try{
			int re = Integer.parseInt(s);
			Logger.log(String.format("%X", re));
		}catch(NumberFormatException e){
			Logger.log(s);
		}
	}
	
	/**
	 * Sends the status-bar text and a false connection state, then drops the listener, so any
	 * later call returns at once.
	 */
	private void sendGetrennt(){
		if(connectionListener == null)
			return;
		synchronized(connectionListener){
		if(connectionListener != null){
			connectionListener.connectionState(new ConnectionListener.Task(ConnectionListener.Task.STATUSBAR, "getrennt.."));
			connectionListener.connectionState(false);
		}
		connectionListener = null;
		}
		Logger.log("Connection lost");
	}
	
	public String clientName(){return "Baggersoftware an "+clientName;}
	public int[] clientVersion(){return clientVersion;}

	Socket mSocket;
	BufferedReader mIn;
	InputStream inputStream;
	OutputStream outputStream;
	BufferedStringWriter mOut;
	Thread sender;
	private Vector<Commands> requests;
	private String connectionId;
	private String clientName;
	private int[] clientVersion = new int[1];
	/**
	 * volatile because it is read and written by the connection thread, the sender thread and
	 * callers of addRequest or close.
	 */
	volatile boolean runnig = true;
	private ConnectionListener connectionListener;
	
	public void setConnectionListener(ConnectionListener c){connectionListener = c;}
	public String connectionId(){return connectionId;}
	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}
	/**
	 * Set by NetworkListener before start(). It is used by every transfer and by queued requests
	 * that carry an initial progress.
	 */
	ProgressListener progressListener;
	
}
