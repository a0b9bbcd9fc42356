/*
 * Shows hidden photos and videos in a RecyclerView grid and lets the user select some of them and
 * move them back to public storage. objects is the displayed list; selectedList is the selection,
 * shared by binding, the click handlers, the action-mode callback and the async tasks. A long
 * press starts a support ActionMode on the host MainActivity; from then on, taps toggle selection,
 * the select-all item runs SelectAsynchTask, and the unlock item runs Unlockphotos. Unlockphotos
 * moves or copies each file, registers it with MediaStore, records it in the image or video JSON
 * list in PrefUtils and writes the hidden list back. It then removes the items from objects and
 * ends the mode, whose destruction clears the selection.
 */
package com.example.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.ads.LoadAds;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.photography.gallery3D.ImageSlidingActivity;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhotoVaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host activity, used as the Context for Glide, dialogs, the content resolver and PrefUtils. A
     * long press casts it to MainActivity, so the host must be that class.
     */
    Activity activity;
    /**
     * The items on screen; getItemCount, binding, the viewer launch and the tasks all read this
     * reference.
     */
    ArrayList<PhotosData> objects;
    /**
     * True while selection mode is on, so a tap toggles selection instead of opening the viewer. A
     * long press sets it; an empty selection or UnSelectAllPhotos clears it.
     */
    boolean IsLongClick = false;
    /**
     * The current selection mode. UnSelectAllPhotos and RefreshAdapter call finish on it, so they
     * expect a long press to have started a mode first.
     */
    ActionMode actionMode;
    /**
     * The chosen items, checked with contains against objects when binding and toggling.
     */
    ArrayList<PhotosData> selectedList;
    /**
     * Select-all toggle state: false means the next press selects everything, true means it clears
     * the selection.
     */
    boolean IsSelectAll = false;
    ProgressDialog progress;
    /**
     * Shared ad loader, used only to show a full-screen ad after the viewer opens.
     */
    LoadAds loadAds;

    /**
     * Intialization must run here, before any bind, because onBindViewHolder and the click
     * handlers read selectedList.
     */
    public PhotoVaultAdapter(Activity activity, ArrayList<PhotosData> objects) {
        loadAds = LoadAds.getInstance(activity);
        this.activity = activity;
        this.objects = objects;
        Intialization();
    }

    /**
     * Swaps in the given list by reference, with no copy, and redraws every cell; selectedList is
     * not touched by this call.
     */
    public void Addall(ArrayList<PhotosData> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both branches inflate the same layout into the same holder, so the position-0 type from
        // getItemViewType looks like any other cell.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ownViewHolder, int position) {
        Log.e("TAG", ownViewHolder.getItemViewType() + "");
        try {
            // onCreateViewHolder only ever builds ViewHolder, so this cast matches. Any exception
            // in the bind is swallowed by the outer catch and leaves the cell partly bound.
            final ViewHolder holder = (ViewHolder) ownViewHolder;
            // Holders are recycled, so the overlay is hidden first. When the selection is empty
            // the block below is skipped, and this reset alone keeps a reused cell from showing a
            // stale checkmark.
            holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
            // Album type "0" is what copyFilePreference stores for photos and "1" is what
            // copyVideoPreference stores for videos; any value other than "0" shows the play icon.
            if (objects.get(position).getAlbumtype().equals("0")) {
                holder.ivVideoPlay.setVisibility(View.GONE);
            } else {
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
            }

            // The overlay is only decided here when something is selected; otherwise the reset
            // above already hid it.
            try {
                if (selectedList.size() > 0) {
                    if (selectedList.contains(objects.get(position))) {
                        holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                    } else {
                        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception ex) {

            }

            // position is captured at bind time, so a tap acts on the index this cell was last
            // bound with.
            holder.img_hidephotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsLongClick == true) {
                        AddRemoveSelectionList(holder, position);
                    } else {
                        // The whole list goes to the viewer through a static setter, and only the
                        // index travels in the intent. CLEAR_TOP with SINGLE_TOP brings back a
                        // viewer that is already in the task instead of stacking a second one.
                        Intent i = new Intent(activity, ImageSlidingActivity.class);
                        Log.e("position", position + "");
                        i.putExtra("position", position);
                        ImageSlidingActivity.setArray(objects);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(i);
                        // The full-screen ad is shown only while the shared flag in LoadAds is
                        // set, after the viewer has been started.
                        if (com.example.ads.LoadAds.isLoadAdMob) {
                            loadAds.showFullAd(3, activity);
                        }
                    }
                }
            });

            holder.img_hidephotos.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // startSupportActionMode calls onCreateActionMode before it returns, so
                    // actionMenu is set before AddRemoveSelectionList changes its icon. A long
                    // press while a mode is already open starts a new mode, which replaces the
                    // field.
                    actionMode = ((MainActivity) activity).startSupportActionMode(callback);
                    IsLongClick = true;
                    AddRemoveSelectionList(holder, position);
                    return true;
                }
            });


            Uri path;
            // Builds a file Uri straight from the stored path; whether the file exists is not
            // checked, and Glide handles a missing file on its own.
            path = Uri.fromFile(new File(objects.get(position).getImagepath()));

            Log.e("TAG", "onBindViewHolder: " + path.toString());

            // Glide loads the image asynchronously into the cell, center-cropped, with a
            // cross-fade of zero milliseconds.
            Glide.with(activity)
                    .load(path)
                    .centerCrop()
                    .crossFade(0)
                    .into(holder.img_hidephotos);


        } catch (Exception e) {

        }
    }

    /**
     * Holds the views of a native-ad card, found by id, so it needs a layout that contains every
     * one of these ids.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView mAdIcon;
        TextView mAdBody;
        TextView mAdHeadline;
        Button mAdButton;
        ImageView mAdImage;
        CardView mAdParentView;

        public AdViewHolder(View itemView) {
            super(itemView);
            mAdParentView = itemView.findViewById(R.id.adCardView);
            mAdImage = itemView.findViewById(R.id.appinstall_image);
            mAdIcon = itemView.findViewById(R.id.appinstall_app_icon);
            mAdHeadline = itemView.findViewById(R.id.appinstall_headline);
            mAdBody = itemView.findViewById(R.id.appinstall_body);
            mAdButton = itemView.findViewById(R.id.appinstall_call_to_action);
        }
    }

    /**
     * Toggles objects[position] in the selection and updates only this holder's overlay, with no
     * notify, so no other cell redraws. It then leaves selection mode if nothing is left and
     * refreshes the select-all icon. Every exception, including a missing actionMenu, is
     * swallowed.
     */
    public void AddRemoveSelectionList(ViewHolder holder, int position) {


        try {

            if (objects.size() > 0) {


                // Membership is decided by contains, which uses PhotosData equality rather than
                // identity.
                if (selectedList.contains(objects.get(position))) {
                    selectedList.remove(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                } else {
                    selectedList.add(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);

                }
            } else {
                selectedList.add(objects.get(position));
                holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
            }

            // Deselecting the last item returns taps to opening the viewer, while the action mode
            // itself stays open.
            if (selectedList.size() <= 0) {
                IsLongClick = false;
            }

            // For example, 5 selected out of 5 items shows ic_select_all.
            if (selectedList.size() == objects.size()) {
                actionMenu.findItem(R.id.ic_selectall).setIcon(R.drawable.ic_select_all);
            } else {
                actionMenu.findItem(R.id.ic_selectall).setIcon(R.drawable.ic_unselectall);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Only the first position counts as the header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For three items, positions 0, 1 and 2 give types 0, 1 and 1.
        if (isPositionHeader(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // No extra header row is added, so position 0 is a real item from objects.
        return objects.size();
    }

    /**
     * Caches the views of one grid cell; being static, it has no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_hidephotos;
        ImageView selected_img;
        ImageView ivVideoPlay;
        FrameLayout frameLayout;
        RelativeLayout relativeLayout_selected_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            img_hidephotos = itemView.findViewById(R.id.img_hidephotos);
            selected_img = itemView.findViewById(R.id.selected_img);
            ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
            frameLayout = itemView.findViewById(R.id.framelayout);
            relativeLayout_selected_bg = itemView.findViewById(R.id.relativelayout_bg);
            // A non-clickable overlay does not consume touches itself, and turning off focus in
            // touch mode keeps it from taking focus on the first tap.
            relativeLayout_selected_bg.setClickable(false);
            relativeLayout_selected_bg.setFocusableInTouchMode(false);
        }
    }

    /**
     * Saved by onCreateActionMode so AddRemoveSelectionList can swap the select-all icon as the
     * selection count changes.
     */
    private Menu actionMenu;
    /**
     * Drives the selection mode: it builds the menu, handles select-all and unlock, and clears the
     * selection when the mode ends.
     */
    ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu reference is kept for icon updates made outside this callback.
            actionMenu = menu;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.photovault_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, final MenuItem item) {
            // Points the field at the mode whose menu was tapped, so later finish calls end that
            // mode.
            PhotoVaultAdapter.this.actionMode = actionMode;
            switch (item.getItemId()) {
                case R.id.ic_selectall:

                    // The first press selects everything in the background. The second press calls
                    // UnSelectAllPhotos, which also finishes the mode, so it ends selection mode
                    // rather than just clearing it.
                    if (IsSelectAll == false) {

                        IsSelectAll = true;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_select_all));
                        SelctAllPhotos();
                    } else {
                        IsSelectAll = false;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        UnSelectAllPhotos();
                    }
                    return true;

                // Unlock acts on the current selection, or shows a toast when it is empty.
                case R.id.ic_unlock:
                    UnHideAllPhotos();
                    return true;

            }
            // Any other item id is reported as not handled.
            return false;
        }

        // Posting delays the clear until teardown is complete. Unlockphotos calls RefreshAdapter,
        // which finishes the mode, so its removal of the selected items runs before this posted
        // clear empties the selection. A mode replaced by a new long press leaves the selection
        // and the new mode alone.
        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // The next mode's select-all press selects all again.
            IsSelectAll = false;
            // Clear the selection once the action mode has been torn down
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (actionMode == mode) UnSelectAllPhotos();
                }
            });
        }
    };


    /**
     * Hands selectedList itself to the task, not a copy, and sets the refresh flag in Utills
     * before the task starts. An empty selection only shows the toast.
     */
    public void UnHideAllPhotos() {
        try {
            if (selectedList.size() > 0) {
                Utills.isRefreshPhots = true;
                new Unlockphotos(selectedList).execute();
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    public void SelctAllPhotos() {
        try {
            // The task clears and refills selectedList off the main thread, then redraws in
            // onPostExecute.
            new SelectAsynchTask().execute();
        } catch (Exception e) {

        }
    }

    /**
     * Order: leave selection mode, empty the list, redraw without overlays, then end the mode. The
     * last step expects actionMode to be non-null.
     */
    public void UnSelectAllPhotos() {
        IsLongClick = false;
        selectedList.clear();
        notifyDataSetChanged();
        actionMode.finish();
    }

    /**
     * Makes a new empty list; a later call drops the selection without redrawing.
     */
    public void Intialization() {
        selectedList = new ArrayList<>();
    }

    /**
     * Sets the cell frame to Utills.getWidth(33) by Utills.getHeight(19), and the check icon to a
     * centered square Utills.getWidth(8) on each side. The holder must sit in a LinearLayout, and
     * its icon in a RelativeLayout.
     */
    public void ResizeLayout(ViewHolder holder) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utills.getWidth(33), Utills.getHeight(19));
        holder.frameLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams parentParms = new RelativeLayout.LayoutParams(Utills.getWidth(8), Utills.getWidth(8));
        parentParms.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selected_img.setLayoutParams(parentParms);
    }

    /**
     * Looks up the MediaStore video row whose DATA equals videoPath. It builds a PhotosData
     * with album type "1", appends it to the JSON video list in PrefUtils and writes the list
     * back. Any failure is swallowed by the outer catch.
     */
    public void copyVideoPreference(String videoPath, String singleRefereshfile) {

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PhotosData>>() {
            }.getType();
            // Besides the fields shared with the image query, it reads DURATION and RESOLUTION,
            // which only videos carry.
            String[] projection = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION
            };
            // Exact-path match on DATA, so only rows for this one file come back.
            String selection = MediaStore.Video.Media.DATA + "=?";
            Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{videoPath}, null);
            if (cursor != null) {

                int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int columnIndexBucketId = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int columnindexFilename = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int columnMilisecond = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int columnResolution = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                ArrayList<PhotosData> videolistPreference = null;
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);
                    String file_CreatedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                    String file_AddedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String file_Name = cursor.getString(columnindexFilename);
                    String file_Path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                    try {
                        PhotosData mPhotosData = new PhotosData();
                        mPhotosData.setImagepath(file_Path);
                        mPhotosData.setImageName(file_Name);
                        mPhotosData.setCreateddate(file_CreatedDate);
                        mPhotosData.setAddeddate(file_AddedDate);
                        mPhotosData.setAlbumname(cursor.getString(columnIndexDisplayName));
                        mPhotosData.setAlbumid(cursor.getString(columnIndexBucketId));
                        mPhotosData.setAlbumtype("1");
                        mPhotosData.setRotate(0);
                        mPhotosData.setResolution(cursor.getString(columnResolution));
                        mPhotosData.setDurationmilisecond(cursor.getLong(columnMilisecond));

                        // An empty string from PrefUtils means no video list is stored yet;
                        // otherwise the stored JSON is parsed into a list.
                        if (!PrefUtils.getVideoList(activity).equals("")) {
                            videolistPreference = gson.fromJson(PrefUtils.getVideoList(activity), listType);
                            PhotosData mMPhotosData = new PhotosData();
                            mMPhotosData.setImagepath(videoPath);
                            // The duplicate check uses a probe holding only videoPath, not the
                            // full row built above.
                            if (!videolistPreference.contains(mMPhotosData))
                                videolistPreference.add(mPhotosData);

                        } else {
                            // A new list is empty, so the check below is always false and the row
                            // is always added.
                            videolistPreference = new ArrayList<>();
                            PhotosData mMPhotosData = new PhotosData();
                            mMPhotosData.setImagepath(videoPath);
                            if (!videolistPreference.contains(mMPhotosData))
                                videolistPreference.add(mPhotosData);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The whole list is serialized and replaces the previous preference value, when
                // the query found the file.
                if (videolistPreference != null) {
                    Log.e("videolist size", videolistPreference.size() + "");
                    PrefUtils.setVideoList(activity, gson.toJson(videolistPreference));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Records the image at singleRefereshfile in the JSON image list with album type "0", an empty
     * resolution and the given rotation. Unlike copyVideoPreference it has no outer catch, so a
     * failed query or a missing required column throws to the caller, here
     * Unlockphotos.doInBackground.
     */
    public void copyFilePreference(String singleRefereshfile,int rotate) {

        Gson gson = new Gson();
        Type listType = new TypeToken<List<PhotosData>>() {
        }.getType();
        String[] projection = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION
        };
        String selection = MediaStore.Images.Media.DATA + "=?";

        Log.d("TAG", "copyFilePreference: " + singleRefereshfile);
        // The query is an exact match on DATA; zero rows leave the list null and skip the write
        // below.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{singleRefereshfile}, null);
        if (cursor != null) {

            int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnIndexBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int columnindexFilename = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            ArrayList<PhotosData> filelistPreference = null;
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String file_CreatedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String file_AddedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String file_Name = cursor.getString(columnindexFilename);
                String file_Path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                try {
                    PhotosData mPhotosData = new PhotosData();
                    mPhotosData.setImagepath(file_Path);
                    mPhotosData.setImageName(file_Name);
                    mPhotosData.setCreateddate(file_CreatedDate);
                    mPhotosData.setAddeddate(file_AddedDate);
                    mPhotosData.setAlbumname(cursor.getString(columnIndexDisplayName));
                    mPhotosData.setAlbumid(cursor.getString(columnIndexBucketId));
                    mPhotosData.setAlbumtype("0");
                    mPhotosData.setResolution("");
                    // The rotation comes from the caller: 90 for a file with no hidden record,
                    // otherwise the value stored in that record.
                    mPhotosData.setRotate(rotate);
                    // As with videos, an empty string means nothing is stored, and the duplicate
                    // probe holds only the path.
                    if (!PrefUtils.getImageList(activity).equals("")) {
                        filelistPreference = gson.fromJson(PrefUtils.getImageList(activity), listType);
                        PhotosData mMPhotosData = new PhotosData();
                        mMPhotosData.setImagepath(singleRefereshfile);
                        if (!filelistPreference.contains(mMPhotosData)) {
                            filelistPreference.add(mPhotosData);

                        }
                    } else {
                        filelistPreference = new ArrayList<>();
                        PhotosData mMPhotosData = new PhotosData();
                        mMPhotosData.setImagepath(singleRefereshfile);
                        if (!filelistPreference.contains(mMPhotosData)) {
                            filelistPreference.add(mPhotosData);

                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Writes the whole list back, replacing the previous value, when the query found the
            // file.
            if (filelistPreference != null)
                PrefUtils.setImageList(activity, gson.toJson(filelistPreference));
            cursor.close();
        }
    }

    /**
     * Makes dir and any missing parents unless it already exists as a directory. mkdirs returning
     * false is only printed, so callers go on, and a failed create shows up later as a failed
     * rename and copy.
     */
    public void createdir(final String dir) {
        File f1 = new File(dir);
        if (f1.exists() && f1.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                boolean created = f1.mkdirs();
                if (created) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Ends the selection mode, then removes each listed item from objects. List.remove(Object)
     * drops only the first equal element per call. There is no notify here, so the caller must
     * redraw.
     */
    public void RefreshAdapter(ArrayList<PhotosData> deletlist) {
        actionMode.finish();
        for (int i = 0; i < deletlist.size(); i++) {
            objects.remove(deletlist.get(i));

        }

    }

    /**
     * Select-all worker: a non-cancelable dialog covers the fill, and the grid redraws with every
     * overlay shown.
     */
    public class SelectAsynchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built and shown on the main thread in onPreExecute, before the background fill
            // starts.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces the selection rather than appending, so no item appears twice in the
            // list.
            selectedList.clear();
            selectedList.addAll(objects);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A failed dismiss is tried once more; a second failure is not caught and throws.
                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // Every item is now in selectedList, so each bound cell shows its overlay.
            notifyDataSetChanged();

        }
    }

    /**
     * Unhide worker: for each selected item it restores the file next to its recorded original
     * path, or into DCIM when there is none. It registers the file with MediaStore, adds it to the
     * image or video preference list and drops its hidden record. Progress appears as
     * "count/total" in the dialog.
     */
    public class Unlockphotos extends AsyncTask<Void, String, Void> {
        /**
         * Hidden-file records parsed from PrefUtils.getHiddenPhoto; each is looked up by file
         * name.
         */
        ArrayList<HidePhoto> mHidePhotos;
        Gson gson = new Gson();
        /**
         * Created along with the task, on the thread that builds it, which is the main thread when
         * started from UnHideAllPhotos.
         */
        ProgressDialog progress = new ProgressDialog(activity);
        Type listType = new TypeToken<List<HidePhoto>>() {
        }.getType();
        /**
         * The same list object as selectedList when started from UnHideAllPhotos.
         */
        ArrayList<PhotosData> mTempArry;


        public Unlockphotos(ArrayList<PhotosData> tempArry) {
            this.mTempArry = tempArry;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progress.setMessage("Loading...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(false);
                // onPreExecute already runs on the main thread, where runOnUiThread runs the show
                // at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.show();
                        }
                    }
                });
            } catch (Exception e) {

            }


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The progress denominator, fixed before the loop.
            int total = mTempArry.size();
            // An empty string means no hidden records exist, so every item takes the pos == -1
            // paths.
            if (!PrefUtils.getHiddenPhoto(activity).equals("")) {
                mHidePhotos = gson.fromJson(PrefUtils.getHiddenPhoto(activity), listType);
            } else {
                mHidePhotos = new ArrayList<>();
            }
            String source = null;
            int count = 0;
            for (int i = 0; i < mTempArry.size(); i++) {
                File mOldfile = new File(mTempArry.get(i).getImagepath());
                Log.d("TAG", "doInBackground:path++ " + mTempArry.size() + "====" + mHidePhotos.size());

                int pos = -1;
                source = null;
                // The probe carries only the name of the hidden file, so the record is matched by
                // file name alone.
                HidePhoto mMHidePhoto = new HidePhoto();
                mMHidePhoto.setImagenamae(mOldfile.getName());

                if (mHidePhotos.contains(mMHidePhoto)) {
                    // pos stays -1 and source null when no record matches. The branches that use
                    // pos run only when a record matched.
                    if (mHidePhotos.indexOf(mMHidePhoto) != -1) {
                        pos = mHidePhotos.indexOf(mMHidePhoto);
                        source = mHidePhotos.get(pos).getImagepath();
                        Log.d("TAG", "doInBackground:path++ " + source);

                    }

                }
                // With a recorded source of "/storage/emulated/0/Pictures/a.jpg", dirpath is
                // "/storage/emulated/0/Pictures". With no source, it is DCIM under the external
                // storage root.
                String dirpath;
                if (!TextUtils.isEmpty(source)) {
                    File p = new File(source);
                    dirpath = p.getParent();
                } else {
                    dirpath = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }

                // The folder must exist before renameTo or copyFile can write into it.
                createdir(dirpath);
                // The file keeps its hidden name when it moves to the new folder.
                File mNewfile = new File(dirpath + "/" + mOldfile.getName());
                // A file of that name already there is kept; this one stays hidden.
                if (mNewfile.exists()) continue;
                // renameTo returns false when the move cannot be done in place, for example across
                // storage volumes. The else branches then copy the file and delete the original,
                // or leave it hidden when the copy fails.
                boolean success = mOldfile.renameTo(mNewfile);

                // Album type "0" rows are registered in the Images table; any other value goes to
                // the Videos table.
                if (mTempArry.get(i).getAlbumtype().equals("0")) {


                    // With no matching hidden record, there is no saved modified date, so only
                    // DATA and DATE_TAKEN are inserted.
                    if (pos == -1) {
                        // The 7 is only the initial capacity of the map.
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.DATA, mNewfile.getPath());
                        // DATE_TAKEN is the new file's last-modified time in milliseconds; after a
                        // copy, that is the copy's own time.
                        values.put(MediaStore.Images.Media.DATE_TAKEN, mNewfile.lastModified());

                        if (success) {
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            // From API 24, file Uris cannot be exposed, so a FileProvider Uri is
                            // built instead. That needs a provider declared with authority package
                            // + ".provider" that covers this path, or getUriForFile throws.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            // With no record to give a rotation, 90 is stored.
                            copyFilePreference(mNewfile.getPath(), 90);
                            // count rises only for restored files, so with three selected and one
                            // skipped the last message reads "2/3".
                            count++;
                            publishProgress(count + "/" + total);
                        } else {
                            try {
                                copyFile(mOldfile, mNewfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The file stays hidden, with its record.
                                mNewfile.delete();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            copyFilePreference(mNewfile.getPath(), 90);
                            count++;
                            publishProgress(count + "/" + total);
                            // The hidden original is deleted only after the copy and the
                            // registrations have finished.
                            mOldfile.delete();
                        }


                    } else {
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.DATA, mNewfile.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, mNewfile.lastModified());
                        // The record's added date is stored as the MediaStore modified date.
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, mHidePhotos.get(pos).getAddeddate());


                        if (success) {
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            // The record's rotation is stored with the image entry.
                            copyFilePreference(mNewfile.getPath(), mHidePhotos.get(pos).getRotate());
                            count++;
                            publishProgress(count + "/" + total);
                            // Removes the matched record; the hidden list is written back to
                            // preferences after the loop.
                            mHidePhotos.remove(pos);

                        } else {

                            try {
                                copyFile(mOldfile, mNewfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The file stays hidden, with its record.
                                mNewfile.delete();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            // Same as the rename path, except that the original is deleted only
                            // after the copy.
                            copyFilePreference(mNewfile.getPath(), mHidePhotos.get(pos).getRotate());
                            count++;
                            publishProgress(count + "/" + total);
                            mHidePhotos.remove(pos);

                            mOldfile.delete();
                        }

                    }


                } else {

                    if (pos == -1) {
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.DATA, mNewfile.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, mNewfile.lastModified());

                        if (success) {
                            // Same steps as for images, but in the Videos table and through
                            // copyVideoPreference, which takes no rotation.
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            copyVideoPreference(mNewfile.getPath(), mOldfile.getPath());
                            count++;
                            publishProgress(count + "/" + total);

                        } else {


                            try {
                                copyFile(mOldfile, mNewfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The file stays hidden, with its record.
                                mNewfile.delete();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            // This path notifies a plain file Uri on every API level, unlike the
                            // rename path above it.
                            activity.getContentResolver().notifyChange(Uri.parse("file://" + mNewfile.getPath()), null);
                            copyVideoPreference(mNewfile.getPath(), mOldfile.getPath());
                            count++;
                            publishProgress(count + "/" + total);
                            mOldfile.delete();
                        }

                    } else {
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.DATA, mNewfile.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, mNewfile.lastModified());
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, mHidePhotos.get(pos).getAddeddate());
                        // The record keeps the duration as text; text that is not a number throws
                        // NumberFormatException out of doInBackground.
                        values.put(MediaStore.Images.Media.DURATION, Long.parseLong(mHidePhotos.get(pos).getDurationmilisecond()));


                        if (success) {
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri photoFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mNewfile);
                            } else {
                                photoFile = Uri.fromFile(mNewfile);
                            }

                            activity.getContentResolver().notifyChange(photoFile, null);
                            copyVideoPreference(mNewfile.getPath(), mOldfile.getPath());
                            count++;
                            publishProgress(count + "/" + total);
                            // The record is removed only after the file has been registered and
                            // added to the preference list.
                            mHidePhotos.remove(pos);

                        } else {

                            try {
                                copyFile(mOldfile, mNewfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The file stays hidden, with its record.
                                mNewfile.delete();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            activity.getContentResolver().notifyChange(Uri.parse("file://" + mNewfile.getPath()), null);
                            copyVideoPreference(mNewfile.getPath(), mOldfile.getPath());
                            count++;
                            publishProgress(count + "/" + total);
                            mHidePhotos.remove(pos);
                            mOldfile.delete();
                        }

                    }


                }


            }
            // The hidden list is written once, after the loop, so the record removals made above
            // only reach preferences here.
            PrefUtils.HidePhoto(activity, gson.toJson(mHidePhotos));
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // For example, "2/5" becomes "2/5 Unhide Photos... ".
            progress.setMessage(values[0] + " Unhide Photos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Removes every item still in selectedList from objects and ends the mode;
            // notifyDataSetChanged then redraws the shortened grid.
            RefreshAdapter(selectedList);
            notifyDataSetChanged();
            // Sets the shared flag in Utills once the unhide has run.
            Utills.isHidePhots = true;
            try {
                if (progress.isShowing())
                    progress.dismiss();
            } catch (Exception e) {

            }

            // Asks the media scanner to look at the external storage root: from KitKat with
            // ACTION_MEDIA_SCANNER_SCAN_FILE, before that with ACTION_MEDIA_MOUNTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            Toast.makeText(activity, "Photos Unhidden", Toast.LENGTH_LONG).show();
            actionMode.finish();

        }


    }


    /**
     * Copies in 1 KB chunks. Matching absolute paths return true without opening anything, because
     * opening the source for output would truncate it before it is read. try-with-resources closes
     * both streams even when a read or write throws, and the IOException goes to the caller, which
     * deletes the partial target. Whenever it returns, it returns true.
     */
    private boolean copyFile(File from, File to) throws IOException {
        if (from.getAbsolutePath().toString().equals(to.getAbsolutePath().toString())) {
            return true;
        } else {
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; with a non-empty buffer it
                // does not return 0.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }
    }

    /**
     * Matches the text after the last dot against seven video extensions, ignoring case.
     * "clip.MP4" gives "MP4", which matches. "clip" has no dot, so lastIndexOf returns -1,
     * substring(0) is the whole name, and the result is false.
     */
    private boolean isValidFile(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1);
        return extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp")
                || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv")
                || extension.equalsIgnoreCase("avi");
    }

    /**
     * Deletes each given path from disk and removes the matching item from objects in the
     * background, then resets the selection and redraws.
     */
    public class DeleteAsynchTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        ArrayList<String> Deletelist = new ArrayList<>();

        public DeleteAsynchTask(ArrayList<String> deletePaths) {
            this.Deletelist = deletePaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Deletelist.size() > 0) {
                for (int i = 0; i < Deletelist.size(); i++) {

                    File file = new File(Deletelist.get(i));
                    // A path that no longer exists is skipped on disk, but its item is still
                    // removed from the list below.
                    if (file.exists()) {
                        file.delete();
                    }
                    // objects holds PhotosData, which equal by path.
                    PhotosData mPhotosData = new PhotosData();
                    mPhotosData.setImagepath(Deletelist.get(i));
                    // indexOf finds the first equal item, so each path removes at most one entry.
                    if (objects.contains(mPhotosData)) {
                        if (objects.indexOf(mPhotosData) != -1) {
                            int pos = objects.indexOf(mPhotosData);
                            objects.remove(pos);

                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new list replaces the old one instead of clearing it, so any holder of the old
            // reference, such as an Unlockphotos task, keeps its contents.
            selectedList = new ArrayList<>();
            progressDialog.dismiss();
            notifyDataSetChanged();


        }
    }
}
