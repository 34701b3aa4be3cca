package de.miteno.pcmodul.log;

import de.miteno.pcmodul.communication.BufferedStringWriter;
import de.miteno.pcmodul.controller.Settings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Vector;

public class Logger extends Thread{

	public Logger() throws IOException {
		setPriority(2);
		// Log file name is the current day, e.g. 20240105 gives "20240105.log", so each day writes
		// a new file.
		String fileName = Settings.dataDirPath() + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
		File f = new File( fileName);
		FileWriter fw;
		if( f.exists() && f.isFile()){
			fw = new FileWriter(f, true);
		}else{
			// Only a day's first start clears old logs and PDFs; a restart on the same day
			// appends.
			rotate();
			fw = new FileWriter(f);	
		}
		BufferedWriter bw = new BufferedWriter( fw );
		mOut = new BufferedStringWriter(bw);
	}

	public void run(){
		while(true){
			try {
				sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Writes every queued line every 250 ms, holding the lock so log() callers wait
			// for these writes.
			synchronized (logs) {	
				while( logs.size() > 0 ){
					try {
						mOut.writeString( logs.get(0) );
						// The entry is removed only after a successful write; on IOException it
						// stays at the head and is retried in the next round.
						logs.remove(0);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
	}

	private static final Vector<String> logs = new Vector<>();

	public static void log( final String s ){
		// Time stamp taken before locking, so the queue order may differ slightly from stamp order
		// under contention.
		String ts = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS"));
		synchronized (logs) {
			logs.add( ts + " " + s );
		}	
	}


	BufferedStringWriter mOut;

	/**
	 *  delete all logfiles in the data dir and delete all
	 *  files in the pdf dir
	 */
	private void rotate() {
		File d = new File( Settings.dataDirPath() );
		if( d.exists() && d.isDirectory()){
			String[] list = d.list();
			for( String f : list){
				if( f.startsWith("2")
						&& f.endsWith(".log")){
					File del = new File( Settings.dataDirPath() + f);
					del.delete();
					// Queued before the writer exists; it is written once run() starts.
					log("delete old logfile: " + f);
				}

				// The PDF dir is emptied once per entry of the data dir, not once overall.
				File pdfdir = new File( Settings.pdfPath() );
				if( pdfdir.exists() && pdfdir.isDirectory()){
					String[] pList = pdfdir.list();
					for( String pdf : pList ){
						File del = new File( Settings.pdfPath() + pdf);
						del.delete();
					}
				}
			}
		}
	}
}
