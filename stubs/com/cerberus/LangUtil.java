// Stand-in for the engine's language utilities.
package com.cerberus;

public class LangUtil
{
	// The decimal number in the text, 0 when the text is no number.
	public static int parseInt(String t_text){
		try{
			return Integer.parseInt(t_text);
		}catch(NumberFormatException t_e){
			return 0;
		}
	}
}
