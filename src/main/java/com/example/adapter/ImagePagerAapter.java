/*
 * Supplies full-screen ViewPager pages, one per PhotosData entry, each a freshly inflated layout
 * holding the image, a loading spinner and a play icon. instantiateItem chooses a Glide load from
 * the entry's rotation and a brightness value read through Utils.getBrightness, and it shows the
 * play icon for entries whose album type is not "0". It also wires two click handlers. Tapping the
 * image either toggles the bars held as static fields on ImageSlidingActivity or, for other album
 * types, opens a video chooser, while tapping the play icon always opens the chooser. Each page's
 * view is also its key object, so isViewFromObject compares identity and destroyItem removes that
 * view.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.object.PhotosData;
import com.example.utils.BrightnessFilterTransformation;
import com.example.utils.Utils;
import com.torteren.photography.gallery3D.ImageSlidingActivity;
import com.torteren.photography.gallery3D.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAapter extends PagerAdapter {
    Activity mcontext;
    LayoutInflater inflater;
    ArrayList<PhotosData> Images;

    public ImagePagerAapter(Activity mcontext, ArrayList<PhotosData> images) {
        this.mcontext = mcontext;
        this.Images = images;

    }

    @Override
    public int getCount() {
        // A null or empty list reports zero pages instead of failing.
        if (Images != null && Images.size() > 0) {
            return Images.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as its key object, so the key and the
        // view are the same instance.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView image, ivVideoPlay;
        ProgressBar pbLoading;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new page view is inflated for every position; pages are never reused.
        View itemView = inflater.inflate(R.layout.list_item_pagerimage, container,
                false);
        pbLoading = itemView
                .findViewById(R.id.pb_loading_vpp);
        image = itemView
                .findViewById(R.id.ivPhoto);
        ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);

        // The page is added before any loading starts, so a failing load below still leaves a page
        // in place.
        container.addView(itemView);
        try {
            // With no rotation and brightness 0, Glide loads straight into the ImageView, and the
            // spinner is hidden as soon as the load is requested.
            if (Images.get(position).getRotate() == 0 && Utils.getBrightness(mcontext, "param_valid_brightness") == 0) {
                Glide.with(mcontext).load("file://" + Images.get(position).getImagepath()).into(image);
                pbLoading.setVisibility(View.GONE);
            } else if (Images.get(position).getRotate() != 0 && Utils.getBrightness(mcontext, "param_valid_brightness") == 0) {
                // For a nonzero rotation the bitmap Glide delivers is set aside. setResource
                // decodes the file again through rotateImage and hides the spinner only after
                // that.
                BitmapImageViewTarget imageViewTarget = new BitmapImageViewTarget(image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(rotateImage(Images.get(position).getImagepath(), Images.get(position).getRotate(), image));
                        pbLoading.setVisibility(View.GONE);
                    }
                };
                Glide.with(mcontext).load("file://" + Images.get(position).getImagepath()).asBitmap().into(imageViewTarget);
            } else if (Images.get(position).getRotate() == 0 && Utils.getBrightness(mcontext, "param_valid_brightness") == 1) {
                // With no rotation and brightness 1, the image runs through
                // BrightnessFilterTransformation with 0.1f before display.
                Glide.with(mcontext).load("file://" + Images.get(position).getImagepath()).bitmapTransform(new BrightnessFilterTransformation(mcontext, 0.1f)).into(image);
                pbLoading.setVisibility(View.GONE);
            } else {
                // This branch is reached for a nonzero rotation with any brightness other than 0,
                // and for no rotation with a brightness other than 0 or 1. It repeats the rotated
                // load, so no brightness filter is applied here.
                BitmapImageViewTarget imageViewTarget = new BitmapImageViewTarget(image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(rotateImage(Images.get(position).getImagepath(), Images.get(position).getRotate(), image));
                        pbLoading.setVisibility(View.GONE);
                    }
                };
                Glide.with(mcontext).load("file://" + Images.get(position).getImagepath()).asBitmap().into(imageViewTarget);

            }
            // Album type "0" hides the play overlay, and any other value shows it. Exceptions from
            // the loads or a null album type are printed, and the page is still returned.
            if (Images.get(position).getAlbumtype().equals("0")) {
                ivVideoPlay.setVisibility(View.GONE);
            } else {
                ivVideoPlay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: ivPhoto");
                try {
                    if(Images.get(position).getAlbumtype().equals("0"))
                    {
                        // For album type "0" a tap toggles the bars. If the bottom bar is visible,
                        // it slides down and hides while the top bar slides up; otherwise both
                        // slide back in.
                        if (ImageSlidingActivity.loutBottom.getVisibility() == View.VISIBLE) {
                            Animation utoD = AnimationUtils.loadAnimation(mcontext, R.anim.bottom_down);
                            // The top bar moves from y 0 to minus its own height, so it rises by
                            // exactly that height, and setFillAfter keeps the end position after
                            // the 500 ms run.
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -ImageSlidingActivity.lout_back.getHeight());
                            translateAnimation.setDuration(500);
                            translateAnimation.setFillAfter(true);
                            ImageSlidingActivity.lout_back.startAnimation(translateAnimation);
                            ImageSlidingActivity.lout_back.setVisibility(View.GONE);
                            ImageSlidingActivity.loutBottom.startAnimation(utoD);
                            ImageSlidingActivity.loutBottom.setVisibility(View.GONE);
                        } else {
                            Animation utoD = AnimationUtils.loadAnimation(mcontext, R.anim.bottom_up);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -ImageSlidingActivity.lout_back.getHeight(), 0);
                            translateAnimation.setDuration(500);
                            translateAnimation.setFillAfter(true);
                            ImageSlidingActivity.lout_back.startAnimation(translateAnimation);
                            ImageSlidingActivity.lout_back.setVisibility(View.VISIBLE);
                            ImageSlidingActivity.loutBottom.startAnimation(utoD);
                            ImageSlidingActivity.loutBottom.setVisibility(View.VISIBLE);
                        }
                    }else{
                        try {
                            Intent vidIntent = new Intent();
                            vidIntent.setAction(Intent.ACTION_VIEW);
                            Uri videoUri = null;
                            // From Android N on, handing another app a file Uri is rejected for
                            // apps targeting that level or later. The code therefore asks
                            // FileProvider for a content Uri under the authority of the package
                            // name plus ".provider", and falls back to the plain file Uri if
                            // FileProvider throws.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    videoUri = FileProvider.getUriForFile(mcontext, mcontext.getApplicationContext().getPackageName() + ".provider", new File(Images.get(position).getImagepath()));
                                } catch (Exception e) {
                                    videoUri= Uri.fromFile(new File(Images.get(position).getImagepath()));
                                }
                            } else {
                                videoUri= Uri.fromFile(new File(Images.get(position).getImagepath()));
                            }
                            // The read grant lets the chosen player open the content Uri; setFlags
                            // replaces any flags set earlier on this intent.
                            vidIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            vidIntent.setDataAndType(videoUri, "video/*");
                            // Starts the chooser titled "Open Video:"; an
                            // ActivityNotFoundException from this start is caught and printed.
                            mcontext.startActivity(Intent.createChooser(vidIntent, "Open Video:"));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The play icon opens the same video chooser as a tap on a non-"0" image, but this handler
        // has no try around it, so an exception here is not caught in this adapter.
        ivVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: ivVideoPlay" + Images.get(position).getImagepath());
                Intent vidIntent = new Intent();
                vidIntent.setAction(Intent.ACTION_VIEW);
                Uri videoUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        videoUri = FileProvider.getUriForFile(mcontext, mcontext.getApplicationContext().getPackageName() + ".provider", new File(Images.get(position).getImagepath()));
                    } catch (Exception e) {
                        videoUri= Uri.fromFile(new File(Images.get(position).getImagepath()));
                    }
                } else {
                    videoUri= Uri.fromFile(new File(Images.get(position).getImagepath()));
                }
                vidIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                vidIntent.setDataAndType(videoUri, "video/*");
                mcontext.startActivity(Intent.createChooser(vidIntent, "Open Video:"));
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed here is the view that instantiateItem returned for this position, so
        // removing it takes the page out of the container.
        container.removeView((View) object);
    }

    /**
     * Decodes the file, rotates it by rotate degrees with a filtering matrix, and returns the
     * result without touching iv. For example, a 400x300 image rotated by 90 becomes 300x400. A
     * file that cannot be decoded yields null, which the calling target then sets as its resource.
     */
    public Bitmap rotateImage(String path, int rotate, ImageView iv) {
        int newWidth = 512;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            float height = bitmap.getHeight() * newWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }else {
            bitmap= null;
        }
        return bitmap;
    }

}
