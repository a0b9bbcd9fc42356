/*
 * Shows a list of DataModel entries as navigation rows, each with a name and an icon resource.
 * AddMydata replaces the backing list as a whole and then asks the attached list view to redraw.
 * getView inflates a row once and caches its two child views in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.object.DataModel;
import com.torteren.photography.gallery3D.R;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context ctx;
    ArrayList<DataModel> data = new ArrayList<DataModel>();
    int item_id = 0;
    public DrawerItemCustomAdapter(Context mContext) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx=mContext;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public DataModel getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.row_navigation, null);
            holder.tvMenuName = vi.findViewById(R.id.item_navigation_title);
            holder.imgicon = vi.findViewById(R.id.item_navigation_img);
            // The holder stored as the tag is what the else branch reads back when this row is
            // recycled.
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvMenuName.setText(data.get(position).name);
        holder.imgicon.setImageResource(data.get(position).icon);
        return vi;
    }
    /**
     * Returns the adapter's own list rather than a copy, and changes made through it show only
     * after notifyDataSetChanged.
     */
    public ArrayList<DataModel> returndata() { return data; }
    public void AddMydata(ArrayList<DataModel> list ){
        try{
            // The list is cleared before the add, so a null argument leaves the adapter empty:
            // addAll throws, the exception is dropped, and the redraw still runs.
            data.clear();
            data.addAll(list);
        }catch (Exception e){ }
        notifyDataSetChanged();
    }
    static class ViewHolder {
        TextView tvMenuName;
        ImageView imgicon;
    }
}
