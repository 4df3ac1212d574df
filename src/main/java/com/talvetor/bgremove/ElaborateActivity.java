/*
 * Reads the cut-out once in onCreate into a field and shows it. A tap on save writes that same
 * bitmap into the item store, opens MainActivity with the new item's name and path, and ends this
 * screen. Nothing here changes or deletes the temp file.
 */
package com.talvetor.bgremove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talvetor.bgremove.gallery.ImageItem;
import com.talvetor.bgremove.gallery.ImageStore;
import com.talvetor.util.BitmapUtils;

import java.io.File;

/**
 * Shows the cut-out FirstActivity saved as temp_photo2.jpg in its temp folder; save adds it to
 * "my items" and opens the changer with it through MainActivity's "item.name" / "item.path".
 */
public class ElaborateActivity extends AppCompatActivity {
    /**
     * Kept in a field so the save listener stores exactly the bitmap on screen. It is null when
     * the file is missing or cannot be decoded, and then addItem returns null and save does
     * nothing.
     */
    private Bitmap cutOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_elaborate);

        // The same folder FirstActivity writes the cut-out to.
        File tempWorkingImage;
        if (BitmapUtils.isExternalStorageAvailable()) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "temp");
            tempWorkingImage = new File(file, "temp_photo2.jpg");
        } else
            tempWorkingImage = new File(getFilesDir(), "temp_photo2.jpg");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks for 8 bits per channel with alpha, a config the PNG written by addItem can hold.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        cutOut = BitmapFactory.decodeFile(tempWorkingImage.getAbsolutePath(), options);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(cutOut);

        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem item = ImageStore.getInstance(ElaborateActivity.this).addItem(cutOut);
                // A null item means no file was written, either for lack of a bitmap or because of
                // an IO failure; the screen stays open and shows no message.
                if (item == null)
                    return;
                Intent intent = new Intent(ElaborateActivity.this, MainActivity.class);
                intent.putExtra("item.name", item.getName());
                intent.putExtra("item.path", item.getPath());
                // If MainActivity is already in the back stack, the activities above it are
                // cleared rather than a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also ends this screen in the case where MainActivity was not below it.
                finish();
            }
        });
    }
}
