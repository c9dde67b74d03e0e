/*
 * Builds the new-trip screen: it caches the trip list, the two text labels, the remove icon and
 * both buttons, then wires the bid button. Tapping that button inflates a bid-entry layout and
 * shows it in an alert dialog. The dialog's amount field and proceed button are looked up but get
 * no listeners, so the dialog only displays the layout.
 */
package com.cydetia.activity.NewUIActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

public class NewTripActivityV1 extends AppCompatActivity {
    private Context mContext;
    private RecyclerView rv_trip_details_v1;
    private TextView tv_booking_available_v1, tv_quotes_req_v1;
    private ImageView iv_remove;
    private Button bt_give_bid_price_v1,bt_accepte_amount_v1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_trip_v1_activity);
        mContext=this;
        // init must run before clickMe, since clickMe sets a listener on a button that init looks
        // up.
        init();
        clickMe();
    }
    private void init(){
        rv_trip_details_v1=(RecyclerView)findViewById(R.id.rv_trip_details_v1);
        tv_booking_available_v1 = (TextView)findViewById(R.id.tv_booking_available_v1);
        tv_quotes_req_v1=(TextView)findViewById(R.id.tv_quotes_req_v1);
        iv_remove=(ImageView)findViewById(R.id.iv_remove);
        bt_accepte_amount_v1=(Button)findViewById(R.id.bt_accepte_amount_v1);
        bt_give_bid_price_v1=(Button)findViewById(R.id.bt_give_bid_price_v1);
    }
    private void clickMe(){
        bt_give_bid_price_v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBidAmountCollDialog();
            }
        });
    }
    private void getBidAmountCollDialog(){
        // Inflated with a null parent, so layout attributes on the root of the bid layout are not
        // applied by a parent.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_bid_your_best_amount_cell_v1, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created first and the custom view is attached to the dialog itself rather
        // than to the builder.
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setView(layout);
        EditText et_bid_amount_v1 = (EditText) layout.findViewById(R.id.et_bid_amount_v1);
        Button btn_proceed = (Button) layout.findViewById(R.id.btn_proceed_v1);
        mAlertDialog.show();
    }
}
