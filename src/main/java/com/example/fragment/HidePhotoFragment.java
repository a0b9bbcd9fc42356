/*
 * Lists every entry of the directory at Utills.SDCARD_PATH on a background AsyncTask and shows
 * them in a three-column grid through PhotoVaultAdapter. When nothing is found, a placeholder
 * image and message are shown instead. onCreateView publishes the instance in a static field and
 * builds the views, and initView starts the load only after the adapter and empty-state views
 * exist. Each file becomes a PhotosData with album type "0" when its name maps to an image MIME
 * type, and "1" otherwise. Every resume also starts ScanFolderService.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.PhotoVaultAdapter;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.services.ScanFolderService;
import com.example.utils.FragmentChangeInterface;
import com.example.utils.FragmentChangeInterfaceNew;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class HidePhotoFragment extends Fragment {

    protected RecyclerView recyclerViewDisplayhidephotos;

    GridLayoutManager mLayoutManager;
    PhotoVaultAdapter mAdapter;
    /**
     * Backing list for the grid: the same list is handed to the adapter's constructor and filled
     * by the background task.
     */
    ArrayList<PhotosData> hidePhotos;
    public static HidePhotoFragment hidePhotoFragment;
    ImageView img_nomedia;
    TextView txt_msg;
    FragmentChangeInterface fragmentChangeInterface;
    FragmentChangeInterfaceNew fragmentChangeInterfaceNew;
    ArrayList<String> dataarray;
    ProgressBar pb_loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hide_photolist_fragment,
                container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Each new view replaces the static instance, so the field points at the most recently
        // created fragment until its view is destroyed.
        hidePhotoFragment=this;
        initView(rootView);

        return rootView;
    }

    /**
     * Stores the callback a parent passes in; PrivateFragment supplies its FragmentChangeInterface
     * through this method.
     */
    public void SaveInterfaceObject(FragmentChangeInterface fragmentChangeInterface){
        this.fragmentChangeInterface=fragmentChangeInterface;
    }

    public void SeveInterFaceObject(FragmentChangeInterfaceNew fragmentChangeInterface){
        this.fragmentChangeInterfaceNew=fragmentChangeInterface;
    }

    private void initView(View rootView) {
        dataarray=new ArrayList<>();
        img_nomedia=rootView.findViewById(R.id.img_nomedia);
        txt_msg=rootView.findViewById(R.id.txt_msg);
        recyclerViewDisplayhidephotos = rootView.findViewById(R.id.recyclerView_displayhidephotos);
        pb_loading=rootView.findViewById(R.id.pb_loading);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-independent units.
        layoutParams.leftMargin = 4;
        layoutParams.rightMargin = 4;
        layoutParams.topMargin = 4;
        recyclerViewDisplayhidephotos.setLayoutParams(layoutParams);
        mLayoutManager = new GridLayoutManager(getActivity(),3);
        hidePhotos = new ArrayList<>();
        mAdapter = new PhotoVaultAdapter(getActivity(), hidePhotos);
        recyclerViewDisplayhidephotos.setLayoutManager(mLayoutManager);
        recyclerViewDisplayhidephotos.setAdapter(mAdapter);
        recyclerViewDisplayhidephotos.setItemAnimator(new DefaultItemAnimator());
        Log.e("TAG", "initView: " );

        // Started last because onPreExecute and onPostExecute touch the progress bar, adapter and
        // empty-state views on the main thread.
        new GetHidenPhotos().execute();

    }

    /**
     * Judges by file name only. "a.jpg" maps to "image/jpeg", which starts with "image", so the
     * result is true. A video type, or null for an unknown extension, gives false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }


    public class GetHidenPhotos extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // listFiles returns null when the path is not a readable directory. The list then
            // stays empty and onPostExecute shows the empty state.
            File f=new File(Utills.SDCARD_PATH);
            File[] files=f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // An exception on one entry skips only that entry, and the loop carries on
                    // with the next one.
                    try {
                        File file = files[i];
                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(file.getPath());
                        Log.d("333",file.getPath());
                        if (isImageFile(file.getPath())) {
                            photosData.setAlbumtype("0");
                        } else {
                            Log.e("album type", "1");
                            photosData.setAlbumtype("1");
                        }
                        hidePhotos.add(photosData);

                    } catch (Exception c) {
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pb_loading.setVisibility(View.GONE);
            // Entries reach the adapter only here, on the main thread, after the whole directory
            // has been read.
            if(hidePhotos!=null && hidePhotos.size()>0){
                mAdapter.Addall(hidePhotos);
                img_nomedia.setVisibility(View.GONE);
                txt_msg.setVisibility(View.GONE);
            }else {
                img_nomedia.setVisibility(View.VISIBLE);
                txt_msg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps the static field pointing at a newer instance when an older one
        // is destroyed after it.
        if (hidePhotoFragment == this) hidePhotoFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume:isRefreshPrivate "+Utills.isRefreshPrivate);
        // mAdapter stays null until initView has run, so the service start and empty check are
        // skipped before the view is built.
        if(mAdapter!=null) {
            getActivity().startService(new Intent(getActivity(), ScanFolderService.class));
            // Only shows the placeholder for an empty grid; the task's onPostExecute sets both
            // states after a load.
            if(mAdapter.getItemCount()==0){
                img_nomedia.setVisibility(View.VISIBLE);
                txt_msg.setVisibility(View.VISIBLE);
            }
        }
    }
}
