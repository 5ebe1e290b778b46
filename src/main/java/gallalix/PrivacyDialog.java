/*
 * Shows a privacy notice in a WebView inside a dialog and reports the user's choice to a single
 * Callback. It is built with with, configured through the chained setMandatory and loadUrl, and
 * then opened with show(Callback). The agree button stores a flag in the dialog's own preferences
 * file, which isAgreed reads. The decline button and a cancel both report false.
 */
package gallalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.soltavex.cleaner.R;

/**
 * Shows the privacy notice page with agree / decline buttons. Agreeing is remembered, so
 * isAgreed() is true from then on.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private static final String PREFS = "privacy_prefs";
    private static final String KEY_AGREED = "agreed";

    public interface Callback {
        void onResult(boolean agreed);
    }

    private Callback callback;

    private PrivacyDialog(Activity activity) {
        super(activity);
        // Must run before setContentView, otherwise the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.privacy_agree).setOnClickListener(this);
        findViewById(R.id.privacy_decline).setOnClickListener(this);
        // Back or a tap outside (when allowed) counts as declining.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(false);
            }
        });
    }

    public static PrivacyDialog with(Activity activity) {
        return new PrivacyDialog(activity);
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /** A mandatory notice can only be left through its two buttons. */
    public PrivacyDialog setMandatory(boolean mandatory) {
        // A dialog that is not cancelable ignores back presses and outside touches, so the cancel
        // listener never fires.
        setCancelable(!mandatory);
        return this;
    }

    public PrivacyDialog loadUrl(String url) {
        ((WebView) findViewById(R.id.privacy_web)).loadUrl(url);
        return this;
    }

    public void show(Callback callback) {
        this.callback = callback;
        show();
    }

    @Override
    public void onClick(View v) {
        // Any click other than agree counts as declining.
        boolean agreed = v.getId() == R.id.privacy_agree;
        if (agreed) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
        }
        // dismiss does not trigger the cancel listener, so each click reports once.
        dismiss();
        answer(agreed);
    }

    private void answer(boolean agreed) {
        // No callback is set when the plain show() is used; in that case an agree is only saved.
        if (callback != null) {
            callback.onResult(agreed);
        }
    }
}
