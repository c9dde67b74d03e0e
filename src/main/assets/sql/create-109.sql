CREATE TABLE driver (drv_id TEXT, drv_name TEXT, drv_phone TEXT, last_update TEXT, drv_mark_driver_count TEXT);
CREATE TABLE cabtype (vhc_id INTEGER, vhc_type_id INTEGER, vhc_number TEXT, vhc_mark_car_count TEXT);
CREATE TABLE cabs (vht_id TEXT, vht_make TEXT, vht_model TEXT);
CREATE TABLE agreementImage (img_id TEXT, img_path TEXT, server_upload TEXT);
CREATE TABLE cityFromState (cty_state_id TEXT, cty_id TEXT, cty_name TEXT);
CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, tripId TEXT, eventCode INTEGER, title TEXT, message TEXT, create_date TEXT, read_status INTEGER, username TEXT, filterCode INTEGER, booking_status TEXT);
CREATE TABLE routes (from_id TEXT, to_id TEXT, status TEXT);
CREATE TABLE city (cityid TEXT, cityname TEXT);
CREATE TABLE voucher_tracking_log (id INTEGER PRIMARY KEY AUTOINCREMENT, driver_id TEXT, trip_type TEXT, bkg_id TEXT, bcb_id TEXT, event_lat TEXT, event_long TEXT, event_remark TEXT, event_type_id TEXT, event_value TEXT, event_img TEXT, checksum TEXT, bkg_total_amount TEXT, bkg_additional_chrg TEXT, bkg_additional_charge_remark TEXT, bkg_ext_km TEXT, bkg_ext_km_chrg TEXT, bkg_parking_chrg TEXT, bkg_toll_tax TEXT, bkg_state_tax TEXT, bkg_vendor_collected TEXT, create_date TEXT, syc_data_date TEXT);
