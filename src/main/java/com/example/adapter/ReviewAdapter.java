/*
 * Shows an array of strings as a RecyclerView list, one text row per entry, and reports a tapped
 * entry's string to the ReviewItem callback given at construction. The array is held as given, so
 * its length fixes the row count.
 */
package com.example.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.interfaces.ReviewItem;
import com.torteren.photography.gallery3D.R;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder>{

    Context context;
    String[] dataList;
     ReviewItem reviewItem;
    public ReviewAdapter(Context context,String[] dataList,ReviewItem reviewItem) {
        this.context = context;
        this.dataList = dataList;
        this.reviewItem = reviewItem;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the adding of the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_raw_review,parent,false);
        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, final int position) {
        Log.e("@@@@","==dataList==onbind===>. "+ dataList[position]);
        holder.item_text.setText(dataList[position]);
        // Each bind sets a new listener in place of the old one, so a recycled row reports the
        // string for the position it was last bound to.
        holder.item_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewItem.onItemClick(dataList[position]);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    public class ReviewHolder extends RecyclerView.ViewHolder {
        public TextView item_text;
        public ReviewHolder(View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.item_text);

        }
    }
}
