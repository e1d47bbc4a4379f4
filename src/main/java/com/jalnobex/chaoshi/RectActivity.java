package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.chainstore.ChainstoreHomeItem;
import com.example.oto.items.DragRectView;
import com.example.oto.special.items.WalletInfoItem;
import com.jalnobex.chaoshi.temp.TestListActivity;

/**
 * Lets the user drag a rectangle over an image, crops that region and opens TestListActivity with
 * the crop.
 */
public class RectActivity extends Activity {
	private DragRectView view;
	private ImageView original;
	private RelativeLayout rlHome,rlWallet;
	public ChainstoreHomeItem ch;
	public WalletInfoItem wi;
	private long start;
	private long end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		view = (DragRectView)findViewById(R.id.dragRect);
		original = (ImageView)findViewById(R.id.image); 
		
		if(view != null) {
			view.setOnUpCallback(new DragRectView.OnUpCallback() {
				@Override
				public void onRectFinished(final Rect rect) {
					// the rect is given in the coordinates of the image view, so the bitmap is scaled to the view size first
					Bitmap tmpImage = ((BitmapDrawable)original.getDrawable()).getBitmap();
					Bitmap immediateBitmap = Bitmap.createScaledBitmap(tmpImage, original.getWidth(),original.getHeight(), false);

					System.out.println(rect.height() + "    " + immediateBitmap.getHeight() + "      " 
							+ rect.width() + "    " + immediateBitmap.getWidth()) ;	
					// A rectangle reaching past the right or bottom edge of the scaled bitmap is
					// dropped and no screen is opened.
					if (!(rect.bottom > immediateBitmap.getHeight() || rect.right > immediateBitmap.getWidth())){
						Bitmap.createBitmap(immediateBitmap, view.getLeft(), 
								view.getTop(), view.getWidth(), view.getHeight());
						
						Bitmap croped2 = Bitmap.createBitmap(immediateBitmap, rect.left, 
								rect.top, rect.width(), rect.height());
						Intent intent = new Intent(getApplicationContext(), TestListActivity.class);
						Toast.makeText(getApplicationContext(), "Rect is (" + croped2.getAllocationByteCount(), Toast.LENGTH_SHORT).show();
						// crops larger than a 200x200 bitmap at 4 bytes per pixel are scaled down before being passed in the intent
						if(croped2.getAllocationByteCount() > 200 * 200 * 4){
							// The fixed 200x200 size does not keep the crop's aspect ratio. Bitmap
							// is Parcelable, so either bitmap can travel as an intent extra.
							Bitmap imageBitmap = Bitmap.createScaledBitmap(croped2, 200, 200, false);
							intent.putExtra("cropimage", imageBitmap);
						}else{
							intent.putExtra("cropimage", croped2);
						}
						
						startActivity(intent);
					}
				}
			});
		}
	}

}
