/*
 * Entry point called by BBGame.main: constructs the game, returns 0.
 */
package com.RalleZo.BuriedAlive;

class bb_buriedalive{
	public static int bbMain(){
		(new c_BuriedAlive()).m_BuriedAlive_new();
		return 0;
	}
}
