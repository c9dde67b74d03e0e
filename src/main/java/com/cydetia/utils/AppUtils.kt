/*
 * Gathers app-wide helpers: day arithmetic between dates, picking a value from a date-keyed JSON
 * map, drawable tinting and swipe-button styling, a DD/MM/YYYY input formatter, MD5 file
 * checksums, connectivity checks, image compression, and mapping server exceptions to a logout or
 * a maintenance screen. Most helpers sit in the companion object and keep no state, except
 * currentDateClosest, which refills the shared assignpenaltylist on each call. Instance members
 * run a logout chain: logoutClient clears local sessions, sends a server logout through Volley and
 * deletes the FCM token, and those callbacks call logoutApp, which signs out of Google. The
 * boolean flags record finished steps so a repeated logoutClient skips them, and oHttpVendorClient
 * must be set before any call that reaches the server request.
 */
package com.cydetia.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.velvavan.lib.http.HttpEIClient
import com.facebook.spectrum.SpectrumResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.galrarel.lib.Exceptions.ServerExeption
import com.galrarel.lib.Exceptions.ServerInMaintenance
import com.galrarel.lib.Exceptions.UnAuthorizedException
import com.galrarel.lib.components.GLogger
import com.galrarel.lib.components.GUtil
import com.galrarel.lib.components.ReturnSet
import com.galrarel.lib.components.SessionManager as SessionsGozo
import com.galrarel.lib.components.common.layout.custom.swipeButton.SwipeButton
import com.galrarel.lib.components.image.spectrum.ImageUtil
import com.cydetia.activity.UnderMaintenanceActivity
import com.cydetia.model.SessionManager
import com.cydetia.utils.http.volley.VolleyVendorClient
import com.cydetia.vendor.R

import gozo.com.vendor.KeyValuePair

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * An instance carries the logout state; its flags start false, so each logout step runs at most
 * once per instance unless the step leaves its flag false.
 */
class AppUtils {

    /**
     * Both Google fields are assigned only inside logoutFromGoogle and are rebuilt on each call.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var mGoogleSignInOptions: GoogleSignInOptions
    /**
     * Set by volleyRequest from oHttpEIClient, together with the request it enqueues.
     */
    private var requestQueue: RequestQueue? = null
    private var oHttpEIClient: HttpEIClient? = null
    private var stringRequest: StringRequest? = null
    /**
     * Set true only by logoutApp, which any of the server response, FCM completion or FCM failure
     * can reach; once true, logoutClient no longer sends the server request.
     */
    var isServerLogout = false
    /**
     * Set true or false by the FCM deleteToken listeners; while false, logoutClient asks Firebase
     * again.
     */
    var isFCMDeleted = false
    /**
     * Holds the Boolean returned by SessionManager.logoutUser, so a false result makes the next
     * logoutClient clear the sessions again.
     */
    var isClientLoggedOut = false
    private var userSession: SessionManager? = null

