/*
 * Resolves the file once in onCreate, then ties playback to visibility. onStart builds, prepares
 * and starts a new MediaPlayer, and onStop releases it, so each return to the screen plays from
 * the beginning. If the data source fails to load, its message is shown in a toast.
 */
package fendaro.whatappcleaner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Shows the name of the audio file at the gallery position "pos" and plays it while the viewer is
 * on screen.
 */
public class ShowAudio extends AppCompatActivity {
    private File file;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_audio);
        file = MediaFolder.fileAt(AppConstants.AUDIO_FOLDER, ".m4a", false, getIntent().getIntExtra("pos", 0));
        ((TextView) findViewById(R.id.text)).setText(file.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        // A released MediaPlayer cannot be used again, which is why onStart always creates a fresh
        // one.
        player.release();
        super.onStop();
    }
}
