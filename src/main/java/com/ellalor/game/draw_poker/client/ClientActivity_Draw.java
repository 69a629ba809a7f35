/*
 * Runs the client side of a two-player draw poker hand played over Bluetooth. onCreate sizes the
 * layout from the screen, parses the deal string passed in the launching Intent, builds the table
 * views and starts dealing. Index 0 is this device and index 1 the opponent throughout mPlayer,
 * mViewAcc and the useMoney/totaluseMoney pairs. Nearly all state is static and every UI step is a
 * Runnable posted to the shared handler, so runnables read flags such as noticeTvFlag1 and
 * letBetFlag when they run, not when they were posted. Local moves go out as short strings through
 * PPoker.sendMessageClient, public static runnables such as CallFromServer and RaiseFromServer
 * apply the opponent's moves, and runnableCompleteGame either resets for a new hand or sets
 * flagExitGame, which the polling runnableExitGame turns into finish().
 */
package com.ellalor.game.draw_poker.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.R;
import com.ellalor.game.draw_poker.define.CardImage;
import com.ellalor.game.draw_poker.define.Define;
import com.ellalor.game.draw_poker.define.Player;
import com.ellalor.game.draw_poker.define.RuleDraw;
import com.ellalor.game.draw_poker.define.SoundManager;
import com.ellalor.game.draw_poker.view.Card;
import com.ellalor.game.draw_poker.view.Icon;
import com.ellalor.game.draw_poker.view.MyButton;
import com.ellalor.game.draw_poker.view.MyTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static fields outlive each Activity instance, so onCreate, resetGame and onDestroy each reset
 * the parts of the static state they rely on.
 */
public class ClientActivity_Draw extends Activity {

	public static String TAG = "ClientActivity";

	public static MyTitle[] mPlayerName = new MyTitle[2];
	/**
	 * Account labels: index 0 sits near the bottom right and index 1 near the top right (see
	 * initResource).
	 */
	public static MyTitle[] mViewAcc = new MyTitle[2];

	/**
	 * -1 means no choice yet; runnableCompleteGame exits when this or newgame2 is 1 and starts a
	 * new hand only when both are positive.
	 */
	public static int newgame1;// nếu bằng 1 là thoát game, bằng 2 là chơi mới
	/**
	 * The second end-of-hand choice; this class only resets it to -1, and runnableCompleteGame
	 * reads it together with newgame1.
	 */
	public static int newgame2;

	/**
	 * Preferences hold "PLAYER_NAME" and "PLAYER_ACCOUNT"; the win and lose branches reuse these
	 * fields to save the account.
	 */
	public static SharedPreferences sharePrefs;
	public static SharedPreferences.Editor editor;
	/**
	 * Each side's total put into the pot this hand; the win and lose branches of
	 * runnableSetNoticeText1 pay out their sum.
	 */
	public static int totaluseMoney1 = 0;
	public static int totaluseMoney2 = 0;
	/**
	 * Each side's bet in the current betting round; call and raise pay the difference between the
	 * two, and a call zeroes both.
	 */
	public static int useMoney1 = 0;
	public static int useMoney2 = 0;
	private static String checkString;
	private static String foldString;
	/**
	 * Counts calls to sendToServerBluetooth(); its value picks which greeting is built, and values
	 * above 2 send an empty string.
	 */
	public static int CountSend = 0;
	public static int CountReceive = 0;
	/**
	 * Turn counter sent with every bet message as "<gameTurn>_<type>"; own opening bets and raises
	 * increment it before sending.
	 */
	public static int gameTurn = 0;

	/**
	 * Chip piles, 1 at the bottom for this side and 2 at the top for the opponent; chip animations
	 * start from and return to their positions.
	 */
	private static Icon ViewMoney1;
	private static Icon ViewMoney2;

	public static MyButton bet1chipBtn;
	public static MyButton bet2chipsBtn;
	private static MyButton betFoldBtn;
	private static MyButton betCallBtn;
	private static MyButton betRaiseBtn;
	private static MyButton newGameBtn;
	private static MyButton exitBtn;
	private static MyButton changeBtn;
	/**
	 * Plain Button confirming the card selection; like changeBtn it is attached to parent only by
	 * showChangeBtn.
	 */
	private static Button okBtn;

	private static Icon refereeI;

	public static RelativeLayout parent;

	/**
	 * noticeTv1 sits above this side's card row, noticeTv2 below the opponent's row.
	 */
	public static TextView noticeTv1;
	public static TextView noticeTv2;

	/**
	 * Red pot-contribution labels at the fourth card column, one just below the referee band for
	 * this side and one above it for the opponent.
	 */
	private static TextView useMoneyTv1;
	private static TextView useMoneyTv2;

	/**
	 * Delay in milliseconds between runnableExitGame polls of flagExitGame.
	 */
	static int timeDraw = 200;
	/**
	 * Horizontal gap between card slots; initCoords rescales it to 12 px per 480 px of screen
	 * width.
	 */
	private static int distanceW = 8;
	/**
	 * Every chip icon put on the table this hand; IsMoving scans it, the take-money runnables
	 * sweep it and resetGame removes its views.
	 */
	private static List<Icon> mListCoin = new ArrayList<Icon>();

	private static Point player1IconCoord = new Point();
	private static Point player2IconCoord = new Point();

	/**
	 * Referee icon position; it also anchors the deck coordinate, the change button and several
	 * vertical layout values.
	 */
	private static Point refereeIconCoord = new Point();

	/**
	 * Five card slots per side, filled by initCoords; player1Coords is this device's bottom row,
	 * player2Coords the opponent's top row.
	 */
	public static List<Point> player1Coords = new ArrayList<Point>();
	public static List<Point> player2Coords = new ArrayList<Point>();

	/**
	 * Only entry 0 is read: the deck point every card is created at and dealt from.
	 */
	static List<Point> cardCoords = new ArrayList<Point>();

	/**
	 * Number of values parsed from the deal string, and the length of mPackOfCards.
	 */
	private static int NumOfCards;
	/**
	 * Usable screen size in pixels set by initStatic; screenHeight has the reserved band removed
	 * when a network is connected.
	 */
	private static float screenWidth = 0;
	private static float screenHeight = 0;
	
	private static String winString;
	private static String loseString;
	private static String goOutString;
	private static String waitToConnect;

	/**
	 * Index 0 is this device's player, index 1 the opponent built from the deal string.
	 */
	public static Player[] mPlayer = new Player[2];
	/**
	 * Cards in the order the deal string lists them; replacements during the card change are taken
	 * from index nextCard upward, starting at 10.
	 */
	static Card[] mPackOfCards;

	/**
	 * Polled by runnableExitGame; setting it true ends the activity on the next poll.
	 */
	public static boolean flagExitGame = false;

	/**
	 * Shared handler for every UI step; the runnables below post each other onto it, and several
	 * re-post themselves with a delay while animations run.
	 */
	public static Handler handler = new Handler();

	static int countRunnable = 0;
	/**
	 * Last outgoing message; each send method overwrites it before sending.
	 */
	public static String sendData = "";
	public static int dealCardNumber = 0;

	/**
	 * Sent in the second greeting as "2.<value>"; stays -1 until set elsewhere.
	 */
	public static int chosenCardNumberToShow = -1;

	public static int noticeTvFlag1 = 0;// quyết định trạng thái của noticeTv1
	public static int noticeTvFlag2 = 0;// quyết định trạng thái của noticeTv2
	public static int noticeTvFlag3 = 0;// quyết định trạng thái của noticeTv3
	private static String emptyString;
	private static String letChoose;
	private static String letFollow;
	private static String letCall;
	private static String notEnoughMoney;
	private static String thinking;
	private static String waiting;
	private static String changeCardMsg;
	private static String changeCardWaitMsg;
	private static String moneyUnit;

	/**
	 * Deal string from the launching Intent; initAllCards empties it after parsing, and resetGame
	 * redeals only when it holds more than 100 characters.
	 */
	public static String dataString = null;

	/**
	 * Selects what runnableChangeOpponentCard does: 0 swaps the first two opponent cards and
	 * reveals one, 1 only reveals, any other value does nothing.
	 */
	public static int player2showCardNum = -1;

	private Dialog dialog;

	/**
	 * Context for views and toasts created from static code; set to the activity in onCreate.
	 */
	public static Context mContext;

	/**
	 * Index into mPackOfCards of the next replacement card; updatePlayer1(String) and changeCards
	 * advance it once per card dealt.
	 */
	public static int nextCard = 10;
	/**
	 * Counts raises by this side in the current round; a call resets it.
	 */
	public static int raiseCount = 0;
	public static boolean isCardsChanged = false; // check if cards have been
													// changed

	private static int cardChangeCount = 0; // count card changes during one
											// round of bets
	public static boolean isCardChangable = false;
	public static boolean isOpponentChangeDone = false;

	/**
	 * One flag per own card slot marking it for replacement; changeCards deals a new card into
	 * each true slot.
	 */
	static boolean[] cardChangedList = new boolean[5];

	public static int opponentCardChangeCount = 0;

	/**
	 * Step codes: 3 marks a fold and opponentStep 6 a check; either keeps the opponent's cards
	 * face down at the end of the hand.
	 */
	public static int opponentStep = -1;
	public static int myStep = -1;
	private static float centerTableY = 0;
	private static float centerTableX = 0;
	/**
	 * True after either side folds; the final payout then skips the 2-unit deduction.
	 */
	private static boolean isFold = false;

