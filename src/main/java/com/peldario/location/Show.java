/*
 * Runs a full-screen landscape slideshow of the pictures in one folder while the audio files of
 * another folder play in the background. onCreate reads the folder paths, shuffle flags, display
 * time and theme from the default shared preferences and builds the picture and song lists. It
 * then starts two runnables that re-post themselves on separate handlers. The picture runnable
 * shows an image, reads its EXIF GPS tags, turns them into a place with Geocoder and writes that
 * place on the button; the audio runnable starts the next song whenever the player has stopped.
 * Each runnable advances its own shared index (i or j) and wraps it back to 0 at the end of its
 * list; the button, the back key and leaving the app all end the activity, and onDestroy removes
 * both callbacks and releases the player.
 */
package com.peldario.location;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Show extends AppCompatActivity{
	/**
	 * Static, so it is shared by every instance of the activity. It is replaced each time a song
	 * starts and is stopped and released in onDestroy.
	 */
	private static MediaPlayer mediaPlayer;
	int count= 0;
	Boolean vshufflepic = false;
	Boolean vshufflemus = true;
	private ImageView iv;
	String longpaths = "";
	private SharedPreferences prefs;
	/**
	 * Index of the next picture in imageFiles. The picture runnable advances it after each display
	 * and wraps it to 0 at the list size.
	 */
	int i = 0;
	/**
	 * Index of the next song in songList. The audio runnable advances it after each song it starts
	 * and wraps it in the same way.
	 */
	int j = 0;
	int Or = 0;
	String paths = "";
	String pathas = "";
	String pathaudio = "";
	private Button button;
	private static int currentSong;
	Runnable runnableCode;
	Runnable runnableAudio;
	String duration = "1 sec";
	/**
	 * Display time in milliseconds as a string, derived from duration by the switch in onCreate.
	 * The picture runnable parses it with Integer.valueOf on every cycle.
	 */
	String duratione = "1000";
	List<String> songList;
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so both
	 * runnables run on the UI thread.
	 */
	Handler handler = new Handler();
	Handler handlerAudio = new Handler();
	String fileName = "";
	String filePath = "";
	String root = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slide);
		getSupportActionBar().hide();

		prefs =PreferenceManager.getDefaultSharedPreferences(Show.this);
		paths = prefs.getString("path","");
		pathas = prefs.getString("patha", "");
		pathaudio = prefs.getString("pathaudio", "");
		duration = prefs.getString("duration","1 sec");

		iv = findViewById(R.id.imageView);
		Bundle extras = getIntent().getExtras();

		button = findViewById(R.id.button);
		final ArrayList<HashMap<String, String>> playList;
		final ArrayList<String> imageFiles;
		final File sourceFile;
		final String theme;

		root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		// The Downloads path is overwritten at once, so getPlayList lists the saved audio folder,
		// which may be an empty string.
		root = prefs.getString("patha","");

		playList = getPlayList(root);
		// The default "Set 1 Select" matches none of the branches below, so with no saved theme
		// the backgrounds from the layout stay.
		theme = prefs.getString("theme", "Set 1 Select");

		if (theme.contentEquals("Set 1 Selected"))
		{
			findViewById(R.id.slide).setBackgroundResource(R.drawable.wall1);
			iv.setBackgroundResource(R.drawable.wall1);

		}
		else if (theme.contentEquals("Set 2 Selected"))
		{
			findViewById(R.id.slide).setBackgroundResource(R.drawable.wall2);
			iv.setBackgroundResource(R.drawable.wall2);

		}
		else if (theme.contentEquals("Set 3 Selected"))
		{
			findViewById(R.id.slide).setBackgroundResource(R.drawable.wall3);
			iv.setBackgroundResource(R.drawable.wall3);

		}
		else if (theme.contentEquals("Set 4 Selected"))
		{
			findViewById(R.id.slide).setBackgroundResource(R.drawable.wall4);
			iv.setBackgroundResource(R.drawable.wall4);

		}
		else if (theme.contentEquals("Set 5 Selected"))
		{
			findViewById(R.id.slide).setBackgroundResource(R.drawable.wall5);
			iv.setBackgroundResource(R.drawable.wall5);

		}
		if (!root.contentEquals("")) {

			if (playList != null) {
				playList.size();
			}
		}
		final File audiof = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		// An empty saved audio folder falls back to the public Downloads directory.
		pathas = prefs.getString("patha", "");
		if (pathas.contentEquals("")) {
			pathas = audiof.getAbsolutePath();

		}
		File fpathas = new File(pathas);
		File listFilesas[] = fpathas.listFiles();

		songList = new ArrayList<>();

		pathaudio = fpathas.toString();
		if (listFilesas != null) {
			for (int i = 0; i < listFilesas.length; i++) {
				// The test is case-insensitive and needs no dot, so "Song.Mp3" is kept and so is
				// any name that merely ends in those letters.
				if (listFilesas[i].getName().toUpperCase().endsWith("MP3") ||
						listFilesas[i].getName().toUpperCase().endsWith("WAV") || listFilesas[i].getName().toUpperCase().endsWith("M4A")
						|| listFilesas[i].getName().toUpperCase().endsWith("WMA")) {

					songList.add(fpathas.toString()+"/"+listFilesas[i].getName());
				}
			}
		}
		vshufflepic = prefs.getBoolean("shufflepic", false);
		vshufflemus = prefs.getBoolean("shufflemus", true);
		// Songs are shuffled unless the preference says otherwise (default true); pictures are
		// shuffled only when asked (default false).
		if (vshufflemus) {
			Collections.shuffle(songList);
		}

		sourceFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		paths = prefs.getString("path", "");
		if (paths.contentEquals("")) {
			paths = sourceFile.getAbsolutePath();

		}

		File f = new File(paths);
		File fList[] = f.listFiles();

		imageFiles = new ArrayList<String>();

		if (fList != null) {

			for (int im = 0; im < fList.length; im++) {
				// Picture names are lowercased before the extension test, so "IMG.JPG" is kept;
				// the list is not recursive and holds only this folder's files.
				if (fList[im].getName().toLowerCase().endsWith("jpg") || fList[im].getName().toLowerCase().endsWith("jpeg") || fList[im].getName().toLowerCase().endsWith("bmp") ||
						fList[im].getName().toLowerCase().endsWith("gif") || fList[im].getName().toLowerCase().endsWith("png") || fList[im].getName().toLowerCase().endsWith("webp")) {

					imageFiles.add(f + "/" + fList[im].getName());
				}

			}
		}
		if (vshufflepic) {
			Collections.shuffle(imageFiles);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both window flags default to on. onDestroy clears FLAG_KEEP_SCREEN_ON but not the
		// lock-screen flags.
		if (prefs.getBoolean("keepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (prefs.getBoolean("disableLockScreen", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}


		// Turns the chosen label into milliseconds, for example "1 min 15 sec" gives "75000". A
		// label missing from the switch leaves duratione at "1000".
		switch (duration)
		{
			case "1 sec":
				duratione = "1000";
				break;
			case "10 sec":
				duratione = "10000";
				break;
			case "2 sec":
				duratione = "2000";
				break;
			case "3 sec":
				duratione = "3000";
				break;
			case "4 sec":
				duratione = "4000";
				break;
			case "5 sec":
				duratione = "5000";
				break;
			case "15 sec":
				duratione = "15000";
				break;
			case "2 min":
				duratione = "120000";
				break;
			case "20 sec":
				duratione = "20000";
				break;
			case "30 sec":
				duratione = "30000";
				break;
			case "45 sec":
				duratione = "45000";
				break;
			case "1 min":
				duratione = "60000";
				break;
			case "1 min 15 sec":
				duratione = "75000";
				break;
			case "1 min 30 sec":
				duratione = "90000";
				break;
			case "1 min 45 sec":
				duratione = "105000";
				break;
		}

		mediaPlayer = new MediaPlayer();

		Or = extras.getInt("Or");

		// Landscape is forced, so the picture runnable normally takes the non-portrait branch when
		// it works out the ratio.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The fresh player has no data source and is not playing, so the first run of the audio
		// runnable goes to its not-playing branch and starts song j.
		mediaPlayer.release();
		mediaPlayer = new MediaPlayer();

		if (songList != null) {
			if (songList.size()!= 0 && pathaudio != "")
			{
				// Checks the player every 2000 ms. When nothing is playing, it starts song j and
				// moves j on by one.
				runnableAudio= new Runnable(){
					public void run(){
						Boolean starr = true;
						int ja = 0;


						// songList holds only names that pass the same test, so this loop normally
						// does not run; ja limits it to one full pass over the list.
						while (!(songList.get(j).toUpperCase().endsWith("MP3")) &&
								!(songList.get(j).toUpperCase().endsWith("WAV")) &&
								!(songList.get(j).toUpperCase().endsWith("M4A")) &&
								!(songList.get(j).toUpperCase().endsWith("WMA")))
						{
							j++;
							ja++;
							if (j >= songList.size()){
								j=0;
							}
							if (ja >= songList.size())
							{
								break;
							}
						}
						if (j >= songList.size() )
						{
							j = 0;
						}
						// With no player at all, one is created for song j and started at once.
						if (mediaPlayer == null) {

							mediaPlayer = MediaPlayer.create(Show.this, Uri.parse(songList.get(j)));
							mediaPlayer.setLooping(false);
							mediaPlayer.start();
							j++;
							if (j >= songList.size() )
							{
								j = 0;
							}
						}
						else if (!mediaPlayer.isPlaying()) {
							// create gives null for a file that cannot be played; the finished
							// player then stays until a later song replaces it.
							MediaPlayer next = MediaPlayer.create(Show.this, Uri.parse(songList.get(j)));
							if (next != null) {
								mediaPlayer.release();
								mediaPlayer = next;
								mediaPlayer.setLooping(false);
								mediaPlayer.start();
							}
							j++;
							if (j >= songList.size() )
							{
								j = 0;
							}

						}




						// Because the player is only checked every 2 s, a song that ends just
						// after a check leaves almost 2 s of silence before the next one starts.
						handlerAudio.postDelayed(this, 2000);
					}

				};
				handlerAudio.post(runnableAudio);
			} }
		if (imageFiles.size() != 0 && !f.equals("")) {

			// Shows picture i with its place text, then schedules itself again after duratione
			// milliseconds.
			runnableCode = new Runnable() {


			@Override
				public void run() {

					int ii = 0;

					while (!(imageFiles.get(i).toLowerCase().endsWith("jpg")) &&
							!(imageFiles.get(i).toLowerCase().endsWith("jpeg")) &&
							!(imageFiles.get(i).toLowerCase().endsWith("bmp")) &&
							!(imageFiles.get(i).toLowerCase().endsWith("gif")) &&
							!(imageFiles.get(i).toLowerCase().endsWith("png")) &&
							!(imageFiles.get(i).toLowerCase().endsWith("webp")))
					{
						i++;
						ii++;
						if (i >= imageFiles.size()){
							i=0;
						}
						if (ii >= imageFiles.size())
						{
							break;
						}
					}
					if (i >= imageFiles.size() )
					{
						i = 0;
					}

					// Builds a text block of EXIF tags. If the file cannot be read, the
					// IOException is swallowed and the text keeps only the path line.
					String exifData = "Exif: "
							+ new File(imageFiles.get(i)).toString();

					try {
						ExifInterface exif;
						exif = new ExifInterface(new File(imageFiles.get(i)).toString());

						exifData += "\nIMAGE_LENGTH: "
								+ exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
						exifData += "\nIMAGE_WIDTH: "
								+ exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);

						exifData += "\n DATETIME: "
								+ exif.getAttribute(ExifInterface.TAG_DATETIME);
						exifData += "\n TAG_MAKE: "
								+ exif.getAttribute(ExifInterface.TAG_MAKE);
						exifData += "\n TAG_MODEL: "
								+ exif.getAttribute(ExifInterface.TAG_MODEL);
						exifData += "\n TAG_ORIENTATION: "
								+ exif.getAttribute(ExifInterface.TAG_ORIENTATION);
						exifData += "\n TAG_WHITE_BALANCE: "
								+ exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
						exifData += "\n TAG_FOCAL_LENGTH: "
								+ exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
						exifData += "\n TAG_FLASH: "
								+ exif.getAttribute(ExifInterface.TAG_FLASH);
						exifData += "\nGPS related:";
						exifData += "\n TAG_GPS_DATESTAMP: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
						exifData += "\n TAG_GPS_TIMESTAMP: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
						exifData += "\n TAG_GPS_LATITUDE: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						exifData += "\n TAG_GPS_LATITUDE_REF: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
						exifData += "\n TAG_GPS_LONGITUDE: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
						exifData += "\n TAG_GPS_LONGITUDE_REF: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
						exifData += "\n TAG_GPS_PROCESSING_METHOD: "
								+ exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
					}
					catch (IOException e) {
					}

					String latNum,longNum,datetime;
					Float fLatNum = null, fLongNum = null;
					latNum="";
					longNum="";
					datetime= "";
					String latRef="";
					String longRef="";
					try {

						// getAttribute returns null for a tag the file lacks; the checks below
						// treat null and empty strings the same way.
						ExifInterface exif = new ExifInterface(new File(imageFiles.get(i)).toString());
						latNum= exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						latRef= exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
						longNum= exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
						longRef= exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
						datetime= exif.getAttribute(ExifInterface.TAG_DATETIME);

					}
					catch (IOException e) {
						e.printStackTrace();
					}

					// All four GPS strings must be present. A latitude ref other than "N" makes
					// the value negative, and a longitude ref other than "E" does the same, so "S"
					// with "33/1,52/1,0/1" gives about -33.87.
					if ((latNum != null) && (latRef != null) && (longNum != null) && (longRef != null) &&
							!(latNum.equals("")) && !(latRef.equals("")) && !(longNum.equals("")) && !(longRef.equals(""))) {
						if (latRef.equals("N")) {
							fLatNum = convertToDegree(latNum);
						} else {
							fLatNum = 0.0f - convertToDegree(latNum);
						}
						if (longRef.equals("E")) {
							fLongNum = convertToDegree(longNum);
						} else {
							fLongNum = 0.0f - convertToDegree(longNum);
						}
					}
					Float lat = fLatNum;
					Float lon = fLongNum;
					Geocoder gcd = new Geocoder(Show.this, Locale.getDefault());
					List<Address> addresses = null;
					// getFromLocation asks for at most one result and blocks until it returns. An
					// IOException leaves addresses null, and the place then reads "Location not
					// found".
					if (lat != null || lon != null) {
						try {
							addresses = gcd.getFromLocation(Double.valueOf(lat), Double.valueOf(lon), 1);
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
					String countryName,adminArea,locality,subLocality,postalCode;
					countryName = "";adminArea= "";locality= "";subLocality= "";postalCode= "";
					// Any field of the first address may be null; the checks further down turn
					// null and the literal "NULL" into empty strings.
					if ((!(lat==null) || !(lon==null)) && addresses != null && !addresses.isEmpty())
					{
						countryName= addresses.get(0).getCountryName();
						adminArea= addresses.get(0).getAdminArea();
						locality= addresses.get(0).getLocality();
						subLocality= addresses.get(0).getSubLocality();
						postalCode= addresses.get(0).getPostalCode();
					}

					int orientation = getResources().getConfiguration().orientation;

					BitmapFactory.Options options = new BitmapFactory.Options();

					// This decode only fills outWidth and outHeight; no pixels are allocated. The
					// second decode, once the target size is known, skips the pixels that it does
					// not need. A file that holds no picture decodes to null and leaves the image
					// as it was.
					options.inJustDecodeBounds = true;
					BitmapFactory
							.decodeFile(new File(imageFiles.get(i)).toString(),
									options);
					options.inJustDecodeBounds = false;

					// Stretch mode hides the system bars and lets FIT_XY fill the view. A
					// 4000x3000 file gets inSampleSize 3, which the decoder rounds down to 2, so
					// it decodes at 2000x1500 and is then squeezed to a 1000x1000 square.
					if (prefs.getBoolean("stretch", false))

					{
						int flag1 = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN;

						getWindow().getDecorView().setSystemUiVisibility(flag1);
						iv.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						iv.setScaleType(ScaleType.FIT_XY);
						options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 1000);
						Bitmap bitmap3 = BitmapFactory.decodeFile(imageFiles.get(i), options);
						if (bitmap3 != null) {
							bitmap3 = Bitmap.createScaledBitmap(bitmap3, 1000, 1000, true);

							iv.setImageBitmap(bitmap3);
						}
					}

					else {

						double ratio ;
						// Portrait uses width/height and any other orientation uses height/width,
						// so a 4000x3000 image gives 0.75 in landscape.
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							ratio = options.outWidth / (double) options.outHeight;
						}
						else {
							ratio = options.outHeight / (double) options.outWidth;
						}
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int dh = metrics.heightPixels;
						int dw = metrics.widthPixels;

						int oh = options.outHeight;
						int ow = options.outWidth;

						// Fit the picture to the screen; a side of 0 falls back to 100 px
						int fitWidth = oh >= dw ? (int) (dw * ratio) : ow;
						int altWidth;
						int altHeight;
						if (oh < dh) {
							altHeight = oh;
							altWidth = ow;
						} else {
							altWidth = oh;
							altHeight = ow;
						}
						int bw;
						int bh;
						// Worked case on a 1920x1080 landscape screen with a 4000x3000 file, ratio
						// 0.75: fitWidth is 1440 and bw,bh start as 1440,1080. Because ow >= dw,
						// ow,oh become 3000,4000, then fitWidth >= dh sets them to 1440,1080. bh
						// is not below dh, so the target stays 1440x1080.
						if (ow >= dh) {
							bw = (int) (dh / ratio);
							bh = dh;
						} else {
							bw = oh;
							bh = ow;
						}
						if (ow >= dw) {
							ow = altWidth;
							oh = altHeight;
						}
						if (fitWidth >= dh) {
							ow = bw;
							oh = bh;
						}
						// Worked case with an 800x600 file on the same screen: bw,bh start as
						// 600,800. Because bh is below dh, they take ow,oh, which are still
						// 800,600, so the picture keeps its own size.
						if (bh < dh) {
							bh = oh;
							bw = ow;
						}
						if (bw == 0) {
							bw = 100;
						}
						if (bh == 0) {
							bh = 100;
						}
						// The sample size is the whole-number ratio of the source to the target.
						// For 4000x3000 scaled to 1440x1080 it is min(2,2)=2; smaller pictures get
						// 1.
						options.inSampleSize = Math.max(1, Math.min(options.outWidth / bw, options.outHeight / bh));
						Bitmap bitmap2 = BitmapFactory.decodeFile(imageFiles.get(i), options);
						if (bitmap2 != null) {
							bitmap2 = Bitmap.createScaledBitmap(bitmap2, bw, bh, true);
							iv.setImageBitmap(bitmap2);
						}

					}
					if (countryName==null)

					{
						countryName= "";
					}
					if (countryName.equals("NULL"))

					{
						countryName= "";
					}
					if (adminArea==null)

					{
						adminArea= "";
					}
					if (adminArea.equals("NULL"))

					{
						adminArea= "";
					}
					if (subLocality==null)

					{
						subLocality= "";
					}
					if (subLocality.equals("NULL"))

					{
						subLocality= "";
					}
					if (locality==null)

					{
						locality= "";
					}
					if (locality.equals("NULL"))

					{
						locality= "";
					}
					if (postalCode==null)

					{
						postalCode= "";
					}
					if (postalCode.equals("NULL"))

					{
						postalCode= "";
					}

					if (datetime == null)

					{
						datetime= "";
					}
					if (datetime.equals("NULL"))

					{
						datetime= "";
					}
					String place;

					// When every part is empty the text becomes "Location not found". Otherwise
					// the parts are joined after a leading space in the order country, admin area,
					// sub-locality, locality and postal code, and an empty part leaves a double
					// space.
					if (countryName.equals("") && adminArea.equals("") && locality.equals("") && subLocality.equals("") && postalCode.equals(""))
					{
						place = "Location not found";}
					else
					{
						place= " "+countryName+" "+adminArea+" "+subLocality+" "+locality+" "+postalCode;
					}
					String firstLine;
					Boolean showLocation;

					// showpath puts the full file path on a first line. Otherwise showLocation
					// (default true) gives an empty first line, so only the place shows, and false
					// gives "Close" above it.
					if (prefs.getBoolean("showpath", false)) {
						firstLine = imageFiles.get(i);
						showLocation = false;
					} else {

						showLocation = prefs.getBoolean("showLocation", true);
						if (showLocation) {
							firstLine = "";
						} else {
							firstLine = "Close";
						}
					}
					Boolean showDateTime = prefs.getBoolean("showdatetime", false);


					// The == test relies on firstLine holding the interned literal "" assigned
					// above. A computed empty string would not match here.
					if (firstLine==""){
						if (showDateTime == false)
						{
							button.setText( place);}
						else
						{
							button.setText( place + " ( " + datetime+  " )");}
					}
					else
					{
						if (showDateTime== false)
						{
							button.setText(firstLine+"\n"+ place);}
						else
						{
							button.setText(firstLine+"\n"+place+ " ( " + datetime+  " )");}
					}
					// The next run is posted only after decoding and geocoding have finished, so
					// each picture stays up for that work time plus duratione.
					handler.postDelayed(this, Integer.valueOf(duratione));
					i++;

					if (i >= imageFiles.size()) {
						i = 0;
					}

				}

			};

			handler.post(runnableCode);

		}



		// Tapping the text button is the way to close the slideshow.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener goes on the player that exists at this point; players that the audio
		// runnable creates later do not get it.
		mediaPlayer.setOnCompletionListener(mp -> {
			if (songList.size()!= 0 && pathaudio != "") {
				mp.release();
			}
		});
	}








	@Override
	public void onUserLeaveHint() {
		// finish is requested and then System.exit(0) ends the whole process straight away.
		finish();
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing both callbacks stops the two loops from re-posting onto the handlers after the
		// activity is gone.
		handler.removeCallbacks(runnableCode);
		handlerAudio.removeCallbacks(runnableAudio);
		mediaPlayer.stop();
		mediaPlayer.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}



	/**
	 * Reads an EXIF rational triple "d/d,m/m,s/s" as degrees plus minutes/60 plus seconds/3600;
	 * "40/1,26/1,4614/100" gives about 40.4462. Fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a part that is not a number throws
	 * NumberFormatException.
	 */
	private Float convertToDegree(String stringDMS) {
		Float result = null;
		String[] DMS = stringDMS.split(",", 3);

		String[] stringD = DMS[0].split("/", 2);
		Double D0 = new Double(stringD[0]);
		Double D1 = new Double(stringD[1]);
		Double FloatD = D0/D1;

		String[] stringM = DMS[1].split("/", 2);
		Double M0 = new Double(stringM[0]);
		Double M1 = new Double(stringM[1]);
		Double FloatM = M0/M1;

		String[] stringS = DMS[2].split("/", 2);
		Double S0 = new Double(stringS[0]);
		Double S1 = new Double(stringS[1]);
		Double FloatS = S0/S1;

		result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

		return result;

	};

	/**
	 * Collects pictures from the whole tree under currentDir. With pref_shuffle the seed is drawn
	 * once and saved, so later calls repeat the same shuffled order; otherwise names are sorted
	 * with String.compareTo, so "B.jpg" comes before "a.jpg".
	 */
	private List<String> getPictureList(String currentDir)
	{
		List<String> result = new ArrayList<String>();

		getPictureListImpl(result, new File(currentDir));

		if (prefs.getBoolean("pref_shuffle", false))
		{
			long seed;
			if (!prefs.contains("state_lastShuffleSeed"))
			{
				Random random = new Random();
				seed = random.nextLong();
				prefs.edit().putLong("state_lastShuffleSeed", seed).apply();
			}
			else
			{
				seed = prefs.getLong("state_lastShuffleSeed", 0);
			}
			Collections.shuffle(result, new Random(seed));
		}
		else
		{
			Collections.sort(result, (a, b) -> a.compareTo(b));
		}

		return result;
	}

	/**
	 * Walks the folder depth-first, keeping subfolders and names with an image extension including
	 * the dot. When listFiles returns null and currentDir is not a folder, its own path is added
	 * whatever its extension.
	 */
	private void getPictureListImpl(List<String> result, final File currentDir)
	{
		final File[] fileList = currentDir.listFiles(f ->
				f.isDirectory() || f.getName().toLowerCase().endsWith(".jpg")
						|| f.getName().toLowerCase().endsWith(".jpeg") || f.getName().toLowerCase().endsWith(".png")
						|| f.getName().toLowerCase().endsWith(".bmp") || f.getName().toLowerCase().endsWith(".gif") || f.getName().toLowerCase().endsWith(".webp")
		);

		if (fileList == null)
		{
			if (!currentDir.isDirectory())
			{
				result.add(currentDir.getAbsolutePath());
			}
			return;
		}

		for (final File file : fileList)
		{
			if (file.isDirectory())
			{
				getPictureListImpl(result, file);
			}
			else
			{
				result.add(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Returns one map per file with the keys "file_path" and "file_name", taken only from the top
	 * level of rootPath; subfolders are skipped.
	 */
	ArrayList<HashMap<String, String>> getPlayList(String rootPath) {
		ArrayList<HashMap<String, String>> fileList = new ArrayList<HashMap<String, String>>();
		try {
			File rootFolder = new File(rootPath);
			File[] files = rootFolder.listFiles(); // null when the folder can't be listed;
			// the catch below turns that into a null result.
			for (File file : files) {
				if (file.isDirectory())
				{

				} else {
					// The match is case-sensitive, so "song.mp3" is left out of the list.
					if (file.getName().endsWith(".MP3")) {
						HashMap<String, String> song = new HashMap<String, String>();
						song.put("file_path", file.getAbsolutePath());
						song.put("file_name", file.getName());
						fileList.add(song);
					}
				}

			}
			return fileList;
		} catch (Exception e) {
			return null;
		}
	}
}
