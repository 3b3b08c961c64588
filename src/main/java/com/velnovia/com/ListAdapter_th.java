/*
 * Backs a ListView with a list of string maps, one per row. Each row's texts come from the map
 * under the Trans_History keys, the amount prefixed with a rupee sign, and Glide loads the row
 * image from the IMAGE value.
 */
package com.velnovia.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per order of the transaction history, with the order's image.
 */
public class ListAdapter_th extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> data;
    String id;

    public ListAdapter_th(Context context, ArrayList<HashMap<String, String>> data, String id) {
        this.context = context;
        this.data = data;
        this.id = id;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in; changes to it show once the list view is told to
        // refresh.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so nothing from a previous position carries over.
        View row = LayoutInflater.from(context).inflate(R.layout.listview_item_th, parent, false);
        // Text fields read the map under the Trans_History keys; e.g. AMT "150" shows as ₹150.
        HashMap<String, String> order = data.get(position);
        ((TextView) row.findViewById(R.id.date)).setText(order.get(Trans_History.DATE));
        ((TextView) row.findViewById(R.id.typ)).setText(order.get(Trans_History.TYP));
        ((TextView) row.findViewById(R.id.address)).setText(order.get(Trans_History.ADDRESS));
        ((TextView) row.findViewById(R.id.address1)).setText(order.get(Trans_History.ADDRESS1));
        ((TextView) row.findViewById(R.id.amt)).setText("\u20B9" + order.get(Trans_History.AMT));
        // Glide loads the IMAGE value asynchronously into this row's image view, tied to the
        // context's lifecycle.
        Glide.with(context).load(order.get(Trans_History.IMAGE)).into((ImageView) row.findViewById(R.id.image));
        return row;
    }
}
