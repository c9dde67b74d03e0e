/*
 * Generic response wrapper built on Parser that carries a server timestamp, a JsonDTO payload and
 * an OfflineBooking, and can serialize itself with Gson or turn its payload into a ReturnSet.
 */
package gozo.com.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrarel.lib.components.ReturnSet;

import gozo.com.booking.OfflineBooking;

import java.io.Serializable;

public class JSONArrayParser<T> extends Parser implements Serializable {

    private long server_timestamp;
    /**
     * Starts null, so setData must be called before toReturnSet.
     */
    private JsonDTO<T> data = null;
    private OfflineBooking offLineData;

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }



    public JsonDTO<T> getData() {
        return data;
    }

    public void setData(JsonDTO<T> data) {
        this.data = data;
    }



   public OfflineBooking getOffLineData() {
        return offLineData;
    }

   public void setOffLineData(OfflineBooking offLineData) {
        this.offLineData = offLineData;
    }
    /**
     * Gson writes every non-transient field reachable from this object, including fields inherited
     * from Parser.
     */
    public String toJson() {
        return  new Gson().toJson(this);
    }

    /**
     * Turns the payload into a JsonDTO string, reparses it into a JsonObject and pairs that with
     * isSuccess from Parser; it throws if data is null or the JSON is not an object.
     */
    public ReturnSet<JsonObject> toReturnSet() {
        ReturnSet<JsonObject>returnSet = new ReturnSet<>();
        returnSet.setData(JsonParser.parseString(this.getData().toJson()).getAsJsonObject(),this.isSuccess());
        return returnSet;
    }
}
