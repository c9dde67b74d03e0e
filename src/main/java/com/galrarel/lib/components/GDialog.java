/*
 * Builds and shows progress and alert dialogs for a context, through a static field that holds the
 * most recently constructed GDialog, which getInstance hands out or replaces. showProgress builds
 * its progress dialog once and shows that same dialog on later calls. Each showAlert builds a
 * fresh non-cancelable dialog with an OK button. close dismisses only the held progress dialog.
 */
package com.galrarel.lib.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class GDialog {
    private static GDialog _instance;
    private Context _context;
    private AlertDialog dialog;
    /**
     * Label of the progress dialog, replaced each time initProgress runs.
     */
    TextView tvText;

    /**
     * Every construction overwrites the shared instance, including direct calls made outside
     * getInstance.
     */
    public GDialog(Context context) {
        this._context = context;
        _instance = this;
    }

    public static GDialog getInstance(Context context) {
        GDialog instance =  _instance;
        // The shared instance is reused only for the same context, while its activity runs.
        if (instance == null || instance.getContext() != context || !GUtil.isActivityRunning(instance.getContext())){
            instance = new GDialog(context);
        }
        return instance;
    }

    /**
     * Returns the last constructed instance, or null if none has been made yet, with no context
     * check.
     */
    public static GDialog getInstance() {
        return _instance;
    }

    public static GDialog showProgress(Context context, String title, Float progress) {
        GDialog instance = getInstance(context);
        instance.showProgress(title);
        return instance;
    }

    public static GDialog showAlert(Context context, String message){
        return showAlert( context, message, false);
    }

    public static GDialog showAlert(Context context, String message, boolean finishAfterOK){
        GDialog instance = getInstance(context);
        instance.showAlert(message, finishAfterOK);
        return instance;
    }

    public Context getContext() {
        return _context;
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

    /**
     * Overload chain: each step fills in a default and ends in the four-argument form, giving
     * "Loading...", no subtitle, black text and size 16 unless these are supplied.
     */
    public AlertDialog initProgress() {
        return initProgress("Loading...");
    }

    public AlertDialog initProgress(String title) {
        return initProgress(title, 16.0F);
    }

    public AlertDialog initProgress(String title, int titleColor) {
        return initProgress( title, titleColor, 16.0F);
    }

    public AlertDialog initProgress(String title, float titleSize) {
        return initProgress( title, Color.parseColor("#000000"), titleSize);
    }

    public AlertDialog initProgress(String title, int titleColor, float titleSize) {
        return initProgress( title, null, titleColor, titleSize);
    }

    /**
     * Lays out a horizontal row of an indeterminate spinner and the title, with 30 px padding. A
     * non-empty subTitle becomes the dialog's own title. The dialog cannot be cancelled by back or
     * an outside touch, and its window background is transparent so only the row shows.
     */
    public AlertDialog initProgress(String title, String subTitle, int titleColor, float titleSize) {

        LinearLayout llPadding = new LinearLayout(this._context);
        llPadding.setOrientation(LinearLayout.HORIZONTAL);
        llPadding.setPadding(30,30,30,30);
        llPadding.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams llPaddingParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llPaddingParam.gravity = Gravity.CENTER;

        llPadding.setLayoutParams(llPaddingParam);

        ProgressBar progressBar = new ProgressBar(this._context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0,0,30,0);
        progressBar.setLayoutParams(llPaddingParam);
        progressBar.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));

        LinearLayout.LayoutParams txtViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtViewParam.gravity = Gravity.CENTER;
        llPadding.addView(progressBar);

        // White background only when there is text to show
        if (title != null && !TextUtils.isEmpty(title)){
            llPadding.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
        }
        this.tvText = new TextView(this._context);
        this.tvText.setText(title);
        this.tvText.setTextColor(titleColor);
        this.tvText.setTextSize(titleSize);
        this.tvText.setLayoutParams(txtViewParam);



        llPadding.addView(this.tvText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this._context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(llPadding);

        if ( subTitle != null && !TextUtils.isEmpty(subTitle)){
            alertDialogBuilder.setTitle(subTitle);
        }

        this.dialog = alertDialogBuilder.create();

        Window window = this.dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return this.dialog;
    }

    /**
     * The first call's title wins: once this.dialog exists it is shown again without updating the
     * text. After show, the window is resized to wrap its content and flagged not touchable, so
     * touches pass through to the windows behind it.
     */
    public AlertDialog showProgress(String title){
        AlertDialog dialog = this.dialog;
        if (dialog == null){
            dialog = initProgress(title);
            this.dialog = dialog;
        }
        GLogger.debug(title);
        show(dialog);

        Window window = dialog.getWindow();
        if(window != null){
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);

            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        return dialog;
    }

    /**
     * Any exception thrown by show is logged and reported as false rather than propagated.
     */
    private boolean show(Dialog dialog){
        boolean isOpened = false;
        try{
            dialog.show();
            isOpened = true;
        }catch (Exception e){
            GLogger.error(e);
            isOpened = false;
        }
        return isOpened;
    }
    public void close(){
        try{
            // Dismisses only a dialog that exists and is showing, and only when the context's
            // activity is running or not finishing. Any exception, including a failed cast for a
            // non-Activity context, is logged.
            boolean isFinishing = ( GUtil.isActivityRunning(this._context) || !((Activity)this._context).isFinishing() ) ? true : false;
            if (this.dialog !=null && this.dialog.isShowing() && isFinishing)
                this.dialog.dismiss();
        }catch (Exception e){
            GLogger.error(e);
        }
    }
    public AlertDialog showAlert(String message, boolean finishAfterOK){
        return showAlert(message,null,finishAfterOK);
    }

    public AlertDialog showAlert(String message){
        return showAlert(message,null,false);
    }

    public AlertDialog showAlert(String message, String title){
        return showAlert(message,title,false);
    }

    /**
     * Builds but does not show the alert. The title is set only when non-empty, and the dialog can
     * be closed only through OK.
     */
    public AlertDialog getAlertDialog(String message, String title, boolean finishAfterOK) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this._context);

        if (title !=null && ! TextUtils.isEmpty(title))
            alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // With finishAfterOK and an Activity context, pressing OK also finishes it.
                arg0.dismiss();
                if (finishAfterOK && _context instanceof  Activity)
                    ((Activity) _context).finish();
            }
        });
        alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();

    }


    /**
     * A new alert is built on every call and is not stored in this.dialog, so close never
     * dismisses it.
     */
    public AlertDialog showAlert(String message, String title, boolean finishAfterOK) {
        GLogger.debug(message);
        AlertDialog alertDialog = getAlertDialog( message, title, finishAfterOK);
        this.show(alertDialog);
        return alertDialog;
    }
}
