/*
 * Screen that asks for a player name and returns it to the calling activity as its result. OK
 * returns RESULT_OK with the text under the extra key PLAYER_NAME. Cancel or the back key returns
 * RESULT_CANCELED with no data.
 */
package com.ellalor.game.draw_poker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RegisterPlayer extends Activity{
	Context mContext = this;
	EditText edtName;
	String name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_player);
		setTitle(getResources().getString(R.string.title_register));
		edtName = (EditText)findViewById(R.id.name_player);
		final Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected: a toast appears and the screen stays
				// open. A name made of spaces is returned as typed.
				if (!edtName.getText().toString().equals("")) {
					name = edtName.getText().toString();
                    Intent i = new Intent();
                    i.putExtra("PLAYER_NAME", name);
                    setResult(Activity.RESULT_OK, i);
                    finish();
				}
				else Toast.makeText(mContext, getResources().getString(R.string.alert4), Toast.LENGTH_SHORT).show();
			}
		});
		Button btnExit = (Button) findViewById(R.id.btn_Cancle);
		btnExit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
			    finish();
			}
		});
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back is not passed to super on key down; onKeyUp handles it instead.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	    return false;
	    }
	    return super.onKeyDown(keyCode , event); 
	} 

	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
		boolean result = false;
		// On key up, back cancels and finishes the screen but still returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
    		setResult(Activity.RESULT_CANCELED);
    		finish();
	    }
		else {
	    	result = super.onKeyUp(keyCode , event);
		}
	    return result;
	} 
}
