/*
 * Turns a JSON array of objects holding "id" and "name" strings into either a list of Zone objects
 * or a map of parallel id and name lists. Both methods refill fields held by the instance and
 * return those same objects. A later call on the same parser therefore empties and overwrites what
 * an earlier call returned.
 */
package com.cydetia.utils.appUtils;

import android.content.Context;

import com.cydetia.model.Zone;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneJsonParser {

	HashMap<Integer, ArrayList> hmap = new HashMap<Integer, ArrayList>();
	ArrayList<Zone> zonemodelist= new ArrayList<Zone>();
	Zone zonemodel;
	ArrayList<Integer> listId= new ArrayList<Integer>();
	ArrayList<String> listData= new ArrayList<String>();
	Context con;
	public ZoneJsonParser(Context con) {
		this.con=con;
	}

	public ArrayList<Zone> zoneList(JSONArray jsongetZArray)
	{
		String Idname="";
		String Idtype="";

		if(zonemodelist.size()>0)
		{
			zonemodelist.clear();
		}

		// A null array or a malformed element stops the loop. The exception is printed and the
		// zones parsed so far are still returned.
		try {		
			if(jsongetZArray.length()>0)
			{
				for (int j = 0; j < jsongetZArray.length(); j++) {
					JSONObject jsonObject = jsongetZArray.getJSONObject(j);
					Idname = jsonObject.getString("id");
					Idtype= jsonObject.getString("name");
					zonemodel = new Zone();
					zonemodel.setId(Idname);
					zonemodel.setname(Idtype);
					zonemodelist.add(zonemodel);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}


		return zonemodelist;

	}

	/** Returns the zone ids under key 0 and the matching zone names under key 1. */
	public HashMap<Integer, ArrayList> zonemap(JSONArray jsongetZArray)
	{
		String Idname="";
		String Idtype="";

		try {
			if(hmap.size()>0)
			{
				hmap.clear();
			}

			if(listId.size()>0)
			{
				listId.clear();
			}
			if(listData.size()>0)
			{
				listData.clear();
			}
			// An empty array leaves the map with no entries, so reading key 0 or 1 gives null.
			if(jsongetZArray.length()>0)
			{
				for (int j = 0; j < jsongetZArray.length(); j++) {
					JSONObject jsonObject = jsongetZArray.getJSONObject(j);
					Idname = jsonObject.getString("id");
					Idtype= jsonObject.getString("name");

					// A non-numeric id makes parseInt throw, which leaves hmap empty because the
					// keys are only put after the loop finishes.
					listId.add(Integer.parseInt(Idname));
					listData.add(Idtype);
				}
				hmap.put(0, listId);
				hmap.put(1,listData);
			}
			return hmap;


		} catch (Exception e) {
			e.printStackTrace();
		}

		return hmap;
	}


}