	public static boolean cardChangeReadyServer = false;
	/**
	 * Set true by okBtn once this side has confirmed its card choice.
	 */
	public static boolean cardChangeReady = false;

	/**
	 * True while a raise is on the table; controlFollowButton then hides the raise button, so a
	 * raise cannot be answered with another raise.
	 */
	public static boolean isRaised = false;
	/**
	 * Toggled by resetGame; decides in placeAnte and changeCards whether this side is prompted to
	 * bet or waits.
	 */
	public static boolean firstTurn = false;

	/**
	 * Caches localized strings in static fields for the static runnables; must run before
	 * initResource, which builds labels with moneyUnit.
	 */
	void initString() {
		letChoose = getResources().getString(R.string.choose_open_card_ntc);
		letCall = getResources().getString(R.string.letFollow);
		winString = getResources().getString(R.string.winString);
		loseString = getResources().getString(R.string.loseString);
		goOutString = getResources().getString(R.string.goOutString);
		waitToConnect= getResources().getString(R.string.waitToConnect);
		checkString = getResources().getString(R.string.checkString);
		foldString = getResources().getString(R.string.betStop);
		emptyString = getResources().getString(R.string.emptyString);
		thinking = getResources().getString(R.string.thinking);
		waiting = getResources().getString(R.string.waiting);
		changeCardMsg = getResources().getString(R.string.changeCards);
		changeCardWaitMsg = getResources().getString(R.string.changeCardsWaiting);
		letFollow = getResources().getString(R.string.letFollow);
		notEnoughMoney = getResources().getString(R.string.alert3);
		moneyUnit = getResources().getString(R.string.moneyUnit);
		
	}

	/**
	 * Resets the static counters and clears the coordinate lists; initCoords only appends while
	 * later code reads entries 0 to 4, so without the clear a new activity would keep the previous
	 * screen's coordinates.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CountSend = 0;
		CountReceive = 0;
		countRunnable = 0;
		useMoney1 = 0;
		useMoney2 = 0;
		totaluseMoney1 = 0;
		totaluseMoney2 = 0;
		gameTurn = 0;
		dataString = null;

		mListCoin.clear();
		player1Coords.clear();
		player2Coords.clear();
		cardCoords.clear();
		// Drops pending posts so no runnable touches the views of the destroyed activity.
		stopAllRunnables();
		handler.removeCallbacks(runnableExitGame);

		// Closes the Bluetooth link held by PPoker when the game screen goes away.
		PPoker.closeBluetooth();

	}

	/**
	 * Reloads sounds each time the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {

		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

		super.onResume();
	}

	/**
	 * On every pause writes fixed values into PPoker's game-type fields: the 5-card stud type,
	 * DrawType 1 and 0 for the rest.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		// set nguon goc giong nhau
		PPoker.StudType = Define.STUD_TYPE_5CARDS;
		PPoker.DrawType = 1;
		PPoker.HoldemType = 0;
		PPoker.PaiGowType = 0;
		PPoker.CardType = 0;

	}

	/**
	 * Ratio of the usable screen to a 480x800 reference, set by initStatic.
	 */
	float scaleX;
	float scaleY;

	/**
	 * Setup order matters: initString before initResource for the labels, initStatic before
	 * initCoords for the scaled Define sizes, and initCoords before initResource because
	 * initAllCards places cards at cardCoords entry 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_view_draw);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		this.getWindow().setAttributes(lp);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// khoi tao cac bien can thiet
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing account reads as 0 and is written straight back, so the key exists afterwards.
		String name = sharePrefs.getString("PLAYER_NAME", "");
		int acc = sharePrefs.getInt("PLAYER_ACCOUNT", 0);
		// save to sharePreferences
		SharedPreferences.Editor editor = sharePrefs.edit();
		editor.putInt("PLAYER_ACCOUNT", acc);
		editor.commit();
		PPoker.IS_DRAW_POKER = true;
		initString();
		mListCoin.clear();
		mContext = this;
		initStatic();
		flagExitGame = false;
		isRaised = false;
		firstTurn = false;

		// The opponent starts empty and is replaced with the parsed name and account by
		// initAllCards.
		mPlayer[0] = new Player(name, acc);
		mPlayer[1] = new Player();

		parent = (RelativeLayout) findViewById(R.id.id_frame);
		initCoords();
		CardImage.loadImage(this);
		initResource();

		dealCardNumber = 0;
		chosenCardNumberToShow = -1;

		player2showCardNum = -1;
		// Flag 2 selects the waiting text when runnableSetNoticeText1 next runs.
		noticeTvFlag1 = 2;

		letBetFlag = 0;
		countRunnable = 0;
		useMoney1 = 0;
		useMoney2 = 0;
		newgame1 = -1;
		newgame2 = -1;

		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

		opponentStep = -1;
		myStep = -1;
		isCardsChanged = false;
		isCardChangable = false; // by default

		for (int i = 0; i < 5; i++) {
			cardChangedList[i] = false;
		}

		isFold = false;

		cardChangeReadyServer = false;
		cardChangeReady = false;
	}

	/**
	 * Builds the table views and, when the Intent carries STRING_INIT, parses the deal, sends the
	 * first greeting and starts dealing; without it the activity finishes at once.
	 */
	public void initResource() {

		// Starts the flagExitGame poll, which re-posts itself every timeDraw ms until the flag is
		// set.
		handler.post(runnableExitGame);

		// Opponent's account label at the top right, under its chip pile; mViewAcc[0] mirrors it
		// near the bottom.
		mViewAcc[1] = new MyTitle(mContext, screenWidth - Define.coinDisW - Define.coinWidth - 20,
				Define.coinDisH + 40, Define.TitleHeight, Define.subButtonWidth, mPlayer[1].getAccount() + moneyUnit);

		mViewAcc[0] = new MyTitle(mContext, screenWidth - Define.coinDisW - Define.coinWidth - 20, screenHeight
				- Define.coinDisH - Define.TitleHeight - 30, Define.TitleHeight, Define.subButtonWidth,
				mPlayer[0].getAccount() + moneyUnit);

		parent.addView(mViewAcc[0]);
		parent.addView(mViewAcc[1]);

		noticeTv1 = new TextView(this);
		noticeTv2 = new TextView(this);

		noticeTv1.setTextSize(14);
		noticeTv2.setTextSize(14);

		useMoneyTv1 = new TextView(this);
		useMoneyTv1.setTextSize(14);
		useMoneyTv1.setTextColor(Color.RED);

		useMoneyTv2 = new TextView(this);
		useMoneyTv2.setTextSize(14);
		useMoneyTv2.setTextColor(Color.RED);

		RelativeLayout.LayoutParams lpUseMoney1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Own pot label just below the referee band; y4 puts the opponent's label 20 px above that
		// band.
		int y3 = (int) ((screenHeight - Define.refereeIconHeight) / 2 + Define.refereeIconHeight);
		int x3 = (int) (Define.CardXToSide + 3 * Define.CardWidth + 3 * distanceW);
		lpUseMoney1.leftMargin = x3;
		lpUseMoney1.topMargin = y3;
		useMoneyTv1.setLayoutParams(lpUseMoney1);
		parent.addView(useMoneyTv1);

		RelativeLayout.LayoutParams lpUseMoney2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int y4 = (int) ((screenHeight - Define.refereeIconHeight) / 2 - 20);
		int x4 = (int) (Define.CardXToSide + 3 * Define.CardWidth + 3 * distanceW);
		lpUseMoney2.leftMargin = x4;
		lpUseMoney2.topMargin = y4;
		useMoneyTv2.setLayoutParams(lpUseMoney2);
		parent.addView(useMoneyTv2);

		LayoutParams lptv3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int y5 = (int) (refereeIconCoord.y + Define.refereeIconHeight / 2 - Define.TitleHeight / 2.0F);
		int x5 = (int) (screenWidth * 3 / 4 - 30);
		lptv3.leftMargin = x5;
		lptv3.topMargin = y5;

		LayoutParams lptv2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Opponent notice goes under the top card row; y1 places this side's notice above the
		// bottom row.
		int y2 = (int) (Define.CardYToSide + Define.CardHeight / 2 + Define.CardYToSide / 2.0F + Define.CardHeight + 10);
		int x2 = (int) (Define.CardXToSide);
		lptv2.leftMargin = x2;
		lptv2.topMargin = y2;

		LayoutParams lptv1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int y1 = (int) (screenHeight - Define.CardHeight * 3 / 2 - Define.CardYToSide - Define.noticeTextSize
				- Define.CardYToSide / 2.0F - 10);
		int x1 = (int) (Define.CardXToSide);
		lptv1.leftMargin = x1;
		lptv1.topMargin = y1;

		noticeTv1.setTextColor(Color.RED);
		noticeTv2.setTextColor(Color.RED);

		noticeTv1.setLayoutParams(lptv1);
		parent.addView(noticeTv1);
		noticeTv2.setLayoutParams(lptv2);
		parent.addView(noticeTv2);

		Intent intent = getIntent();
		if (intent != null) {
			dataString = intent.getStringExtra("STRING_INIT");

			if (dataString != null) {
				// initAllCards creates mPackOfCards and sets NumOfCards, which the loop below
				// depends on.
				initAllCards(dataString);
				// First call, so CountSend becomes 1 and the message is "1" + name + "_acc" +
				// account; an account of 50 ends it in "_acc50".
				sendToServerBluetooth();
				for (int i = 0; i < NumOfCards; i++) {
					parent.addView(mPackOfCards[i]);
				}

				// Views added later draw over earlier ones, so the icons sit above the cards.
				player1I = new Icon(mContext, player1IconCoord.x, player1IconCoord.y, 10);

				player2I = new Icon(mContext, player2IconCoord.x, player2IconCoord.y, 1);
				refereeI = new Icon(mContext, refereeIconCoord.x, refereeIconCoord.y, 0);

				parent.addView(refereeI);
				parent.addView(player2I);
				parent.addView(player1I);

				ViewMoney2 = new Icon(mContext, (screenWidth - Define.coinDisW - Define.coinWidth), Define.coinDisH, 8);

				ViewMoney1 = new Icon(mContext, (screenWidth - Define.coinDisW - Define.coinWidth), screenHeight
						- Define.coinDisH - Define.coinHeight, 8);

				parent.addView(ViewMoney1);
				parent.addView(ViewMoney2);

				// createButton needs refereeIconCoord and the scaled Define sizes, and
				// setAllInvisible needs every button to exist.
				createButton();
				setAllInvisible();
				// Dealing is only posted, so it starts after this method returns with all views
				// attached.
				init5Cards();
				raiseCount = 0;
				isCardsChanged = false;
				for (int i = 0; i < 5; i++) {
					cardChangedList[i] = false;
				}

				isOpponentChangeDone = false;
				cardChangeCount = 0;
				nextCard = 10;
				gameTurn = 0;
				opponentCardChangeCount = 0;
			} else {// Neu chuoi ffau vao bi loi -> thoat khoi game
				Log.e(TAG, "Chuoi Null");
				this.finish();
			}

		} else {// Kiem tra tin hieu loi -> thoat khoi game
			this.finish();
		}

	}