    companion object {
        /**
         * Shared by all callers: each currentDateClosest call clears it and refills it with the
         * entries of its own JSON, so it only reflects the latest call.
         */
        private var assignpenaltylist = ArrayList<KeyValuePair>()

        /**
         * Pattern used to parse every key in currentDateClosest; because it is a var, reassigning
         * it changes how all later calls parse.
         */
        var dateFormatInDMYHMS = "yyyy-MM-dd HH:mm:ss"

        /**
         * Parses both strings as yyyy-MM-dd in the default time zone and divides the millisecond
         * gap by 86,400,000; the 1st to the 3rd of a month gives 2.0, the reverse gives -2.0, and
         * a span crossing a daylight-saving change can come out fractional.
         */
        @JvmStatic
        fun getDayDifferenceBetweenTwoDates(startDate: String, endDate: String): Float {
            val startCalendar = Calendar.getInstance()
            val endCalendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            try {
                startCalendar.time = dateFormat.parse(startDate)
                endCalendar.time = dateFormat.parse(endDate)
            } catch (e: ParseException) {
                GLogger.error(e)
            }
            val startTime = startCalendar.timeInMillis
            val endTime = endCalendar.timeInMillis
            val diffTime = endTime - startTime
            return diffTime / (1000 * 60 * 60 * 24).toFloat()

        }

        /*Method for hide KeyBoard*/
        fun hideKeyBoard(view: View?, context: Context?) {
            if (view != null) {
                val imm: InputMethodManager = context?.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        /*changeDrawableColor
        use to change drawable color acc to your requirement*/
        fun changeDrawableColor(mContext: Context, drawableResId: Int, colorResId: Int): Drawable? {
            val drawable =
                ContextCompat.getDrawable(mContext, drawableResId)
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(
                    ResourcesCompat.getColor(mContext.resources, colorResId, null),
                    PorterDuff.Mode.SRC_IN
                )
            }

            return drawable
        }

        /**
         * Tints the same round background drawable three times with different colours for the
         * bottom layer, main background and button; each layer is left unchanged when its drawable
         * resolves to null, and only the bottom layer gets the slide-right animation.
         */
        fun animateSwipeButton(
            mContext: Context,
            swipeButton: SwipeButton,
            backgroundBottomLayer : Int,
            backgroundResId: Int,
            buttonBackgroundResId: Int,
            textId: Int,
            enableDisableDrawableId: Int
        ) {

            val backgroundBottomLayerDrawable = changeDrawableColor(
                mContext,
                R.drawable.swipe_button_background_round,
                backgroundBottomLayer
            )
            if (backgroundBottomLayerDrawable != null) {
                swipeButton.setBackgroundBottomLayer(backgroundBottomLayerDrawable)
                swipeButton.backgroundBottomLayer.startAnimation(getAnimationSlideRight(mContext))
            }

            val background = changeDrawableColor(
                mContext,
                R.drawable.swipe_button_background_round,
                backgroundResId
            )
            if (background != null) {
                swipeButton.background = background
            }

            val buttonBackgroundDrawable = changeDrawableColor(
                mContext,
                R.drawable.swipe_button_background_round,
                buttonBackgroundResId
            )
            if (buttonBackgroundDrawable != null) {
                swipeButton.buttonBackground = buttonBackgroundDrawable
            }

            swipeButton.setText(mContext.resources.getString(textId))
            // Enabled and disabled states receive the same drawable id, so the button icon does
            // not change with its enabled state.
            swipeButton.enabledDrawable = ResourcesCompat.getDrawable(mContext.resources, enableDisableDrawableId, null)
            swipeButton.disabledDrawable = ResourcesCompat.getDrawable(mContext.resources, enableDisableDrawableId, null)

        }

        /**
         * Loads a fresh Animation on each call, so callers starting several animations do not
         * share timing state.
         */
        fun getAnimationSlideRight(mContext: Context): Animation {
            return AnimationUtils.loadAnimation(mContext, R.anim.swipe_button_to_right)
        }

        /**
         * Wraps content with a 20-pixel end margin; the margin is in raw pixels, so its visible
         * size varies with screen density.
         */
        fun getAnimationParams(mContext: Context): RelativeLayout.LayoutParams {

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 20, 0)

            params.addRule(RelativeLayout.ALIGN_BASELINE)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.CENTER_VERTICAL)

            return params

        }

