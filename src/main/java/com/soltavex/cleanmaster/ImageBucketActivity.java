/*
 * Lists the image buckets found by the last trash scan as a grid, and opens ImageShowActivity for
 * a bucket when it is tapped, passing the bucket's title and id. The list comes from the
 * TrashScanner singleton's scan result, not from a fresh scan. The grid is reloaded whenever the
 * screen resumes after its first showing, so deletions made in the detail screen appear on return.
 * The activity closes itself whenever no image items remain.
 */
package com.soltavex.cleanmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.card.ui.DXEmptyView;

import gallalix.ImageBucket;
import gallalix.ImageBucketAdapter;
import gallalix.ScanResult;
import gallalix.SingleInstanceActivity;
import gallalix.TitleBarHelper;
import gallalix.TrashCategory;
import gallalix.TrashData;
import gallalix.TrashItem;
import gallalix.TrashScanner;

import java.util.List;

public class ImageBucketActivity extends SingleInstanceActivity {

    private GridView            gridView;
    private ImageBucketAdapter  adapter;

    /**
     * Set in onCreate() so that the first onResume() right after it does not
     * reload the data that was just loaded.
     */
    private boolean             skipReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_file);
        // Set before setupGrid loads the list, so the onResume that follows this onCreate does not
        // load it a second time.
        skipReload = true;
        initViews();
        setupGrid();
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is still null when setupGrid finished early, and a reload is skipped in that
        // case.
        if (!skipReload && adapter != null) {
            List<TrashItem> images = this.loadImageFiles();
            if (images == null || images.isEmpty()) {
                // An empty result, for example after the last bucket was deleted in the detail
                // screen, closes this screen instead of showing an empty grid.
                finish();
                return;
            }

            adapter.updateData(images);
        }

        // Cleared after every resume, so every later resume reloads.
        skipReload = false;
    }

    private void initViews() {
        TitleBarHelper.attach(this, R.id.titlebar, R.string.trash_clean_image_files, this).build().show();
        DXEmptyView emptyView = (DXEmptyView) findViewById(R.id.empty_view);
        emptyView.setTips(R.string.trash_clean_empty_summary);
        gridView = (GridView) findViewById(R.id.trash_result_view_gv);
        // The empty view is shown by the grid whenever the adapter has no items.
        gridView.setEmptyView(emptyView);
    }

    private void setupGrid() {
        List<TrashItem> images = loadImageFiles();
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        adapter = new ImageBucketAdapter(this, images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ImageBucketActivity.this, ImageShowActivity.class);
                // Each item in the grid is treated as an ImageBucket, and its id is what the
                // detail screen uses to find the bucket again.
                ImageBucket bucket = (ImageBucket) parent.getItemAtPosition(position);
                i.putExtra("bucket_title", bucket.title);
                i.putExtra("bucket_id", bucket.id);
                startActivity(i);
            }
        });
    }

    /**
     * Returns null for a missing scan result, missing trash data or an empty category, so callers
     * need only one null-or-empty check.
     */
    private List<TrashItem> loadImageFiles() {
        TrashScanner scanner = TrashScanner.getInstance();
        ScanResult result = scanner.getScanResult(true);
        if (result == null) {
            return null;
        }

        TrashData data = result.getTrashData();
        if (data == null) {
            return null;
        }

        List<TrashItem> items = data.getItems(TrashCategory.IMAGE_FILE);
        if (items == null || items.size() == 0) {
            return null;
        }

        return items;
    }
}
