/*
 * Runs the host side of a two-player draw poker hand on one screen. It shuffles a deck, sends its
 * order to the other device as short text messages through PPoker.sendMessageServer, and animates
 * cards and chips. It then walks the hand through ante, betting, card change and showdown. Almost
 * all state is static and is shared by the activity, the button listeners and the Runnables posted
 * to one Handler. Those Runnables chain each other by posting, and many of them read selector
 * fields such as noticeTvFlag1 and letBetFlag only when they run. onCreate must size the screen
 * through initStatic before initCoords and initResource, because both read the sizes it computes.
 */
package com.ellalor.game.draw_poker.server;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ServerActivity_Draw extends Activity 
{  
	public static String TAG = "ServerActivity";
		
	/**
	 * Deck in deal order after shuffleCards; the same index order is sent to the client.
	 * Replacement cards are taken from index nextCard onward.
	 */
	static Card mPackOfCards[];  // card deck
	/**
	 * Index 0 is this device's player, whose bets come from the buttons below; index 1 is the
	 * opponent, whose bets arrive through the *FromClient runnables.
	 */
	public static Player mPlayer[] = new Player[2];  //  2 players
	private static Context mContext;
	
	public static MyTitle mPlayerName[] = new MyTitle[2]; //  prompt the player's name
	public static MyTitle mViewAcc[] = new MyTitle[2];    //  prompt the player's account
    /**
     * Stake of the current betting exchange, not the whole hand; a call pays the other side's
     * stake minus this one, and a raise pays twice the other side's stake minus this one.
     */
    public static int useMoney1 =0;                       //  the money player want to use
    public static int useMoney2 =0;
	/**
	 * Per-hand pot shares; at showdown the winner's account gets both totals added back (less 2
	 * unless someone folded), and resetGame zeroes them.
	 */
	public static int totaluseMoney1 = 0;     //  the total money player use to bet in one game
	public static int totaluseMoney2 = 0;
    
	/**
	 * sendToClientBluetooth() increments this counter and switches on the new value: 1 sends the
	 * deck, 2 sends the shown card. It must be 0 before each deal so the deck message goes out.
	 */
	public static int CountSend = 0;       //   package sent  sequence
    public static int CountReceive = 0;    //   package received  sequence
    /**
     * Sent as the first field of every "turn_type" bet message; each bet or raise adds one, and a
     * client fold forces it to 6.
     */
    public static int gameTurn = 0;        //   bet turn count
	
    /**
     * Poll period in milliseconds of runnableExitGame.
     */
    static int timeDraw = 200;                //   A unit of game time delay
	/**
	 * 21 when PPoker.DrawType is 1, otherwise 52; it sizes mPackOfCards and bounds every loop over
	 * the deck.
	 */
	private static int mNumOfCards ;                 //  Number of cards in the poker deck
	/**
	 * Overwritten in initCoords with 12 * screenWidth / 480; for example, a 720-pixel-wide screen
	 * gives 18.
	 */
	private  static int distanceW = 8;              //   distance between cards 
	private static Point player1IconCoord = new Point();   //   coordinate of player1's icon 
	private static Point player2IconCoord = new Point();   //   coordinate of player2's icon
	private static Point refereeIconCoord = new Point();   //   coordinate of referee's icon

	/**
	 * Every chip Icon created by the bet animations is added here. The take-money runnables move
	 * all of them to the winner's money icon, IsMoving checks them for a running animation, and
	 * resetGame removes them from the layout.
	 */
	private static List<Icon> mListCoin = new ArrayList<Icon>();  // List save all the coins be put into the center of the table, to be taken by the winner
	
	/**
	 * Each list gets five points from initCoords, one per hand slot from left to right. They are
	 * cleared only in onDestroy, so they are filled once per activity instance.
	 */
	static List<Point> player1Coords = new ArrayList<Point>();  //  coordinates of player1's cards
	static List<Point> player2Coords = new ArrayList<Point>();  //  coordinates of player2's cards
	static List<Point> cardCoords = new ArrayList<Point>(); //  coordinate of card pack

	/**
	 * screenHeight has the ad reserve subtracted in initStatic, so all layout below uses the
	 * reduced height.
	 */
	private static float screenWidth = 0, screenHeight = 0;
	private static Random rnd = new Random(); // shuffle random		
	/**
	 * Set by exitGame and polled by runnableExitGame, which finishes the activity once it is true.
	 */
	public static boolean flagExitGame = false;   // true exit game with cancel icon, false not yet close game
	public static boolean flagInitFinish = false;
	/**
	 * Every Runnable in the class is posted to this one Handler, so they run one at a time, in
	 * posting order, on its looper thread.
	 */
	public static Handler handler = new Handler();  
	
	/**
	 * Holds PLAYER_NAME and PLAYER_ACCOUNT; the account is written back after each win or loss.
	 */
	public static SharedPreferences sharePrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * Root layout that every card, chip, icon, text and button is added to; positions come from
	 * margins or from the coordinates passed to the custom views.
	 */
	private static RelativeLayout parent;
	private static Icon refereeI;
	static Icon ViewMoney1;
	static Icon ViewMoney2;

	public static MyButton bet1chipBtn;
	public static MyButton bet2chipsBtn;
	private static MyButton betFOLDBtn;
	private static MyButton betCALLBtn;
	private static MyButton betRAISEBtn;
	private static MyButton newGameBtn;
	private static MyButton exitBtn;
	private static MyButton changeBtn;
	private static Button okBtn;
	
	/**
	 * Replaced by each createDialog call; the OK and dismiss listeners act on whichever dialog
	 * this field holds.
	 */
	private Dialog dialog;     // 显示Ok,Cancel两个button的的一个Dialog
	static int countRunnable = 0;
	/**
	 * Shared outgoing buffer. changeCards builds the "c_" message here, and
	 * sendToClient_ChangeCards sends it unchanged, so no other send may run between those two
	 * calls.
	 */
	private  static String sendData = "";   //  variable send to client
	public static int dealCardNumber = 0;
	public static int chosenCardNumberToShow = -1; // card ID mPackOfCards to show up  
	  
	public static TextView noticeTv1;       // notification hint 1 on the table
	public static TextView noticeTv2;       //  notification hint 2 on the table
	private static TextView useMoneyTv1;     //  display total money use to bet in one game
	private static TextView useMoneyTv2; 
	public static int noticeTvFlag1=0;      //   selects the message shown by runnableSetNoticeText1
	public static int noticeTvFlag2 = 0;
	public static int noticeTvFlag3 = 0;

	// 1: leave the game, 2: start a new game, -1: undecided
	public static int newgame1 = -1;
	/**
	 * Same codes for the opponent; runnableCompleteGame ends the session when either of the two
	 * fields is 1.
	 */
	public static int newgame2 = -1;
	public static int player2showCardNum = -1;
	/**
	 * Set only by changeCards; after a call, it decides between showing the card-change controls
	 * (false) and comparing hands (true).
	 */
	public static boolean isCardsChanged = false;   //  have card been changed
	public static int cardChangeCount = 0;
	public static boolean isCardChangable = false;
	public static boolean isOpponentChangeDone = false;

	/**
	 * Next deck index to hand out as a replacement card. Both changeCards and
	 * updatePlayer1(String) advance it, so both hands draw from one sequence that starts at 10.
	 */
	public static int nextCard = 10;
	public static int RAISECount = 0;
	/**
	 * True after either side raises; controlFollowButton then hides the raise button, so a raise
	 * can only be called or folded. A call clears it.
	 */
	public static boolean isRAISEd = false;

	public static int opponentCardChangeCount = 0;
	
	/**
	 * Step codes match the type field sent in bet messages: 0 one chip, 1 two chips, 3 fold, 4
	 * call, 5 raise. runnableSetNoticeText1 also checks opponentStep for 6.
	 */
	public static int opponentStep = -1;
	public static int myStep = -1;
	
	/**
	 * One flag per hand slot; changeCards replaces each slot whose flag is true, and each new hand
	 * clears all five.
	 */
	static boolean[] cardChangedList = new boolean[5];

	/**
	 * Ratios to a 480x800 layout; for example, 720x1280 gives 1.5 and 1.6, before the ad reserve
	 * is taken off the height.
	 */
	float scaleX,scaleY;  //  zoom factor based on different scede pixel 480x800, 
	private static float centerTableY = 0;
	private static float centerTableX = 0;

	private static boolean betStarted = false;
	
	/**
	 * Lets the back-key dialog's dismiss listener tell OK (1) apart from Cancel or the back key
	 * (0).
	 */
	private int flagExit = 0;
	
	/**
	 * When true, the winner takes the full pot; otherwise 2 is held back from the payout.
	 */
	private static boolean isFOLD = false;

	/**
	 * Set outside this class once the client reports it is ready; runnableWaitToChangeCards polls
	 * it before changing cards.
	 */
	public static boolean cardChangeReadyClient = false;
	public static boolean cardChangeReady = false;
    /**
     * resetGame toggles it each hand. placeAnte, updatePlayer1(String) and changeCards read it to
     * decide whether this side acts first or waits.
     */
    public  static  boolean firstTurn = true;

	private Icon player1I,player2I;
	int distance = 0;
	
	static String letChoose;
	static String letBetString;
	static String waitOpponent;       // string "waiting for opponent"
	static String letFollow;         // string "let's follow"
	static String waitToCompare;
	static String winString;
	static String loseString;
	static String goOutString;
	static String waitToConnect;
	static String emptyString; 
	static String waiting;
	static String checkString;
	static String FOLDString;
	static String changeCardMsg;
	static String changeCardWaitMsg;
	
	static String notEnoughMoney;
	static String moneyUnit;   //  the unit displayed behind each prompt money 

	/**
	 * Loads every on-screen message into the static string fields; the runnables read them, so
	 * this must run before any notice is shown.
	 */
	void initString()
	{
		letChoose = getResources().getString(R.string.choose_open_card_ntc);
		letBetString = getResources().getString(R.string.letBetString);
		waitOpponent = getResources().getString(R.string.waitOpponet);
		letFollow = getResources().getString(R.string.letFollow);
		waitToCompare = getResources().getString(R.string.waitToCompare);
		winString = getResources().getString(R.string.winString);
		loseString = getResources().getString(R.string.loseString);
		goOutString = getResources().getString(R.string.goOutString);
		waitToConnect = getResources().getString(R.string.waitToConnect);
		checkString = getResources().getString(R.string.betCheck);
		FOLDString = getResources().getString(R.string.betStop);
		emptyString = getResources().getString(R.string.emptyString);
		waiting = getResources().getString(R.string.waiting);
		changeCardMsg = getResources().getString(R.string.changeCards);
		changeCardWaitMsg = getResources().getString(R.string.changeCardsWaiting);
		notEnoughMoney = getResources().getString(R.string.alert3);
		moneyUnit = getResources().getString(R.string.moneyUnit);
	}

	/**
	 * The static fields outlive this activity, so they are reset here. Without the reset, a new
	 * game started in the same process would begin mid-sequence.
	 */
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
	    CountSend = 0;       // used to generate sequence for packages to be sent to Client
	    CountReceive = 0;    // used to analyze which package be received from Client 
	    countRunnable = 0;
	    useMoney1 = 0;       // 每次开始下注之前把Payer的下注钱数置为0
	    useMoney2 = 0;
	    totaluseMoney1 = 0;
	    totaluseMoney2 = 0;
	    gameTurn = 0;        //  说明本轮游戏是第一次下注
	    flagInitFinish = false;
	    mListCoin.clear();       //  list of coins on the desk to be taken by winner
	    player1Coords.clear();   //  coordinates of player's cards
	    player2Coords.clear();   //  coordinates of opponent's cards
	    cardCoords.clear();      // coordinates of card pack
	    
	    // Drops queued runnables so none of them touches views of the destroyed activity;
	    // runnableExitGame is an instance field and is removed separately.
	    stopAllRunnables();
	    handler.removeCallbacks(runnableExitGame);
	    // closeBluetooth 
	    PPoker.closeBluetooth(); 
    }

	
	/**
	 * Sounds are reloaded on every resume, before the superclass call.
	 */
	@Override
	protected void onResume() {
		/*读取声音文件*/
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		
		super.onResume();
	}


	/**
	 * Puts PPoker's game-type selectors back to fixed values whenever the activity leaves the
	 * foreground; onCreate reads DrawType to size the deck.
	 */
	@Override
	protected void onPause() {
		super.onPause();
        PPoker.StudType = Define.STUD_TYPE_5CARDS;
		PPoker.DrawType = 1;
		PPoker.HoldemType = 0;
		PPoker.PaiGowType = 0;
		PPoker.CardType = 0;
	}


	/**
	 * Order matters: initStatic sets the screen sizes and Define dimensions, initCoords turns them
	 * into positions, and initResource builds views at those positions. mNumOfCards must be set
	 * before initResource fills the deck.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{    
	    super.onCreate(savedInstanceState);   
	    setContentView(R.layout.game_view_draw);   	//  initiate layout
	    
		// Keeps the display awake and hides the status bar for the whole game.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		  lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		  this.getWindow().setAttributes(lp);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                       WindowManager.LayoutParams. FLAG_FULLSCREEN); 
		  
		//shared preferences start, read saved name and money
		  sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		  // The account defaults to 0 when nothing is saved yet.
		  String playerName   = sharePrefs.getString("PLAYER_NAME", moneyUnit);
          int playerAccount = sharePrefs.getInt("PLAYER_ACCOUNT", 0);
 		  // Writes back the account just read, so a missing key is stored as 0 from now on.
 		  SharedPreferences.Editor editor = sharePrefs.edit();  //get Editor 				
		  editor.putInt("PLAYER_ACCOUNT", playerAccount);
		  editor.commit();
		// end of shared pref

	    initString();           // 初始化读取要显示的字符串
		
	    // The coin list is static and can still hold chips from a previous instance.
	    mListCoin.clear();      // empty coin collection    
		mContext = ServerActivity_Draw.this;
		
		initStatic();     //  calculate initial static parameters used for this demo
		
		flagExitGame = false;
		firstTurn = true;
		isRAISEd = false;

		mPlayer[0] = new Player(playerName, playerAccount);
		mPlayer[1] = new Player();

		parent = (RelativeLayout) findViewById(R.id.id_frame);
		if (PPoker.DrawType == 1)
		{
			mNumOfCards = 21;
		}
		else
		{
			mNumOfCards = 52;
		}
		// Allocated empty here; initAllCards fills every slot during initResource.
		mPackOfCards = new Card[mNumOfCards];
		initCoords();        //  initialize coordinates
		CardImage.loadImage(this);

		dealCardNumber = 0;
	    chosenCardNumberToShow = -1;

		player2showCardNum = -1; 
	    noticeTvFlag1 = 0;
	    letBetFlag=0;
		newgame1 = -1;
		newgame2 = -1;

		  useMoney1 = 0;
		  useMoney2 = 0;

		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

	    initResource();

	    opponentStep = -1;
	    myStep = -1;
		for(int i=0; i<5; i++)
		{
			cardChangedList[i] = false;  // 5张牌都还没有换
		}
		
	    betStarted = false;
	    isFOLD = false;
	    cardChangeReadyClient = false;
	    cardChangeReady = false;
	}
 
	/**
	 * Builds the table in layering order: texts first, then the deck cards, then the icons, so
	 * later views draw on top. It then shuffles and sends the deck order, since CountSend is 0 at
	 * this point and the first send is the deck message. Finally it queues the deal.
	 */
	public void initResource()
	{ 
		handler.post(runnableExitGame);  // checks periodically whether the game is over; if so, finish this activity
		/*  ------------ player2 account score ---------*/ 
		mViewAcc[1] = new MyTitle(mContext,screenWidth- Define.coinDisW - Define.coinWidth - 20, Define.coinDisH + 40 , Define.TitleHeight, Define.subButtonWidth,
				""+ mPlayer[1].getAccount() + moneyUnit);       


		/* --------- player1 account score ---------*/
		mViewAcc[0] = new MyTitle(mContext, screenWidth- Define.coinDisW - Define.coinWidth - 20, screenHeight - Define.coinDisH - Define.TitleHeight - 30, Define.TitleHeight, Define.subButtonWidth,
				""+ mPlayer[0].getAccount() + moneyUnit);
		parent.addView(mViewAcc[0]);
		parent.addView(mViewAcc[1]);
	    // ----------- notification hint on the table ----// 
		noticeTv1 =  new TextView(this);
		noticeTv2 =  new TextView(this);
		noticeTv1.setTextSize(14);
		noticeTv2.setTextSize(14);

		   // ------- text to show money spent on the table -----//
		useMoneyTv1 =  new TextView(this);
		useMoneyTv1.setTextSize(14);
		useMoneyTv1.setTextColor(Color.RED);
		useMoneyTv2 =  new TextView(this);
		useMoneyTv2.setTextSize(14);
		useMoneyTv2.setTextColor(Color.RED);
		RelativeLayout.LayoutParams lpUseMoney1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the player's pot text just below the referee icon and the opponent's 20 pixels
		// above it, both level with the fourth card slot.
		int y3 = (int)((screenHeight - Define.refereeIconHeight)/2 + Define.refereeIconHeight);
	    int x3 = (int)(Define.CardXToSide + Define.CardWidth * 3 + distanceW * 3);
	    lpUseMoney1.leftMargin = x3;
	    lpUseMoney1.topMargin = y3;
	    useMoneyTv1.setLayoutParams(lpUseMoney1);
	    parent.addView(useMoneyTv1);
	    
		RelativeLayout.LayoutParams lpUseMoney2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int y4 = (int)((screenHeight - Define.refereeIconHeight)/2 - 20);
	    int x4 = (int)(Define.CardXToSide + Define.CardWidth * 3 + distanceW * 3);
	    lpUseMoney2.leftMargin = x4;
	    lpUseMoney2.topMargin = y4;
	    useMoneyTv2.setLayoutParams(lpUseMoney2);
	    parent.addView(useMoneyTv2);
		RelativeLayout.LayoutParams lptv3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int y5 = (int)(refereeIconCoord.y + Define.refereeIconHeight/2 - Define.TitleHeight/2);
	    int x5 = (int)(screenWidth *3/4 - 30);
	    lptv3.leftMargin = x5;
	    lptv3.topMargin = y5;

	    // --------- notification hint 2 on the table -----//
		RelativeLayout.LayoutParams lptv2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Hint 2 sits below the opponent's card row, and hint 1 (next block) sits above the
		// player's card row.
		int y2 = (int)(Define.CardYToSide + Define.CardHeight/2 + Define.CardYToSide/2 + Define.CardHeight + 10);
	    int x2 = (int)(Define.CardXToSide);
	    lptv2.leftMargin = x2;
	    lptv2.topMargin = y2;
	    
	    // --------- notification hint 1 on the table -----//
		RelativeLayout.LayoutParams lptv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int y1 = (int)(screenHeight - Define.CardHeight*3/2 - Define.CardYToSide -Define.noticeTextSize -Define.CardYToSide/2 - 10);
	    int x1 = (int)(Define.CardXToSide);
	    lptv1.leftMargin = x1;
	    lptv1.topMargin = y1;
	    noticeTv1.setTextColor(Color.RED);
	    noticeTv2.setTextColor(Color.RED);
	    noticeTv1.setLayoutParams(lptv1);
	    parent.addView(noticeTv1);
	    noticeTv2.setLayoutParams(lptv2);
		parent.addView(noticeTv2);
			
		// Shuffle must happen before the send so the client receives the final order; the card
		// views are added afterward, in that same order.
		initAllCards();  
		shuffleCards();  
		sendToClientBluetooth();
		for(int j = 0; j < mNumOfCards; j ++)
		{
			parent.addView(mPackOfCards[j]); 
		}

		player1I = new Icon(mContext, player1IconCoord.x, player1IconCoord.y, 1);
		player2I = new Icon(mContext, player2IconCoord.x, player2IconCoord.y, 10);
		refereeI = new Icon(mContext, refereeIconCoord.x, refereeIconCoord.y, 0);
		parent.addView(refereeI);  //  this referee needs to be added into layout
		
		parent.addView(player2I);
		parent.addView(player1I);

	    // The two money icons sit in the right corners, top for the opponent and bottom for the
	    // player; chip animations start at and return to them.
	    ViewMoney2 = new Icon(mContext, screenWidth- Define.coinDisW - Define.coinWidth, Define.coinDisH, 8);
	    ViewMoney1 = new Icon(mContext, screenWidth- Define.coinDisW - Define.coinWidth, screenHeight - Define.coinDisH - Define.coinHeight, 8);
	    parent.addView(ViewMoney1);
	    parent.addView(ViewMoney2);
	  
	    createButton();
     
	    // Queues the dealing runnable and then resets the per-hand card-change state.
	    init5Cards();
	    RAISECount = 0;
	    isCardsChanged = false;
	    for(int i=0; i<5; i++)
	    {
	    	cardChangedList[i] = false;
	    }
	    isOpponentChangeDone = false;
	    cardChangeCount = 0;
	    nextCard = 10;
	    gameTurn = 0;
	    opponentCardChangeCount = 0;
	} 
	
	/**
	 * Builds every action button. Bet 1 shares its position with call, and bet 2 with raise and
	 * new game, so visibility alone decides which set is on screen. changeBtn and okBtn are
	 * created here but are only added to the layout by showChangeBtn.
	 */
	private void createButton()
	{    
		Paint mTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);  
	/*非常重要：mTextPaint.measureText(text)可以计算text在Paint下的像素宽度，长度与font size相关*/
	    mTextPaint.setTextSize(14);
	    float textWidth = mTextPaint.measureText(""+ mPlayer[0].getAccount() + moneyUnit);

	    int buttonX =(int) (screenWidth/2 - 2*Define.ButtonWidth - 30 - (Define.coinWidth+Define.coinDisW+textWidth+2)/2 ); 
	    int buttonY =(int) (screenHeight - Define.ButtonDisY - Define.ButtonHeight );
	    
		bet1chipBtn =  new MyButton(mContext, screenWidth/2 -3* Define.ButtonWidth/2 - Define.ButtonDisX, buttonY, Define.ButtonHeight, Define.ButtonWidth,getResources().getString(R.string.bet1chip));     
		bet2chipsBtn = new MyButton(mContext, screenWidth/2  - Define.ButtonWidth/2      , buttonY, Define.ButtonHeight,Define.ButtonWidth,getResources().getString(R.string.bet2chips)); 
		betFOLDBtn = new MyButton(mContext, screenWidth/2  + Define.ButtonWidth/2 + Define.ButtonDisX   , buttonY, Define.ButtonHeight,Define.ButtonWidth,getResources().getString(R.string.betStop)); 

		betCALLBtn =  new MyButton(mContext, screenWidth/2 -3* Define.ButtonWidth/2 - Define.ButtonDisX, buttonY, Define.ButtonHeight, Define.ButtonWidth,getResources().getString(R.string.betFollow));     
		betRAISEBtn = new MyButton(mContext, screenWidth/2  - Define.ButtonWidth/2      , buttonY, Define.ButtonHeight,Define.ButtonWidth,getResources().getString(R.string.betGainTwo)); 
		
		newGameBtn = new MyButton(mContext, screenWidth/2  - Define.ButtonWidth/2      , buttonY, Define.ButtonHeight,Define.ButtonWidth,getResources().getString(R.string.NewGame)); 
		exitBtn = new MyButton(mContext, screenWidth/2  +10, buttonY, Define.ButtonHeight,Define.ButtonWidth,getResources().getString(R.string.GoOut)); 

          // Spans almost the full width across the referee row, taller than the referee icon by 20
          // pixels.
          changeBtn = new MyButton(mContext, 5, refereeIconCoord.y - 10, Define.refereeIconHeight + 20,screenWidth - 10,getResources().getString(R.string.changeBtn));

	      // ok button, pressed when the player has finished choosing cards to change
          int okBtnX =(int) (Define.CardXToSide + Define.CardWidth * 2 + distanceW * 2); 
          // The coin terms in the top margin cancel out, leaving the midpoint between the referee
          // icon's bottom and the top of the player's cards (less 5), minus the button height,
          // minus 30.
          RelativeLayout.LayoutParams lpOk = new RelativeLayout.LayoutParams((int)Define.ButtonWidth, (int)(Define.ButtonHeight + 10));
          lpOk.setMargins(okBtnX, (int)(-10 + (refereeIconCoord.y + Define.refereeIconHeight + player1IconCoord.y - Define.CardHeight -5)/2 
                                                                     - Define.coinHeight/2 + Define.coinHeight/2 - Define.ButtonHeight) - 20, (int)(okBtnX + Define.ButtonWidth), 
                                                                     (int)(centerTableY + Define.ButtonHeight/2 + 30 + (int)Define.ButtonHeight));
          okBtn = new Button(mContext);
          okBtn.setLayoutParams(lpOk);
          okBtn.setText(getResources().getString(R.string.OkString));
          okBtn.setTextSize((float)(Define.ButtonHeight/3.5));

		  parent.addView(bet1chipBtn);         // add everyting into the RelativeLayout
		  parent.addView(bet2chipsBtn);

		  parent.addView(betFOLDBtn);
		  parent.addView(betCALLBtn);

		  parent.addView(betRAISEBtn);
		  parent.addView(newGameBtn);
		  parent.addView(exitBtn);
			
          // Must follow the creation of changeBtn and okBtn, since setAllInvisible touches them
          // even though they are not in the layout yet.
          setAllInvisible();

		// Opening bet of one chip: it updates the player's account and pot text, sends "turn_0" to
		// the client, hides all buttons, shows the waiting notice and animates the chip. For
		// example, an account of 10 with a pot share of 1 becomes 9 and 2.
		bet1chipBtn.setOnClickListener(
			new View.OnClickListener()
				{
					@Override
					public void onClick(View view) 
					{
						// Taps are ignored while any own card or chip is still animating.
						if(!IsMoving())
						{
							myStep = 0;
							gameTurn +=1;
							Log.d(TAG, "server betFirst");
							useMoney1 = 1;                   // 赌注
							totaluseMoney1 += useMoney1;   
							useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);
						    int newAccount =  mPlayer[0].getAccount() - useMoney1;
							mPlayer[0].setAccount(newAccount);
						    mViewAcc[0].setValue(""+ newAccount + moneyUnit);
							sendToClientBluetooth(gameTurn, 0);
							setAllInvisible(); 
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);    
							handler.post(runnableBetMoney1);  
						}
					} 
				}
			);

		// Same flow as the one-chip bet, sending type 1 and moving 2 chips.
		bet2chipsBtn.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(!IsMoving())
					{
						myStep = 1;
						gameTurn +=1;
						useMoney1 = 2;             // 玩家带上2块筹码
						totaluseMoney1 += useMoney1;
						useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);
						mViewAcc[0].setValue(""+(mPlayer[0].getAccount() - useMoney1) + moneyUnit);
						mPlayer[0].setAccount( mPlayer[0].getAccount() - useMoney1);
				 		sendToClientBluetooth(gameTurn, 1);
						setAllInvisible(); 
						noticeTvFlag1 = 2;
						handler.post(runnableSetNoticeText1);    
						handler.post(runnableBetMoney1);  
					}
				} 
			}
		);
		
		// Folding does not advance gameTurn. Notice 7 runs the lose branch, which hands the pot to
		// the opponent without the 2 deduction because isFOLD is set.
		betFOLDBtn.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view) 
					{
						if(!IsMoving())
						{
							isFOLD = true;
							Log.d(TAG, "FOLD");
							myStep = 3;
					 		sendToClientBluetooth(gameTurn, 3);
							setAllInvisible();
							noticeTvFlag1 = 7;
							handler.post(runnableSetNoticeText1);
						}
					} 
				}
		);
		
		// Confirms the cards picked for replacement. The change itself waits in
		// runnableWaitToChangeCards, polling until the client has also sent ready, and then runs
		// changeCards.
		okBtn.setOnClickListener(new View.OnClickListener() 
		{
				@Override
				public void onClick(View view) 
				{
					// The isCardsChanged check stops a second confirmation from doing the change
					// twice.
					if (!isCardsChanged && !IsMoving()) {
						Log.d("Single","changeBtn onClick");
             			isCardChangable = false;    //dont allow you to choose cards anymore
	            		cardChangeReady = true;
	            		
	            		sendToClient_ChangeCardsReady();
	            		
						okBtn.setVisibility(View.INVISIBLE);
						
						noticeTvFlag1 = 2;
						handler.post(runnableSetNoticeText1);
						{
							handler.post(runnableWaitToChangeCards);
						}
						

				        useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);
						useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
				    }

				}
		});
	    	
		/*------------点击跟注按钮----------------*/   
		  betCALLBtn.setOnClickListener
		  (
			new View.OnClickListener()
			{
				// Call: pays the difference between the opponent's stake and this side's stake.
				// For example, after betting 1 and being raised to 2, the call pays 1 and both pot
				// shares grow equally.
				@Override
				public void onClick(View view) 
				{
		             Log.d(TAG, "betFollow");			
					if(!IsMoving())
					{
						isRAISEd = false;

						myStep = 4;
							RAISECount = 0;
							int newAccount =  mPlayer[0].getAccount() - (useMoney2 - useMoney1);
							mPlayer[0].setAccount(newAccount);
		                    mViewAcc[0].setValue( ""+ newAccount + moneyUnit);  
							useMoney1 = useMoney2 - useMoney1;
							totaluseMoney1 += useMoney1;
							useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);
							sendToClientBluetooth(gameTurn, 4); // only one message to PlayerTwo  
							setAllInvisible();
							// Both stakes are zeroed before runnableBetMoney1 runs, so that
							// runnable reads 0 and animates its minimum of one chip.
							useMoney1 = 0;
							useMoney2 = 0;
		                    handler.post(runnableBetMoney1);
		                    // A call closes the betting round: before the card change it leads to
		                    // the change step through letBetFlag 2 and notice 5, and after the
		                    // change it leads to the hand comparison.
		                    if (isCardsChanged)  {    // cards already changed: compare hands
	    					   noticeTvFlag1 = 12;
							   handler.post(runnableSetNoticeText1); 	                	                    	
		                    }
		                    else  {
		    					gameTurn +=1;
		    					noticeTvFlag1 = 5;
		    					handler.post(runnableSetNoticeText1);   
		    					
		    					letBetFlag=2;
		    					handler.post(runnableLetBet);
		                    }
					}
				} 
			}
		);
		    	
		  /*------------点击加注按钮----------------*/              	
			  betRAISEBtn.setOnClickListener
			  (
				new View.OnClickListener()
				{
					// Raise: pays twice the opponent's stake minus this side's stake. For example,
					// with the opponent at 1 and this side at 0, it pays 2 and the stake becomes
					// 2, so an opponent call later costs 2 - 1 = 1.
					@Override
					public void onClick(View view) 
					{
						if(!IsMoving())
						{
							isRAISEd = true;
							myStep = 5;
							RAISECount += 1;
							
							gameTurn +=1;
							totaluseMoney1 += 2*useMoney2 -useMoney1;
					    	useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);

							mPlayer[0].setAccount( mPlayer[0].getAccount() -  (2*useMoney2 - useMoney1) );
				 			mViewAcc[0].setValue(""+mPlayer[0].getAccount() + moneyUnit);
				 			useMoney1 = 2*useMoney2;
							sendToClientBluetooth(gameTurn, 5); // only one message to PlayerTwo
							setAllInvisible();
							noticeTvFlag1 = 2;
							handler.post(runnableSetNoticeText1);    
							handler.post(runnableBetMoney1);  
						}
					} 
				}
			);
		    		    	 
      // Checks the opponent's funds first, then the player's; 2 is the minimum needed to continue.
      // Opponent short ends the session, player short shows dialog 0, and otherwise newgame1 = 2
      // resets for another hand.
      newGameBtn.setOnClickListener
      (     // start a new game or exit game         	
		new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				SoundManager.playSound(4, 1);
				newGameBtn.setVisibility(View.INVISIBLE);
				if (mPlayer[1].getAccount() <2 )
				{
				   Toast.makeText(mContext, getResources().getString(R.string.opponentNotEnoughMoney), Toast.LENGTH_LONG).show();  
					newgame1 =1;			
					handler.post(runnableCompleteGame);       
				}
				else if (mPlayer[0].getAccount() <2 )
				{
				    dialog = createDialog(0);
				    dialog.show();
				}
				else
				{
				   newgame1 = 2;
				   handler.post(runnableCompleteGame);
				}
			}
		}
	  );	
      
      
      // Marks this side as leaving; runnableCompleteGame then calls exitGame, and runnableExitGame
      // finishes the activity on its next poll.
      exitBtn.setOnClickListener
      (     // exit game         	
		new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				SoundManager.playSound(4, 1);
				newgame1 =1;			
				handler.post(runnableCompleteGame);       
			}
		}
	  );	      
		
	} 
	
	/**
	 * Resets counters and raises flagExitGame; the activity does not close here but in
	 * runnableExitGame's next poll, at most timeDraw ms later.
	 */
	public static void exitGame()
	{
           useMoney1 = 0;       // 每次开始下注之前把Payer的下注钱数置为0
	       useMoney2 = 0;
	       flagInitFinish = false;
	       gameTurn = 0;           // 说明本轮游戏是第一次下注
	       
	       countRunnable = 0; 
	       CountReceive = 0;
	       CountSend = 0;
	       dealCardNumber = 0;
	       chosenCardNumberToShow = -1;                 
           player2showCardNum = -1; 
		   noticeTvFlag1 = 0;
		   letBetFlag=0;
		   newgame1 = -1;
		   newgame2 = -1;
		   
		   flagExitGame = true;
	}
	
	/**
	 * Prepares the next hand in place, without recreating the activity: it clears per-hand state,
	 * removes chips and cards, deals and sends a fresh shuffled deck, and queues the deal.
	 * CountSend is zeroed before the send so the deck message is chosen.
	 */
	public static void resetGame()
	{
		
		noticeTv1.setText("");     // prepare to clear field
  		noticeTv2.setText("");  
  		totaluseMoney1 = 0;
  		totaluseMoney2 = 0;
  		isFOLD = false;
  		
  		// Alternates which side opens betting and which side waits after the card change.
  		firstTurn = !firstTurn;
 	    isRAISEd = false;

		cardChangeReadyClient = false;
		cardChangeReady = false;
		betStarted = false;
		isFOLD = false;
 	    
	    myStep = -1;
	    opponentStep = -1;	    
		RAISECount = 0;
	    isCardsChanged = false;
           useMoney1 = 0;       // 每次开始下注之前把Payer的下注钱数置为0
	       useMoney2 = 0;
	       flagInitFinish = false;
	       gameTurn = 0;           // 说明本轮游戏是第一次下注
	       countRunnable = 0; 
	       CountReceive = 0;
	       CountSend = 0;
	       dealCardNumber = 0;
	       chosenCardNumberToShow = -1;                 
           player2showCardNum = -1; 
		   noticeTvFlag1 = 0;
		   letBetFlag=0;
		   newgame1 = -1;
		   newgame2 = -1;
		   
			// changeBtn and okBtn are taken out of the layout so showChangeBtn can add them again;
			// adding a view that already has a parent throws.
			controlGameButton(false);
			parent.removeView(changeBtn);
			parent.removeView(okBtn);

			
			// Chip views leave the layout before the list is cleared, otherwise they would stay on
			// the table untracked.
			for(int i = 0; i <  mListCoin.size(); i ++)
			{
				parent.removeView(mListCoin.get(i));   	
			}
			mListCoin.clear();
			
           // Old card views are removed before initAllCards replaces the array entries, otherwise
           // they would stay in the layout unreachable.
           for(int j = 0; j < mNumOfCards; j ++)
           {
           	   parent.removeView(mPackOfCards[j]);
           } 
           // The referee icon is removed and re-added after the new cards so it still draws above
           // the deck.
           parent.removeView(refereeI);

           
			initAllCards();  
			shuffleCards();  
			sendToClientBluetooth();
			for(int j = 0; j < mNumOfCards; j ++)
			{
				parent.addView(mPackOfCards[j]); 
			}
			parent.addView(refereeI);
			init5Cards();
			
		    nextCard = 10;
		    for(int i=0; i<5; i++)
		    {
		    	cardChangedList[i] = false;
		    }
		    isOpponentChangeDone = false;
		    cardChangeCount = 0;
		    opponentCardChangeCount = 0;
		}

	/**
	 * Views stay in the layout and keep their space.
	 */
	private static void setAllInvisible()
	{
		// Hides every action button, including change and OK; callers then show only the set for
		// the next step.
		bet1chipBtn.setVisibility(View.INVISIBLE);
		bet2chipsBtn.setVisibility(View.INVISIBLE);
		betFOLDBtn.setVisibility(View.INVISIBLE);
	    betCALLBtn.setVisibility(View.INVISIBLE);
		betRAISEBtn.setVisibility(View.INVISIBLE);
		newGameBtn.setVisibility(View.INVISIBLE);
		exitBtn.setVisibility(View.INVISIBLE);
		
		changeBtn.setVisibility(View.INVISIBLE);
		okBtn.setVisibility(View.INVISIBLE);
	}
	/**
	 * When showing, only newGameBtn can appear, and only if both accounts hold at least 2. The
	 * player short of money gets a toast; an opponent short of money gets nothing shown. Hiding
	 * covers new game and exit.
	 */
	private static void controlGameButton(boolean isShow)
	{
		if(isShow)
		{
          if (mPlayer[0].getAccount() < 2){
              Toast.makeText(mContext, notEnoughMoney, Toast.LENGTH_SHORT).show();
          }
          else if ( mPlayer[1].getAccount() < 2  )
          {
          }
          else
          {
        	newGameBtn.setVisibility(View.VISIBLE);
          }
		} 
		else
		{
	        newGameBtn.setVisibility(View.INVISIBLE);
	        exitBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private static void controlCheckButton(boolean isShow)
	{
		if(!isShow)
		{	
			betFOLDBtn.setVisibility(View.INVISIBLE);
		} 
		changeBtn.setVisibility(View.INVISIBLE);   //  anyway cannot check and change cards
		okBtn.setVisibility(View.INVISIBLE);
          
	}
	/**
	 * Shows the opening-bet set, then hides what either side cannot afford. For example, accounts
	 * of 1 and 3 leave bet 1 and fold, because bet 2 needs both accounts at 2 or more.
	 */
	private static void controlBetButton(boolean isShow)
	{
		if(isShow)
		{
			bet1chipBtn.setVisibility(View.VISIBLE);
		    bet2chipsBtn.setVisibility(View.VISIBLE);
		    betFOLDBtn.setVisibility(View.VISIBLE);
		    
	        if ( (mPlayer[0].getAccount() < 2) ||
	        		                 (mPlayer[1].getAccount() < 2) )
	        {
	        	bet2chipsBtn.setVisibility(View.INVISIBLE);
	        }
	        if ( (mPlayer[0].getAccount() < 1) ||
	        		                 (mPlayer[1].getAccount() < 1) )
	        {
	        	bet1chipBtn.setVisibility(View.INVISIBLE);
	        }
            // When either account is 0 or less, call and fold are shown with the check notice
            // (10).
            if ( (mPlayer[0].getAccount() <= 0) || 
            		               (mPlayer[1].getAccount() <= 0) )
          {
      				betCALLBtn.setVisibility(View.VISIBLE);
      				betFOLDBtn.setVisibility(View.VISIBLE);
      				noticeTvFlag1 = 10;
      				handler.post(runnableSetNoticeText1);                                 			            	  
          } 		
		} 
		else
		{
          bet1chipBtn.setVisibility(View.INVISIBLE);
		  bet2chipsBtn.setVisibility(View.INVISIBLE);
		  betFOLDBtn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Shows fold and call, plus raise unless a raise is already pending. For example, with an
	 * opponent stake of 2, an account of 3 hides raise because a raise needs 4.
	 */
	private static void controlFollowButton(boolean isShow)
	{
		if(isShow)
		{
			betFOLDBtn.setVisibility(View.VISIBLE);
		    betCALLBtn.setVisibility(View.VISIBLE);
			if(!isRAISEd) {
			    betRAISEBtn.setVisibility(View.VISIBLE);
			}
		    changeBtn.setVisibility(View.INVISIBLE);   //  anyway cannot check and change cards
		    okBtn.setVisibility(View.INVISIBLE);

	        if ( (mPlayer[0].getAccount() < useMoney2 *2) ||
	        		                 (mPlayer[1].getAccount() < useMoney2 *2) )
	        {
	        	betRAISEBtn.setVisibility(View.INVISIBLE);  
	        }
            if ( (mPlayer[0].getAccount() > 0) &&	
            		               (mPlayer[1].getAccount() > 0) )
          {
          } 
          		
		} 
		else
		{
		    betFOLDBtn.setVisibility(View.INVISIBLE);
		    betCALLBtn.setVisibility(View.INVISIBLE);
		    betRAISEBtn.setVisibility(View.INVISIBLE);
		    changeBtn.setVisibility(View.INVISIBLE);   //  anyway cannot check and change cards
		    okBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	  /**
	   * Builds a centred, untitled dialog. Index 0 is the out-of-money notice with one OK; any
	   * dismissal of it tells the client this side is leaving. Index 1 is the exit confirmation
	   * with OK and Cancel. Any other index returns an empty dialog.
	   */
	  private Dialog createDialog(int index) 
	  {
		  dialog = new Dialog(this, R.style.Theme_CustomDialog); //创建对话框
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		  android.view.WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		  dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
		  WMLP.x=0;//x坐标
		  WMLP.y=0;//y坐标
		  dialog.getWindow().setAttributes(WMLP);
		  
		  RelativeLayout liLayout = new RelativeLayout(this);
		  dialog.setContentView(liLayout);	
		  
		  TextView title = new TextView(mContext);
          title.setTextSize(14);
          title.setTextColor(Color.RED);
          Paint mTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);  
          mTextPaint.setTextSize(14);
          
		  switch (index)
		  {
		  		case 0:
			          title.setText( getResources().getString(R.string.alert2) );
			   	  	  float textWidth = mTextPaint.measureText(getResources().getString(R.string.alert2));
		  	  		  RelativeLayout.LayoutParams lptv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  	  		  int x1 = (int)(screenWidth/2 - textWidth/2);
		  	  		  // Subtracting half of ascent plus descent (ascent is negative) moves the
		  	  		  // text down so it sits centred on the screen's middle line.
		  	  		  int y1 = (int)(screenHeight /2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent)/2);
		  	  	      lptv1.leftMargin = x1;
		  	  	      lptv1.topMargin = y1;
					  title.setLayoutParams(lptv1);
		  			  liLayout.addView(title);
		  			  
		  			  int x2 = (int)(screenWidth/2 - Define.ButtonWidth/2);
		  			  int y2 = (int)(screenHeight/2 + Define.ButtonHeight);
		  			  MyButton Ok2= new MyButton(mContext, x2, y2, Define.ButtonHeight, Define.ButtonWidth ,getResources().getString(R.string.OkString));
		  			  liLayout.addView(Ok2);
		  			  Ok2.setOnClickListener(new View.OnClickListener() {
		  				@Override
		  				public void onClick(View v) {
		  					dialog.dismiss();
		  				}
		  			});
		  			  // Runs on every dismissal, including the back key, so dialog 0 always ends
		  			  // the session.
		  			  dialog.setOnDismissListener(new Dialog.OnDismissListener()
		  			  {
		  				@Override
		  				public void onDismiss(DialogInterface dialog) 
		  				{
		  					newgame1 = 1;
		  					// let the client know the server is not playing anymore
		  					sendToClient_NewGameBluetooth(newgame1);
		  					handler.post(runnableCompleteGame);
		  				}		  				  
		  			  });
		  			  break;
		  		case 1:
		              title.setText( getResources().getString(R.string.alert1) );
			          float textWidth1 = mTextPaint.measureText(getResources().getString(R.string.alert1));
		  	  		  RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  	  		  x1 = (int)(screenWidth/2 - textWidth1/2);
		  	  		  y1 = (int)(screenHeight / 2 - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent)/2);
		  	  	      lptv.leftMargin = x1;
		  	  	      lptv.topMargin = y1;
					  title.setLayoutParams(lptv);
		  			  liLayout.addView(title);
		  			  
		  			  x1 = (int)(screenWidth/2 - textWidth1/2);
					  int y = (int)(screenHeight /2 + Define.ButtonHeight);
		  			  MyButton Ok= new MyButton(mContext, x1, y, Define.ButtonHeight, Define.ButtonWidth + 30 ,getResources().getString(R.string.OkString));
					  // Cancel is placed at the right end of the message text, and OK at its left
					  // end.
					  x1 = (int)(screenWidth/2 + textWidth1/2);
					  MyButton Cancel = new MyButton(mContext, x1,y, Define.ButtonHeight, Define.ButtonWidth + 30, getResources().getString(R.string.CancleString));
		  	  	  
					  liLayout.addView(Ok);
					  liLayout.addView(Cancel);
					  
					  // Reset on each build so a Cancel after an earlier OK cannot be taken as OK.
					  flagExit = 0;
					  Ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							flagExit = 1;   // 1: 既执行Ok，也执行onDismiss
							dialog.dismiss();
					    finish();
						}
					});
		  	  		  Cancel.setOnClickListener(new View.OnClickListener() {
		  				@Override
		  				public void onClick(View v) {
		  					dialog.dismiss();
		  				}
		  			});
		  	  		  // Only an OK dismissal sends "n_1" and completes the game; OK's click has
		  	  		  // already called finish().
		  	  		  dialog.setOnDismissListener(new Dialog.OnDismissListener()
		  	  		  {
		  				@Override
		  				public void onDismiss(DialogInterface dialog) 
		  				{
		  					if (flagExit == 1) {
			  					// 通知另外一端我要退出
		  						newgame1 = 1;
			  					sendToClient_NewGameBluetooth(newgame1);
			  					handler.post(runnableCompleteGame);
		  					}
		  				}		  				  
		  	  		  });
		  			  break;
		  } 
		  return dialog;
	  }
	  
	/**
	 * Returns true while any of the player's own five cards or any pot chip is animating. Empty
	 * card slots before the deal are skipped, and the opponent's cards are not checked.
	 */
	private static boolean IsMoving()
	{
		for(int j = 0; j < 5; j ++)
		{
			// getCard() returns the hand array, which holds null until a slot has been dealt.
			if(mPlayer[0].getCard()[j] != null)
			{
		    	if(mPlayer[0].getCard()[j].getMov_Status() == true)
		   	    {
		        	return true;
		   	    }
		   	}
		}
		for (int i=0; i<mListCoin.size(); i++)
		{
			if(mListCoin.get(i).getStatus() == true )
			{
			   	 return true;
			}			
		 }			
		return false;
    }
				
	/**
	 * The back key opens the exit confirmation and returns true, so the default close does not
	 * happen; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag=true;
		if(keyCode== KeyEvent.KEYCODE_BACK )
		{
			Dialog d= createDialog(1);
			d.show();
		}
		else
		{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private static void initAllCards() 
	{    
		Log.d("Conror", "initAllCard()");
	    int cnt = 0;
	    // In draw mode 1 there are 5 ranks (A, 10, J, Q, K) of 4 suits (20 cards), plus the joker with
	    // value 0 and sub 0 at index 20, giving 21 cards. Otherwise there are 13 x 4 = 52. These counts must
	    // match mNumOfCards set in onCreate, or the array indexing fails.
	    int rankCount = 13;
		if (PPoker.DrawType == 1 )
		{
          rankCount = 5;
		}
		for(int i = 0; i < rankCount; i ++)
		{             
			for(int j = 0; j < 4; j ++)
			{   
				// Value mapping: in draw mode 1, i = 0 gives 1 and i = 1..4 gives 10..13;
				// otherwise i + 1 gives 1..13. Suits are j + 1, so 1..4. Every card starts at the
				// deck point.
				mPackOfCards[cnt] = new Card(mContext, cardCoords.get(0).x, cardCoords.get(0).y, Define.CardHeight, Define.CardWidth, PPoker.DrawType == 1 && i > 0 ? i + 9 : i + 1, j + 1, false, false);
				cnt ++;
			}
		}
		if (PPoker.DrawType == 1 )
		{
          mPackOfCards[20] = new Card(mContext, cardCoords.get(0).x, cardCoords.get(0).y, Define.CardHeight, Define.CardWidth, 0, 0, false, false);						
		}		
	}
	private static void shuffleCards()
	{       
			// Each slot is swapped with a random slot at or before it, so every order of the
			// deck is equally likely and no card is lost or duplicated.
			for(int cnt = 0; cnt < mNumOfCards; cnt ++)
			{
				Card tmp = mPackOfCards[cnt];
				// nextInt(cnt + 1) returns 0..cnt, so the first slot always swaps with itself.
				int swapIndex = rnd.nextInt(cnt + 1);
				mPackOfCards[cnt] = mPackOfCards[swapIndex];
				mPackOfCards[swapIndex] = tmp;				
			}   
	}        
	
	/**
	 * Sends the deal messages, prefixed "T1_" and chosen by the incremented CountSend. Count 1
	 * sends the deck and player data, count 2 sends the index of the shown card, and any later
	 * count sends just the prefix. Send errors are logged and the game continues.
	 */
	private static void sendToClientBluetooth()
	{
		 // 发数据给客户端
		  CountSend += 1;
		  sendData = "T1_";
		  
		  switch(CountSend)
		  {
		  	case 1:   //  开始游戏，通知对方牌序、名字和钱数
		  /*  to tell Client the current pack of cards, order of cards */
		  	    gameTurn = 0;
		  	    sendData += 1;
				// Values are written as two digits after a dot. For example, an ace becomes ".01"
				// and a queen ".12", so a 21-card deck yields 21 fixed-width fields.
				for(int i = 0; i < mNumOfCards; i ++)
				{	
					if(mPackOfCards[i].getValue() < 10){
						sendData += ".0" + String.valueOf(mPackOfCards[i].getValue());}
					else {
						sendData += "."+ String.valueOf(mPackOfCards[i].getValue());}
				}					
				sendData += "sub";
				// Suits follow the word "sub" as ".0" plus one digit, in the same card order; for
				// example, suit 3 becomes ".03".
				for(int i = 0; i < mNumOfCards; i ++)
				{	
					sendData += ".0"+ String.valueOf(mPackOfCards[i].getSub());
				}
				// Name and account follow as "_name<name>_acc<account>", for example
				// "_nameAnn_acc50".
				sendData += "_name";
				sendData += mPlayer[0].getName();
				sendData += "_acc";
				sendData += mPlayer[0].getAccount();

				break;
			case 2:  //  发送服务器端使用的是哪张明牌
			/*  to tell Client player number to show up*/
				gameTurn = 1;
				// Produces "T1_2.<index>"; with no card chosen the index is -1.
				sendData += 2;
				sendData += "." + chosenCardNumberToShow;
				break;
			  default:
				  break;
		  }
		  try 
 		  {
	 		PPoker.sendMessageServer(sendData);
	 		Log.d("PPoker", "server send data "+sendData);
		  } 
 		  catch (Exception e) 
 		  {
	 		  Log.e("server ACTIVITY", "Send Error", e);
 		  }
        }
	/**
	 * Sends "n_" plus the choice, using the newgame codes: 1 leave, 2 play again.
	 */
	private void sendToClient_NewGameBluetooth(int choice)
	{
		  sendData = "n_" + choice;
		  try 
		  {
		   	PPoker.sendMessageServer(sendData);
		   	Log.d("PPoker", "server send data "+sendData);
		  }  catch (Exception e) 
		  {
		    	Log.e("server ACTIVITY", "Send Error", e);
		  }
		  
	}
	
	private void sendToClient_Check()
	{
		  sendData = "check";
		  try 
  		  {
     	    	 PPoker.sendMessageServer(sendData);
     	    	 Log.d("PPoker", "server send data "+sendData);
       	  } 
	      catch (Exception e) 
	      {
	    	  Log.e("server ACTIVITY", "Send Error", e);
	      }
		  
	}
	
	
	private static void sendToClient_ChangeCard(int posInOpponent, int posInCandidates)
	{
		  sendData = "c_" + posInOpponent + "_" + posInCandidates;
		  try 
		  {
		   	PPoker.sendMessageServer(sendData);
		   	Log.d("PPoker", "server send data "+sendData);
		  }  catch (Exception e) 
		  {
		    	Log.e("server ACTIVITY", "Send Error", e);
		  }
		  
	}
	
	
	/**
	 * Sends whatever sendData holds; changeCards fills it with "c_" and the replaced slot digits
	 * just before calling this.
	 */
	private static void sendToClient_ChangeCards()
	{
	  try 
	  {
	   	PPoker.sendMessageServer(sendData);
	   	Log.d("PPoker", "server send data "+sendData);
	  }  catch (Exception e) 
	  {
	    	Log.e("server ACTIVITY", "Send Error", e);
	  }
	  
	}
	
	/**
	 * Tells the client this side has confirmed its card choice; the real change waits until the
	 * client reports ready too.
	 */
	private static void sendToClient_ChangeCardsReady()
	{
		sendData = "c_ready";
	  try 
	  {
	   	PPoker.sendMessageServer(sendData);
	   	Log.d("PPoker", "server send data "+sendData);
	  }  catch (Exception e) 
	  {
	    	Log.e("server ACTIVITY", "Send Error", e);
	  }
	  
	}
	
	/**
	 * Bet message "turn_type", where type uses the step codes. For example, a raise on the third
	 * action sends "3_5".
	 */
	private  void sendToClientBluetooth(int countTurn, int type)
	{
		Log.d("PPoker", "sendToClientBluetooth");
		  		  
		  sendData = countTurn + "_" + type;
		  try 
 		  {
	 		  PPoker.sendMessageServer(sendData);
	 		  Log.d("PPoker", "server send data "+sendData);
		  } 
 		  catch (Exception e) 
 		  {
	 		  Log.e("server ACTIVITY", "Send Error", e);
 		  }
	}
	
	/**
	 * The deal itself runs later on the handler.
	 */
	private static void init5Cards()
	{
		Log.d(TAG, "init5Cards");
		handler.post(runnableInit5Cards);	
	}

	/**
	 * Computes table positions from the scaled Define sizes, so it must run after initStatic. Slot
	 * i's x is CardXToSide + i * (CardWidth + distanceW); the two rows differ only in y.
	 */
	private static void initCoords()
	{  
   
        distanceW = (int)(12.0F * screenWidth / 480);   // 卡片之间的像素距离
		int x = (int)(Define.playerDisToSide);
		int y = (int)(screenHeight - Define.playerIconHeight - Define.playerDisToSide);

		player1IconCoord = new Point(x,y);
		y = (int)(Define.playerDisToSide);
		player2IconCoord = new Point(x,y); 
		
        // On a 480-wide screen this is -40, so the referee icon starts partly off the left edge.
        x = (int)(screenWidth *(-40.0F)/ 480);
		y = (int)((screenHeight - Define.refereeIconHeight )/2); 
		refereeIconCoord = new Point(x,y);
		
		// The deck's right edge lands CardWidth/5 past the referee icon's right edge, since x +
		// CardWidth = refereeX + CardWidth/5 + refereeIconWidth. The next line centres it
		// vertically.
		x = (int)(screenWidth *(-40.0F)/ 480 + Define.CardWidth/5 + Define.refereeIconWidth - Define.CardWidth);
		y = (int)((screenHeight - Define.CardHeight )/2); 
		cardCoords.add(new Point(x,y));		
		Log.d(TAG, "initCoords cardCoords y " + y + " screenHeight " + screenHeight + " CardHeight "+Define.CardHeight);

		// The player's row sits above the bottom account text; the opponent's row (below) sits
		// under the top account text.
		y = (int)(screenHeight - Define.CardHeight - Define.coinDisH - Define.TitleHeight - 30);  //  玩家手里几张牌
		x = (int)(Define.CardXToSide );
		player1Coords.add(new Point(x,y));
		

		x = (int)(Define.CardXToSide + Define.CardWidth + distanceW );
		player1Coords.add(new Point(x,y));		
		
		x = (int)(Define.CardXToSide + Define.CardWidth*2 + distanceW * 2);
		player1Coords.add(new Point(x,y));
		
		x = (int)(Define.CardXToSide + Define.CardWidth*3 + distanceW * 3);
		player1Coords.add(new Point(x,y));
		x = (int)(Define.CardXToSide + Define.CardWidth*4 + distanceW * 4);
		player1Coords.add(new Point(x,y));		
		        
		y = (int)(Define.coinDisH + Define.TitleHeight/2 + 45);  //  对方手里几张牌  
		x = (int)(Define.CardXToSide );
		player2Coords.add(new Point(x,y));
		
		x = (int)(Define.CardXToSide + Define.CardWidth + distanceW );
		player2Coords.add(new Point(x,y));		
		
		x = (int)(Define.CardXToSide + Define.CardWidth*2 + distanceW * 2);
		player2Coords.add(new Point(x,y));
		
		x = (int)(Define.CardXToSide + Define.CardWidth*3 + distanceW * 3);
		player2Coords.add(new Point(x,y));
		x = (int)(Define.CardXToSide + Define.CardWidth*4 + distanceW * 4);
		player2Coords.add(new Point(x,y));
}
   
   /**
    * Moves the deck card at index candidate into opponent slot pos and records it in mPlayer[1];
    * the card is not opened here, and nextCard is not advanced.
    */
   public static void updatePlayer1(int pos, int candidate)
   {	
   	mPackOfCards[candidate].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player2Coords.get(pos).x, player2Coords.get(pos).y, Define.CardWidth, Define.CardHeight);
   	mPlayer[1].setCard(pos, mPackOfCards[candidate]);   
   	mPlayer[1].getCard()[pos].setPositionOnTable(pos);
   }   
      
      /**
       * Reads useMoney1 when it runs, not when it is posted, so callers set the stake first. It
       * makes one chip per unit at the player's money icon, registers each in mListCoin, and
       * slides each to a random spot in a 50x40 area beside the player's last card slot.
       */
      static Runnable runnableBetMoney1 = new Runnable() {
		@Override
		public void run() {
			int chips = useMoney1;
			if(chips == 0)
				chips = 1;  // 起码显示一张筹码的动作。
			{
				
				SoundManager.playSound(6, 1);
				Random r = new Random();
				Icon[] coins = new Icon[chips];
				int x = (int)ViewMoney1.getX(); int y = (int)ViewMoney1.getY();
				for(int i = 0; i < chips; i ++)
				{
					coins[i] = new Icon(mContext, x, y, 3);
					mListCoin.add(coins[i]);						
				}
				
				for(int i = 0; i < chips; i ++)
				{
					parent.addView(coins[i]);
				}				
				for(int i = 0; i < chips; i ++)
				{
					x = (int)(Define.CardXToSide + Define.CardWidth*4 + distanceW * 4) + r.nextInt(50);
					y = (int)(screenHeight - Define.CardHeight*3/2  - Define.CardYToSide*3/2) - Define.CardHeight + r.nextInt(40);
					
					coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);
				}	
			}
		}
      }; 
      /**
       * Opponent version of runnableBetMoney1: it reads useMoney2, starts at the top money icon,
       * and scatters chips in a 50x50 area below the opponent's cards.
       */
      public static Runnable runnableBetMoney2 = new Runnable() {
		@Override
		public void run() {
			int chips = useMoney2;
			if(chips == 0) chips = 1;  // 起码显示一张筹码的动作。
			{
				SoundManager.playSound(6, 1);
				Random r = new Random();
				Icon[] coins = new Icon[chips];
				int x = (int)ViewMoney2.getX(); int y = (int)ViewMoney2.getY();
				for(int i = 0; i < chips; i ++)
				{
					coins[i] = new Icon(mContext, x, y, 3);
					mListCoin.add(coins[i]);	
				}    
				 
				for(int i = 0; i < chips; i ++)
				{
					parent.addView(coins[i]);
					
				}
				
				for(int i = 0; i < chips; i ++)
				{
					x = (int)(Define.CardXToSide + Define.CardWidth*4 + distanceW * 4) + r.nextInt(50);					
					y = (int)(Define.CardYToSide + Define.CardHeight/2 + Define.CardYToSide/2) + Define.CardHeight + r.nextInt(50);
					coins[i].moveCoinByAnimation(coins[i].getX(), coins[i].getY(), x, y);
				}
			}
		}
     }; 
      
   /**
    * Polls every 500 ms until the client reports ready, then runs changeCards exactly once.
    */
   static Runnable runnableWaitToChangeCards = new Runnable()
   {
		@Override
		public void run()
		{
			Log.d(TAG, "runnableWaitToChangeCards");
			if (!cardChangeReadyClient) {
				handler.postDelayed(runnableWaitToChangeCards, 500);
			}
			else {
				changeCards();
			}
   
		}
   };

      /**
       * letBetFlag selects the step: 0 opens betting with the bet buttons, 1 answers an opponent
       * bet with fold, call and raise, and 2 moves on to the card change or, if already done, to
       * the comparison.
       */
      public static Runnable runnableLetBet = new Runnable() {
			@Override
			public void run() 
			{
				switch(letBetFlag)
				{
					case 0:
						noticeTvFlag1 = 1;
						handler.post(runnableSetNoticeText1);
						controlBetButton(true);	
						break;
					case 1:
						noticeTvFlag1 = 3;
						handler.post(runnableSetNoticeText1);
				        controlFollowButton(true); 
						break;
					case 2:
						setAllInvisible();
						// 如果还没有换牌，显示换牌按钮，否则比牌
						if (!isCardsChanged) {

				              isCardChangable = true;
				              handler.post(showChangeBtn);
						}
						else {
							noticeTvFlag1 = 12;
							handler.post(runnableSetNoticeText1);							
						}
						break;
				}
			}
		};

	/**
	 * Applies the client's one-chip opening bet to the opponent's account and pot share, then
	 * prompts this side to respond (letBetFlag 1). For example, an account of 10 becomes 9.
	 */
	public static Runnable FirstBetFromClient = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "FirstBetFromClient");
			useMoney2 = 1;
			totaluseMoney2 += useMoney2;
			useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
			int newAccount = mPlayer[1].getAccount() - useMoney2;
			mPlayer[1].setAccount(newAccount);
			mViewAcc[1].setValue(""+ newAccount + moneyUnit);
			noticeTv2.setText(R.string.bet1chip);
			letBetFlag=1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}
	};

	/**
	 * Same as FirstBetFromClient with a stake of 2.
	 */
	public static Runnable SecondBetFromClient = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "SecondBetFromClient");
			useMoney2 = 2;
			totaluseMoney2 += useMoney2;
			useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
			int newAccount = mPlayer[1].getAccount() - useMoney2;
			mPlayer[1].setAccount(newAccount);
			mViewAcc[1].setValue(""+ newAccount + moneyUnit);
			noticeTv2.setText(""+useMoney2 + moneyUnit);
			letBetFlag=1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}
	};

	/**
	 * The client folded: gameTurn becomes 6 and notice 6 runs the win branch, which pays the whole
	 * pot to this side because isFOLD is true.
	 */
	public static Runnable FOLDFromClient = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "FOLDFromClient");
			isFOLD = true;
			useMoney1 = 0;
			useMoney2 = 0;
			gameTurn = 6;
			noticeTvFlag1 = 6;
			handler.post(runnableSetNoticeText1);
		}
	};

	/**
	 * The client called this side's stake. For example, if the server raised to 2 over the
	 * client's 1, the client pays 1.
	 */
	public static Runnable CALLFromClient = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "CALLFromClient");
			isRAISEd = false;
			int newAccount = mPlayer[1].getAccount() - (useMoney1 - useMoney2);
			mPlayer[1].setAccount(newAccount);
			mViewAcc[1].setValue(""+ newAccount + moneyUnit);
			useMoney2 = useMoney1 - useMoney2;
			totaluseMoney2 += useMoney2;
			useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
			noticeTv2.setText(""+useMoney2 + moneyUnit);
			// Zeroed before runnableBetMoney2 runs, so it animates one chip.
			useMoney1 = 0;
			useMoney2 = 0;
			handler.post(runnableBetMoney2);
			// As our own call: change cards if not yet done, otherwise compare hands.
			if (!isCardsChanged) {
				letBetFlag = 2;
				handler.post(runnableLetBet);
			} else {
				noticeTvFlag1 = 12;
				handler.post(runnableSetNoticeText1);
			}
		}
	};

	/**
	 * The client raised: it pays twice this side's stake minus its own. For example, after a
	 * server bet of 1 with the client at 0, it pays 2 and its stake becomes 2. The server is then
	 * prompted with raise hidden.
	 */
	public static Runnable RAISEFromClient = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "RAISEFromClient");
			isRAISEd = true;
			totaluseMoney2 += 2*useMoney1 - useMoney2;
			useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
			int newAccount = mPlayer[1].getAccount() - (2*useMoney1 - useMoney2);
			mPlayer[1].setAccount(newAccount);
			mViewAcc[1].setValue(""+ newAccount + moneyUnit);
			useMoney2 = 2*useMoney1;
			letBetFlag=1;
			handler.post(runnableLetBet);
			handler.post(runnableBetMoney2);
		}
	};
		    
		static Runnable runnableInit5Cards = new Init5CardsRunnable();
				
	     /**
	      * Updates the two hint texts by noticeTvFlag1 as read when this runs. Cases 5, 6, 7 and
	      * 12 re-post themselves every 200 ms until IsMoving is false, so they wait for
	      * animations. 6 is win, 7 is lose, 12 compares hands, and 5 shows the change controls.
	      */
	     public static Runnable runnableSetNoticeText1 = new Runnable() 
	     {
				@Override
				public void run() 
				{
					Log.d(TAG, "setNoticeText1 "+noticeTvFlag1);

	                switch (noticeTvFlag1)
	                {
	                	case 0:
	                		noticeTv1.setText(moneyUnit);
	                		noticeTv2.setText(""+waiting);
	                		break;
	                	case 1:
	                		noticeTv1.setText(letFollow);
	                		noticeTv2.setText(""+waiting);
	                		break;
	                	case 2:
	                		noticeTv1.setText(waiting);
	                		noticeTv2.setText(moneyUnit);
	                		break;
	                	case 3:
	                		noticeTv1.setText(letFollow);
	                		noticeTv2.setText(useMoney2 + moneyUnit);
	                		break;
	                	case 4:
	                		noticeTv1.setText(emptyString);
	                		noticeTv2.setText(moneyUnit);
	                		break;
	                	case 5: // 选择换牌还是不换牌
	                		noticeTv1.setText(changeCardMsg);
		            		 if (IsMoving()) 
		            		 {
		            			handler.postDelayed(runnableSetNoticeText1, 200);          		            	        
		            	     } 
		            		 else
		            		 {
		            			setAllInvisible();
		            			changeBtn.setVisibility(View.VISIBLE);
		            			okBtn.setVisibility(View.VISIBLE);        		            				
		            		 }

	                		break;
	                	// Win: the opponent's cards are revealed only when nobody folded and the
	                	// opponent did not check.
	                	case 6: // win
	            			if (IsMoving())
	            			{
	            				handler.postDelayed(runnableSetNoticeText1, 200);
	            				break;
	            			}
	            			if (myStep != 3 && opponentStep != 3 && opponentStep != 6)
	            			{
	         					for(int j = 0; j < 5; j ++)   //set to open card rather than flase card
	        					{
	        						mPlayer[1].getCard()[j].openCard();
	        					}
	            			}
	                		noticeTv1.setText(winString);
							if (opponentStep == 3)
							{
							noticeTv2.setText(FOLDString + "!");
							}
							else if (opponentStep == 6)
							{
								noticeTv2.setText(checkString + "!");
							}
							else
							{
								noticeTv2.setText(emptyString);
							}
	        					
							
							useMoneyTv1.setText(emptyString);   
							useMoneyTv2.setText(emptyString);
							// With pot shares of 3 and 3 and no fold, the account gains 4; after a
							// fold it gains the full 6.
							if (!isFOLD) {
	                		mPlayer[0].setAccount( mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2) -2);
							}else
							{
								mPlayer[0].setAccount( mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2));
							}
	                		mViewAcc[0].setValue(  "" + mPlayer[0].getAccount() + moneyUnit);
	            			// Only the player's own account is saved, both here and in the lose
	            			// branch.
	            			sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	            			editor = sharePrefs.edit();  //get Editor 				
	            			editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
	            			editor.commit();
	                		controlGameButton(true);  
	            			handler.post(runnableTakeMoney2);
	                		break;
	                	// Lose: the opponent receives the pot by the same rule, and the chips fly
	                	// to the opponent's money icon.
	                	case 7: // lose
	            			if (IsMoving()) 
	            			{
	            				handler.postDelayed(runnableSetNoticeText1, 200);
		            				break;
	            			}
	            			if (myStep != 3 && opponentStep != 3 && opponentStep != 6)
	            			{
	        					for(int j = 0; j < 5; j ++)
	        					{
	        						mPlayer[1].getCard()[j].openCard();
	        					}
	            			}
	        				noticeTv1.setText(loseString);
	        				noticeTv2.setText(emptyString);
	        					
							useMoneyTv1.setText(emptyString);   
							useMoneyTv2.setText(emptyString);
							if (!isFOLD) {
	                		mPlayer[1].setAccount( mPlayer[1].getAccount() + (totaluseMoney1 + totaluseMoney2) -2);
							}else
							{
								mPlayer[1].setAccount( mPlayer[1].getAccount() + (totaluseMoney1 + totaluseMoney2) );
							}
							mViewAcc[1].setValue( "" + mPlayer[1].getAccount() + moneyUnit);
	            			sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	            			editor = sharePrefs.edit();  //get Editor 				
	            			editor.putInt("PLAYER_ACCOUNT", mPlayer[0].getAccount());
	            			editor.commit();
	                		controlGameButton(true);   
	            			handler.post(runnableTakeMoney1);
	                		break;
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
	                	case 13:
	                		noticeTv1.setText(changeCardWaitMsg);
	                	// Adds half the pot to the player's account by integer division; for
	                	// example, shares of 3 and 4 give 3.
	                	case 14:
							mPlayer[0].setAccount( mPlayer[0].getAccount() + (totaluseMoney1 + totaluseMoney2) /2);		                            			
							noticeTv2.setText(checkString + "!");
	                		break;
	                	case 12: // compare hands
	        				if (IsMoving())
	        				{
		                		handler.postDelayed(runnableSetNoticeText1, 200);
		            			break;
	        				}
	        				
			      			// The comparison uses both full hands. Result 1 is a win and 2 a loss;
			      			// any other result shows no outcome.
			      			int result = RuleDraw.Compare(mContext, mPlayer[0].getCard(), mPlayer[1].getCard());
			      
			      			switch(result){
				        		case 1:
		    							noticeTvFlag1 = 6;
		    							handler.postDelayed(runnableSetNoticeText1, 200);   
				        			break;
				        		case 2:
				        			noticeTvFlag1 = 7;
				        			handler.postDelayed(runnableSetNoticeText1, 200);
				        			break;
				        		default:
		                        break;
			      			}
		                    break;
				}	
	
			}
	     };
			 
	      
	      /**
	       * Either side choosing 1 ends the session with the leave notice. Otherwise this side
	       * choosing 2 shows the connect notice and resets the table, whatever the client has
	       * chosen so far.
	       */
	      public static Runnable runnableCompleteGame = new Runnable() {
	     		
	    		@Override
	    		public void run() 
	    		{
	    			if( (newgame1 == 1) || (newgame2 == 1 )){
	    				exitGame();
	    				noticeTvFlag1 = 8;
	    				handler.post(runnableSetNoticeText1);
	    			}
	    			else if (newgame1 == 2) {
	    				noticeTvFlag1 = 9;
	    				handler.post(runnableSetNoticeText1);
	    				resetGame();   //初始化游戏函数，初始化参数和图片资源
	    				setAllInvisible();
	    			}
	    		}
	    	};
	      
	      /**
	       * Waits in 500 ms polls until nothing is moving, then takes one chip from each account.
	       * The player who opens this hand is then prompted to bet; the other waits.
	       */
	      private static void placeAnte()
		{
			if(IsMoving())
			{
				handler.postDelayed(runnablePlaceAnte, 500);
			}
			else
			{
				handler.post(runnableBetMoney1);
				handler.post(runnableBetMoney2);
				mPlayer[0].setAccount( mPlayer[0].getAccount() - 1);
				mPlayer[1].setAccount( mPlayer[1].getAccount() - 1);
				mViewAcc[0].setValue( ""+ mPlayer[0].getAccount() + moneyUnit); 
				mViewAcc[1].setValue( ""+ mPlayer[1].getAccount() + moneyUnit); 
				// Each pot share grows by the current stake plus 1; with both stakes at 0 after a
				// reset, each share becomes 1.
				totaluseMoney1 += useMoney1 + 1;
				totaluseMoney2 += useMoney2 + 1;
				useMoneyTv1.setText(""+totaluseMoney1 + moneyUnit);
				useMoneyTv2.setText(""+totaluseMoney2 + moneyUnit);
				// runnableLetBet uses the current letBetFlag, which resetGame sets to 0, so the
				// opening-bet buttons appear.
				if (firstTurn) {
					handler.post(runnableLetBet);
					
				}
				else {
					noticeTvFlag1 = 2;
					handler.post(runnableSetNoticeText1);
				}
			}
		}
	    /**
	     * Sends every pot chip to the opponent's money icon; the chips stay in the list and the
	     * layout until resetGame removes them.
	     */
	    static Runnable runnableTakeMoney1 = new Runnable() {
			@Override
			public void run()
			{
				{
					SoundManager.playSound(7, 1);

					for(int i = 0; i < mListCoin.size(); i ++)
					{		
						mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney2.getX(), ViewMoney2.getY());
					}   
					controlGameButton(true);
				}
			}
        };
        /**
         * Sends every pot chip to the player's own money icon, after a win.
         */
        public static Runnable runnableTakeMoney2 = new Runnable() {
			@Override
			public void run()
			{
				{
					
					SoundManager.playSound(7, 1);

					for(int i = 0; i < mListCoin.size(); i ++)
					{		
						mListCoin.get(i).moveCoinByAnimation(mListCoin.get(i).getX(), mListCoin.get(i).getY(), ViewMoney1.getX(), ViewMoney1.getY());
					}   
					controlGameButton(true);
				}
			}
        };
      
        /**
         * Chooses the branch of runnableLetBet and must be set before that runnable is posted.
         */
        public static int letBetFlag=0;
        
		/**
		 * Wrapper so placeAnte can re-post itself while animations run.
		 */
		public  static Runnable runnablePlaceAnte = new Runnable()
		{
			@Override
			public void run()
			{
				placeAnte();
			}
        };
        
        /**
         * True when any network of type WIFI or MOBILE reports connected.
         */
        private boolean haveNetworkConnection() 
        {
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

		/**
		 * Must run first in onCreate. For example, a 480x800 screen that is online reserves 70
		 * pixels, leaving a height of 730 and a scaleY of about 0.91. The Define widths and
		 * heights are then scaled from their fixed values.
		 */
		private void initStatic()
		{
			Display display = getWindow().getWindowManager().getDefaultDisplay();  
			screenWidth = display.getWidth();
	        screenHeight = display.getHeight();
	        
	        float adHeight = haveNetworkConnection() ? 70 : 0 ;  //  space reserved for an ad when online
	        Log.d(TAG, "tab adHeight " + adHeight);

 	        distance = (int) (screenHeight * adHeight /800);
	        screenHeight = screenHeight -  distance;
			
	        centerTableY = screenHeight / 2;
	        
	        scaleX = screenWidth/480;     //   zoom factor based on different scede pixel 480x800, 
	        scaleY = screenHeight/800;
	        
	     	Define.CardWidth = (int)(Define.CardWidthFix*screenWidth/480);
	     	Define.CardHeight = (int)(Define.CardHeightFix*screenHeight/800);
	     	// Icon, coin and button widths scale with the screen height, and their heights scale
	     	// with the width, while card sizes scale each axis by its own dimension.
	     	Define.playerIconWidth = Define.playerIconWidthFix*screenHeight/800;
	     	Define.playerIconHeight = Define.playerIconHeightFix*screenWidth/480;
	     	Define.refereeIconWidth = Define.refereeIconWidthFix*screenHeight/800;
	     	Define.refereeIconHeight = Define.refereeIconHeightFix*screenWidth/480;

			Define.CardMountainDis = Define.CardMountainDisFix*scaleY;
			Define.PlayerCard0_Dis = Define.PlayerCard0_DisFix*scaleY;
			Define.PlayerCard1_Dis = Define.PlayerCard1_DisFix*scaleY;
			Define.coinWidth = Define.coinWidthFix*screenHeight/800;
			Define.coinHeight = Define.coinHeightFix*screenWidth/480;
			Define.coinDisH = Define.coinDisHFix*scaleY;
			Define.coinDisW = Define.coinDisWFix*screenWidth/480;
			Define.ButtonWidth = Define.ButtonWidthFix*screenHeight/800;
			Define.ButtonHeight = Define.ButtonHeightFix*screenWidth/480;
			Define.noticeTextSize = Define.noticeTextSizeFix*screenHeight/480;

			Define.CardXToSide = Define.CardXToSideFix*screenWidth/480;
			Define.ButtonDisX = Define.ButtonDisXFix*screenWidth/480;
			Define.ButtonDisY = Define.ButtonDisYFix*scaleY;			
		}

		  /**
		   * Removes pending posts of every static runnable.
		   */
		  private static void stopAllRunnables()
		  {            
              Log.d(TAG, "stopAllRunnables()");
			  handler.removeCallbacks(runnableBetMoney1);
			  handler.removeCallbacks(runnableBetMoney2);
			  handler.removeCallbacks(runnableTakeMoney1);
			  handler.removeCallbacks(runnableTakeMoney2);
			  handler.removeCallbacks(runnableCompleteGame);
			  handler.removeCallbacks(runnableSetNoticeText1);
			  handler.removeCallbacks(runnablePlaceAnte);
			  handler.removeCallbacks(runnableLetBet);
			  
		      handler.removeCallbacks(runnableInit5Cards);
		      handler.removeCallbacks(runnableWaitToChangeCards);
		      handler.removeCallbacks(showChangeBtn);
		  }
		  
		/**
		 * An instance field rather than static, because it calls finish() on this activity. It
		 * polls every timeDraw ms until flagExitGame is true.
		 */
		public Runnable runnableExitGame = new Runnable()
		{
			@Override
			public void run() 
			{
				if (flagExitGame) 
				{
					handler.removeCallbacks(runnableExitGame);
					finish();
				}
				else {
					handler.postDelayed(runnableExitGame, timeDraw);
				}
			}
		};
		

      /**
       * Waits until nothing is moving, then adds the change and OK buttons to the layout and
       * clears the pot texts. resetGame removes the two buttons again, so they never have two
       * parents.
       */
      public static  Runnable showChangeBtn = new Runnable()
      {    
		@Override
		public void run() 
		{
			if(IsMoving())
			{
				handler.postDelayed(showChangeBtn, 500);
			}
			else
			{
				Log.d(TAG, "showChangeBtn server");
	 			parent.addView(changeBtn);
	 			changeBtn.setVisibility(View.VISIBLE);
	 			parent.addView(okBtn);
	 			okBtn.setVisibility(View.VISIBLE);     

				useMoneyTv1.setText(emptyString);   
				useMoneyTv2.setText(emptyString);
			}
		}
			
      }; 
      
	/**
	 * Each character is one opponent slot digit. For example, "13" with nextCard 10 moves deck
	 * cards 10 and 11 into slots 1 and 3 and leaves nextCard at 12. A non-digit character makes
	 * parseInt throw.
	 */
	static public void updatePlayer1(String positions)
	{
		for(int i = 0; i < positions.length(); i++)
		{
			
			
		int pos = Integer.parseInt(positions.substring(i, i+1));
		
		mPackOfCards[nextCard].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player2Coords.get(pos).x, player2Coords.get(pos).y, Define.CardWidth, Define.CardHeight);
		mPlayer[1].setCard(pos, mPackOfCards[nextCard]);
		mPlayer[1].getCard()[pos].setPositionOnTable(pos);
		nextCard += 1;
		
		
		}
		  
	
		  // After the opponent's change, the side that did not open the hand opens the next
		  // betting round.
		  if (!firstTurn) {
				letBetFlag=0;
				  handler.post(runnableLetBet);
		 }
		 else
		 {
			 noticeTvFlag1 = 2;
			  handler.post(runnableSetNoticeText1);
		 }
	}

	/**
	 * Replaces each flagged slot of the player's hand with the next deck card, shown face up, and
	 * records the slots in sendData. For example, slots 0 and 4 with nextCard 10 take cards 10 and
	 * 11 and build "c_04".
	 */
	private static void changeCards()
	{
		changeBtn.setVisibility(View.INVISIBLE);
		
		isCardsChanged = true;    	
		                 
        sendData = "c_";
		for (int i=0; i<5; i++) {
			if ( (cardChangedList[i]) ) {
			    sendData += i;			
				mPackOfCards[nextCard].openCard();
				mPackOfCards[nextCard].moveCardByAnimation(cardCoords.get(0).x, cardCoords.get(0).y, player1Coords.get(i).x,  player1Coords.get(i).y);
				mPlayer[0].setCard(i, mPackOfCards[nextCard]);
				mPlayer[0].getCard()[i].setPositionOnTable(i);	
				nextCard += 1;
			}									
		}
		
 	  // Mirrors updatePlayer1(String): whoever did not open the hand bets first after the change.
 	  if (firstTurn) {
 	     	noticeTvFlag1 = 2;
			handler.post(runnableSetNoticeText1);   
 	     } else {
 	            noticeTvFlag1 = 1;
				handler.post(runnableSetNoticeText1);     
				controlBetButton(true);  
 	     }
        // Sent last, so the message carries every replaced slot built above.
        sendToClient_ChangeCards();
	}
}
