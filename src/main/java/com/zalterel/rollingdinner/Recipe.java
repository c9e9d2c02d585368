/*
 * Shows a recipe full-screen. The ingredients and elaboration strings passed in the launching
 * intent become scrollable bullet lists, and the "more" button closes the screen.
 */
package com.zalterel.rollingdinner;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Recipe extends Activity implements View.OnClickListener
{
	protected static final String CONF_NAME = "RollingDinner.min";
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		getWindow( ).clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.activity_recipe );
		Button button = (Button) findViewById( R.id.more );
		button.setOnClickListener( this );
		TextView art = (TextView) findViewById( R.id.article );
		TextView elb = (TextView) findViewById( R.id.elaboration );
		String s = getIntent( ).getStringExtra( "ingredients" );
		art.setMovementMethod( new ScrollingMovementMethod( ) );
		// Each '#' separates items, so "eggs#milk" becomes "- eggs", a line break, then "- milk".
		art.setText( "- " + Converter.asString( s ).replace( "#", System.getProperty( "line.separator" ) + "- " ) );
		s = getIntent( ).getStringExtra( "elaboration" );
		elb.setMovementMethod( new ScrollingMovementMethod( ) );
		elb.setText( "- " + Converter.asString( s ).replace( "#", System.getProperty( "line.separator" ) + "- " ) );
	}
	@Override
	public void onClick( View v )
	{
		switch( v.getId( ) )
		{
			// Closing the screen is the only action; other view ids are ignored.
			case R.id.more :
			{
				finish();
			}
			break;
		}
	}
}
