/*
 * Builds the main frame: a menu bar, a white split pane in the centre and a status bar at the
 * bottom, all handed out through accessors for other code to fill. Window bounds come from
 * PCModDB.d() at construction and are stored back there when the window closes.
 */
package de.miteno.pcmodul.gui;

import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.model.listener.ConnectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class MainWin extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JMenuBar menuBar;
	private JSplitPane splitPane;
	StatusBar statusBar;

	public MainWin() 
	{
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 740, 580);
		int[] pos = PCModDB.d().lastMainWinPos();
		// A stored array is read as x, y, width, height, the same order windowClosing writes.
		// Without one, the frame keeps the 100,100 740x580 default.
		if(pos != null)
			setBounds(pos[0],pos[1],pos[2],pos[3]);
		
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));
		splitPane = new JSplitPane();
		splitPane.setBackground(Color.white);
		contentPane.add(splitPane, BorderLayout.CENTER);
		
		statusBar = new StatusBar();
		statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// The content pane has not been laid out yet, so its width is 0 here. In the SOUTH slot
		// BorderLayout stretches the width anyway, so only the 36 pixel height matters.
		statusBar.setPreferredSize(new Dimension(contentPane.getWidth(), 36));
		contentPane.add(statusBar, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			// Listeners receive windowClosing before EXIT_ON_CLOSE ends the process, so the bounds
			// are saved first.
			@Override
			public void windowClosing(WindowEvent e)
			{
				PCModDB.d().setLastMainWinPos(new int[]{getX(), getY(), getWidth(), getHeight()});
			}
		});
	}

	public void setProgrss(int i) 
	{
		statusBar.setProgress(i);
	}

	/**
	 * The status bar is the object that receives connection events.
	 */
	public ConnectionListener connectionListener() 
	{
		return statusBar;
	}
	public JMenuBar menuBar()
	{
		return menuBar;
	}
	public JSplitPane splitPane()
	{
		return splitPane;
	}
	public StatusBar statusBar() {
		return statusBar;
	}
}
