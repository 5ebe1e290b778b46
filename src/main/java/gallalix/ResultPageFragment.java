/*
 * Base fragment for a result page that loads its content at most once per instance. The first call
 * to onFirstShow reports status 2 and calls loadContent. onViewCreated also calls onFirstShow when
 * the fragment is recreated from saved state. metaData and style are saved to the instance state
 * and read back in onCreate. reportPageShow sends the page type, the page key and the network type
 * taken from metaData.
 */
package gallalix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.duapps.resultcard.ui.ResultPage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultPageFragment extends Fragment {
    /**
     * Must be set before reportPageShow runs, because that method reads its pageType and pageKey.
     */
    public ResultPage.MetaDataProvider metaData;
    protected ResultPage.Style style;
    /**
     * Not saved in the instance state, so a recreated fragment starts false and loads its content
     * again.
     */
    private boolean loaded;

    abstract void loadContent();

    public abstract boolean hasContent();

    public abstract String getSceneName();

    /** Loaded (onFirstShow ran) and visible. */
    public boolean isPageShown() {
        return loaded && isVisible();
    }

    public void onFirstShow() {
        if (!this.loaded) {
            EventReporter.getInstance(AppContext.get()).reportStatus(2);
            loadContent();
            // Set only after loadContent returns, so if loadContent throws, the next call tries
            // again.
            this.loaded = true;
        }
    }

    public void setStyle(ResultPage.Style style) {
        this.style = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Both values come back as onSaveInstanceState stored them, which may be null if they
            // were never set.
            this.metaData = (ResultPage.MetaDataProvider) savedInstanceState.getParcelable("metaData");
            this.style = (ResultPage.Style) savedInstanceState.getParcelable("style");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated page fills itself again; a new one waits for ResultPage.show.
        if (savedInstanceState != null) {
            onFirstShow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("metaData", this.metaData);
        outState.putParcelable("style", this.style);
    }

    void reportPageShow() {
        try {
            JSONObject data = new JSONObject();
            data.put("net", NetworkUtil.getNetworkType(AppContext.get()));
            data.put("page", this.metaData.pageType.getKey());
            data.put("scene", this.metaData.pageKey);
            EventReporter.getInstance(AppContext.get()).report("ds_rpage_show_v2", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
