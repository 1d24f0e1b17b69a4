/*
 * Feedback screen where the user types a message and attaches up to six photos from the camera or
 * the gallery. photoPaths is the shared list of attached files: after each addition or deletion
 * imageContainer is cleared and refreshPhotoLayout rebuilds it, giving the photo at index i the
 * view id i+1 and its delete icon the id i+11. A long press shows a photo's delete icon, clicking
 * the icon removes that entry, each added file goes to FeedbackImageTask, and submit runs
 * FeedbackSubmitTask when the text is not blank.
 */
package com.raltalin.tasktoday.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.util.DateFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	private Button submitButton;
	private Button takePhotoButton;
	private Button albumButton;
	EditText infoInput;
	private LinearLayout imageContainer;
	/**
	 * Local file paths of the attached photos; list order fixes the view ids used for display and
	 * deletion.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	List photoObjects = new ArrayList();
	/**
	 * Where the camera is told to write its picture; set just before the camera starts and read
	 * back in handleCameraResult.
	 */
	private String photoPath;
	/**
	 * Delete icons by position 1 to 10, stored by setPhotoView so the long-click listener can show
	 * the right one.
	 */
	ImageView photoView1, photoView2, photoView3, photoView4, photoView5,
			photoView6, photoView7, photoView8, photoView9, photoView10;
	int selectedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		// the camera may return to a new instance of this screen, which reads its picture here
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		infoInput = (EditText) findViewById(R.id.etxt_info);
		takePhotoButton = (Button) findViewById(R.id.btn_takePhoto);
		albumButton = (Button) findViewById(R.id.photoAlbum);
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		imageContainer = (LinearLayout) findViewById(R.id.lly_imgs);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_takePhoto:
			if (photoPaths.size() < 6) {

				Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
				// The file lives in the app's external cache directory, named sbs_ plus a
				// formatted timestamp and .jpg.
				photoPath = String.format("%s/sbs_%s.%s",
						getExternalCacheDir().getAbsolutePath(), DateFormatter
								.formatDate(new Date(), "yyMMddHHmmssssss"),
						"jpg");
				Uri uri = Uri.fromFile(new File(photoPath));
				// "output" is the key the image capture intent reads for its destination URI, so
				// the full picture is written to photoPath.
				camera.putExtra("output", uri);
				startActivityForResult(camera, 1);
			} else {
				Toast.makeText(this, "Can only upload 6 photo.",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.photoAlbum:
			if (photoPaths.size() < 6) {

				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			} else {
				Toast.makeText(this, "Can only upload 6 photo.",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_submit:
			// Whitespace-only text is refused with a toast, and the return also skips the
			// delete-icon check below.
			if (infoInput.getText().toString().trim().trim().equals("")) {
				Toast.makeText(this,
						getResources().getString(R.string.help_not_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			FeedbackSubmitTask task = new FeedbackSubmitTask(this);
			task.execute(new String[] { "" });

			break;
		default:
			break;
		}
		// Delete icons carry id j+10 for photo j, so id minus 11 is the list index; e.g. the
		// second photo's icon has id 12 and removes index 1.
		if (v.getId() >= 10 && v.getId() <= 20) {
			photoPaths.remove(v.getId() - 11);
			if (photoObjects.get(v.getId() - 11) != null) {
				photoObjects.remove(v.getId() - 11);
			}

			// The whole grid is rebuilt because the remaining photos shift down and need new ids
			// matching their new indexes.
			imageContainer.removeAllViewsInLayout();
			refreshPhotoLayout();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches rebuild the grid even after a cancel, which just redraws the current
		// photos; other request codes are ignored.
		switch (requestCode) {
		// 调用Gallery返回的
		case 0:
			handleAlbumResult(resultCode, data);
			imageContainer.removeAllViewsInLayout();
			refreshPhotoLayout();

			break;
		// 调用照相机返回的
		case 1:

			handleCameraResult(resultCode, data);
			imageContainer.removeAllViewsInLayout();
			refreshPhotoLayout();
			break;
		}

	}

	private void handleAlbumResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			// The picked content URI is resolved to a file path through its MediaStore DATA
			// column, read from the first row.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imagePath = cursor.getString(columnIndex);
			cursor.close();

			photoPaths.add(imagePath);
			FeedbackImageTask task = new FeedbackImageTask(this);
			task.execute(new String[] { imagePath });

		}
	}

	private void handleCameraResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (!sdCardExist) {
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}

			String newPhotoPath = "";
			String sdcard = getSdCardPath();
			if (sdcard != null) {
				String newFolder = sdcard + "/" + "taskTodayImage" + "/";
				File destDir = new File(newFolder);
				// mkdirs creates the taskTodayImage folder and any missing parents, and leaves an
				// existing folder as it is.
				destDir.mkdirs();
			} else {
				return;
			}
			// The count plus 1, or the next number no listed photo uses, e.g. with 2.jpg left of
			// 1.jpg and 2.jpg the name is 3.jpg.
			if (photoPaths.size() == 0) {
				newPhotoPath = sdcard + "/" + "taskTodayImage" + "/" + 1 + ".jpg";
			} else {
				int number = photoPaths.size() + 1;
				while (photoPaths.contains(sdcard + "/taskTodayImage/" + number + ".jpg"))
					number++;
				newPhotoPath = sdcard + "/taskTodayImage/" + number + ".jpg";
			}

			// photoPath is the camera output file chosen in onClick, or the one restored in
			// onCreate after recreation.
			BitmapDrawable bd = new BitmapDrawable(photoPath);
			Bitmap bm = bd.getBitmap();
			// The camera left no picture that can be decoded, so no photo is added.
			if (bm == null) {
				return;
			}
			bm = scaleBitmap(bm, 700, 800);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(newPhotoPath);
				// Quality 100 keeps the most detail; the path is added only when the file opened,
				// since a FileNotFoundException skips this line.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				photoPaths.add(newPhotoPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// the stream stays null when the file could not be opened
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// uploaded like an album photo, so photoObjects keeps one entry per photo in photoPaths
			if (photoPaths.contains(newPhotoPath)) {
				new FeedbackImageTask(this).execute(new String[] { newPhotoPath });
			}
		}
	}

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Each axis gets its own factor, so the aspect ratio is not kept: 1400x1600 scales by 0.5
		// and 0.5, but 2000x1000 by 0.35 and 0.8.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
	}

	public void btn_main_home(View v) {
		this.finish();
	}

	/**
	 * Returns the external storage root path, or null when storage is not mounted;
	 * handleCameraResult stops on null.
	 */
	public static String getSdCardPath() {
		String sdir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdir = Environment.getExternalStorageDirectory().getPath();
		}
		return sdir;
	}

	private ViewGroup.LayoutParams createImageParams() {
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Sized so three photos fit across: on a 720 px wide screen each is 220 wide and 240 high,
		// leaving room for the 10 px left margins.
		int windowWidth = outMetrics.widthPixels;
		parmas.width = windowWidth / 3 - 20;
		parmas.height = windowWidth / 3;
		return parmas;
	}

	private ViewGroup.LayoutParams createPhotoParams(int anchor) {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the delete icon's right edge to that of the view whose id is anchor, which is the
		// photo in the same RelativeLayout.
		layout.addRule(RelativeLayout.ALIGN_RIGHT, anchor); // 描点
		return layout;
	}

	private void setPhotoView(ImageView imageView, int anchor) {
		switch (anchor) {
		case 1:
			this.photoView1 = imageView;
			break;
		case 2:
			this.photoView2 = imageView;
			break;
		case 3:
			this.photoView3 = imageView;
			break;
		case 4:
			this.photoView4 = imageView;
			break;
		case 5:
			this.photoView5 = imageView;
			break;
		case 6:
			this.photoView6 = imageView;
			break;
		case 7:
			this.photoView7 = imageView;
			break;
		case 8:
			this.photoView8 = imageView;
			break;
		case 9:
			this.photoView9 = imageView;
			break;
		case 10:
			this.photoView10 = imageView;
			break;
		}

	}

	private void refreshPhotoLayout() {
		int rowNum = 1;

		// Row count steps every three photos: 1-3 give one row, 4-6 two, 7-9 three, and any other
		// count, zero included, four rows that may be empty.
		int photoNum = this.photoPaths.size();
		if (photoNum >= 1 && photoNum <= 3) {
			rowNum = 1;
		} else if (photoNum >= 4 && photoNum <= 6) {
			rowNum = 2;
		} else if (photoNum >= 7 && photoNum <= 9) {
			rowNum = 3;
		} else {
			rowNum = 4;
		}
		// Only adds views, so callers clear imageContainer first or the old rows would stay on
		// screen.
		for (int i = 0; i < rowNum; i++) {
			LinearLayout rowContainer = new LinearLayout(this);
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayoutParams.topMargin = 10;

			rowContainer.setLayoutParams(rowLayoutParams);

			// each row holds at most three photos
			for (int j = i * 3 + 1; j <= photoPaths.size() && j <= i * 3 + 3; j++) {
				// j counts photos from 1, so photo j is photoPaths[j-1]; with five photos row 0
				// takes j = 1 to 3 and row 1 takes j = 4 and 5.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels,
				// enough for a thumbnail.
				options.inSampleSize = 2;

				ImageView pimageView = new ImageView(this);
				Bitmap bmp = BitmapFactory.decodeFile(photoPaths.get(j - 1),
						options);
				pimageView.setBackgroundDrawable(new BitmapDrawable(bmp));
				pimageView.setId(j);
				pimageView.setLayoutParams(createImageParams());
				pimageView
						.setOnLongClickListener(new ImageLongClickListener(this));

				ImageView deleteView = new ImageView(this);
				deleteView.setBackgroundResource(R.drawable.del_pre);
				// Offset by 10 so onClick can turn the id back into a list index.
				deleteView.setId(j + 10);
				LayoutParams photoViewParams = createPhotoParams(j);
				deleteView.setLayoutParams(photoViewParams);
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setOnClickListener(this);

				setPhotoView(deleteView, j);

				RelativeLayout relativeLayout = new RelativeLayout(this);

				LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The first photo of each row gets no left margin so the row starts at the edge.
				if (j != 1 && j != 4 && j != 7 && j != 10) {
					relativeLayoutParams.leftMargin = 10;
				}
				relativeLayout.setLayoutParams(relativeLayoutParams);
				relativeLayout.addView(pimageView);
				relativeLayout.addView(deleteView);

				rowContainer.addView(relativeLayout);

			}

			imageContainer.addView(rowContainer);
		}

	}

	public void btn_selectFile_Click(View view) {

	}

	/**
	 * Builds an id from the device id, SIM serial and Android ID: the Android ID hash forms the
	 * high 64 bits, and the device id hash shifted left 32 bits and ORed with the serial hash
	 * forms the low 64 bits.
	 */
	final String getDeviceUuid() {

		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		/*
		 * 获取手机唯一标识
		 */
		String tmDevice = "" + telephonyManager.getDeviceId();
		// Concatenating with "" turns a null result into the text "null" instead of throwing.
		String tmSerial = "" + telephonyManager.getSimSerialNumber();
		/*
		 * 获取Android ID
		 */
		String androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

}
