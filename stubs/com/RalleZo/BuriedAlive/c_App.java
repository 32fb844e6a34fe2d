// Stand-in for the engine's c_App: the base of the game, which registers it with the desktop host BBGame.
package com.RalleZo.BuriedAlive;

class c_App
{
	public final c_App m_App_new(){
		BBGame.app=this;
		BBGame.created=false;
		BBGame.ended=false;
		return this;
	}
	public int p_OnCreate(){
		return 0;
	}
	public int p_OnUpdate(){
		return 0;
	}
	public int p_OnRender(){
		return 0;
	}
	public int p_OnBack(){
		return 0;
	}
	public int p_OnResume(){
		return 0;
	}
}
