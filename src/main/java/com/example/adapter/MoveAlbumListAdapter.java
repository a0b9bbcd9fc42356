package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.object.AlbumData;
import com.torteren.photography.gallery3D.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing albums as move targets; the album whose path matches selectedPath is drawn with a
 * check mark and a dark overlay.
 */
public class MoveAlbumListAdapter extends BaseAdapter {
    String selectedPath;
    ArrayList<AlbumData> data = new ArrayList<>();
    Context ctx;
    int item_id = 0;
    LayoutInflater inflater;

    public MoveAlbumListAdapter(Context ctx) {
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctx = ctx;
    }

    /**
     * Scales so the longer side equals maxImageSize, keeping the aspect ratio. Example: 2000x1000 with maxImageSize=500
     * gives min=0.25, so 500x250.
     */
    public static Bitmap scaleDown(Bitmap bitmap, float maxImageSize, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float min = Math.min(maxImageSize / ((float) width), maxImageSize / ((float) height));
        return Bitmap.createScaledBitmap(bitmap, Math.round(((float) width) * min), Math.round(min * ((float) height)), filter);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public AlbumData getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        String folderPath = null;
        // Inflates a row only when no recycled view is given; otherwise reuses the holder stored
        // in the tag, avoiding repeated findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_item_movephoto, null);
            viewHolder.tvAlbum = view.findViewById(R.id.tvAlbum);
            viewHolder.ivAlbum = view.findViewById(R.id.ivAlbum);
            viewHolder.ivtransparent = view.findViewById(R.id.ivtransparent);
            viewHolder.ivDone = view.findViewById(R.id.ivDone);
            viewHolder.tvAlbumCount = view.findViewById(R.id.tvAlbumCount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception, including a null path, a failed listFiles or the null folderPath below, leaves
        // the row with whatever a recycled view last showed.
        try {
            File file = new File(this.data.get(position).getAlbumpath());
            // A directory counts only when it is empty; a file stands for its parent folder. A
            // non-empty directory leaves folderPath null, so equals throws and the rest of the row is
            // skipped.
            if (file.isDirectory()) {
                if (file.listFiles().length == 0) {
                    folderPath = file.getPath().toString();
                }
            } else {
                folderPath = file.getParent().toString();
            }
            if (folderPath.equals(this.selectedPath)) {
                Log.e("getalbumpath", selectedPath + "");
                viewHolder.ivDone.setVisibility(View.VISIBLE);
                viewHolder.ivtransparent.setVisibility(View.VISIBLE);
                viewHolder.ivtransparent.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                viewHolder.ivDone.setVisibility(View.GONE);
                viewHolder.ivtransparent.setVisibility(View.GONE);
            }
            String albumpath = this.data.get(position).getAlbumpath();
            if (albumpath != null && !albumpath.equals("")) {
                // Unrotated images go straight to Glide; rotated ones are decoded and rotated
                // again inside the target.
                if (this.data.get(position).getRotate() == 0) {
                    Glide.with(ctx).load("file://" + albumpath).into(viewHolder.ivAlbum);
                } else {
                    final ViewHolder Holder = viewHolder;
                    Glide.with(ctx).load("file://" + albumpath).asBitmap() .into(new BitmapImageViewTarget(viewHolder.ivAlbum)
                    {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // show a rotated copy instead of the loaded bitmap
                            super.setResource(rotateImage(data.get(position).getAlbumpath(), data.get(position).getRotate(), Holder.ivAlbum));
                        }

                    });

                }
            }

            viewHolder.tvAlbum.setText(this.data.get(position).getAlbumname());
            viewHolder.tvAlbumCount.setText("(" + this.data.get(position).getAlbumphotocount() + ")");
        } catch (Exception unused) {
        }
        return view;
    }
    /**
     * Decodes src from disk, scales it to 512 wide and rotates it by degree; the bitmap Glide
     * loaded is not used.
     */
    public Bitmap rotateImage(String src, int degree, final ImageView Imgview) {
        Bitmap srcBitmap = BitmapFactory.decodeFile(src);
        // scale to a width of 512, keeping the aspect ratio
        int nh = srcBitmap.getHeight() * 512 / srcBitmap.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(srcBitmap, 512, nh, true);

        // create a matrix object
        Matrix matrix = new Matrix();
        // rotate the Bitmap
        matrix.postRotate(degree);

        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
    }

    /**
     * Replaces the list and records selectedPath as the selected album path compared in getView.
     */
    public void addAll(List<AlbumData> list, String selectedPath) {
        try {
            this.selectedPath = selectedPath;
            this.data.clear();
            this.data.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list but keeps the previous selection in selectedPath.
     */
    public void AddMydata(ArrayList<AlbumData> arrayList) {
        try {
            this.data.clear();
            this.data.addAll(arrayList);
        } catch (Exception unused) {
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivAlbum;
        ImageView ivDone;

        ImageView ivtransparent;
        TextView tvAlbum;
        TextView tvAlbumCount;

        ViewHolder() {
        }
    }
}
