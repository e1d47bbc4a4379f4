/*
 * Lets the user drag a rectangle over an image, crops that region and hands the crop to
 * TestListActivity in an intent. The drag view reports the finished rectangle through its up
 * callback, and that callback does all the work. It scales the image to the ImageView's size,
 * checks bounds, crops, shrinks large crops and then starts the list screen.
 */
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

public class TestActivity extends Activity
{

    private DragRectView view;
    private ImageView original;
    
    public ChainstoreHomeItem ch;
    public WalletInfoItem wi;
    
    private RelativeLayout rlHome;
    private RelativeLayout rlWallet;
    
    private long start;
    private long end;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        view = (DragRectView) findViewById(R.id.dragRect);
        original = (ImageView) findViewById(R.id.image);

        if (view != null)
        {
            view.setOnUpCallback(new DragRectView.OnUpCallback()
            {

                @Override
                public void onRectFinished(Rect rect)
                {
                    // The image's drawable must be a BitmapDrawable. Scaling it to the view's
                    // width and height puts the bitmap in the same pixel space as the view, so the
                    // rectangle's coordinates index it directly.
                    Bitmap bitmap = ((BitmapDrawable) original.getDrawable()).getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, original.getWidth(), original.getHeight(), false);
                    
                    System.out.println(rect.height()+"    "+bitmap.getHeight()+"      "+rect.width()+"    "+bitmap.getWidth());
                    
                    // A rectangle reaching past the right or bottom edge of the scaled bitmap is ignored.
                    if(rect.right>bitmap.getWidth()||rect.bottom>bitmap.getHeight()){
                        return;
                    }
                    Bitmap.createBitmap(bitmap, view.getLeft(),view.getTop(),view.getWidth(),view.getHeight());
                    // The crop covers rect.left to rect.right and rect.top to rect.bottom; a
                    // rectangle of zero width or height makes createBitmap throw.
                    Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    Intent intent = new Intent(TestActivity.this.getApplicationContext(), TestListActivity.class);
                    // The toast shows the crop's allocated size in bytes.
                    Toast.makeText(
                            getApplicationContext(),
                            "Rect is (" + result.getAllocationByteCount(), Toast.LENGTH_LONG).show();
                    // Crops larger than a 200x200 bitmap at 4 bytes per pixel are shrunk to 200x200
                    // before going into the intent. A 600x500 crop is 1,200,000 bytes and gets
                    // shrunk.
                    if (result.getAllocationByteCount() > 200 * 200 * 4)
                    {
                  
                        // The fixed 200x200 target ignores the crop's aspect ratio, and filter
                        // false takes the nearest pixels without smoothing.
                        Bitmap sendBitmap = Bitmap.createScaledBitmap(result, 200, 200, false);
                        intent.putExtra("cropimage", sendBitmap);
                    }
                    else
                    {
                        intent.putExtra("cropimage", result);
                    }
                    TestActivity.this.startActivity(intent);

                }
            });

        }
    }


}
