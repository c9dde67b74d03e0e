/*
 * Turns a JSON array of objects holding id and name into either a list of Zone objects or a map of
 * two parallel lists. Both methods clear and refill fields and then return those same instances,
 * so a result kept from an earlier call changes when the method runs again.
 */
package com.cydetia.utils;

import android.content.Context;

import com.galrarel.lib.components.GLogger;
import com.cydetia.model.Zone;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class parsing zone json
 */
public class ZoneJsonParser {


    HashMap<Integer, ArrayList> hmap = new HashMap<Integer, ArrayList>();
    Zone zonemodel;
    ArrayList<Zone> zonemodelist = new ArrayList<Zone>();
    Context con;


    ArrayList<Integer> listId = new ArrayList<Integer>();
    ArrayList<String> listData = new ArrayList<String>();

    public ZoneJsonParser(Context cont) {
        con = cont;
    }



    public ArrayList<Zone> zoneList(JSONArray jarrdata) {

        if (zonemodelist.size() > 0) {
            zonemodelist.clear();
        }


        // A missing key or a malformed item stops the loop and is logged, and the zones parsed
        // before it are kept.
        try {
            if (jarrdata.length() > 0) {

                for (int k = 0; k < jarrdata.length(); k++) {
                    JSONObject obj0 = jarrdata.getJSONObject(k);

                    String idcity = obj0.getString("id");
                    String citydata = obj0.getString("name");

                    zonemodel = new Zone();

                    zonemodel.setId(idcity);
                    zonemodel.setname(citydata);

                    zonemodelist.add(zonemodel);
                }

            }
        } catch (Exception ex) {
            GLogger.error(ex);
        }

        return zonemodelist;
    }

    public HashMap<Integer, ArrayList> zonemap(JSONArray jarrdata) {


        try {

            if (hmap.size() > 0) {
                hmap.clear();
            }

            if (listId.size() > 0) {
                listId.clear();
            }

            if (listData.size() > 0) {
                listData.clear();
            }

            if (jarrdata.length() > 0) {

                for (int k = 0; k < jarrdata.length(); k++) {
                    JSONObject obj0 = jarrdata.getJSONObject(k);

                    String idcity = obj0.getString("id");
                    String citydata = obj0.getString("name");

                    // parseInt throws on a non-numeric id; a failure anywhere leaves the map
                    // empty, since the puts below are then never reached.
                    listId.add(Integer.parseInt(idcity));
                    listData.add(citydata);

                }

                // Key 0 holds the ids and key 1 the names at matching indexes, so one item with id
                // 5 and name A gives 0 mapped to [5] and 1 mapped to [A]; an empty array leaves
                // the map with no keys.
                hmap.put(0, listId);
                hmap.put(1, listData);

            }
        } catch (Exception ex) {

            GLogger.error(ex);
        }

        return hmap;
    }
}
