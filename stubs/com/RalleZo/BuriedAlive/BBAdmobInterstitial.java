// Stand-in for the ad service's interstitial: no ad is fetched, a line is printed where it would show.
package com.RalleZo.BuriedAlive;

class BBAdmobInterstitial
{
	String m_id="";
	public static BBAdmobInterstitial GetAdmobInterstitial(String t_id){
		BBAdmobInterstitial t_ad=new BBAdmobInterstitial();
		t_ad.m_id=t_id;
		return t_ad;
	}
	public void ShowAdViewInterstitial(){
		System.out.println("ad interstitial shown ("+m_id+")");
	}
}
