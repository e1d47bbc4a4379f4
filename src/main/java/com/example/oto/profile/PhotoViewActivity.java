/*
 * Shows a photo picked from the gallery or taken with the camera, lets the user accept or cancel
 * it, and returns a saved copy to the caller. onCreate reads the IMAGE_URI and FROM extras, turns
 * the URI into a file path, decodes the file and, where EXIF asks for it, rotates the image before
 * showing it. Pressing OK shows the progress layout and starts a worker thread that scales,
 * rotates and saves the bitmap, then messages the handler. The handler hides the progress and
 * finishes with RESULT_OK and the file path, or with RESULT_CANCELED.
 */
package com.example.oto.profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.button.CommonBtnTypeB_Normal;
import com.example.oto.chainstore.ChainstoreHomeItem;
import com.example.oto.items.DragRectView;
import com.example.oto.special.items.WalletInfoItem;
import com.jalnobex.chaoshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PhotoViewActivity  extends Activity{

	/**
	 * Values compared with the FROM extra; only TAKE_GALLERY selects its own branch in onCreate.
	 */
	public static final int TAKE_CAMERA = 4000;
	public static final int TAKE_GALLERY = 4001;

	private ImageView original;
	private DragRectView view;
	public WalletInfoItem wi;
	public ChainstoreHomeItem ch;
	private RelativeLayout rr;

    private String strAddress;
	private String strURI;
	
	private RelativeLayout rlHome;
	private RelativeLayout rlWallet;
	
	private CommonBtnTypeB_Normal btnCancel;
	private CommonBtnTypeA_Active btnOK;

	private long start;
	private long end;

	/**
	 * Built with the activity on its thread, so handleMessage runs there; what 0 carries the saved
	 * path in obj and ends with RESULT_OK, any other what ends with RESULT_CANCELED.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			rr.setVisibility(View.GONE);
			String result = "";
			
			switch (msg.what) {

			case 0:
				String strImgCrop = (String) msg.obj;

				appFinish(strImgCrop);
				break;

			default:
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			}
			if (result.length() > 0)
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
						.show();
		}
	};
	
	/**
	 * Writes the bitmap as PNG into the app-private imageDir directory, named after the current
	 * time in milliseconds plus .png, and returns its path. A failed compress or write is rethrown
	 * unchecked, which the OK worker turns into a cancel; the stream is closed either way.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage) {

		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		Calendar c = new GregorianCalendar();

		File mypath = new File(directory, c.getTimeInMillis() + ".png");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new IOException("PNG compress failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mypath.getPath();
	}
	
	/**
	 * Returns a copy turned 90 degrees counterclockwise, so 800x600 becomes 600x800; the input is
	 * recycled and must not be used afterward.
	 */
	private Bitmap imgRotate(Bitmap bmp)
	{
		int width = bmp.getWidth();
	    int height = bmp.getHeight();

	    Matrix matrix = new Matrix();
	    matrix.postRotate(-90);
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	    		bmp, 0, 0, width,height,
	       matrix, true);
	    
	    bmp.recycle();
	    return resizedBitmap;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photoview_sendview);

		original = (ImageView) findViewById(R.id.image);

		// getExtras() must be non-null and hold IMAGE_URI; a missing FROM reads as 0 and takes the
		// non-gallery branch.
		strURI = getIntent().getExtras().getString("IMAGE_URI");

		int temp1 = getIntent().getExtras().getInt("FROM");
		
		rr = (RelativeLayout) findViewById(R.id.prog_layout);
		rr.setVisibility(View.GONE);
		
		btnOK = (CommonBtnTypeA_Active) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				rr.setVisibility(View.VISIBLE);
				
				Thread imageThread = new Thread(new Runnable() {
					public void run() {
						
						try {
							
						
						// Scales the shown bitmap to the view's current size, ignoring aspect
						// ratio and without filtering; a drawable that is not a BitmapDrawable
						// throws here and ends as a cancel.
						Bitmap dstBmp = Bitmap.createScaledBitmap(((BitmapDrawable)original.getDrawable()).getBitmap(), original.getWidth(), original.getHeight(),false);

						String saveUrl = saveToInternalStorage(imgRotate(dstBmp));
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = saveUrl;
						handler.sendMessage(msg);
						
						} catch (Exception e) {
							// Posted because this runs off the UI thread; message 1 then makes the
							// handler finish with RESULT_CANCELED.
							rr.post(new Runnable() {
								public void run() {
									rr.setVisibility(View.GONE);
								}
							});
							handler.sendEmptyMessage(1);
						}
						 

						
					}
				});
				
				imageThread.start();
			}
		});
		
		btnCancel = (CommonBtnTypeB_Normal) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();			}
		});
		
		
		// Gallery URIs go straight to getRealPathFromURI and get EXIF rotation; other URIs first
		// try convertImageUriToFile and are shown unrotated when that works.
		if(temp1 == TAKE_GALLERY)
		{
			// resolve the file path and apply the EXIF orientation
			Uri uri = Uri.parse(strURI);
			 strAddress = getRealPathFromURI(uri, getContentResolver());
			

			BitmapFactory bf = new BitmapFactory();
			
			Bitmap src = bf.decodeFile(strAddress);
			
			 ExifInterface exif;
			try {
				exif = new ExifInterface(strAddress);
				int temp = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				
				// Orientations other than 90, 180 or 270 give 0, which leaves src unchanged; if
				// EXIF cannot be read, the decoded bitmap is shown as is.
				int temp2= exifOrientationToDegrees(temp);

					src=rotate(src,temp2);

					original.setImageBitmap(src);
					
			} catch (IOException e) {
				e.printStackTrace();
				original.setImageBitmap(src);
			}
			
			
		}else
		{
			try {
				Uri uri = Uri.parse(strURI);
				File temp2=convertImageUriToFile(uri, getContentResolver());
				strAddress = temp2.getAbsolutePath();
				BitmapFactory bf = new BitmapFactory();
				Bitmap src = bf.decodeFile(strAddress);
				original.setImageBitmap(src);

			} catch (Exception e) {
				// Reached when the query gives no cursor, no DATA column or no row (a null File),
				// and then handled like the gallery branch.
				Uri uri = Uri.parse(strURI);

				 strAddress = getRealPathFromURI(uri, getContentResolver());
				

				BitmapFactory bf = new BitmapFactory();
				
				Bitmap src = bf.decodeFile(strAddress);
				
				 ExifInterface exif;
				try {
					exif = new ExifInterface(strAddress);
					int temp = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					
					int temp2 = exifOrientationToDegrees(temp);

					
					src=rotate(src,temp2);
					
					
					original.setImageBitmap(src);
					
				} catch (IOException e1) {
					e1.printStackTrace();
					original.setImageBitmap(src);
				}

				
			} 
			
			
		}
		
		
	}

	private void appFinish(String strImgCrop) {
		Intent intent = new Intent();
		intent.putExtra("IMG_URL", strImgCrop);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * Returns the DATA column of the first row as a File, or null when there is no row. A null
	 * cursor or a missing column throws, and onCreate relies on that to fall back; the cursor is
	 * closed in every case.
	 */
	@SuppressWarnings("deprecation")
	protected static File convertImageUriToFile(Uri imageUri, ContentResolver cr) {

		Cursor cursor = null;

		try {

			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = cr.query(imageUri, proj, null, null, null);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			if (cursor.moveToFirst()) { return new File(cursor.getString(file_ColumnIndex)); }
			
			
			return null;
		} finally {

			if (cursor != null) { cursor.close(); }

		}
	}
	
	/**
	 * When the resolver gives no cursor, no row or no DATA column, the URI's own path is used, as
	 * for file URIs.
	 */
	protected String getRealPathFromURI(Uri contentURI,ContentResolver cr) {
		String result;
		// A null projection returns all columns, so a missing DATA column shows up as idx -1 and
		// takes the fallback.
		Cursor cursor = cr.query(contentURI, null, null, null, null);
		if (cursor == null) { 
			result = contentURI.getPath();
		} else { 
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
			if (cursor.moveToFirst() && idx >= 0) {
				result = cursor.getString(idx);
			} else {
				result = contentURI.getPath();
			}
			cursor.close(); 
		}
		return result;
	}

	/**
	 * Maps the three pure rotation tags to clockwise degrees; normal, undefined and mirrored
	 * orientations all give 0.
	 */
	public int exifOrientationToDegrees(int orientation) {
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	
	/**
	 * Rotates clockwise about the centre, and createBitmap re-centres the result, so 90 degrees
	 * turns 400x300 into 300x400. When a new bitmap is made, the input is recycled; with degree 0,
	 * a null bitmap or an OutOfMemoryError, the input is returned unchanged.
	 */
	public Bitmap rotate(Bitmap bitmap, int degree) {
	    if (degree != 0 && bitmap != null) {
		    int w = bitmap.getWidth();
		    int h = bitmap.getHeight();

		    Matrix mtx = new Matrix();
		    mtx.setRotate(degree, w / 2f, h / 2f);

		    try {
		        Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		        if (bitmap != converted) {
		            bitmap.recycle();
		            bitmap = converted;
		        }
		    } catch (OutOfMemoryError ex) {
		    }
	    }
	    return bitmap;
	}
}
