/*
 * Describes why an ad card was not created on a page and sends that as a JSON event. The Builder
 * collects the error code, page and position and checks them in build. report then puts the page
 * key, position, error code and scene into one object and passes it to EventReporter under the
 * given key.
 */
package gallalix;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFailReport {

    private int errorCode = -1;

    private int position;

    private PageType pageType;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    final String KEY_ERROR = "error";
    final String KEY_POS = "pos";
    final String KEY_PAGE = "page";

    /**
     * pageType must be non-null because getKey is called on it, which is why the Builder requires
     * it. On a JSONException the trace is printed and the event is dropped.
     */
    public void report(String key, String scene) {
        JSONObject obj = null;
        try {
            Context context = AppContext.get();
            obj = new JSONObject();
            obj.put(KEY_PAGE, pageType.getKey());
            obj.put(KEY_POS, position);
            obj.put(KEY_ERROR, errorCode);
            obj.put("scene", scene);
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "Card Fail Report  key: " + key + " " + obj.toString());
            }
            EventReporter.getInstance(context).report(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        int errorCode = -1;

        PageType pageType;

        /**
         * Stays -100 in the report if position is never called.
         */
        int position = -100;

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder pageType(PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public CardFailReport build() {
            validate();
            CardFailReport report = new CardFailReport();
            report.setErrorCode(errorCode);
            report.setPosition(position);
            report.setPageType(pageType);
            return report;
        }

        /**
         * Rejects an error code of zero or less, so the default -1 fails, and rejects a null page;
         * position is not checked.
         */
        private void validate() {
            if (errorCode <= 0) {
                throw new IllegalArgumentException("Missed [errorCode]!");
            }
            if (pageType == null) {
                throw new IllegalArgumentException("Missed [pageType]!");
            }
        }
    }

}
