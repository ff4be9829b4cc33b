/*
 * Lists past searches or query suggestions in a RecyclerView and reports a tapped entry to an
 * LSearch callback. The constructor that is used fixes the mode. The three-argument one sets
 * isSuggestions and copies the given list, which switches rows to the grid layout and also writes
 * the query into the letter view.
 */
package com.fenletia.radiosdeperu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.listeners.LSearch;
import com.fenletia.radiosdeperu.models.Search;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearches extends RecyclerView.Adapter<AdapterSearches.ViewHolder> {



    private Context ctx;
    private LSearch callback;
    private List<Search> mItems = new ArrayList<>();
    /**
     * Chooses both the layout in onCreateViewHolder and whether onBindViewHolder writes the letter
     * view; it is set only in the constructor.
     */
    private boolean isSuggestions = false;

    public AdapterSearches(Context ctx, LSearch callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    public AdapterSearches(Context ctx, LSearch callback, List<Search> searches) {
        this.ctx = ctx;
        this.callback = callback;
        isSuggestions = true;
        mItems = new ArrayList<>(searches);
    }

    public void setItems(List<Search> searches) {
        // Keeps the given list itself rather than a copy, so later edits to that list appear on
        // the next bind.
        this.mItems = searches;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Search search = mItems.get(position);
        // In suggestion mode the letter view shows the full query as well; in list mode it is left
        // as inflated.
        if(isSuggestions) holder.letter.setText(search.getQuery());
        holder.query.setText(search.getQuery());

        setButtonEvents(holder, search);
    }

    private void setButtonEvents(final ViewHolder holder, final Search search) {
        // The listener is set on each bind, so a recycled row reports the search it now shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A null callback makes taps do nothing.
                if(callback != null) callback.onSearch(search);

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(isSuggestions) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_search_grid, viewGroup, false);
            return new ViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_search, viewGroup, false);
            return new ViewHolder(view);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected TextView letter;
        protected TextView query;

        public ViewHolder(View view) {
            super(view);

            this.card = view.findViewById(R.id.card);
            this.letter = view.findViewById(R.id.letter);
            this.query = view.findViewById(R.id.query);
        }
    }
}
