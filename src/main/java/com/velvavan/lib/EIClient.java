/*
 * Builds one HTTP request to the app's "/api/" endpoint and sends it. The host comes from an
 * explicit hostname, a "host" entry in a config file, or ApplicationData, in that order of
 * precedence. Callers construct it with a path and LCMethod, then add parameters, form parts and
 * headers, then call configure directly or through one of the download methods. Parameters, parts
 * and headers sit in maps that are read only inside configure, so every setter must run before it.
 * GET sends parameters in the query string, the other non-multipart types send them as a
 * form-encoded body, and MULTIPART with a file part streams a multipart body.
 */
package com.velvavan.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ini4j.Options;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EIClient {
	 
    public boolean retry = true;
    public boolean authorized = true;
    public boolean updatedVersion = true;
	/**
	 * Chooses how parameters are sent; every value other than GET goes out with HTTP method
	 * "POST".
	 */
	public enum LCMethod {
        GET,
        POST,
        PUT,
        DELETE,
        MULTIPART;
	}
 
	private LCMethod type = LCMethod.GET;
	/**
	 * Values are stored as strings, so a later setParam with the same name replaces the earlier
	 * value, and Hashtable rejects null keys and values.
	 */
	private Hashtable<String, String> q_params = new Hashtable<String, String>();
	/**
	 * Every file part also becomes a request header, but only the path of the last one set
	 * (paramPath) is uploaded.
	 */
	private Hashtable<String, String> addFilePart = new Hashtable<String, String>();
	private Hashtable<String, String> addTxtPart = new Hashtable<String, String>();
	private Map<String, String> map = new HashMap<String, String>();
	private String httpMethod = "";
	private HttpURLConnection httpcon = null;
	private String paramName = null;
	private String paramPath = null;
	private String lineEnd = "\r\n";
	private String twoHyphens = "--";
	/**
	 * Must match both the Content-Type header set in configure and the markers written in
	 * uploadFile.
	 */
	private String boundary =  "*****";
	private String url;
	private String hostname;
	private ApplicationData appData;
	private Context context;
 
	public EIClient(String path, LCMethod type, Context context) throws PackageManager.NameNotFoundException {
		appData = new ApplicationData(context);
		this.context = context;
		
		url = (appData.isSSLUrl() ? "https://" : "http://") + getHostName() + "/api/";
		url += path;
		
		this.type = type;
		
		try {
			httpcon = (HttpURLConnection) ((new URL(url).openConnection()));
			if (type == LCMethod.GET) {
				this.httpMethod = "GET";
			} else {
				this.httpMethod = "POST";
				httpcon.setDoOutput(true);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the three-argument constructor, except that a hostname other than empty or the text
	 * "null" replaces the configured host.
	 */
	public EIClient(String path, LCMethod type, Context context, String hostname) throws PackageManager.NameNotFoundException {
		// hostname must be set before the URL is built
		this.hostname = hostname;
		appData = new ApplicationData(context);
		this.context = context;
		
		url = (appData.isSSLUrl() ? "https://" : "http://") + getHostName() + "/api/";
		url += path;
		
		this.type = type;
		
		try {
			httpcon = (HttpURLConnection) ((new URL(url).openConnection()));
			if (type == LCMethod.GET) {
				this.httpMethod = "GET";
			} else {
				this.httpMethod = "POST";
				httpcon.setDoOutput(true);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts from appData's host and lets the ini-style file at filesDir/<dataPath>/config/config
	 * override it with its "host" key. The hostname passed to the constructor wins over both.
	 */
	private String getHostName() {
		String hostName = appData.getHostName();

		try {
			File configFile = new File(context.getFilesDir(), appData.getDataPath() + "/config/config");
			if (configFile.exists() && configFile.isFile()) {
				Options options = new Options(configFile);
				hostName = options.get("host", hostName);
			}

		} catch (Exception e) {
			// the config file is optional; keep the default host
		}
		// The literal text "null" counts as unset, in any letter case.
		if (this.hostname != null && !this.hostname.equalsIgnoreCase("") && !this.hostname.equalsIgnoreCase("null")) {
			return this.hostname;
		}
		
		return hostName;
	}
	
	/**
	 * The value goes through toString, so a null paramValue throws NullPointerException.
	 */
	public void setParam(String paramName, Object paramValue, Boolean jsonCompliant) {
		this.q_params.put(paramName, paramValue.toString());
	}
	
	public void setParam(String paramName, Object paramValue) {
		this.setParam(paramName, paramValue, true);
	}

	/**
	 * With file true, the entry is also remembered as the file to upload; with false, it becomes a
	 * text field written ahead of the file in the multipart body.
	 */
	public void setEntity(String paramName, String paramValue, Boolean file) {
		try {
			if (file) {
				this.addFilePart.put(paramName, paramValue);
				this.paramName = paramName;
				this.paramPath = paramValue;
			} else {
				this.addTxtPart.put(paramName, paramValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after all setters, since it reads the parameter, part and header maps only here.
	 * Any body is written before connect, because getOutputStream already opens the connection.
	 */
	public void configure() throws ConnectException, IOException {

		if (type == LCMethod.GET) {
			String g_params = getParamDataString(this.q_params);
			if (!url.endsWith("?")) {
				url += "?";
			}
			url += g_params;
			
			// The query is appended after construction, so GET needs a fresh connection on the
			// final URL; for example, q_params {a=1} turn ".../api/x" into ".../api/x?a=1".
			httpcon = (HttpURLConnection) ((new URL(url).openConnection()));
		}
		
		httpcon.setDoInput(true);
		httpcon.setRequestMethod(this.httpMethod);
		
		if (type != LCMethod.GET) {
			httpcon.setDoOutput(true);
			httpcon.setRequestMethod(this.httpMethod);
			if (type == LCMethod.MULTIPART && !this.addFilePart.isEmpty()) {
				httpcon.setRequestProperty("Connection", "Keep-Alive");
				httpcon.setRequestProperty("ENCTYPE", "multipart/form-data");
				httpcon.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + this.boundary);
				Enumeration<String> enu = addFilePart.keys();
				while(enu.hasMoreElements()){
					String key = enu.nextElement();
					httpcon.setRequestProperty(key, addFilePart.get(key));
				}
				
				enu = addTxtPart.keys();
				while(enu.hasMoreElements()){
					String key = enu.nextElement();
					httpcon.setRequestProperty(key, addTxtPart.get(key));
				}
			}
		}

		// Headers from addHeader are set last, so they replace same-named headers set above.
		if (map.size() > 0) {
			Object[] keys = map.keySet().toArray();
			for (int idx = 0; idx < keys.length; idx++) {
				httpcon.setRequestProperty(keys[idx].toString(), map.get(keys[idx].toString()));
			}
		}
		
		// MULTIPART without a file part writes no body, and setParam values are never sent for
		// MULTIPART.
		if (type == LCMethod.MULTIPART && !this.addFilePart.isEmpty()) {
			uploadFile(this.paramPath);
		} else if (type != LCMethod.GET && type != LCMethod.MULTIPART) {
			DataOutputStream out = new DataOutputStream(httpcon.getOutputStream());
			out.writeBytes(getParamDataString(this.q_params));
			out.flush();
			out.close();
		}
		
		httpcon.connect();
	}
	
	/**
	 * Sends the request through configure, then copies the response byte by byte into filePath. It
	 * creates parent folders and replaces any existing file. The streams and the connection are
	 * closed in finally even when copying fails.
	 */
	public File downloadFile(String filePath) throws Exception {
		this.configure();
		InputStream in = null;
		BufferedOutputStream bout = null;
		try {
		in = new BufferedInputStream(httpcon.getInputStream());
		
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();

		bout = new BufferedOutputStream(
				new FileOutputStream(file));

		int ch;
		while ((ch = in.read()) != -1) {
			bout.write(ch);
		}
		
		return file;
		} finally {
			try {
				if (bout != null) {
					bout.close();
				}
			} finally {
				if (in != null) {
					in.close();
				}
				httpcon.disconnect();
			}
		}
	}
	
	/**
	 * Sends the configured request, then fetches scheme + host + "//" + imagename on a second
	 * connection and decodes it as a bitmap. If decoding yields null, compress throws, the catch
	 * prints it, and null is returned. PNG is lossless, so the quality value 90 has no effect.
	 */
	public Bitmap downloadFile1(String imagename, File file) throws Exception {
		this.configure();
		
		HttpURLConnection httpcon1 = (HttpURLConnection) ((new URL((appData.isSSLUrl() ? "https://" : "http://") + getHostName() + "//" + imagename).openConnection()));
        httpcon1.setDoInput(true);       
        httpcon1.connect();

	    InputStream input = null;
	    Bitmap mIcon;
	    try {
	    	input = httpcon1.getInputStream();
	    	mIcon = BitmapFactory.decodeStream(input);
	    } finally {
	    	if (input != null) {
	    		input.close();
	    	}
	    	httpcon1.disconnect();
	    	httpcon.disconnect();
	    }
	    
	    try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				mIcon.compress(Bitmap.CompressFormat.PNG, 90, fos); 
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
	    return mIcon;
	}
	
	/**
	 * Stored until configure, where it is applied after every other header.
	 */
	public void addHeader(String paramName, String paramValue) {
		map.put(paramName, paramValue);
	}
 
	/**
	 * Joins URL-encoded pairs with "&" in Hashtable iteration order, for example {q="a b"} gives
	 * "q=a+b". An empty table gives "".
	 */
	private String getParamDataString(Hashtable<String, String> q_params)
			throws UnsupportedEncodingException {
		Enumeration<String> enu = q_params.keys();
		StringBuilder result = new StringBuilder();
		boolean first = true;
		while(enu.hasMoreElements()){
			if (first)
				first = false;
			else
				result.append("&");
			String key = enu.nextElement();
			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(q_params.get(key), "UTF-8"));
		}
 
		return result.toString();
	}
	
	/**
	 * Parses each stored value as JSON and keeps only objects and arrays, dropping scalars; text
	 * that is not valid JSON throws JSONException.
	 */
	private String getJsonDataString(Hashtable<String, String> q_params)
			throws JSONException {
		Enumeration<String> enu = this.q_params.keys();
		JSONObject object = new JSONObject();
		while (enu.hasMoreElements()) {
			String key = enu.nextElement();
			Object value = new JSONTokener(this.q_params.get(key))
					.nextValue();
			if (value instanceof JSONObject) {
				object.put(key, (JSONObject) value);
			} else if (value instanceof JSONArray) {
				object.put(key, (JSONArray) value);
			}
		}

		return object.toString();
	}
	
	/**
	 * Writes each text part as its own form-data section, then the file under field "image" with
	 * the full path as filename, then the closing boundary. File read and write errors inside the
	 * try are printed, not rethrown.
	 */
	private void uploadFile(String path) throws IOException
	{
		new DataOutputStream(httpcon.getOutputStream());
		File file = new File(path);

		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			DataOutputStream outputStream = new DataOutputStream(httpcon.getOutputStream());
			
			if (!addTxtPart.isEmpty()) {
				Enumeration<String> enu = addTxtPart.keys();
				while (enu.hasMoreElements()) {
					String key = enu.nextElement();
					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd + lineEnd
							+ addTxtPart.get(key) + lineEnd);
				}
			}
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes(	"Content-Disposition: form-data; name=\"image\";filename=\""
							+ path + "\"" + lineEnd);
			outputStream.writeBytes(lineEnd);

			int bytesAvailable = fileInputStream.available();
			// Chunks are sized by available() up to 1 MiB, so a 3 MiB file is read in three 1 MiB
			// chunks, and the loop ends once a read returns no bytes.
			int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			// close the streams
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
