/*
 * Static helpers for the library. They check and convert JSON, summarize OkHttp requests and
 * Retrofit responses and route them to GLogger by outcome, and build Sentry users from the
 * session. They also check network, service and activity state, convert Location to and from JSON,
 * pick permission names by SDK level, encode date and time as numbers, test exception cause
 * chains, and map HTTP status codes to the library's exception types. Apart from a few public
 * static fields the methods keep no state. getSentryUser(Context) is what GLogger falls back on
 * when no user was set explicitly.
 */
package com.galrarel.lib.components;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.galrarel.lib.Exceptions.BadRequest;
import com.galrarel.lib.Exceptions.ClientError;
import com.galrarel.lib.Exceptions.ForbiddenError;
import com.galrarel.lib.Exceptions.ServerExeption;
import com.galrarel.lib.Exceptions.ServerInMaintenance;
import com.galrarel.lib.Exceptions.UnAuthorizedException;
import com.galrarel.lib.Exceptions.UnknownHttpException;
import com.galrarel.lib.model.SessionUser;

import io.sentry.protocol.User;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.Calendar;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class GUtil 
{


    public static String CHANNEL_ID = "channel_01";
    public static String EXTRA_STARTED_FROM_NOTIFICATION = "packageName.started_from_notification";

    public static boolean isValidJson(String data)
	{
		// True only when the text parses and its root is an object; an array such as [1] or a bare
		// number parses, but getAsJsonObject throws IllegalStateException, which gives false.
		boolean result = true;

		try
		{
			JsonParser.parseString(data).getAsJsonObject();
		}
		catch(JsonSyntaxException | IllegalStateException e)
		{
			result = false;

		}

		return result;
	}
	
	public static JsonObject getAsJsonObject(String data)
	{
		// Same test as isValidJson, but it returns the object, or null after a warning.
		JsonObject result = null;
		try
		{
			result = JsonParser.parseString(data).getAsJsonObject();
		}
		catch(JsonSyntaxException | IllegalStateException e)
		{
			GLogger.warn(e);
		}

		return result;
	}

	public static <T> T ResponseBodyToJSON(ResponseBody responseBody, Class<T> type)
	{
		try
		{
			// Reading the body consumes it. The JSONObject step rejects any body whose root isn't
			// an object before Gson maps the text onto type.
			JSONObject resJSON = new JSONObject(responseBody.string());

			Object cls = new Gson().fromJson(resJSON.toString(), (Type) type);
			// Primitives.wrap turns a primitive class such as int.class into Integer.class, so
			// cast accepts the boxed value that Gson returns.
			return Primitives.wrap(type).cast(cls);

		}
		catch(JSONException | IOException e)
		{
			GLogger.getInstance().debug(e);
		}
		// Null for bodies that are unreadable or not objects; a Gson mapping failure propagates to
		// the caller.
		return null;
	}
	public static String getRequestJSON(Request request)
	{
		JsonObject requestJSON = new JsonObject();
		requestJSON.addProperty("URL", request.url().toString());
		requestJSON.addProperty("METHOD", request.method());

		// the authorization token itself is kept out of the log
		String authorization = request.header("Authorization");
		if(authorization != null) requestJSON.addProperty("AUTHORIZATION", "[REDACTED]");
		// The headers are rebuilt without Authorization so the token can't reach HEADERS either;
		// an empty header block is left out.
		String headers = request.headers().newBuilder().removeAll("Authorization").build().toString();
		if(!headers.equals("")) requestJSON.addProperty("HEADERS", headers);
		// BODY holds the body object's toString() text.
		if(request.body() != null) requestJSON.addProperty("BODY",
			request.body().toString());

		return requestJSON.toString();
	}
	public static String getResponseJSON(Response response)
	{
		JsonObject responseJSON = new JsonObject();
		responseJSON.addProperty("CODE", response.code());
		String headers = response.headers().toString();
		if(!headers.equals("")) responseJSON.addProperty("HEADERS", headers);
		if(response.body() != null) responseJSON.addProperty("BODY",
			response.body().toString());

		return responseJSON.toString();
	}
	public static void logAPIResponse(Request request, Response response,
		Throwable exception)
	{
		try
		{
			GLogger.debug("Request: ".concat(getRequestJSON(request)));
			// An exception goes to error. Otherwise a response fails when its status isn't 2xx or
			// its Gson-serialized body has success false. Example: 200 with {"success":false} goes
			// to warn, and 502 goes to error.
			if(exception != null)
			{
				GLogger.error(exception);
			}
			else
			{
				String responseLogMessage = "Response: ".concat(getResponseJSON(response));
				if(!response.isSuccessful() || !new JSONObject(
					new Gson().toJson(response.body())).getBoolean("success"))
				{
					if(response.code() >= 500) GLogger.error(responseLogMessage);
					else GLogger.warn(responseLogMessage, null);
				}
				else GLogger.info(responseLogMessage);
			}
		}
		catch(JSONException e)
		{
			// A null body, or one without a boolean success field, makes the JSON step throw
			// JSONException, which lands here and skips logging the response.
			e.printStackTrace();
		}
	}
	
	/**
	 * The parameter types are ignored; methods are matched by name alone.
	 */
	@Deprecated
	public static Object executeMethod(Object target, String methodName, Class[] param_type, Object[] param) throws Exception
	{
		return executeMethod(target, methodName, param);
	}
	public static Object executeMethod(Object target, String methodName, Object[] param) throws Exception
	{
		Object result = null;
		// A null target or name returns null without invoking anything.
		if(target == null || methodName == null) return null;

		try
		{
			// getDeclaredMethods covers only methods declared on target's own class, not inherited
			// ones. With overloads, the first name match in the returned order is invoked, and
			// param must fit it.
			Method[] targetMethods = target.getClass().getDeclaredMethods();
			for(Method targetMethod : targetMethods)
			{
				if(targetMethod.getName().equals(methodName))
				{
					result = targetMethod.invoke(target, param);
					break;
				}
			}
		}
		catch(Exception e)
		{
			// Failures are reported through GLogger and then rethrown.
			GLogger.error(e);
			throw e;
		}

		return result;
	}

	public static User getSentryUser()
	{
		return getSentryUser(SessionManager.getInstance().getSessionUser());
	}

	public static User getSentryUser(Context context)
	{
		return getSentryUser(SessionManager.getInstance(context).getSessionUser());
	}

	public static User getSentryUser(SessionUser sessionUser)
	{
		User user = new User();
		// Maps the session's id, email and full name onto the Sentry User's id, email and
		// username.
		user.setId(sessionUser.getUserId());
		user.setEmail(sessionUser.getEmailId());
		user.setUsername(sessionUser.getFullName());
		return user;
	}
	public static User getSentryUser(String userId, String emailId, String fullName)
	{
		User user = new User();
		user.setId(userId);
		user.setEmail(emailId);
		user.setUsername(fullName);

		return user;
	}

	public static String getMimeType(String url, Context context)
	{

		return getMimeType(new File(url), context);

	}
	public static String getMimeType(File url,Context context)
	{
		String type = null;
		Uri uri = Uri.fromFile(url);
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			ContentResolver cr = context.getContentResolver();
			type = cr.getType(uri);
		} else {
			// For non-content Uris the type comes from the file extension, lowercased so that
			// "Photo.JPG" matches "jpg".
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
		}
		return type;
	}

	public static String getString(Object data)
	{
		// Strings pass through unquoted, and Integer, Boolean, Float and Long use String.valueOf.
		// Everything else becomes Gson JSON, including Double and null, so null gives "null".
		if(data instanceof String) return (String)data;
		if(data instanceof Integer || data instanceof Boolean || data instanceof Float || data instanceof Long) return String.valueOf(data);
		return new Gson().toJson(data);
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(cm == null) return false;

		// From Android 10 only the active network is checked for the internet capability; earlier
		// versions accept any network that reports it is connected.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
			if(nc == null)
			{
				return false;
			}
			return(nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
		}
		else
		{
			for(Network n : cm.getAllNetworks())
			{
				NetworkInfo nInfo = cm.getNetworkInfo(n);
				if(nInfo != null && nInfo.isConnected()) return true;
			}
		}
		return false;
	}

	public static Activity getActivityInstance(String packagePath)
	{
		Activity activity = null;

		try
		{
			// The class needs a no-argument constructor; any failure is logged and gives null.
			Class<Activity> clazz = (Class<Activity>)Class.forName(packagePath);
			activity = clazz.newInstance();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			GLogger.error(e);
		}
		return activity;
	}


	public static boolean serviceIsRunningInForeground(Context context, String serviceRunningName)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// True only when a running service with that class name is in the foreground; matching
		// background services don't count.
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if(serviceRunningName.equals(service.service.getClassName()))
			{
				if(service.foreground)
				{
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isActivityRunning(Context activity)
	{

		// Null and non-Activity contexts count as not running; an activity counts as running until
		// it is destroyed.
		if(activity == null)
		{
			return false;
		}

		if(!(activity instanceof Activity))
		{
			return false;
		}

		return !((Activity)activity).isDestroyed();

	}

	public static JsonObject locationToJSON(Location location)
	{
		JsonObject json = new JsonObject();
		json.addProperty("Provider", location.getProvider());
		json.addProperty("Latitude", location.getLatitude());
		json.addProperty("Longitude", location.getLongitude());
		json.addProperty("Accuracy", location.getAccuracy());
		json.addProperty("Altitude", location.getAltitude());
		json.addProperty("Speed", location.getSpeed());
		json.addProperty("Time", location.getTime());
		json.addProperty("Bearing", location.getBearing());

		return json;
	}
	public static Location JSONToLocation(JsonObject json)
	{
		// Reads the keys written by locationToJSON. A missing or JSON-null Provider becomes the
		// text "null", while every other key must be present, because get returns null for a
		// missing key and the accessor then throws.
		Location location = new Location(json.get("Provider") != null && json.get("Provider").isJsonPrimitive()
			? json.get("Provider").getAsString() : String.valueOf(json.get("Provider")));
		location.setAccuracy(json.get("Accuracy").getAsFloat());
		location.setLatitude(json.get("Latitude").getAsDouble());
		location.setLongitude(json.get("Longitude").getAsDouble());
		location.setAltitude(json.get("Altitude").getAsDouble());
		location.setSpeed(json.get("Speed").getAsFloat());
		location.setTime(json.get("Time").getAsLong());
		location.setBearing(json.get("Bearing").getAsFloat());
		return location;
	}

	public static String getLocationAccessPermission()
	{
		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		// From Android 10 background location is requested instead of fine location.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
		}

		return permission;
	}

	public static String getMediaReadPermission()
	{
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		// From Android 13 reading images needs READ_MEDIA_IMAGES.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			permission = Manifest.permission.READ_MEDIA_IMAGES;
		}

		return permission;
	}

	public static String getCurrentTime()
	{
		Calendar calendar = Calendar.getInstance();
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// Packs the time as HHMMSS with no leading zeros, so 09:05:07 gives 90507 and midnight
		// gives 0.
		int encodedTime = (hourOfDay * 10000) + (minute * 100) + second;
		Log.w("TIME:", String.valueOf(encodedTime));
		return String.valueOf(encodedTime);
	}

	public static String getTodaysDate()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1. The result is YYYYMMDD as digits: month index
		// 2 and day 7 add 307 to the year times 10000.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);

		int encodedDate = (year * 10000) + (month * 100) + date;
		Log.w("DATE:", String.valueOf(encodedDate));
		return String.valueOf(encodedDate);
	}

	public static String getFilePath(String file)
	{
		return getFilePath(file, File.separatorChar);
	}

	public static String getFilePath(String file, char separator)
	{
		// Example: "a/b/c.txt" gives "a/b", while a name without a separator gives "", and so does
		// "/x".
		int lastIndex = file.lastIndexOf(separator);
		String filePath = "";
		if(-1 != lastIndex)
		{
			filePath = file.substring(0, lastIndex);
		}
		return filePath;
	}

	public static CharSequence CHANNEL_NAME = "Northwind Channel";

	public static boolean isIOException(Throwable e){
		return checkExceptionType(e, IOException.class);
	}

	public static boolean isInterruptedIOException(Throwable e){
		return checkExceptionType(e, InterruptedIOException.class);
	}

	public static boolean isUnknownHostException(Throwable e){
		return checkExceptionType(e, UnknownHostException.class);
	}

	public static boolean checkExceptionType(Throwable throwable, Class<? extends Throwable> type){
		// Checks the throwable and then each cause in turn. A RuntimeException wrapping
		// UnknownHostException therefore satisfies isUnknownHostException and isIOException alike,
		// since UnknownHostException extends IOException.
		return type.isInstance(throwable) ||
			throwable.getCause() != null && checkExceptionType(throwable.getCause(), type);
	}


	public static HttpException getHttpException(Response response, Context context){
		HttpException httpException = null;

		int code = response.code();
		GLogger.debug(getRequestJSON(response.raw().request()));
		String msg = response.message();
		GLogger.debug(msg);

		if(response.errorBody() != null)
		{
			try
			{
				// Reading errorBody here consumes it, so the body is no longer available to later
				// readers.
				GLogger.debug(response.errorBody().string());
			}
			catch(Exception e)
			{
				GLogger.error(e);
			}
		}

		// Mapping: 400, 401 and 403 get their own types. 408, and 501-599 other than 503, give
		// UnknownHttpException. 404-499 other than 408 give ClientError, 500 gives ServerExeption
		// and 503 gives ServerInMaintenance. Any other code, such as 402 or 200, returns null.
		if(code == 400){
			httpException = new BadRequest(response);
			GLogger.debug(httpException);

		}else if(code == 401){
			httpException = new UnAuthorizedException(response);
			GLogger.debug(httpException);

		}else if(code == 403){
			httpException = new ForbiddenError(response);
			GLogger.debug(httpException);

		}
		else if(code == 408)
		{
			httpException = new UnknownHttpException(response);
			GLogger.debug(httpException);
		}
		else if(code > 403 && code < 500 && code != 408){
			httpException = new ClientError(response);
			GLogger.debug(httpException);
		}
		else if(code == 500){
			httpException = new ServerExeption(response);
			GLogger.error(httpException);
		}
		else if(code == 503){
			httpException = new ServerInMaintenance(response);
			GLogger.info(httpException);
		}
		else if(code > 500 && code < 600){
			httpException = new UnknownHttpException(response);
			GLogger.warn(httpException);
		}

		return httpException;
	}

	public static long getTimeDiffHours(long from, long to)
	{
		// Integer division truncates toward zero: 5,400,000 ms gives 1, and -5,400,000 gives -1.
		return (to - from)/(1000 * 60 * 60);
	}
	public static <T> T defaultIfNull(T src, T dest)
	{
		return src == null ? dest : src;
	}
}
