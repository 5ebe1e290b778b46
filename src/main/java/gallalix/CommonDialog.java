package gallalix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleaner.R;

/**
 * The app's plain dialog: icon and title, a message (or a body view set by setContentView) and up
 * to two buttons. A button without a listener just closes the dialog.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final ImageView iconView;
    private final ViewGroup content;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.common_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        iconView = (ImageView) findViewById(R.id.dialog_icon);
        content = (ViewGroup) findViewById(R.id.dialog_content);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }

    /** Puts the view in place of the message. */
    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** textRes 0 keeps the default "OK". */
    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        setButton(R.id.dialog_ok, textRes != 0 ? textRes : android.R.string.ok, listener);
    }

    /** textRes 0 keeps the default "Cancel". */
    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        setButton(R.id.dialog_cancel, textRes != 0 ? textRes : android.R.string.cancel, listener);
    }

    private void setButton(int id, int textRes, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
