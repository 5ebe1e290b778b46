package gallalix;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Shows the unlock ad; a click on the ad unlocks the feature. The caller releases the ad when
 * the dialog is dismissed.
 */
public class AdUnlockDialog extends Dialog {

    private final UnlockFeature feature;
    private final String source;

    public AdUnlockDialog(final Context context, NativeAd ad, final UnlockFeature feature, String source) {
        super(context);
        this.feature = feature;
        this.source = source;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds_adunlock_dialog);
        ((TextView) findViewById(R.id.adunlock_dialog_ad_title)).setText(ad.getAdTitle());
        ((TextView) findViewById(R.id.adunlock_dialog_ad_body)).setText(ad.getAdBody());
        ((TextView) findViewById(R.id.adunlock_dialog_ad_btn)).setText(ad.getAdCallToAction());
        ImageLoader.getInstance(context).displayImage(ad.getAdIconUrl(),
                (ImageView) findViewById(R.id.adunlock_dialog_ad_icon), ImageLoader.getDefaultOptions());
        ad.setAdCallBack(new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                UnlockPrefs.unlock(context, feature, true);
                report("cl");
            }
        });
        ad.registerViewForInteraction(findViewById(R.id.adunlock_dialog_ad));
    }

    @Override
    protected void onStart() {
        super.onStart();
        report("sh");
    }

    private void report(String action) {
        AnalyticsHelper.getInstance(getContext()).put("ds_adul_dialog",
                "action", action, "feature", feature.getKey(), "src", source);
    }
}
