/*
 * Feeds result-page cards to a ListView. getView builds a row through the card type's holder, tags
 * the view with that holder for reuse and lets each card bind itself. Ad cards whose ad view
 * failed to load are queued in a PendingRemovalTask, which drops them from the item list on the
 * main thread and refreshes the list.
 */
package gallalix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the result page cards; every ad card gets a view type of its own.
 */
public class ResultCardAdapter extends ArrayAdapter<BaseCard> {

    private PendingRemovalTask pendingRemoval;
    private final PageType page;
    private ListView listView;
    private String scene;
    private final List<BaseCard> items;
    private final Activity activity;
    private final Map<BaseCard, Integer> itemTypeIndex = new HashMap<>();

    /**
     * Each ad card gets its own view type, numbered after all CardType ordinals. For example, with
     * 5 kinds and two ad cards, the ads get types 5 and 6, so ad rows never reuse each other's
     * views.
     */
    public ResultCardAdapter(Activity activity, ListView listView, List<BaseCard> items, PageType page, String scene) {
        // Resource id 0 is never used, because getView is overridden and builds rows itself.
        super(activity, 0, items);
        this.listView = listView;
        this.items = items;
        this.activity = activity;
        this.page = page;
        this.scene = scene;
        // Ad types start right after the last ordinal, so they can't clash with the types shared
        // by non-ad cards.
        int nextAdViewType = CardType.values().length;
        for (int i = 0, j = items.size(); i < j; i++) {
            BaseCard item = this.items.get(i);
            if (item.getType() != CardType.AD) {
                continue;
            }
            itemTypeIndex.put(item, nextAdViewType++);
        }
    }

    public PageType getPage() {
        return page;
    }

    @Override
    public int getItemViewType(int position) {
        BaseCard item = getItem(position);
        if (item.getType() == CardType.AD) {
            // An ad card maps to the type it was given in the constructor.
            return itemTypeIndex.get(item);
        }
        //return ordinal
        return item.getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
       return CardType.values().length + itemTypeIndex.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        CardViewHolder holder;
        BaseCard card = getItem(position);
        if (convertView == null) {
            holder = card.getType().buildCardViewHolder();
            convertView = holder.createCardView(activity, card, position, page, scene);
            convertView.setTag(holder);
            // An ad card whose loader returned no view got only a blank placeholder, so it is
            // scheduled for removal instead of staying as an empty row.
            if (card instanceof AdCard && ((AdCardHolder) holder).adCardView == null) {
                scheduleRemoval(card);
            }
        } else {
            // The holder tagged at creation lets a recycled row skip the view lookup; ListView
            // recycles only within one view type, so the holder matches this card's type.
            holder = (CardViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so onBind must set every view state it
        // depends on.
        card.onBind(activity, holder, this, position);
        return convertView;
    }

    private void scheduleRemoval(BaseCard baseCard) {
        if (pendingRemoval == null) {
            pendingRemoval = new PendingRemovalTask();
        }
        pendingRemoval.markForRemoval(baseCard);
    }

    public final void resetCards() {
        for (BaseCard item : items) {
            item.onResume();
        }
        // notifyDataSetChanged makes the list rebind the visible rows after the cards resume.
        notifyDataSetChanged();
    }

    public final void pauseCards() {
        for (BaseCard item : items) {
            item.onPause();
        }
    }

    /**
     * Removals requested during one layout pass are batched: each mark re-posts the same runnable,
     * so one removal and one refresh run on the main looper.
     */
    class PendingRemovalTask implements Runnable {

        private final HashSet<BaseCard> removedItems = new HashSet<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            handler.removeCallbacks(this);
            items.removeAll(removedItems);
            removedItems.clear();
            // Clearing the field makes the next failure create a fresh task.
            pendingRemoval = null;
            notifyDataSetChanged();
        }

        void markForRemoval(BaseCard baseCard) {
            removedItems.add(baseCard);
            // Removing before posting keeps at most one post of this task pending.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }
}
