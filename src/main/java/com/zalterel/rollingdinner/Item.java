/*
 * Holds one pantry ingredient: its id, name, group, an expiry flag and an optional yyyyMMdd date.
 * It serves as the click listener for a row's icons and forwards each click to its ActionListener.
 * The difference methods count the whole days from now until a date, and getCode picks the value
 * sent to the recipe request.
 */
package com.zalterel.rollingdinner;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Item implements View.OnClickListener {
	
	private String name = "";
	private String group = "";
	private String id = "";	
	private boolean expires = false;
	private boolean stock = false;
	private ActionListener listener = null;
	/**
	 * Holds null when there is no date; setExpires turns "" into null so that hasDate reports
	 * false.
	 */
	private String expdate = null;
	
	public void setName(String name){
		this.name = Converter.asString(name);
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getID() {
		return id;
	}
	public String getName() { return this.name; }
	public String getDescription() {
		return this.name;
	}
	public void setGroup(String group){
		this.group = Converter.asString(group);
	}
	public void setExpires(boolean expires, String expdate) {
		this.expires = expires;
		this.expdate = expdate == null || expdate.isEmpty()?null:expdate;
	}	
	public boolean isExpires() {
		return this.expires;
	}
	public String getExpires() {
		return this.expdate;
	}
	public boolean hasDate() {
		return this.expdate != null;
	}
	public void setInStock(boolean inStock) {
		this.stock = inStock;
	}
	public boolean hasInStock() {
		return this.stock;
	}
	protected int getIndex() { return 0; }
	public String getSearch(String lang) {		
		// The name is prefixed with "cocina " for "es" and with "kitchen " otherwise, then
		// form-encoded, so "rice" in English becomes "kitchen+rice".
		String search = lang.compareTo("es")==0?"cocina ":"kitchen ";
		search += this.name;
		try {
			search = URLEncoder.encode(search, "utf-8");
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		return search;
	}
	public boolean isBasic() {
		// Integer.valueOf throws for a non-numeric id; "000000" parses to 0, so the default entry
		// counts as basic.
		return Integer.valueOf(this.id) == 0;
	}	
	
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Each icon id maps to one listener method, and a click is ignored while no listener is
		// set.
		switch (v.getId()) {
			case R.id.searchImg:
				if(this.listener != null)
					this.listener.searchStock(this);
				break;

			case R.id.addImg:
				if(this.listener != null)
					this.listener.inStock(this);
				break;
	
			case R.id.deleteImg:
				if(this.listener != null)
					this.listener.outStock(this);
				break;
				
			case R.id.expiresImg:
				if (this.listener != null)
					this.listener.inExpires(this);
				break;
		}
	}
	
	/**
	 * Integer division truncates toward zero, measured to midnight of term. At noon, a term two
	 * days ahead gives 36 hours, so 1. Today's date gives -0.5 days, so 0. An unparseable term
	 * gives -1.
	 */
	public int difference(String term) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int days = 0;
		try{
			Date fromDateTime = Calendar.getInstance().getTime();
			Date toDateTime = sdf.parse(term);
			long diff = toDateTime.getTime() - fromDateTime.getTime();
			days = (int)(diff / (1000 * 60 * 60 * 24));
		}catch(ParseException pe) {
			days = -1;
		}
		return days; 
	}
	
	public String getCode() {
		// A group beginning with "G" is used as the code; otherwise the item id is.
		return this.group.startsWith("G")?this.group:this.id;
	}
	
	public long difference() {
		return this.difference(this.getExpires());
	}
	
	/**
	 * The parts are concatenated as given, so the day and month must already be two digits to
	 * match yyyyMMdd.
	 */
	public long difference(String dd, String mn, String yyyy) {
		return this.difference(yyyy+mn+dd);
	}
}
