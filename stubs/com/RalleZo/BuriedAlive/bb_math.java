// Stand-in for the engine's math module.
package com.RalleZo.BuriedAlive;

class bb_math
{
	public static float g_Abs2(float t_x){
		return Math.abs(t_x);
	}
}
