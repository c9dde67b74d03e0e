/*
 * Builds a multipart/form-data body by hand for a Volley request and passes the raw response on
 * unparsed. getBody writes every text part from getParams, then every file part from getByteData,
 * then the closing boundary, all in memory; a subclass supplies the content by overriding those
 * two methods. The boundary is fixed once per request object, and the same field feeds both
 * getBodyContentType and each part, so header and body always agree.
 */
package com.cydetia.utils.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velvavan.lib.http.DataPart;
import com.galrarel.lib.components.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data POST. Text fields come from getParams(), files from getByteData(); the
 * listener gets the raw NetworkResponse and reads response.data.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Set when the request object is built, so every call of getBody for this request uses the
     * same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        // The server reads the part separator from this header value, so it must equal the
        // boundary used in the body.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // text parts
            Map<String, String> params = getParams();
            // Null or empty maps add no parts; with neither params nor files the body is only the
            // closing line.
            if (params != null && params.size() > 0) {
                textParse(dos, params, getParamsEncoding());
            }
            // file parts
            Map<String, DataPart> data = getByteData();
            if (data != null && data.size() > 0) {
                dataParse(dos, data);
            }
            // close multipart form data after text and file data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            // On a write error the body is null, which Volley sends as no body at all.
            GLogger.error(e);
        }
        return null;
    }

    /**
     * The file parts, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is not decoded here; the listener reads response.data and the status code
            // itself.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on its delivery thread, by default the main thread.
        mListener.onResponse(response);
    }

    private void textParse(DataOutputStream dataOutputStream, Map<String, String> params, String encoding) throws IOException {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // One part per entry, written in the map's iteration order.
            buildTextPart(dataOutputStream, entry.getKey(), entry.getValue(), encoding);
        }
    }

    private void dataParse(DataOutputStream dataOutputStream, Map<String, DataPart> data) throws IOException {
        for (Map.Entry<String, DataPart> entry : data.entrySet()) {
            buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    private void buildTextPart(DataOutputStream dataOutputStream, String parameterName, String parameterValue, String encoding) throws IOException {
        // Example with params {"a":"1"} and the default UTF-8 encoding: "--apiclient-<time>", the
        // line "Content-Disposition: form-data; name="a"", the line "Content-Type: text/plain;
        // charset=UTF-8", a blank line, then "1", each line ending in CRLF.
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + parameterName + "\"" + lineEnd);
        dataOutputStream.writeBytes("Content-Type: text/plain; charset=" + encoding + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        // writeBytes drops the high byte of each char, so the value goes out in the given encoding
        dataOutputStream.write(parameterValue.getBytes(encoding));
        dataOutputStream.writeBytes(lineEnd);
    }

    private void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        // writeBytes keeps one byte per char, so field and file names must be ASCII to arrive
        // intact.
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" +
                inputName + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
        // A part's Content-Type is optional; a null or blank type is left out and the receiver
        // applies its own default.
        if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
            dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
        }
        dataOutputStream.writeBytes(lineEnd);
        // The file bytes go out unchanged; the line end after them separates the content from the
        // next boundary.
        dataOutputStream.write(dataFile.getContent());
        dataOutputStream.writeBytes(lineEnd);
    }
}
