/*
 * Backs a photo grid in which each cell shows the image at a PhotosData path, loaded by Glide as a
 * bitmap and shrunk to at most 200 pixels before display. addAll or AddMydata replace the list,
 * and both notify the grid. getView recycles cells through a ViewHolder that keeps the ImageView
 * and the Glide target of its last load, and it tags the ImageView with the path it shows, so a
 * recycled cell already showing that path is returned untouched. Separate helpers build small
 * video thumbnails, with a background task that caches them by path, and decode and rotate a file
 * straight into an ImageView.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.object.PhotosData;
import com.torteren.photography.gallery3D.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class GridListAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater inflater;
    private int itemWidth = 100;
    ArrayList<PhotosData> data = new ArrayList<PhotosData>();

    int item_id = 0;

    /**
     * Weak keys let the garbage collector drop an entry once its path string is no longer
     * referenced elsewhere, so a lookup can miss even after a put.
     */
    WeakHashMap<String,Bitmap>
            thumbnailCache= new WeakHashMap<String,Bitmap>();

    public GridListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;
    }

    /**
     * Both sides are scaled by the same ratio, so the side that is larger relative to the limit
     * ends at maxImageSize. For example, a 400x300 bitmap with limit 200 gives ratio min(0.5,
     * 0.667) = 0.5 and a 200x150 result. A ratio above 1 enlarges a small image, and filter
     * selects bilinear filtering.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min( maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotosData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = data.get(position).getImagepath();
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_grid, null);
                holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.ivPhoto = ((ViewHolder) convertView.getTag()).ivPhoto;
                // Compares against the path tag set at the end of this cell's previous call; a
                // match means the cell already holds this image, so no new load starts.
                if(holder.ivPhoto.getTag().equals(path)){
                    return convertView;
                }
                // The recycled row's earlier load, if still running, is cancelled.
                if (holder.target != null) Glide.clear(holder.target);
            }
            final String imagepath=  data.get(position).getImagepath();
            // Null or empty paths skip loading, so the ImageView keeps whatever it showed, but it
            // is still tagged with the path below.
            if(imagepath!=null&&!imagepath.equals("")){


                final ViewHolder finalHolder = holder;


                // The target receives the full decoded bitmap and displays a copy scaled by
                // scaleDown to at most 200 pixels on its longer side.
                SimpleTarget<Bitmap> target =new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap bitmap,  GlideAnimation<? super Bitmap> glideAnimation) {
                        finalHolder.ivPhoto.setImageBitmap(scaleDown(bitmap, 200, true));
                    }
                };
                // Keeping the target in the holder is what lets the recycled-cell branch above
                // clear this load later.
                finalHolder.target = target;
                Glide.with(ctx)
                        .load("file://"+imagepath)
                        .asBitmap()
                        .into(target);

            }
            // Setting the tag after the load starts is what makes the early-return check match on
            // the next call for this cell.
            holder.ivPhoto.setTag(path);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Makes a micro-kind video thumbnail for the file, then center-crops it to 80x80 and recycles
     * the first bitmap. On any exception the trace is printed, and the method returns whatever
     * thumbImage held at that point, which may be null or the uncropped thumbnail.
     */
    public Bitmap generateThum(String path) {
        Bitmap thumbImage = null;
        try {
            thumbImage = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            thumbImage = ThumbnailUtils.extractThumbnail(thumbImage, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG bytes at quality 20 go only into the local stream; the returned bitmap is
            // the cropped one.
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 20, bos);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return thumbImage;
    }

    class ViewHolder {
        ImageView ivPhoto;
        SimpleTarget<Bitmap> target;

    }

    /**
     * Runs generateThum off the main thread and caches the result under the path passed to
     * execute. Back on the main thread, it sets the result on the ImageView given at construction
     * unless the task was cancelled or produced null.
     */
    private class GetthumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageViewReference;
        String key;
        public GetthumbnailTask(ImageView ivPhoto) {
            imageViewReference=ivPhoto;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            key=params[0];
            Bitmap inputbitmap =generateThum(params[0]);
            // A null thumbnail is cached too, so the key is present even when generation failed.
            thumbnailCache.put(key,inputbitmap);
            return inputbitmap;
        }
        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null&&bitmap!=null) {
                imageViewReference.setImageBitmap(bitmap);
            }
        }
    }



    /**
     * Decodes the file, scales it to 512 pixels wide with the aspect ratio kept, rotates it by
     * rotate degrees and sets it on iv. The height uses integer division before the float
     * conversion, so a 1000x750 image gives 750*512/1000 = 384.
     */
    public void rotateImage(String path,int rotate,ImageView iv){
        int newWidth = 512;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        float height = bitmap.getHeight() * newWidth / bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int) height, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        iv.setImageBitmap(bitmap);
    }


    /**
     * Replaces the contents rather than appending. With a null list the clear has already run, so
     * the grid ends up empty and the exception is printed.
     */
    public void addAll(List<PhotosData> list ){
        try{
            data.clear();
            data.addAll(list);
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }




    /**
     * Performs the same replacement as addAll but takes an ArrayList and drops any exception
     * without printing it.
     */
    public void AddMydata(ArrayList<PhotosData> list ){
        try{
            data.clear();
            data.addAll(list);
        }catch (Exception e){ }
        notifyDataSetChanged();
    }


}
