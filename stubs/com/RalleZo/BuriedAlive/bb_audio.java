// Stand-in for the sound device: nothing is heard, each sound and each start or stop of the music prints one
// line naming the file and the channel.
package com.RalleZo.BuriedAlive;

class c_Sound
{
	String m_path="";
}

class bb_audio
{
	static String m_music="";
	public static c_Sound g_LoadSound(String t_path){
		if(bb_audio.class.getResource("/"+t_path)==null){
			return null;
		}
		c_Sound t_sound=new c_Sound();
		t_sound.m_path=t_path;
		return t_sound;
	}
	public static int g_PlaySound(c_Sound t_sound,int t_channel,int t_flags){
		System.out.println("sound "+t_sound.m_path+" on channel "+t_channel);
		return 0;
	}
	/**
	 * Ignores flags; engine loops on flag 1.
	 */
	public static int g_PlayMusic(String t_path,int t_flags){
		m_music=t_path;
		System.out.println("music "+t_path+" on the music channel");
		return 0;
	}
	public static int g_StopMusic(){
		System.out.println("music "+m_music+" stopped on the music channel");
		return 0;
	}
}
