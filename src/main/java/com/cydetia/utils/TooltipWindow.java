package com.cydetia.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.vendor.R;

/**
 * class handling tooltip window
 */
public class TooltipWindow {
    /**
     * Message code for the delayed auto-dismiss. It only needs to be unique within this handler.
     */
    private static final int MSG_DISMISS_TOOLTIP = 100;

    private Context ctx;
    private PopupWindow tipWindow;
    private View contentView;
    private LayoutInflater inflater;

    public TooltipWindow(Context context) {
        ctx = context;
        tipWindow = new PopupWindow(context); // Our window
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tooltip_layout, null); // Using the layout we made

        // The content view is assigned to tipWindow in showToolTip, not here.
    }

    public void showToolTip(View anchor, String toolTipText) {


        tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new BitmapDrawable());
        tipWindow.setContentView(contentView);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        TextView tView = (TextView) contentView.findViewById(R.id.tooltip_text);
        tView.setText(toolTipText);
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        // Example: anchor at x=100 with width 200 has centreX 200. Content width 120 gives xPos
        // 140. Anchor top 500 and height 80 give yPos 580-20=560, which overlaps the anchor's
        // bottom quarter.
        int xPos = (anchorRect.centerX() - (contentWidth / 2));
        int yPos = anchorRect.bottom - (anchorRect.height() / 4);
        // Gravity 0: the position is taken from the top-left corner of the screen,
        // which places the tooltip centred just below the anchor.
        tipWindow.showAtLocation(anchor, 0, xPos, yPos);
        // Auto-dismiss after 8000 ms. Any message queued by an earlier call is removed first,
        // so each tooltip gets its full time.
        handler.removeMessages(MSG_DISMISS_TOOLTIP);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 8000);


    }

    /**
     * Handler for tool tip dismiss.
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs this object,
        // so construct it on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_TOOLTIP:
                    if (null != tipWindow && tipWindow.isShowing()) {
                        tipWindow.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Check whether tool tip is on display or not.
     */
    public boolean isTooltipShown() {
        return (null != tipWindow && tipWindow.isShowing());
    }

    /**
     * Dismiss tool tip, whenever needed.
     */
    public void dismissTooltip() {
        if (null != tipWindow && tipWindow.isShowing()) {

            tipWindow.dismiss();
        }
    }
}
