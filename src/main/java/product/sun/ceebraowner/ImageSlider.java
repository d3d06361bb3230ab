/*
 * Shows a job's document images as swipeable pages in a JazzyViewPager with a stack transition,
 * filtering a shared list of image records by the job number passed in the intent. Each page is
 * inflated by MainAdapter, which parses the record for its position, loads the image file from the
 * app's external Files directory and fills in the name and fare. The adapter registers each page
 * with the pager so it can be removed later. A nested AsyncTask can download a bitmap and save it
 * as PNG into that same directory.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import product.sun.utilities.Constants;
import product.sun.utilities.JazzyViewPager;
import product.sun.utilities.JazzyViewPager.TransitionEffect;
import product.sun.utilities.TouchImageView;

public class ImageSlider extends Activity {
	private JazzyViewPager mJazzy;
	/**
	 * Job number from the launching intent; it stays null when there are no extras, and then no
	 * page fills in its data.
	 */
	String Jobno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jazzy_viewpager);
		setupJazziness(TransitionEffect.Stack);
		// get intent data
		Intent i = getIntent();
        Bundle extras = i.getExtras();
		// Selected Job ID
        if (extras != null) {
			Jobno = extras.getString("JobNo");
		}
	}
	@Override
	public void onBackPressed() {
		// Back always leads to ScreenAlocateDrops with a slide animation and closes this screen;
		// the page's back image calls this same method.
		super.onBackPressed();
		Intent i = new Intent(this,
				ScreenAlocateDrops.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_left);
		finish();
	}
	
	/**
	 * mJazzy is assigned here before the adapter is set, because instantiateItem calls methods on
	 * mJazzy for every page.
	 */
	private void setupJazziness(TransitionEffect effect) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter());
		mJazzy.setPageMargin(30);
		mJazzy.setBackgroundColor(Color.GRAY);
	}

	/**
	 * The view fields are overwritten on each instantiateItem, so they always refer to the page
	 * most recently built, which is the one Showdocuments fills.
	 */
	private class MainAdapter extends PagerAdapter {
		TextView Txt_Imgheading;
		ImageView img_back;
		TouchImageView DocImage;
		TextView DocImageName;
		TextView DocImageFare;
		LayoutInflater inflater;
		
		@Override
		public int getCount() {
			// Page count comes from a shared static value, and each position indexes
			// Constants.VehicleDocumentsTripImages, so that list needs at least this many entries.
			return Constants.Imagecount;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_imageslider,
					container, false);

			// These lookups must happen before Showdocuments, which writes into DocImage,
			// DocImageName and DocImageFare.
			DocImage = (TouchImageView) itemView
					.findViewById(R.id.Img_DocImage);
			DocImageName = (TextView) itemView.findViewById(R.id.DocImg_Name);
			DocImageFare = (TextView) itemView.findViewById(R.id.DocImg_Fare);
			img_back = (ImageView) itemView.findViewById(R.id.img_back);
			Txt_Imgheading = (TextView) itemView
					.findViewById(R.id.txt_docimageheading);
			Txt_Imgheading.setTextColor(Color.BLACK);
			Txt_Imgheading.setText(Jobno);
			img_back.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					onBackPressed();
				}
			});
			mJazzy.setTag(position);
			Showdocuments(position);
			itemView.setTag("imageview" + position);
			container.addView(itemView);
			// Registering the page by position lets destroyItem find the view again through
			// findViewFromObject.
			mJazzy.setObjectForPosition(itemView, position);

			return itemView;

		}

		private void Showdocuments(int pos) {
				// Each record is '!'-separated: index 1 is the fare, 2 the image file name and 4
				// the job number; a record with fewer than five fields throws here.
				String[] data = Constants.VehicleDocumentsTripImages.get(pos)
						.split("!");
				String jobno = data[4];
				// Records for other jobs leave the page's layout as inflated, without image or
				// text.
				if (jobno.equals(Jobno)) {
					Bitmap bm = null;
					String imagename = data[2];

					// Returns a full path, or a marker string such as "FileNotFound" when the
					// image is absent; opening a marker as a file fails with an IOException caught
					// below.
					String Imagepath = CheckAndGetMediaFile(imagename);
					File f = new File(Imagepath);
					try {
						FileInputStream in = new FileInputStream(f);
						bm = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// the image may be missing or undecodable
					if (bm != null) {
						DocImage.setImageBitmap(Bitmap.createScaledBitmap(bm,
								bm.getWidth(), bm.getHeight(), false));
					}
					// Only the text before the first '-' is shown, so "Invoice-17.png" displays as
					// "Invoice"; a fare of "250" shows as "Rs. 250".
					DocImageName.setText(data[2].split("\\-")[0]);
					DocImageFare.setText("Rs. " + data[1]);
				}

		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page wrapped in an OutlineContainer matches through its first child, since the
			// adapter's object is the inner view.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mJazzy
					.findViewFromObject(position));
		}

		/**
		 * Takes one array of {url, file name, position}; position is parsed with Integer.parseInt
		 * and throws on non-numeric text.
		 */
		private class DownloadImage extends AsyncTask<String[], String, Bitmap> {
			String[] imgURL;
			String imageName;
			int img_Position = 0;

			@Override
			protected Bitmap doInBackground(String[]... url) {
				imgURL = url[0];
				imageName = imgURL[1];
				img_Position = Integer.parseInt(imgURL[2]);
				return download_image(imgURL[0]);
			}

			private Bitmap download_image(String tag) {
				Bitmap bm = null;
				try {
					URL url = new URL(tag);
					HttpURLConnection httpurlcon = (HttpURLConnection) url
							.openConnection();
					InputStream is = httpurlcon.getInputStream();
					bm = BitmapFactory.decodeStream(is);
					is.close();
					httpurlcon.disconnect();
				} catch (Exception e) {
					// Any network or decode failure yields a null bitmap, which onPostExecute
					// skips.
					e.toString();
				}

				return bm;

			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					// Writes the bitmap as PNG, where the quality of 100 has no effect because PNG
					// is lossless; a null path from getFilePathtoSave makes the stream constructor
					// throw, caught below.
					File picturePath = getFilePathtoSave(imageName);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(picturePath);
						result.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} catch (Exception e) {
						e.toString();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				}

			}
		}

		/**
		 * Builds <external storage>/Android/data/<package>/Files, creating it if needed, and
		 * returns the file's path or "DirectoryNotFound", "FileNotFound" or the exception text.
		 */
		private String CheckAndGetMediaFile(String Filename) {
			String s = null;
			try {
				File imagePathAvailable = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "Android/data/"
								+ getApplicationContext().getPackageName()
								+ File.separator + "Files");
				if (!imagePathAvailable.exists()) {
					if (!imagePathAvailable.mkdirs()) {
						s = "DirectoryNotFound";
					} else {
						File checkImageFile = new File(imagePathAvailable
								.getPath() + File.separator + Filename);
						s = imagePathAvailable.getPath() + File.separator
								+ Filename;
						if (!checkImageFile.exists()) {
							s = "FileNotFound";
						}
					}
				} else {
					File checkImageFile = new File(imagePathAvailable.getPath()
							+ File.separator + Filename);
					s = imagePathAvailable.getPath() + File.separator
							+ Filename;
					if (!checkImageFile.exists()) {
						s = "FileNotFound";
					}
				}

			} catch (Exception e) {
				s = e.toString();
			}
			return s;
		}

		/**
		 * Same directory that CheckAndGetMediaFile searches, so saved downloads are found there
		 * later; returns null if it cannot be created.
		 */
		private File getFilePathtoSave(String filename) {
			File mediaStorageDir = new File(
					Environment.getExternalStorageDirectory() + "/Android/data/"
							+ getApplication().getPackageName() + "/Files");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ filename);

			return mediaFile;
		}

		/**
		 * Builds a vertical, centred column holding a 180×180 pixel centre-cropped image, then the
		 * fare and name in gray.
		 */
		View insertPhoto(String path, String docName, String documentFare) {
			Bitmap bm = null;

			LinearLayout layout = new LinearLayout(
					getApplicationContext());
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(0, 0, 8, 0);
			layout.setGravity(Gravity.CENTER);

			ImageView imageView = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams imageviewParams = new ViewGroup.LayoutParams(
					180, 180);
			imageView.setLayoutParams(imageviewParams);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bm);

			TextView fare = new TextView(getApplicationContext());
			ViewGroup.LayoutParams Fareparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			fare.setLayoutParams(Fareparams);
			fare.setGravity(Gravity.CENTER);

			fare.setTextColor(Color.GRAY);
			fare.setText(documentFare);

			TextView imgname = new TextView(getApplicationContext());
			ViewGroup.LayoutParams imgnameparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imgname.setLayoutParams(imgnameparams);
			imgname.setGravity(Gravity.CENTER);
			imgname.setTextColor(Color.GRAY);
			imgname.setText(docName);

			layout.addView(imageView);
			layout.addView(fare);
			layout.addView(imgname);

			return layout;
		}
	}

}
