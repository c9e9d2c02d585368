/*
 * Shows a centred date picker in a focusable popup window and passes the chosen date to an
 * ActionListener for a given item. The window is built and displayed as soon as the object is
 * constructed, and the submit button both reports the date and closes the popup. The listener is
 * attached after construction through setActionListener; until then a submit only closes the
 * window.
 */
package com.zalterel.rollingdinner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class DatePopUp extends Activity implements View.OnClickListener {

    protected View layout = null;
    protected PopupWindow pw = null;
    private DatePicker simpleDatePicker;
    private ActionListener listener;
    private Item item;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates through the passed context, not through this object.
     */
    public DatePopUp(Context context, Item item) {
        super();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        layout = inflater.inflate(R.layout.popup_date, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true;
        pw = new PopupWindow(layout, width, height, focusable);
        // Shown before the button and picker are looked up, with layout serving as the anchor
        // view.
        pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
        Button submitButton = (Button) layout.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        simpleDatePicker = (DatePicker) layout.findViewById(R.id.simpleDatePicker);
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Fields are zero-padded: day 5 gives "05", and the picker's zero-based month 0 gives
        // "01".
        String day = String.format("%02d", simpleDatePicker.getDayOfMonth());
        String mon = String.format("%02d", (simpleDatePicker.getMonth() + 1));
        String yea = String.format("%04d", simpleDatePicker.getYear());
        // The date is forwarded only when a listener is set and item.difference is positive.
        // Otherwise the popup just closes.
        if ((listener != null) && (item.difference(day, mon, yea) > 0)) {
            listener.setDate(item, day, mon, yea);
        }
        // Dismissed whether or not the date was forwarded.
        pw.dismiss();
    }
}
