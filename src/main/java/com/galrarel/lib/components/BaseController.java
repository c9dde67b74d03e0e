/*
 * Base for controllers that run Retrofit calls and route each result by method name through
 * reflection. process runs a call either enqueued or on the calling thread, then invokes the
 * subclass method named by callMethod with the call, response and any error. triggerOnComplete
 * separately records a target object and method name that triggerMethod later invokes. execute
 * instead returns the response wrapped in a ReturnSet. Names and targets live in fields, so each
 * new call replaces the earlier ones.
 */
package com.galrarel.lib.components;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseController {

    protected Context _context = null;
    protected String _methodName = null;
    protected Object object = null;
    protected String requestJson = null;
    protected boolean isAsync = true;
    protected BaseController instance = null;

    private String _callMethod = null;

    /**
     * instance keeps a reference to this object for the anonymous Callback created in async.
     */
    public BaseController(Context context) {
        SessionManager.getInstance(context);
        this._context = context;
        instance = this;
    }

    /**
     * Reflectively calls the subclass's public (Context) constructor. Any failure, such as a
     * missing constructor or one that throws, is logged and null is returned.
     */
    public static <T extends BaseController> T getInstance(Context context, Class<T> controller) {
        try {
            GLogger.getInstance(context);
            return controller.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            GLogger.error(e, controller);
            return null;
        }
    }

    /**
     * Round-trips obj through Gson: it is serialised to JSON, parsed by JSONObject, then
     * deserialised as type. Primitives.wrap lets a primitive class such as int.class cast to
     * Integer. Returns null if the JSON cannot be parsed.
     */
    public static <T> T ResponseBodyToJSON(T obj, Class<T> type){
        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(obj));
            Object result = new Gson().fromJson(jsonObject.toString(), (Type) type);
            return Primitives.wrap(type).cast(result);
        }catch (JSONException e){
            GLogger.getInstance();
            GLogger.debug(e);
            return null;
        }
    }

    /**
     * Writes the body of a rebuilt copy of the request into an okio Buffer and returns it as UTF-8
     * text. A request with no body gives an empty string, and an IOException gives a fixed
     * message.
     */
    public static String requestBodyToString(Request request){
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if (copy.body() == null) {
                return "";
            }
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        this.isAsync = async;
    }

    public void triggerOnComplete(Activity object, String method){
        this._methodName = method;
        this.object = object;
    }

    public void triggerOnComplete(Object object, String method){
        this._methodName = method;
        this.object = object;
    }

    public void triggerOnComplete(Context  object, String method){
        this._methodName = method;
        this.object = object;
    }

    @Deprecated
    public Object triggerMethod( Class[] params, Object[] output) throws Exception {
        return  GUtil.executeMethod(this.object, this._methodName, params, output);
    }

    public Object triggerMethod(Object[] output) throws Exception {
        return  GUtil.executeMethod(this.object, this._methodName, output);
    }

    public <T> Object triggerMethod(Call<T> call, Response<T> response, Throwable e) throws Exception {
        Object[] output = {call,response,e};
        return  GUtil.executeMethod(this.object, this._methodName, output);
    }

    /**
     * In synchronous mode the call blocks the current thread. A thrown exception still reaches the
     * handler, with response null if execute itself threw. No GUtil HTTP error check runs here, so
     * the handler gets a null error for a 4xx response.
     */
    public <T> void process( Call<T> call, String callMethod){
        this._callMethod = callMethod;
        if (this.isAsync){
            async(call,callMethod);
        }else{
            Response <T> response = null;
            try {
                response = call.execute();
                GLogger.debug(response);
                callMethod(call,response, null);
            } catch (Exception e){
                GLogger.debug(response);
                callMethod(call, response, e);
            }
        }
    }

    /**
     * Blocking variant that returns its result instead of dispatching it. Success is first set
     * true along with the response, then cleared if GUtil reports an HTTP error. An IOException
     * stores only the exception and a false success.
     */
    public <T> ReturnSet<Response<T>> execute(Call<T> call){
        ReturnSet<Response<T>> set = new ReturnSet<>();
        try{
            Response <T> response = call.execute();
            set.setData(response, true);
            HttpException exception = GUtil.getHttpException(response, this._context);
            if (exception != null){
                GLogger.debug(exception);
                set.isSuccess(false);
                set.setException(exception);
            }
        }catch (IOException e) {
            set.isSuccess(false);
            set.setException(e);
            GLogger.warn(e);
        }
        return set;
    }

    public <T> void callMethod(Call<T> call, Response<?> response, Throwable e){
        dispatchTo(call, response, e, _callMethod);
    }

    /**
     * Invokes the named method on this controller, not on the triggerOnComplete target. Errors
     * from the reflective call are logged and swallowed.
     */
    private <T> void dispatchTo(Call<T> call, Response<?> response, Throwable e, String method){
        Object[] output = {call,response,e};
        try {
            GUtil.executeMethod(this, method, output);
        } catch (Exception e1) {
            GLogger.error(e1);
        }
    }

    /**
     * The callback captures method, so a later change to _callMethod does not redirect this
     * response. onResponse passes any HTTP error from GUtil as the Throwable, and onFailure passes
     * a null response.
     */
    public <T> void async(Call<T> call, final String method){
        if (call.request() !=null)
            GLogger.debug( GUtil.getRequestJSON(call.request()));

        _callMethod = method;
        call.enqueue(new Callback<T>(){

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                GLogger.debug(GUtil.getResponseJSON(response));
                HttpException exception = GUtil.getHttpException(response, BaseController.this._context);
                instance.dispatchTo(call, response, exception, method);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Log error here since request failed
                if(GUtil.isInterruptedIOException(t)) {
                    GLogger.warn(t);
                }else if(GUtil.isIOException(t)) {
                    GLogger.warn(t);
                }else  {
                    GLogger.error(t);
                }
                instance.dispatchTo(call, null, t, method);
                call.cancel();
            }

        });
    }

    
    public void handleError(Throwable apiError) {
        APIErrorHandler errorHandler = new APIErrorHandler( this._context);
        errorHandler.execute( apiError);
    }

}
