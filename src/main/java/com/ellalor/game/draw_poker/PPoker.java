/*
 * Runs the main menu of a two-player draw poker game and the Bluetooth matchmaking that starts a
 * networked hand. onCreate measures the screen, loads sounds and the stored player data, and
 * builds four menu buttons and a help button. The options menu opens a multiplayer dialog whose
 * create and join buttons lead to a host or client BluetoothService, through enable, discoverable
 * and device-picker requests answered in onActivityResult. Each service reports through its own
 * Handler, which turns incoming text into the static state of ServerActivity_Draw or
 * ClientActivity_Draw. The services, the status views, the current dialog and mContext are static
 * and shared, so mContext must hold the running PPoker.
 */
package com.ellalor.game.draw_poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.game.draw_poker.bluetooth.BluetoothService;
import com.ellalor.game.draw_poker.bluetooth.DeviceListActivity;
import com.ellalor.game.draw_poker.client.ClientActivity_Draw;
import com.ellalor.game.draw_poker.define.Const;
import com.ellalor.game.draw_poker.define.Define;
import com.ellalor.game.draw_poker.define.Ranking;
import com.ellalor.game.draw_poker.define.SoundManager;
import com.ellalor.game.draw_poker.server.ServerActivity_Draw;
import com.ellalor.game.draw_poker.view.MenuView;
import com.ellalor.game.draw_poker.view.MyMainButtonView;

import java.util.Locale;

public class PPoker extends Activity {
	private static final String TAG = "PPoker";
	/**
	 * Screen size in pixels, read in onCreate; init scales menu positions from a 480 by 800 design
	 * grid with these values.
	 */
	public static float width;
	public static float height;
	Typeface font;
	
	/**
	 * Set to this activity in onCreate. The static methods use it for toasts, and
	 * ensureDiscoverable casts it back to Activity and PPoker.
	 */
	public static Context mContext;
	/**
	 * This class only ever clears it: when the peer sends "bye", or a new-game answer of 1.
	 */
	public static boolean connected = false;
		
	private MyMainButtonView[] mainButton = new MyMainButtonView[24];
	float[] mainButtonCoordX = new float[21];
	float[] mainButtonCoordY = new float[21];
	
	float[] soundHelpCoordX = new float[2];
	float[] soundHelpCoordY = new float[2];
	
	float[] subButtonCoordX = new float[21];
	float[] subButtonCoordY = new float[21];
	
	private RelativeLayout parent = null;
	
	private String playerName = "";
	private int playerAccount = 0;
	
	//Multiplayer variable
	private static BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Static so that the static send methods and closeBluetooth can reach them. Each is created on
	 * demand by setupChatServer or setupChatClient and is set back to null by closeBluetooth.
	 */
	private static BluetoothService mBluetoothServer = null;
	private static BluetoothService mBluetoothClient = null;
	/**
	 * Recreated empty by each setup method, and emptied again by sendMessage after every write.
	 */
	private static StringBuffer mOutStringBuffer;
	/**
	 * The latest host, client or notice dialog. It is static so that ensureDiscoverable, the
	 * handlers and onActivityResult can dismiss it when a Bluetooth step ends or fails.
	 */
	public static Dialog dialog;
	private AudioManager audioManager;
	
	public static int StudType = Define.STUD_TYPE_5CARDS;
	/**
	 * Set to 1 or 0 by the first two menu buttons just before Single_Draw starts.
	 */
	public static int DrawType = 1;
	public static int HoldemType = 0;
	public static int PaiGowType = 0;
	public static int PlayType = 0;
	
	/**
	 * Set true just before a networked draw game activity starts, and set false again in onCreate.
	 */
	public static boolean IS_DRAW_POKER = false;
	public static boolean IS_PAIGOW_POKER = false;
	
	//ClientActivity - draw
	public static int CardType =0;
	
	/**
	 * Default shared preferences holding PLAYER_NEW, PLAYER_NAME and PLAYER_ACCOUNT.
	 */
	private SharedPreferences sharePrefs;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, together with
	 * registerPlayer below.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 3;
	private static final int REQUEST_ENABLE_BT_CLIENT = 4;
	
	private static final int GAME_START_CLIENT_ACTIVITY = 5;
	private static final int GAME_START_SERVER_ACTIVITY = 6;
	private static final int REQUEST_DISCOVERABLE = 7;
	
	/**
	 * Request code of the registration screen that onCreate starts for a first-time player.
	 */
	private static final int registerPlayer = 0;
	
	// Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
	
	/**
	 * Created when the class loads, on that thread's looper. Both Bluetooth handlers post the game
	 * activities' runnables through it.
	 */
	public static Handler handler = new Handler();
    
    // Name of the connected device
    private String mConnectedDeviceName = null;
    
