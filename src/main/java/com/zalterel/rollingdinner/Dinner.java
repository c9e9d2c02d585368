/*
 * Holds a dinner record whose name and ingredients are stored hex-encoded and decoded by Converter
 * on read. getDescription turns the ingredient text into a short preview, and getCodes joins the
 * distinct codes of a list of items. It can be registered as a click listener, but its handler
 * does nothing for any view.
 */
package com.zalterel.rollingdinner;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dinner implements View.OnClickListener {

    private String name = "";
    private String id = "";
    private String elaboration;
    private String ingredients = "";
    private ActionListener listener = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setIngredients(String ing) {
        ingredients = ing;
    }

    public String getIng() {
        return ingredients;
    }

    /**
     * getIng returns the raw encoded text; this returns the decoded text.
     */
    public String getIngredients() {
        return Converter.asString(ingredients);
    }

    public void setElaboration(String ela) {
        elaboration = ela;
    }

    public String getElaboration() {
        return elaboration;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return Converter.asString(name);
    }

    public String getDescription() {
        // Example: decoded "2#eggs/100g%" becomes "2 eggs/100g%", then " eggs/g%" once digits go,
        // then " eggsg".
        String info = Converter.asString(ingredients).replace("#", " ").replaceAll("[0-9]", "");
        info = info.replaceAll("[/%.]", "");
        // Keeps at most the first 50 characters; shorter text is returned whole.
        info = info.substring(0, info.length() < 50 ? info.length() : 50);
        return info;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks on dinner rows are not forwarded to the listener
        switch (view.getId()){
            case R.id.addImg:
                break;
            case R.id.expiresImg:
                break;
            case R.id.deleteImg:
                break;
            case R.id.searchImg:
                break;
        }
    }

    public static String getCodes(List<Item> items) {
        // The map drops duplicate codes, and joining follows HashMap order, so codes A, B, A give
        // either A-B or B-A.
        Map<String, String> names = new HashMap<String, String>();
        for (int i=0; i < items.size(); i++) {
            names.put(items.get(i).getCode(), items.get(i).getCode());
        }
        String res = "";
        for (String code : names.keySet()) {
            res += "-" + names.get(code);
        }
        // Drops the leading dash; an empty list leaves res empty, and substring(1) then throws
        // StringIndexOutOfBoundsException.
        return res.substring(1);
    }

    protected int getIndex() {
        return 0;
    }

}
