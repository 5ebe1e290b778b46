/*
 * Binds each ImageFile of a bucket to a grid cell and routes its two click targets. The picture
 * reports its position and path to an optional OnPathClickListener. The check box writes its state
 * back through SelectableAdapter.setSelected. The inflater and getItem come from
 * SelectableAdapter.
 */
package gallalix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Grid of the images of one bucket: a tap on the picture opens it, the check box selects it.
 */
public class ImageFileAdapter extends SelectableAdapter<ImageFile> {

    public interface OnPathClickListener {
        void onPathClick(int position, String path);
    }

    private final Context context;
    /**
     * Null until set; taps on pictures are then ignored.
     */
    private OnPathClickListener pathListener;

    public ImageFileAdapter(Context context, List<ImageFile> items) {
        super(context, items);
        this.context = context;
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.pathListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_file_item, parent, false);
        }
        // file and position are final, so the click listeners created below capture the values of
        // this binding.
        final ImageFile file = getItem(position);
        ImageView picture = (ImageView) convertView.findViewById(R.id.image_file_picture);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.image_file_check);
        ((TextView) convertView.findViewById(R.id.image_file_size)).setText(SizeFormatter.format(file.size));
        ImageLoader.getInstance(context).displayImage("file://" + file.path, picture, ImageLoader.getDefaultOptions());
        // Listeners are replaced on every bind, so a recycled cell reports its current position
        // and path, not those of an earlier item.
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathListener != null) {
                    pathListener.onPathClick(position, file.path);
                }
            }
        });
        // The box mirrors file.selected; an OnClickListener, unlike a checked-change listener,
        // does not fire on this programmatic set.
        check.setChecked(file.selected);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position, check.isChecked());
            }
        });
        return convertView;
    }
}
