/*
 * Extends HttpVolleyClient with the logged-in user's token headers, a connectivity check and
 * shared handling of Volley errors. The constructor reads the session once, and if the user is
 * logged in, requests built from this instance carry X-REST-TOKEN and X-REST-TYPE. isConnected
 * lets callers check for a network before sending a request. VolleyClient calls exceptionProcess
 * on a failure, and it turns the error into a toast, a maintenance screen or a logout.
 */
package com.cydetia.utils.volleyUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.velvavan.lib.http.HttpVolleyClient;
import com.cydetia.appmaintainance.activity.UnderMaintenanceActivity;
import com.cydetia.model.SessionManager;

public class VolleyVendorClient extends HttpVolleyClient {

    private Context context;
    protected SessionManager session;

    public VolleyVendorClient(Context context)
    {
        super(context);
        this.context = context;

        this.session = new SessionManager(context);
        // The headers are added only here, so logging in after construction does not add them to
        // this instance.
        if(session.isLogin())
        {
            this.header.put("X-REST-TOKEN",session.getSessionID());
            this.header.put("X-REST-TYPE","1");
        }

    }

    /**
     * Check Network Connection
     * @return true / false
     */
    public boolean isConnected()
    {
        boolean blIsConnectedFlag = true;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo oInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo, meaning no active network, counts as disconnected, the same as one
        // that is neither connected nor connecting.
        if(oInfo == null || !oInfo.isConnectedOrConnecting())
        {
            blIsConnectedFlag = false;
        }

        //check Connection Status
        if(!blIsConnectedFlag) {

            // The toast is shown here as a side effect, so callers need not report the missing
            // connection themselves.
            Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();

        }

        return blIsConnectedFlag;
    }


    /**
     * Server Error Callback Process
     * @param error
     */
    public void exceptionProcess(VolleyError error)
    {
        try
        {

            // This fresh session is used for logout, while the 503 branch checks the session field
            // read in the constructor.
            SessionManager session = new SessionManager(this.context);

            String string = error.getMessage();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // A 503 is tested before the class checks, so it never reaches the logout branches: a
            // logged-out user is sent to the maintenance activity, while a logged-in one only sees
            // a toast.
            if(error.networkResponse != null && error.networkResponse.statusCode == 503)
            {
                if(!this.session.isLogin())
                {
                    Intent intent = new Intent(context, UnderMaintenanceActivity.class);
                    context.startActivity(intent);

                }
                else
                {
                    Toast.makeText(context,"Server Under Maintenance",Toast.LENGTH_LONG).show();
                }
            }
            else if(error.getClass().getName().equalsIgnoreCase(ServerError.class.getName())
                    && (error.networkResponse == null || error.networkResponse.statusCode < 500))
            {
                // Reached by a ServerError below 500 or one without a response, for example a 401
                // or 403. A 500 or 502 skips to the final "Retry" toast, because classes are
                // matched by exact name.
                Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();

                // clear() takes effect before the put when the edit is saved, leaving only
                // sentTokenToServer, set to false.
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).clear().apply();
                session.logoutUser();
            }
            else if(error.getClass().getName().equalsIgnoreCase(NetworkError.class.getName()))
            {
                Toast.makeText(context, "Retry", Toast.LENGTH_LONG).show();
            }
            else if(error.getClass().getName().equalsIgnoreCase(AuthFailureError.class.getName()))
            {
                Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();

                sharedPreferences.edit().putBoolean("sentTokenToServer", false).clear().apply();
                session.logoutUser();

            }else
            {
                Toast.makeText(context,"Retry",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex)
        {
            // Any exception raised while handling the error, such as from starting the activity,
            // ends here with a generic toast.
            ex.printStackTrace();
            Toast.makeText(context, "Some Error  in Server", Toast.LENGTH_LONG).show();
        }

    }

}
