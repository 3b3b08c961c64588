/*
 * Binds a list of vendors to RecyclerView rows and narrows it by search text through Filterable.
 * Two lists are kept: vendors, the full list that every search scans, and filtered, which the
 * rows, the count and getItem use. The filter's results replace filtered and refresh the view.
 * RecyclerTouchListener turns touches into ClickListener calls with an adapter position, which a
 * caller resolves through getItem.
 */
package com.velnovia.com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Vendor rows; the search text keeps the vendors whose name or city holds it.
 */
public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.Holder> implements Filterable {
    Context context;
    ArrayList<OperatorModelVendorList> vendors, filtered;

    public VendorAdapter(Context context, ArrayList<OperatorModelVendorList> vendors) {
        this.context = context;
        this.vendors = vendors;
        // Both start as the same list, so every vendor shows before any search.
        this.filtered = vendors;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name, city, address;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            city = (TextView) view.findViewById(R.id.city);
            address = (TextView) view.findViewById(R.id.address);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.vendor_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Positions index filtered, not vendors: after a search, row 1 is the second match.
        OperatorModelVendorList vendor = filtered.get(position);
        holder.name.setText(vendor.getName());
        holder.city.setText(vendor.getCity());
        holder.address.setText(vendor.getAddress());
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    /**
     * Tap positions refer to filtered, so callers should resolve them here rather than in their
     * own list.
     */
    public OperatorModelVendorList getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case: the text and both fields are lower-cased with
                // Locale.ROOT, so the device language has no effect; "Nagpur" and "nagpur" find
                // the same vendors. Empty text is contained in every string, so it restores the
                // full list.
                String text = constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<OperatorModelVendorList> found = new ArrayList<OperatorModelVendorList>();
                // performFiltering runs on a worker thread and scans the full list each time, so a
                // shorter query after a longer one widens the results again.
                for (OperatorModelVendorList vendor : vendors) {
                    if (vendor.getName().toLowerCase(Locale.ROOT).contains(text)
                            || vendor.getCity().toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(vendor);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so swapping the list here is in step
                // with the refresh.
                filtered = (ArrayList<OperatorModelVendorList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callbacks get the touched row's view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /** Turns taps and long presses on a row into ClickListener calls with the row's position. */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes the detector's onTouchEvent report true only when
                    // a tap completes; down and scroll events return false.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the row under the press point; presses between rows find none and are
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every touch passes through the detector here, so taps are detected without taking
            // the gesture from the RecyclerView.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting keeps scrolling and the rows' own touch handling working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
