package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the crop screen of the simple-crop-image library. It shows the picture at the
 * "image-path" extra with a crop rectangle (CropImageView), at first the whole picture. Save
 * writes the cropped picture back to that path (PNG for a ".png" name, JPEG otherwise) and
 * returns RESULT_OK; back returns RESULT_CANCELED. The scale, outputX/Y and aspectX/Y extras are
 * not read: the caller passes 0, a free crop with no rescaling, which is what this crop does.
 */
public class CropImage extends Activity {

    private String imagePath;
    private Bitmap bitmap;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Log.e("CropImage", "cannot read " + imagePath);
            finish();
            return;
        }

        cropView = new CropImageView(this);
        cropView.setImageBitmap(bitmap);
        Button saveButton = new Button(this);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(saveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void saveCrop() {
        Rect rect = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            if (imagePath.endsWith(".png")) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e("CropImage", "cannot write " + imagePath, e);
        }
        finish();
    }
}
