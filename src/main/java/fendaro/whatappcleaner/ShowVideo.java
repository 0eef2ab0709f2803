/*
 * Looks up the non-.jpg file at "pos" in the video folder and starts playing it in a VideoView
 * straight away.
 */
package fendaro.whatappcleaner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video at the gallery position "pos".
 */
public class ShowVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_video);
        // The .jpg files that share this folder are skipped, so positions count only the other
        // files.
        File file = MediaFolder.fileAt(AppConstants.VIDEO_FOLDER, ".jpg", false, getIntent().getIntExtra("pos", 0));
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setVideoPath(file.getAbsolutePath());
        video.start();
    }
}
