/*
 * Shows one page of items downloaded from the server and lets the user add an item to the stored
 * stock list or open an image search for it. onCreate loads the stored IDs from shared preferences
 * into currents and then starts JSONAsyncTask. That task downloads and parses the page in the
 * background and marks an item in stock when its code is in currents. onPostExecute appends the
 * results to items, the same list the adapter shows, and item rows call back into inStock and
 * searchStock through ActionListener. Paging restarts this activity with the next page index and
 * the previous page size as extras.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class AllItemList extends Activity  implements AdapterView.OnItemClickListener,
        View.OnClickListener, ActionListener {

    private ListView lv = null;
    private Button buttonBack = null;
    private Button buttonMore = null;
    private List<Item> items = null;
    private AllItemsAdapter adpt = null;
    /**
     * Page number sent to the server; taken from the launching intent, 0 by default.
     */
    private int indexPag = 0;
    /**
     * Item count of the previous page, carried between restarts so that a shorter page can disable
     * the More button.
     */
    private int indexSize = 0;
    private String lang;
    /**
     * Stored item IDs mapped to the text after the first comma of each stored entry, or to an
     * empty string; only the keys are read when marking items in stock.
     */
    private Map<String, String> currents;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.items_list);
        Intent intent = getIntent();
        indexPag = intent.getIntExtra("indexPag", 0);
        indexSize = intent.getIntExtra("indexSize", 0);
        currents = new HashMap<String, String>();
        // Stored entries live under keys item0 to item(size-1), with the count under size, and
        // inStock appends to the same layout.
        SharedPreferences settings = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
        int size = settings.getInt("size", 0);
        for (int i = 0; i < size; i++) {
            String aux = settings.getString("item" + i, "000000");
            // An entry may be a bare ID or ID,value; for example "abc,xyz" maps abc to xyz, while
            // "abc" maps abc to an empty string.
            if (aux.split(",").length > 1) {
                currents.put(aux.split(",")[0], aux.split(",")[1]);
            } else {
                currents.put(aux, "");
            }
        }
        items = new ArrayList<Item>();
        // The adapter holds this same list object, so rows appear by appending to items and then
        // calling notifyDataSetChanged.
        adpt = new AllItemsAdapter(this, items);
        lv = (ListView) findViewById(R.id.listGame);
        lv.setAdapter(adpt);
        lv.setOnItemClickListener(this);
        buttonBack = (Button) findViewById(R.id.back);
        buttonBack.setOnClickListener(this);
        buttonMore = (Button) findViewById(R.id.more);
        buttonMore.setOnClickListener(this);
        // The fetch starts only after currents is filled, because the background parse reads it to
        // set each item's in-stock flag.
        new JSONAsyncTask().execute(buildURL());
    }

    private String buildURL() {
        String urlMain = getResources().getString(R.string.urlMain);
        String url = getResources().getString(R.string.paramConf1);
        lang = AsciiUtils.convertNonAscii(Locale.getDefault().getDisplayLanguage());
        // Any display language that does not convert to espanol falls back to en; with page 2 the
        // URL ends in ?lang=en&page=2.
        lang = (lang.compareTo("espanol") == 0) ? "es" : "en";
        return urlMain + url + "?lang=" + lang + "&page=" + indexPag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                Bundle bundle = new Bundle();
                // More does not append rows here: it finishes this screen and opens a fresh one
                // for page indexPag + 1, so each screen holds a single page, and indexSize tells
                // the next screen how long this page was.
                bundle.putInt("indexPag", indexPag +1);
                bundle.putInt("indexSize", indexSize);
                finish();
                this.startActivity(new Intent(this, AllItemList.class).putExtras(bundle));
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Item item = (Item) listView.getItemAtPosition(position);
        // Opens an image search for the item in whichever app handles the VIEW intent.
        Uri uri = Uri.parse("https://www.google.com/search?tbm=isch&q=" + item.getSearch(lang));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void inStock(Item item) {
        SharedPreferences settings = getSharedPreferences(MainActivity.CONF_NAME, MODE_PRIVATE);
        int size = settings.getInt("size", 0);
        // Returns early if the item's ID already equals the first comma field of any stored entry,
        // so this method never stores an ID twice.
        for (int i = 0; i < size; i++) {
            String aux = settings.getString("item" + i, "000000");
            if (aux.split(",").length > 1) {
                if (item.getID().compareTo(aux.split(",")[0]) == 0) {
                    return;
                }
            } else {
                if (item.getID().compareTo(aux) == 0) {
                    return;
                }
            }
        }
        SharedPreferences.Editor editor = settings.edit();
        // Example: with size 3 the new ID is written as item3 and size becomes 4; commit writes
        // synchronously before the in-memory map is updated.
        editor.putInt("size", size + 1);
        editor.putString("item" + size, item.getID());
        editor.commit();
        currents.put(item.getID(), "");
        // After the put the key is present, so this sets the flag to true, and the refresh then
        // shows the row's add icon disabled.
        item.setInStock(currents.containsKey(item.getID()));
        adpt.notifyDataSetChanged();
    }

    @Override
    public void outStock(Item item){
    }

    @Override
    public void setDate(Item item, String day, String mon, String yea) {
    }

    @Override
    public void searchStock(Item item) {
        Uri uri = Uri.parse("https://www.google.com/search?tbm=isch&q=" + item.getSearch(lang));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void inExpires(Item item) {
    }

    /**
     * Downloads HTML, not JSON. onPostExecute moves the parsed items into the list shared with
     * the adapter, on the UI thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        /**
         * Filled in doInBackground and kept even when parsing stops partway, so a partial page is
         * still shown.
         */
        List<Item> parsed = new ArrayList<Item>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AllItemList.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Not cancelable, so the user cannot dismiss the dialog while the download runs.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // Jsoup gives up after 30 seconds, and the page reports failure.
                Document doc = Jsoup.connect(urls[0]).timeout(30000).get();
                // Each element child of body is one group whose id attribute becomes the code of
                // every item inside it; text nodes between the children are skipped.
                Element element = doc.getElementsByTag("body").get(0);
                for (int i = 0; i < element.childNodeSize(); i++) {
                    if (element.childNode(i) instanceof Element) {
                        Element div = (Element) element.childNode(i);
                        String code = div.attr("id");
                        Elements divs = div.select("div.ingredient");
                        for (Element divIng : divs) {
                            // Each a.a-details link carries hex-encoded span values that Converter
                            // decodes; a missing link or span makes get(0) throw, and the catch
                            // below turns that into a false result.
                            Element ele = divIng.select("a.a-details").get(0);
                            TextNode nodeAct = ((TextNode) (ele.select("span.activated").get(0)).childNode(0));
                            boolean activated = Converter.asBoolean(nodeAct.text());
                            // Only items whose activated flag decodes to true are kept.
                            if (activated) {
                                TextNode nodeGro = (TextNode) ele.select("span.group").get(0).childNode(0);
                                String group = nodeGro.text();
                                TextNode nodeExp = (TextNode) ele.select("span.expires").get(0).childNode(0);
                                boolean expires = Converter.asBoolean(nodeExp.text());
                                // The name is the link's last child node, which must be a text
                                // node or the cast throws.
                                TextNode nodeIn = (TextNode) ele.childNode(ele.childNodeSize() - 1);
                                String name = nodeIn.text();
                                Item item = new Item();
                                item.setID(code);
                                item.setName(name);
                                item.setGroup(group);
                                // In stock when its code is among the stored IDs loaded in
                                // onCreate.
                                item.setInStock(currents.containsKey(code));
                                item.setActionListener(AllItemList.this);
                                parsed.add(item);
                            }
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.cancel();
            // Runs on the UI thread and appends whatever was parsed, even when result is false.
            items.addAll(parsed);
            adpt.notifyDataSetChanged();
            if (!result) {
                Toast.makeText(AllItemList.this.getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
            }
            // Example: a first page of 20 sets indexSize to 20; if the next page brings 12, then
            // 12 < 20 disables More. An empty first page with indexSize 0 leaves More enabled.
            if (items.size() < indexSize) {
                buttonMore.setEnabled(false);
            } else {
                indexSize = items.size();
            }
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute when the task is cancelled, so parsed items are not
            // added in that case.
            super.onCancelled();
            dialog.cancel();
            adpt.notifyDataSetChanged();
            Toast.makeText(AllItemList.this.getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();

        }

    }

}
