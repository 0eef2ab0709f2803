/*
 * Gives the three galleries one shared activity body. Each subclass supplies four things: the
 * fragment, the fragment's selected paths, a reload, and a place for the two menu items. The
 * fragment is added only on a fresh start. The menu is inflated before its items are handed to the
 * subclass, and from there the fragment shows or hides them. Delete and share both read the
 * selection through selectedFiles, which drops the freed slots.
 */
package fendaro.whatappcleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts a gallery fragment, and deletes or shares the files it has selected through the two menu
 * items that the fragment shows while something is selected.
 */
public abstract class GalleryActivity<F extends Fragment> extends AppCompatActivity {
    private final String mimeType;

    protected GalleryActivity(String mimeType) {
        this.mimeType = mimeType;
    }

    protected abstract F newFragment();

    protected abstract ArrayList<String> selectedPaths(F fragment);

    /**
     * Reloads the folder, which also clears the selection and hides both items.
     */
    protected abstract void reload(F fragment);

    /**
     * Keeps the items in the static fields through which the fragment shows and hides them.
     */
    protected abstract void setSelectionItems(MenuItem primary, MenuItem secondary);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // After a restore, the fragment manager brings the fragment back on its own. Adding it
        // again here would put a second fragment into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, newFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selection, menu);
        setSelectionItems(menu.findItem(R.id.delete), menu.findItem(R.id.share));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        @SuppressWarnings("unchecked")
        F fragment = (F) getSupportFragmentManager().findFragmentById(R.id.container);
        // Files are deleted before the reload, so the rebuilt list leaves them out and both items
        // are hidden again.
        if (item.getItemId() == R.id.delete) {
            for (File file : selectedFiles(fragment)) {
                file.delete();
            }
            reload(fragment);
            return true;
        }
        if (item.getItemId() == R.id.share) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : selectedFiles(fragment)) {
                uris.add(Uri.fromFile(file));
            }
            // Every selected file goes into EXTRA_STREAM as a file URI. The chooser uses the
            // tapped item's title as its heading, and mimeType tells receivers what kind of files
            // arrive.
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.setType(mimeType);
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(send, item.getTitle()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the order of the slots, so shared URIs come out in selection-slot order, not list
     * order.
     */
    private ArrayList<File> selectedFiles(F fragment) {
        ArrayList<File> files = new ArrayList<>();
        for (String path : selectedPaths(fragment)) {
            // The fragments keep "null" in the slots that a deselection freed.
            if (!path.equalsIgnoreCase("null")) {
                files.add(new File(path));
            }
        }
        return files;
    }
}