    /**
     * True only while the client dialog is open; createDialog sets it and that dialog's dismiss
     * listener clears it.
     */
    private boolean flagClientDialog = false;
    
    /**
     * Created by createDialog for index 1 and 0 respectively; the setStatus methods write into
     * them.
     */
    public static TextView clientStatus;
    public static TextView serverStatus;
    
    // The Handler that gets information back from the BluetoothService
    private final Handler mHandlerClient = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            // For state changes msg.arg1 holds the service state. For reads msg.obj is the byte
            // buffer and msg.arg1 the count of valid bytes in it.
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3: // connected
                	// The status goes to clientStatus, which belongs to the client dialog, so it
                	// is written only while that dialog is open.
                	if(flagClientDialog) {
                		setStatusClient(mConnectedDeviceName);
                	}
                    break;
                case 2: // connecting
                	if(flagClientDialog) {
                		setStatusClient(R.string.title_connecting);
                	}
                    break;
                case 1: // listening
                case 0: // idle
                	if(flagClientDialog) {
                		setStatusClient(R.string.title_not_connected);
                	}
                    break;
                }
                break;
                
            case MESSAGE_READ:
            	if(flagClientDialog) {
            		byte[] readBuf = (byte[]) msg.obj;
                    
                    // construct a string from the valid bytes in the buffer
                    String rLine = new String(readBuf, 0, msg.arg1);
                    Log.d(TAG, "PPoker: MESSAGE_READ client " + rLine);
                    // len is taken before any prefix is stripped, so the length tests below also
                    // count the three prefix characters.
                    int len = rLine.length();
                    
                    // A message starting T0_ to T3_ carries the card type as its digit. The prefix
                    // is removed, and the type stays in CardType for later messages that have no
                    // prefix. Example: "T1_abc" gives CardType 1 and rLine "abc".
                    if ((len > 2)
                			&& ((rLine.substring(0, 3).equals("T0_"))
                					|| (rLine.substring(0, 3).equals("T1_"))
                					|| (rLine.substring(0, 3).equals("T2_"))
                					|| (rLine.substring(0, 3).equals("T3_")))) {
                		// Card type check
                		CardType = Integer.parseInt(rLine.substring(1, 2));
    					rLine = rLine.substring(3);
                	}
                    
                	// Only card type 1 is handled; for any other type the message is dropped once
                	// the prefix is stripped.
                	if(CardType == 1) {
                		Log.e(TAG, "CardType = " + CardType);
                		ClientActivity_Draw.CountReceive ++;
                		// More than 100 characters means a full deal from the host. If the game
                		// activity already holds data, that data is replaced and the game resets
                		// in place. Otherwise ClientActivity_Draw starts with the deal as
                		// STRING_INIT, and its return comes back as GAME_START_CLIENT_ACTIVITY.
                		if (len > 100) {
                			if (ClientActivity_Draw.dataString != null) {
                				ClientActivity_Draw.dataString = rLine;
                				ClientActivity_Draw.resetGame();
                			} else {
                				IS_DRAW_POKER = true;
                				// New game request from the server
                				Intent intent = new Intent(mContext,ClientActivity_Draw.class);
                    			intent.putExtra("STRING_INIT", rLine);
                                startActivityForResult(intent, GAME_START_CLIENT_ACTIVITY);
                			}
                			
            			} else {
            				// "c_ready" must be tested before the general "c_" prefix, which would
            				// otherwise take it. A longer "c_" message lists the host's replaced
            				// card positions after the prefix, and "c_" alone gives an empty list.
            				if (rLine.length() > 0 && rLine.equals("c_ready")) {
                				ClientActivity_Draw.cardChangeReadyServer = true;
                			} else if(rLine.length() >1 && rLine.substring(0, 2).equals("c_")) {
                				
                				ClientActivity_Draw.isOpponentChangeDone = true;
    							String positions = "";
    							if (rLine.length() > 2) {
    								positions = rLine.substring(2, rLine.length());
    							}
    							ClientActivity_Draw.updatePlayer1(positions);
    							
                			} else if (rLine.equals("check")) {
                				// A check from the host marks step 6, then posts the bet prompt
                				// with flag 3 and the notice text, in that order, through the
                				// shared handler.
                				ClientActivity_Draw.opponentStep = 6;
    							ClientActivity_Draw.letBetFlag = 3;
    							handler.post(ClientActivity_Draw.runnableLetBet);
    							ClientActivity_Draw.noticeTvFlag1 = 1;
    							handler.post(ClientActivity_Draw.runnableSetNoticeText1);
    							
            				} else if (rLine.equals("bye")) {
        						connected = false;
        						ClientActivity_Draw.flagExitGame = true;
            				} else if (rLine.substring(0, 2).equals("n_")) {
                				Log.d(TAG, "New game");
                				ClientActivity_Draw.newgame2 = Integer.parseInt(rLine.substring(2));
        						handler.post(ClientActivity_Draw.runnableCompleteGame);
        						if (ClientActivity_Draw.newgame2 == 1) {
        							connected = false;
        							ClientActivity_Draw.flagExitGame = true;
        						}
                			} else {
                				// Anything else is read as "<turn>_<type>", with the type parsed
                				// from the third character on. For example, "1_5" is a raise,
                				// which also counts in raiseCount and reopens betting with flag 1.
                				// Numbers without a case are ignored.
                				Log.d(TAG, "serious error " + rLine);
                				int type = Integer.parseInt(rLine.substring(2));
                				
                				// opponent action sent by the server
                				switch (type) {
            					case 0: // bet 1
            						ClientActivity_Draw.opponentStep = 0;
        							handler.post(ClientActivity_Draw.FirstBetFromServer);
        							break;
        						case 1: // bet 2
        							ClientActivity_Draw.opponentStep = 1;
        							handler.post(ClientActivity_Draw.SecondBetFromServer);
        							break;
        						case 3: // fold
        							ClientActivity_Draw.opponentStep = 3;
        							handler.post(ClientActivity_Draw.FoldFromServer);
        							break;
        						case 4: // call
        							ClientActivity_Draw.opponentStep = 4;
        							handler.post(ClientActivity_Draw.CallFromServer);
        							break;
        						case 5: // raise
        							ClientActivity_Draw.raiseCount ++;
        							ClientActivity_Draw.opponentStep = 5;
        							handler.post(ClientActivity_Draw.RaiseFromServer);
        							ClientActivity_Draw.letBetFlag = 1;
        							handler.post(ClientActivity_Draw.runnableLetBet);
        							break;
                				}
                			}
            			}
                	}
            	}
                break;
            // Kept so that the connected state can show the peer's name in the status line.
            case MESSAGE_DEVICE_NAME:
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), "Connected to "
                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            // The service sends a toast message when a step fails, and the open connection dialog
            // is closed along with it.
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                if(dialog != null && dialog.isShowing()) {
    				dialog.dismiss();
    			}
                break;
            }
        }
    };
    
    // The Handler that gets information back from the host's BluetoothService
    private final Handler mHandlerServer = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                Log.i(TAG, "MESSAGE_STATE_CHANGE server: " + msg.arg1);
                switch (msg.arg1) {
                case 3: // connected
                	// On connection the host shows the peer's name and starts ServerActivity_Draw
                	// at once; its return comes back as GAME_START_SERVER_ACTIVITY.
                	setStatusServer(mConnectedDeviceName);
                	IS_DRAW_POKER = true;
                	Intent intent = new Intent(mContext, ServerActivity_Draw.class);
                	startActivityForResult(intent, GAME_START_SERVER_ACTIVITY);
                    break;
                case 2: // connecting
                	setStatusServer(R.string.title_connecting);
                    break;
                case 1: // listening
                	setStatusServer(R.string.waitToConnect);
                    break;
                case 0: // idle
                	setStatusServer(R.string.title_not_connected);
                    break;
                }
                break;
                
            case MESSAGE_READ:
            	byte[] readBuf = (byte[]) msg.obj;
                String rLine = new String(readBuf, 0, msg.arg1);
                Log.d(TAG, "PPoker: MESSAGE_READ server " + rLine);
                // Every read is counted here, whatever its content.
                ServerActivity_Draw.CountReceive ++;
                
                // The guest's account, "1<name>_acc<account>", is tested first: its name may
                // make it look like a bet. "c_ready" is tested before the general "c_" prefix.
                if (rLine.contains("_acc")) {
                	// Example: "1xyz_acc120" gives account 120. Parsing starts after the last
                	// "_acc", so a name that itself holds "_acc" still parses.
                	ServerActivity_Draw.mPlayer[1].setAccount(Integer.parseInt(rLine.substring(rLine.lastIndexOf("_acc") + 4)));
                } else if (rLine.equals("c_ready")) {
                	ServerActivity_Draw.cardChangeReadyClient = true;
                } else if (rLine.length() > 1 && rLine.substring(0, 2).equals("c_")) {
                	ServerActivity_Draw.isOpponentChangeDone = true;
                	// For a bare "c_" the substring is empty, which passes an empty position list.
                	ServerActivity_Draw.updatePlayer1(rLine.substring(2));
                } else if (rLine.startsWith("n_")) {
                	// The answer 1 also ends the session, as on the client side.
                	ServerActivity_Draw.newgame2 = Integer.parseInt(rLine.substring(2));
                	handler.post(ServerActivity_Draw.runnableCompleteGame);
                	if (ServerActivity_Draw.newgame2 == 1) {
                		connected = false;
                		ServerActivity_Draw.flagExitGame = true;
                	}
                } else {
                	// "<turn>_<type>": the guest's bet, fold, call or raise
                	int type = Integer.parseInt(rLine.substring(2));
                	switch (type) {
                	case 0: // bet 1
                		ServerActivity_Draw.opponentStep = 0;
                		handler.post(ServerActivity_Draw.FirstBetFromClient);
                		break;
                	case 1: // bet 2
                		ServerActivity_Draw.opponentStep = 1;
                		handler.post(ServerActivity_Draw.SecondBetFromClient);
                		break;
                	case 3: // fold
                		ServerActivity_Draw.opponentStep = 3;
                		handler.post(ServerActivity_Draw.FOLDFromClient);
                		break;
                	case 4: // call
                		ServerActivity_Draw.opponentStep = 4;
                		handler.post(ServerActivity_Draw.CALLFromClient);
                		break;
                	case 5: // raise
                		ServerActivity_Draw.opponentStep = 5;
                		handler.post(ServerActivity_Draw.RAISEFromClient);
                		break;
                	}
                }
                break;
            case MESSAGE_DEVICE_NAME:
            case MESSAGE_TOAST:
                // The peer's name, and a failed or lost connection, as on the client side
                mHandlerClient.handleMessage(msg);
                break;
            }
        }
    };
    
    /**
     * The four main menu entries built by init, indexed by position: two draw modes, ranking and
     * exit.
     */
    MenuView[] mMainButton = new MenuView[4];
	
	/**
	 * Set by onCreateDialog and kept so that the multiplayer dialog's own buttons can dismiss it.
	 */
	AlertDialog alertDialog = null;
	
	private CharSequence[] items = {"Set as Ringtone", "Set as Alarm"};
	
	/**
	 * Builds the help dialog but does not show it. A WebView sized to 87% of the display height
	 * loads the Japanese or English rules page, chosen by the locale's country, and a back button
	 * blinks before closing. Only rule 3 loads a page; any other value leaves the WebView empty.
	 */
	private Dialog createDialogHelp(int rule) {
	   	 final Dialog dialog = new Dialog(mContext);
	   	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	  // hide title bar.
	   	 dialog.setContentView(R.layout.game_rule);
	   	
	   	 // Compared with Japan's country code; every other country gets the English page.
	   	 String country = Locale.getDefault().getCountry();
		
		WebView webView = (WebView) dialog.findViewById(R.id.webview);
		
		// auto scale rate fit  Screen size:
	   	 DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// This local hides the static height and holds the display height in pixels. Example: 800
		// gives a 696-pixel WebView, a 66-pixel back button and text size 33.
		int height = displaymetrics.heightPixels;
		
		RelativeLayout.LayoutParams layoutWebView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT
	    		); 
	   	layoutWebView.setMargins(0,  0, 0, 0);
	   	layoutWebView.height= height*87/100;
	   	webView.setLayoutParams(layoutWebView);  
		
		// A wide viewport with overview mode fits the page width to the view, and the built-in
		// zoom controls let the reader enlarge it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		// 3: draw poker rules
		if (rule == 3) {	
	   		Log.d(TAG, "rule: " + rule);
	   		if (country.equalsIgnoreCase(Locale.JAPAN.getCountry())) {
			    webView.loadUrl("file:///android_asset/game_rule/help_draw_ja.html");
			}else{
			    webView.loadUrl("file:///android_asset/game_rule/help_draw_en.html");
			}   		
		}
		
	   	// back button click event
	   	final Button buttonBack = (Button)dialog.findViewById(R.id.back);
	   	buttonBack.setTypeface(font);
	   	
	   	// auto scale rate fit  Screen size: 	       
		int backHeight = height/12;	   	
		buttonBack.setHeight(backHeight);
		buttonBack.setTextSize(height/24);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Over 500 ms, ticking every 125 ms, the label toggles between empty and the back
				// text. onFinish restores the text and only then dismisses, so the dialog stays up
				// for that half second.
				CountDownTimer countDownTimerYes = new CountDownTimer(500, 125) {
				
					public void onTick(long millisUntilFinished) {
						if ("".equals(buttonBack.getText().toString())) {
							buttonBack.setText(getResources().getString(
									R.string.back));
						} else {
							buttonBack.setText("");
						}
					}

					public void onFinish() {
						buttonBack.setText(getResources().getString(
								R.string.back));
						System.gc();
						dialog.dismiss();
					}
				};
				countDownTimerYes.start();
			}
		});  			
		return dialog;
	}
	
	/**
	 * Builds the host (index 0) or client (index 1) connection dialog and stores it in the static
	 * dialog field, replacing the previous one, so that later Bluetooth steps can dismiss it. The
	 * caller must show it. The window is centred, with an x offset of 10.
	 */
	public Dialog createDialog(Context ctx, int index) {
		
		dialog  = new Dialog(ctx, R.style.Theme_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// keep the dialog centered on screen
						
		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();	
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WMLP.x = 10;
		WMLP.y = 0;
		dialog.getWindow().setAttributes(WMLP);
		
		RelativeLayout liLayout = new RelativeLayout(ctx);
		
		dialog.setContentView(liLayout);
		
		switch (index) {
		
		// Index 0 is the host's dialog and 1 the client's; any other index returns an empty
		// dialog. Closing the host's dialog shuts Bluetooth down.
		case 0://Server Dialog
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					closeBluetooth();
				}
			});
			
			serverStatus = new TextView(ctx);
			liLayout.addView(serverStatus);
			serverStatus.setText(getString(R.string.not_connected));
			break;
			
		// flagClientDialog gates every status and read update in mHandlerClient, so closing this
		// dialog stops message handling and shuts Bluetooth down.
		case 1://Client Dialog
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					flagClientDialog = false;
					closeBluetooth();
				}
			});
			
			// Set before the dialog is shown and before Bluetooth starts, so the first state
			// messages already reach the status view.
			flagClientDialog = true;
			clientStatus = new TextView(ctx);
			liLayout.addView(clientStatus);
			clientStatus.setText(getString(R.string.not_connected));
			
			
			break;
		}
		return dialog; 
	}
	
	/**
	 * Stores the default adapter in the static field, which the later Bluetooth steps rely on.
	 * Without Bluetooth hardware it shows a toast through mContext and returns false, and both
	 * callers then skip the remaining steps.
	 */
	public static boolean checkBluetoothDevice() {
		boolean result = true;
			// Get local Bluetooth adapter
	    	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	// If the adapter is null, then Bluetooth is not supported
	    	if (mBluetoothAdapter == null) {
	    		Toast.makeText(mContext, mContext.getString(R.string.bt_not_available), Toast.LENGTH_LONG).show();
	    		Log.e(TAG, "checkBluetoothDevice = false ");
	    		result = false;
	    	}
		return result;
	}
		
	/**
	 * Client path. If Bluetooth is off, it asks the user to enable it and continues in
	 * onActivityResult under REQUEST_ENABLE_BT_CLIENT. If Bluetooth is on, it opens the device
	 * picker, whose choice returns under REQUEST_CONNECT_DEVICE_SECURE. A request that fails to
	 * launch closes the dialog.
	 */
	private void enableDeviceClient() {
		// If BT is not on, request that it be enabled.
        // setupChatClient() will then be called during onActivityResult
    	if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
    		try {
            	Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT_CLIENT);
                
            } catch (Exception e) {
            	Log.e("TOMO", "enableDeviceClient", e);
            	if(dialog != null && dialog.isShowing()) {
    				dialog.dismiss();
    			}
			}
            
        // Otherwise, setup the chat session
    	} else {
    		// An existing client service is kept, so a repeated join reuses it.
    		if (mBluetoothClient == null) {
    			setupChatClient();
    		}
    		Intent clientIntent = new Intent(mContext, DeviceListActivity.class);
			startActivityForResult(clientIntent, REQUEST_CONNECT_DEVICE_SECURE);
    	}
	}
	
	/**
	 * Called from ensureDiscoverable or from onActivityResult after the discoverable request, only
	 * when no host service exists. The service starts listening at once.
	 */
	private void setupChatServer() {
		Log.d(TAG, "setupChatServer()");
        // Initialize the BluetoothService and listen for the guest
		mBluetoothServer = new BluetoothService(this, mHandlerServer);
		mBluetoothServer.start();
		
        // Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}
	
	/**
	 * Unlike the host service, this one is not started here. connectDeviceClient later calls
	 * connect on it, and onResume starts it when its state is 0.
	 */
	private void setupChatClient() {
		Log.d(TAG, "setupChatClient()");
        // Initialize the BluetoothService to perform bluetooth connections
		mBluetoothClient = new BluetoothService(this, mHandlerClient);
		
        // Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}
	
    /**
     * mContext is cast to Activity, so it must hold the running PPoker. The device is made
     * discoverable for 300 seconds, and the result comes back as REQUEST_DISCOVERABLE. A device
     * already discoverable gets no result, so the host's service is set up at once.
     */
    public static void ensureDiscoverable() {
    	
        Log.d(TAG, "ensure discoverable");
        if(mBluetoothAdapter != null) {
	        if (mBluetoothAdapter.getScanMode() !=
	            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
	        	// A failure to launch the request is logged and closes the host dialog.
	        	try {
		            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		            ((Activity) mContext).startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE);
	        	} catch (Exception e) {
	        		Log.e(TAG, "ensureDiscoverable()", e);
	        		if(dialog != null && dialog.isShowing()) {
	    				dialog.dismiss();
	    			}
	        	}
	        } else if (mBluetoothServer == null) {
	        	((PPoker) mContext).setupChatServer();
	        }
        }
    }
    
    /**
     * Sends on the client service, which must already have been created by setupChatClient,
     * because sendMessage reads its state.
     */
    public static void sendMessageClient(String message) {
        sendMessage(mBluetoothClient, message);
    }
    
    /**
     * The host's twin of sendMessageClient, on mBluetoothServer.
     */
    public static void sendMessageServer(String message) {
        sendMessage(mBluetoothServer, message);
    }
    
    // Writes the message on the given service, if it is connected
    private static void sendMessage(BluetoothService service, String message) {
        // Check that we're actually connected before trying anything
        if (service.getState() != 3) {
            // In any state other than 3 (connected), a toast is shown and the text is dropped, not
            // queued.
            Toast.makeText(mContext, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothService to write
            byte[] send = message.getBytes();
            // getBytes uses the platform default charset, and both handlers rebuild the text with
            // the default charset as well.
            service.write(send);

            // Reset out string buffer to zero
            mOutStringBuffer.setLength(0);
        }
    }
    
    /**
     * Sets the status text in the host dialog.
     */
    private final void setStatusServer(int resId) {
        // Needs serverStatus, which createDialog builds for index 0.
        serverStatus.setText(getString(resId));
    }

    /**
     * Overload taking literal text, such as the peer's device name.
     */
    private final void setStatusServer(CharSequence subTitle) {
    	serverStatus.setText(subTitle);
    }
    
    /**
     * Sets the status text in the client dialog.
     * @param resId the resource id
     */
    private final void setStatusClient(int resId) {
        clientStatus.setText(getString(resId));
    }

    /**
     * Sets the status text in the client dialog.
     * @param subTitle the status text
     */
    private final void setStatusClient(CharSequence subTitle) {
    	clientStatus.setText(subTitle);
    }
    
	/**
	 * Continues each step that was started with startActivityForResult. Client order: enable
	 * Bluetooth, pick a device, connect. Host order: make the device discoverable, then set up the
	 * listening service. Both game activities end by closing the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			
		case registerPlayer: //0
			// A new player starts with 50 and is marked as no longer new; cancelling the
			// registration closes the whole menu.
			if (resultCode == RESULT_OK) {
				playerName = data.getStringExtra("PLAYER_NAME");
				playerAccount = 50;
				
				sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharePrefs.edit();
				
				editor.putBoolean("PLAYER_NEW", false);
				editor.putString("PLAYER_NAME", playerName);
				editor.putInt("PLAYER_ACCOUNT", playerAccount);
				editor.commit();
				
			} else { // Result code = RESULT_CANCELED
				finish();
			}
			break;
			
		// Both outcomes here, and the REQUEST_CONNECT_DEVICE_SECURE and REQUEST_DISCOVERABLE cases
		// below, expect the dialog created before the request to be in dialog.
		case REQUEST_ENABLE_BT_CLIENT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so set up a session
            	setupChatClient();
            	Intent i = new Intent(mContext, DeviceListActivity.class);
    			startActivityForResult(i, REQUEST_CONNECT_DEVICE_SECURE);
    			
            } else {
                // User did not enable Bluetooth or an error occurred
                Log.d(TAG, "BT not enabled");
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                if(dialog.isShowing()) {
    				dialog.dismiss();
    			}
            }
            break;
            
        case REQUEST_CONNECT_DEVICE_SECURE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                connectDeviceClient(data, true);
                
            } else {
            	Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
            	if(dialog.isShowing()) {
    				dialog.dismiss();
    			}
            }
            break;
            
        case REQUEST_DISCOVERABLE:
            // When the request to make the device discoverable returns
            if (mBluetoothAdapter.isEnabled()) {
                // Bluetooth is enabled, so set up a session
                if (mBluetoothServer == null) {
                	setupChatServer();
                }
            } else {
                // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                if(dialog.isShowing()) {
    				dialog.dismiss();
    			}
            }
            break;
            
        // Returning from either game activity closes the connection dialog, and its dismiss
        // listener then shuts Bluetooth down.
        case GAME_START_CLIENT_ACTIVITY:
        	if(dialog.isShowing()) {
				dialog.dismiss();
			}
            break;
            
        case GAME_START_SERVER_ACTIVITY:
        	if(dialog.isShowing()) {
				dialog.dismiss();
			}
            break;
            
        }
    }
	
	/**
	 * Reads the address picked in DeviceListActivity and asks the client service to connect.
	 * Progress arrives in mHandlerClient as state messages, and onActivityResult always passes
	 * secure as true.
	 */
	private void connectDeviceClient(Intent data, boolean secure) {
		Log.d(TAG, "connectDeviceClient");
        // Get the device MAC address
        String address = data.getExtras()
            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        mBluetoothClient.connect(device, secure);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sounds are reloaded on every resume. PLAYER_NAME and PLAYER_ACCOUNT are read again, so
		// values written while another activity ran are picked up.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    	
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		        
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		playerName = sharePrefs.getString("PLAYER_NAME", "");
		playerAccount = sharePrefs.getInt("PLAYER_ACCOUNT", 0);
        
        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity returns.
        if (mBluetoothServer != null) {
            // Only if the state is 0 (none), do we know that we haven't started already
            if (mBluetoothServer.getState() == 0) {
              // Start the Bluetooth services
            	mBluetoothServer.start();
            }
        }
        
        if (mBluetoothClient != null) {
            // Only if the state is 0 (none), do we know that we haven't started already
            if (mBluetoothClient.getState() == 0) {
              // Start the Bluetooth services
            	mBluetoothClient.start();
            }
        }
	}
		
	
	/**
	 * Order matters: the screen size and scale rates are set before init builds the scaled
	 * buttons, and mContext is set before init because the help button's view takes it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        // get sure image will scale fit with ANY screen size.
		
		Display display = getWindow().getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		height = display.getHeight();
		
		Bitmap tmpBm = BitmapFactory.decodeResource(getResources(), R.drawable.menu_computer);
		// The rates compare the decoded menu image with its 383 by 127 base size; for example, a
		// 766-pixel-wide decode gives a width rate of 2.
		Define.autoScaleRateWidth = tmpBm.getWidth() / 383.0f;
		Define.autoScaleRateHeight = tmpBm.getHeight() / 127.0f;

		// The bitmap is only measured, so it is freed at once.
		tmpBm.recycle();
		//-----Sound -----
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    	
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		//---------------
        
		//--- Multiplayer ---
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		boolean isNoUser = sharePrefs.getBoolean("PLAYER_NEW", true);
		// On a first run RegisterPlayer opens, and its result is handled as request 0; otherwise
		// the stored name and account are read.
		if (isNoUser) {
			Intent i = new Intent(getApplicationContext(), RegisterPlayer.class);
			startActivityForResult(i, registerPlayer);
		} else {
			playerName = sharePrefs.getString("PLAYER_NAME", "");
			playerAccount = sharePrefs.getInt("PLAYER_ACCOUNT", 0);
		}
        
		//--------------------------------------------------------------------
        mContext = this;
        
        parent = new RelativeLayout(this);
		parent.setBackgroundResource(R.drawable.menu_background);
		
		init();
		
		setContentView(parent);
		
		// Starts false; only the Bluetooth handlers set it true.
		IS_DRAW_POKER = false;
	}
	
    /**
     * Places the four menu buttons on the 480 by 800 grid, scaled to the real screen: x comes from
     * wDistance, and y starts at 300 and steps by 90. Example: an 800-pixel-high screen puts them
     * at y 300, 390, 480 and 570, and a 1600-pixel one at 600, 780, 960 and 1140.
     */
    private void init() {
    	float[] wDistance = new float[4];
		//screen resolution in-game: W: 480, H: 800.
		wDistance[0] = (width * 200) / 480;
		wDistance[1] = (width * 140) / 480;
		wDistance[2] = (width * 170) / 480;
		wDistance[3] = (width * 200) / 480;
		for(int i = 0; i < 4; i++ ){
			// Copied into a final local so that each listener knows its own button.
			final int index = i;
			
			float hDistance = (300 * height) / 800;
			
			hDistance = hDistance + (i * 90 * height) / 800;
			mMainButton[i] = new MenuView(this, i, wDistance[i], hDistance, true);
			parent.addView(mMainButton[i]);
						
			mMainButton[i].setOnTouchListener(new OnTouchListener() {
				@Override
        		public boolean onTouch(View v, MotionEvent event) {
					MenuView myBtn = (MenuView)v;
					// Down and move show the pressed look. Only an up starts the action, and every
					// up clears the pressed look again.
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						myBtn.setClick(true);
						break;

					case MotionEvent.ACTION_MOVE:
						myBtn.setClick(true);
						break;

					case MotionEvent.ACTION_UP:
						switch (index) {
						case 0:
							// Buttons 0 and 1 open the same screen and differ only in DrawType, 1
							// or 0, which must be set before the start.
							Intent intent = new Intent(getApplicationContext(), Single_Draw.class);
							DrawType = 1;
							startActivity(intent);
							break;
						case 1:
							Intent intent2 = new Intent(getApplicationContext(), Single_Draw.class);
							DrawType = 0;
							startActivity(intent2);
							break;
						case 2:
							SharedPreferences sharePrefsranking = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							Intent intentranking = new Intent(getApplicationContext(), Ranking.class);
							Log.e("show_dialog", "score: " + sharePrefsranking.getInt("PLAYER_ACCOUNT", 0));
							intentranking.putExtra(Const.SHOW_DIALOG, true);
							startActivity(intentranking);
							break;
						case 3:
							finish();
							break;
						}
						myBtn.setClick(false);
						break;
						}
					// Returning true keeps the gesture, so the later move and up events reach this
					// listener.
					return true;
					}
			});
		}
		Display display = getWindowManager().getDefaultDisplay(); 
		Log.e("height=", String.valueOf(display.getHeight()));
		Log.e("width=", String.valueOf(display.getWidth()));

		// Help button in the bottom-right corner, one tenth of the screen height in from the right
		// and bottom edges; for example, 480 by 800 places it at 400, 720.
		MenuView tmpView = new MenuView(mContext, 4, display.getWidth()-display.getHeight()/10, display.getHeight()-display.getHeight()/10, true);
		parent.addView(tmpView); 
		
		tmpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialogHelp(3).show();
			}  
		});	
	}
    
    /**
     * Shows a one-button notice and stores it in the static dialog field, where it replaces any
     * Bluetooth dialog.
     */
    private void internetConnectionFailDialog() {
		dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	dialog.setContentView(R.layout.internet_connection_fail);
    	dialog.show();
    	
    	Button buttonOK = (Button)dialog.findViewById(R.id.button_ok);
    	buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
    	});
	}
    
    /**
     * True when any network reported as WIFI or MOBILE is connected; other network types count as
     * no connection, and an empty list gives false.
     */
    private boolean checkInternetConnection() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    
	    if(haveConnectedWifi || haveConnectedMobile) {
	    	result = true;
	    }
	    return result;
	}

    /**
     * Starts the Ranking activity with SHOW_DIALOG set, and returns an empty, unshown dialog
     * positioned at 700, 1200.
     */
    private Dialog dialogRanking(){
    	Dialog dialogran = new Dialog(mContext);
    	dialogran.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		WindowManager.LayoutParams WMLP = dialogran.getWindow().getAttributes();	
		WMLP.x = 700;   //x position
		WMLP.y = 1200;   //y position
		dialogran.getWindow().setAttributes(WMLP);
		
		SharedPreferences sharePrefsranking = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Intent intentranking = new Intent(getApplicationContext(), Ranking.class);
		Log.e("show_dialog", "score: " + sharePrefsranking.getInt("PLAYER_ACCOUNT", 0));
		intentranking.putExtra(Const.SHOW_DIALOG, true);
		startActivity(intentranking);
		
    	return dialogran;
    }
    
    /**
     * Stops and forgets both services, then turns the adapter off. It runs when either connection
     * dialog closes and when the menu is destroyed, so the next create or join builds fresh
     * services.
     */
    public static void closeBluetooth() {
    	// Stop the Bluetooth services
    	if(mBluetoothServer != null) {
    		mBluetoothServer.stop();
    		mBluetoothServer = null;
    	}
    	if(mBluetoothClient != null) {
    		mBluetoothClient.stop();
    		mBluetoothClient = null;
    	}
    	if(mBluetoothAdapter != null) {
    		mBluetoothAdapter.disable();
    	}
    }
    
    // The options menu opens the multiplayer dialog
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(R.string.multi_player);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The menu holds one item, so any selection opens dialog 0, which onCreateDialog builds
    	// once and the activity then reuses.
    	showDialog(0);
    	return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeBluetooth();
        Log.e(TAG, "--- ON DESTROY ---");
    }
    
    // builds the multiplayer menu dialog
    @Override
    protected Dialog onCreateDialog(int id) {
    	// The create, join and back buttons of the inflated layout each dismiss alertDialog after
    	// acting.
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.multiplayer_dialog, (ViewGroup) findViewById(R.id.layout_root));
              
        Button button = (Button) layout.findViewById(R.id.create);
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host dialog is shown first, so its status view exists before any
				// Bluetooth callbacks arrive.
				createDialog(PPoker.this, 0).show();
				if(checkBluetoothDevice()) {
					ensureDiscoverable();
				}
				alertDialog.dismiss();
			}
		});
        
        Button button1 = (Button) layout.findViewById(R.id.join);
        button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A player with fewer than 2 in the account is topped up to 50 and saved instead
				// of joining, so a second tap is needed to join.
				if(playerAccount < 2){
					playerAccount = 50;
					
					SharedPreferences.Editor editor = sharePrefs.edit();
					editor.putInt("PLAYER_ACCOUNT", playerAccount);
					editor.commit();
					
				}else{
					// The client dialog is shown first, so flagClientDialog and clientStatus are
					// ready before any client message arrives.
					createDialog(PPoker.this, 1).show();
					if(checkBluetoothDevice()) {
						enableDeviceClient();
					}
				}
				alertDialog.dismiss();
			}
		});
        
        Button button2 = (Button) layout.findViewById(R.id.back);
        button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.multi_player);        
        builder.setView(layout);
        
        alertDialog = builder.create();
        return alertDialog;
    }
}
