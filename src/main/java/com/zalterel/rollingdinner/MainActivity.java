/*
 * Entry screen whose three buttons open ItemList, AllItemList and EventList. On creation, it seeds
 * or prunes the stored item list in the shared preferences file that all these activities read.
 */
package com.zalterel.rollingdinner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * The preferences file name, also written as the "ID" value that marks the store as
	 * initialised.
	 */
	protected final static String CONF_NAME = "RollingDinner.min";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		findViewById(R.id.buttonInv).setOnClickListener(this);
		findViewById(R.id.buttonAct).setOnClickListener(this);
		findViewById(R.id.buttonRcp).setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.textView2);
	    Typeface font = ResourcesCompat.getFont(this, R.font.dollie);
	    title.setTypeface(font);
		
		initializeValues();
	}
	
	/**
	 * On the first run, one basic entry "000000" is stored. Later runs drop dated entries with no
	 * whole day left, renumber the kept ones from item0 and remove leftover keys. The count of
	 * dropped entries is then shown.
	 */
	private void initializeValues() {
		SharedPreferences prefs = getSharedPreferences(CONF_NAME, MODE_PRIVATE);
		String ID = prefs.getString("ID", null);
		if (ID == null || ID.length() == 0) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("ID", CONF_NAME);
			edit.putInt("size", 1);
			edit.putString("item0", "000000");
			edit.commit();
		} else {
			int numb = 0, sizePref = prefs.getInt("size", 0);
			int finalNum = 0;
			SharedPreferences.Editor edit = prefs.edit();
			for (numb = 0; numb < sizePref; numb++) {
				String nextID = prefs.getString("item"+numb, "000000");
				if(nextID.split(",").length > 1) {
					Item next = new Item();
					next.setExpires(true, nextID.split(",")[1]);
					// Only a positive day count keeps an entry, so a date less than a day ahead
					// (0) or an unparseable one (-1) is dropped.
					if(next.difference()>0){
						// For a size of 3 holding "000000", an expired "5,yyyyMMdd" and "8", this
						// keeps item0 "000000" and item1 "8". The loop below removes item2, size
						// becomes 2 and the message reports 1.
						edit.putString("item"+(finalNum), nextID.split(",")[0]+","+nextID.split(",")[1]);
						finalNum++;
					}
				} else {
					edit.putString("item"+(finalNum), nextID);
					finalNum++;
				}
			}
			for (numb = finalNum; numb < sizePref; numb++) {
				edit.remove("item"+numb);
			}
			edit.putInt("size", finalNum);
			edit.commit();
			
			// A message appears only when at least one entry was dropped.
			if (finalNum != sizePref)
				Message.showElapsedDays(MainActivity.this, this.getResources().getText(R.string.calcExpired), (sizePref - finalNum));
		}		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonInv:
				startActivity(new Intent(MainActivity.this, ItemList.class));
				break;
			case R.id.buttonAct:
				startActivity(new Intent(MainActivity.this, AllItemList.class));
				break;
			case R.id.buttonRcp:
				startActivity(new Intent(MainActivity.this, EventList.class).putExtras(new Bundle()));
				break;
		}
	}

}
