/*
 * Performs the startup update check: it reads the first line from the configured update URL,
 * splits it on colons and takes the value after the "pcmodulversion" and "version" keys. For
 * example, "pcmodulversion:4:version:7" gives 4 and 7. The database is initialised afterwards only
 * if the download succeeded, and VersionAnouncement returns a notice only when the announced
 * version is higher than Version.VERSION.
 */
package de.miteno.pcmodul.communication;

import de.miteno.pcmodul.Version;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.db.PCModDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HomeCall {

	
	public void call(){
		try {
			URL url = new URL(Settings.updateUrl());
	        URLConnection con = url.openConnection();
	        InputStream is =con.getInputStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	        String s = br.readLine();
	        String[] vv = s.split(":");
	        br.close();
	        for(int i = 0; i<vv.length; i++){
	        	if(vv[i].equals("pcmodulversion") && vv.length>i)
	        		highestVersion = Integer.parseInt(vv[i+1]);
	        	if(vv[i].equals("version") && vv.length>i)
	        		actuallBSVersion = Integer.parseInt(vv[i+1]);
	        }
	        PCModDB.d(); // Datenbank initialisieren
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public String VersionAnouncement(){
		if(highestVersion > Version.VERSION)
			return "Eine neue Version der Software steht zum Download bereit!";
		else
			return "";
	}
	
        
    /**
     * highestVersion stays 0 when the check fails, so VersionAnouncement stays empty for the
     * current positive version.
     */
    public int highestVersion = 0;
    public int actuallBSVersion = -1;
}
