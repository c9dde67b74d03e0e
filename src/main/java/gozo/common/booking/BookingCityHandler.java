/*
 * Holds the state of a multi-stop booking: the chosen source and destination points, an ordered
 * list of picked cities used like a stack, and the previously selected date, time and calendar.
 * Callers append a city with setNewCityObject, read the newest or second-newest entry, and undo
 * with removeLastCity or reset everything with clearList. The source, destination and date fields
 * are set independently through plain accessors.
 */
package gozo.common.booking;

import gozo.common.util.AppCalendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class BookingCityHandler implements Serializable{
	
	/**Bookings*/
	private BookingPoints srcCityObject = null;
	private BookingPoints desCityObject = null;
	/**
	 * Picked cities, oldest first, so the last element is the most recent pick; created in the
	 * constructor so the list methods can call size() without a null check.
	 */
	private ArrayList<BookingPoints> selectdCityListObject = null;
	private BookingPoints beforLastCityObject = null;
	
	public AppCalendar lastSelectedCityCalender = null;
	private String previous_selected_date;
	private String previous_selected_time;
	
	private Hashtable<Integer, Hashtable<String, String>> cityTables = new Hashtable<Integer, Hashtable<String,String>>();

	public BookingCityHandler(){
		
		
		this.selectdCityListObject = new ArrayList<BookingPoints>();
	}
	
	public BookingPoints getBeforLastCityObject() {
		
		
		// Needs at least two entries: with [A, B, C] the size is 3, index 1 is read and B is
		// returned; with zero or one entry the result is null.
		if(selectdCityListObject.size() > 1){
			
			return selectdCityListObject.get(selectdCityListObject.size()-2);
		}
		else{
			
			return null;
		}
	}

	public void setBeforLastCityObject(BookingPoints beforLastCityObject) {
		
		this.beforLastCityObject = beforLastCityObject;
	}
	
	/**
	 * The count of picked cities, which is also the index the next appended city will occupy.
	 */
	public int getCityListIndex(){
		
		return this.selectdCityListObject.size();
	}

	public String getPrevious_selected_date() {
		return previous_selected_date;
	}

	public void setPrevious_selected_date(String previous_selected_date) {
		this.previous_selected_date = previous_selected_date;
	}

	public String getPrevious_selected_time() {
		return previous_selected_time;
	}

	public void setPrevious_selected_time(String previous_selected_time) {
		this.previous_selected_time = previous_selected_time;
	}
	
	public AppCalendar getLastSelectedCityCalender() {
		
		return lastSelectedCityCalender;
	}

	public void setLastSelectedCityCalender(AppCalendar lastSelectedCityCalender) {
		
		this.lastSelectedCityCalender = lastSelectedCityCalender;
	}

	public BookingPoints getSrcCityObject() {
		return srcCityObject;
	}

	public void setSrcCityObject(BookingPoints srcCityObject) {
		this.srcCityObject = srcCityObject;
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list, because size()-1 is then -1.
	 */
	public BookingPoints getLastSelectedCityObject() {
		
		return selectdCityListObject.get(selectdCityListObject.size()-1);
	}

	public BookingPoints getDesCityObject() {
		return desCityObject;
	}

	public void setDesCityObject(BookingPoints desCityObject) {
		this.desCityObject = desCityObject;
	}

	public ArrayList<BookingPoints> getSelectdCityListObject() {
		return selectdCityListObject;
	}

	/**
	 * Replaces the list object itself, so later appends and removals change the list passed in
	 * here.
	 */
	public void setSelectdCityListObject(ArrayList<BookingPoints> selectdCityListObject) {
		this.selectdCityListObject = selectdCityListObject;
	}

	public void setNewCityObject(BookingPoints cityPlaceObject) {
		
		// Adding at index size() appends to the end, the same as add(cityPlaceObject).
		int index = selectdCityListObject.size();
		selectdCityListObject.add(index, cityPlaceObject);
		
	}
	
	public ArrayList<BookingPoints> removeLastCity(){
		
		// On an empty list index-1 is -1 and remove throws IndexOutOfBoundsException; otherwise
		// the same list instance comes back one shorter.
		int index = selectdCityListObject.size();
		selectdCityListObject.remove(index-1);
		
		return selectdCityListObject;
	}
	
	public void clearList(){
		
		// Empties the list in place; source, destination, calendar and previous date and time are
		// left unchanged.
		selectdCityListObject.clear();
	}
	
	
}
