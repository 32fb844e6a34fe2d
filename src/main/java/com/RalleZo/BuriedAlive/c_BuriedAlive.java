/*
 * Runs a touch puzzle game as a state machine held in gameState. p_OnUpdate reads taps, moves
 * between screens and advances the puzzle stage. p_OnRender draws the current screen and also
 * drives its timed parts: the splash countdown, intro slides, awakening flashes, fades and the
 * oxygen clock. All methods share state through the fields. Layout is given in a 360 by 640 design
 * space, which p_ScaleToDevice and p_TapRegion convert to device pixels. The best score is kept
 * with LoadState and SaveState as decimal text.
 */
package com.RalleZo.BuriedAlive;

import com.cerberus.LangUtil;

class c_BuriedAlive extends c_App
{
	/**
	 * Banner ad, shown once when the splash countdown ends unless adsFree is set.
	 */
	BBAdmob banner=null;
	/**
	 * Passed to BBAdmobInterstitial in p_OnCreate.
	 */
	String admobInterstitialId="ca-app-pub-0000000000000000/0000000000";
	BBAdmobInterstitial fullScreen =null;
	/**
	 * Highest score so far. Loaded in p_OnCreate and saved as soon as a finished run beats it.
	 */
	int best=0;
	c_Image hsLogo=null;
	/**
	 * Slot 0 is never loaded. Drawing code picks slots by arithmetic, for example t_i+8 for tool
	 * icons, 10+burialCounter for intro text, and handFrame for hands, so slot numbers must not
	 * move.
	 */
	c_Image[] sprites=new c_Image[41];
	/**
	 * Digit strip with 10 frames: frame n is digit n, as p_FontDraw expects.
	 */
	c_Image font=null;
	c_Sound clickSound=null;
	c_Sound pocketSound=null;
	c_Sound bashSound=null;
	c_Sound clawSound=null;
	c_Sound lighterSound=null;
	c_Sound breathSound=null;
	c_Sound burialSound=null;
	c_Sound flashSound=null;
	c_Sound beeperSound=null;
	c_Sound deathSound=null;
	/**
	 * Frames left on the splash screen. The logo shows only while this is above 220.
	 */
	int logoTimer=0;
	/**
	 * Device size over design size. For example, a 1080-pixel-wide device gives an xScale of 3.0.
	 */
	float xScale=.0f;
	float yScale=.0f;
	/**
	 * Counts every touch during play, not only hits on a target. It feeds the score and the
	 * flawless check for exactly 46.
	 */
	int clicks=0;
	/**
	 * Puzzle progress: 1 lighter combo, 2 bash and claw combo, 3 beeper combo, 4 press the beeper,
	 * 5 wait for the fade, then results.
	 */
	int stage=0;
	int score=0;
	/**
	 * 0 to 2 are the tool bar slots; 3 means no tool is held.
	 */
	int selectedTool=0;
	int previousTool=0;
	int oxygenMin=0;
	int oxygenSec=0;
	/**
	 * False means the lighter is lit. This draws a flickering scene and makes oxygen drain four
	 * times faster.
	 */
	boolean darkness=false;
	boolean deceased=false;
	boolean escaped=false;
	boolean hasBeeper=false;
	/**
	 * True while the scene fades down at the start of stage 3.
	 */
	boolean lightsOut=false;
	int introX=0;
	int titleX=0;
	int titleY=0;
	int iconY=0;
	/**
	 * 1-based position of the next expected letter in the current combo.
	 */
	int tapCounter=0;
	/**
	 * Intro slide number, 1 to 4. Passing 4 ends the intro.
	 */
	int burialCounter=0;
	/**
	 * Counts awakening flashes. Reaching 4 starts play.
	 */
	int flashCounter=0;
	/**
	 * 0 means the tool is in the right hand, 1 the left. A third tap on the same tool puts it
	 * away.
	 */
	int handCounter=0;
	int breathCounter=0;
	/**
	 * Sprite slot of the held hand. 0 means no hand is drawn.
	 */
	int handFrame=0;
	int textColor=0;
	int scoreColor=0;
	/**
	 * Brightness from 0 to 255 used for every fade. Stage 5 also waits for it to reach 0.
	 */
	int sceneColor=0;
	String lightCombo="";
	String bashCombo="";
	String beepCombo="";
	/**
	 * 1 splash, 2 menu, 3 menu sliding away, 4 paused, 5 intro, 6 awakening flashes, 7 play, 8
	 * results.
	 */
	int gameState=0;
	c_Image scene=null;
	/**
	 * When true, no banner, interstitial or banner strip is used.
	 */
	boolean adsFree=false;
	/**
	 * Makes the menu exit transition end the app instead of starting the intro.
	 */
	boolean exitGame=false;
	/**
	 * Next sound channel, cycled 0 to 10 by p_PlaySound.
	 */
	int channel=0;
	/**
	 * Current hand position. p_RenderBuried slides it back to rest after each jab.
	 */
	int handX=0;
	int handY=0;
	int idleCounter=0;
	/**
	 * Millisecond time when the next second of oxygen is taken.
	 */
	int oxygenTimer=0;
	/**
	 * Runs the base initialiser and returns this, so it can be chained after construction.
	 */
	public final c_BuriedAlive m_BuriedAlive_new(){
		super.m_App_new();
		return this;
	}
	/**
	 * Loads every image and sound into fixed slots. The intro, hand and icon code relies on these
	 * slot numbers.
	 */
	public final void p_LoadMedia(){
		hsLogo=bb_graphics.g_LoadImage("HSGR_logo.png",1,1);
		sprites[1]=bb_graphics.g_LoadImage("TitleEscape.png",1,1);
		sprites[2]=bb_graphics.g_LoadImage("TitleBuried.png",1,1);
		sprites[3]=bb_graphics.g_LoadImage("IconExit.png",1,1);
		sprites[4]=bb_graphics.g_LoadImage("IconGames.png",1,1);
		sprites[5]=bb_graphics.g_LoadImage("IconPlay.png",1,1);
		sprites[6]=bb_graphics.g_LoadImage("IconSkip.png",1,1);
		sprites[7]=bb_graphics.g_LoadImage("IconReplay.png",1,1);
		sprites[8]=bb_graphics.g_LoadImage("IconHand.png",1,1);
		sprites[9]=bb_graphics.g_LoadImage("IconBash.png",1,1);
		sprites[10]=bb_graphics.g_LoadImage("IconClaw.png",1,1);
		sprites[11]=bb_graphics.g_LoadImage("IntroText1.png",1,1);
		sprites[12]=bb_graphics.g_LoadImage("IntroText2.png",1,1);
		sprites[13]=bb_graphics.g_LoadImage("IntroText3.png",1,1);
		sprites[14]=bb_graphics.g_LoadImage("IntroText4.png",1,1);
		sprites[15]=bb_graphics.g_LoadImage("LeftHand.png",1,1);
		sprites[16]=bb_graphics.g_LoadImage("RightHand.png",1,1);
		sprites[17]=bb_graphics.g_LoadImage("LeftBash.png",1,1);
		sprites[18]=bb_graphics.g_LoadImage("RightBash.png",1,1);
		sprites[19]=bb_graphics.g_LoadImage("LeftClaw.png",1,1);
		sprites[20]=bb_graphics.g_LoadImage("RightClaw.png",1,1);
		sprites[21]=bb_graphics.g_LoadImage("LeftLighter.png",1,1);
		sprites[22]=bb_graphics.g_LoadImage("RightLighter.png",1,1);
		sprites[23]=bb_graphics.g_LoadImage("TextClicks.png",1,1);
		sprites[24]=bb_graphics.g_LoadImage("TextTime.png",1,1);
		sprites[24]=bb_graphics.g_LoadImage("TextTime.png",1,1);
		sprites[25]=bb_graphics.g_LoadImage("TimeColon.png",1,1);
		sprites[26]=bb_graphics.g_LoadImage("TextDeceased.png",1,1);
		sprites[27]=bb_graphics.g_LoadImage("TextSurvival.png",1,1);
		sprites[28]=bb_graphics.g_LoadImage("TextBestSc.png",1,c_Image.m_DefaultFlags);
		sprites[29]=bb_graphics.g_LoadImage("TextYourSc.png",1,c_Image.m_DefaultFlags);
		sprites[30]=bb_graphics.g_LoadImage("TextYourTm.png",1,c_Image.m_DefaultFlags);
		sprites[31]=bb_graphics.g_LoadImage("TextYourCl.png",1,c_Image.m_DefaultFlags);
		sprites[32]=bb_graphics.g_LoadImage("TextFlawless.png",1,1);
		sprites[33]=bb_graphics.g_LoadImage("TextBonus.png",1,1);
		sprites[34]=bb_graphics.g_LoadImage("TextSorry.png",1,1);
		sprites[35]=bb_graphics.g_LoadImage("LeftBeeper.png",1,1);
		sprites[36]=bb_graphics.g_LoadImage("RightBeeper.png",1,1);
		sprites[37]=bb_graphics.g_LoadImage("TinyPause.png",1,1);
		sprites[38]=bb_graphics.g_LoadImage("GreenBeeper.png",1,1);
		sprites[39]=bb_graphics.g_LoadImage("IconFB.png",1,1);
		sprites[40]=bb_graphics.g_LoadImage("IconVideo.png",1,1);
		font=bb_graphics.g_LoadImage("BloodNums.png",10,c_Image.m_DefaultFlags);
		clickSound=bb_audio.g_LoadSound("Click.mp3");
		pocketSound=bb_audio.g_LoadSound("Pocket.mp3");
		bashSound=bb_audio.g_LoadSound("Bash.mp3");
		clawSound=bb_audio.g_LoadSound("Claw.mp3");
		lighterSound=bb_audio.g_LoadSound("Lighter.mp3");
		breathSound=bb_audio.g_LoadSound("Breath.mp3");
		burialSound=bb_audio.g_LoadSound("BurialBeat.mp3");
		flashSound=bb_audio.g_LoadSound("Flash.mp3");
		beeperSound=bb_audio.g_LoadSound("Beeper.mp3");
		deathSound=bb_audio.g_LoadSound("LastBreath.mp3");
	}
	/**
	 * Restores per-run state for a new game. It leaves best, gameState, scene and music alone, so
	 * callers set those afterwards. The score starts at 1000 and loses points from there.
	 */
	public final void p_ResetGame(){
		clicks=0;
		stage=1;
		score=1000;
		selectedTool=3;
		previousTool=3;
		// Three minutes of air. The escape score reads the time used as 3:00 less the time
		// left.
		oxygenMin=3;
		oxygenSec=0;
		darkness=true;
		deceased=false;
		escaped=false;
		hasBeeper=false;
		lightsOut=false;
		// Starting positions lie off screen, so titles, slides and icons can animate in. For
		// example, introX 650 is right of the 360-wide view.
		introX=650;
		titleX=440;
		titleY=-40;
		iconY=700;
		// 1-based because p_GetStrChar treats position 1 as the first character.
		tapCounter=1;
		burialCounter=1;
		flashCounter=0;
		handCounter=0;
		breathCounter=0;
		handFrame=0;
		textColor=255;
		scoreColor=50;
		sceneColor=255;
		// Tap sequences that solve stages 1, 2 and 3
		lightCombo="LRRLR";
		// In bashCombo, A and B are bash on the left and right target, and C and D are claw on the
		// left and right. In the other two combos, L and R are the left and right target with the
		// first tool.
		bashCombo="AAADDCBABBCC";
		beepCombo="RRLRLL";
	}
	/**
	 * Replaces the background. Every background is drawn centred at (180, 320).
	 */
	public final void p_LoadScene(String t_path){
		scene=bb_graphics.g_LoadImage(t_path,1,1);
	}
	@Override
	public final int p_OnCreate(){
		bb_app.g_SetUpdateRate(60);
		// Seeds the random source from the clock, so flicker and jitter differ between runs.
		bb_random.g_Seed=bb_app.g_Millisecs();
		banner=BBAdmob.GetAdmob();
		fullScreen=BBAdmobInterstitial.GetAdmobInterstitial(admobInterstitialId);
		String t_loadedString=bb_app.g_LoadState();
		// The saved state holds only the best score. If nothing was saved, best stays 0.
		if(t_loadedString.length()!=0){
			t_loadedString=t_loadedString.trim();
			best=LangUtil.parseInt(t_loadedString);
		}
		p_LoadMedia();
		// At one render per frame, the logo shows for frames 430 down to 221, then the screen
		// stays blank until 0.
		logoTimer=430;
		// Scales from the 360 by 640 design size. Abs2 keeps the factors positive.
		xScale=bb_math.g_Abs2(bb_app.g_DeviceWidth()/360.0f);
		yScale=bb_math.g_Abs2(bb_app.g_DeviceHeight()/640.0f);
		// The reset must come before the menu appears, since it places the title and icons off
		// screen for their slide-in.
		p_ResetGame();
		gameState=1;
		p_LoadScene("TombStone.png");
		bb_audio.g_PlayMusic("TheGrave.mp3",1);
		return 1;
	}
	// Busy-waits for the given number of milliseconds
	public final void p_DelayMsecs(int t_milliSecs){
		// Nothing updates or draws while this spins. Callers use it to let a click sound play
		// before a scene change or a URL opens.
		int t_currentTime=bb_app.g_Millisecs();
		int t_endTime=t_currentTime+t_milliSecs;
		while(t_currentTime<t_endTime){
			t_currentTime=bb_app.g_Millisecs();
		}
	}
	@Override
	public final int p_OnBack(){
		if(gameState==2){
			bb_app.g_EndApp();
		}else{
			if(gameState==8){
				p_DelayMsecs(1000);
				bb_audio.g_StopMusic();
				p_ResetGame();
				gameState=2;
				p_LoadScene("TombStone.png");
				bb_audio.g_PlayMusic("TheGrave.mp3",1);
			}else{
				bb_audio.g_StopMusic();
				p_ResetGame();
				gameState=2;
				p_LoadScene("TombStone.png");
				bb_audio.g_PlayMusic("TheGrave.mp3",1);
			}
		}
		if(!adsFree){
			fullScreen.ShowAdViewInterstitial();
		}
		return 1;
	}
	/**
	 * Converts a region given in design units to pixels and tests the current pointer against it
	 * with strict bounds. For example, with xScale 3 the range 35 to 345 becomes 105 to 1035
	 * pixels.
	 */
	public final boolean p_TapRegion(float t_left,float t_top,float t_right,float t_bottom,boolean t_origin,int t_adjustX,int t_adjustY){
		float t_posX=0.0f;
		float t_posY=0.0f;
		boolean t_inRegion=false;
		t_posX=bb_input.g_MouseX();
		t_posY=bb_input.g_MouseY();
		t_left*=xScale;
		t_right*=xScale;
		t_top*=yScale;
		t_bottom*=yScale;
		// The X margin widens the region on both axes
		if(t_posX>t_left-t_adjustX && t_posY>t_top-t_adjustX && t_posX<t_right+t_adjustX && t_posY<t_bottom+t_adjustX){
			t_inRegion=true;
		}
		return t_inRegion;
	}
	/**
	 * Rotates through channels 0 to 10, so up to eleven sounds can overlap before one is cut off.
	 */
	public final void p_PlaySound(c_Sound t_inSound){
		bb_audio.g_PlaySound(t_inSound,channel,0);
		channel+=1;
		if(channel>10){
			channel=0;
		}
	}
	/**
	 * 1-based: position 1 returns the first character, through slice(0, 1).
	 */
	public final String p_GetStrChar(String t_text,int t_pos){
		if(t_pos<0){
			bb_std_lang.error("Illegal call. Index must be greater than zero.");
		}
		return bb_std_lang.slice(t_text,t_pos-1,t_pos);
	}
	@Override
	public final int p_OnUpdate(){
		int t_iconIndex=0;
		if(gameState==2){
			if(bb_input.g_TouchHit(0)!=0){
				if(p_TapRegion(35.0f,485.0f,345.0f,575.0f,false,0,0)){
					// Splits the icon row into 120-unit columns by touch X, converted back to
					// design units. For example, x 250 gives 2 (play), x 100 gives 0 (exit), and
					// the middle column opens a web page.
					t_iconIndex=(int)(bb_input.g_TouchX(0)/xScale/120.0f);
					if(t_iconIndex==0){
						bb_audio.g_StopMusic();
						exitGame=true;
						gameState=3;
						p_PlaySound(clickSound);
					}else{
						if(t_iconIndex==1){
							p_PlaySound(clickSound);
							p_DelayMsecs(800);
							bb_app.g_OpenUrl("http://www.studio-site.example/index_mobile.htm");
						}else{
							if(t_iconIndex==2){
								bb_audio.g_StopMusic();
								gameState=3;
								p_PlaySound(clickSound);
							}
						}
					}
				}
				if(p_TapRegion(0.0f,260.0f,60.0f,310.0f,false,0,0)){
					p_PlaySound(clickSound);
					p_DelayMsecs(800);
					bb_app.g_OpenUrl("https://social.example/studio-page/");
				}
				if(p_TapRegion(290.0f,260.0f,360.0f,310.0f,false,0,0)){
					p_PlaySound(clickSound);
					p_DelayMsecs(800);
					bb_app.g_OpenUrl("https://video.example/watch?v=placeholder");
				}
			}
		}else{
			if(gameState==5){
				if(bb_input.g_TouchHit(0)!=0){
					// The skip button jumps from the intro straight to the first awakening flash.
					if(p_TapRegion(275.0f,485.0f,355.0f,575.0f,true,0,0)){
						gameState=6;
						p_PlaySound(clickSound);
						p_LoadScene("Awakening.png");
						p_PlaySound(flashSound);
						sceneColor=255;
						flashCounter+=1;
					}
				}
			}else{
				if(gameState==6){
					if(bb_input.g_TouchHit(0)!=0){
						if(p_TapRegion(275.0f,485.0f,355.0f,575.0f,true,0,0)){
							gameState=7;
							p_PlaySound(clickSound);
							p_LoadScene("TheDarkness.png");
							bb_audio.g_PlayMusic("BuriedAlive.mp3",1);
							p_DelayMsecs(500);
						}
						// The pause icon region. It does not overlap the skip region, so only one
						// of these two can fire per tap.
						if(p_TapRegion(55.0f,515.0f,90.0f,545.0f,true,0,0)){
							gameState=4;
							p_PlaySound(clickSound);
						}
					}
				}else{
					if(gameState==4){
						if(bb_input.g_TouchHit(0)!=0){
							if(p_TapRegion(55.0f,515.0f,90.0f,545.0f,true,0,0)){
								gameState=6;
								p_PlaySound(clickSound);
							}
						}
					}else{
						if(gameState==7){
							breathCounter-=1;
							if(breathCounter<=0){
								// Plays a breath about every 350 updates.
								breathCounter=350;
								p_PlaySound(breathSound);
							}
							if(bb_input.g_TouchHit(0)!=0){
								clicks+=1;
								// Touches below design y 500 land on the tool bar, which is split
								// into 120-unit columns like the menu.
								if(bb_input.g_TouchY(0)/yScale>500.0f){
									t_iconIndex=(int)(bb_input.g_TouchX(0)/xScale/120.0f);
									if(t_iconIndex>=0 && t_iconIndex<=2){
										// previousTool keeps the tool before this tap so that a repeat tap
										// can be detected.
										previousTool=selectedTool;
										selectedTool=t_iconIndex;
										p_PlaySound(clickSound);
										// Selecting the same tool again switches hands; a third time puts it away
										if(selectedTool==previousTool){
											handCounter+=1;
										}else{
											handCounter=0;
										}
										// Example: tapping the claw slot once gives handFrame 20
										// in the right hand. A second tap gives frame 19 in the
										// left hand. A third tap sets selectedTool back to 3 and
										// hides the hand.
										if(selectedTool==0){
											if(handCounter==0){
												handFrame=16;
											}
											if(handCounter==1){
												handFrame=15;
											}
											if(handCounter>1){
												selectedTool=3;
												handCounter=0;
												handFrame=0;
											}
										}else{
											if(selectedTool==1){
												if(handCounter==0){
													handFrame=18;
												}
												if(handCounter==1){
													handFrame=17;
												}
												if(handCounter>1){
													selectedTool=3;
													handCounter=0;
													handFrame=0;
												}
											}else{
												if(selectedTool==2){
													if(handCounter==0){
														handFrame=20;
													}
													if(handCounter==1){
														handFrame=19;
													}
													if(handCounter>1){
														selectedTool=3;
														handCounter=0;
														handFrame=0;
													}
												}
											}
										}
										// Hands start off screen (x 460 on the right, -100 on the
										// left), and p_RenderBuried slides them to rest.
										if(handCounter==0){
											handX=460;
											handY=380;
										}
										if(handCounter==1){
											handX=-100;
											handY=380;
										}
									}
								}
								// Right target: only reacts while the tool is in the right hand.
								// Setting handX and handY away from rest makes the hand jab, and
								// p_RenderBuried slides it back.
								if(handCounter==0 && p_TapRegion(260.0f,260.0f,360.0f,320.0f,false,0,0)){
									if(selectedTool==0){
										handX=360;
										handY=300;
										p_PlaySound(pocketSound);
										if(stage==1){
											if("R".compareTo(p_GetStrChar(lightCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												// A wrong letter restarts the combo at position 1
												// rather than rechecking the tap. In LRRLR, after L
												// and R a wrong tap means starting again from L.
												tapCounter=1;
											}
										}else{
											if(stage==3){
												if("R".compareTo(p_GetStrChar(beepCombo,tapCounter))==0){
													tapCounter+=1;
												}else{
													tapCounter=1;
												}
											}else{
												tapCounter=1;
											}
										}
									}
									if(selectedTool==1){
										handX=500;
										handY=250;
										p_PlaySound(bashSound);
										if(stage==2){
											if("B".compareTo(p_GetStrChar(bashCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												tapCounter=1;
											}
										}else{
											tapCounter=1;
										}
									}
									if(selectedTool==2){
										handX=500;
										handY=250;
										p_PlaySound(clawSound);
										if(stage==2){
											if("D".compareTo(p_GetStrChar(bashCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												tapCounter=1;
											}
										}else{
											tapCounter=1;
										}
									}
								}
								// Left target, mirroring the right one but checked with
								// handCounter 1 and the left-side letters.
								if(handCounter==1 && p_TapRegion(0.0f,260.0f,140.0f,320.0f,false,0,0)){
									if(selectedTool==0){
										handX=0;
										handY=300;
										p_PlaySound(pocketSound);
										if(stage==1){
											if("L".compareTo(p_GetStrChar(lightCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												tapCounter=1;
											}
										}else{
											if(stage==3){
												if("L".compareTo(p_GetStrChar(beepCombo,tapCounter))==0){
													tapCounter+=1;
												}else{
													tapCounter=1;
												}
											}else{
												tapCounter=1;
											}
										}
									}
									if(selectedTool==1){
										handX=-150;
										handY=250;
										p_PlaySound(bashSound);
										if(stage==2){
											if("A".compareTo(p_GetStrChar(bashCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												tapCounter=1;
											}
										}else{
											tapCounter=1;
										}
									}
									if(selectedTool==2){
										handX=-150;
										handY=250;
										p_PlaySound(clawSound);
										if(stage==2){
											if("C".compareTo(p_GetStrChar(bashCombo,tapCounter))==0){
												tapCounter+=1;
											}else{
												tapCounter=1;
											}
										}else{
											tapCounter=1;
										}
									}
								}
								// Stage 4 needs an empty hand and a tap on the beeper region.
								// Setting escaped makes p_OnRender pass false to p_RenderBuried,
								// which stops the oxygen clock.
								if(stage==4){
									if(handCounter==0){
										if(selectedTool==3){
											if(p_TapRegion(62.0f,236.0f,108.0f,282.0f,false,0,0)){
												tapCounter+=1;
												escaped=true;
												hasBeeper=false;
												bb_audio.g_StopMusic();
												p_PlaySound(beeperSound);
											}
										}
									}
								}
							}
							// Runs after tap handling in the same update. A tapCounter one past
							// the combo length (6, 13 and 7 for lengths 5, 12 and 6) is reset
							// before it can index past the end.
							if(stage==1){
								if(tapCounter==6){
									tapCounter=1;
									stage+=1;
									selectedTool=3;
									handFrame=0;
									// Lighting the scene also speeds up oxygen use in
									// p_RenderBuried.
									darkness=false;
									p_PlaySound(lighterSound);
								}
							}else{
								if(stage==2){
									if(tapCounter==13){
										tapCounter=1;
										stage+=1;
										selectedTool=3;
										handFrame=0;
										darkness=true;
										// Starts the fade from 255 down to 30 that p_RenderBuried
										// plays before stage 3's red beeper view.
										lightsOut=true;
										sceneColor=255;
									}
								}else{
									if(stage==3){
										if(tapCounter==7){
											tapCounter=1;
											stage+=1;
											selectedTool=3;
											handCounter=0;
											handFrame=0;
											hasBeeper=true;
										}
									}else{
										if(stage==4){
											if(tapCounter==2){
												// 200 starts the green fade in p_RenderBuried's
												// escaped branch. Stage 5 then waits for it to reach
												// 0.
												sceneColor=200;
												stage+=1;
											}
										}else{
											if(stage==5){
												if(sceneColor==0){
													titleX=-200;
													titleY=-40;
													iconY=700;
													bb_audio.g_PlayMusic("BuriedMix.mp3",1);
													sceneColor=0;
													deceased=false;
													gameState=8;
													p_LoadScene("LookingUp.png");
													// Converts time left into time used. For example,
													// 1:20 left gives (180 - 80) / 60 = 1 minute and 100
													// % 60 = 40 seconds.
													int t_minUsed=(180-oxygenMin*60-oxygenSec)/60;
													int t_secUsed=(180-oxygenMin*60-oxygenSec)%60;
													// Example: 30 clicks and 1:40 used gives 1000 - 150
													// - 2 - 80 = 768, no speed bonus, plus 250, for a
													// final 1018.
													score-=clicks*5;
													score-=t_minUsed*2;
													score-=t_secUsed*2;
													if(score<0){
														score=0;
													}
													// Speed bonus only under 50 seconds used. For
													// example, 40 seconds adds 15 × 10 = 150.
													if(t_minUsed==0 && t_secUsed<50){
														score+=15*(50-t_secUsed);
													}
													int t_flawless=250;
													if(clicks==46){
														t_flawless=1000;
													}
													score+=t_flawless;
													// From here the oxygen fields hold time used, which
													// the results screen shows.
													oxygenMin=t_minUsed;
													oxygenSec=t_secUsed;
													if(score>best){
														best=score;
														bb_app.g_SaveState(String.valueOf(best));
													}
												}
											}
										}
									}
								}
							}
						}else{
							if(gameState==8){
								if(bb_input.g_TouchHit(0)!=0){
									if(p_TapRegion(160.0f,506.0f,332.0f,586.0f,false,0,0)){
										// Results icons are 86 units wide from x 160: column 0
										// returns to the menu and column 1 replays. For example,
										// design x 300 gives (300 - 160) / 86, which rounds down
										// to 1.
										t_iconIndex=(int)((bb_input.g_TouchX(0)-xScale*160.0f)/(xScale*86.0f));
										if(t_iconIndex==0){
											bb_audio.g_StopMusic();
											p_ResetGame();
											gameState=2;
											p_LoadScene("TombStone.png");
											p_PlaySound(clickSound);
											p_DelayMsecs(800);
											bb_audio.g_PlayMusic("TheGrave.mp3",1);
										}else{
											if(t_iconIndex==1){
												bb_audio.g_StopMusic();
												p_ResetGame();
												p_PlaySound(clickSound);
												p_DelayMsecs(800);
												// A replay skips the intro and starts again at the
												// first awakening flash.
												p_LoadScene("Awakening.png");
												gameState=6;
												p_PlaySound(flashSound);
												flashCounter+=1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return 1;
	}
	/**
	 * Everything between the push and pop in p_OnRender is drawn in design units.
	 */
	public final void p_ScaleToDevice(){
		bb_graphics.g_Scale(xScale,yScale);
	}
	/**
	 * Draws digits from the font strip. Characters other than 0 to 9 are skipped and do not move
	 * the pen. The inner loop finds the digit's 1-based position v and draws frame v-1.
	 */
	public final void p_FontDraw(String t_text,int t_x,int t_y,float t_rotation,float t_scaleX,float t_scaleY,int t_spacing){
		String t_char="";
		float t_moveX=0.0f;
		for(int t_c=1;t_c<=t_text.length();t_c=t_c+1){
			t_char=p_GetStrChar(t_text,t_c);
			for(int t_v=1;t_v<="0123456789".length();t_v=t_v+1){
				if(t_char.compareTo(p_GetStrChar("0123456789",t_v))==0){
					bb_graphics.g_DrawImage2(font,(float)t_x,(float)t_y,t_rotation,t_scaleX,t_scaleY,t_v-1);
					t_moveX=font.p_Width();
					// The pen moves right by one glyph width times the scale, plus t_spacing as
					// extra spacing.
					t_x=(int)(t_x+(t_moveX*t_scaleX+t_spacing));
					break;
				}
			}
		}
	}
	/**
	 * Draws the play screen: scene, hands, tool bar, oxygen timer and click count. When t_gameOn
	 * is true it also drains oxygen and can end the run in death.
	 */
	public final void p_RenderBuried(boolean t_gameOn){
		float t_flicker=.0f;
		int t_handX=0;
		int t_handY=0;
		String t_sec="";
		String t_clicks="";
		if(darkness){
			if(lightsOut){
				bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
				bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
				// Drops one level per frame from 255. At 30 the fade ends and later frames use the
				// dark blue tint.
				sceneColor-=1;
				if(sceneColor<=30){
					lightsOut=false;
				}
			}else{
				if(hasBeeper){
					bb_graphics.g_SetColor(255.0f,60.0f,50.0f);
					bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
					if(handCounter==0 && selectedTool==3){
						bb_graphics.g_DrawImage(sprites[35],58.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
					}else{
						if(handCounter==0){
							bb_graphics.g_DrawImage(sprites[35],58.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
						}else{
							if(handCounter==1){
								bb_graphics.g_DrawImage(sprites[36],298.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
							}
						}
					}
				}else{
					if(escaped){
						// Fades from a green tint to black
						int t_fade=sceneColor-120;
						if(t_fade<=0){
							t_fade=0;
						}
						// Example: at sceneColor 200, red and blue are 80 and green is 200. At 120
						// and below only green remains.
						bb_graphics.g_SetColor((float)t_fade,(float)sceneColor,(float)t_fade);
						bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
						bb_graphics.g_DrawImage(sprites[38],60.0f,380.0f,0);
						sceneColor-=1;
						if(sceneColor<=0){
							sceneColor=0;
						}
					}else{
						bb_graphics.g_SetColor(10.0f,50.0f,70.0f);
						bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
					}
				}
			}
		}else{
			// A random brightness of at least 200 and a small random offset make the lit scene
			// flicker.
			t_flicker=(int)bb_random.g_Rnd3(56.0f)+200;
			bb_graphics.g_SetColor(t_flicker,t_flicker,t_flicker);
			bb_graphics.g_DrawImage(scene,179.0f+bb_random.g_Rnd3(2.0f),319.0f+bb_random.g_Rnd3(2.0f),0);
			bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
			// The lighter is drawn on the side opposite the held tool: at x 58 when a tool is in
			// the right hand, otherwise at x 298.
			if(handCounter==0 && selectedTool==3){
				bb_graphics.g_DrawImage(sprites[22],298.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
			}else{
				if(handCounter==0){
					bb_graphics.g_DrawImage(sprites[21],58.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
				}else{
					if(handCounter==1){
						bb_graphics.g_DrawImage(sprites[22],298.0f+bb_random.g_Rnd3(4.0f),378.0f+bb_random.g_Rnd3(4.0f),0);
					}
				}
			}
		}
		// Slides the hand 10 units per frame to rest at y 380, and x 300 (right) or 60 (left).
		// Every start position differs from rest by a multiple of 10, so the hand lands exactly,
		// for example 460 to 300 in 16 frames.
		if(handFrame!=0){
			if(handY>380){
				handY-=10;
			}
			if(handY<380){
				handY+=10;
			}
			if(handCounter==0 && handX>300){
				handX-=10;
			}else{
				if(handCounter==0 && handX<300){
					handX+=10;
				}else{
					if(handCounter==1 && handX<60){
						handX+=10;
					}else{
						if(handCounter==1 && handX>60){
							handX-=10;
						}else{
							// Once at rest, every 41st frame offsets the hand by a random amount
							// for that frame only, since the offsets are locals reset on each
							// call.
							idleCounter+=1;
							if(idleCounter>40){
								idleCounter=0;
								t_handX=(int)(-8.0f+bb_random.g_Rnd3(16.0f));
								t_handY=(int)(-8.0f+bb_random.g_Rnd3(16.0f));
							}
						}
					}
				}
			}
			bb_graphics.g_DrawImage(sprites[handFrame],(float)(handX+t_handX),(float)(handY+t_handY),0);
		}
		if(darkness){
			// Resets the tint left by the dark branches so icons and text draw in full colour.
			bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		}
		int t_iconX=70;
		// Tool icons are drawn at x 70, 192 and 302. The selected one is raised to y 570 from 605.
		for(int t_i=0;t_i<=2;t_i=t_i+1){
			if(t_i==selectedTool){
				bb_graphics.g_DrawImage(sprites[t_i+8],(float)t_iconX,570.0f,0);
			}else{
				bb_graphics.g_DrawImage(sprites[t_i+8],(float)t_iconX,605.0f,0);
			}
			if(t_i==0){
				t_iconX+=122;
			}else{
				t_iconX+=110;
			}
		}
		bb_graphics.g_DrawImage(sprites[24],(float)(sprites[24].p_Width()/2+2),120.0f,0);
		if(oxygenSec<10){
			t_sec="0"+String.valueOf(oxygenSec);
		}else{
			t_sec=String.valueOf(oxygenSec);
		}
		p_FontDraw(String.valueOf(oxygenMin),5,135,0.0f,1.0f,1.0f,0);
		bb_graphics.g_DrawImage(sprites[25],25.0f,148.0f,0);
		p_FontDraw(t_sec,30,135,0.0f,1.0f,1.0f,0);
		if(clicks<10){
			t_clicks="0"+String.valueOf(clicks);
		}else{
			t_clicks=String.valueOf(clicks);
		}
		bb_graphics.g_DrawImage(sprites[23],362-sprites[23].p_Width()/2,120.0f,0);
		// Right-aligns the click count at 16 units per digit. For example, "07" starts at 360 - 32
		// - 6 = 322.
		p_FontDraw(t_clicks,(360-t_clicks.length()*16)-6,135,0.0f,1.0f,1.0f,0);
		if(t_gameOn){
			// Oxygen drains four times faster while the lighter is lit
			if(bb_app.g_Millisecs()>=oxygenTimer){
				if(darkness){
					oxygenTimer=bb_app.g_Millisecs()+1000;
				}else{
					oxygenTimer=bb_app.g_Millisecs()+250;
				}
				oxygenSec-=1;
				if(oxygenSec<0){
					oxygenSec=59;
					oxygenMin-=1;
					// Running out of air ends the run as a death and switches to the results
					// screen.
					if(oxygenMin<0){
						oxygenMin=0;
						oxygenSec=0;
						titleX=-200;
						titleY=-40;
						iconY=700;
						sceneColor=0;
						deceased=true;
						gameState=8;
						p_LoadScene("LookingUp.png");
						bb_audio.g_StopMusic();
						p_PlaySound(deathSound);
						p_DelayMsecs(500);
						// Death score example: 1000 - 360 = 640. With 20 clicks that drops by 450
						// to 190; with 60 clicks it drops by 300 to 340. It is never below 0.
						score-=360;
						if(clicks<50){
							score-=15*(50-clicks);
						}else{
							score-=clicks*5;
						}
						if(score<0){
							score=0;
						}
						oxygenMin=0;
						oxygenSec=0;
						if(score>best){
							best=score;
							bb_app.g_SaveState(String.valueOf(best));
						}
						bb_audio.g_PlayMusic("BuriedMix.mp3",1);
					}
				}
			}
		}
	}
	/**
	 * Draws the results screen. The title slides down to y 106 and the subtitle right to x 180.
	 * Only after that does the score table fade in. t_isDead picks the death or survival texts.
	 */
	public final void p_RenderFinal(boolean t_isDead){
		String t_text="";
		int t_row=0;
		bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
		bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
		bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		if(t_isDead){
			bb_graphics.g_DrawImage(sprites[26],180.0f,(float)titleY,0);
			bb_graphics.g_DrawImage(sprites[34],(float)titleX,170.0f,0);
		}else{
			bb_graphics.g_DrawImage(sprites[27],180.0f,(float)titleY,0);
			if(clicks==46){
				bb_graphics.g_DrawImage(sprites[32],(float)titleX,170.0f,0);
			}else{
				bb_graphics.g_DrawImage(sprites[33],(float)titleX,170.0f,0);
			}
		}
		if(titleY<106){
			titleY+=2;
		}
		if(titleX<180){
			titleX+=5;
		}
		if(titleX>=180){
			bb_graphics.g_SetColor((float)scoreColor,(float)scoreColor,(float)scoreColor);
			t_row=220;
			// Slots 28 to 31 give four rows, 65 units apart from y 220: best, score, time and
			// clicks, each right-aligned at x 358.
			for(int t_i=28;t_i<=31;t_i=t_i+1){
				t_text="";
				bb_graphics.g_DrawImage(sprites[t_i],(float)(358-sprites[t_i].p_Width()),(float)t_row,0);
				if(t_i==28){
					if(best<10){
						t_text="0"+String.valueOf(best);
					}else{
						t_text=String.valueOf(best);
					}
				}else{
					if(t_i==29){
						if(score<10){
							t_text="0"+String.valueOf(score);
						}else{
							t_text=String.valueOf(score);
						}
					}else{
						if(t_i==30){
							// "Time" is a marker that switches this row to the minutes, colon and
							// seconds layout.
							t_text="Time";
						}else{
							if(t_i==31){
								t_text=String.valueOf(clicks);
							}
						}
					}
				}
				if(t_text.compareTo("Time")==0){
					p_FontDraw(String.valueOf(oxygenMin),285,t_row+28,0.0f,1.0f,1.0f,0);
					bb_graphics.g_DrawImage(sprites[25],305.0f,(float)(t_row+42),0);
					if(oxygenSec<10){
						t_text="0"+String.valueOf(oxygenSec);
					}else{
						t_text=String.valueOf(oxygenSec);
					}
					p_FontDraw(t_text,312,t_row+28,0.0f,1.0f,1.0f,0);
				}else{
					// Right-aligns with one spare digit width. For example, "640" starts at 358 -
					// 64 = 294.
					p_FontDraw(t_text,358-(t_text.length()+1)*16,t_row+28,0.0f,1.0f,1.0f,0);
				}
				t_row+=65;
			}
			scoreColor+=2;
			if(scoreColor>=255){
				scoreColor=255;
			}
			bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		}
		// The exit and replay icons rise to y 550, lining up with the 86-unit tap columns in
		// p_OnUpdate.
		bb_graphics.g_DrawImage(sprites[3],200,iconY,0);
		bb_graphics.g_DrawImage(sprites[7],295,iconY,0);
		if(iconY>550){
			iconY-=2;
		}
		// Brightens the scene by 2 per frame from the 0 set when the run ended.
		sceneColor+=2;
		if(sceneColor>=255){
			sceneColor=255;
		}
	}
	@Override
	public final int p_OnRender(){
		bb_graphics.g_Cls(0.0f,0.0f,0.0f);
		bb_graphics.g_PushMatrix();
		p_ScaleToDevice();
		if(gameState==1){
			if(logoTimer>220){
				bb_graphics.g_DrawImage2(hsLogo,180.0f,280.0f,0.0f,0.5f,0.5f,0);
			}
			logoTimer-=1;
			if(logoTimer<=0){
				gameState=2;
				if(!adsFree){
					// The banner is shown once, as the splash ends.
					banner.ShowAdView(1,2);
				}
			}
		}else{
			if(gameState==2){
				bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
				bb_graphics.g_DrawImage(sprites[1],150.0f,(float)titleY,0);
				if(titleY<135){
					titleY+=2;
				}
				bb_graphics.g_DrawImage(sprites[2],(float)titleX,175.0f,0);
				if(titleX>180){
					titleX-=3;
				}
				int t_iconX=75;
				for(int t_i=3;t_i<=5;t_i=t_i+1){
					bb_graphics.g_DrawImage(sprites[t_i],(float)t_iconX,(float)iconY,0);
					t_iconX+=105;
				}
				// The two side icons appear only after the icon row has settled at y 530.
				if(iconY>530){
					iconY-=2;
				}else{
					bb_graphics.g_DrawImage(sprites[39],40.0f,280.0f,0);
					bb_graphics.g_DrawImage(sprites[40],330.0f,280.0f,0);
				}
			}else{
				if(gameState==3){
					bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
					bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
					bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
					bb_graphics.g_DrawImage(sprites[1],150.0f,(float)titleY,0);
					titleY-=3;
					bb_graphics.g_DrawImage(sprites[2],(float)titleX,175.0f,0);
					titleX+=4;
					int t_iconX=75;
					for(int t_i=3;t_i<=5;t_i=t_i+1){
						bb_graphics.g_DrawImage(sprites[t_i],(float)t_iconX,(float)iconY,0);
						t_iconX+=105;
					}
					iconY+=3;
					// The menu pieces slide off while the scene fades by 2 per frame, about 128
					// frames from 255.
					sceneColor-=2;
					if(sceneColor<=0){
						if(exitGame){
							bb_app.g_EndApp();
						}else{
							sceneColor=255;
							gameState=5;
							p_LoadScene("IntroScene1.png");
							p_PlaySound(burialSound);
						}
					}
				}else{
					if(gameState==4){
						bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
						bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
						bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
						bb_graphics.g_DrawImage(sprites[37],75.0f,530.0f,0);
					}else{
						if(gameState==5){
							bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
							bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
							bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
							// Intro text uses slots 11 to 14. Each slide moves 6 units per frame
							// from x 650 until it passes -320.
							bb_graphics.g_DrawImage(sprites[10+burialCounter],(float)introX,160.0f,0);
							bb_graphics.g_DrawImage(sprites[6],285.0f,530.0f,0);
							introX-=6;
							sceneColor-=2;
							if(sceneColor<=0){
								sceneColor=0;
							}
							if(introX<-320){
								introX=650;
								burialCounter+=1;
								sceneColor=255;
								p_LoadScene("IntroScene"+String.valueOf(burialCounter)+".png");
								// After the fourth slide the intro hands over to the awakening
								// flashes.
								if(burialCounter>4){
									gameState=6;
									p_LoadScene("Awakening.png");
									p_PlaySound(flashSound);
									sceneColor=255;
									flashCounter+=1;
								}else{
									p_PlaySound(burialSound);
								}
							}
						}else{
							if(gameState==6){
								bb_graphics.g_SetColor((float)sceneColor,(float)sceneColor,(float)sceneColor);
								bb_graphics.g_DrawImage(scene,180.0f,320.0f,0);
								bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
								bb_graphics.g_DrawImage(sprites[6],285.0f,530.0f,0);
								bb_graphics.g_DrawImage(sprites[37],75.0f,530.0f,0);
								// Each flash fades at 4 per frame, about 64 frames. Counts 2 and 3
								// load new scenes, and count 4 starts play.
								sceneColor-=4;
								if(sceneColor<=0){
									flashCounter+=1;
									sceneColor=255;
									if(flashCounter==2){
										p_LoadScene("Panic.png");
										p_PlaySound(flashSound);
									}else{
										if(flashCounter==3){
											p_LoadScene("Salvation.png");
											p_PlaySound(flashSound);
										}else{
											if(flashCounter==4){
												bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
												gameState=7;
												p_LoadScene("TheDarkness.png");
												bb_audio.g_PlayMusic("BuriedAlive.mp3",1);
												p_DelayMsecs(500);
											}
										}
									}
								}
							}else{
								if(gameState==7){
									// Passing !escaped stops the oxygen clock once the beeper has
									// been used.
									p_RenderBuried(!escaped);
								}else{
									if(gameState==8){
										p_RenderFinal(deceased);
									}
								}
							}
						}
					}
				}
			}
		}
		// Blacks out the strip behind the banner ad
		if(!adsFree){
			bb_graphics.g_SetColor(0.0f,0.0f,0.0f);
			// Drawn after the scene so it covers the top 54 design units.
			bb_graphics.g_DrawRect(0.0f,0.0f,360.0f,54.0f);
			bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		}
		bb_graphics.g_PopMatrix();
		return 1;
	}
	@Override
	public final int p_OnResume(){
		if(gameState==2 || gameState==8){
			if(!adsFree){
				fullScreen.ShowAdViewInterstitial();
			}
		}
		return 1;
	}
}
