/*
 * Feeds a ViewPager with one page per event. setItems stores a copy of the list and refreshes the
 * pager. instantiateItem inflates a fresh row_event view for the requested position, binds its
 * text, relative date and image, and attaches it; destroyItem removes that same view. Pages are
 * never recycled, so the view returned from instantiateItem is also the key that isViewFromObject
 * matches against. Tapping a page plays it first when it is a video and then opens it.
 */
package com.fenletia.radiosdeperu.adapters;

import acs.utils.AcsButton;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.functions.FVideo;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class AdapterEvents extends PagerAdapter {

    private Context ctx;
    private List<Media> mEvents = new ArrayList<>();

    public AdapterEvents(Context ctx) {
        this.ctx = ctx;
    }

    public void setItems(List<Media> events) {
        // Copies the list so later changes to the caller's list do not shift positions under the
        // pager.
        mEvents = new ArrayList<>(events);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(ctx).inflate(R.layout.row_event, container, false);
        ViewHolder h = new ViewHolder(view);

        final Media m = mEvents.get(position);
        // DateUtils reads the start value as epoch milliseconds and phrases it relative to now, so
        // an event two hours ahead reads something like "in 2 hours".
        String date = DateUtils.getRelativeTimeSpanString(m.getStart()).toString();

        h.title.setText(m.getTitle());
        h.description.setText(m.getContent());
        h.date.setText(date);

        Picasso.with(ctx).load(m.getImage()).resize(450,250).centerCrop()
                .placeholder(R.drawable.ph_radio)
                .error(R.drawable.ph_radio).into(h.image);

        setEvents(h, m);


        container.addView(view);
        return view;

    }

    private void setEvents(ViewHolder h, final Media m) {
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // A video is both started with FVideo and then opened with Nav; other media are
                // only opened.
                if (m.isVideo())
                    FVideo.playAt(ctx, m);

                Nav.openMedia(ctx, m);

            }
        });
    }

    public static class ViewHolder {

        protected View card;
        protected TextView title;
        protected TextView description;
        protected ImageView image;
        protected AcsButton date;

        public ViewHolder(View v) {
            card = v.findViewById(R.id.card);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            image = v.findViewById(R.id.image);
            date = v.findViewById(R.id.date);
        }

    }

}
