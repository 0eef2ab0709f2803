/*
 * Finds the .jpg at position "pos" in the profile photo folder, using the same listing as the
 * gallery, and shows it decoded at full size.
 */
package fendaro.whatappcleaner;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the profile photo at the gallery position "pos".
 */
public class ShowDp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_dp);
        // When the intent lacks "pos", the default 0 picks the newest photo.
        File file = MediaFolder.fileAt(AppConstants.DP_FOLDER, ".jpg", true, getIntent().getIntExtra("pos", 0));
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }
}
