package com.ellalor.game.draw_poker.define;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.game.draw_poker.R;

/**
 * Shows the player's name and score and the top scores from the score server. The extras "score"
 * and "user_name" come from a game; without them the saved PLAYER_ACCOUNT and PLAYER_NAME are
 * shown. With "show_dialog" true it asks whether to send the score. Network work runs on a plain
 * thread and its result is shown on the UI thread.
 */
public class Ranking extends Activity {
	Context mContext = this;
	WebView webView;
	String name;
	int score;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		name = getIntent().getStringExtra("user_name");
		if (name == null) {
			name = sharePrefs.getString("PLAYER_NAME", "");
		}
		score = getIntent().getIntExtra("score", sharePrefs.getInt("PLAYER_ACCOUNT", 0));
		((TextView) findViewById(R.id.text_view_your_name)).setText(name);
		((TextView) findViewById(R.id.text_view_player_score)).setText(getString(R.string.your_score, score));
		webView = (WebView) findViewById(R.id.web_view_high_score);
		Button btnHome = (Button) findViewById(R.id.button_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadHighScore(false);
		if (getIntent().getBooleanExtra(Const.SHOW_DIALOG, false)) {
			new AlertDialog.Builder(mContext)
				.setMessage(R.string.up_score)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadHighScore(true);
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
		}
	}

	/**
	 * On a plain thread: sends the score first when upScore is true, then fetches the top list and
	 * shows it in the WebView. A failure shows the internet_connection_fail toast instead.
	 */
	private void loadHighScore(final boolean upScore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (upScore) {
						String form = Const.USER_NAME + "=" + URLEncoder.encode(name, "UTF-8") + Const.AND
								+ Const.HIGH_SCORE + "=" + score + Const.AND
								+ Const.DEVICE + "=" + Const.DEVICE_ANDROID;
						request(Const.URL_SERVER + Const.RECEIVE_SCORE, form);
					}
					final String url = Const.URL_SERVER + Const.TOP_HIGH_SCORE + Const.NUMBER + 10 + Const.AND + Const.START + 0;
					final String page = request(url, null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
						}
					});
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, R.string.internet_connection_fail, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/** GET when form is null, else POST of the form; returns the body as UTF-8 text. */
	private static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
