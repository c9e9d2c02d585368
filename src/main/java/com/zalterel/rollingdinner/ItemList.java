/*
 * Lists the user's stored pantry items, fetched from one server page, and edits the stored list in
 * shared preferences. Row icons call back through the ActionListener set on each parsed Item.
 * setDate writes a date into the matching entry, and outStock removes an entry after confirmation,
 * then renumbers the rest. inExpires either shows the days left or asks for a date through
 * DatePopUp. Tapping a row opens a web image search for the item.
 */
package com.zalterel.rollingdinner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class ItemList extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ActionListener {

	private Button buttonBack = null; 
	private List<Item> items = null;
	private ItemsAdapter adpt = null;
	
	private int indexPag = 1;
	private int indexHour = 1;

	/**
	 * Stored id to expiry date ("" when undated); kept in step with the preferences by setDate and
	 * outStock.
	 */
	private Map<String, String> currents = null;
	private String lang = null;
	
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.events_list);
		currents = new HashMap<String, String>();
		SharedPreferences pinfo = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
		int sizePref = pinfo.getInt("size", 0);
		for (int i = 0; i < sizePref; i++) {
			String item = pinfo.getString("item"+i, "000000");
			if (item.split(",").length > 1)
				currents.put(item.split(",")[0], item.split(",")[1]);
			else
				currents.put(item, "");
		}
		items = new ArrayList<Item>();

		adpt = new ItemsAdapter(this, items);
		lv = (ListView)findViewById(R.id.listGame);
		lv.setAdapter(adpt);		
		lv.setOnItemClickListener(this);

		// buildURL also assigns lang, which onItemClick later needs for the search text.
		new JSONAsyncTask().execute(buildURL());

		buttonBack = (Button) findViewById(R.id.more);
		buttonBack.setOnClickListener(this);
	}
	
	private String buildURL() {
		String url = getResources().getString(R.string.urlMain);
		String urlConf = getResources().getString(R.string.paramConf1);
		
		lang = "en";
		if ( AsciiUtils.convertNonAscii(Locale.getDefault().getDisplayLanguage()).compareTo("espanol") == 0 )
			lang = "es";
		
		String list = "";
		SharedPreferences pinfo = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
		int sizePref = pinfo.getInt("size", 0);
		if ( sizePref > 0) {
			list = pinfo.getString("item0", "000000");
			if (list.split(",").length > 1)
				list = list.split(",")[0];
		}
		for (int i = 1; i < sizePref; i++) {
			String item = pinfo.getString("item"+i, "000000");
			if (item.split(",").length > 1)
				list += "-" + item.split(",")[0];
			else
				list += "-" + item;
		}
		
		return url + urlConf + "?lang=" + lang + "&params=" + list;
	}
	
	@Override
	public void onClick(View view) {			
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Item selItem = (Item)parent.getItemAtPosition(position);
		// getSearch returns text that is already URL-encoded, so it can be appended to the query
		// as is.
		String search = "https://www.google.com/search?tbm=isch&q=" + selItem.getSearch(lang);
		Uri uri = Uri.parse(search);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void setDate(Item item, String dd, String mn, String yyyy) {
		SharedPreferences pinfo = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
		int sizePref = pinfo.getInt("size", 0);
		SharedPreferences.Editor edit = pinfo.edit();
		for (int i = 0; i < sizePref; i++) {
			String entry = pinfo.getString("item"+i, "000000");
			if (entry.split(",").length > 1) {
				if (item.getID().compareTo(entry.split(",")[0]) == 0) {
					edit.putString("item"+i, entry.split(",")[0] + "," + yyyy+mn+dd);
					edit.commit();
					item.setExpires(true, yyyy+mn+dd);
					this.currents.put(entry.split(",")[0], yyyy+mn+dd);					
				}
			} else {
				if(item.getID().compareTo(entry) == 0){
					edit.putString("item"+i, entry + "," + yyyy+mn+dd);
					edit.commit();
					item.setExpires(true, yyyy+mn+dd);
					this.currents.put(entry, yyyy+mn+dd);
				}
			}
		}
		adpt.notifyDataSetChanged();
	}

	@Override
	public void inStock(Item item) { }

	@Override
	public void outStock(Item item) {
		// The basic entry "000000" cannot be removed; only an alert is shown.
		if( item.isBasic() ) {
			Message.showAlert(ItemList.this, this.getResources().getText(R.string.removeBasic));
		} else {
			// acceptQuestion runs only on confirmation and works on the captured item.
			Message question = new Message() {				
				@Override
				public void acceptQuestion() {
					SharedPreferences pinfo = ItemList.this.getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
					int sizePref = pinfo.getInt("size", 0);
					int numb = 0;
					SharedPreferences.Editor edit = pinfo.edit();
					// The loop stops at the first match, leaving numb at its index; with no match
					// numb ends equal to sizePref.
					for (numb = 0; numb < sizePref; numb++) {
						String entry = pinfo.getString("item"+numb, "000000");
						if (entry.split(",").length > 1) {
							if (item.getID().compareTo(entry.split(",")[0]) == 0) {
								edit.remove("item"+numb);
								ItemList.this.items.remove(item);
								ItemList.this.currents.remove(entry.split(",")[0]);
								break;
							}
						} else {
							if(item.getID().compareTo(entry) == 0){
								edit.remove("item"+numb);
								ItemList.this.items.remove(item);
								// With no comma in entry, split(",")[0] is the whole entry.
								ItemList.this.currents.remove(entry.split(",")[0]);
								break;
							}
						}
					}
					boolean found = numb < sizePref;
					// Shift the following entries down and drop the last one
					if (numb + 1 < sizePref) {
						for (numb = numb + 1; numb < sizePref; numb++) {
							edit.putString("item"+(numb-1), pinfo.getString("item"+numb, "000000"));
						}
						edit.remove("item"+(sizePref-1));
					}
					// size shrinks only when an entry was actually removed; with no match nothing
					// changes.
					if (found)
						edit.putInt("size", sizePref-1);
					edit.commit();
					ItemList.this.adpt.notifyDataSetChanged();
				}
				
				@Override
				public void cancelQuestion() {
					
				}
			};
			question.showQuestion(ItemList.this, this.getResources().getText(R.string.mnsDelete));	
			
		}
	}

	@Override
	public void searchStock(Item item) { }

	@Override
	public void inExpires(Item item) {
		// Items without the expiry flag ignore the click; the adapter also disables their icon.
		if(!item.isExpires())
			return;
		
		// Dated items show the value of difference(); undated ones open DatePopUp with this
		// activity as its listener.
		if(item.hasDate() )
			Message.showElapsedDays(ItemList.this, this.getResources().getText(R.string.prodExpired), item.difference());
		else
			new DatePopUp(this, item).setActionListener(this);
	}
	
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog dialog;
		List<Item> parsed = new ArrayList<Item>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ItemList.this);
			dialog.setMessage("Loading, please wait");
			dialog.setTitle("Connecting server");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			boolean flag = false;

			try {
				Connection jsoupConnection = Jsoup.connect(urls[0]).timeout(30000);
				Document doc = jsoupConnection.get();
				Elements body = doc.getElementsByTag("body");
				for (int i = 0; i<body.get(0).childNodeSize(); i++) {
					if (! (body.get(0).childNode (i) instanceof Element) )
						continue;
					Element kitchen = (Element) body.get(0).childNode(i);
					String id = kitchen.attr("id");
					Elements items = kitchen.select("div.ingredient");
					for (Element ingredient : items) {
						Elements detail = ingredient.select("a.a-details");
						String activated = ((TextNode) detail.get(0).select("span.activated").get(0).childNode(0)).text();
						if (!Converter.asBoolean(activated))
							continue;
						String group = ((TextNode) detail.get(0).select("span.group").get(0).childNode(0)).text();
						String expires = ((TextNode) detail.get(0).select("span.expires").get(0).childNode(0)).text();
						String name = ((TextNode) detail.get(0).childNode(detail.get(0).childNodeSize()-1)).text();
						Item ing = new Item();
						ing.setID(id);
						ing.setName(name);
						ing.setGroup(group);
						ing.setExpires(Converter.asBoolean(expires), ItemList.this.currents.get(id));
						ing.setActionListener(ItemList.this);
						// Only activated entries are kept, each dated from currents and wired to
						// this activity's callbacks.
						parsed.add(ing);
					}
				}

				flag = true;
			} catch (IOException ie) {
				ie.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.cancel();
			ItemList.this.items.addAll(parsed);
			ItemList.this.adpt.notifyDataSetChanged();
			if (!result)
				Toast.makeText(ItemList.this.getApplicationContext(),
					"Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.cancel();
			ItemList.this.adpt.notifyDataSetChanged();
			Toast.makeText(ItemList.this.getApplicationContext(),
				"Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}

	}

}
