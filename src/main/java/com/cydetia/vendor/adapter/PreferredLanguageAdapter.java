/*
 * Lists language names as tappable rows and highlights the chosen one. A tap reports the row's
 * index to the ListItemClickListener, records the language and its index, then rebinds every row.
 * onBindViewHolder highlights a row when its position equals that index or when its text contains
 * the selected language. A selection passed to the constructor is therefore highlighted before any
 * tap.
 */
package com.cydetia.vendor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.utils.interfaces.ListItemClickListener;
import com.cydetia.vendor.R;

import java.util.List;

public class PreferredLanguageAdapter extends RecyclerView.Adapter<PreferredLanguageAdapter.PreferredLanguageViewHolder> {

    List<String> languageList;
    Context context;
    ListItemClickListener listItemClickListener;
    String selectedLanguage;
    /**
     * Starts at -1, so before the first tap no row matches by position and only the substring test
     * can highlight.
     */
    int row_index = -1;

    public PreferredLanguageAdapter(List<String> languageList, Context context, ListItemClickListener listItemClickListener, String selectedLanguage) {
        this.languageList = languageList;
        this.context = context;
        this.listItemClickListener = listItemClickListener;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public PreferredLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item, parent, false);
        return new PreferredLanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PreferredLanguageViewHolder holder, int position) {


        final String lang = languageList.get(position);


        holder.tvLanguageName.setText(lang);

        holder.tvLanguageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // indexOf returns the first matching entry. With duplicate names, the index
                // reported and stored belongs to the first copy, not necessarily the tapped row.
                listItemClickListener.onAction(languageList.indexOf(lang));
                selectedLanguage = lang;
                row_index = languageList.indexOf(lang);
                // A full rebind lets the previously highlighted row lose its color and the new one
                // gain it.
                notifyDataSetChanged();
            }
        });


        // Matching on selectedLanguage is by substring. With selectedLanguage "Hindi", any row
        // whose text contains "Hindi" is highlighted too. Every branch sets a background, so a
        // recycled view never keeps an old highlight.
        if (row_index == position)
            holder.tvLanguageName.setBackgroundColor(Color.parseColor("#FB8C00"));
        else if (lang.contains(selectedLanguage))
            holder.tvLanguageName.setBackgroundColor(Color.parseColor("#FB8C00"));
        else
            holder.tvLanguageName.setBackgroundColor(Color.parseColor("#E1E1E1"));


    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }


    class PreferredLanguageViewHolder extends RecyclerView.ViewHolder {

        TextView tvLanguageName;

        public PreferredLanguageViewHolder(View itemView) {
            super(itemView);

            tvLanguageName = (TextView) itemView.findViewById(R.id.tv_language_name);

        }
    }
}
