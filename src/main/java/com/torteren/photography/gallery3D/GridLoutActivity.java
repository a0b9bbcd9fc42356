/*
 * Shows every image in external MediaStore storage as a grid. onCreate sets window brightness from
 * a stored flag, attaches an empty adapter and starts GetImagesAdded. That task fills the
 * imagesPaths field off the main thread. Its onPostExecute then hides the spinner and passes the
 * list to the adapter on the UI thread. The field is read only after doInBackground has finished.
 */
package com.torteren.photography.gallery3D;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adapter.GridListAdapter;
import com.example.object.PhotosData;
import com.example.utils.Utils;

import java.util.ArrayList;

public class GridLoutActivity extends AppCompatActivity {
	GridView gridAlbum;
	ArrayList<PhotosData> imagesPaths;
	GridListAdapter gridListAdapter;
	ProgressBar pb_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridlout);
		// A stored 0, which is also the default when unset, scales buttonBrightness from the 0–255
		// range down to 0–1. Any other value forces full brightness, 1.
		if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = lp.buttonBrightness / 255f;

			getWindow().setAttributes(lp);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1;

			getWindow().setAttributes(lp);
		}
		gridAlbum = findViewById(R.id.gridAlbum);
		pb_loading = findViewById(R.id.pb_loading);

		// The grid is attached while still empty, so it shows at once; rows arrive in
		// onPostExecute.
		gridListAdapter = new GridListAdapter(getApplicationContext());
		gridAlbum.setAdapter(gridListAdapter);
		Log.e("gridlayout", "true");
		new GetImagesAdded().execute();

	}

	public class GetImagesAdded extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// A new list on each run keeps a repeated execution from appending duplicates.
			imagesPaths = new ArrayList<PhotosData>();
			final String[] columns = {MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.TITLE,
					MediaStore.Images.Media.DATE_TAKEN,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.BUCKET_ID};


			// A null selection returns all images, sorted oldest DATE_TAKEN first. Only the DATA
			// column is read below.
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null,
					null,
					MediaStore.Images.Media.DATE_TAKEN + " ASC"
			);

			if (cursor != null) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					try {
						PhotosData photosData = new PhotosData();
						photosData.setImagepath(photoPath);
						imagesPaths.add(photosData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the views can be touched here.
			pb_loading.setVisibility(View.GONE);
			gridListAdapter.addAll(imagesPaths);

		}
	}

}
