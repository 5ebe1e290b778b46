package gallalix;

import android.view.View;
import android.widget.Button;

import com.soltavex.cleaner.R;

import java.util.List;

/**
 * Base of the screens that delete chosen trash files: keeps the selection totals, reports the
 * page, clicks and result, and asks to confirm before deleteSelected() runs.
 */
public abstract class TrashBaseActivity extends SingleInstanceActivity {

    protected int selectedCount;
    protected long selectedSize;

    /** Removes the selected items from the screen and hands them to deleteFiles(). */
    public abstract void deleteSelected();

    /** Deletes the given items from storage. */
    public abstract void deleteFiles(List<TrashItem> items);

    protected void logPageView(String page) {
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("deep", page);
    }

    protected void logClick(String action) {
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("deep", action);
    }

    /** Reports the selection at the delete click, then asks to confirm; yes runs deleteSelected(). */
    protected void logResult(StatsParams params) {
        AnalyticsHelper.getInstance(getApplicationContext()).put("deep_result", "count", params.count, "size", params.size);
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(getString(R.string.trash_image_delete_title));
        dialog.setMessage(getString(R.string.trash_image_delete_message, params.count, SizeFormatter.format(params.size)));
        dialog.setPositiveButton(R.string.trash_image_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelected();
            }
        });
        dialog.setNegativeButton(0, null);
        dialog.show();
    }

    /** The delete button names the selected size and works only with a selection. */
    protected void updateBottomButton(Button button) {
        button.setEnabled(selectedCount > 0);
        button.setText(selectedCount > 0
                ? getString(R.string.trash_image_delete_size, SizeFormatter.format(selectedSize))
                : getString(R.string.trash_image_delete));
    }

    /** What logResult reports: the selected count and size. */
    public static class StatsParams {
        String count = "0";
        long size;

        public StatsParams setCount(String count) {
            this.count = count;
            return this;
        }

        public StatsParams setSize(long size) {
            this.size = size;
            return this;
        }
    }
}
