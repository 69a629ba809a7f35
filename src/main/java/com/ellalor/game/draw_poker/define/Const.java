/*
 * Shared constants: storage key names, query-string fragments, settings keys, a play-count limit
 * with its file name, a user-facing network message, and the server base URL with its service
 * paths.
 */
package com.ellalor.game.draw_poker.define;

public class Const {
    public final static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    public final static String PUBLIC_KEY_NAME = "_key_1";
    public final static String HIGH_SCORE_NAME = "_key_2";
    public final static String USER_NAME = "_user_name";
    /**
     * These fragments end in '=' so a value can follow directly, and AND separates the pairs.
     */
    public final static String NUMBER = "_number=";
    public final static String START = "_start=";
    public final static String LAST_VISIT = "_last_visit=true";
    public final static String ALL_PLAYER = "_all_player=";
    public final static String TRUE = "true";
    public final static String BG_ON = "bg_on";
    public final static String SETTING_SOUND = "setting_sound";
    public final static String AND = "&";
    public final static String HIGH_SCORE = "_hight_score";
    public final static String LVL_CHECK_SUCCESS = "lvl_check_success";
    /**
     * The only int constant here; it sits beside PLAY_TIMES_LIMIT_FILE_NAME further down.
     */
    public static final int PLAY_TIMES_LIMIT = 10;
    public final static String URL_SERVER = "http://poker-server.example/game/poker";
    public final static String ADLANTIS_ID = "YOUR_ADLANTIS_ID";
    public final static String DEVICE = "_device";
    public final static String DEVICE_ANDROID = "android";
    public final static String SHOW_DIALOG = "show_dialog";
    public final static String PLAY_TIMES_LIMIT_FILE_NAME = "play_times_limit.txt";
    public final static String TURN_ON_NETWORK_FOR_LVL_CHECKING = "This is the first times you run game. Please turn on network for checking licence!";
    ////////////////////////////// Service Name////////////////////////////////////////////
    public final static String ROW_PLAYER = "/row_player";
    /**
     * Each service path begins with '/', and TOP_HIGH_SCORE and TOP_ONE_SCORE end in '?' so a
     * query string can follow them without another separator.
     */
    public final static String SERVER_DATE = "/day_server";
    public final static String TOP_HIGH_SCORE = "/top_high_score?";
    public final static String RECEIVE_SCORE = "/receive_score";
    public final static String TOP_ONE_SCORE = "/top_one_score?";
}
