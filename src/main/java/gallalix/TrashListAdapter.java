/*
 * Serves TrashGroup rows as groups and their children as child rows of an expandable list, binding
 * both through one row layout. A check box click writes the new state into the row's item, and a
 * group passes it to all its children. It then redraws the list so group and child boxes agree,
 * and tells the listener to refresh the button. Ids are plain positions and are not stable.
 */
package gallalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's list: the groups of a TrashResult and their rows, each with its size and a check
 * box. Checking a group checks its rows.
 */
public class TrashListAdapter extends BaseExpandableListAdapter {

    /** Told after every check change, to show the new selected size. */
    public interface OnCheckChangedListener {
        void updateOneShotButton();
    }

    private final Context context;
    private final List<TrashGroup> groups;
    private final OnCheckChangedListener checkListener;
    private final ExpandableListView.OnGroupClickListener groupClickListener;
    /**
     * Handed back in the group-click call that the arrow makes.
     */
    private final ExpandableListView listView;

    /**
     * @param groupClickListener told when a group's arrow is tapped, as for a tap on the group
     */
    public TrashListAdapter(Context context, List<TrashGroup> groups, OnCheckChangedListener checkListener,
                            ExpandableListView.OnGroupClickListener groupClickListener, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.checkListener = checkListener;
        this.groupClickListener = groupClickListener;
        this.listView = listView;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    /** The checked items of all groups. */
    public List<TrashItem> getSelectedItems() {
        List<TrashItem> items = new ArrayList<>();
        for (TrashGroup group : groups) {
            // Each group adds its checked leaf items, recursing through nested groups, so the list
            // holds TrashItems in group order.
            group.collectChecked(items);
        }
        return items;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public TrashGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TrashListItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds is false: they shift when groups are added
        // or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TrashGroup group = groups.get(groupPosition);
        final View row = bindRow(group, group.getTitle(context), convertView, parent);
        ImageView arrow = (ImageView) row.findViewById(R.id.expand_image);
        arrow.setVisibility(View.VISIBLE);
        // The arrow is turned half a turn while the group is open.
        arrow.setRotation(isExpanded ? 180f : 0f);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's own click listener takes the tap, so it is forwarded by hand to the
                // caller's group listener with this row and position.
                groupClickListener.onGroupClick(listView, row, groupPosition, getGroupId(groupPosition));
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TrashListItem child = getChild(groupPosition, childPosition);
        View row = bindRow(child, child.getName(), convertView, parent);
        // INVISIBLE keeps the space the arrow takes in the row layout.
        row.findViewById(R.id.expand_image).setVisibility(View.INVISIBLE);
        return row;
    }

    private View bindRow(final TrashListItem item, String name, View row, ViewGroup parent) {
        // convertView is reused when given. Every field below is set again so a recycled row shows
        // nothing of its old item.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.trash_list_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.trash_item_name)).setText(name);
        ((TextView) row.findViewById(R.id.trash_item_size)).setText(SizeFormatter.format(item.getSize()));
        CheckBox check = (CheckBox) row.findViewById(R.id.trash_item_check);
        // setChecked fires no click listener, and the old listener is replaced next, so binding a
        // recycled row changes no item.
        check.setChecked(item.isChecked());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a group this checks or clears every child. Unchecking one child then makes
                // its group read unchecked on redraw, since a group is checked only when all of
                // its children are.
                item.setChecked(((CheckBox) v).isChecked());
                notifyDataSetChanged();
                checkListener.updateOneShotButton();
            }
        });
        return row;
    }
}