        /**
         * Returns a new, unattached ImageView with no layout params; the caller must add it to a
         * parent.
         */
        fun getAnimationImage(mContext: Context): ImageView {
            val imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.ic_baseline_arrow_forward_24)
            return imageView
        }

        /**
         * Returns a watcher that rewrites the field as DD/MM/YYYY while typing, padding missing
         * digits with the letters of the mask and clamping a full entry to a real date.
         */
        fun editTextDateValidator(mContext: Context, edt_date: EditText) : TextWatcher {
            return object : TextWatcher {

                /**
                 * current holds the last text this watcher wrote; comparing against it stops the
                 * setText call below from re-entering the formatting.
                 */
                private var current = ""
                private var ddmmyyyy = "DDMMYYYY"
                private var cal = Calendar.getInstance()

                /**
                 * Example: typing 0312 gives cl 4, the loop adds one for each of i = 2 and 4 so
                 * sel is 6, the mask pads it to 0312YYYY, and the field shows 03/12/YYYY with the
                 * cursor after the second slash.
                 */
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString() != current) {
                        // Strips everything except digits, so the slashes inserted below
                        // never count as input.
                        var clean = s.toString().replace("[^\\d]".toRegex(), "")
                        val cleanC = current.replace("[^\\d]".toRegex(), "")
                        val cl = clean.length
                        var sel = cl
                        var i = 2
                        while (i <= cl && i < 6) {
                            sel++
                            i += 2
                        }
                        //Fix for pressing delete next to a forward slash
                        if (clean == cleanC) sel--
                        if (clean.length < 8) {
                            // Padding keeps clean at exactly eight characters, which the three
                            // substrings below need; typed digits past the eighth are ignored.
                            clean += ddmmyyyy.substring(clean.length)
                        } else {
                            //This part makes sure that when we finish entering numbers
                            //the date is correct, fixing it otherwise
                            var day = Integer.parseInt(clean.substring(0, 2))
                            var mon = Integer.parseInt(clean.substring(2, 4))
                            var year = Integer.parseInt(clean.substring(4, 8))
                            // The three checks only flag the error; the values are still clamped
                            // below, so the field shows a corrected date alongside the error.
                            if (day == 0 || day > 31) {
                                edt_date.error = "Enter valid date!"
                            }
                            if (mon == 0 || mon > 12) {
                                edt_date.error = "Enter valid date!"
                            }
                            if (year < 2000 || year > 2030) {
                                edt_date.error = "Enter valid date!"
                            }
                            mon = if (mon > 12) 12 else mon
                            cal[Calendar.MONTH] = mon - 1
                            // Years are clamped into 2000 to 2030, matching the range that the
                            // check above flags.
                            year = if (year < 2000) 2000 else if (year > 2030) 2030 else year
                            cal[Calendar.YEAR] = year
                            // ^ first set year for the line below to work correctly
                            //with leap years - otherwise, date e.g. 29/02/2012
                            //would be automatically corrected to 28/02/2012
                            day = if (day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(Calendar.DATE) else day
                            clean = String.format(
                                "%02d%02d%02d",
                                day,
                                mon,
                                year
                            )
                        }
                        // Inserts the slashes at fixed positions, so the text is always ten
                        // characters long.
                        clean = String.format(
                            "%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8)
                        )
                        // sel can go below zero after the decrement above; it is clamped here and
                        // then capped at the text length so setSelection gets a valid index.
                        sel = if (sel < 0) 0 else sel
                        current = clean
                        edt_date.setText(current)
                        edt_date.setSelection(if (sel < current.length) sel else current.length)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
        }


        @JvmStatic
        fun showToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * Reads the file in 20 KiB chunks into an MD5 digest and returns 32 lowercase hex
         * characters; I/O failures propagate to the caller.
         */
        @Throws(NoSuchAlgorithmException::class, IOException::class)
        fun getFileChecksum(file: File?): String? {
            val digest = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(file)

            val byteArray = ByteArray(1024 * 20)
            var bytesCount = 0

            while (fis.read(byteArray).also { bytesCount = it } != -1) {
                digest.update(byteArray, 0, bytesCount)
            }
            fis.close()
            val bytes: ByteArray = digest.digest()
            val sb = StringBuilder()
            for (i in bytes.indices) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x0a becomes "10a" and then "0a", keeping two digits per byte.
                sb.append(Integer.toString((bytes[i].toInt() and 0xff) + 0x100, 16).substring(1))
            }

            return sb.toString()
        }

        /**
         * Expects a JSON object whose keys are dates in dateFormatInDMYHMS, in ascending order,
         * mapped to values; returns the value of the first entry dated on or after the given date,
         * the last entry's value when all are earlier, and null on any failure.
         */
        @Throws(ParseException::class)
        @JvmStatic
        fun currentDateClosest(datecurrentObj: Date, AssignPenaltylist: String): String? {
            var currentDate: String? = null
            try {
                val gson = Gson()
                val typeString =
                    object : TypeToken<LinkedHashMap<String?, String?>?>() {}.type
                // Gson with a LinkedHashMap type keeps the JSON key order, which the first-match
                // scan below depends on.
                val hashMap: LinkedHashMap<String, String> =
                    gson.fromJson<Any>(AssignPenaltylist, typeString) as LinkedHashMap<String, String>
                val newMap: Map<Date, String> =
                    LinkedHashMap<Date, String>()


                if (assignpenaltylist.size > 0) {
                    assignpenaltylist.clear()
                }
                val format: DateFormat = SimpleDateFormat(
                    dateFormatInDMYHMS
                )
                val date = datecurrentObj

                println(format.format(date))
                val iterator: MutableIterator<*> = hashMap.entries.iterator()
                var value = ""
                while (iterator.hasNext()) {
                    val mapElement = iterator.next() as MutableMap.MutableEntry<*, *>
                    val keyvaluepair = KeyValuePair()

                    // An empty key reuses the date of the previous non-empty key and is labelled
                    // "After" that key; when an empty key comes first, value is still empty, the
                    // parse throws and the method returns null.
                    if (mapElement.key.toString().equals("", ignoreCase = true)) {
                        if (!value.equals("", ignoreCase = true)) {
                            keyvaluepair.key = "After $value"
                        }
                        val formatter = SimpleDateFormat(
                            dateFormatInDMYHMS,
                            Locale.ENGLISH
                        )

                        val date1: Date = formatter.parse(value)!!
                        keyvaluepair.date = date1
                    } else {
                        value = mapElement.key.toString()
                        keyvaluepair.key = "" + mapElement.key
                        val formatter = SimpleDateFormat(
                            dateFormatInDMYHMS,
                            Locale.ENGLISH
                        )

                        val date1: Date = formatter.parse(mapElement.key.toString())!!
                        keyvaluepair.date = date1
                    }
                    // Example: keys T1, T2 and "" with values A, B and C give A for a date up to
                    // T1, B for a date up to T2, and C after T2, because the empty entry is last
                    // and carries T2's date.
                    keyvaluepair.value = "" + mapElement.value
                    assignpenaltylist.add(keyvaluepair)
                    println(mapElement.key.toString() + ", " + mapElement.value)
                }
                // Scans in insertion order and stops at the first match, so entries out of date
                // order can return an earlier entry's value.
                for (i in assignpenaltylist.indices) {
                    if (datecurrentObj < assignpenaltylist[i].date ||
                        datecurrentObj.compareTo(assignpenaltylist[i].date) == 0
                    ) {
                        currentDate = assignpenaltylist[i].value
                        break
                    } else if (datecurrentObj.compareTo(assignpenaltylist[i].date) > 0 && i == assignpenaltylist.size - 1) {
                        currentDate = assignpenaltylist[i].value
                        break
                    }
                }
            } catch (e: Exception) {
                GLogger.error(e)
            }
            return currentDate
        }

        /**
         * Packs the request, service name, current time and server response into one JSON object
         * and returns its string form; the punctuation in the keys is part of the key text, and
         * null comes back only if building the object throws.
         */
        @JvmStatic
        fun onErrorrSentryRequest(
            oData: String,
            error: String,
            serviceName: String,
            mContext: Context
        ): String? {
            val sentryObject = JSONObject()
            var jsonSentry: String? = null
            try {
                sentryObject.put("Request:", oData)
                sentryObject.put(",Service Name: ", serviceName)
                sentryObject.put(",Last_Timing: ", Date().toString())
                sentryObject.put(",Server Response : ", error)
                jsonSentry = sentryObject.toString()
            } catch (e: JSONException) {
                GLogger.error(e)
            }
            return jsonSentry
        }

        /**
         * Uses the active network info and also counts a connecting network as connected; when
         * offline it shows a long toast as a side effect before returning false.
         */
        @JvmStatic
        fun isConnected(context: Context): Boolean {
            val connectivityManagerobj =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManagerobj.activeNetworkInfo
            val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
            if (!isConnected) {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show()
            }
            return isConnected
        }

        /**
         * Transcodes the image at imgUri with the util's transcode options into the path derived
         * from imgPath, and calls clearData only when the result reports success; failures are
         * logged and swallowed, so the caller cannot tell whether compression happened.
         */
        @JvmStatic
        fun doImgCompress(oImageUtil: ImageUtil, imgUri: Uri, imgPath: String) {
            try {
                val imgInputStream = oImageUtil.getImgInputStream(imgUri)
                val spectrumResult: SpectrumResult? = oImageUtil.saveTranscode(
                    oImageUtil.transcodeOptions,
                    GUtil.getFilePath(imgPath),
                    imgInputStream
                )
                if (spectrumResult != null) {
                    if (spectrumResult.isSuccessful) {
                        oImageUtil.clearData(imgPath)
                    }
                }
            } catch (e: Exception) {
                GLogger.error(e)
            }

        }

        /**
         * Returns true only for the two handled types; a null or any other throwable returns false
         * with no side effect.
         */
        @JvmStatic
        fun checkHttpException(t: Throwable?, mContext: Context): Boolean {
            var isExceptionExist = false
            if (t is UnAuthorizedException) {
                // An unauthorized error logs the user out of both session stores, and unlike
                // exceptionHandle also calls checkLogin.
                SessionManager(mContext).logoutUser()
                SessionManager(mContext).checkLogin()

                SessionsGozo.getInstance(mContext).clear()
                SessionsGozo.getInstance(mContext).logout()


                GLogger.debug(null)
                isExceptionExist = true
            } else if (t is ServerInMaintenance) {
                // The maintenance screen is started from mContext, so the context must be able to
                // start activities.
                val intent = Intent(mContext, UnderMaintenanceActivity::class.java)
                mContext.startActivity(intent)
                GLogger.info(null)
                isExceptionExist = true

            }
            return isExceptionExist
        }


        /**
         * Shows a dialog built from custom_dialog_notification with a fixed "Error!" title; the
         * title, message and button ids must exist in that layout because findViewById results are
         * asserted non-null, and the OK button only dismisses.
         */
        @JvmStatic
        fun getAlertError(con: Context, msg: String?) {
            val inflater = LayoutInflater.from(con)
            val oCustomView = inflater.inflate(R.layout.custom_dialog_notification, null)
            val oAlert = AlertDialog.Builder(con).create()
            oAlert.setView(oCustomView)
            val oTitle = oCustomView.findViewById<TextView>(R.id.txt_Title)!!
            val oMsg = oCustomView.findViewById<TextView>(R.id.txt_Message)!!
            val oUrl = oCustomView.findViewById<TextView>(R.id.txt_Link)
            oTitle.text = "Error!"
            oMsg.text = msg
            val button = oCustomView.findViewById<View>(R.id.btn_Ok)!!
            button.setOnClickListener { oAlert.dismiss() }
            oAlert.show()
        }

        /**
         * Returns true when the output carries one of three known exception types or when handling
         * itself throws; any other exception type yields false, so callers must check other
         * failures themselves.
         */
        @JvmStatic
        fun exceptionHandle(
            output: ReturnSet<retrofit2.Response<ReturnSet<JsonObject>>>,
            mContext: Context
        ): Boolean {
            var isExceptionExist = false
            try {
                if (output.hasException()) {


                    if (output.exception is UnAuthorizedException) {
                        // Logs out of both session stores but, unlike checkHttpException, does not
                        // call checkLogin.
                        SessionManager(mContext).logoutUser()

                        SessionsGozo.getInstance(mContext).clear()
                        SessionsGozo.getInstance(mContext).logout()

                        GLogger.debug(output.exception)
                        isExceptionExist = true
                    } else if (output.exception is ServerInMaintenance) {
                        val intent = Intent(mContext, UnderMaintenanceActivity::class.java)
                        mContext.startActivity(intent)
                        GLogger.info(output.exception)
                        isExceptionExist = true
                    } else if (output.exception is ServerExeption) {
                        GLogger.info(output.exception)
                        isExceptionExist = true
                    }
                }
            } catch (ex: Exception) {
                GLogger.error(ex)
                isExceptionExist = true
            }

            return isExceptionExist
        }

    }

    /**
     * Runs three logout steps, each guarded by its flag: local session clearing, the server logout
     * request and FCM token deletion. The server and FCM callbacks each call logoutApp, so Google
     * sign-out may be requested more than once.
     */
    fun logoutClient(context: Context) {
        userSession = SessionManager(context)
        if (!isClientLoggedOut) {
            SessionsGozo.getInstance(context).clear()
            isClientLoggedOut = userSession!!.logoutUser()
        }
        // The flag is checked first, so oHttpVendorClient is dereferenced only while the server
        // logout is still pending.
        if (!isServerLogout && oHttpVendorClient!!.isConnected()) {
            /*logout from Gozo Server*/
            oHttpEIClient = oHttpVendorClient!!.httpInstance
            volleyRequest("vendor/users/vendorlogout", 1, context)

        }
        if (!isFCMDeleted) {
            // addOnCompleteListener runs on success and failure alike, so on failure both
            // listeners run and both call logoutApp.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { task: Task<Void?> ->
                isFCMDeleted = true
                logoutApp(context)
            }.addOnFailureListener { e: Exception? ->
                isFCMDeleted = false
                logoutApp(context)
            }
        }
    }

    /*client logout request*/
    var oHttpVendorClient: VolleyVendorClient? = null
    /**
     * Builds a string request to the host URL for _uri, with params and headers read from
     * oHttpVendorClient when Volley builds the request; a response of any kind calls logoutApp.
     */
    private fun volleyRequest(_uri: String, method: Int, context: Context) {
        //Volley Request........

        val url = oHttpEIClient!!.getHostUrl(method, _uri)
        stringRequest = object : StringRequest(method, url, object : Response.Listener<String?> {
            override fun onResponse(response: String?) {
                logoutApp(context)
            }
        }, object : Response.ErrorListener {
            // Errors are ignored, so isServerLogout stays false and the next logoutClient sends
            // the request again, unless an FCM callback has already called logoutApp.
            override fun onErrorResponse(error: VolleyError) {
            }
        }) {
            override fun getParams(): Map<String, String>? {
                //Passing Some Request Params
                return oHttpVendorClient!!.param
            }

            override fun getHeaders(): Map<String, String>? {
                //Adding the Headers to the Request
                return oHttpVendorClient!!.header
            }
        }


        // The queue comes from oHttpEIClient using the vendor client's certificate and this URL,
        // and the retry policy is built by passing 5000 to AppData.geRetryPolicy.
        requestQueue = oHttpEIClient!!.getRequestQueue(oHttpVendorClient!!.certificate, url)
        stringRequest!!.setRetryPolicy(AppData.geRetryPolicy(5000))
        requestQueue!!.add(stringRequest)
    }

    /**
     * Marks the server logout as done whichever callback got here, so a later logoutClient skips
     * the request even when only the FCM step reached this point.
     */
    fun logoutApp(context: Context) {
        isServerLogout = true
        logoutFromGoogle(context)
    }

    /**
     * Builds fresh sign-in options and signs out; the context must be an Activity for the
     * listener, and a non-Activity context makes the cast throw, which is caught and logged.
     */
    private fun logoutFromGoogle(context: Context) {
        try {



                                mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestProfile()
                                    .requestEmail()
                                    .build()
                                mGoogleSignInClient = GoogleSignIn.getClient(context, mGoogleSignInOptions);
                                mGoogleSignInClient.signOut().addOnCompleteListener((context as Activity?)!!) { task ->
                                }

        } catch (e: Exception) {
            GLogger.error(e)
        }
    }


}
