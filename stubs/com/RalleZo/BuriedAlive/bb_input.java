// Stand-in for the engine's touch input: the host BBGame counts the presses of touch 0 between updates and
// keeps where the pointer was last pressed, in device pixels.
package com.RalleZo.BuriedAlive;

class bb_input
{
	static int m_hits=0;
	static float m_x=0.0f;
	static float m_y=0.0f;
	/**
	 * Index ignored; engine separates fingers.
	 */
	public static int g_TouchHit(int t_index){
		return m_hits;
	}
	public static float g_TouchX(int t_index){
		return m_x;
	}
	public static float g_TouchY(int t_index){
		return m_y;
	}
	public static float g_MouseX(){
		return m_x;
	}
	public static float g_MouseY(){
		return m_y;
	}
}
