/*
 * Shows a QR code that encodes a connection string made of a fixed prefix, the port and this
 * machine's outgoing IP address, beside a half-size help image and an instruction line. The
 * constructor does all of the work: it resolves the address, renders a 256x256 image and loads the
 * help image. Painting only draws those results.
 */
package de.miteno.pcmodul.gui;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import de.miteno.pcmodul.controller.Settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class QRDisplay extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	Image mHelpImg;
	String mConid;

	public QRDisplay(int port) 
	{
		String prefix = "frtzknzz";
		// For port 5000 the string becomes prefix + ":5000"; the IP is added below.
		mConid = prefix += ":"+port;
		// connecting a UDP socket sends nothing; it only selects the local address used for outgoing traffic
		try(final DatagramSocket socket = new DatagramSocket()){
			socket.connect(InetAddress.getByName(Settings.addressProbeHost()), 10002);
			// The local address the system would route from toward the probe host; this is the
			// address a scanning device can reach.
			String ip = socket.getLocalAddress().getHostAddress();
			// The separator and IP are added only when the probe succeeds; after an IOException
			// the string stays prefix:port.
			mConid += ":"; 
			mConid += ip; 
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		QRCodeWriter writer = new QRCodeWriter();
		try 
		{
			int width = 256, height = 256;
			mQRImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			// Requests a matrix of the full 256x256 size, so each pixel maps directly to one
			// matrix cell with no scaling.
			BitMatrix bitMatrix = writer.encode(mConid, BarcodeFormat.QR_CODE, width, height);
			// i walks columns (x) and j walks rows (y), matching BitMatrix.get(x, y) and setRGB(x,
			// y).
			for(int i=0;i<width;i++){
				for(int j=0;j<height;j++){
					// A set module is black, the rest white.
					mQRImage.setRGB(i, j, bitMatrix.get(i,j) ? 0 : 0xFFFFFF);
				}
			}
		} catch (WriterException e) 
		{
			e.printStackTrace();
		}
		setBackground(Color.white);
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			InputStream is = cl.getResourceAsStream("ConnectionMenu.jpg");
			BufferedImage img = ImageIO.read(is);
			is.close();
			// Halves both dimensions of the loaded image.
			mHelpImg = img.getScaledInstance(img.getWidth()/2, img.getHeight()/2, 42);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	BufferedImage mQRImage;
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		// The QR image covers x 0 to 255, so the help image and text start at x 300 to stay clear
		// of it.
		g.drawImage(mQRImage, 0, 0, this);
		g.drawImage(mHelpImg, 300, 60, this);
		g.setFont(new Font("TimesRoman", Font.BOLD, 18));
		g.drawString("Zum Verbinden QR-Code mit Baggersoftware einlesen", 300, 45);
	}
}
