// Stand-in for the ad service's banner: no ad is fetched, a line is printed where the banner would show.
package com.RalleZo.BuriedAlive;

class BBAdmob
{
	public static BBAdmob GetAdmob(){
		return new BBAdmob();
	}
	public void ShowAdView(int t_style,int t_layout){
		System.out.println("ad banner shown (style "+t_style+", layout "+t_layout+")");
	}
}
