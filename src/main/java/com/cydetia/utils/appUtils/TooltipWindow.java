/*
 * Shows a text tooltip in a popup placed just below a given view, and closes it after eight
 * seconds or on request. The constructor inflates one content view and one PopupWindow, and every
 * showToolTip call reuses them, swapping only the text. Dismissal runs through a Handler message,
 * so each new show cancels the timeout still pending from the previous one.
 */
package com.cydetia.utils.appUtils;

import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.vendor.R;

public class TooltipWindow {

	private Context ctx;
	private View contentView;
	private PopupWindow tipWindow;
	private LayoutInflater inflater;

	public TooltipWindow(Context context) {
		ctx = context;
		tipWindow = new PopupWindow(context);
		inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.tooltip_layout, null);
	}

	public void showToolTip(View anchor, String text) {
		tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		tipWindow.setOutsideTouchable(true);
		tipWindow.setTouchable(true);
		tipWindow.setFocusable(true);
		// A non-null background drawable lets setOutsideTouchable close the popup on taps outside
		// it on older Android versions.
		tipWindow.setBackgroundDrawable(new BitmapDrawable());
		tipWindow.setContentView(contentView);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		TextView tv = (TextView)contentView.findViewById(R.id.tooltip_text);
		tv.setText(text);
		// Measuring first gives the popup's real size, so the centring below can subtract half its
		// width. For example, an anchor centre of x=300 and a tooltip width of 200 give posX=200.
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int contentViewHeight = contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();
		// Centre the tooltip horizontally on the anchor, slightly overlapping its bottom edge
		int posX = anchorRect.centerX() - (contentViewWidth / 2);
		// For an anchor spanning y=400 to y=480 (height 80), posY = 480 - 20 = 460.
		int posY = anchorRect.bottom - (anchorRect.height()/4);
        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posX, posY);
        // The popup closes itself after 8000 ms.
        handler.removeMessages(MSG_DISMISS_TOOLTIP);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 8000);
	}


    private static final int MSG_DISMISS_TOOLTIP = 100;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the TooltipWindow,
     * and that thread must have a Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DISMISS_TOOLTIP:
                    if(tipWindow != null && tipWindow.isShowing()) {
                        tipWindow.dismiss();
                    }
                    break;
            }
        }
    };
    public boolean isTooltipShown()
	{
		if(tipWindow != null && tipWindow.isShowing())
			return true;
		return false;
	}
	public void dismissTooltip()
	{
		if(tipWindow != null && tipWindow.isShowing())
			tipWindow.dismiss();
	}
}
