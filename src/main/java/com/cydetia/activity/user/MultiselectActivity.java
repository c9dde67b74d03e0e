/*
 * Shows a searchable checklist of zones and returns the user's picks to the calling screen.
 * onCreate reads "way" from the intent and, when it is "one", a comma-separated id string "data".
 * It builds every zone from AppData.ZonelistAccepted through ZoneJsonParser and ticks those whose
 * ids in that string match a known zone. The ListingAdapter owns the shown rows and the search
 * filtering. onClick merges the preselected zones with the adapter's checked rows into an
 * id-to-label map and, for way "one", returns it under "hashmap" with result code 5.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvavan.lib.ListView.ListingAdapter;
import com.velvavan.lib.ListView.Position;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.Zone;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.ZoneJsonParser;
import com.cydetia.vendor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MultiselectActivity extends Activity implements View.OnClickListener {

	EditText et_searchtext;
	ListView  lvlist;
	Button btnSelect;
	ImageView menubar,backarraow;
	/**
	 * Rows given to the adapter: one Position per zone, in zone order, with the checked flag set
	 * for preselected zones.
	 */
	ArrayList<Position> listitems = new ArrayList<Position>();
	ArrayList<Position> listitemsnew = new ArrayList<Position>();
	ArrayList<Position> listitem_all = new ArrayList<Position>();
	/**
	 * Preselected zones whose id matched a parsed zone; onClick seeds the result with every one of
	 * these.
	 */
	ArrayList<Position> listitemscommon = new ArrayList<Position>();
	/**
	 * Holds the adapter's last filter result after any search; onClick also appends the
	 * preselected zones to it.
	 */
	ArrayList<Position> listitemsearch = new ArrayList<Position>();

	private ListingAdapter listingAdapter;
	private String frequent_city;

	ArrayList<String> db_fromcityList = new ArrayList<String>();
	ArrayList<Integer> db_fromcityId = new ArrayList<Integer>();

	private String data;

	/**
	 * Id-to-label result sent back to the caller; it is cleared at the start of each select click.
	 */
	HashMap<Integer, String> selectedList = new HashMap<Integer, String>();

	private ArrayList<Integer> tocityidList = new ArrayList<Integer>();
	private ArrayList<String> tocitynameList = new ArrayList<String>();

	private String way;
	int correctGuess = 0;

	private ZoneJsonParser zoneparse;

	private ArrayList<String> zonearrlist = new ArrayList<String>();
	private ArrayList<Integer> zoneidarrlist = new ArrayList<Integer>();
	ArrayList<Zone> Zonelist = new ArrayList<Zone>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_city);
		et_searchtext=(EditText)findViewById(R.id.et_searchtext);
		lvlist = (ListView) findViewById(R.id.lvlist);
		btnSelect = (Button)findViewById(R.id.btnSelect);
		menubar = (ImageView)findViewById(R.id.menubar_button);
		menubar.setVisibility(View.GONE);
		zoneparse=new ZoneJsonParser(this);

		ProgressDialogClass.DialogShow_Spin(MultiselectActivity.this, "Loading...");

		backarraow=(ImageView) findViewById(R.id.menubar_button_back);
		backarraow.setVisibility(View.VISIBLE);

		Bundle bundle = getIntent().getExtras();

		if(bundle != null)
		{
			way = bundle.getString("way");
			// For any other way, data stays null and filterNullValue turns it into "", so the else
			// branch lists all zones unchecked.
			if(way.equalsIgnoreCase("one"))
				data = bundle.getString("data");

			try {


				// For example, "12, 7" passes through unchanged, while null, "" or "null" becomes
				// "" and takes the else branch.
				String cityid_temp = filterNullValue(data);
				if(!cityid_temp.equalsIgnoreCase(""))
				{
					List<String> items = Arrays.asList(cityid_temp.trim().split(","));
					ProgressDialogClass.DialogEnd();
					// zonemap's element 1 holds the names and element 0 the ids, as parallel
					// lists, so index i pairs one id with its name.
					zonearrlist=(ArrayList<String>) zoneparse.zonemap(AppData.ZonelistAccepted).get(1);
					zoneidarrlist=(ArrayList<Integer>) zoneparse.zonemap(AppData.ZonelistAccepted).get(0);
					Zonelist = zoneparse.zoneList(AppData.ZonelistAccepted);

					for(int i=0;i<zoneidarrlist.size();i++){
						listitem_all.add(new Position(zoneidarrlist.get(i), zonearrlist.get(i), false));

					}

					if(cityid_temp != null)
					{
						// "12, 7" splits into "12" and " 7", and processLine trims and parses them
						// into [12, 7].
						tocityidList = processLine(Arrays.asList(cityid_temp.trim().split(",")));
						for(int i=0;i<tocityidList.size();i++){
							// The null placeholder keeps tocitynameList index-aligned with
							// tocityidList; it stays null when no zone has that id.
							tocitynameList.add(null);

							for( int j=0;j<Zonelist.size();j++){

								// parseInt gives an int, so the Integer on the left is unboxed and
								// the ids are compared by value.
								if(tocityidList.get(i)==Integer.parseInt(Zonelist.get(j).getId())){
									tocitynameList.set(i, Zonelist.get(j).getname());
									System.out.println("zonearrlist == "+tocitynameList.toString());
									break;

								}

							}


						}
					}

					// Ids with no matching zone name are dropped here, so they are never ticked or
					// returned.
					for(int i=0;i<tocityidList.size();i++){
						if(tocitynameList.get(i) != null)
							listitemscommon.add(new Position(tocityidList.get(i), tocitynameList.get(i).trim(), false));

					}
					// Given zones 3, 7 and 12 with 7 and 12 preselected, this yields 3 unchecked,
					// then 7 and 12 checked; because x always equals the current size, add(x, ...)
					// appends.
					for (int x=0;x<listitem_all.size();x++){
						String ids_store = String.valueOf(listitem_all.get(x).id);
						String names_store = listitem_all.get(x).Label;
						boolean flag =false;
						for (int p=0;p<listitemscommon.size();p++)
							if(ids_store.equals(String.valueOf(listitemscommon.get(p).id)))
								flag =true;

						if (flag==false)
							listitems.add(x, new Position(Integer.parseInt(ids_store), names_store, false));

						else
							listitems.add(x, new Position(Integer.parseInt(ids_store), names_store, true));
					}
					System.out.println("the list item is"+listitems.size());
				}
				else
				{
					// Without a preselection, every zone is listed unchecked in the parser's
					// order.
					zonearrlist=(ArrayList<String>) zoneparse.zonemap(AppData.ZonelistAccepted).get(1);
					zoneidarrlist=(ArrayList<Integer>) zoneparse.zonemap(AppData.ZonelistAccepted).get(0);

					ProgressDialogClass.DialogEnd();
					for(int i=0; i<zonearrlist.size();i++)
						listitems.add(new Position(zoneidarrlist.get(i),zonearrlist.get(i), false));
				}
			} catch (Exception e) {
				// Any parse failure, including a non-numeric id from processLine, is only logged,
				// and the list keeps whatever rows were already added.
				GLogger.error(e);
			}

		}

		listingAdapter = new ListingAdapter(this, listitems);
		lvlist.setAdapter(listingAdapter);


		btnSelect.setOnClickListener(this);


		backarraow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent returnIntent = new Intent();
				 // Result code 5 with no extras tells the caller nothing was picked.
				 setResult(5,returnIntent);
				 finish();

			}
		});

		et_searchtext.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Filters the adapter by the lowercased search text.
			public void onTextChanged(final CharSequence cs, final int arg1, final int arg2,
					final int arg3) {
				// Reads the field rather than cs and lowercases it with the default locale before
				// passing it to the adapter's filter.
				String text = et_searchtext.getText().toString().toLowerCase(Locale.getDefault());
				listitemsearch = listingAdapter.filter(text);
				System.out.println("list item"+listitemsearch.size());
			}
		});

	}

	@Override
	public void onClick(View v) {
		selectedList.clear();
		System.out.println("the list item is"+listitems.size());
		System.out.println("the list item is"+listitemscommon.size());

		System.out.println("the list zx is"+listitemsearch.toString());

		// Preselected zones enter the result first, so they are returned even if the user never
		// touched them.
		if(listitemscommon.size()>0){
			for(int i = 0 ; i < listitemscommon.size(); i++){
				System.out.println("the list posval is"+listitemscommon.get(i).ischeckedflag);
				selectedList.put(listitemscommon.get(i).getId(), listitemscommon.get(i).getLabel());
				listitemsearch.add(new Position(listitemscommon.get(i).getId(), listitemscommon.get(i).getLabel(),false));
			}
		}

		// The adapter's report overrides the seed: checked rows are added and unchecked ones
		// removed. For example, with 7 and 12 preselected, 12 reported unchecked and 3 checked,
		// the result is {7, 3}.
		for (Position items : listingAdapter.getcheckedposition())
		{
			if(items.ischeckedflag)
			{
				selectedList.put(items.id, items.Label);
			}
			else
			{
				selectedList.remove(items.id);
			}
		}
		listingAdapter.notifyDataSetChanged();
		// For other ways no result is set and the screen stays open.
		if(way.equalsIgnoreCase("one"))
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("hashmap",selectedList);
			setResult(5,returnIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// The result must be set before super.onBackPressed, which finishes the activity.
		setResult(5,returnIntent);
		super.onBackPressed();
		finish();
	}

	/**
	 * Returns the input unchanged unless it is null, empty or the text "null" in any case, which
	 * all become "".
	 */
	public String filterNullValue(String cityid)
	{
		if(cityid !=null && !cityid.equalsIgnoreCase(null) && !cityid.equalsIgnoreCase("") && !cityid.equalsIgnoreCase("null"))
		{
			return cityid;
		}
		else
			return "";
	}

	/**
	 * Parses each trimmed token; a bad token, such as the empty one in "12,,7", is rethrown as
	 * IllegalArgumentException naming its index, and that exception escapes this method.
	 */
	private ArrayList<Integer> processLine(final List<String> items) {
		final ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0;i<items.size() ; i++) {
			String result_temp = items.get(i);
			try {
				result_temp = result_temp.trim();
				result.add(Integer.parseInt(result_temp));
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Not a number: " + result_temp + " at index " + i, nfe);
			}catch(Exception ex){
				GLogger.error(ex);
			}
		}
		return result;
	}
}
