/*
 * Holds one chat message record: string fields for ids, message text, names and date, plus four
 * int flags. The constructor takes only the entity id. Every other field starts at a fixed default
 * ("0" for both ids, "" for text fields, 0 for flags) until setters change it. The flag setters
 * accept text and parse it, so values that arrive as strings can be stored directly.
 */
package com.cydetia.model;

public class GozoMsgDAO{
	
	private String cht_id = "0";
	private String chl_id = "0";
	/**
	 * The only field with no default: it stays null unless the constructor or setCht_entity_id
	 * supplies a value, and the constructor also accepts null.
	 */
	private String cht_entity_id;
	private String chl_msg = "";
	private String refType = "";
	private String refName = "";
	
	private String customer_name = "";
	private String display_name = "";
	private String msgDate = "";
	
	private int chl_driver_visible = 0;
	private int chl_vendor_visible = 0;
	private int chl_customer_visible = 0;
	private int chl_admin_is_read = 0;
	
	
	
	public  GozoMsgDAO(String dataKey) {
		cht_entity_id = dataKey;
	}
	
	public String getCht_id() {
		return cht_id;
	}
	public void setCht_id(String cht_id) {
		this.cht_id = cht_id;
	}
	
	public String getChl_id() {
		return chl_id;
	}

	public void setChl_id(String chl_id) {
		this.chl_id = chl_id;
	}

	public String getCht_entity_id() {
		return cht_entity_id;
	}
	
	public void setCht_entity_id(String cht_entity_id) {
		this.cht_entity_id = cht_entity_id;
	}
	
	public String getChl_msg() {
		return chl_msg;
	}
	
	public void setChl_msg(String chl_msg) {
		this.chl_msg = chl_msg;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getCustomer_name() {
		return customer_name;
	}
	
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	
	public String getDisplay_name() {
		return display_name;
	}
	
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	
	public int getChl_driver_visible() {
		return chl_driver_visible;
	}


	/**
	 * Parses the text into an int. Null, blank or non-numeric input such as "yes" or "1.0" falls
	 * back to 0, so "1" gives 1 while anything unparseable reads as 0. The vendor, customer and
	 * admin-read setters below follow the same rule.
	 */
	public void setChl_driver_visible(String chl_driver_visible) {
		try {
			this.chl_driver_visible = Integer.parseInt(chl_driver_visible);
		} catch (Exception e) {
			this.chl_driver_visible = 0;
		}
	}


	public int getChl_vendor_visible() {
		return chl_vendor_visible;
	}


	public void setChl_vendor_visible(String chl_vendor_visible) {
		try {
			this.chl_vendor_visible = Integer.parseInt(chl_vendor_visible);
		} catch (Exception e) {
			this.chl_vendor_visible = 0;
		}
	}


	public int getChl_customer_visible() {
		return chl_customer_visible;
	}


	public void setChl_customer_visible(String chl_customer_visible) {
		try {
			this.chl_customer_visible = Integer.parseInt(chl_customer_visible);
		} catch (Exception e) {
			this.chl_customer_visible = 0;
		}
	}


	public int getChl_admin_is_read() {
		return chl_admin_is_read;
	}


	public void setChl_admin_is_read(String chl_admin_is_read) {
		try {
			this.chl_admin_is_read = Integer.parseInt(chl_admin_is_read);
		} catch (Exception e) {
			this.chl_admin_is_read = 0;
		}
	}
}
