/*
 * Fills the start screen. Internal storage always gets a text line and a bar. The removable card
 * gets them only when StorageUtils reports one; otherwise its whole block is hidden. showStorage
 * turns a FileStats into a used-of-total text and an animated percent bar. openOnClick wires each
 * button to start its gallery activity by class.
 */
package fendaro.whatappcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import fendaro.whatappcleaner.model.FileStats;
import fendaro.whatappcleaner.utils.RoundedHorizontalProgressBar;
import fendaro.whatappcleaner.utils.StorageUtils;

/**
 * Start screen: internal and removable storage use, and the buttons that open the galleries.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        showStorage(StorageUtils.getInternalStorageInfo(this), R.string.internal_storage, R.id.internal_text, R.id.internal_bar);
        FileStats external = StorageUtils.getExternalStorageInfo();
        // null stands for no removable card. Hiding the block here keeps showStorage from reading
        // a null stats.
        if (external == null) {
            findViewById(R.id.external_storage).setVisibility(View.GONE);
        } else {
            showStorage(external, R.string.external_storage, R.id.external_text, R.id.external_bar);
        }

        openOnClick(R.id.open_dp, GalleryDpActivity.class);
        openOnClick(R.id.open_video, GalleryVideoActivity.class);
        openOnClick(R.id.open_audio, GalleryAudioActivity.class);
    }

    private void showStorage(FileStats stats, int format, int textId, int barId) {
        long used = stats.total - stats.available;
        ((TextView) findViewById(textId)).setText(getString(format,
                StorageUtils.formatSize(used), StorageUtils.formatSize(stats.total)));
        // Example: a total of 4096000 bytes with 1024000 available gives used 3072000, and
        // 3072000*100/4096000 is 75. Multiplying first keeps integer division from giving 0, and a
        // zero total yields 0 instead of dividing by zero.
        int percent = stats.total > 0 ? (int) (used * 100 / stats.total) : 0;
        ((RoundedHorizontalProgressBar) findViewById(barId)).animateProgress(1000, 0, percent);
    }

    private void openOnClick(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }
}
