/*
 * Shows details for one image, taken from intent extras and the file itself. init reads the
 * extras, fills the labels, and converts the file length to KB for size() to format. It decodes
 * the image to read its resolution only when albumtype is "0". The back layout and the back key
 * both set RESULT_OK and finish, so the caller gets OK either way.
 */
package com.torteren.photography.gallery3D;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class ImageDetailActivity extends Activity {
	String imagepath;
	TextView tvCreated, tvAdded, tvNoLocation, tvTitle, tvSize, tvOrientation, tvResolution, tvPath;
	LinearLayout loutBack;
	int rotate = 0;
	String createddate,addeddate,resolution,albumtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetail);
		// Same brightness rule as the grid screen: a stored 0 uses the scaled buttonBrightness,
		// anything else uses full brightness.
		if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = lp.buttonBrightness / 255f;

			getWindow().setAttributes(lp);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1;

			getWindow().setAttributes(lp);
		}
		init();
	}

	public void init() {
		imagepath = getIntent().getStringExtra("imagepath");
		Log.e("!!!!!", "====imagepath====> " + imagepath);

		rotate = getIntent().getIntExtra("rotate", 0);
		createddate = getIntent().getStringExtra("createdate");
		addeddate = getIntent().getStringExtra("addeddate");
		albumtype = getIntent().getStringExtra("albumtype");
		resolution = getIntent().getStringExtra("resolution");
		loutBack = findViewById(R.id.loutBack);
		tvCreated = findViewById(R.id.tvCreated);
		tvAdded = findViewById(R.id.tvAdded);
		tvNoLocation = findViewById(R.id.tvNoLocation);
		tvTitle = findViewById(R.id.tvTitle);
		tvSize = findViewById(R.id.tvSize);
		tvOrientation = findViewById(R.id.tvOrientation);
		tvResolution = findViewById(R.id.tvResolution);
		tvPath = findViewById(R.id.tvPath);

		File file = new File(imagepath);
		tvTitle.setText("Title: " + file.getName());
		tvCreated.setText("Created: " + " " + createddate);
		tvAdded.setText("Added: " + addeddate);
		// Integer division drops the remainder; for example, 3,500,000 bytes gives 3417 KB. A
		// missing file has length 0, which shows "0.00 KB".
		long size = file.length()/1024;

		tvSize.setText("File Size: " + size(size));
		tvOrientation.setText("Orientation: " + rotate);

		// The albumtype extra must be present, because equals is called on it directly.
		if(albumtype.equals("0")){

			// The whole image is decoded just to read its size. A null result for an unreadable
			// file hides the resolution row.
			Bitmap myBitmap = BitmapFactory.decodeFile(new File(imagepath).getAbsolutePath());
			if (myBitmap != null) {
				int width = myBitmap.getWidth();
				int height = myBitmap.getHeight();
				tvResolution.setText("Resolution: " + width + " x " + height);
				tvResolution.setVisibility(View.VISIBLE);
			}
			else{
				tvResolution.setVisibility(View.GONE);
			}
		}
		else{
			tvResolution.setVisibility(View.GONE);
		}

		tvPath.setText("Path: " + imagepath);
		tvNoLocation.setText("No Location");

		buttonClick();
	}

	/**
	 * Takes a size in KB. Because the test is strictly mb > 1, 1024 KB prints "1024.00 KB" while
	 * 1025 KB prints "1.00 MB". Continuing the example above, 3417 KB prints "3.34 MB".
	 */
	public String size(long size) {
		String hrSize;
		double mb = size / 1024.0;

		DecimalFormat dec = new DecimalFormat("0.00");

		if (mb > 1) {
			hrSize = dec.format(mb).concat(" MB");
		} else {
			hrSize = dec.format(size).concat(" KB");
		}
		return hrSize;
	}

	/**
	 * Matches onBackPressed, so both exits report RESULT_OK.
	 */
	public void buttonClick() {
		loutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
