// Stand-in for the engine's app module on the desktop: the clock, the update rate of the host BBGame, the
// saved state in the file state.txt in the working directory, the drawing area's size and the end of the app.
package com.RalleZo.BuriedAlive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

class bb_app
{
	static final long m_start=System.currentTimeMillis();
	static final Path m_stateFile=Path.of("state.txt");
	public static int g_SetUpdateRate(int t_hertz){
		if(BBGame.timer!=null){
			BBGame.timer.setDelay(1000/t_hertz);
		}
		return 0;
	}
	public static int g_Millisecs(){
		return (int)(System.currentTimeMillis()-m_start);
	}
	public static int g_SaveState(String t_state){
		try{
			Files.writeString(m_stateFile,t_state);
		}catch(IOException t_e){
			throw new UncheckedIOException(t_e);
		}
		return 0;
	}
	public static String g_LoadState(){
		if(!Files.exists(m_stateFile)){
			return "";
		}
		try{
			return Files.readString(m_stateFile);
		}catch(IOException t_e){
			throw new UncheckedIOException(t_e);
		}
	}
	public static int g_DeviceWidth(){
		return BBGame.canvas.getWidth();
	}
	public static int g_DeviceHeight(){
		return BBGame.canvas.getHeight();
	}
	public static int g_EndApp(){
		BBGame.ended=true;
		if(BBGame.window!=null){
			BBGame.timer.stop();
			BBGame.window.dispose();
		}
		return 0;
	}
	public static int g_OpenUrl(String t_url){
		System.out.println("open "+t_url);
		return 0;
	}
}
