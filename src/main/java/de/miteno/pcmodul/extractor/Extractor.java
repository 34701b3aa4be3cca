/*
 * Command-line packer and unpacker for .bsbu backup archives. An archive starts with the header
 * "::Version:18::<size>::" followed by that many database bytes. After that, each image is an
 * element "::<name>::<size>::" followed by its bytes. pack writes a database file and then every
 * file in the directory whose path is the database path without its extension. extract writes
 * these back as extracted.<name>.sq3 and a directory extracted.<name> under the working directory.
 * fileElement reads each header, and sizeFromFileelement and filenameFromFileelement split it.
 */
package de.miteno.pcmodul.extractor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Extractor {
	/**
	 * Acts only on the first -extr or -pack that has a following argument. The method returns true
	 * once a flag was handled, even if the operation failed, and false when no flag was found.
	 */
	public static boolean handleArgs(String[] args) {	
		for(int i = 0; i < args.length; ++i) {
			if(args[i].equals("-extr") && args.length > i + 1) {
				if(extract(args[i + 1]))
					System.out.println("extracted " + args[i + 1]);
				return true;
			}
			
			if(args[i].equals("-pack") && args.length > i + 1) {
				try {
					pack(args[i + 1]);
					System.out.println("packed " + args[i + 1]);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			
		}
		
		return false;
	}
	
	private static boolean extract(String filename) {
	     File f = new File(filename);
	     InputStream ins = null; 
	     try {
	    	 ins = new BufferedInputStream(new FileInputStream(f));
	         String fileelement = fileElement(ins);
	         // The size is the third "::" field. For example, "::Version:18::4096::" splits into
	         // "", "Version:18", "4096", so 4096 bytes are copied.
	         long cnt = sizeFromFileelement(fileelement);
	         OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(System.getProperty("user.dir") + "/" + "extracted." + f.getName() + ".sq3")));
	         
	         byte[] buffer = new byte[8192];
	         long all = 0;
	         while(all < cnt) {
	        	 // read returns -1 at a truncated end of file, which ends the extraction with an error.
	        	 int nowRead = ins.read(buffer, 0, (int)Math.min(cnt - all, 8192));
	        	 if(nowRead < 0)
	        		 throw new EOFException(filename);
	        	 all += nowRead;
	        	 out.write(buffer, 0, nowRead);
	         }
	         out.flush();
	         out.close();
	         
	         File imgDir = new File(System.getProperty("user.dir") + "/" + "extracted." + f.getName());
	         imgDir.mkdir();
	         // Image elements are read for as long as the buffered stream reports available bytes.
	         while(ins.available() > 0) {
	        	 fileelement = fileElement(ins);
	        	 String imgFilename = filenameFromFileelement(fileelement);
	        	 cnt = sizeFromFileelement(fileelement);
	        	 
	        	 // Entry names that resolve outside imgDir, or to imgDir itself, throw here and
	        	 // end the extraction with false.
	        	 File imageFile = entryFile(imgDir, imgFilename);
	        	 out = new BufferedOutputStream(new FileOutputStream(imageFile));
	        	 long all1 = 0;
		         while(all1 < cnt) {
		        	 int nowRead = ins.read(buffer, 0, (int)Math.min(cnt - all1, 8192));
		        	 if(nowRead < 0)
		        		 throw new EOFException(imgFilename);
		        	 all1 += nowRead;
		        	 out.write(buffer, 0, nowRead);
		         }
		         out.flush();
		         out.close();		 
	         }
	         
	         ins.close();
	         return true;
		} 
	    catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
	    catch (IOException e) {
			e.printStackTrace();
		}
	     
		return false;
	}
	
	private static void pack(String filename) throws IOException {
		File f = new File(filename);
		// A path that names no file is tried once more under the working directory.
		if(!f.isFile()) {
			f = new File(System.getProperty("user.dir") + "/" + filename);
		}
		if(!f.isFile())
			throw new FileNotFoundException(filename);
		
		byte[] buffer = new byte[8192];
		File[] files = { f };
		OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(System.getProperty("user.dir") + "/" + "Baggersoftware" + System.currentTimeMillis() + ".bsbu")));
		// The header's size is f.length() at this moment, and extract copies exactly that many
		// bytes back out.
		out.write(("::Version:18::" + f.length() + "::").getBytes());
		try {
			for (File file : files) {
			    InputStream in = new FileInputStream(file);
			    try {
			        int charCount;
			        while ((charCount = in.read(buffer)) >= 0) {
			            out.write(buffer, 0, charCount);
			        }
			    } 
			    finally {
			        in.close();
			    }
			}
			
			// The image directory is the database path with its last extension removed, for
			// example /x/db.sq3 becomes /x/db; a name without extension stays as it is.
			String imgDirPath = f.getCanonicalFile().getAbsolutePath();
			int dot = imgDirPath.lastIndexOf('.');
			if(dot > imgDirPath.lastIndexOf(File.separatorChar))
				imgDirPath = imgDirPath.substring(0, dot);
			File imgDir = new File(imgDirPath);
			// If no such directory exists, the archive holds only the database.
			if(imgDir.exists() && imgDir.isDirectory()) {
				File[] imgs = imgDir.listFiles();
				for(int i = 0; i < imgs.length; ++i) {
					out.write(("::" + imgs[i].getName() + "::" + imgs[i].length() + "::").getBytes());
					InputStream in = new FileInputStream(imgs[i]);
					try {
				        int charCount;
				        while ((charCount = in.read(buffer)) >= 0) {
				            out.write(buffer, 0, charCount);
				        }
				    } 
				    finally {
				        in.close();
				    }
				}
			}
		}
		finally {
			out.flush();
			out.close();
		}
	}
	
	/**
	 * Canonicalizes both paths, so a name such as "../x" that climbs out of dir fails the
	 * startsWith check.
	 */
	private static File entryFile(File dir, String name) throws IOException {
		File base = dir.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if(target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("invalid entry name: " + name);
		}
		return target;
	}
	
	/**
	 * Reads one byte at a time until the third "::" pair has been seen. It returns the whole
	 * 1024-byte buffer as a String, including the unused zero bytes, which split leaves in a
	 * trailing field. If more than 1000 bytes pass without three pairs, it returns "". A read at
	 * end of stream stores nothing, so it also ends up returning "".
	 */
	private static String fileElement(InputStream ins) {
		byte[] buffer = new byte[1024];
		int ddcount = 0;
		boolean ready = false;
		int i = 0;
		while(!ready) {
			try {
				ins.read(buffer, i++, 1);
				if(i >= 2) {
					if(buffer[i - 1] == ":".getBytes()[0] &&
							buffer[i - 2] == ":".getBytes()[0]) {
						ddcount++;
					}
				}
				ready = ddcount == 3 || i > 1000;

				if(ddcount == 3)
					return new String(buffer);
			} 
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Returns 0 when the field is missing or not a number, including sizes too large for an int.
	 */
	private static long sizeFromFileelement(String fe) {
		String[] s = fe.split("::");
		if(s.length >= 3) {
			try {
				return Integer.parseInt(s[2]);
			}
			catch(NumberFormatException n) {
			    return 0;
			}
		}
		return 0;
	}	
	
	/**
	 * Returns "" when there are fewer than two fields. In that case entryFile resolves the name to
	 * the directory itself and rejects it.
	 */
	private static String filenameFromFileelement(String fe) {
		String[] s = fe.split("::");
		if(s.length >= 2) {
			return s[1];
		}
		return "";	
	}
}