	/**
	 * Creates the action buttons in one row near the bottom: bet1 and call share the left slot,
	 * bet2, raise and new game the middle, fold the right, and exit starts just right of centre,
	 * so the visibility helpers decide which of the overlapping buttons is seen.
	 */
	private void createButton() {

		int y = (int) (screenHeight - Define.ButtonDisY - Define.ButtonHeight);

		bet1chipBtn = new MyButton(mContext, (screenWidth / 2 - 3 * Define.ButtonWidth / 2 - Define.ButtonDisX), y,
				Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.bet1chip));

		bet2chipsBtn = new MyButton(mContext, (screenWidth / 2 - Define.ButtonWidth / 2), y, Define.ButtonHeight,
				Define.ButtonWidth, getResources().getString(R.string.bet2chips));

		betFoldBtn = new MyButton(mContext, (screenWidth / 2 + Define.ButtonWidth / 2 + Define.ButtonDisX), y,
				Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.betStop));

		betCallBtn = new MyButton(mContext, (screenWidth / 2 - 3 * Define.ButtonWidth / 2 - Define.ButtonDisX), y,
				Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.betFollow));

		betRaiseBtn = new MyButton(mContext, (screenWidth / 2 - Define.ButtonWidth / 2), y, Define.ButtonHeight,
				Define.ButtonWidth, getResources().getString(R.string.betGainTwo));

		newGameBtn = new MyButton(mContext, (screenWidth / 2 - Define.ButtonWidth / 2), y, Define.ButtonHeight,
				Define.ButtonWidth, getResources().getString(R.string.NewGame));

		exitBtn = new MyButton(mContext, (screenWidth / 2) + 10, y, Define.ButtonHeight, Define.ButtonWidth,
				getResources().getString(R.string.GoOut));

		// A wide band across the referee row; attached to parent only by showChangeBtn.
		changeBtn = new MyButton(mContext, 5, refereeIconCoord.y - 10, (Define.refereeIconHeight + 20),
				screenWidth - 10, getResources().getString(R.string.changeBtn));

		int x = (int) (Define.CardXToSide + 2 * Define.CardWidth + 2 * distanceW);
		LayoutParams lpOk = new LayoutParams((int) Define.ButtonWidth, (int) (Define.ButtonHeight + 10));
		// okBtn sits in the third card column between the referee row and this side's card row.
		lpOk.setMargins(
				x,
				(int) (-10 + (refereeIconCoord.y + Define.refereeIconHeight + player1IconCoord.y - Define.CardHeight - 5) / 2
						- Define.coinHeight
						/ 2
						+ Define.coinHeight / 2 - Define.ButtonHeight) - 20,
				(int) (x + Define.ButtonWidth),
				(int) (centerTableY + Define.ButtonHeight / 2 + 30 + (int) Define.ButtonHeight));

		okBtn = new Button(mContext);
		okBtn.setLayoutParams(lpOk);
		okBtn.setText(getResources().getString(R.string.OkString));
		okBtn.setTextSize((float)(Define.ButtonHeight/3.5));

		parent.addView(bet1chipBtn);
		parent.addView(bet2chipsBtn);
		parent.addView(betFoldBtn);
		parent.addView(betCallBtn);
		parent.addView(betRaiseBtn);
		parent.addView(newGameBtn);
		parent.addView(exitBtn);

		this.setAllInvisible();

		// configListeners
		bet1chipBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Click handlers do nothing while a card or chip is still moving.
						if (!IsMoving()) {
							// Opens the round with 1 unit: gameTurn is bumped, the stake leaves
							// the account and the pot label, and "<gameTurn>_0" is sent before the
							// chip animation.
							gameTurn++;
							ClientActivity_Draw.useMoney1 = 1;

							totaluseMoney1 += useMoney1;

							useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
							mViewAcc[0].setValue((mPlayer[0].getAccount() - useMoney1) + moneyUnit);
							mPlayer[0].setAccount(mPlayer[0].getAccount() - useMoney1);
							sendToServerBluetooth(gameTurn, 0);
							setAllInvisible();
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);
							handler.post(runnableBetMoney1);

						}
					}
				});

		bet2chipsBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!IsMoving()) {
							gameTurn++;
							ClientActivity_Draw.useMoney1 = 2;

							totaluseMoney1 += useMoney1;

							useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
							mViewAcc[0].setValue((mPlayer[0].getAccount() - useMoney1) + moneyUnit);
							mPlayer[0].setAccount(mPlayer[0].getAccount() - useMoney1);
							// Type 1 tells the other side this is the 2-unit bet.
							sendToServerBluetooth(gameTurn, 1);
							setAllInvisible();
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);
							handler.post(runnableBetMoney1);

						}
					}
				});

		betFoldBtn.setOnClickListener(new OnClickListener() {// bo

					@Override
					public void onClick(View v) {
						if (!IsMoving()) {
							// Folding sends type 3 and goes straight to the lose branch (flag 7),
							// which pays the whole pot to the opponent and, because myStep is 3,
							// leaves its cards face down.
							isFold = true;
							myStep = 3;
							sendToServerBluetooth(gameTurn, 3);
							SoundManager.playSound(4, 1);
							setAllInvisible();
							noticeTvFlag1 = 7;
							handler.post(runnableSetNoticeText1);

						}
					}
				});
		
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirms the cards chosen for replacement: selection is switched off, "c_ready"
				// is sent and the waiting text shows; ignored once cards have been changed.
				if (!isCardsChanged && !IsMoving()) {
					Log.d("Single", "changeBtn onClick");
					isCardChangable = false;
					cardChangeReady = true;

					okBtn.setVisibility(View.INVISIBLE);
					sendToServer_ChangeCardsReady();
					noticeTvFlag1 = 2;
					handler.post(runnableSetNoticeText1);
					
					useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
					useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

				}
			}
		});

		betCallBtn.setOnClickListener(new OnClickListener() {// theo

					@Override
					public void onClick(View v) {
						if (!IsMoving()) {
							isRaised = false;
							isFold = false;
							raiseCount = 0;

							// Call pays the gap between the bets. Example: opponent bet 4 and this
							// side 2, so 2 is taken, the pot total grows by 2 and both round bets
							// drop to 0.
							mPlayer[0].setAccount(mPlayer[0].getAccount() - (useMoney2 - useMoney1));
							mViewAcc[0].setValue(mPlayer[0].getAccount() + moneyUnit);

							useMoney1 = useMoney2 - useMoney1;
							totaluseMoney1 += useMoney1;
							useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
							setAllInvisible();
							useMoney1 = 0;
							useMoney2 = 0;
							sendToServerBluetooth(gameTurn, 4);

							// After the card change a call ends betting and goes to the showdown;
							// before it, the call opens the card-change phase through letBetFlag
							// 2.
							if (isCardsChanged) {
								noticeTvFlag1 = 12;
								handler.postDelayed(runnableSetNoticeText1, 200);
							} else {
								gameTurn++;
								handler.post(runnableBetMoney1);
								noticeTvFlag1 = 11;
								handler.post(runnableSetNoticeText1);
								letBetFlag = 2;
								handler.post(runnableLetBet);
							}

						}

					}
				});

		betRaiseBtn.setOnClickListener(new OnClickListener() {// to

					@Override
					public void onClick(View v) {
						if (!IsMoving()) {
							isRaised = true;
							raiseCount++;
							gameTurn++;

							// A raise doubles the opponent's bet. Example: opponent bet 2 and this
							// side 0, so 4 is paid, useMoney1 becomes 4 and type 5 is sent.
							totaluseMoney1 += useMoney2 * 2 - useMoney1;
							useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
							mPlayer[0].setAccount(mPlayer[0].getAccount() - (useMoney2 * 2 - useMoney1));
							mViewAcc[0].setValue(mPlayer[0].getAccount() + moneyUnit);
							useMoney1 = useMoney2 * 2;
							sendToServerBluetooth(gameTurn, 5);
							setAllInvisible();
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);
							handler.post(runnableBetMoney1);
						}

					}
				});

		newGameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playSound(4, 1);
				newGameBtn.setVisibility(View.INVISIBLE);
				// An opponent below 2 units ends the session; an own shortfall shows the alert
				// whose dismissal does the same; otherwise this side votes for a new hand with
				// newgame1 = 2.
				if (mPlayer[1].getAccount() < 2) {
					Toast.makeText(mContext, getResources().getString(R.string.opponentNotEnoughMoney),
							Toast.LENGTH_LONG).show();
					newgame1 = 1;
					handler.post(runnableCompleteGame);
				} else if (mPlayer[0].getAccount() < 2) {
					dialog = createDialog(0);
					dialog.show();

				} else {

					newgame1 = 2;
					handler.post(runnableCompleteGame);
				}

			}
		});

		exitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playSound(4, 1);
				// Exit sets only the local vote; runnableCompleteGame then calls exitGame.
				newgame1 = 1;

				handler.post(runnableCompleteGame);

			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = createDialog(1);
			dialog.show();
		} else {
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	/**
	 * Clears round counters and raises flagExitGame; the activity closes on the next
	 * runnableExitGame poll, within about timeDraw ms.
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
	}

	/**
	 * Prepares the next hand on the same activity: flips firstTurn so the other side opens, zeroes
	 * all bet state, removes chips, cards, referee and change controls, and deals again when a new
	 * deal string is present.
	 */
	public static void resetGame() {
		noticeTv1.setText("");
		noticeTv2.setText("");
		isFold = false;
		firstTurn = !firstTurn;// chuyen luot di tiep theo cho doi phuong
		isRaised = false;

		cardChangeReadyServer = false;
		cardChangeReady = false;
		isFold = false;
		myStep = -1;
		opponentStep = -1;
		opponentCardChangeCount = 0;
		raiseCount = 0;
		isCardsChanged = false;
		useMoney1 = 0;
		useMoney2 = 0;
		totaluseMoney1 = 0;
		totaluseMoney2 = 0;
		useMoneyTv1.setText(emptyString);
		useMoneyTv2.setText(emptyString);

		gameTurn = 0;

		countRunnable = 0;
		CountReceive = 0;
		CountSend = 0;
		dealCardNumber = 0;
		chosenCardNumberToShow = -1;

		player2showCardNum = -1;
		noticeTvFlag1 = 2;
		letBetFlag = 0;
		newgame1 = -1;
		newgame2 = -1;
		flagExitGame = false;
		controlGameButton(false);

		// changeBtn and okBtn are attached again by showChangeBtn in the next card-change phase.
		parent.removeView(changeBtn);
		parent.removeView(okBtn);
		for (int i = 0; i < mListCoin.size(); i++) {
			parent.removeView(mListCoin.get(i));
		}
		mListCoin.clear();
		for (int i = 0; i < NumOfCards; i++) {
			parent.removeView(mPackOfCards[i]);
		}
		parent.removeView(refereeI);

		// Redeals only when dataString holds more than 100 characters; initAllCards empties it
		// after each parse, so a fresh deal must be stored in dataString first.
		if (dataString.length() > 100) {

			initAllCards(dataString);
			// CountSend was reset to 0 above, so this sends the name and account greeting again.
			sendToServerBluetooth();

			for (int i = 0; i < NumOfCards; i++) {// add he vao lai
				parent.addView(mPackOfCards[i]);
			}
			// Referee added after the cards so it draws on top of the deck.
			parent.addView(refereeI);
			init5Cards();
		}

		// Replacements start again at pack index 10.
		nextCard = 10;
		for (int i = 0; i < 5; i++) {
			cardChangedList[i] = false;
		}
		isOpponentChangeDone = false;
		cardChangeCount = 0;
		isCardChangable = false;
	}

	/**
	 * Hides every action button; callers use it before showing a new set so stale choices cannot
	 * be clicked.
	 */
	private static void setAllInvisible() {
		bet1chipBtn.setVisibility(View.INVISIBLE);
		bet2chipsBtn.setVisibility(View.INVISIBLE);
		betFoldBtn.setVisibility(View.INVISIBLE);
		betCallBtn.setVisibility(View.INVISIBLE);
		betRaiseBtn.setVisibility(View.INVISIBLE);
		newGameBtn.setVisibility(View.INVISIBLE);
		exitBtn.setVisibility(View.INVISIBLE);
		changeBtn.setVisibility(View.INVISIBLE);
		okBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the opening-bet buttons, hiding any stake either side cannot cover: bet2 needs both
	 * accounts at 2 or more, bet1 at 1 or more. When either account is 0 or below, call and fold
	 * are shown with the check notice.
	 */
	private static void controlBetButton(boolean isShow) {
		if (isShow) {
			bet1chipBtn.setVisibility(View.VISIBLE);
			bet2chipsBtn.setVisibility(View.VISIBLE);
			betFoldBtn.setVisibility(View.VISIBLE);

			if (mPlayer[0].getAccount() < 2 || mPlayer[1].getAccount() < 2) {
				bet2chipsBtn.setVisibility(View.INVISIBLE);
						
			}
			if (mPlayer[0].getAccount() < 1 || mPlayer[1].getAccount() < 1) {
				bet1chipBtn.setVisibility(View.INVISIBLE);
			}
			if (mPlayer[0].getAccount() <= 0 || mPlayer[1].getAccount() <= 0) {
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

	/**
	 * Shows only fold, or hides fold together with the card-change controls.
	 */
	private static void controlCheckButton(boolean isShow) {
		if (isShow) {
			betFoldBtn.setVisibility(View.VISIBLE);
		} else {
			betFoldBtn.setVisibility(View.INVISIBLE);
			changeBtn.setVisibility(View.INVISIBLE);
			okBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * With true, a short toast warns this side it has under 2 units; otherwise new game appears
	 * only when the opponent also has 2 or more. The exit button is only ever hidden here.
	 */
	private static void controlGameButton(boolean isShow) {
		if (isShow) {
			if (mPlayer[0].getAccount() < 2) {
				Toast.makeText(mContext, notEnoughMoney, Toast.LENGTH_SHORT).show();

			} else if (mPlayer[1].getAccount() >= 2) {
				newGameBtn.setVisibility(View.VISIBLE);

			}
		} else {
			newGameBtn.setVisibility(View.INVISIBLE);
			exitBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Offers fold and call, plus raise when no raise is on the table and both accounts cover
	 * double the opponent's bet. Example: useMoney2 = 3 needs 6 in each account.
	 */
	private static void controlFollowButton(boolean isShow) {

		if (isShow) {
			betFoldBtn.setVisibility(View.VISIBLE);
			betCallBtn.setVisibility(View.VISIBLE);
			if (!isRaised) {
				betRaiseBtn.setVisibility(View.VISIBLE);

			}
			if (mPlayer[0].getAccount() < useMoney2 * 2 || mPlayer[1].getAccount() < useMoney2 * 2) {
				betRaiseBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			betFoldBtn.setVisibility(View.INVISIBLE);
			betCallBtn.setVisibility(View.INVISIBLE);
			betRaiseBtn.setVisibility(View.INVISIBLE);
			changeBtn.setVisibility(View.INVISIBLE);
			okBtn.setVisibility(View.INVISIBLE);
		}

	}

	private Icon player1I;
	private Icon player2I;

	private int flagExit = 0;

	/**
	 * Polls flagExitGame every timeDraw ms and finishes the activity once it is set; onDestroy
	 * also removes it.
	 */
	public Runnable runnableExitGame = new Runnable() {
		@Override
		public void run() {
			if (flagExitGame) {
				handler.removeCallbacks(runnableExitGame);
				ClientActivity_Draw.this.finish();
			} else {
				handler.postDelayed(runnableExitGame, timeDraw);
			}
		}
	};

	int distance = 0;

	/**
	 * Builds a centred dialog: index 0 is the not-enough-money alert with a single OK, index 1 the
	 * exit confirmation with OK and Cancel. The dialog is stored in the dialog field as well as
	 * returned.
	 */
	private Dialog createDialog(int index) {
		dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		android.view.WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WMLP.x = 0;
		WMLP.y = 0;
		dialog.getWindow().setAttributes(WMLP);

		RelativeLayout liLayout = new RelativeLayout(this);

		dialog.setContentView(liLayout);
		float textWidth;
		TextView title = new TextView(mContext);
		title.setTextSize(14);
		title.setTextColor(Color.RED);

		// The paint measures the title width so the text and buttons can be centred around
		// screenWidth / 2.
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(14);

		switch (index) {
		case 0:
			title.setText(getResources().getString(R.string.alert2));
			textWidth = mTextPaint.measureText(getResources().getString(R.string.alert2));

			LayoutParams lptv1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int x1 = (int) (screenWidth / 2 - textWidth / 2);
			int y1 = (int) (screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2);
			lptv1.leftMargin = x1;
			lptv1.topMargin = y1;
			title.setLayoutParams(lptv1);

			liLayout.addView(title);

			int x2 = (int) (screenWidth / 2 - Define.ButtonWidth / 2);
			int y2 = (int) (screenHeight / 2 + Define.ButtonHeight);

			MyButton Ok2 = new MyButton(mContext, x2, y2, Define.ButtonHeight, Define.ButtonWidth, getResources().getString(R.string.OkString));
			liLayout.addView(Ok2);

			Ok2.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Any dismissal of this alert, including the back key, sends "n_1" and ends the
			// session.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					newgame1 = 1;
					sendToServer_NewGameBluetooth(newgame1);
					handler.post(runnableCompleteGame);
				}
			});
			break;

		case 1:
			title.setText(getResources().getString(R.string.alert1));

			textWidth = mTextPaint.measureText(getResources().getString(R.string.alert1));

			LayoutParams lptv_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int x_1 = (int) (screenWidth / 2 - textWidth / 2);
			int y_1 = (int) (screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2);
			lptv_1.leftMargin = x_1;
			lptv_1.topMargin = y_1;
			title.setLayoutParams(lptv_1);

			liLayout.addView(title);
			int x = (int) (screenWidth / 2 - textWidth / 2);
			int y = (int) (screenHeight / 2 + Define.ButtonHeight);

			MyButton Ok = new MyButton(mContext, x, y, Define.ButtonHeight, Define.ButtonWidth + 30, getResources().getString(R.string.OkString));

			x = (int) (screenWidth / 2 + textWidth / 2);

			MyButton Cancel = new MyButton(mContext, x, y, Define.ButtonHeight, Define.ButtonWidth + 30, getResources().getString(
					R.string.CancleString));

			liLayout.addView(Ok);
			liLayout.addView(Cancel);

			// Cleared per dialog so only an OK press in this dialog leads to exit.
			flagExit = 0;
			Ok.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					flagExit = 1;
					dialog.dismiss();
				}
			});
			Cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Cancel, back and outside taps dismiss with flagExit 0 and leave the game
					// running.
					if (flagExit == 1) {
						newgame1 = 1;
						sendToServer_NewGameBluetooth(newgame1);
						handler.post(runnableCompleteGame);
					}

				}
			});
			break;
		}

		return dialog;
	}

	/**
	 * True while any of this side's five cards or any chip on the table is animating; empty card
	 * slots are skipped and the opponent's cards are not checked.
	 */
	private static boolean IsMoving() {

		for (int i = 0; i < 5; i++) {
			if (mPlayer[0].getCard()[i] != null) {
				if (mPlayer[0].getCard()[i].getMov_Status())
					return true;
			}
		}
		for (int i = 0; i < mListCoin.size(); i++) {
			if (mListCoin.get(i).getStatus())
				return true;
		}

		return false;
	}

	/**
	 * Computes fixed table positions from the usable screen size and scaled Define sizes, so it
	 * must run after initStatic. Slot k of each row sits at CardXToSide + k * (CardWidth +
	 * distanceW); with 10, 60 and 12, slot 2 is at x = 154.
	 */
	private static void initCoords() {
		// 12 px at 480 px wide; a 720 px screen gives 18.
		distanceW = (int) (12 * screenWidth / 480);
		int x = (int) Define.playerDisToSide;
		int y = (int) (screenHeight - Define.playerIconHeight - Define.playerDisToSide);
		player1IconCoord = new Point(x, y);

		y = (int) (Define.playerDisToSide);
		player2IconCoord = new Point(x, y);

		// Negative x puts the referee icon partly past the left edge: -40 px at 480 px width,
		// vertically centred.
		x = (int) (-40 * screenWidth / 480);
		y = (int) ((screenHeight - Define.refereeIconHeight) / 2);
		refereeIconCoord = new Point(x, y);

		// Deck x is the referee's left edge plus its width, minus four fifths of a card width.
		x = (int) (-40 * screenWidth / 480 + Define.CardWidth / 5 + Define.refereeIconWidth - Define.CardWidth);
		y = (int) ((screenHeight - Define.CardHeight) / 2);
		cardCoords.add(new Point(x, y));

		Log.d(TAG, "initCoords cardCoords y " + y + " screenHeight " + screenHeight + " CardHeight " + Define.CardHeight);

		// Bottom row: the card's lower edge ends coinDisH + TitleHeight + 30 px above the usable
		// bottom, clear of the account label.
		y = (int) (screenHeight - Define.CardHeight - Define.coinDisH - Define.TitleHeight - 30);
		x = (int) Define.CardXToSide;
		player1Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + Define.CardWidth + distanceW);
		player1Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 2 * Define.CardWidth + 2 * distanceW);
		player1Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 3 * Define.CardWidth + 3 * distanceW);
		player1Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 4 * Define.CardWidth + 4 * distanceW);
		player1Coords.add(new Point(x, y));

		// Top row starts 45 px plus half a title height below coinDisH, under the opponent's
		// account label.
		y = (int) (Define.coinDisH + Define.TitleHeight / 2.0F + 45);
		x = (int) Define.CardXToSide;
		player2Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + Define.CardWidth + distanceW);
		player2Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 2 * Define.CardWidth + 2 * distanceW);
		player2Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 3 * Define.CardWidth + 3 * distanceW);
		player2Coords.add(new Point(x, y));

		x = (int) (Define.CardXToSide + 4 * Define.CardWidth + 4 * distanceW);
		player2Coords.add(new Point(x, y));

	}

	/**
	 * Parses the deal string into the opponent and the pack. Card values run up to the first 's',
	 * sub-values up to the next '_', then come the opponent's name and account; each value is a
	 * '.' and exactly two digits, so ".07.12" yields 7 and 12. Values and sub-values pair by
	 * position into cards placed at the deck point.
	 */
	private static void initAllCards(String rLine) {
		noticeTv1.setText("");

		String Stamp, subStamp, valueStamp;
		String nameStamp;
		int count, accStamp, t = -1;
		Stamp = rLine;

		// boc lay phan cu
		for (count = 0; count < Stamp.length() - 1; count++) {
			if (Stamp.charAt(count) == 's') {
				t = count;
				break;
			}
		}
		// The marker scan stops one short of the end; if no marker is found t stays -1 and
		// substring throws, so each marker must be present.
		valueStamp = Stamp.substring(0, t);
		// Skips the marker and the next two characters before the sub-value part.
		Stamp = Stamp.substring(t + 3);
		t = -1;

		// boc lay phan giua
		for (count = 0; count < Stamp.length() - 1; count++) {
			if (Stamp.charAt(count) == '_') {
				t = count;
				break;
			}
		}
		subStamp = Stamp.substring(0, t);// boc chuoi
		// Skips the '_' and the following four characters before the name.
		Stamp = Stamp.substring(t + 5);// bo chuoi

		t = -1;
		// boc lay phan sau
		for (count = 0; count < Stamp.length() - 1; count++) {
			if (Stamp.charAt(count) == '_') {
				t = count;
				break;
			}
		}

		nameStamp = Stamp.substring(0, t);// boc chuoi
		// The account number starts four characters after the name's '_' and must parse as an int.
		accStamp = Integer.parseInt(Stamp.substring(t + 4));// bo chuoi ->
															// account
		mPlayer[1] = new Player(nameStamp, accStamp);
		mViewAcc[1].setValue(mPlayer[1].getAccount() + moneyUnit);

		int[] Value = new int[52];
		int[] Sub = new int[52];
		count = 0;

		for (int i = 0; i < valueStamp.length(); i++) {
			// Checking i + 3 ignores a trailing '.' without two digits, and count < 52 caps the
			// pack at 52 cards.
			if (valueStamp.charAt(i) == '.' && count < Value.length && i + 3 <= valueStamp.length()) {
				Value[count] = Integer.parseInt(valueStamp.substring(i + 1, i + 3));
				count++;

			}
		}

		int count1 = 0;
		for (int i = 0; i < subStamp.length(); i++) {
			if (subStamp.charAt(i) == '.' && count1 < Sub.length && i + 3 <= subStamp.length()) {
				Sub[count1] = Integer.parseInt(subStamp.substring(i + 1, i + 3));
				count1++;

			}
		}

		// NumOfCards follows the value count only; if the sub part has fewer entries, the
		// remaining Sub slots stay 0.
		NumOfCards = count;
		// Exactly 21 values sets DrawType 1; any other count sets 0.
		if (NumOfCards == 21) {
			PPoker.DrawType = 1;
		} else {
			PPoker.DrawType = 0;
		}
		mPackOfCards = new Card[NumOfCards];
		for (int i = 0; i < NumOfCards; i++) {
			mPackOfCards[i] = new Card(mContext, cardCoords.get(0).x, cardCoords.get(0).y, Define.CardHeight, Define.CardWidth,
					Value[i], Sub[i], false, false);

		}

		dataString = "";
	}

	/**
	 * Increments CountSend and sends the matching greeting: first "1", the name, "_acc" and the
	 * account; second "2." plus chosenCardNumberToShow (-1 gives "2.-1"); later calls an empty
	 * string. Send errors are logged, not rethrown.
	 */
	private static void sendToServerBluetooth() {

		CountSend++;

		sendData = ""; // bỏ toàn bộ giá trị cũ đi để tránh bị bug
		switch (CountSend) {
		case 1:

			gameTurn = 1;
			sendData += 1;
			sendData += mPlayer[0].getName();
			sendData += "_acc" + mPlayer[0].getAccount();
			break;
		case 2:
			gameTurn = 2;
			sendData += 2;
			sendData += ("." + chosenCardNumberToShow);
			break;

		}

		try {
			PPoker.sendMessageClient(sendData);
			Log.d("ClientActivity", "client sends " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}

	}

	/**
	 * Announces this side's end-of-hand choice as "n_<choice>", where the dialogs send 1 to exit.
	 */
	private void sendToServer_NewGameBluetooth(int choice) {
		sendData = "n_" + choice; // n = new game
		try {
			PPoker.sendMessageClient(sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}
	}

	/**
	 * Message format "c_<slot>_<pack index>".
	 */
	private static void sendToServer_ChangeCard(int posInOpponent, int posInCandidates) {
		sendData = "c_" + posInOpponent + "_" + posInCandidates; // c =
																	// changed
																	// cards
		try {
			PPoker.sendMessageClient(sendData);
			Log.d("PPoker", "server send data " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}
	}

	private static void sendToServer_ChangeCardDone() {
		sendData = "done";

		try {
			PPoker.sendMessageClient(sendData);
			Log.d("PPoker", "server send data " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}

	}

	/**
	 * Bet message "<countTurn>_<type>"; the click handlers use 0 for bet 1, 1 for bet 2, 3 fold, 4
	 * call and 5 raise.
	 */
	private void sendToServerBluetooth(int countTurn, int type) {
		sendData = String.valueOf(countTurn) + "_" + type;
		try {
			PPoker.sendMessageClient(sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}
	}

	/**
	 * Only posts the deal runnable, so callers continue before any card moves.
	 */
	public static void init5Cards() {
		handler.post(runnableInit5Cards);
	}

	/**
	 * Moves pack card candidate from the deck to opponent slot pos without opening it; an
	 * out-of-range slot or pack index returns with nothing changed.
	 */
	public static void updatePlayer1(int pos, int candidate) {

		if (pos < 0 || pos >= player2Coords.size() || candidate < 0 || candidate >= mPackOfCards.length) {
			return;
		}
		mPackOfCards[candidate].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player2Coords.get(pos).x,
				player2Coords.get(pos).y, Define.CardWidth, Define.CardHeight);
		mPlayer[1].setCard(pos, mPackOfCards[candidate]);
		mPlayer[1].getCard()[pos].setPositionOnTable(pos);

	}

	/**
	 * Each digit of positions is an opponent slot that receives the next pack card; non-digits
	 * (digit gives -1), slots past 4 and slots after the pack runs out are skipped. changeCards
	 * then deals this side's cards from where these stopped. Example: nextCard 10 and "02" send
	 * cards 10 and 11 to slots 0 and 2, leaving 12.
	 */
	public static void updatePlayer1(String positions) {

		for (int i = 0; i < positions.length(); i++) {
			int pos = Character.digit(positions.charAt(i), 10);// so vi tri doi
			if (pos < 0 || pos >= player2Coords.size() || nextCard >= mPackOfCards.length) {
				continue;
			}
			mPackOfCards[nextCard].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player2Coords.get(pos).x,
					player2Coords.get(pos).y, Define.CardWidth, Define.CardHeight);
			mPlayer[1].setCard(pos, mPackOfCards[nextCard]);
			mPlayer[1].getCard()[pos].setPositionOnTable(pos);
			nextCard++;
		}
		changeCards();
		Log.d(TAG, "updatePlayer1 client nextCard " + nextCard);
	}

	private void sendToServer_Check() {
		sendData = "check";

		try {
			PPoker.sendMessageClient(sendData);
			Log.d("PPoker", "server send data " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}
	}

	/**
	 * Flies useMoney1 chips (one when it is 0) from this side's pile to random points in a 50 x 40
	 * px area beside the fifth card column; they join mListCoin so IsMoving waits for them.
	 */
	static Runnable runnableBetMoney1 = new Runnable() {
		@Override
		public void run() {

			int chips = useMoney1;
			if (chips == 0) {
				chips = 1;
			}
			SoundManager.playSound(6, 1);

			Random r = new Random();
			Icon[] coins = new Icon[chips];
			int x = (int) ViewMoney1.getX();
			int y = (int) ViewMoney1.getY();

			for (int i = 0; i < chips; i++) {
				coins[i] = new Icon(mContext, x, y, 3);
				mListCoin.add(coins[i]);
			}
			for (int i = 0; i < chips; i++) {
				parent.addView(coins[i]);

			}

			for (int i = 0; i < chips; i++) {

				x = (int) (Define.CardXToSide + 4 * Define.CardWidth + 4 * distanceW) + r.nextInt(50);
				y = (int) (screenHeight - Define.CardHeight * 3 / 2 - 3 * Define.CardYToSide / 2.0F) - Define.CardHeight
						+ r.nextInt(40);

				coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);

			}
		}
	};

	/**
	 * Same as runnableBetMoney1 for the opponent: useMoney2 chips, at least one, land in a 50 x 50
	 * px area below the top card row.
	 */
	public static Runnable runnableBetMoney2 = new Runnable() {
		@Override
		public void run() {

			int chips = useMoney2;
			if (chips == 0) {
				chips = 1;
			}
			SoundManager.playSound(6, 1);

			Random r = new Random();

			Icon[] coins = new Icon[chips];
			int x = (int) ViewMoney2.getX();
			int y = (int) ViewMoney2.getY();

			for (int i = 0; i < chips; i++) {
				coins[i] = new Icon(mContext, x, y, 3);
				mListCoin.add(coins[i]);

			}
			for (int i = 0; i < chips; i++) {
				parent.addView(coins[i]);

			}

			for (int i = 0; i < chips; i++) {

				x = (int) (Define.CardXToSide + 4 * Define.CardWidth + 4 * distanceW) + r.nextInt(50);
				y = (int) (Define.CardYToSide + Define.CardHeight / 2 + Define.CardYToSide / 2.0F) + Define.CardHeight
						+ r.nextInt(50);

				coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);

			}
		}
	};

	/**
	 * Sweeps every chip on the table to this side's pile; the win branch posts it.
	 */
	static Runnable runnableTakeMoney2 = new Runnable() {
		@Override
		public void run() {

			SoundManager.playSound(7, 1);

			for (int i = 0; i < mListCoin.size(); i++) {
				mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney1.getX(),
						ViewMoney1.getY());

			}

		}
	};

	/**
	 * Sweeps every chip on the table to the opponent's pile; the lose branch posts it.
	 */
	static Runnable runnableTakeMoney1 = new Runnable() {
		@Override
		public void run() {

			SoundManager.playSound(7, 1);
			for (int i = 0; i < mListCoin.size(); i++) {
				mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney2.getX(),
						ViewMoney2.getY());

			}

		}
	};

	/**
	 * Shows the notice chosen by noticeTvFlag1 at run time; cases 5, 6, 7 and 12 re-post
	 * themselves every 200 ms until nothing moves, so results wait for animations to end.
	 */
	public static Runnable runnableSetNoticeText1 = new Runnable() {
		@Override
		public void run() {

			Log.d(TAG, "setNoticeText1 " + noticeTvFlag1);

			switch (noticeTvFlag1) {
			case 0:
				noticeTv1.setText(letChoose);
				noticeTv2.setText("" + thinking);
				break;
			case 1:
				noticeTv1.setText(letFollow);
				noticeTv2.setText("" + waiting);
				break;
			// The waiting state also refreshes both pot labels.
			case 2:
				noticeTv1.setText(waiting);
				noticeTv2.setText("");

				useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
				useMoneyTv2.setText(totaluseMoney2 + moneyUnit);
				break;
			case 3:
				noticeTv1.setText(letCall);
				noticeTv2.setText(useMoney2 + "");
				break;
			case 4:
				noticeTv1.setText(emptyString);
				noticeTv2.setText("");
				break;
			// Once still, hides the other buttons and shows the card-change controls.
			case 5:
				noticeTv1.setText(changeCardWaitMsg);
			{

				if (IsMoving()) {

					handler.postDelayed(runnableSetNoticeText1, 200);
				} else {
					setAllInvisible();
					changeBtn.setVisibility(View.VISIBLE);
					okBtn.setVisibility(View.VISIBLE);

				}
			}
				break;
			case 6:// win

			{
				if (IsMoving()) {

					handler.postDelayed(runnableSetNoticeText1, 200);
				} else {
					// The opponent's cards are revealed only when neither side folded and the
					// opponent did not check (step 6).
					if (myStep == 3 || opponentStep == 3 || opponentStep == 6) {

					} else {
						for (int i = 0; i < 5; i++) {
							mPlayer[1].getCard()[i].openCard();
						}
					}

					noticeTv1.setText(winString);
					if (opponentStep == 3) {
						noticeTv2.setText(foldString + "!");
					} else if (opponentStep == 6) {
						noticeTv2.setText(checkString + "!");
					} else {
						noticeTv2.setText(emptyString);
					}

					useMoneyTv1.setText(emptyString);
					useMoneyTv2.setText(emptyString);

					// Payout: pot sum minus 2 after a showdown, the whole pot after a fold.
					// Example: totals 3 and 3 add 4 at showdown and 6 after a fold.
					if (!isFold) {
						mPlayer[0].setAccount(mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2) - 2);
					} else {
						mPlayer[0].setAccount(mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2));
					}
					mViewAcc[0].setValue(mPlayer[0].getAccount() + moneyUnit);

					// Only this side's account is persisted.
					sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
					editor = sharePrefs.edit();
					editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
					editor.commit();

					setAllInvisible();
					handler.post(runnableTakeMoney2);

				}
			}
				break;
			case 7:// lose
			{

				if (IsMoving()) {

					handler.postDelayed(runnableSetNoticeText1, 200);
				} else {
					if (myStep == 3 || opponentStep == 3 || opponentStep == 6) {

					} else {
						for (int i = 0; i < 5; i++) {
							mPlayer[1].getCard()[i].openCard();
						}
					}
					noticeTv1.setText(loseString);
					noticeTv2.setText(emptyString);
					useMoneyTv1.setText(emptyString);
					useMoneyTv2.setText(emptyString);
					// The opponent gains by the same rule; this side's account, already reduced
					// while betting, is what gets saved.
					if (!isFold) {
						mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1 + totaluseMoney2) - 2);
					} else {
						mPlayer[1].setAccount(mPlayer[1].getAccount() + (totaluseMoney1 + totaluseMoney2));
					}

					mViewAcc[1].setValue(mPlayer[1].getAccount() + moneyUnit);

					sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
					editor = sharePrefs.edit();
					editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
					editor.commit();

					setAllInvisible();
					handler.post(runnableTakeMoney1);

				}
			}
				break;
			// Session over, so the new-game button stays hidden.
			case 8:
				noticeTv1.setText(goOutString);
				newGameBtn.setVisibility(View.INVISIBLE);
				break;
			case 9:
				noticeTv1.setText(waitToConnect);
				break;
			case 10:
				noticeTv1.setText(checkString);
				break;
			case 11:
				noticeTv1.setText(changeCardMsg);
				break;
			case 12:
			{

				if (IsMoving()) {

					handler.postDelayed(runnableSetNoticeText1, 200);
				} else {

					// Result 1 goes to the win branch and 2 to the lose branch, each 200 ms later;
					// any other result leaves the notice unchanged.
					int Result = RuleDraw.Compare(mContext, mPlayer[0].getCard(), mPlayer[1].getCard());

					switch (Result) {
					case 1:
						noticeTvFlag1 = 6;
						handler.postDelayed(runnableSetNoticeText1, 200);
						return;
					case 2:
						noticeTvFlag1 = 7;
						handler.postDelayed(runnableSetNoticeText1, 200);
						return;
					}
				}
			}
				break;
			case 13:// Wait

				noticeTv1.setText(changeCardWaitMsg);
				break;
			case 14:
				// Returns half the pot to this side with integer division: totals 3 and 4 add 3.
				// Nothing is shown or saved.
				mPlayer[0].setAccount((mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2) / 2));

				break;

			}
		}
	};

	/**
	 * Settles the end-of-hand votes: any 1 ends the session through exitGame and the go-out
	 * notice; both positive starts a new hand with resetGame; otherwise nothing happens yet.
	 */
	public static Runnable runnableCompleteGame = new Runnable() {

		@Override
		public void run() {

			if (newgame1 == 1 || newgame2 == 1) {// neu 1 trong 2 lua chon chon out
				exitGame();
				noticeTvFlag1 = 8;

				handler.post(runnableSetNoticeText1);

			} else {
				if (newgame1 > 0 && newgame2 > 0) {// neu ca 2 deu chon game moi
					noticeTvFlag1 = 9;
					handler.post(runnableSetNoticeText1);
					resetGame();
					setAllInvisible();
				}

			}

		}

	};

	/**
	 * Reveals one opponent card; with player2showCardNum 0 the first two cards trade slots by
	 * animation first, so the revealed card always ends in slot 1.
	 */
	public static Runnable runnableChangeOpponentCard = new Runnable() {

		@Override
		public void run() {
			if (player2showCardNum == 0) {
				mPlayer[1].getCard()[0].moveCardByAnimation(player2Coords.get(0).x, player2Coords.get(0).y,
						player2Coords.get(1).x, player2Coords.get(1).y);
				mPlayer[1].getCard()[1].moveCardByAnimation(player2Coords.get(1).x, player2Coords.get(1).y,
						player2Coords.get(0).x, player2Coords.get(0).y);

				// exchange card between Card[0] and Card[1] in PlayerCard
				Card temp = mPlayer[1].getCard()[0];
				mPlayer[1].getCard()[0] = mPlayer[1].getCard()[1];
				mPlayer[1].getCard()[1] = temp;

				// Table positions are set again after the swap so each card records its new slot.
				mPlayer[1].getCard()[0].setPositionOnTable(0);
				mPlayer[1].getCard()[1].setPositionOnTable(1);

				mPlayer[1].getCard()[1].openCard();

			} else if (player2showCardNum == 1) {
				mPlayer[1].getCard()[1].openCard();
			}

		}

	};

	/**
	 * Picks what runnableLetBet offers: 0 opening bet, 1 an answer to a bet, 2 the step after a
	 * call, 3 a 1-unit bet plus fold once cards are changed.
	 */
	public static int letBetFlag = 0;
	public static Runnable runnableLetBet = new Runnable() {

		@Override
		public void run() {

			switch (letBetFlag) {
			case 0:

				noticeTvFlag1 = 1;
				handler.post(runnableSetNoticeText1);
				controlBetButton(true);

				break;
			case 1:
				noticeTvFlag1 = 3;// Follow
				handler.post(runnableSetNoticeText1);
				controlFollowButton(true);

				break;
			case 2:

				setAllInvisible();
				// The first call of a hand opens the card change; a call after the change goes to
				// the showdown.
				if (!isCardsChanged) {
					isCardChangable = true;

					handler.post(showChangeBtn);
					noticeTvFlag1 = 11;
					handler.post(runnableSetNoticeText1);
				} else {
					noticeTvFlag1 = 12;
					handler.post(runnableSetNoticeText1);

				}

				break;
			case 3:
				setAllInvisible();

				bet1chipBtn.setVisibility(View.VISIBLE);
				if (isCardsChanged)
					betFoldBtn.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	/**
	 * Deals the opening hands one card per run, odd pack indices to this side, and then lets the
	 * player tap cards for the draw.
	 */
	static Runnable runnableInit5Cards = new Init5CardsRunnable();

	/**
	 * Applies a 1-unit opening bet by the opponent, taken from its account into its pot total,
	 * then offers this side call, raise or fold.
	 */
	public static Runnable FirstBetFromServer = new Runnable() {

		@Override
		public void run() {

			Log.d(TAG, "FirstBet");
			useMoney2 = 1;

			totaluseMoney2 += useMoney2;
			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);
			int acc = mPlayer[1].getAccount() - useMoney2;
			mPlayer[1].setAccount((acc));
			mViewAcc[1].setValue(acc + moneyUnit);

			letBetFlag = 1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}

	};

	/**
	 * Same as FirstBetFromServer for a 2-unit opening bet.
	 */
	public static Runnable SecondBetFromServer = new Runnable() {

		@Override
		public void run() {

			Log.d(TAG, "SecondBet");

			useMoney2 = 2;

			totaluseMoney2 += useMoney2;

			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

			int acc = mPlayer[1].getAccount() - useMoney2;
			mPlayer[1].setAccount(acc);
			mViewAcc[1].setValue(acc + moneyUnit);

			letBetFlag = 1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}

	};

	/**
	 * The opponent goes all in, and the stake is capped by the poorer side's total (stake plus
	 * account). Example: this side has stake 2 and account 3 (total 5), and the opponent has stake
	 * 1 and account 10 (total 11). min is 5, the opponent's account becomes 10 - 5 + 1 = 6, and
	 * its pot total grows by the 4 it paid.
	 */
	public static Runnable All = new Runnable() {

		@Override
		public void run() {

			Log.d(TAG, "All");
			int curr1 = mPlayer[0].getAccount();
			int curr2 = mPlayer[1].getAccount();

			int min = Math.min(useMoney1 + curr1, useMoney2 + curr2);
			int result = curr2 - min + useMoney2;

			useMoney2 = min;

			totaluseMoney2 += curr2 - result;

			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

			noticeTv2.setText(useMoney2 + moneyUnit);
			mViewAcc[1].setValue(result + moneyUnit);
			mPlayer[1].setAccount(result);
			letBetFlag = 1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}

	};

	/**
	 * The opponent folded: both round bets are dropped and the win branch pays this side the whole
	 * pot, since isFold is true.
	 */
	public static Runnable FoldFromServer = new Runnable() {

		@Override
		public void run() {

			Log.d(TAG, "Stop");
			isFold = true;
			useMoney1 = 0;
			useMoney2 = 0;
			gameTurn = 6;
			noticeTvFlag1 = 6;
			handler.post(runnableSetNoticeText1);
		}

	};

	/**
	 * The opponent matches this side's bet, paying useMoney1 - useMoney2. Example: this side
	 * raised to 4 over 2, so the opponent pays 2; card change or showdown follows as for a local
	 * call.
	 */
	public static Runnable CallFromServer = new Runnable() {

		@Override
		public void run() {

			Log.d(TAG, "Follow");

			isRaised = false;
			int acc = mPlayer[1].getAccount() - (useMoney1 - useMoney2);

			mPlayer[1].setAccount(acc);
			mViewAcc[1].setValue(acc + moneyUnit);

			useMoney2 = useMoney1 - useMoney2;
			totaluseMoney2 += useMoney2;
			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

			noticeTv2.setText(useMoney2 + "");
			useMoney1 = 0;
			useMoney2 = 0;
			handler.post(runnableBetMoney2);
			if (!isCardsChanged) {
				letBetFlag = 2;// change cards
				handler.post(runnableLetBet);
			} else {
				noticeTvFlag1 = 12;
				handler.post(runnableSetNoticeText1);

			}
			raiseCount = 0;

		}

	};

	/**
	 * The opponent doubles this side's bet: with useMoney1 = 2 and useMoney2 = 0 it pays 4 and
	 * useMoney2 becomes 4.
	 */
	public static Runnable RaiseFromServer = new Runnable() {

		@Override
		public void run() {

			isRaised = true;
			Log.d(TAG, "GainTwo");

			totaluseMoney2 += useMoney1 * 2 - useMoney2;
			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

			int acc = mPlayer[1].getAccount() - (useMoney1 * 2 - useMoney2);

			mPlayer[1].setAccount(acc);
			mViewAcc[1].setValue(acc + moneyUnit);

			useMoney2 = useMoney1 * 2;
			letBetFlag = 1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}

	};

	public static Runnable runnablePlaceAnte = new Runnable() {
		@Override
		public void run() {
			placeAnte();
		}
	};

	/**
	 * Takes 1 unit from each side into the pot once nothing moves, retrying every 500 ms; with
	 * round bets at 0 each pot total grows by 1. The side whose firstTurn is true is prompted
	 * through runnableLetBet with the current letBetFlag, the other sees the waiting text.
	 */
	private static void placeAnte() {

		if (IsMoving()) {
			handler.postDelayed(runnablePlaceAnte, 500);
		} else {

			handler.post(runnableBetMoney1);
			handler.post(runnableBetMoney2);
			mPlayer[0].setAccount(mPlayer[0].getAccount() - 1);
			mPlayer[1].setAccount(mPlayer[1].getAccount() - 1);

			mViewAcc[0].setValue(mPlayer[0].getAccount() + moneyUnit);
			mViewAcc[1].setValue(mPlayer[1].getAccount() + moneyUnit);

			totaluseMoney1 += (useMoney1 + 1);
			totaluseMoney2 += (useMoney2 + 1);

			useMoneyTv1.setText(totaluseMoney1 + moneyUnit);
			useMoneyTv2.setText(totaluseMoney2 + moneyUnit);

			if (firstTurn) {
				handler.post(runnableLetBet);
			} else {
				noticeTvFlag1 = 2;
				handler.post(runnableSetNoticeText1);

			}

		}
	}

	/**
	 * Waits until nothing moves, then attaches and shows changeBtn and okBtn and blanks the pot
	 * labels; createButton never attaches these two and resetGame detaches them for the next hand.
	 */
	public static Runnable showChangeBtn = new Runnable() {
		@Override
		public void run() {
			if (IsMoving()) {
				handler.postDelayed(showChangeBtn, 500);
			} else {
				Log.d(TAG, "showChangeBtn client");
				parent.addView(changeBtn);
				parent.addView(okBtn);

				changeBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.VISIBLE);

				useMoneyTv1.setText(emptyString);
				useMoneyTv2.setText(emptyString);
			}
		}
	};

	/**
	 * Deals this side's replacements face up into each slot marked in cardChangedList, from
	 * nextCard upward, and records the slots as "c_" plus their digits. Example: nextCard 12 with
	 * slots 1 and 4 marked moves cards 12 and 13 and sends "c_14". The side without firstTurn is
	 * then offered the next bet.
	 */
	private static void changeCards() {
		Log.d(TAG, "changeCards client nextCard " + nextCard);
		sendData = "c_";
		for (int i = 0; i < 5; i++) {

			if (cardChangedList[i] == true) {

				sendData += i;

				mPackOfCards[nextCard].openCard();

				mPackOfCards[nextCard].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player1Coords
						.get(i).x, player1Coords.get(i).y);

				mPlayer[0].setCard(i, mPackOfCards[nextCard]);
				mPlayer[0].getCard()[i].setPositionOnTable(i);
				nextCard++;
			}
		}

		changeBtn.setVisibility(View.INVISIBLE);
		isCardsChanged = true;

		if (firstTurn) {
			noticeTvFlag1 = 2;
			handler.post(runnableSetNoticeText1);
		} else {
			noticeTvFlag1 = 1;
			handler.post(runnableSetNoticeText1);
			controlBetButton(true);
		}
		sendToServer_ChangeCards();
	}

	private static void sendToServer_ChangeCards() {// send the positions that
													// got replaced
		try {
			PPoker.sendMessageClient(sendData);
			Log.d("PPoker", "server send data " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}
	}

	/**
	 * Removes pending posts of the listed runnables; runnableExitGame is removed separately in
	 * onDestroy.
	 */
	private static void stopAllRunnables() {
		handler.removeCallbacks(runnableBetMoney1);
		handler.removeCallbacks(runnableBetMoney2);
		handler.removeCallbacks(runnableTakeMoney1);
		handler.removeCallbacks(runnableTakeMoney2);
		handler.removeCallbacks(runnableCompleteGame);
		handler.removeCallbacks(runnableSetNoticeText1);
		handler.removeCallbacks(runnableChangeOpponentCard);
		handler.removeCallbacks(runnableLetBet);
		handler.removeCallbacks(runnableInit5Cards);
		handler.removeCallbacks(showChangeBtn);
		handler.removeCallbacks(runnablePlaceAnte);
		Log.d(TAG, "stopAllRunnables()");
	}

	/**
	 * True when any network reported as WIFI or MOBILE is connected; other types are ignored.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * "c_ready" tells the other side this player has confirmed its card choice.
	 */
	private static void sendToServer_ChangeCardsReady() {
		sendData = "c_ready";
		try {
			PPoker.sendMessageClient(sendData);
			Log.d("PPoker", "server send data " + sendData);
		} catch (Exception e) {
			Log.e("server ACTIVITY", "Send Error", e);
		}

	}

	/**
	 * Measures the display and rescales every Define size from its fixed value for a 480x800
	 * reference, so it must run before initCoords and initResource.
	 */
	private void initStatic() {

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// With a network connected, 70/800 of the height is taken off the usable height: an 800 px
		// screen keeps 730 px, a 1600 px screen 1460.
		float adHeight = (haveNetworkConnection()) ? 70:0;
		Log.d(TAG, "tab adHeight "+adHeight);
		distance = (int) (screenHeight * adHeight / 800.0F);

		screenHeight = screenHeight - distance;
		centerTableY = screenHeight / 2;
		scaleX = screenWidth / 480.0F;
		scaleY = screenHeight / 800.0F;

		// Width and height scale separately, so cards stretch with the screen's aspect ratio.
		Define.CardWidth = (int) (Define.CardWidthFix * screenWidth / 480.0F);
		Define.CardHeight = (int) (Define.CardHeightFix * screenHeight / 800.0F);

		Define.playerIconWidth = Define.playerIconWidthFix * screenHeight / 800.0F;
		Define.playerIconHeight = Define.playerIconHeightFix * screenWidth / 480.0F;

		Define.refereeIconWidth = Define.refereeIconWidthFix * screenHeight / 800.0F;
		Define.refereeIconHeight = Define.refereeIconHeightFix * screenWidth / 480.0F;

		Define.CardMountainDis = Define.CardMountainDisFix * scaleY;
		Define.PlayerCard0_Dis = Define.PlayerCard0_DisFix * scaleY;
		Define.PlayerCard1_Dis = Define.PlayerCard1_DisFix * scaleY;

		Define.coinWidth = Define.coinWidthFix * screenHeight / 800.0F;
		Define.coinHeight = Define.coinHeightFix * screenWidth / 480.0F;

		Define.coinDisH = Define.coinDisHFix * scaleY;
		Define.coinDisW = Define.coinDisWFix * screenWidth / 480.0F;

		Define.ButtonWidth = Define.ButtonWidthFix * screenHeight / 800.0F;
		Define.ButtonHeight = Define.ButtonHeightFix * screenWidth / 480.0F;

		Define.noticeTextSize = (Define.noticeTextSizeFix * screenHeight / 480.0F);
		Define.CardXToSide = (Define.CardXToSideFix * screenWidth / 480.0F);

		Define.ButtonDisX = Define.ButtonDisXFix * screenWidth / 480.0F;
		Define.ButtonDisY = Define.ButtonDisYFix * scaleY;

	}

}
