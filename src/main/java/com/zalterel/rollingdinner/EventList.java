/*
 * Shows recipes fetched from the server in two chained page requests. The first request sends the
 * stored item ids and parses the active ingredients. The second sends those ingredients' codes and
 * parses the recipe entries into the list. Stored items live in shared preferences as
 * "item0".."itemN-1", counted by "size"; each is "id" or "id,yyyyMMdd". onCreate builds the
 * id-to-date map before starting the task, and buildURL1 must run before buildURL2 because it sets
 * lang. Tapping a row opens Recipe with that dinner's ingredients and elaboration. The button
 * finishes the activity, and the ActionListener callbacks do nothing here.
 */
package com.zalterel.rollingdinner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Recipe list activity
 */
public class EventList extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ActionListener {

	private Button buttonBack = null;
	private List<Dinner> items = null;
	private DinnerAdapter adpt = null;
	
	private int indexPag = 1;
	private int indexHour = 1;

	/**
	 * Maps each stored item id to its yyyyMMdd expiry date, or to "" when the entry has no date;
	 * the background task reads it to date each parsed ingredient.
	 */
	private Map<String, String> currents = null;
	/**
	 * Either "en" or "es", assigned in buildURL1 and reused by buildURL2.
	 */
	private String lang = null;
	
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dinners_list);
		currents = new HashMap<String, String>();
		SharedPreferences pinfo = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
		int sizePref = pinfo.getInt("size", 0);
		for (int i = 0; i < sizePref; i++) {
			// A missing key falls back to "000000"; an entry "12,yyyyMMdd" splits into key "12"
			// and its date.
			String item = pinfo.getString("item"+i, "000000");
			if (item.split(",").length > 1)
				currents.put(item.split(",")[0], item.split(",")[1]);
			else
				currents.put(item, "");
		}
		items = new ArrayList<Dinner>();

		adpt = new DinnerAdapter(this, items);
		lv = (ListView)findViewById(R.id.listGame);
		lv.setAdapter(adpt);
		// The empty view stays visible until the task adds rows, and also when the fetch yields
		// nothing.
		lv.setEmptyView(findViewById(R.id.empty));
		lv.setOnItemClickListener(this);
		
		// Java evaluates arguments left to right, so buildURL1 assigns lang before buildURL2 reads
		// it.
		new JSONAsyncTask().execute(buildURL1(), buildURL2());
		
		buttonBack = (Button) findViewById(R.id.more);
		buttonBack.setOnClickListener(this);
	}
	
	private String buildURL1() {
		String url = getResources().getString(R.string.urlMain);
		String urlConf = getResources().getString(R.string.paramConf1);
		
		lang = "en";
		// Only an ASCII-converted display language equal to "espanol" selects "es"; every other
		// language keeps "en".
		if ( AsciiUtils.convertNonAscii(Locale.getDefault().getDisplayLanguage()).compareTo("espanol") == 0 )
			lang = "es";
		
		String list = "";
		SharedPreferences pinfo = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
		int sizePref = pinfo.getInt("size", 0);
		// The ids are joined with "-" and any date part is dropped, so entries "7" and
		// "12,yyyyMMdd" give "7-12"; with size 0 the params value stays empty.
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
	
	private String buildURL2() {
		String url = getResources().getString(R.string.urlMain);
		String urlConf = getResources().getString(R.string.paramConf2);
		
		// params is left open because the task appends the ingredient codes once the first page
		// has been parsed.
		return url + urlConf + "?lang=" + lang + "&params=";
	}
	
	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		Dinner item = (Dinner)parent.getItemAtPosition(position);
		extras.putString("ingredients", item.getIng());
		extras.putString("elaboration", item.getElaboration());
		startActivity(new Intent(EventList.this, Recipe.class).putExtras(extras));
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void setDate(Item item, String dd, String mn, String yyyy) { }

	@Override
	public void inStock(Item item) { }

	@Override
	public void outStock(Item item) { }

	@Override
	public void searchStock(Item item) { }

	@Override
	public void inExpires(Item item) { }
	
	/**
	 * onPreExecute shows the dialog on the UI thread, and doInBackground fetches and parses both
	 * pages off it. onPostExecute then merges the results into the adapter's list on the UI
	 * thread.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog dialog;
		/**
		 * Recipes collect here in the background and reach the adapter's list only in
		 * onPostExecute, so that list is never modified off the UI thread.
		 */
		List<Dinner> parsed = new ArrayList<Dinner>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(EventList.this);
			dialog.setMessage("Loading, please wait");
			dialog.setTitle("Connecting server");
			dialog.show();
			// The dialog cannot be dismissed, so the screen stays blocked until the task finishes.
			dialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			boolean flag = false;
			List<Item> ingredients = new ArrayList<Item>();

			try {
				Connection jsoupConnection = Jsoup.connect(urls[0]).timeout(30000);
				Document doc = jsoupConnection.get();
				Elements body = doc.getElementsByTag("body");
				// Each element child of body is a block whose id attribute becomes the id of every
				// entry inside it; text nodes between blocks are skipped.
				for (int i = 0; i<body.get(0).childNodeSize(); i++) {
					if (! (body.get(0).childNode (i) instanceof Element) )
						continue;
					Element kitchen = (Element) body.get(0).childNode(i);
					String id = kitchen.attr("id");
					Elements items = kitchen.select("div.ingredient");
					for (Element ingredient : items) {
						Elements detail = ingredient.select("a.a-details");
						// The span's first child must be a text node; a missing element or another
						// node type throws. The catch below then returns false, and any recipes
						// already parsed are still shown.
						String activated = ((TextNode) detail.get(0).select("span.activated").get(0).childNode(0)).text();
						if (!Converter.asBoolean(activated))
							continue;
						String group = ((TextNode) detail.get(0).select("span.group").get(0).childNode(0)).text();
						String expires = ((TextNode) detail.get(0).select("span.expires").get(0).childNode(0)).text();
						// The name is the anchor's last child node, which is the text after its
						// spans.
						String name = ((TextNode) detail.get(0).childNode(detail.get(0).childNodeSize()-1)).text();
						Item ing = new Item();
						ing.setID(id);
						ing.setName(name);
						ing.setGroup(group);
						// The date comes from the stored entry with the block's id; an id with no
						// stored entry gives null, so the ingredient has no date.
						ing.setExpires(Converter.asBoolean(expires), EventList.this.currents.get(id));
						ing.setActionListener(EventList.this);
						ingredients.add(ing);
					}
				}
				
				// Only activated ingredients reach this list, so their codes form the second
				// request's params value.
				jsoupConnection = Jsoup.connect(urls[1] + Dinner.getCodes(ingredients)).timeout(30000);
				doc = jsoupConnection.get();
				Elements recipes = doc.getElementsByTag("body");
				for (int j = 0; j<recipes.get(0).childNodeSize(); j++) {
					if (! (recipes.get(0).childNode (j) instanceof Element) )
						continue;
					Element kitchen = (Element) recipes.get(0).childNode(j);
					String id = kitchen.attr("id");
					Elements items = kitchen.select("div.recipes");
					for (Element recipe : items) {
						Elements detail = recipe.select("a.a-details");
						String activated = ((TextNode) detail.get(0).select("span.activated").get(0).childNode(0)).text();
						if (!Converter.asBoolean(activated))
							continue;
						String name = ((TextNode) detail.get(0).select("span.name").get(0).childNode(0)).text();
						String ing = ((TextNode) detail.get(0).select("span.ingredients").get(0).childNode(0)).text();
						// The elaboration is the anchor's last child node, read the same way as
						// the ingredient name above.
						String elaboration = ((TextNode) detail.get(0).childNode(detail.get(0).childNodeSize()-1)).text();
						Dinner din = new Dinner();
						din.setID(id);
						din.setName(name);
						din.setIngredients(ing);
						din.setElaboration(elaboration);
						din.setActionListener(EventList.this);
						parsed.add(din);
					}
				}

				// This is reached only when both requests and all the parsing complete without an
				// exception.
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
			// Results are appended even when result is false, so a partial parse still fills the
			// list.
			EventList.this.items.addAll(parsed);
			EventList.this.adpt.notifyDataSetChanged();
			if (!result)
				Toast.makeText(EventList.this.getApplicationContext(),
					"Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}

		/**
		 * This runs instead of onPostExecute after a cancel, so the parsed recipes are discarded.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.cancel();
			EventList.this.adpt.notifyDataSetChanged();
			Toast.makeText(EventList.this.getApplicationContext(),
				"Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}

	}

}
