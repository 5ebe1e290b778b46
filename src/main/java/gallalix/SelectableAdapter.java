package gallalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over trash items whose cells toggle the items' selected flag. Each toggle is
 * reported once to the OnSelectionChangedListener.
 */
public abstract class SelectableAdapter<T extends TrashItem> extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, TrashItem item);
    }

    protected final LayoutInflater inflater;
    protected List<T> items;
    private OnSelectionChangedListener selectionListener;

    public SelectableAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /** Sets the item's selected flag and reports the change (nothing when it is unchanged). */
    protected void setSelected(int position, boolean selected) {
        T item = getItem(position);
        if (item.selected == selected) {
            return;
        }
        item.selected = selected;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position, item);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
