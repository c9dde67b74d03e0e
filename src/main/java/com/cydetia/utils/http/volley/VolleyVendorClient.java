/*
 * Client settings for vendor calls. It extends HttpVolleyClient, adds the session token headers
 * when a user is logged in, checks connectivity, and maps Volley errors to what the user sees.
 * VolleyClient calls exceptionProcess when a request fails, and its requests send the headers set
 * in this constructor.
 */
package com.cydetia.utils.http.volley;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.velvavan.lib.http.HttpVolleyClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.model.SessionManager;

public class VolleyVendorClient extends HttpVolleyClient {

    private Context context;
    protected SessionManager session;
    public VolleyVendorClient(Context context) {
        super(context);
        this.context = context;
        session = new SessionManager(context);
        // The token headers are added only if a login exists when this object is built. A login
        // made later does not add them to this instance.
        if(session.isLogin()){
            header.put("X-REST-TOKEN", session.getSessionID());
            header.put("X-REST-TYPE","1");
        }
    }

    /*
        * Function to check network Connection
    */
    public boolean isConnected() {

        boolean connected = false;
        ConnectivityManager connectivity  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. A null NetworkInfo means there
        // is no active network, and the toast is shown.
        connected = nwInfo != null
                && nwInfo.isConnectedOrConnecting();
        if(!connected)
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
        return connected;

    }
    public void exceptionProcess(VolleyError error) {
        try {
            SessionManager session = new SessionManager(context);
            String warning = error.getMessage();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Status 503 is checked before the class tests, for any error type that has a
            // response, so it opens the maintenance screen. Other 5xx ServerErrors, such as 500,
            // fall through to the final Retry branch.
            if (error.networkResponse!=null && error.networkResponse.statusCode==503){
                    Intent intent = new Intent(context, UnderMaintenanceActivity.class);
                    context.startActivity(intent);
            }else if (error.getClass().getName().equalsIgnoreCase(ServerError.class.getName())
                    && (error.networkResponse == null || error.networkResponse.statusCode < 500)) {
                Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
                session.logoutUser();
                session.checkLogin();
            } else if (error.getClass().getName().equalsIgnoreCase(NetworkError.class.getName())) {
                Toast.makeText(context, "Retry", Toast.LENGTH_LONG).show();
            } else if (error.getClass().getName().equalsIgnoreCase(AuthFailureError.class.getName())) {
                Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
                session.logoutUser();
                session.checkLogin();
            } else if (error.getClass().getName().equalsIgnoreCase(NoConnectionError.class.getName())) {
                Toast.makeText(context, "Retry", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Retry", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            GLogger.error(ex);
            Toast.makeText(context, "Some Error  in Server", Toast.LENGTH_LONG).show();
        }
    }
}
