/*
 * Runs one heads-up draw-poker table between the human player (mPlayer[0]) and a computer opponent
 * (mPlayer[1]), with a 21-card or 52-card pack chosen by PPoker.DrawType. Almost all state is
 * static and shared, and control moves by posting Runnables to one static Handler: deal and ante,
 * runnableLetBet to show buttons, button handlers, the flag-driven steps runnableSetNoticeText1
 * and runnableSetNoticeText2, changeCards for the draw, then RuleDraw.Compare, payout and
 * runnableCompleteGame. Steps that must wait for card or coin animations re-post themselves while
 * IsMoving is true. initStatic and initCoords must run before initResource builds the views that
 * use their sizes and points.
 */
package com.ellalor.game.draw_poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.game.draw_poker.define.CardImage;
import com.ellalor.game.draw_poker.define.Const;
import com.ellalor.game.draw_poker.define.Define;
import com.ellalor.game.draw_poker.define.Player;
import com.ellalor.game.draw_poker.define.Ranking;
import com.ellalor.game.draw_poker.define.RuleDraw;
import com.ellalor.game.draw_poker.define.SoundManager;
import com.ellalor.game.draw_poker.view.Card;
import com.ellalor.game.draw_poker.view.Icon;
import com.ellalor.game.draw_poker.view.MyButton;
import com.ellalor.game.draw_poker.view.MyTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Single_Draw extends Activity 
{
	public static  String TAG = "Single";
	/**
	 * Index 0 is the human player, named from the PLAYER_NAME preference; index 1 is the computer,
	 * named "CPU". Every runnable reads and writes both accounts through this shared array.
	 */
	public static Player[] mPlayer = new Player[2];
	public static MyTitle[] mPlayerName = new MyTitle[2];
	public static MyTitle[] mViewAcc = new MyTitle[2];
	private Icon player2I;
	private Icon player1I;
	/**Luu so tien dat cua player*/
	public static int useMoney1 = 0;
	public static int useMoney2 = 0;
	/** tong tien da dat cuoc trong luot choi*/
	public static int totaluseMoney1 = 0;
	public static int totaluseMoney2 = 0;
	public static int CountSend = 0;
	public static int CountReceive = 0;
	public static int gameTurn = 0;
	/**
	 * Polling interval in milliseconds for runnableExitGame, which keeps re-posting itself at this
	 * rate until flagExitGame becomes true.
	 */
	static int timeDraw = 200;
	/** Khoang cach giua cac la bai*/
	private static int distanceW = 8;
	/**
	 * Filled by initCoords from the scaled screen size; the referee point is also used to place
	 * the change button and the centre notice text.
	 */
	static Point player1IconCoord = new Point();
	static Point player2IconCoord = new Point();
	static Point refereeIconCoord = new Point();
	/**
	 * Every coin icon placed on the table this hand, so runnableTakeMoney1/2 can sweep them all to
	 * the winner, IsMoving can wait for them, and resetGame can remove them from the layout.
	 */
	private static List<Icon> mListCoin = new ArrayList<Icon>();
	static List<Point> player1Coords = new ArrayList<Point>();
	static List<Point> player2Coords = new ArrayList<Point>();
	static List<Point> cardCoords = new ArrayList<Point>();
	/**
	 * After initStatic this holds the display height minus the reserved strip, not the full
	 * display height; all vertical positions are computed from the reduced value.
	 */
	private static float screenWidth = 0 ;
	private static float screenHeight =  0; 
	private static float centerTableY = 0;
	@SuppressWarnings("unused")
	private static float centerTableX = 0;
	float scaleX;
	float scaleY;
	
	/**
	 * Only one pack is built per game: mPack21Cards when PPoker.DrawType is 1, otherwise
	 * mPack52Cards; each card is also a view added to the layout.
	 */
	static Card[] mPack21Cards = new Card[21];
	static Card[] mPack52Cards = new Card[52];
	
	private static Random rnd = new Random();
	
	/**
	 * init5Cards posts the deal only while this is false.
	 */
	private static boolean flagMov = false;
	public static boolean flagExitGame= false; 
	/**
	 * Callbacks posted to this static handler outlive the activity unless stopAllRunnables (or,
	 * for the exit poll, onDestroy) removes them.
	 */
	public static Handler handler =  new Handler();
	/**
	 * Compared against 9 when the computer matches a bet with an empty account, to choose between
	 * showing "follow" and going to the showdown.
	 */
	static int countRunnable = 0;
	public static int dealCardNumber = 0;
	public static int chosenCardNumberToShow = -1;
	public static int player2showCardNum = -1;
	/**
	 * Selects which step runnableSetNoticeText1 performs when it next runs; setting it and then
	 * posting that runnable is how most transitions in this class happen.
	 */
	public static int noticeTvFlag1 = 0;
	public static int noticeTvFlag2 = 0;
	/**
	 * Selects the branch of runnableLetBet: 0 opens a betting round, 1 asks the player to answer a
	 * computer bet, 2 starts the draw.
	 */
	public static int letBetFlag = 0;
	public static int noticeTvFlag3 = 0;
	/**
	 * Read by runnableCompleteGame: 1 ends the activity, 2 deals a new hand, -1 (set by resetGame)
	 * means neither has been requested.
	 */
	public static int newgame1 = -1;
	int distance = 0;
	
	private static int flagExit = 0;
	
	/** kiem tra trang thai co doi bai hay khong */
	static boolean isCardChanged = false;
	/** vi tri la bai tiep theo trong bo bai dung de doi bai */
	private static int nextCard = 10;
	/**
	 * One flag per hand position; changeCards replaces exactly the positions whose flag is true,
	 * and resetGame clears all five.
	 */
	static boolean[] cardChangedList = new boolean[5];
	/** kiem tra tinh trang co doi duoc bai hay khong */
	static boolean isCardChangable = false;
	private static int cardChangedCount = 0;
	private static int raiseCount = 0;
	private static boolean cpuHasJoker = false;
	private static boolean secondBet = false;
	private static boolean betStarted = false;
	// co bo bai hay khong
	private static boolean isFold = false;
	public static boolean isRaised = false;
	/**
	 * These two are flipped together by resetGame, so the opening turn alternates between player
	 * and computer from hand to hand.
	 */
	public static boolean firstTurnPlayer = true;
	public static boolean firstTurnCPU = false;
	private static boolean flagComplete = false;
	static boolean mIsViolateRule = false;
	public  static SharedPreferences sharePrefs; 
    public static SharedPreferences.Editor editor ;

	
	/**
	 * Animates the player's stake: one coin per chip in useMoney1, starting at the player's money
	 * icon and landing at a random spot in the player's pot area.
	 */
	static Runnable runnableBetMoney1 = new Runnable() {
		public void run() {
			// With no chips staked (for example the ante, placed while useMoney1 is 0) one coin is
			// still shown, so every call puts at least one coin on the table.
			int chips = useMoney1;
			if (chips == 0)	chips = 1;
			SoundManager.playSound(6, 1);
			Random r = new Random();
			Icon[] coins = new Icon[chips];
			int x = (int) ViewMoney1.getX();
			int y = (int) ViewMoney1.getY();
			for (int i = 0; i < chips; i++){
				coins[i] = new Icon(mContext, x, y, 3);
				mListCoin.add(coins[i]);
			}
			for (int i = 0; i < chips; i++){
				parent.addView(coins[i]);
			}
			for (int i = 0; i < chips; i++) {
				// Target x is the fifth card column plus 0 to 49 pixels; target y is one card
				// height above the player's pot row plus 0 to 39 pixels, so the coins scatter
				// instead of stacking.
				x = (int) (Define.CardXToSide + Define.CardWidth*4 + (distanceW*4)) + r.nextInt(50);
				y = (int) (screenHeight - Define.CardHeight*3/2 - Define.CardYToSide*3.0F/2.0F) - Define.CardHeight - 5 + r.nextInt(40);
				coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);
			}
		}
	};
	/**
	 * Same as runnableBetMoney1 for the computer's stake useMoney2, starting from the computer's
	 * money icon; a zero or negative stake still animates one coin.
	 */
	static Runnable runnableBetMoney2 = new Runnable() {
		public void run() {
				
				int chips = useMoney2;
				if (chips <= 0)	chips = 1;
				SoundManager.playSound(6, 1);
				
				Random r = new Random();
				Icon[] coins = new Icon[chips];
				int x = (int) ViewMoney2.getX();
				int y = (int) ViewMoney2.getY();
				for (int i = 0; i < chips; i++){
					coins[i] = new Icon(mContext, x, y, 3);
					mListCoin.add(coins[i]);
				}
				for (int i = 0; i < chips; i++){
					parent.addView(coins[i]);
				}
			for (int i = 0; i < chips; i++) {
				x = (int) (Define.CardXToSide + Define.CardWidth*4 + (distanceW*4)) + r.nextInt(50);
				// The computer's coins land one card height below its own row plus 0 to 49 pixels,
				// mirroring the player's pile on the other side of the table centre.
				y = (int) (Define.CardYToSide + Define.CardHeight/2 + Define.CardYToSide/2.0F) + Define.CardHeight + 5 + r.nextInt(50);
				coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);
			}
		}
	};
	/**
	 * Sweeps every coin in mListCoin to ViewMoney1, the player's money icon, after the player
	 * wins, then shows the new-game controls.
	 */
	static Runnable runnableTakeMoney2 = new Runnable() {
		public void run() {
			SoundManager.playSound(7, 1);
			for (int i = 0; i < mListCoin.size(); i++)
			mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney1.getX(), ViewMoney1.getY());
			controlGameButton(true); 
		}
	};
	/**
	 * Sweeps every coin to ViewMoney2, the computer's money icon, after the computer wins, then
	 * shows the new-game controls.
	 */
	static Runnable runnableTakeMoney1 = new Runnable() {
		public void run() {
			SoundManager.playSound(7, 1);
			for (int i = 0; i < mListCoin.size(); i++)
			mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney2.getX(), ViewMoney2.getY());
			controlGameButton(true); 
		}
	};
	
	/**
	 * The computer's side of the state machine, driven by noticeTvFlag2. While anything is
	 * animating it retries every 200 ms, so the computer never acts in the middle of a coin or
	 * card move.
	 */
	public static Runnable runnableSetNoticeText2 = new Runnable() {
		public void run() {
			if(IsMoving())
			{
				handler.postDelayed(runnableSetNoticeText2, 200);
			}
			else {
				switch (noticeTvFlag2) {
				case 0:
					noticeTv2.setText(waiting);
					break;
				case 1:
					// The computer only picks an action while both accounts are positive;
					// otherwise the else branch simply matches the player's bet.
					if (mPlayer[1].getAccount() > 0 && mPlayer[0].getAccount() > 0 ){
						if(PPoker.DrawType == 1)
						cpuChoice = cpuTactics_21Cards();
						else cpuChoice = cpuTactics_52Cards();
						Log.d(TAG, "Computer moves " + cpuChoice);
						Log.d(TAG, "Computer moves useMoney1 > useMoney2");
						switch (cpuChoice) {
						case 3: // fold
							Log.d(TAG, "Computer moves Fold");
							// When the player had not bet yet, an extra 500 ms pause runs before
							// the fold takes effect.
							if (useMoney1 == 0)
								waiting();
							// Folding hands the pot to the player through step 6 of
							// runnableSetNoticeText1; isFold makes that step keep back one chip
							// fewer from the pot.
							isFold = true;
							setAllInvisible();
							
							noticeTvFlag1 = 6;
							handler.post(runnableSetNoticeText1);	
							noticeTv2.setText(fold +"!");
							
							break;
						case 4: // bet 1 chip, or call
						// A zero useMoney1 means the player has not bet this round, so action 4
						// opens with one chip and hands the turn back through runnableLetBet
						// branch 1 (call, raise or fold).
						if (useMoney1 == 0){
							Log.d(TAG, "Computer bet 1 chip");
							useMoney2 = 1;
							mPlayer[1].setAccount(mPlayer[1].getAccount() - useMoney2);
							mViewAcc[1].setValue(mPlayer[1].getAccount()+ moneyUnit);
							noticeTv2.setText("");
							totaluseMoney2= totaluseMoney2+useMoney2;
							useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
							// cho nguoi choi dat tiep
							letBetFlag = 1;
							handler.post(runnableLetBet);
							handler.post(runnableBetMoney2);
							break;
						}
							Log.d(TAG, "Computer Call");	
							// Calling: after a raise the computer pays only the difference it
							// still owes. Example: computer bet 1, player raised to 2, so 2 - 1 =
							// 1 chip is paid and useMoney2 becomes 2.
							if (isRaised)
								mPlayer[1].setAccount(mPlayer[1].getAccount() - ((useMoney1) - useMoney2));
							else mPlayer[1].setAccount(mPlayer[1].getAccount() - (useMoney1));
							mViewAcc[1].setValue(mPlayer[1].getAccount()+ moneyUnit);
							noticeTv2.setText(follow);
							totaluseMoney2= totaluseMoney2 + (useMoney1-useMoney2);
							useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
							useMoney2 = useMoney1;
							// theo dieu kien co doi duoc bai hay khong tiep luot 
							if(!isCardChanged){
								isCardChangable = true;
								letBetFlag = 2;
								handler.post(runnableLetBet);
								raiseCount = 0;
								
								} else{
							noticeTvFlag1 = 5;
							handler.post(runnableSetNoticeText1);
							}
							handler.post(runnableBetMoney2);
						break;
						case 5: // bet 2 chips, or raise
						// Action 5 with no player bet opens with two chips, or one if the computer
						// holds fewer than two.
						if (useMoney1 == 0){
							Log.d(TAG, "Computer bet 2 chip");
							if (mPlayer[1].getAccount() >= 2)
								useMoney2 = 2;
							else useMoney2 = 1;
							mPlayer[1].setAccount(mPlayer[1].getAccount() - useMoney2);
							mViewAcc[1].setValue(mPlayer[1].getAccount()+ moneyUnit);
							noticeTv2.setText(" Bet ");
							totaluseMoney2 = totaluseMoney2 + useMoney2;
							useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
							// cho nguoi choi dat tiep
							letBetFlag = 1;
							handler.post(runnableLetBet);
							handler.post(runnableBetMoney2);
							break;
						}
						// A raise doubles the player's bet; when the account cannot cover it, this
						// runnable is posted again with flag 1 and the computer decides afresh.
						if (mPlayer[1].getAccount()< useMoney1*2){
							Log.d(TAG, "Computer moves Raise not enough money");
							noticeTvFlag2 = 1;
                            handler.post(runnableSetNoticeText2);
							break;
						}
							Log.d(TAG, "Computer Raise");	
							
							raiseCount ++;
							
							isRaised= true;
							// Example: player bet 2 and useMoney2 is 0, so the computer pays 2*2 -
							// 0 = 4, its pot total grows by 4 and useMoney2 becomes 4.
							mPlayer[1].setAccount(mPlayer[1].getAccount() - ((useMoney1 * 2) - useMoney2));
							mViewAcc[1].setValue(mPlayer[1].getAccount()+ moneyUnit);
							noticeTv2.setText(raiseString + " "+ useMoney1*2);
							totaluseMoney2= totaluseMoney2 + (useMoney1 * 2) - useMoney2;
							useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
							useMoney2 = useMoney1*2;
							handler.post(runnableBetMoney2);
							// chuyen luot choi cho player
							letBetFlag = 1;
							handler.post(runnableLetBet);
						break;
						// Check: before any draw is possible and before a draw has happened the
						// hand ends with the pot split; otherwise play goes to the showdown.
						case 6: // check
							Log.d(TAG, "Computer moves Check");	
							noticeTv2.setText(checkString + "!");
							if ((!isCardChangable) && (!isCardChanged)){
								newgame1 = 2;
								handler.post(runnableCompleteGame);
								// The pot is split by integer division. Example: totals 3 and 2
								// give (3 + 2) / 2 = 2 chips to each side.
								mPlayer[0].setAccount(mPlayer[0].getAccount() + (totaluseMoney1 +totaluseMoney2)/2);
								mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1 +totaluseMoney2)/2);
							} else {
								noticeTvFlag1 = 5;
								handler.post(runnableSetNoticeText1);
							}
						break;
					default:
							break;
						}
					} else {	
					// Reached when an account is not positive: the computer matches useMoney1
					// without a decision, pays it and both round bets are reset to zero.
					Log.d(TAG, "Computer moves useMoney1 " + useMoney1 + " useMoney2 " + useMoney2);
					useMoney2 = useMoney1;
					totaluseMoney2 = totaluseMoney2 + useMoney2;
					useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
					noticeTv2.setText(""+check);
					
					mViewAcc[1].setValue((mPlayer[1].getAccount()-useMoney2) + "");
					mPlayer[1].setAccount((mPlayer[1].getAccount()-useMoney2));
					useMoney1 = 0;
					useMoney2 = 0;
					if(countRunnable < 9) {
						noticeTvFlag1 = 4;
						handler.post(runnableSetNoticeText1);
				} else {
					noticeTvFlag1 = 5;
					handler.post(runnableSetNoticeText1);
				}
		
			}
					break;
				default:
					break;
		}
		}
	}
	};
	/**
	 * Posted wrapper so placeAnte can re-schedule itself through the handler while animations run.
	 */
	public static Runnable runnablePlaceAnte = new Runnable() 
	{		
		public void run() {
		placeAnte();
	}};
	
	/**
	 * The player's side of the state machine, driven by noticeTvFlag1. Most steps set a message,
	 * and some post runnableSetNoticeText2 to pass the turn to the computer.
	 */
	public static Runnable runnableSetNoticeText1 = new Runnable() 
	{
		public void run(){
				switch (noticeTvFlag1) {
				case 0:
					noticeTv1.setText(letChoose);
					break;
				case 1:
					noticeTv1.setText(letFollow);
					noticeTvFlag2 = 0;
					handler.post(runnableSetNoticeText2);
					break;
				// Used after the player bets: shows "waiting" and sets the computer's flag to 1,
				// so the computer's decision runs next.
				case 2:
					noticeTv1.setText(waiting);
					noticeTvFlag2 = 1;
					handler.post(runnableSetNoticeText2);
					break;
				case 3:
					noticeTv1.setText(letFollow);
					break;
				case 4:
					noticeTv1.setText(follow);
					break;
				// Showdown. It waits in 200 ms steps for animations, then compares the hands,
				// shows both hand names and posts the winner step.
				case 5:
					noticeTv1.setText(waitToCompare);
					if (IsMoving()) {
						noticeTvFlag1 = 5;
						handler.postDelayed(runnableSetNoticeText1, 200);
					} else {
					int result = RuleDraw.Compare(mContext,
							mPlayer[0].getCard(),
							mPlayer[1].getCard());
					showHandsNotice();
					// Compare result 1 leads to the player-win step 6 and 2 to the computer-win
					// step 7; any other result posts nothing, so no payout happens.
					switch (result) {
					case 1:
						noticeTvFlag1 = 6;
						handler.postDelayed(runnableSetNoticeText1, 200);
					
						break;
					case 2:
						noticeTvFlag1 = 7;
						handler.postDelayed(runnableSetNoticeText1, 200);
						break;
					}
					} 
					break;
				// Player wins. The step waits for animations, reveals cards, pays out, saves both
				// balances and sweeps the coins to the player.
				case 6: // Player WIN
					if (IsMoving()) {
						noticeTvFlag1 = 6;
						handler.postDelayed(runnableSetNoticeText1, 200);	
					} else {
						mPlayer[0].getCard()[0].openCard();
						// If either side folded (choice 3), the computer's hand stays face down.
						if ((playerChoice != 3)&&(cpuChoice != 3)) {
							for (int i = 0; i < 5; i++)
								mPlayer[1].getCard()[i].openCard();
						}
						noticeTv1.setText(winString);
						useMoneyTv1.setText(emptyString);
						useMoneyTv2.setText(emptyString);
						flagComplete = true;
						// Payout keeps back 2 chips, or 1 after a fold, and the computer pays 1
						// more. Example: totals 3 and 3 with no fold give the player 6 - 2 = 4
						// chips and take 1 from the computer.
						if ((totaluseMoney1+totaluseMoney2) > 0) {
							if (!isFold){
							mPlayer[0].setAccount(mPlayer[0].getAccount() + (totaluseMoney1+totaluseMoney2)-2);
						    } else {
							mPlayer[0].setAccount(mPlayer[0].getAccount() + (totaluseMoney1+totaluseMoney2)-1);
						}
							mViewAcc[0].setValue((mPlayer[0].getAccount())+ moneyUnit);
							mPlayer[1].setAccount(mPlayer[1].getAccount()- 1);
							mViewAcc[1].setValue((mPlayer[1].getAccount())+ moneyUnit);
						}
						 //luu score vao file xml
				        sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				        // Both balances are written under PLAYER_ACCOUNT and account_computer, the
				        // same keys onCreate and the ranking screen read.
				        editor = sharePrefs.edit();	
				        editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
				        editor.putInt("account_computer", mPlayer[1].getAccount());
				        editor.commit();
						// Totals are cleared before the sweep is posted, so a later payout step
						// cannot pay this pot a second time.
						totaluseMoney1 = 0;
						totaluseMoney2 = 0;
						handler.post(runnableTakeMoney2);
					}
					break;
				// Computer wins, the mirror of step 6; it is also reached directly from the
				// player's fold button with isFold set.
				case 7: // Computer WIN
					if (IsMoving()) {
						noticeTvFlag1 = 7;
						handler.postDelayed(runnableSetNoticeText1, 200);
				} else {
						
						mPlayer[0].getCard()[0].openCard();
						if (playerChoice != 3 && (cpuChoice != 3)) {
							for (int i = 0; i < 5; i++)
								mPlayer[1].getCard()[i].openCard();
						}
						noticeTv1.setText(loseString);
						useMoneyTv1.setText(emptyString);
						useMoneyTv2.setText(emptyString);
						flagComplete = true;
						if ((totaluseMoney1+totaluseMoney2) > 0) {
					if (!isFold){
						mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1+totaluseMoney2)-2);
					} else {
						mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1+totaluseMoney2)-1);
					 }
						mPlayer[0].setAccount(mPlayer[0].getAccount() - 1);
						}
					
						mViewAcc[0].setValue((mPlayer[0].getAccount())+ moneyUnit);
						mViewAcc[1].setValue((mPlayer[1].getAccount())+ moneyUnit);
			
						//luu score vao file xml
				        sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				        editor = sharePrefs.edit();	
				        editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
				        editor.putInt("account_computer", mPlayer[1].getAccount());
				        editor.commit();
						totaluseMoney1 = 0;
						totaluseMoney2 = 0;
				
					handler.post(runnableTakeMoney1);
					}
					break;
				// Final message after an exit request; the new-game button is hidden because the
				// activity is closing.
				case 8:
					noticeTv1.setText(goOutString);
					newGameBtn.setVisibility(View.INVISIBLE);
					break;
				case 9:
					noticeTv1.setText("Check!");
					break;
				case 10:
					noticeTv1.setText(waiting); 
					noticeTvFlag2 = 1;
					handler.post(runnableSetNoticeText2);
					break;
				case 11: //Draw
				mPlayer[0].setAccount(mPlayer[0].getAccount()
				+ (totaluseMoney1+totaluseMoney2)/2 - 1);
				mPlayer[1].setAccount(mPlayer[0].getAccount()
				+ (totaluseMoney1+totaluseMoney2)/2 - 1);
				break;
				case 12:
					noticeTv2.setText(fold +"!");
					break;
				// Draw prompt. noticeTv1 is moved one card column right and an eighth of a card
				// height lower than its usual spot; removing and re-adding it puts it above the
				// other views.
				case 13: { 
					parent.removeView(noticeTv1);
					int y1 = (int) (screenHeight - 3 * Define.CardHeight / 2
							- Define.CardYToSide - Define.noticeTextSize - Define.CardYToSide / 2.0F + Define.CardHeight / 8);
					int x1 = (int) (Define.CardXToSide + Define.CardWidth + distanceW);
					LayoutParams lptv1 = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lptv1.leftMargin = x1;
					lptv1.topMargin = y1;
					noticeTv1.setLayoutParams(lptv1);
					parent.addView(noticeTv1);
					noticeTv1.setText(changeCardMsg);
					
					break;
				}
				case 14:
					noticeTv1.setText(cardChangeDone);
					break;
				default:
					break;
					}
				}
	};
	
	/**
	 * Saves both balances first, then acts on newgame1: 1 ends the activity, 2 resets the table
	 * for the next hand.
	 */
	public static Runnable runnableCompleteGame = new Runnable() {
		public void run() {
			sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			editor = sharePrefs.edit();	
			editor.putInt("account_computer", mPlayer[1].getAccount());
			editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
			editor.commit();
			if (newgame1 == 1) {
				// exitGame sets flagExitGame, which the runnableExitGame poll turns into finish().
				exitGame();
				noticeTvFlag1 = 8;
				handler.post(runnableSetNoticeText1);
				Log.d(TAG, "noticeTvFlag1 = 8");				
			} else if (newgame1 == 2) {
				// After a computer check the hand ends with an extra 500 ms pause before the
				// reset.
				if (cpuChoice == 6) {
					waiting();
				} 
				resetGame();
				setAllInvisible();
				Log.d(TAG, "noticeTvFlag1 = 9");
			}
		}
	};
	/**
	 * Saves the balances, marks the game for exit and still resets the table, so the views are
	 * rebuilt before the exit poll closes the activity.
	 */
	public static Runnable runnableWinGame = new Runnable() {
		public void run() {
			sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			editor = sharePrefs.edit();	
			editor.putInt("account_computer", mPlayer[1].getAccount());
			editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
			editor.commit();
			exitGame();
			if (cpuChoice == 6) {
				waiting();
			}
				resetGame();
				setAllInvisible();
				Log.d(TAG, "noticeTvFlag1 = 9");
			}
	};
	/**
	 * Shows the draw buttons once all animations stop, checking every 500 ms, and brings them to
	 * the front so the cards do not cover them.
	 */
	public static Runnable runnableShowChangeBtn = new Runnable() {
		public void run() {
		if(IsMoving()){
			handler.postDelayed(runnableShowChangeBtn, 500);
		} else {
			parent.bringChildToFront(changeBtn);
			parent.bringChildToFront(changeOKBtn);
			changeBtn.setVisibility(View.VISIBLE);
			changeOKBtn.setVisibility(View.VISIBLE);
			useMoneyTv1.setText(emptyString);
			useMoneyTv2.setText(emptyString);
			}
		}
	};
	/**
	 * Decides which buttons the player gets. Each branch hides everything first, so only the set
	 * meant for that moment is visible.
	 */
	public static Runnable runnableLetBet = new Runnable() {
		public void run() {
			switch (letBetFlag) {
			case 0:
			// Branch 0 opens a betting round: gameTurn counts rounds, and notice step 1 also
			// resets the computer's text to "waiting".
			gameTurn++;
			noticeTvFlag1 = 1;
			handler.post(runnableSetNoticeText1);
			setAllInvisible();
			controlBetButton(true);
			break;
			case 1:
				// cho player tra loi (follow, raise hay fold)
				noticeTvFlag1 = 3;
				handler.post(runnableSetNoticeText1);
				setAllInvisible();
				controlFollowButton(true);
				break;
			case 2:
				// cho nguoi choi doi bai
				noticeTvFlag1 = 13;
				handler.post(runnableSetNoticeText1);
				handler.post(runnableShowChangeBtn);
				break;
			default:
				break;
		}
		}
	};
	/**
	 * Latest decisions of each side, using the codes 3 = fold, 4 = bet one chip or call, 5 = bet
	 * two chips or raise, 6 = check; payout and reveal steps test them against 3.
	 */
	private static int cpuChoice;
	private static int playerChoice;
	/**
	 * Hand score of the computer, as stored by evaluateCPUHand from RuleDraw.score; the tactic
	 * methods switch on it.
	 */
	private static int cpuHand;
	private static int myHand;
	static int countGetNext = 0;
	// deals the first five cards to each side, then places the ante
	static Runnable runnableInit5Cards = new DealCardRunnable();
	public static MyButton bet1chipBtn;
	public static MyButton bet2chipsBtn;
	private static MyButton betFoldBtn;
	private static MyButton changeBtn;
	private static Button changeOKBtn;
	private static MyButton betCallBtn;
	private static MyButton betRaiseBtn;
	private static MyButton newGameBtn;
	private static MyButton exitBtn;
	static String cpuEmptyMoney;
	
	/**
	 * Loads every localized message into the static fields the runnables display; onCreate calls
	 * it before any view or runnable uses them.
	 */
	void initString(){
		letChoose = getResources().getString(R.string.choose_open_card_ntc);
		letBetString = getResources().getString(R.string.letBetString);
		waitOpponent = getResources().getString(R.string.waitOpponet);
		letFollow = getResources().getString(R.string.letFollow);
		waitToCompare =	getResources().getString(R.string.waitToCompare);
		winString = getResources().getString(R.string.winString);
		loseString = getResources().getString(R.string.loseString);
		goOutString = getResources().getString(R.string.goOutString);
		waitToConnect = getResources().getString(R.string.waitToConnect);
		checkString = getResources().getString(R.string.betCheck);
		emptyString = getResources().getString(R.string.emptyString);
		waiting = getResources().getString(R.string.waiting);
		follow = getResources().getString(R.string.follow);
		check = getResources().getString(R.string.check);
		fold = getResources().getString(R.string.betStop);
		raiseString = getResources().getString(R.string.gaintwo);
		changeCardMsg = getResources().getString(R.string.changeCards);
		cardChangeDone = getResources().getString(R.string.cardChangeDone);
		moneyUnit= getResources().getString(R.string.moneyUnit);
		emptyMoney = getResources().getString(R.string.emtyMoneyString);
		cpuEmptyMoney = getResources().getString(R.string.CPUemtyMoneyString);
		hand0String = getResources().getString(R.string.hand0);
		hand1String = getResources().getString(R.string.hand1);
		hand2String = getResources().getString(R.string.hand2);
		hand3String = getResources().getString(R.string.hand3);
		hand4String = getResources().getString(R.string.hand4);
		hand5String = getResources().getString(R.string.hand5);
		hand6String = getResources().getString(R.string.hand6);
		hand7String = getResources().getString(R.string.hand7);
		hand8String = getResources().getString(R.string.hand8);
		hand9String = getResources().getString(R.string.hand9);
		hand10String = getResources().getString(R.string.hand10);
		handViolate = getResources().getString(R.string.handViolate);
	}

	/**
	 * Set to the current activity in onCreate; static runnables use it to create views, play sound
	 * and reach preferences.
	 */
	private static Context mContext;
	static String	letChoose ;
	static  String	letBetString;
	static String waitOpponent;
	static String letFollow;
	static String waitToCompare;
	static String winString;
	static String loseString;
	static String goOutString;
	static String waitToConnect;
	static String checkString;
	static String emptyString;
	private static String  waiting;
	private static String follow;
	private static String check;
	private static String fold;
	static String raiseString;
	static String changeCardMsg;
	static String cardChangeDone;
	static String moneyUnit;
	static String emptyMoney;
	static String hand0String;
	static String hand1String;
	static String hand2String;
	static String hand3String;
	static String hand4String;
	static String hand5String;
	static String hand6String;
	static String hand7String;
	static String hand8String;
	static String hand9String;
	static String hand10String;
	static String handViolate;
	private static TextView noticeTv1;
	private static TextView noticeTv2;
	private  static TextView noticeTv3;
	private static TextView useMoneyTv1;
	private static TextView useMoneyTv2;
	private static TextView noticeTvHand1;
	private static TextView noticeTvHand2;
	
	private static AlertDialog alertDialog;
	private static Dialog dialog;
	private static RelativeLayout parent;
	static Icon ViewMoney1;
	static Icon ViewMoney2;
	private static Icon refereeI;

	
	
	/**
	 * Puts fixed values into both hands: the computer gets three cards of value 1 and two of value
	 * 10, and the player a value-0 card plus 7, 8, 9 and 12, mostly of suit 3.
	 */
	private static void createTestData() {
		mPlayer[1].getCard()[0].setValue( 1);
		mPlayer[1].getCard()[0].setSub(2);
		mPlayer[1].getCard()[1].setValue( 1);
		mPlayer[1].getCard()[1].setSub(1);
		mPlayer[1].getCard()[4].setValue( 1);
		mPlayer[1].getCard()[4].setSub(3);
		mPlayer[1].getCard()[2].setValue(10);
		mPlayer[1].getCard()[2].setSub(4);
		mPlayer[1].getCard()[3].setValue( 10);
		mPlayer[1].getCard()[3].setSub(3);
		mPlayer[0].getCard()[0].setValue( 7);
		mPlayer[0].getCard()[0].setSub(3);
		mPlayer[0].getCard()[4].setValue( 8);
		mPlayer[0].getCard()[4].setSub(3);
		mPlayer[0].getCard()[1].setValue(12);
		mPlayer[0].getCard()[1].setSub(3);
		mPlayer[0].getCard()[2].setValue( 0);
		mPlayer[0].getCard()[2].setSub(4);
		mPlayer[0].getCard()[3].setValue( 9);
		mPlayer[0].getCard()[3].setSub(3);
	}
	
	@Override
	protected void onResume() {
		// Sounds are loaded again on every resume as well as in onCreate.
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Restores PPoker's game-mode fields to fixed values on every pause; DrawType 1 is the
		// value that selects the 21-card pack everywhere in this class.
		PPoker.StudType = Define.STUD_TYPE_5CARDS;
		PPoker.DrawType = 1;
		PPoker.HoldemType = 0;
		PPoker.PaiGowType = 0;
		PPoker.CardType = 0;
	}

	@Override
	@SuppressWarnings("unused")
	public void onCreate(Bundle savedInstanceState) {
		// Sets up a fresh table. The static fields keep their values from any earlier instance of
		// this activity, so every flag and counter a hand depends on is reset here.
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate Single");
		mContext = this;
		setContentView(R.layout.game_view_draw);
		// Keeps the screen on and hides the status bar for the whole game.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(lp);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String name = sharePrefs.getString("PLAYER_NAME", "");
		int acc_player = sharePrefs.getInt("PLAYER_ACCOUNT", 0);
        // The stored balance is replaced by 50 and saved, so each session starts the player at 50
        // chips.
        acc_player = 50;
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putInt("PLAYER_ACCOUNT", acc_player);
        editor.commit();
    	if(acc_player < 2)
    	{ acc_player = 50;
          editor = sharePrefs.edit();
          editor.putInt("PLAYER_ACCOUNT", acc_player); 
          int lv = sharePrefs.getInt("level",0);
          if(lv > 0)
          editor.putInt("level", lv -1); // tru level
          editor.commit();
          Toast.makeText(mContext, "CPU reset money." , Toast.LENGTH_LONG).show();
    	}
        int acc_computer = sharePrefs.getInt("account_computer",0);
    	// The computer's balance is also set to 50 and saved under account_computer.
    	acc_computer = 50;
		editor.putInt("account_computer", acc_computer);
		editor.commit();
		String name_computer = "CPU";
		
		// A stored level of 0, or a missing one, is written back as 0, so the key exists for later
		// reads.
		if (sharePrefs.getInt("level", 0)== 0){
			 editor = sharePrefs.edit();
		     editor.putInt("level", 0);
			 editor.commit();
		}
		initString();
		// Leftover coins belong to an earlier layout, so the list is emptied before new coins are
		// added to this one.
		mListCoin.clear();
		parent = (RelativeLayout) findViewById(R.id.id_frame);
		flagExitGame = false;
		isRaised = false;
		firstTurnPlayer = true;
		firstTurnCPU = false;
		isCardChanged = false;
		isFold = false;
		mPlayer[0] = new Player(name, acc_player);
		mPlayer[1] = new Player(name_computer, acc_computer);
		// Order matters: initStatic computes screen and element sizes, initCoords uses them for
		// positions, and initResource uses both to build views.
		initStatic();
		initCoords();
		
		
		// Card images must be loaded before initResource creates the Card views.
		CardImage.loadImage(this);
		dealCardNumber = 0;
		nextCard = 10;
		chosenCardNumberToShow = -1;
		player2showCardNum = -1;
		noticeTvFlag1 = 0;
		letBetFlag = 0;
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		initResource();
		// These labels were created by initResource; blanking them clears any hand name left from
		// a previous session.
		noticeTvHand1.setText("");
		noticeTvHand2.setText("");
		secondBet = false;
		betStarted = false;
		cpuHasJoker = false;
		for (int i=0;i<5;i++){
		cardChangedList[i] = false;
		}
	}
	private void initStatic(){
    	// Computes the usable screen size and scales every layout size in Define from a 480x800
    	// reference.
    	Display display = getWindow().getWindowManager().getDefaultDisplay(); 
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();
    	float adHeight = 70;
    	Log.d(TAG,"tab adHeight " + adHeight);
    	// A strip proportional to height is taken off the bottom. Example: an 800 px display gives
    	// distance = 800 * 70 / 800 = 70, so layout uses 730 px.
    	distance = (int) (screenHeight * adHeight / 800); // khoang cach
    	
		screenHeight = screenHeight - distance;
		
		centerTableY =screenHeight / 2;
		// layout is scaled from a 480x800 reference screen
		scaleX = screenWidth / 480;
		scaleY = screenHeight / 800;
		
		// Card size scales with the screen. Example: on a 720 px wide screen the card width is
		// CardWidthFix * 720 / 480, that is 1.5 times the fixed value.
		Define.CardWidth = (int) (Define.CardWidthFix * screenWidth / 480);
		Define.CardHeight = (int) (Define.CardHeightFix * screenHeight / 800); 
		

		// Icon, coin and button widths are scaled by height ratio and heights by width ratio, the
		// reverse of the card sizes above.
		Define.playerIconWidth = Define.playerIconWidthFix * screenHeight
				/ 800;
		Define.playerIconHeight = Define.playerIconHeightFix * screenWidth
				/ 480;
		Define.refereeIconWidth = Define.refereeIconWidthFix * screenHeight
				/ 800;
		Define.refereeIconHeight = Define.refereeIconHeightFix * screenWidth
				/ 480;
		Define.CardMountainDis = Define.CardMountainDisFix * scaleY;
		Define.PlayerCard0_Dis = Define.PlayerCard0_DisFix * scaleY;
		Define.PlayerCard1_Dis = Define.PlayerCard1_DisFix * scaleY;
		Define.coinWidth = Define.coinWidthFix * screenHeight
				/ 800;
		Define.coinHeight = Define.coinHeightFix * screenWidth
				/ 480;
		Define.coinDisH = Define.coinDisHFix * scaleY;
		Define.coinDisW = Define.coinDisWFix * screenWidth
				/ 480;
		Define.ButtonWidth = Define.ButtonWidthFix * screenHeight
				/ 800;
		Define.ButtonHeight = Define.ButtonHeightFix * screenWidth
				/ 480;
		
		// Notice text size is scaled by screen height over 480, not over 800 like the other
		// vertical sizes.
		Define.noticeTextSize = Define.noticeTextSizeFix* screenHeight/ 480;

		Define.CardXToSide = Define.CardXToSideFix * screenWidth
				/ 480;
		Define.ButtonDisX = Define.ButtonDisXFix * screenWidth
				/ 480;
		Define.ButtonDisY =  Define.ButtonDisYFix * scaleY;
	}
	
	public void initResource() 
	{
		// Starts the exit poll first, so a later exitGame call closes the activity within one
		// timeDraw interval.
		handler.post(runnableExitGame);
		// The computer's balance label sits top right and the player's bottom right, both left of
		// the money icons.
		mViewAcc[1] = new MyTitle(mContext, screenWidth - Define.coinDisW - Define.coinWidth - 20,
				Define.coinDisH + 40, Define.TitleHeight, Define.subButtonWidth,
				mPlayer[1].getAccount() + moneyUnit );
		mViewAcc[0] = new MyTitle(mContext, screenWidth - Define.coinDisW - Define.coinWidth - 20,
				screenHeight - Define.coinDisH - Define.TitleHeight - 30, Define.TitleHeight,
				Define.subButtonWidth, mPlayer[0].getAccount() + moneyUnit);
		parent.addView(mViewAcc[0]);
		parent.addView(mViewAcc[1]);
	
		
		noticeTv1 = new TextView(this);
		noticeTv2 = new TextView(this);
		noticeTv3 = new TextView(this);
		noticeTv3.setBackgroundColor(Color.GREEN);
		noticeTv1.setTextSize(14);
		noticeTv2.setTextSize(14);
		noticeTv3.setTextSize(20.0f );
		useMoneyTv1 = new TextView(this);
		useMoneyTv1.setTextSize(14.0f );
		useMoneyTv1.setTextColor( Color.RED);
		useMoneyTv2 = new TextView(this);
		useMoneyTv2.setTextSize(14.0f );
		useMoneyTv2.setTextColor( Color.RED);
		
		LayoutParams lpUseMoney1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The player's pot total is drawn just below the referee row and the computer's 20 px
		// above it, both in the fourth card column.
		int y3 = (int) (((screenHeight - Define.refereeIconHeight) / 2) + Define.refereeIconHeight);
		int x3 = (int) (Define.CardXToSide + Define.CardWidth*3 + (distanceW*3));
		lpUseMoney1.leftMargin = x3;
		lpUseMoney1.topMargin = y3;
		useMoneyTv1.setLayoutParams(lpUseMoney1);
		parent.addView(useMoneyTv1);
		
		LayoutParams lpUseMoney2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int y4 = (int) (((screenHeight - Define.refereeIconHeight) / 2) - 20);
		int x4 = (int) (Define.CardXToSide + Define.CardWidth*3 + (distanceW*3));
		lpUseMoney2.leftMargin = x4;
		lpUseMoney2.topMargin = y4;
		useMoneyTv2.setLayoutParams(lpUseMoney2);
		parent.addView(useMoneyTv2);
		
		
		LayoutParams lptv3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int y5 = (int) (refereeIconCoord.y + Define.refereeIconHeight / 2 - Define.TitleHeight / 2.0F);
		int x5 = (int) (screenWidth*3/4-30);
		lptv3.leftMargin = x5;
		lptv3.topMargin = y5;
		
		LayoutParams lptv2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The computer's notice text sits below its card row, starting in the third card column.
		int y2 = (int) (Define.CardYToSide + Define.CardHeight/2 + Define.CardYToSide/2.0F + Define.CardHeight + 10);
		int x2 = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
		lptv2.leftMargin = x2;
		lptv2.topMargin = y2;
		
		
		LayoutParams lptv1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Default place for the player's notice, above the player's cards; the draw step moves it
		// and the OK button restores this exact position.
		int y1 = (int) (screenHeight - 3 * Define.CardHeight / 2 - Define.CardYToSide - Define.noticeTextSize - Define.CardYToSide/2.0F);
		int x1 = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
		lptv1.leftMargin = x1;
		lptv1.topMargin = y1;
		
		noticeTv1.setTextColor( Color.RED);
		noticeTv2.setTextColor( Color.RED);
		noticeTv3.setTextColor( Color.RED);
		noticeTv3.setTextSize(20) ;
		noticeTv3.setBackgroundColor(Color.GREEN);
		noticeTv1.setLayoutParams( lptv1);
		parent.addView(noticeTv1);
		noticeTv2.setLayoutParams( lptv2);
		parent.addView( noticeTv2);
		noticeTv3.setLayoutParams( lptv3);
		
		// Money icons at the top (computer) and bottom (player) right corners are where bet coins
		// start and where the winner's coins end.
		ViewMoney2 = new Icon(mContext, screenWidth - Define.coinDisW - Define.coinWidth, Define.coinDisH, 8);
		ViewMoney1 = new Icon(mContext, screenWidth - Define.coinDisW - Define.coinWidth, screenHeight - Define.coinDisH - Define.coinHeight, 8);
		parent.addView(ViewMoney1);
		parent.addView(ViewMoney2);
		// Builds and shuffles the pack and adds every card as a view; views added later are drawn
		// above earlier ones.
		if (PPoker.DrawType == 1)
		{
			initAll21Cards();
			shuffleCards();	
			
			for (int i = 0; i < 21; i++) {
				
				parent.addView(mPack21Cards[i]);	
			
			}
		} else {
			initAll52Cards();
			shuffleCards();
			for (int i = 0; i < 52; i++) {
				parent.addView(mPack52Cards[i]);
		}
	 }
		// The referee, opponent and player icons are added after the cards, so they draw above the
		// pack.
		player1I = new Icon(mContext, player1IconCoord.x,
		player1IconCoord.y, 1);
		player2I = new Icon(mContext,player2IconCoord.x,
		player2IconCoord.y, 2);
		refereeI = new Icon(mContext, refereeIconCoord.x, refereeIconCoord.y, 0);
	    parent.addView(refereeI);
		parent.addView(player2I);
		parent.addView(player1I);
	
		createButton();
		// init5Cards only posts the deal; it runs after this method returns, when the hand-name
		// labels below already exist.
		init5Cards();// chia bai
		isCardChanged=false;
		isCardChangable = false;
		raiseCount = 0;
		cardChangedCount = 0;
		
		// Hand-name labels: the player's sits above the bottom balance row, the computer's just
		// below its icon.
		noticeTvHand1 = new TextView(this);
		noticeTvHand2 = new TextView(this);
		noticeTvHand1.setTextSize(14.0f );
		noticeTvHand2.setTextSize(14.0f );
		noticeTvHand1.setTextColor( Color.BLUE);
		noticeTvHand2.setTextColor( Color.BLUE);
		
		int x6 = (int) Define.CardXToSide;
		int y6 = (int) (screenHeight - Define.coinDisH - Define.TitleHeight - 30);
		LayoutParams lptv4 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lptv4.leftMargin = x6;
		lptv4.topMargin = y6;
		noticeTvHand1.setLayoutParams(lptv4);
		parent.addView(noticeTvHand1);
		
		int x7 = (int) Define.CardXToSide;
		int y7 = (int) (player2IconCoord.y + Define.playerIconHeight + 3);
		LayoutParams lptv5 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lptv5.leftMargin = x7;
		lptv5.topMargin = y7;
		noticeTvHand2.setLayoutParams(lptv5);
		parent.addView(noticeTvHand2);
	
	}
			private void createButton() {
			// All buttons share one row near the bottom of the usable screen.
			int y = (int) (screenHeight - Define.ButtonDisY - Define.ButtonHeight);
			// Three slots are centred on the screen: left at centre - 1.5 widths - gap, middle at
			// centre - 0.5 width, right at centre + 0.5 width + gap.
			bet1chipBtn = new MyButton(mContext, (screenWidth / 2) - (3 * Define.ButtonWidth / 2) - Define.ButtonDisX, y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.bet1chip));
			bet2chipsBtn = new MyButton(mContext, (screenWidth / 2) - (Define.ButtonWidth / 2), y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.bet2chips));
			betFoldBtn = new MyButton(mContext, (screenWidth / 2) + (Define.ButtonWidth / 2) + Define.ButtonDisX, y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.betStop));
			// Call, raise and new game reuse the left and middle slots of the bet buttons; the
			// visibility methods make sure the overlapping sets are not shown together.
			betCallBtn = new MyButton(mContext, (screenWidth / 2) - (3 * Define.ButtonWidth / 2) - Define.ButtonDisX, y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.betFollow));
			betRaiseBtn = new MyButton(mContext, (screenWidth / 2) - (Define.ButtonWidth / 2), y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.betGainTwo));
			newGameBtn = new MyButton(mContext, (screenWidth / 2) - (Define.ButtonWidth / 2), y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.NewGame));
			exitBtn = new MyButton(mContext, (screenWidth / 2) + 10 , y, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.GoOut));
			// The change button is a wide bar across the referee row, 10 px taller at each edge
			// than the referee icon.
			changeBtn  = new MyButton(mContext, 5, refereeIconCoord.y - 10, Define.refereeIconHeight + 20, screenWidth - 10, getResources().getString(R.string.changeBtn));
			int x = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
			LayoutParams params = new LayoutParams((int) Define.ButtonWidth, (int) (Define.ButtonHeight+10));
		    params.setMargins(x, (int) (-10 + ((refereeIconCoord.y + Define.refereeIconHeight + player1IconCoord.y - Define.CardHeight - 5) / 2) - Define.coinHeight / 2 + Define.coinHeight / 2 - Define.ButtonHeight),(int)(x + Define.ButtonWidth),  (int) (centerTableY + Define.ButtonHeight / 2 + 30 + (int)Define.ButtonHeight ));
		    // The OK button is a plain Button placed with layout margins instead of a MyButton.
		    changeOKBtn = new Button(mContext);
		    changeOKBtn.setLayoutParams(params);
		    changeOKBtn.setText(getResources().getString(R.string.OkString));
		    changeOKBtn.setTextSize((float)(Define.ButtonHeight/3.5));
		    parent.addView(bet1chipBtn);
			parent.addView(bet2chipsBtn);
			parent.addView(betFoldBtn);
			parent.addView(betCallBtn);
			parent.addView(betRaiseBtn);
			parent.addView(newGameBtn);
			parent.addView(exitBtn);
			parent.addView(changeBtn);
			parent.addView(changeOKBtn);
			
			// Everything starts hidden; runnableLetBet shows each set when its turn comes.
			setAllInvisible();
			
			bet1chipBtn.setOnClickListener
			(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Taps during animations are ignored, so a bet cannot start while
							// coins or cards are still moving.
							if (!IsMoving()) {
								// Betting one chip while the draw is open closes it and marks it
								// done, so a later call goes straight to the showdown.
								if (isCardChangable)
									{ isCardChangable = false;
									  isCardChanged = true;
									}
								noticeTv2.setText(waiting);
								playerChoice = 0; // 1 chip
								useMoney1 = 1;
								totaluseMoney1 += useMoney1;
								useMoneyTv1.setText(totaluseMoney1+ moneyUnit);
								mViewAcc[0].setValue((mPlayer[0].getAccount()
										-useMoney1) + moneyUnit);
								mPlayer[0].setAccount(mPlayer[0].getAccount()
										-useMoney1 );
								// xoa bo button
								setAllInvisible();
								// Step 2 passes the turn to the computer's response.
								noticeTvFlag1 = 2;
								handler.post(runnableSetNoticeText1);
								handler.post(runnableBetMoney1);
							}
						}
					}
			);
			// Same as the one-chip bet with two chips; it does not touch the draw flags.
			bet2chipsBtn.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (!IsMoving()) {
								playerChoice = 1; // 2 chip
								useMoney1 = 2;
								mViewAcc[0].setValue((mPlayer[0].getAccount()-useMoney1)+ moneyUnit);
								mPlayer[0].setAccount(mPlayer[0].getAccount()-useMoney1);
								totaluseMoney1 += useMoney1;
								useMoneyTv1.setText(totaluseMoney1+ moneyUnit);
								// huy button
								setAllInvisible();
								noticeTvFlag1 = 2;
								handler.post(runnableSetNoticeText1);
								handler.post(runnableBetMoney1);
							}
						}
					});
			// Folding skips the computer's move and jumps to the computer-win step; isFold makes
			// the winner keep one chip more of the pot.
			betFoldBtn.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (!IsMoving()) {
							isFold = true;
							playerChoice = 3;
							SoundManager.playSound(4, 1);
								setAllInvisible();
								noticeTvFlag1 = 7;
								handler.post(runnableSetNoticeText1);
						}
					}}
					);
			changeOKBtn.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The isCardChanged check lets the draw happen only once per hand.
							if (!isCardChanged && !IsMoving()) {
								Log.d(TAG, "changeBtn onClick");
							isCardChanged = true;
							// Round bets return to zero so the next betting round starts fresh;
							// the pot totals stay.
							useMoney2 = 0;
							useMoney1 = 0;
							changeCards();
							changeBtn.setVisibility(View.INVISIBLE);
							changeOKBtn.setVisibility(View.INVISIBLE);
							useMoneyTv1.setText(totaluseMoney1+ moneyUnit);
							useMoneyTv2.setText(totaluseMoney2+ moneyUnit);
							// When the computer opens this hand, the betting round after the draw
							// is also started from here.
							if (firstTurnCPU){
							letBetFlag = 0;
							handler.post(runnableLetBet);
							}
							// Undoes the move made by the draw-prompt step, putting noticeTv1 back
							// at its default place.
							parent.removeView(noticeTv1);
							int y1 = (int) (screenHeight - 3 * Define.CardHeight / 2
										- Define.CardYToSide - Define.noticeTextSize - Define.CardYToSide/2.0F);
							int x1 = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
							LayoutParams lptv1 = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lptv1.leftMargin = x1;
							lptv1.topMargin = y1;
							noticeTv1.setLayoutParams(lptv1);
							parent.addView(noticeTv1);
				}
			}}
			);
				
			betCallBtn.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
							if (!IsMoving()) {
							isRaised=false;
							playerChoice = 4;
							// The call pays the gap between the pot totals. Example: player total
							// 1, computer total 3, so useMoney1 = 2 and the totals become equal.
							useMoney1 = totaluseMoney2 - totaluseMoney1;	
							mPlayer[0].setAccount(mPlayer[0].getAccount() - useMoney1);
							mViewAcc[0].setValue((mPlayer[0].getAccount()) + moneyUnit);
							Log.d(TAG,"betCall useMoney2 " + useMoney2 + " useMoney1 " + useMoney1 + " TotalBet " + (totaluseMoney1+totaluseMoney2));
							noticeTv2.setText(waiting);
							totaluseMoney1= totaluseMoney1+useMoney1;
							useMoneyTv1.setText(totaluseMoney1+ moneyUnit);
							setAllInvisible();
							handler.post(runnableBetMoney1);
							
							// The first call leads to the draw; a call after the draw goes to the
							// showdown.
							if ((!isCardChanged)){
								isCardChangable = true;
								letBetFlag = 2;
								handler.post(runnableLetBet);
								raiseCount = 0;
								} else{
							noticeTvFlag1 = 5;
							handler.post(runnableSetNoticeText1);
							}
							}
						}
					}
					);
								
			betRaiseBtn.setOnClickListener( 
						new View.OnClickListener() {
							public void onClick(View v) {
							if (!IsMoving()) {
							isRaised=true;
							raiseCount ++;
							playerChoice = 5;
							// The raise doubles the computer's bet minus what the player already
							// has in. Example: useMoney2 = 2 and useMoney1 = 0 cost 4 chips, and
							// useMoney1 becomes 4.
							totaluseMoney1 = totaluseMoney1+ ((useMoney2 * 2) - useMoney1); 
							useMoneyTv1.setText(totaluseMoney1+ moneyUnit);
							mPlayer[0].setAccount(mPlayer[0].getAccount() - ((useMoney2 * 2) - useMoney1));
							mViewAcc[0].setValue(mPlayer[0].getAccount()+ moneyUnit);
							useMoney1 = useMoney2 * 2;		
							setAllInvisible();
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);
							
							handler.post(runnableBetMoney1);	
							}
						}
					}
					);
					
			newGameBtn.setOnClickListener
				(
				new View.OnClickListener() 
					{
					public void onClick(View v) 
					{
						SoundManager.playSound(4, 1);
						newGameBtn.setVisibility(View.INVISIBLE);
						// When the computer has 8 chips or fewer, the ranking screen opens with
						// the saved score and name, and this activity ends.
						if (mPlayer[1].getAccount()<= 8){
							Toast.makeText(mContext , cpuEmptyMoney, 500).show();
							
							SharedPreferences sharePrefsranking = PreferenceManager
									.getDefaultSharedPreferences(mContext
											.getApplicationContext());
						
							Intent intentranking = new Intent(mContext
									.getApplicationContext(), Ranking.class);
							
							intentranking.putExtra("score", sharePrefsranking
									.getInt("PLAYER_ACCOUNT", 0));
							intentranking.putExtra("user_name", sharePrefsranking
									.getString("PLAYER_NAME", ""));
							Log.e("show_dialog" , "score: " + sharePrefsranking.getInt("PLAYER_ACCOUNT", 0));
							intentranking.putExtra(Const.SHOW_DIALOG, true);
							
							mContext.startActivity(intentranking);
							
							finish();
							return;
						}
						
						// A player with fewer than 8 chips cannot start another hand; the activity
						// just finishes.
						if (mPlayer[0].getAccount()< 8){
							Toast.makeText(mContext , emptyMoney, 500).show();
							finish();
						} else {
						// Otherwise runnableCompleteGame resets the table and a new hand is dealt.
						newgame1 = 2;	
						handler.post(runnableCompleteGame);
						}
					}
					}
				);
			exitBtn.setOnClickListener
			(
				new View.OnClickListener() {
					public void onClick(View v) {
						SoundManager.playSound(4, 1);
						// An exit request goes through runnableCompleteGame, which saves the
						// balances before closing.
						newgame1 = 1;
						handler.post(runnableCompleteGame);
					}
				}
			);
			}
		/**
		 * Clears the round counters and coin list and sets flagExitGame, which the exit poll turns
		 * into finish().
		 */
		public static void exitGame() {	
				useMoney1 = 0;
				useMoney2 = 0;
				gameTurn = 0;
				countRunnable = 0;
				CountReceive = 0;
				CountSend = 0;
				dealCardNumber = 0;
				chosenCardNumberToShow = -1;
				player2showCardNum = -1;
				noticeTvFlag1 = 0;
				letBetFlag = 0;
			
				flagExitGame = true;
				mListCoin.clear();
		}
		/**
		 * Rebuilds the table for the next hand. Pending callbacks are removed first so that none
		 * from the last hand touches the new cards or flags.
		 */
		public static void resetGame() {
			noticeTvHand1.setText("");
			noticeTvHand2.setText("");
			// Flipping both flags swaps which side opens the next hand.
			firstTurnPlayer = !firstTurnPlayer;
			firstTurnCPU = !firstTurnCPU;
				isRaised =false;
				isFold = false;
				stopAllRunnables();
				cpuHasJoker = false;
				betStarted = false;
				raiseCount = 0;
				noticeTv1.setText("");
				noticeTv2.setText("");
				isCardChanged = false;
				
				useMoney1 = 0;
				useMoney2 = 0;
				useMoneyTv1.setText(emptyString);
				useMoneyTv2.setText(emptyString);
				gameTurn = 0;
				countRunnable = 0;
				CountReceive = 0;
				CountSend = 0;
				dealCardNumber = 0;
				chosenCardNumberToShow = -1;
				player2showCardNum = -1;
				noticeTvFlag1 = 0;
				letBetFlag = 0;
				newgame1 = -1;
				controlGameButton(false);
				// xoa coin ra khoi ban
				for (int i =0;i<mListCoin.size();i++)
					parent.removeView(mListCoin.get(i));
				
				// Coin views were removed just above; the list is emptied so IsMoving and the
				// sweeps see only new coins.
				mListCoin.clear();
				if (PPoker.DrawType == 1)
				{
				// xoa cac the ra khoi ban
				for (int i =0;i<21;i++)
					parent.removeView(mPack21Cards[i]);
				} else { 
					for (int i =0;i<52;i++)
					parent.removeView(mPack52Cards[i]);
				}
				// xoa referee
				parent.removeView(refereeI);
				
				// New Card objects are created each hand instead of reusing the old ones, then
				// shuffled and added again.
				if (PPoker.DrawType == 1)
					initAll21Cards();
				else  
					initAll52Cards();
				
				shuffleCards();
				if (PPoker.DrawType == 1)
				{
				for (int i = 0; i < 21; i++) {
					parent.addView(mPack21Cards[i]);
				}
				} else {
					for (int i = 0; i < 52; i++) {
						parent.addView(mPack52Cards[i]);
				}}
					
				// The referee is re-added after the cards so it stays drawn above the pack.
				parent.addView(refereeI);
				init5Cards();
				// Draws start again from pack index 10.
				nextCard = 10;
				for (int i=0;i<5;i++){
					cardChangedList[i] = false;
					}
				isCardChanged = false;
				isCardChangable = false;
				cardChangedCount = 0;
				secondBet = false;
		}
		/**
		 * Hides every action button; most transitions call this first and then show only the set
		 * they need.
		 */
		private static void setAllInvisible() {
			bet1chipBtn.setVisibility(View.INVISIBLE);
			bet2chipsBtn.setVisibility(View.INVISIBLE);
			betFoldBtn.setVisibility(View.INVISIBLE);
			changeBtn.setVisibility(View.INVISIBLE);
			changeOKBtn.setVisibility(View.INVISIBLE);
			betCallBtn.setVisibility(View.INVISIBLE);
			betRaiseBtn.setVisibility(View.INVISIBLE);
			newGameBtn.setVisibility(View.INVISIBLE);
			exitBtn.setVisibility(View.INVISIBLE);
		}
		/**
		 * The exit button joins new game only when one side's account is zero or below.
		 */
		private static void controlGameButton(boolean isShow) {
			setAllInvisible();

			if (isShow) {
				newGameBtn.setVisibility(View.VISIBLE);
				if (mPlayer[0].getAccount() <= 0 || mPlayer[1].getAccount()<=0) {
					exitBtn.setVisibility(View.VISIBLE);
					
				}
			} else {
				newGameBtn.setVisibility(View.INVISIBLE);
				exitBtn.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Only hides; passing true does nothing.
		 */
		private static void controlCheckButton(boolean isShow) {
			if (!isShow) {
				betFoldBtn.setVisibility(View.INVISIBLE);
				changeBtn.setVisibility(View.INVISIBLE);
				changeOKBtn.setVisibility(View.INVISIBLE);
			}
		}

	/** Khoi tao vi tri bai, icon...*/
	private static void initCoords() {
		// Card columns are CardXToSide + k * (CardWidth + distanceW) for k = 0..4. Example:
		// CardXToSide 10, CardWidth 60, distanceW 12 give 10, 82, 154, 226, 298.
		distanceW = (int) (12 * screenWidth / 480);
		int x = (int) (Define.playerDisToSide);
		int y = (int) (screenHeight - Define.playerIconHeight - Define.playerDisToSide);
		player1IconCoord = new Point(x, y);
		y = (int) (Define.playerDisToSide);
		player2IconCoord = new Point(x, y);
		// The referee starts at -40/480 of the screen width, so part of it lies off the left edge,
		// and is centred vertically.
		x = (int) (screenWidth * (-40) / 480);
		y = (int) ((screenHeight - Define.refereeIconHeight) / 2);
		refereeIconCoord = new Point(x, y);
		// The single pack point that every card is created at and dealt or drawn from; the lists
		// are appended to, so onDestroy clears them for the next instance.
		x = (int) (screenWidth * (-40) / 480 + (Define.CardWidth/5) + Define.refereeIconWidth - Define.CardWidth);
		y = (int) ((screenHeight-Define.CardHeight)/2);
		cardCoords.add(new Point(x, y));
		Log.d(TAG,"initCoords cardCoords y " +y + " screenHeight " + screenHeight+ " CardHeight " + Define.CardHeight);
		// The player's card row sits one card height above the bottom balance row.
		y = (int) (screenHeight - Define.CardHeight - Define.coinDisH - Define.TitleHeight - 30);
		x = (int) Define.CardXToSide;
		player1Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth + distanceW);
		player1Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
		player1Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*3 + (distanceW*3));
		player1Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*4 + (distanceW*4));
		player1Coords.add(new Point(x, y));
		// The computer's card row sits 45 px below the top balance row.
		y = (int) ( Define.coinDisH + Define.TitleHeight/2.0F + 45);
		x = (int) Define.CardXToSide;
		player2Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth + distanceW);
		player2Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*2 + (distanceW*2));
		player2Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*3 + (distanceW*3));
		player2Coords.add(new Point(x, y));
		x = (int) (Define.CardXToSide + Define.CardWidth*4 + (distanceW*4));
		player2Coords.add(new Point(x, y));

	}
	
	@Override
	protected void onDestroy() {
		// Resets counters and clears the coordinate lists so the next instance does not append to
		// old points.
		super.onDestroy();
		CountSend = 0;
		CountReceive = 0;
		countRunnable = 0;
		useMoney1 = 0;
		useMoney2 = 0;
		gameTurn = 0;
		flagExit = 0;
		mListCoin.clear();
		player1Coords.clear();
		player2Coords.clear();
		cardCoords.clear();
		stopAllRunnables();
		// The exit poll is an instance field and is not in stopAllRunnables, so it is removed
		// separately here.
		handler.removeCallbacks(runnableExitGame);
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back asks for confirmation through dialog 1 and consumes the key; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog d = createDialog(1);
			d.show();
			handled = true;
		}
			else
			handled = super.onKeyDown(keyCode, event);
		return handled;
		}
	
	@SuppressWarnings("deprecation")
	private Dialog createDialog(int index) {
		// Builds one of three centred dialogs; the static dialog field is replaced each time and
		// used by the click handlers.
		dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
    	dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    	WMLP.x = 0;
        WMLP.y = 0;
        dialog.getWindow().setAttributes(WMLP);
		
		RelativeLayout liLayout = new RelativeLayout(mContext);
		dialog.setContentView(liLayout);
		TextView title = new TextView(mContext);	
		title.setTextSize(14.0f );	
		title.setTextColor( Color.RED);
		Paint mTextPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(14);
		switch (index) {
		case 0: { 
			title.setText(getResources().getString(R.string.alert2));
			float textWidth = mTextPaint.measureText(getResources().getString(R.string.alert2));
			LayoutParams lptv1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Centres the message: x from the text width measured at size 14; y subtracts half of
			// ascent + descent (ascent is negative) so the text sits around the middle.
			int x1 = (int) (screenWidth / 2 - textWidth / 2);
			int y1 = (int) (screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2);
			lptv1.leftMargin = x1;
			lptv1.topMargin =  y1;
			title.setLayoutParams( lptv1);
			liLayout.addView( title);

		int x2 = (int) (screenWidth / 2 - Define.ButtonWidth / 2);
		int y2 = (int) (screenHeight / 2 + Define.ButtonHeight);
		MyButton Ok2 = new MyButton(mContext, x2, y2,
				Define.ButtonHeight,  Define.ButtonWidth,
				 getResources().getString(R.string.OkString));
		liLayout.addView(Ok2);
		Ok2.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}
		);
		// Any dismissal of dialog 0, not only OK, ends the game.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			newgame1 = 1;
			SoundManager.playSound(4, 1);
			handler.post(runnableCompleteGame);
			}
		});
		break;
		}
		case 1: {
			title.setText(getResources().getString(R.string.alert1));
			float textWidth = mTextPaint.measureText(getResources().getString(R.string.alert1));
		
			LayoutParams lptv1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			int x1 = (int) (screenWidth / 2 - textWidth / 2);
			int y1 = (int) (screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2);
			lptv1.leftMargin = x1;
			lptv1.topMargin =  y1;
			title.setLayoutParams( lptv1);
			liLayout.addView( title);
		
		int x = (int) (screenWidth / 2 - textWidth / 2);
		int y = (int) (screenHeight / 2 + Define.ButtonHeight);
		MyButton Ok = new MyButton(mContext, x, y,
				Define.ButtonHeight,  Define.ButtonWidth +30,
				 getResources().getString(R.string.OkString));
		x = (int) (screenWidth / 2 + textWidth / 2);
		MyButton Cancel = new MyButton(mContext, x, y,
				Define.ButtonHeight,  Define.ButtonWidth +30,
				 getResources().getString(R.string.CancleString));
		liLayout.addView(Ok);
		liLayout.addView(Cancel);
		// flagExit is reset every time the dialog is built; only OK sets it, so Cancel or other
		// dismissals leave the game running.
		flagExit = 0;
		Ok.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						flagExit = 1;
						dialog.dismiss();	
					}
				}
		);
		
		Cancel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();		
					}
				}
		);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.playSound(4, 1);
				if (flagExit == 1) {
					// leaving mid-game hands the pot to the computer
					mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1+totaluseMoney2));
					newgame1 = 1;
					handler.post(runnableCompleteGame);
				}
			}			
		});
			break; 
	}
		case 2: {
			title.setText(getResources().getString(R.string.alert5));
			float textWidth = mTextPaint.measureText(getResources().getString(R.string.alert5));
		
			LayoutParams lptv1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			int x1 = (int) (screenWidth / 2 - textWidth / 2);
			int y1 = (int) (screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2);
			lptv1.leftMargin = x1;
			lptv1.topMargin =  y1;
			title.setLayoutParams( lptv1);
			liLayout.addView( title);
		
		int x3 = (int) (screenWidth / 2 - textWidth / 2);
		int y3 = (int) (screenHeight / 2 + Define.ButtonHeight);
		MyButton Ok3 = new MyButton(mContext, x3, y3,
				Define.ButtonHeight,  Define.ButtonWidth +30,
				 getResources().getString(R.string.OkString));
		x3 = (int) (screenWidth / 2 + textWidth / 2);
		MyButton Cancel3 = new MyButton(mContext, x3, y3,
				Define.ButtonHeight,  Define.ButtonWidth +30,
				 getResources().getString(R.string.CancleString));
		liLayout.addView(Ok3);
		liLayout.addView(Cancel3);
		// In dialog 2, OK opens the ranking screen and starts exiting directly; flagExit stays 0,
		// so the dismiss listener adds nothing to the computer.
		flagExit = 0;
		Ok3.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						
						SharedPreferences sharePrefsranking = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						Intent intentranking = new Intent(getApplicationContext(), Ranking.class);
						
						intentranking.putExtra("score", sharePrefsranking
								.getInt("PLAYER_ACCOUNT", 0));
						intentranking.putExtra("user_name", sharePrefsranking
								.getString("PLAYER_NAME", ""));
						Log.e("show_dialog" , "score: " + sharePrefsranking.getInt("PLAYER_ACCOUNT", 0));
						intentranking.putExtra(Const.SHOW_DIALOG, true);
						startActivity(intentranking);
						sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
						flagExitGame = true;
						handler.post(runnableExitGame);
						dialog.dismiss();	
					}
				}
		);
		
		Cancel3.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();		
					}
				}
		);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.playSound(4, 1);
				if (flagExit == 1) {
					mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1+totaluseMoney2));
					newgame1 = 1;
					handler.post(runnableCompleteGame);
				}
			}			
		});
			break; 
	}
		default:
			break;
		}
		return dialog;
	}
	/**
	 * Kiem tra co card cua player hoac coin dang di chuyen hay khong
	 * @return true neu co dang di chuyen
	 * */
	private static boolean IsMoving() {
		// Only the player's five cards and the coins are checked; the computer's cards are not.
		for (int i = 0; i < 5; i++) {
			if (mPlayer[0].getCard()[i] != null)
				if (mPlayer[0].getCard()[i].getMov_Status()) 
				{
					Log.e("IsMoving","getCard");
					return true;
				}
		}
		for (int i = 0; i < mListCoin.size(); i++) {
			if (mListCoin.get(i).getStatus())
				{
				Log.e("IsMoving","mListCoin: "+ mListCoin.size()+"i: "+i);
				return true;	
				}
		}
		return false;
	}

	// A and 10 to K in four suits, plus one joker (value 0)
	private static void initAll21Cards() {
		Log.d("Conror", "initAllCard()");
		// Builds A and 10 to K in four suits. Example: i = 2, j = 3 gives value 11, suit 4, at
		// index 2 * 4 + 3 = 11; i = 0 gives value 1.
		int cnt = 0;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				mPack21Cards[cnt] = new Card(mContext, cardCoords.get(0).x,
						cardCoords.get(0).y, Define.CardHeight, Define.CardWidth,
						i>0?(i+9):1, j + 1, false,false);
				cnt++;
			}
		}
		// The last slot holds the value-0, suit-0 card, which evaluateCPUHand and the tactics
		// treat as the joker.
		mPack21Cards[20] = new Card(mContext, cardCoords.get(0).x,
				cardCoords.get(0).y, Define.CardHeight, Define.CardWidth, 0,0,false,false);

	}
	
	private static void initAll52Cards() {
		Log.d("Conror", "initAllCard()");
		int cnt = 0;
		// Values 1..13 by suits 1..4; index = value index * 4 + suit index, filling 0..51.
		for (int i = 0; i < 13; i++) {
			for (int j = 0; j < 4; j++) {
				mPack52Cards[cnt] = new Card(mContext, cardCoords.get(0).x,
						cardCoords.get(0).y, Define.CardHeight, Define.CardWidth,
							i + 1, j + 1, false,false);
				cnt++;
			}
		}
	}
	/**
	 * Xáo bài ngẫu nhiên
	 */
	private static void shuffleCards() {
		// Each position is swapped with a random position at or before it, so every order is
		// equally likely and the pack stays the same set of cards.
		if (PPoker.DrawType == 1){
		for (int cnt = 0; cnt < 21; cnt++) {
			Card tmp = mPack21Cards[cnt];
			// At cnt = 0 the bound is 1, so the first swap is always with itself.
			int swapIndex = rnd.nextInt(cnt + 1);
			mPack21Cards[cnt] = mPack21Cards[swapIndex];
			mPack21Cards[swapIndex] = tmp;
			Log.d(TAG,"check value " + mPack21Cards[cnt].getValue() + " sub " + mPack21Cards[cnt].getSub());
		}
		} else {
		
		for (int cnt = 0; cnt < 52; cnt++) {
			Card tmp = mPack52Cards[cnt];
			int swapIndex = rnd.nextInt(cnt + 1);
			mPack52Cards[cnt] = mPack52Cards[swapIndex];
			mPack52Cards[swapIndex] = tmp;
		}
		}
	}

	private static void init5Cards() {
		// Posting defers the deal until the current work on the handler's thread has finished.
		if (!flagMov) {
			handler.post(runnableInit5Cards);
		}
	}
	/**
	 * Đặt tiền cược ban đầu vào bàn
	 */
	private static void placeAnte() {
		// Retries every 500 ms until dealing animations stop, so ante coins do not fly while cards
		// move.
		if (IsMoving()) {
			handler.postDelayed(runnablePlaceAnte, 500);
		} else {
			handler.post(runnableBetMoney1);
			handler.post(runnableBetMoney2);
			// Each side pays one chip to the pot.
			mPlayer[0].setAccount(mPlayer[0].getAccount() - 1);
			mPlayer[1].setAccount(mPlayer[1].getAccount() - 1);
			
			mViewAcc[0].setValue(mPlayer[0].getAccount()+ moneyUnit);
			mViewAcc[1].setValue(mPlayer[1].getAccount()+ moneyUnit);
			
		// Round bets are zero at this point, so both pot totals start at 1.
		totaluseMoney1 = useMoney1 +1;		
		totaluseMoney2 = useMoney2 +1;
		useMoneyTv1.setText(totaluseMoney1 + moneyUnit );
		useMoneyTv2.setText(totaluseMoney2 + moneyUnit );
		
		// The opener gets the first betting buttons; otherwise step 2 lets the computer act first.
		if (firstTurnPlayer){
				letBetFlag = 0;
				handler.post(runnableLetBet);
		}
		else {
		noticeTvFlag1 = 2;
		handler.post(runnableSetNoticeText1);
		}
 }
	}

	// replaces the player's marked cards with the next cards of the pack
	private static void changeCards(){
		if (PPoker.DrawType == 1)
		{
		// Each marked position takes the next pack card, face up and animated from the pack.
		// Example: positions 1 and 3 marked with nextCard 10 take cards 10 and 11, leaving
		// nextCard at 12.
		for (int i = 0; i < 5; i++) {
			if (cardChangedList[i]) {
			mPack21Cards[nextCard].openCard();
			mPack21Cards[nextCard].moveCardByAnimation(
					cardCoords.get(0).x, cardCoords.get(0).y,
					player1Coords.get(i).x,
					player1Coords.get(i).y);
			mPlayer[0].setCard(i, mPack21Cards[nextCard]);
			mPlayer[0].getCard()[i].setPositionOnTable(i);
			nextCard++;
			
			}
		}
		}else {
			for (int i = 0; i < 5; i++) {
				if (cardChangedList[i]) {
				mPack52Cards[nextCard].openCard();
				mPack52Cards[nextCard].moveCardByAnimation(
						cardCoords.get(0).x, cardCoords.get(0).y,
						player1Coords.get(i).x,
						player1Coords.get(i).y);
				mPlayer[0].setCard(i, mPack52Cards[nextCard]);
				mPlayer[0].getCard()[i].setPositionOnTable(i);
				nextCard++;
			}
			}
		}
		setAllInvisible();

		// With both accounts non-zero a post-draw betting round follows; otherwise it goes
		// straight to the showdown.
		if ((mPlayer[0].getAccount() != 0) && (mPlayer[1].getAccount() != 0)) {
			if (firstTurnPlayer){
				noticeTvFlag1 = 2;
				handler.post(runnableSetNoticeText1);
			} else {
				noticeTvFlag1 = 1;
				handler.post(runnableSetNoticeText1);
				controlBetButton(true);
			}
		}else {
		noticeTvFlag1 = 5;
		handler.post(runnableSetNoticeText1);
		}
	}
	
	private static void controlBetButton(boolean isShow) {
		// Shows the three bet buttons, then hides those the player cannot afford: one chip needs
		// 1, two chips need 2.
		if (isShow) {
				bet1chipBtn.setVisibility(View.VISIBLE);
				bet2chipsBtn.setVisibility(View.VISIBLE);
				betFoldBtn.setVisibility(View.VISIBLE);
			if (mPlayer[0].getAccount() < 1)
				bet1chipBtn.setVisibility(View.INVISIBLE);
			if (mPlayer[0].getAccount() < 2)
				bet2chipsBtn.setVisibility(View.INVISIBLE);
			// With an empty account the player can only call or fold, and step 10 lets the
			// computer act.
			if (mPlayer[0].getAccount() <= 0){
				
			betCallBtn.setVisibility(View.VISIBLE);
			betFoldBtn.setVisibility(View.VISIBLE);
			noticeTvFlag1 = 10;
			handler.post(runnableSetNoticeText1);
			}
		} else {
			bet1chipBtn.setVisibility(View.INVISIBLE);
			bet2chipsBtn.setVisibility(View.INVISIBLE);
			betFoldBtn.setVisibility(View.INVISIBLE);
		
		}
	}
	private static void controlFollowButton(boolean isShow) {
		// Shows call and fold. The raise button is only set when nothing has been raised yet;
		// otherwise it stays hidden by the earlier setAllInvisible, so a raise cannot be
		// re-raised.
		if (isShow) {
			betFoldBtn.setVisibility(View.VISIBLE);
			betCallBtn.setVisibility(View.VISIBLE);
			if (!isRaised){
			// Raising doubles the computer's bet, so it is offered only when the account covers
			// twice useMoney2.
			if (mPlayer[0].getAccount() < (useMoney2 * 2))
				betRaiseBtn.setVisibility(View.INVISIBLE);
			else betRaiseBtn.setVisibility(View.VISIBLE);}
		} else {
			betFoldBtn.setVisibility(View.INVISIBLE);
			betCallBtn.setVisibility(View.INVISIBLE);
			betRaiseBtn.setVisibility(View.INVISIBLE);
			changeBtn.setVisibility(View.INVISIBLE);
			changeOKBtn.setVisibility(View.INVISIBLE);
		}
	}
	// returns 3 = fold, 4 = bet 1 chip / call, 5 = bet 2 chips / raise
	private static int cpuTactics_21Cards(){
		// Starts from fold and overwrites it only when a branch picks an action; any cpuHand value
		// without a case keeps fold.
		int cpuChoice = 3;
		waiting();
		// r is uniform in 0..99 and each threshold below is a percentage. In the not-raised
		// branches the inner isRaised test is always false, so the last choice there is 5.
		int r = rnd.nextInt(100);
		switch (cpuHand) {
		// Example for hand 1, first round, no raise: r < 20 folds (20%), 20..79 picks 4 (60%),
		// 80..99 picks 5 (20%).
		case 1:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 20)
						cpuChoice = (r < 80 && r >= 20) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 30)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 40)
						cpuChoice = (r < 90 && r >= 40) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 45)
						cpuChoice = 4;
				}
			}
			break;
		case 2:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 15)
						cpuChoice = (r < 70 && r >= 15) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 30)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 30)
						cpuChoice = (r < 80 && r >= 30) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 40)
						cpuChoice = 4;
				}
			}
			break;
		// From hand 3 on, a low r folds unless the computer holds the joker, in which case it
		// picks 4 or 5 with equal chance.
		case 3:
			if (!secondBet) {
				if (!isRaised) {
					if (r < 15){
						if (cpuHasJoker) {
							int[] choices = {4, 5};
							int pick = rnd.nextInt(2);
							cpuChoice = choices[pick];
						}
					} else 
						cpuChoice = (r < 60 && r >= 15) ? 4 : (isRaised) ? 4 : 5;
		            }
				else {
					if (r < 35) { 
						if (cpuHasJoker){
						cpuChoice = 4;     
						} 
					} else {
						cpuChoice = 4;			
					}
				}
				} else { if(!isRaised){
					if (r < 20){
						if (cpuHasJoker) {
							int[] choices = {4, 5};
							int pick = rnd.nextInt(2);
							cpuChoice = choices[pick];
						}
					} else {
						cpuChoice = (r < 70 && r >= 20) ? 4 : (isRaised) ? 4 : 5;
						}
		            }	
										else {
					if (r < 35) { 
						if (cpuHasJoker){
						cpuChoice = 4;     
						} 
					} else {
						cpuChoice = 4;			
					}
				}
					
				}
			break;
		case 4:
			if (!secondBet) {
				if (!isRaised) {
					if (r < 5){
						if (cpuHasJoker) {
							int[] choices = {4, 5};
							int pick = rnd.nextInt(2);
							cpuChoice = choices[pick];
						}
					} else  
					cpuChoice = (r < 50 && r >= 5) ? 4 : (isRaised) ? 4 : 5;
				}
				else {
					if (r < 30) { 
						if (cpuHasJoker){
						cpuChoice = 4;     
						} 
					} else {
						cpuChoice = 4;			
					}
				}
			}
			 else{
				 if (!isRaised) {
						if (r < 10){
							if (cpuHasJoker) {
								int[] choices = {4, 5};
								int pick = rnd.nextInt(2);
								cpuChoice = choices[pick];
							}
						} else
						cpuChoice = (r < 60 && r >= 10) ? 4 : (isRaised) ? 4 : 5;
					}
					else {
						if (r < 30) { 
							if (cpuHasJoker){
							cpuChoice = 4;     
							} 
						} else {
							cpuChoice = 4;			
						} 
				 }
			} 
			break;
		case 5:
			// Raises only what it can cover; a raise it cannot cover would be drawn again forever.
			cpuChoice = (mPlayer[1].getAccount() < useMoney1 * 2) ? 4 : 5;
			break;
		case 6:
			// After a raise the computer always calls; otherwise r < 40 calls and the rest raises.
			cpuChoice = (!isRaised) ? ((r < 40) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		case 7:
			cpuChoice = (!isRaised) ? ((r < 30) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		case 8:
			// Uses the same rule as hand 5: raise when twice the player's bet is affordable,
			// otherwise call.
			cpuChoice = (mPlayer[1].getAccount() < useMoney1 * 2) ? 4 : 5;
			break;
		case 9:
			cpuChoice = (!isRaised) ? ((r < 20) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		default:
			break;
		} 
		return cpuChoice;
	}
	
	public void showUpMark(){
		// Confirmation dialog whose OK opens the ranking screen with the saved score and name,
		// then finishes this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alert5);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {	

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sharePrefsranking = PreferenceManager
						.getDefaultSharedPreferences(mContext.getApplicationContext());
			
				Intent intentranking = new Intent(mContext.getApplicationContext(), Ranking.class);
				
					intentranking.putExtra("score", sharePrefsranking
						.getInt("PLAYER_ACCOUNT", 0));
					intentranking.putExtra("user_name", sharePrefsranking
						.getString("PLAYER_NAME", ""));
				Log.e("show_dialog" , "score: " + sharePrefsranking.getInt("PLAYER_ACCOUNT", 0));
				intentranking.putExtra(Const.SHOW_DIALOG, true);
				
				mContext.startActivity(intentranking);
				sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				// The dialog here is the DialogInterface passed to the click handler, not the
				// static dialog field.
				dialog.dismiss();
				Single_Draw.this.finish();

			}
		});

		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	  dialog.dismiss();
               }
        });

		alertDialog = builder.create();
		alertDialog.show();

	}
	
	// returns 3 = fold, 4 = bet 1 chip / call, 5 = bet 2 chips / raise
	private static int cpuTactics_52Cards(){
		// Same codes and structure as the 21-card tactic, with thresholds of its own and a case
		// for hand 0.
		int cpuChoice = 3;
		waiting();
		int r = rnd.nextInt(100);
		switch (cpuHand) {
		// Example for hand 0, first round, no raise: r < 20 folds, 20..89 picks 4, 90..99 picks 5.
		case 0:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 20)
						cpuChoice = (r < 90 && r >= 20) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 20)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 50)
						cpuChoice = (r < 90 && r >= 50) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 55)
						cpuChoice = 4;
				}
			}
			break;
		case 1:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 15)
						cpuChoice = (r < 80 && r >= 15) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 25)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 40)
						cpuChoice = (r < 80 && r >= 40) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 50)
						cpuChoice = 4;
				}
			}
			break;
		case 2:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 10)
						cpuChoice = (r < 70 && r >= 10) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 25)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 30)
						cpuChoice = (r < 70 && r >= 30) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 45)
						cpuChoice = 4;
				}
			}
			break;
		case 3:
			if (!secondBet) {
				if (!isRaised) {
					if (r >= 5)
						cpuChoice = (r < 60 && r >= 5) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 25)
						cpuChoice = 4;
				}
			} else {
				if (!isRaised) {
					if (r >= 20)
						cpuChoice = (r < 60 && r >= 20) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 40)
						cpuChoice = 4;
				}
			}
			break;
		case 4:
			if (!secondBet) {
				// Never folds on hand 4 in the first round: after a raise it calls, otherwise r <
				// 50 calls and the rest raises.
				cpuChoice = (!isRaised) ? ((r < 50) ? 4 : (isRaised) ? 4 : 5) : 4;
			} else {
				if (!isRaised) {
					if (r >= 10)
						cpuChoice = (r < 50 && r >= 10) ? 4 : (isRaised) ? 4 : 5;
				} else {
					if (r >= 35)
						cpuChoice = 4;
				}
			}
			break;
		case 5:
			cpuChoice = (!isRaised) ? ((r < 45) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		case 6:
			cpuChoice = (!isRaised) ? ((r < 40) ? 4 : 5) : 4;
			break;
		case 7:
			cpuChoice = (!isRaised) ? ((r < 35) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		case 8:
			cpuChoice = (!isRaised) ? ((r < 30) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		case 9:
			cpuChoice = (!isRaised) ? ((r < 25) ? 4 : (isRaised) ? 4 : 5) : 4;
			break;
		default:
			break;
		} 
		return cpuChoice;
	}

	
	/**
	 * Blocks the calling thread for 500 ms; called from a handler runnable, it also holds back
	 * every other callback queued on that handler.
	 */
	private static void waiting() 
	{
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Polls flagExitGame every timeDraw ms and finishes the activity once it is set; it belongs to
	 * the instance, so it can call finish().
	 */
	public Runnable runnableExitGame = new Runnable() {
		public void run() {
			if (flagExitGame) {
				handler.removeCallbacks(runnableExitGame);
				finish();
			} else {
				handler.postDelayed(runnableExitGame, timeDraw);
			}
		}
	};
	
	
	
	// stop all runnables
		private static void stopAllRunnables() {
			// Drops queued runs of each static runnable on the shared handler; animations already
			// running and the exit poll are not touched.
			handler.removeCallbacks(runnableBetMoney1);
			handler.removeCallbacks(runnableBetMoney2);
			handler.removeCallbacks(runnableTakeMoney1);
			handler.removeCallbacks(runnableTakeMoney2);
			handler.removeCallbacks(runnableCompleteGame);
			handler.removeCallbacks(runnableSetNoticeText1);
			handler.removeCallbacks(runnableSetNoticeText2);
			handler.removeCallbacks(runnablePlaceAnte);
			handler.removeCallbacks(runnableLetBet);
			handler.removeCallbacks(runnableInit5Cards);
			handler.removeCallbacks(runnableShowChangeBtn);
			Log.d(TAG,"stopAllRunnables()");
		}
	
	static void evaluateCPUHand(Card[] cpuCards) {
		// Scores copies of the computer's cards, so the card views themselves are not handed to
		// RuleDraw.score.
		Card[] tmpCards = new Card[5];
		for (int i = 0; i < 5; i++)
		{
			tmpCards[i] = new Card(mContext);
			tmpCards[i].setValue(cpuCards[i].getValue());
			tmpCards[i].setSub(cpuCards[i].getSub());
			// A value-0 card marks the joker; the flag is only cleared by resetGame and onCreate,
			// not here.
			if (tmpCards[i].getValue() == 0)
				cpuHasJoker = true;
		}
		// The tactic methods read this score the next time the computer decides.
		cpuHand = RuleDraw.score(tmpCards);

		}
	private boolean haveNetworkConnection() 
	{
	    // Returns true when any network of type WIFI or MOBILE reports connected.
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) 
	    {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
	private static void showHandsNotice()
	{
		// Shows hand names after RuleDraw.Compare; a rule violation shows only one message on the
		// player's label.
		if(mIsViolateRule)
		{
			noticeTvHand1.setText(handViolate);
		}
		else
		{
			// RuleDraw.score1 names the player's hand and score2 the computer's; values outside
			// 0..10 leave that label unchanged.
			switch(RuleDraw.score1)
			{
				case 0:
					noticeTvHand1.setText(hand0String);
					break;
				case 1:
					noticeTvHand1.setText(hand1String);
					break;
				case 2:
					noticeTvHand1.setText(hand2String);
					break;
				case 3:
					noticeTvHand1.setText(hand3String);
					break;
				case 4:
					noticeTvHand1.setText(hand4String);
					break;
				case 5:
					noticeTvHand1.setText(hand5String);
					break;
				case 6:
					noticeTvHand1.setText(hand6String);
					break;
				case 7:
					noticeTvHand1.setText(hand7String);
					break;
				case 8:
					noticeTvHand1.setText(hand8String);
					break;
				case 9:
					noticeTvHand1.setText(hand9String);
					break;
				case 10:
					noticeTvHand1.setText(hand10String);
					break;
				default:
					break;
			}
			
			switch(RuleDraw.score2)
			{
				case 0:
					noticeTvHand2.setText(hand0String);
					break;
				case 1:
					noticeTvHand2.setText(hand1String);
					break;
				case 2:
					noticeTvHand2.setText(hand2String);
					break;
				case 3:
					noticeTvHand2.setText(hand3String);
					break;
				case 4:
					noticeTvHand2.setText(hand4String);
					break;
				case 5:
					noticeTvHand2.setText(hand5String);
					break;
				case 6:
					noticeTvHand2.setText(hand6String);
					break;
				case 7:
					noticeTvHand2.setText(hand7String);
					break;
				case 8:
					noticeTvHand2.setText(hand8String);
					break;
				case 9:
					noticeTvHand2.setText(hand9String);
					break;
				case 10:
					noticeTvHand2.setText(hand10String);
					break;
				default:
					break;
			}
		}
		
		
	}
	
}
