/*
 * Static helpers for user-facing dialogs: a shared GDialog for progress spinners and alerts,
 * inflated dialogs listing error strings, and a mapper from Volley errors to alerts, toasts,
 * logout or a maintenance screen. Every spinner or alert call replaces pDialog with the instance
 * for its context, so DialogEnd closes whichever instance was stored last.
 */
package com.cydetia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.R;

import java.util.ArrayList;

public class ProgressDialogClass {

    /**
     * Shared by all callers and overwritten by each spinner or alert call; it is null until the
     * first of them.
     */
    public static GDialog pDialog;

    public static void DialogEnd() {
        if (pDialog!=null)
            pDialog.close();
    }

    /**
     * Swallows any failure from dismiss, such as a dialog whose window is already gone.
     */
    public static void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public static void DialogShow_Spin(Context con, String msg) {
        try {
            pDialog = GDialog.getInstance(con);
            // The spinner is shown only for an Activity that is not destroyed; other contexts
            // still replace pDialog but show nothing.
            if (pDialog!=null && (con instanceof Activity && !((Activity)con).isDestroyed())) {
                pDialog.showProgress(msg);
            }
        }catch (Exception ex){
            GLogger.warn(ex);
        }
    }

    public static void getAlertErrorCode(final Context con, String title, String msg) {
        pDialog = GDialog.getInstance(con);
        // showAlert takes the message first and the title second.
        pDialog.showAlert(msg, title);
    }

    public static void getAlert(final Context con, String title, String msg) {
        pDialog = GDialog.getInstance(con);
        pDialog.showAlert(msg, title);
    }

    public static void getErrors(final Context con, String msg, ArrayList<String> errlist) {
        LayoutInflater factory = LayoutInflater.from(con);
        final View view = factory.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(con).create();
        notifyDialog.setView(view);
        TextView txt_Title = (TextView) view.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) view.findViewById(R.id.txt_Link);
        txt_Title.setText(msg);

        StringBuilder sb = null;
        // An empty list leaves the message view with its layout text; otherwise each entry ends
        // with a newline, so the list A, B shows A, newline, B, newline.
        if(errlist.size() != 0) {
            sb = new StringBuilder();
            if (errlist.size() >= 1) {
                for (String e : errlist) {
                    sb.append(e);
                    sb.append("\n");
                }
            }
        }

        if(sb!=null) {
            txt_Message.setText(sb.toString());
        }

        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        // Makes web addresses, email addresses and phone numbers in the message clickable.
        Linkify.addLinks(txt_Message, Linkify.ALL);

        view.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });

        notifyDialog.show();
    }

    /**
     * Same dialog as getErrors, but OK also finishes con, which therefore has to be an Activity.
     */
    public static void getErrorsWithdestry(final Context con, String msg, ArrayList<String> errlist) {
        LayoutInflater factory = LayoutInflater.from(con);
        final View view = factory.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(con).create();
        notifyDialog.setView(view);
        TextView txt_Title = (TextView) view.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) view.findViewById(R.id.txt_Link);
        txt_Title.setText(msg);

        StringBuilder sb = null;
        if(errlist.size() != 0) {
            sb = new StringBuilder();
            if (errlist.size() >= 1) {
                for (String e : errlist) {
                    sb.append(e);
                    sb.append("\n");
                }
            }
        }

        if(sb!=null) {
            txt_Message.setText(sb.toString());
        }

        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        view.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                ((Activity)con).finish();
            }
        });

        notifyDialog.show();
    }

    /**
     * Checks the error type first and the HTTP status only afterwards, so a ServerError,
     * NetworkError or AuthFailureError never reaches the 503 branch; the fixed text is passed as
     * the alert's title and rideid as its message.
     */
    public static void exceptionProcessWithErrorCode(final Context context, VolleyError exception, String rideid){
        try{

            SessionManager sessionManager = new SessionManager(context);

            exception.getMessage();
            GLogger.debug(exception);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            if (exception instanceof ServerError) {
                getAlertErrorCode(context, "Server Error. Please try after sometime.", rideid);

                // An editor applies clear before any puts it holds, so this wipes the default
                // preferences and then stores sentTokenToServer as false.
                sp.edit().putBoolean("sentTokenToServer",false).clear().apply();
            }
            else if (exception instanceof NetworkError)
                getAlertErrorCode(context,"Network Error. Please check your internet connection and try again.", rideid);
            else if (exception instanceof AuthFailureError) {
                getAlertErrorCode(context, "Unauhtorized Request. Please login.", rideid);
                sp.edit().putBoolean("sentTokenToServer",false).clear().apply();
                // The session is also logged out, after the alert call.
                sessionManager.logoutUser();
            }
            else if (exception.networkResponse!=null && exception.networkResponse.statusCode == 503){
                // Logged-out users are sent to the maintenance screen, while logged-in users get
                // an alert instead.
                if (!sessionManager.isLogin()){
                    context.startActivity(new Intent(context, UnderMaintenanceActivity.class));
                }else{
                    getAlertErrorCode(context,"Server Under Maintenance.", rideid);
                }
            }else if (exception.networkResponse!=null){
                // Any other error that carries a network response only shows a Retry toast.
                Toast.makeText(context, "Retry", Toast.LENGTH_LONG).show();
            }
            else
                throw exception;
        }catch(Exception ex){
            // Also catches the error rethrown by the last branch, so an error with no response
            // ends as a logged warning and a generic toast.
            GLogger.warn(ex);
            Toast.makeText(context, "Some Error Occured", Toast.LENGTH_LONG).show();
        }
    }
}
