// Stand-in for the engine's random module: a linear congruential generator drawn from g_Seed.
package com.RalleZo.BuriedAlive;

class bb_random
{
	static int g_Seed=1234;
	public static float g_Rnd3(float t_range){
		g_Seed=g_Seed*1664525+1013904223;
		return (float)((g_Seed>>>8)/16777216.0)*t_range;
	}
}
