/*
 * Shows a list of booking notes in a RecyclerView, one delivery_notes_item row per Note. Each row
 * shows the note text with its links made clickable, and the start and end of its valid period,
 * each formatted once as a date and once as a 12-hour time by EIDateFormat.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.lib.EIDateFormat;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;

import java.util.List;

public class DestNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes made by the caller appear only after the caller notifies the
     * adapter.
     */
    List<Note> noteList;
    Context context;

    public DestNotesAdapter(List<Note> noteList, Context context) {
        this.noteList = noteList;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.delivery_notes_item, viewGroup, false);
        DestNotesViewHolder dnv = new DestNotesViewHolder(itemView);
        return dnv;
    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Note n = noteList.get(i);
        // The cast holds because onCreateViewHolder only ever creates DestNotesViewHolder.
        DestNotesViewHolder dnvh = (DestNotesViewHolder) viewHolder;
        dnvh.bind(n);
    }

    private class DestNotesViewHolder extends RecyclerView.ViewHolder {
        TextView tv_note, tv_from_delvry_note, tv_to_delvry_note, tv_to_delvry_note_time, tv_from_delvry_note_time;

        public DestNotesViewHolder(View itemView) {
            super(itemView);
            tv_note = (TextView) itemView.findViewById(R.id.tv_note);
            tv_from_delvry_note = (TextView) itemView.findViewById(R.id.tv_from_delvry_note);
            tv_to_delvry_note = (TextView) itemView.findViewById(R.id.tv_to_delvry_note);
            tv_to_delvry_note_time = (TextView) itemView.findViewById(R.id.tv_to_delvry_note_time);
            tv_from_delvry_note_time = (TextView) itemView.findViewById(R.id.tv_from_delvry_note_time);
        }

        private void bind(Note note) {
            // Only the exact "\n\r" pair becomes a space; "\r\n" and single line breaks are kept.
            tv_note.setText(note.getNote().replace("\n\r", " "));
            Linkify.addLinks(tv_note, Linkify.WEB_URLS);
            // The ALL mask also links email addresses, phone numbers and map addresses, on top of
            // the web URLs from the call above.
            Linkify.addLinks(tv_note, Linkify.ALL);

            // Each date and time are joined with one space into a single string before formatting,
            // so both parts must be present for a full value.
            tv_from_delvry_note.setText(EIDateFormat.SQLtoISTDate(note.getValidFromDate() + " " + note.getValidFromTime()));
            tv_to_delvry_note.setText(EIDateFormat.SQLtoISTDate(note.getValidToDate() + " " + note.getValidToTime()));

            tv_from_delvry_note_time.setText(EIDateFormat.SQLtoTime12(note.getValidFromDate() + " " + note.getValidFromTime()));
            tv_to_delvry_note_time.setText(EIDateFormat.SQLtoTime12(note.getValidToDate() + " " + note.getValidToTime()));

        }
    }
}
