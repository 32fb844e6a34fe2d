/*
 * Drives the game through the host BBGame without opening a window: each test builds a fresh game,
 * feeds touch presses at screen coordinates and advances it one Tick at a time. It then checks the
 * game's public fields, the saved state.txt and the lines that the sound, music, ad and link calls
 * print to the captured System.out. The helpers build on each other, from p_Start to p_Title to
 * p_Intro to p_Play, and each reaches its screen by a fixed count of ticks or taps. p_Die and
 * p_Escape end a round by writing the oxygen fields directly rather than waiting for the clock.
 * Every helper that starts over calls bbMain again, so one test can run several rounds in turn.
 */
package com.RalleZo.BuriedAlive;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class c_BuriedAliveTest
{
	// Taps of the escape: l, b, c the tool bar; L and R the left and right wall; P the beeper.
	static final String solution="llLllRRlLllR"+"bbLLLcRRcLbRbLbbRRccLL"+"lRRlLllRlLL"+"P";
	/**
	 * This is the same relative path that bb_app reads and writes, so it resolves against the
	 * working directory of the test run.
	 */
	static final Path stateFile=Path.of("state.txt");
	final PrintStream console=System.out;
	/**
	 * JUnit makes a new instance for each test method, so this buffer collects everything printed
	 * during one test across all of its restarts, and the counts of "ad interstitial shown" depend
	 * on that.
	 */
	ByteArrayOutputStream printed=new ByteArrayOutputStream();
	c_BuriedAlive game=null;
	@BeforeEach
	public void p_Clean() throws Exception{
		// Removing the saved best makes each test start from a best of 0.
		Files.deleteIfExists(stateFile);
		// Autoflush is on, so each println reaches the buffer before p_Printed reads it.
		System.setOut(new PrintStream(printed,true));
	}
	@AfterEach
	public void p_Restore(){
		System.setOut(console);
	}
	void p_Start(){
		bb_buriedalive.bbMain();
		// The Tick runs OnCreate while the host's created flag is clear, then the first update and
		// render.
		game=(c_BuriedAlive)BBGame.app;
		BBGame.Tick();
	}
	void p_Ticks(int t_count){
		for(int t_i=0;t_i<t_count;t_i=t_i+1){
			BBGame.Tick();
		}
	}
	void p_Tap(int t_x,int t_y){
		// Press only raises the hit count. The Tick after it lets one OnUpdate see the press at
		// (t_x,t_y), and Tick then resets the count to 0 so the same press is not seen twice.
		BBGame.Press(t_x,t_y);
		BBGame.Tick();
	}
	void p_Taps(String t_taps){
		for(char t_tap : t_taps.toCharArray()){
			// The letters l, b and c give 0, 1 and 2, which press x 60, 180 and 300 at y 600. P
			// presses (85,259). Any other character presses a wall at y 290: L at x 70, and R or
			// anything else at x 310.
			int t_tool="lbc".indexOf(t_tap);
			if(t_tool>=0){
				p_Tap(60+120*t_tool,600);
			}else{
				if(t_tap=='P'){
					p_Tap(85,259);
				}else{
					p_Tap(t_tap=='L' ? 70 : 310,290);
				}
			}
		}
	}
	String p_Printed(){
		return printed.toString();
	}
	void p_Title(){
		p_Start();
		// The one tick in p_Start plus these 430 makes 431 ticks, one more than the 430 after
		// which the start test sees gameState 2.
		p_Ticks(430);
	}
	void p_Intro(){
		p_Title();
		// Tapping (285,530) on the title gives gameState 3, then 5 after 130 ticks.
		p_Tap(285,530);
		p_Ticks(130);
	}
	void p_Play(){
		p_Intro();
		// The first tap skips the intro cards to gameState 6, and the second skips the flashes to
		// 7.
		p_Tap(315,530);
		p_Tap(315,530);
	}
	void p_Die(int t_taps){
		p_Play();
		// t_taps/3 rounds down, so only whole groups of three are tapped: 21 and 51 tap exactly
		// that many, and 0 taps nothing.
		p_Taps("lll".repeat(t_taps/3));
		game.oxygenMin=0;
		game.oxygenSec=0;
		// A deadline of 0 has already passed, so the next Tick finds no oxygen left and ends the
		// round dead (gameState 8).
		game.oxygenTimer=0;
		BBGame.Tick();
	}
	// Plays the escape with the clock frozen at the given oxygen left before the beeper is pressed.
	void p_Escape(String t_extraTaps,int t_oxygenMin,int t_oxygenSec){
		p_Play();
		p_Taps(t_extraTaps+solution.substring(0,45));
		game.oxygenMin=t_oxygenMin;
		game.oxygenSec=t_oxygenSec;
		// Millisecs never reaches this deadline, so the oxygen stays at the given value through
		// the P tap and the 260 ticks of the ending.
		game.oxygenTimer=Integer.MAX_VALUE;
		p_Taps("P");
		p_Ticks(260);
	}
	@Test
	public void p_StartShowsLogoThenTitleAndReadsBest() throws Exception{
		p_Start();
		assertEquals(0,game.best);
		assertEquals(1,game.gameState);
		assertTrue(p_Printed().contains("music TheGrave.mp3"));
		// Counting the tick in p_Start, ticks 1 to 429 keep gameState 1, and tick 430 switches to
		// 2 and shows the banner.
		p_Ticks(428);
		assertEquals(1,game.gameState);
		assertFalse(p_Printed().contains("ad banner"));
		BBGame.Tick();
		assertEquals(2,game.gameState);
		assertTrue(p_Printed().contains("ad banner shown"));
		Files.writeString(stateFile,"1234");
		p_Start();
		assertEquals(1234,game.best);
	}
	@Test
	public void p_TitlePlayStartsIntroCards(){
		p_Title();
		p_Tap(285,530);
		assertEquals(3,game.gameState);
		p_Ticks(130);
		assertEquals(5,game.gameState);
		assertTrue(p_Printed().contains("sound BurialBeat.mp3"));
	}
	@Test
	public void p_TitleExitEndsApp(){
		p_Title();
		p_Tap(60,530);
		assertEquals(3,game.gameState);
		assertFalse(BBGame.ended);
		p_Ticks(130);
		assertTrue(BBGame.ended);
	}
	@Test
	public void p_TitleLinksOpenAddresses(){
		p_Title();
		p_Tap(180,530);
		p_Tap(30,285);
		p_Tap(325,285);
		assertTrue(p_Printed().contains("open http://www.studio-site.example/index_mobile.htm"));
		assertTrue(p_Printed().contains("open https://social.example/studio-page/"));
		assertTrue(p_Printed().contains("open https://video.example/watch?v=placeholder"));
		assertEquals(2,game.gameState);
	}
	@Test
	public void p_IntroCardsPassOrSkip(){
		p_Intro();
		p_Ticks(640);
		assertEquals(5,game.gameState);
		assertEquals(4,game.burialCounter);
		p_Ticks(10);
		assertEquals(6,game.gameState);
		assertEquals(1,game.flashCounter);
		p_Intro();
		p_Tap(315,530);
		assertEquals(6,game.gameState);
		assertTrue(p_Printed().contains("sound Flash.mp3"));
	}
	@Test
	public void p_AwakeningFlashesThenPlayWithPause(){
		p_Intro();
		p_Tap(315,530);
		p_Tap(72,530);
		assertEquals(4,game.gameState);
		p_Ticks(300);
		assertEquals(4,game.gameState);
		p_Tap(72,530);
		assertEquals(6,game.gameState);
		p_Ticks(200);
		assertEquals(7,game.gameState);
		assertEquals(4,game.flashCounter);
		assertTrue(p_Printed().contains("music BuriedAlive.mp3"));
		p_Intro();
		p_Tap(315,530);
		p_Tap(315,530);
		assertEquals(7,game.gameState);
	}
	@Test
	public void p_ToolBarCyclesHands(){
		p_Play();
		p_Taps("b");
		assertEquals(1,game.selectedTool);
		// Each b tap advances the tool and counts a click: tool 1 with hand frame 18, then frame
		// 17, then tool 3 with frame 0.
		assertEquals(18,game.handFrame);
		p_Taps("b");
		assertEquals(17,game.handFrame);
		p_Taps("b");
		assertEquals(3,game.selectedTool);
		assertEquals(0,game.handFrame);
		assertEquals(3,game.clicks);
	}
	@Test
	public void p_EscapeEndsFlawless(){
		p_Escape("",2,30);
		assertEquals(8,game.gameState);
		assertTrue(game.escaped);
		assertFalse(game.deceased);
		assertEquals(46,game.clicks);
		// 1000 - 46*5 - 30*2, the fast-escape bonus 15*20 and the flawless 1000
		assertEquals(2010,game.score);
		assertTrue(p_Printed().contains("sound Beeper.mp3"));
		assertTrue(p_Printed().contains("music BuriedMix.mp3"));
	}
	@Test
	public void p_OxygenRunsOutToDeath(){
		p_Play();
		assertEquals(2,game.oxygenMin);
		assertEquals(59,game.oxygenSec);
		game.oxygenMin=0;
		game.oxygenSec=0;
		game.oxygenTimer=0;
		BBGame.Tick();
		assertEquals(8,game.gameState);
		assertTrue(game.deceased);
		assertTrue(p_Printed().contains("sound LastBreath.mp3"));
	}
	@Test
	public void p_BestScoreIsSavedAndReadBack() throws Exception{
		p_Die(21);
		// With 21 taps the score is 1000-360-435 = 205, and it is saved as the text "205".
		assertEquals(1000-360-15*29,game.score);
		assertEquals(String.valueOf(game.score),Files.readString(stateFile));
		p_Start();
		assertEquals(1000-360-15*29,game.best);
		// A round scoring 0 does not beat 205, so the file keeps the earlier best.
		p_Die(0);
		assertEquals(0,game.score);
		assertEquals(String.valueOf(1000-360-15*29),Files.readString(stateFile));
	}
	@Test
	public void p_ResultIconsGoToTitleOrReplay(){
		p_Die(0);
		p_Tap(200,550);
		assertEquals(2,game.gameState);
		p_Die(3);
		p_Tap(290,550);
		assertEquals(6,game.gameState);
		assertEquals(0,game.clicks);
	}
	@Test
	public void p_BackEndsOrReturnsToTitle(){
		p_Title();
		BBGame.Back();
		assertTrue(BBGame.ended);
		p_Play();
		BBGame.Back();
		assertEquals(2,game.gameState);
		assertFalse(BBGame.ended);
		p_Die(0);
		int t_start=bb_app.g_Millisecs();
		BBGame.Back();
		// Back after a death takes at least a second before it returns to the title.
		assertTrue(bb_app.g_Millisecs()-t_start>=1000);
		assertEquals(2,game.gameState);
		// The count covers every Back and restart in this test, because they all share the buffer.
		assertEquals(3,p_Printed().split("ad interstitial shown",-1).length-1);
	}
	@Test
	public void p_ResumeShowsInterstitialOutsidePlay(){
		p_Play();
		BBGame.Resume();
		assertFalse(p_Printed().contains("ad interstitial"));
		p_Title();
		BBGame.Resume();
		p_Die(0);
		BBGame.Resume();
		assertEquals(2,p_Printed().split("ad interstitial shown",-1).length-1);
	}
	@Test
	public void p_CombosRestartOrCountNothing(){
		p_Play();
		// Trace of the counter: llL gives 2, R leaves it at 2, and L restarts it at 1.
		p_Taps("llL");
		assertEquals(2,game.tapCounter);
		p_Taps("R");
		assertEquals(2,game.tapCounter);
		p_Taps("L");
		assertEquals(1,game.tapCounter);
		p_Taps("lllLllRRlLllR"+"bbL");
		assertEquals(2,game.stage);
		assertEquals(2,game.tapCounter);
		p_Taps("lR");
		assertEquals(1,game.tapCounter);
	}
	@Test
	public void p_DeathPenaltyByTaps(){
		p_Die(51);
		// 1000-360-255 = 385.
		assertEquals(1000-360-51*5,game.score);
	}
	@Test
	public void p_EscapeBonusOnlyUnderFiftySecondsAndAfterClamp(){
		p_Escape("",2,10);
		// With 2:10 left, the seconds term is 50*2 and, unlike the 2:30 escape, no 15*20 bonus is
		// added: 1000-230-100+1000 = 1670.
		assertEquals(1000-46*5-50*2+1000,game.score);
		p_Escape("lll".repeat(60),2,30);
		// The 180 extra taps plus the 46 of the solution make 226 clicks, and the expected score
		// is 15*20+250 = 550.
		assertEquals(226,game.clicks);
		assertEquals(15*20+250,game.score);
	}
	@Test
	public void p_LighterDrainsOxygenFourTimesFaster(){
		p_Play();
		// A deadline of 0 makes the next Tick set a fresh one, which at first lies more than 250
		// ms ahead.
		game.oxygenTimer=0;
		BBGame.Tick();
		assertTrue(game.oxygenTimer-bb_app.g_Millisecs()>250);
		// After the first 12 taps of the solution, the fresh deadline lies at most 250 ms ahead.
		p_Taps(solution.substring(0,12));
		game.oxygenTimer=0;
		BBGame.Tick();
		assertTrue(game.oxygenTimer-bb_app.g_Millisecs()<=250);
	}
	@Test
	public void p_GetStrCharStopsOnNegativePosition(){
		// A position of -1 throws a RuntimeException carrying exactly this message.
		RuntimeException t_error=assertThrows(RuntimeException.class,()->(new c_BuriedAlive()).p_GetStrChar("LRRLR",-1));
		assertEquals("Illegal call. Index must be greater than zero.",t_error.getMessage());
	}
}
