/*
 * Shows the app's modal dialogs: one-button alerts, a spinner that cannot be cancelled, and
 * accept/cancel questions. The static helpers need no instance. Questions need a subclass that
 * implements acceptQuestion and cancelQuestion, which the dialog buttons call back after the user
 * chooses. Every dialog carries the launcher icon, and question dialogs are titled with the app
 * name.
 */
package com.zalterel.rollingdinner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class Message
{
	public static void showAlert( Context context, final CharSequence message )
	{
		final AlertDialog dialog = new AlertDialog.Builder( context ).create( );
		dialog.setMessage( message );
		// The listener does nothing, so pressing the button only dismisses the dialog, which an
		// AlertDialog button does by default.
		dialog.setButton( context.getResources( ).getText( R.string.accept ), new DialogInterface.OnClickListener( )
		{
			@Override
			public void onClick( final DialogInterface dialog, final int which ){ }
		} );
		dialog.setIcon( R.drawable.ic_launcher );
		dialog.show( );
	}
	public static ProgressDialog showProgress( Context context, CharSequence message )
	{
		// The title is empty and the spinner is indeterminate. Because cancelling is disabled
		// below, the caller must keep the returned dialog and dismiss it when the work ends.
		final ProgressDialog dialog = ProgressDialog.show( context, "", message, true );
		dialog.setIndeterminate( true );
		dialog.setCancelable( false );
		dialog.setIcon( R.drawable.ic_launcher );
		return dialog;
	}
	public static void showElapsedDays( Context context, CharSequence message, final long days )
	{
		// The count is appended right after the message with no separator, so "Days: " and 5 give
		// "Days: 5".
		Message.showAlert( context, message + String.valueOf( days ) );
	}
	/**
	 * Runs from the positive button of either showQuestion overload.
	 */
	public abstract void acceptQuestion( );
	public abstract void cancelQuestion( );
	/**
	 * Accept calls acceptQuestion and cancel calls cancelQuestion. The dialog is shown at once.
	 */
	public void showQuestion( Context context, CharSequence message )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( context.getResources( ).getText( R.string.app_name ) );
		builder.setMessage( message );
		builder.setIcon( R.drawable.ic_launcher );
		builder.setPositiveButton( context.getResources( ).getText( R.string.accept ), new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which ) { acceptQuestion(); }
		} );
		builder.setNegativeButton( context.getResources( ).getText( R.string.cancel ), new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which ) { cancelQuestion(); }
		} );
		AlertDialog dialog = builder.create( );
		dialog.setIcon( R.drawable.ic_launcher );
		dialog.show( );
	}
	/**
	 * Works like the other overload, but the button labels come from the caller instead of the
	 * accept and cancel string resources.
	 */
	public void showQuestion( Context context, CharSequence message, CharSequence accept, CharSequence cancel )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( context.getResources( ).getText( R.string.app_name ) );
		builder.setMessage( message );
		builder.setIcon( R.drawable.ic_launcher );
		builder.setPositiveButton( accept, new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which ) { acceptQuestion(); }
		} );
		builder.setNegativeButton( cancel, new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which ) { cancelQuestion(); }
		} );
		AlertDialog dialog = builder.create( );
		dialog.setIcon( R.drawable.ic_launcher );
		dialog.show( );
	}
}
