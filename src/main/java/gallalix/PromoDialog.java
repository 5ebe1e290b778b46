package gallalix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

/**
 * Home page promotion: recommends the next not-installed app of PromoRotator with a button to its
 * store page. Each show is recorded in ResultGate, so the interval and the maximum count apply.
 */
public class PromoDialog extends Dialog implements View.OnClickListener {
    private final PromoRotator.PromoItem item;

    public PromoDialog(Context context) {
        super(context);
        item = PromoRotator.getPromoItem(PromoRotator.pickNextIndex(context));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promo);
        if (item != null) {
            ((ImageView) findViewById(R.id.promo_icon)).setImageResource(item.iconRes);
            ((TextView) findViewById(R.id.promo_title)).setText(item.titleRes);
            ((TextView) findViewById(R.id.promo_desc)).setText(item.descRes);
        }
        findViewById(R.id.promo_install).setOnClickListener(this);
        findViewById(R.id.promo_never).setOnClickListener(this);
    }

    /** Shows nothing when every promoted app is already installed. */
    @Override
    public void show() {
        if (item == null) {
            return;
        }
        ResultGate.recordPromoShow();
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.promo_install) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        // Following the promotion or refusing it ends it for good.
        ResultGate.blockPromo(v.getId() == R.id.promo_never);
        dismiss();
    }
}
