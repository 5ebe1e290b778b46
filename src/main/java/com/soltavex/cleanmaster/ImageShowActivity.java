/*
 * Shows the images of one bucket, chosen by the "bucket_id" extra, in a selectable grid with a
 * running selected count, and deletes the selection. The bucket is looked up in the image category
 * of the TrashScanner singleton's scan result, and that shared list is edited in place so the
 * bucket screen sees deletions when it reloads. Selection changes keep the selectedCount and
 * selectedSize counters in step, and those counters drive the count label and the bottom button.
 * deleteSelected updates the lists and counters at once, and deleteFiles removes media records and
 * files on a background thread.
 */
package com.soltavex.cleanmaster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.cleaner.R;

import gallalix.ImageBucket;
import gallalix.ImageFile;
import gallalix.ImageFileAdapter;
import gallalix.MediaStoreHelper;
import gallalix.ScanResult;
import gallalix.SelectableAdapter;
import gallalix.ThreadPool;
import gallalix.TitleBarHelper;
import gallalix.ToastUtils;
import gallalix.TrashBaseActivity;
import gallalix.TrashCategory;
import gallalix.TrashData;
import gallalix.TrashItem;
import gallalix.TrashScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends TrashBaseActivity {

    private TextView            countView;
    private Button              bottomButton;
    private GridView            gridView;
    private ImageFileAdapter    adapter;

    private ImageBucket         bucket;
    private List<TrashItem>     images;
    private List<ImageFile>     items = new ArrayList<ImageFile>();

    private String bucketId = "", bucketTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show);
        initViews();
        loadBucket();
        this.logPageView("deep_show_i");
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            bucketId = intent.getStringExtra("bucket_id");
            bucketTitle = intent.getStringExtra("bucket_title");
        }

        // Falls back to the generic image-files title when no bucket title was passed.
        if (TextUtils.isEmpty(bucketTitle)) {
            TitleBarHelper.attach(this, R.id.titlebar, R.string.trash_clean_image_files, this).build().show();
        } else {
            TitleBarHelper.attach(this, R.id.titlebar, bucketTitle, this).build().show();
        }
        gridView = (GridView) findViewById(R.id.gridview);
        this.countView = (TextView) findViewById(R.id.count);
        this.bottomButton = (Button) findViewById(R.id.bottom_button);
        // Runs before any data is loaded, so the label first shows the counters' current values.
        this.updateCount();
        this.updateBottomButton(bottomButton);
    }

    private void loadBucket() {
        TrashScanner scanner = TrashScanner.getInstance();
        ScanResult result = scanner.getScanResult(true);
        if (result == null) {
            finish();
            return;
        }

        TrashData data = result.getTrashData();
        if (data == null) {
            finish();
            return;
        }

        images = data.getItems(TrashCategory.IMAGE_FILE);
        if (images == null) {
            finish();
            return;
        }

        int len = images.size();
        // Linear search for the bucket whose id matches. If none matches, items stays the initial
        // empty list and the check below finishes the activity.
        for (int i = 0; i < len; ++i) {
            bucket = (ImageBucket) images.get(i);
            if (bucket != null) {
                if (bucketId.equals(bucket.id)) {
                    items = bucket.items;
                    break;
                }
            }
        }

        if (items == null || items.isEmpty()) {
            finish();
            return;
        }

        // Start with nothing selected
        for (ImageFile i : items) {
            i.selected = false;
        }

        adapter = new ImageFileAdapter(this, items);
        gridView.setAdapter(adapter);
        adapter.setOnPathClickListener(new ImageFileAdapter.OnPathClickListener() {
            @Override
            public void onPathClick(int position, String path) {
                Intent intent = new Intent(ImageShowActivity.this, MediaShowActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
        adapter.setOnSelectionChangedListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, TrashItem item) {
                // Counters move by one item per event; selecting a 2,000-byte image and then
                // deselecting it brings the count and size back to where they were.
                if (item.selected) {
                    selectedCount++;
                    selectedSize += item.size;
                } else {
                    selectedCount--;
                    selectedSize -= item.size;
                }
                ImageShowActivity.this.updateCount();
                ImageShowActivity.this.updateBottomButton(bottomButton);
            }
        });
        this.bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageShowActivity.this.logClick("deep_click_i");
                // The count is passed as a string and the size as a number.
                StatsParams params = new StatsParams();
                params.setCount("" + selectedCount).setSize(selectedSize);
                ImageShowActivity.this.logResult(params);
            }
        });
    }

    private void updateCount() {
        if (selectedCount > 0) {
            countView.setTextColor(getResources().getColor(R.color.v2_color_main_title));
        } else {
            countView.setTextColor(getResources().getColor(R.color.trash_image_unselect_color));
        }
        countView.setText(getString(R.string.trash_image_selete, "" + selectedCount));
    }

    @Override
    public void deleteSelected() {
        List<TrashItem> toDelete = new ArrayList<TrashItem>();
        long remainingSize = 0;
        for (ImageFile iFile : this.items) {
            if (iFile.selected) {
                // The size is clamped at zero; a 5,000-byte bucket losing a 6,000-byte image ends
                // at 0 rather than -1,000.
                remainingSize = bucket.size - iFile.size;
                bucket.size = remainingSize >= 0 ? remainingSize : 0;
                bucket.count--;
                toDelete.add(iFile);
            }
        }

        if (!toDelete.isEmpty()) {
            // The list and grid change at once, while the actual file removal happens later on a
            // worker thread.
            this.items.removeAll(toDelete);
            adapter.notifyDataSetChanged();
            this.deleteFiles(toDelete);

            // An emptied bucket is dropped from the shared category list, so the bucket screen no
            // longer lists it when it reloads.
            if (this.items.isEmpty()) {
                this.images.remove(bucket);
                onBackPressed();
                ToastUtils.makeText(getApplicationContext(), R.string.trash_delete_success,
                        Toast.LENGTH_LONG).show();
            }

            // Selected items were all removed, so the counters restart at zero to match the grid.
            selectedCount = 0;
            selectedSize = 0;
            updateCount();
            updateBottomButton(bottomButton);
        }
    }

    @Override
    public void deleteFiles(final List<TrashItem> selected) {
        // Work runs on the thread pool, so this returns before anything is deleted. Every item
        // must be an ImageFile, because each one is cast.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Media-store entries are removed before the files themselves.
                MediaStoreHelper.forResolver(getContentResolver()).deleteMedia(selected);
                for (TrashItem item : selected) {
                    ImageFile file = (ImageFile) item;
                    String path = file.path;
                    if (!TextUtils.isEmpty(path)) {
                        new File(path).delete();
                    }
                    // The thumbnail file is deleted as well, and empty paths are skipped for both
                    // files.
                    path = file.thumbPath;
                    if (!TextUtils.isEmpty(path)) {
                        new File(path).delete();
                    }
                }
            }
        });
    }
}
