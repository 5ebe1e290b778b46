package gallalix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The booster's cards: one row per running app, checked apps are boosted. A tap on a card
 * toggles it once the memory figure has arrived (showCards).
 */
public class BoostCardController {

    /** Told each time a card is checked or unchecked. */
    public interface ScanListener {
        void updateBoostedSize(ProcessItem item);
    }

    private final ViewGroup cardGroup;
    private final LayoutInflater inflater;
    private ScanListener scanListener;
    private List<ProcessItem> items = new ArrayList<>();
    private final List<View> cards = new ArrayList<>();
    private AnimatorSet entryAnim;
    private boolean shown;

    public BoostCardController(View root) {
        cardGroup = (ViewGroup) root.findViewById(R.id.boost_cards);
        inflater = LayoutInflater.from(root.getContext());
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public List<ProcessItem> getItems() {
        return items;
    }

    /** Builds a card per app and slides the cards in. */
    public void setItems(List<ProcessItem> list) {
        items = new ArrayList<>(list);
        cardGroup.removeAllViews();
        cards.clear();
        PackageManager pm = cardGroup.getContext().getPackageManager();
        List<Animator> anims = new ArrayList<>();
        for (final ProcessItem item : items) {
            final View card = inflater.inflate(R.layout.boost_card_item, cardGroup, false);
            try {
                ((ImageView) card.findViewById(R.id.card_icon)).setImageDrawable(pm.getApplicationIcon(item.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the layout's default icon
            }
            ((TextView) card.findViewById(R.id.card_name)).setText(item.appName);
            ((TextView) card.findViewById(R.id.card_memory)).setText(SizeFormatter.format(item.memory));
            final CheckBox check = (CheckBox) card.findViewById(R.id.card_check);
            check.setChecked(item.checked);
            check.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            card.setTag(item);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.checked = !item.checked;
                    check.setChecked(item.checked);
                    if (scanListener != null) {
                        scanListener.updateBoostedSize(item);
                    }
                }
            });
            card.setClickable(shown);
            cardGroup.addView(card);
            cards.add(card);
            anims.add(ObjectAnimator.ofFloat(card, "alpha", 0f, 1f));
            anims.add(ObjectAnimator.ofFloat(card, "translationY", 200f, 0f));
        }
        entryAnim = new AnimatorSet();
        entryAnim.playTogether(anims);
        entryAnim.setDuration(500);
        entryAnim.start();
    }

    /** Called once the cards' entry animation is started by setItems. */
    public void addAnimationListener(Animator.AnimatorListener listener) {
        entryAnim.addListener(listener);
    }

    /** Shows the check boxes and lets the cards toggle. */
    public void showCards() {
        shown = true;
        for (View card : cards) {
            card.findViewById(R.id.card_check).setVisibility(View.VISIBLE);
            card.setClickable(true);
        }
    }

    /** The checked cards fly out to the right while they are boosted. */
    public List<Animator> getCardAnimators() {
        List<Animator> anims = new ArrayList<>();
        for (View card : cards) {
            if (((ProcessItem) card.getTag()).checked) {
                anims.add(ObjectAnimator.ofFloat(card, "translationX", 0f, cardGroup.getWidth()));
                anims.add(ObjectAnimator.ofFloat(card, "alpha", 1f, 0f));
            }
        }
        return anims;
    }
}
