package gallalix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The result page of INNER_MULTI: the configured cards and ad cards in a list that animates in.
 */
public class MultiResultPageFragment extends ResultPageFragment {

    private ListView listView;
    private ResultCardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.result_page_multi, container, false);
        listView = (ListView) root.findViewById(R.id.result_card_list);
        return root;
    }

    @Override
    void loadContent() {
        PageType page = metaData.pageType;
        adapter = new ResultCardAdapter(getActivity(), listView,
                ResultCardManager.loadCards(page, getSceneName()), page, getSceneName());
        listView.setAdapter(adapter);
        AnimationHelper.animateList(listView, null, null);
        reportPageShow();
    }

    /**
     * Coming back (e.g. from the unlock ad) resumes the cards (ad cards resume their view) and
     * rebinds them, so an unlock card shows its switch once the feature is unlocked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resetCards();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseCards();
        }
    }

    @Override
    public boolean hasContent() {
        return adapter != null && !adapter.isEmpty();
    }

    @Override
    public String getSceneName() {
        return metaData.pageKey;
    }
}
