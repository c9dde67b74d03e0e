/*
 * Adapts a list of ContactMedium entries for a RecyclerView, showing each phone number with a
 * checkbox and a delete icon. An empty list is drawn as a single "no records" placeholder row
 * instead. At most one contact is kept as primary, and each checkbox click updates it, redraws all
 * rows and reports the clicked contact to the hosting context, which must implement
 * ChangeCheckStatusListener.
 */
package com.cydetia.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.vendor.R;

import gozo.com.common.ContactMedium;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ChangeCheckStatusListener {
        void ChangeCheckStatus(ContactMedium contactMedium);
    }

    /**
     * getItemViewType returns VIEW_TYPE_EMPTY only while the list is empty, and onCreateViewHolder
     * handles any type other than VIEW_TYPE_ITEM as the empty layout.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    Context context;
    public ChangeCheckStatusListener changeCheckStatusListener;

    List<ContactMedium> contactMediumList;
    // The contact checked as primary. Each bind sets the box from it, so a recycled row does not
    // keep the checked state of the contact it showed before.
    ContactMedium primaryContact;

    public ContactAdapter(Context context,List<ContactMedium> contactMediumList) {
        this.context = context;
        this.contactMediumList = contactMediumList ;
        // The cast throws ClassCastException if the context does not implement the listener.
        changeCheckStatusListener  = (ChangeCheckStatusListener) context ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = inflater.inflate(R.layout.list_item_contact, viewGroup, false);
                return new ContactViewHolder(view);
            default:
                view = inflater.inflate(R.layout.no_item_layout, viewGroup, false);
                return new EmptyListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        switch (getItemViewType(i)) {
            case VIEW_TYPE_ITEM:
                // The contact is held in a final local so the click listener refers to this row's
                // entry even after the holder is rebound.
                final ContactMedium contactMedium = contactMediumList.get(i);
                ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
                contactViewHolder.bind(contactMediumList.get(i));
                contactViewHolder.cb_primary_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking makes this contact the primary and unchecking clears it. The
                        // full redraw then unchecks every other row. The listener is told about
                        // the clicked contact in both cases.
                        primaryContact = ((CheckBox) v).isChecked() ? contactMedium : null;
                        notifyDataSetChanged();
                        changeCheckStatusListener.ChangeCheckStatus( contactMedium);
                    }
                });

                break;
            case VIEW_TYPE_EMPTY:
                EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) viewHolder;
                emptyListViewHolder.emptyListMessage.setText(context.getResources().getString(R.string.no_records));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (contactMediumList.size() < 1) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // For example, an empty list gives 1 (the placeholder row), and three contacts give 3.
        final int personListCount = contactMediumList.size();
        if (personListCount < 1) {
            return 1;
        } else {
            return personListCount;
        }

    }

    /**
     * Only the list reference is swapped. primaryContact is kept and still matched by identity
     * against the new entries.
     */
    public void setPersonList(List<ContactMedium> personList) {
        this.contactMediumList = personList;
        this.notifyDataSetChanged();
    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_primary_contact;
        TextView tv_contact ;
        ImageView iv_del_contact ;

        public ContactViewHolder(View itemView) {
            super(itemView);
            cb_primary_contact  = (CheckBox) itemView.findViewById(R.id.cb_primary_contact);
            tv_contact          = (TextView) itemView.findViewById(R.id.tv_contact);
            iv_del_contact      = (ImageView) itemView.findViewById(R.id.iv_del_contact) ;
        }

        public void bind(ContactMedium contactMedium) {

            tv_contact.setText(contactMedium.getPhone().getNumber());
            // The comparison is by reference, so a different object with the same number shows as
            // unchecked.
            cb_primary_contact.setChecked(contactMedium == primaryContact);
        }
    }


    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        TextView emptyListMessage;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            emptyListMessage = (TextView) itemView.findViewById(R.id.empty_message);
        }
    }
}
