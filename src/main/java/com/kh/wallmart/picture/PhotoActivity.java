/*
 * Lets the user take or pick a profile photo and hands it to PhotoViewActivity. onCreate opens
 * defaultListDialog at once, and onActivityResult chains the steps by request code. The dialog's
 * "SELECT" choice starts the camera or the picker, their result becomes an image URI, and that URI
 * goes to the viewer under "IMAGE_URI", with "FROM" holding the source request code.
 * mImageCaptureUri carries the camera's target file from launch to result and is kept across
 * recreation through onSaveInstanceState and onCreate. onResume redirects to
 * ConvenienceMainActivity when the stored token looks absent.
 */
package com.kh.wallmart.picture;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImageLoaderRounded;
import com.example.oto.function.Utils;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.profile.PhotoViewActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoActivity extends FragmentActivity {

    /**
     * Request code for the camera-or-gallery choice dialog started in onCreate.
     */
    private static final int TAKE_PHOTO_GALLERY = 1000;

    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    /**
     * TAKE_CAMERA and TAKE_GALLERY are also sent to PhotoViewActivity as the "FROM" extra.
     */
    public static final int TAKE_CAMERA = 4000;
    public static final int TAKE_GALLERY = 4001;
    public static final int COMMUNICATION_UPDATE = 1;
    public static final int IMAGE_VIEW = 5000;

    private LinearLayout llProfileInfo;
    private RelativeLayout proglayout;
    private ImageView profile;
    private TextView tvQRCODE;
    private TextView tvPhone;
    private TextView tvGender;
    private TextView tvEmail;
    private TextView tvBirth;

    /**
     * Set just before the camera starts and read when it returns; it is saved in the instance
     * state because this activity can be destroyed while the camera app is in front.
     */
    public Uri mImageCaptureUri = null;

    /**
     * Parses the DATA column (a file path) of the last row of external images, in the provider's
     * default order, as a Uri. It returns null when the query gives no cursor or no rows, or
     * throws.
     */
    private Uri getLastCaptureImageUri() {
        Uri uri = null;
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
        };
        try {
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, null);

            if (null != cursor && cursor.moveToLast()) {
                uri = Uri.parse(cursor.getString(0));
                cursor.getInt(1);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return uri;
    }

    /**
     * Only builds a file URI named tmp_<current millis>.jpg in the app's external cache directory;
     * the file itself is written later, for example by BitmapSaveToFileCach.
     */
    public static Uri createCacheFile(Context _context) {
        String url = "tmp_" + (System.currentTimeMillis()) + ".jpg";
        return Uri.fromFile(new File(_context.getExternalCacheDir(), url));
    }

    /**
     * Writes the bitmap as JPEG at quality qual (0–100) to the path of uri. Exceptions are
     * printed, not thrown, and null is returned when writing failed.
     */
    public static File BitmapSaveToFileCach(Context context, Uri uri, Bitmap bitmap, int qual) {
        FileOutputStream out = null;
        File File = null;
        try {
            // uri.getPath() is used as a file system path, so the URI must be a file URI like
            // those from createCacheFile.
            File = new File(uri.getPath());
            out = new FileOutputStream(File);
            // The boolean returned by compress is not checked, so the File is returned whenever no
            // exception was thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, qual, out);
        } catch (Exception e) {
            e.printStackTrace();
            File = null;
        } finally {
            try {
                // out is null when opening the stream failed; the NullPointerException from close
                // is then swallowed by the empty catch.
                out.close();
            } catch (Exception e) {
            }
        }
        return File;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image Select
        if (requestCode == TAKE_PHOTO_GALLERY && resultCode == RESULT_OK) {
            // The dialog's choice: 0 starts the camera and 1 the gallery picker; the default -1 or
            // any other value does nothing.
            int flag = data.getIntExtra("SELECT", -1);
            if (flag == 0) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                // The camera writes the full image to this file in the external storage root, not
                // in the cache directory used by createCacheFile.
                mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, TAKE_CAMERA);
            } else if (flag == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/image");
                startActivityForResult(intent, TAKE_GALLERY);
            }
        }   
        else if (requestCode == TAKE_CAMERA) { 
            if (resultCode == RESULT_OK) {
                Intent internet = new Intent(getApplicationContext(), PhotoViewActivity.class);
                internet.putExtra("FROM", requestCode);
                Uri mPicImageURI = null;
                
                try {
                    // The saved target file wins. data.getData() is tried only without it, and an
                    // exception there, such as from null data, is swallowed and leaves the URI
                    // null.
                    if (mImageCaptureUri != null) {
                        mPicImageURI = mImageCaptureUri; 
                    } else {
                        mPicImageURI = data.getData();
                    }
                } catch (Exception e) {
                    
                }
                
                // Fallback when no URI is known: the bitmap under the "data" extra is written at
                // quality 100 to a new cache file. If that write fails, the viewer is not opened.
                if (mPicImageURI == null) {
                    Log.d("RESULT_DATA_BITMAP", "RESULT_DATA_BITMAP");
                    Bitmap captureBitmap = (Bitmap) data.getExtras().get("data");
                    Uri ResultUri = createCacheFile(PhotoActivity.this);
                    if (BitmapSaveToFileCach(PhotoActivity.this, ResultUri, captureBitmap, 100) == null) {
                        return;
                    }
                    internet.putExtra("IMAGE_URI", ResultUri.toString());
                } else {
                    Log.d("RESULT_DATA_URI", "RESULT_DATA_URI");
                    createCacheFile(PhotoActivity.this);
                    internet.putExtra("IMAGE_URI", mPicImageURI.toString());
                }
                startActivityForResult(internet, IMAGE_VIEW);
            }
        } 
        else if (requestCode == TAKE_GALLERY) {
            if (resultCode == RESULT_OK) {
                Intent internet = new Intent(getApplicationContext(), PhotoViewActivity.class);
                data.getData();
                internet.putExtra("FROM", requestCode);
                // The picker's returned URI is forwarded as a string, and "FROM" is 4001 here.
                internet.putExtra("IMAGE_URI", data.getData().toString());
                startActivityForResult(internet, IMAGE_VIEW);
            }
        }   
        else if (requestCode == IMAGE_VIEW) {
            if (resultCode == RESULT_OK) {
                data.getIntExtra("FROM", -1);
            }
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        }
        setContentView(R.layout.mypage_profile_info);

        llProfileInfo = (LinearLayout) findViewById(R.id.profile_layout);

        // Navigation bar
        CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
        cn.setBack(true);
        cn.setOptionImages(Constants.NavigationEvent.none);
        cn.setTitle("我的信息");
        cn.setListener(new Type3EventListener() {
            @Override
            public void sendMessage(EnumsData.Type3Event data) {
                finish();
            }
        });

        // Runs on every creation, including recreation with saved state, so the choice dialog
        // opens again each time; R.array.addr_sub_list supplies its entries.
        Intent intent = new Intent(getApplicationContext(), defaultListDialog.class);
        intent.putExtra("ArrayKey", R.array.addr_sub_list);
        intent.putExtra("Title", "选择上传照片");
        startActivityForResult(intent, TAKE_PHOTO_GALLERY);
    }

    /**
     * Loads the image at the API base URL string followed by url into profile, with card_logo as
     * the placeholder.
     */
    private void setProfileImage(String url) {
        (new ImageLoaderRounded(getApplicationContext())).DisplayImage(
                getString(R.string.network_api_url) + url, R.drawable.card_logo, profile);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same key.
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        String savedInfo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        // A token that is null or shorter than 10 characters counts as absent. The main screen is
        // then opened with CLEAR_TOP, and this activity is not finished here.
        if (savedInfo == null || savedInfo.length() < 10) {
            Intent in = new Intent();
            in.setClass(getApplicationContext(), ConvenienceMainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in); 
        }
        
    }


}
