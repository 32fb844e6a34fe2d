// Stand-in for the engine's host program on the phone: runs the game in a desktop window whose drawing area
// is 360x640. A mouse press is a press of touch 0, Escape is the back button, restoring the minimised window
// resumes the app and closing the window ends the program.
package com.RalleZo.BuriedAlive;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class BBGame
{
	static c_App app=null;
	static boolean created=false;
	static boolean ended=false;
	static final BufferedImage canvas=new BufferedImage(360,640,BufferedImage.TYPE_INT_RGB);
	static JFrame window=null;
	static Timer timer=null;
	public static void main(String[] t_args){
		bb_buriedalive.bbMain();
		EventQueue.invokeLater(BBGame::OpenWindow);
	}
	static void OpenWindow(){
		JPanel t_panel=new JPanel(){
			@Override
			protected void paintComponent(Graphics t_graphics){
				t_graphics.drawImage(canvas,0,0,null);
			}
		};
		t_panel.setPreferredSize(new Dimension(canvas.getWidth(),canvas.getHeight()));
		t_panel.setFocusable(true);
		t_panel.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent t_event){
				Press(t_event.getX(),t_event.getY());
			}
		});
		t_panel.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent t_event){
				if(t_event.getKeyCode()==KeyEvent.VK_ESCAPE){
					Back();
				}
			}
		});
		window=new JFrame("BuriedAlive");
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter(){
			@Override
			public void windowDeiconified(WindowEvent t_event){
				Resume();
			}
			@Override
			public void windowClosing(WindowEvent t_event){
				bb_app.g_EndApp();
			}
		});
		window.setResizable(false);
		window.add(t_panel);
		window.pack();
		window.setVisible(true);
		t_panel.requestFocusInWindow();
		// The first tick creates the app, whose g_SetUpdateRate then sets the delay between ticks.
		timer=new Timer(0,t_event->Tick());
		timer.start();
	}
	public static void Tick(){
		if(ended){
			return;
		}
		if(!created){
			created=true;
			app.p_OnCreate();
		}
		app.p_OnUpdate();
		bb_input.m_hits=0;
		bb_graphics.m_canvas=canvas.createGraphics();
		app.p_OnRender();
		bb_graphics.m_canvas.dispose();
		if(window!=null){
			window.repaint();
		}
	}
	public static void Press(int t_x,int t_y){
		bb_input.m_hits+=1;
		bb_input.m_x=t_x;
		bb_input.m_y=t_y;
	}
	public static void Back(){
		app.p_OnBack();
	}
	/**
	 * Only OnResume is called here. The engine calls OnSuspend when the app goes away and OnResume
	 * when it returns.
	 */
	public static void Resume(){
		app.p_OnResume();
	}
}
