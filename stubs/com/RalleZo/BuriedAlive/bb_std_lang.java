// Stand-in for the engine's language support: runtime errors and string slices.
package com.RalleZo.BuriedAlive;

class bb_std_lang
{
	public static void error(String t_message){
		throw new RuntimeException(t_message);
	}
	// Both ends are kept inside the text.
	public static String slice(String t_text,int t_from,int t_to){
		int t_length=t_text.length();
		t_from=Math.max(0,Math.min(t_from,t_length));
		t_to=Math.max(t_from,Math.min(t_to,t_length));
		return t_text.substring(t_from,t_to);
	}
}
