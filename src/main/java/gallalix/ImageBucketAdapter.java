/*
 * Supplies the bucket grid's cells from a list of trash items, casting each one to ImageBucket;
 * updateData swaps the list and redraws the grid. Each cell shows the title, the count text, the
 * formatted total size and the bucket's first image, loaded through ImageLoader by file URI.
 */
package gallalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Grid of image buckets (one cell per folder: first picture, title, count and size). The items
 * are the IMAGE_FILE trash items, all ImageBucket.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount reports no cells.
     */
    private List<TrashItem> buckets;

    public ImageBucketAdapter(Context context, List<TrashItem> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    public void updateData(List<TrashItem> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        // Every item must be an ImageBucket, or the cast fails.
        return (ImageBucket) buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a bucket across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; every field is set below, so nothing from a previous bucket
        // stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_bucket_item, parent, false);
        }
        ImageBucket bucket = getItem(position);
        ((TextView) convertView.findViewById(R.id.image_bucket_title)).setText(bucket.title);
        ((TextView) convertView.findViewById(R.id.image_bucket_count)).setText(
                context.getString(R.string.trash_image_bucket_count, bucket.count));
        ((TextView) convertView.findViewById(R.id.image_bucket_size)).setText(SizeFormatter.format(bucket.size));
        ImageView cover = (ImageView) convertView.findViewById(R.id.image_bucket_cover);
        // An empty or null item list clears the cover, so a recycled cell does not keep another
        // bucket's picture.
        if (bucket.items != null && !bucket.items.isEmpty()) {
            ImageLoader.getInstance(context).displayImage("file://" + bucket.items.get(0).path, cover,
                    ImageLoader.getDefaultOptions());
        } else {
            cover.setImageDrawable(null);
        }
        return convertView;
    }
}
