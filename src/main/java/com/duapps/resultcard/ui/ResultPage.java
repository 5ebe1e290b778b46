/*
 * Static entry point that first places a result page fragment in an activity and later reveals it.
 * newBuilder returns a ResultPageBuilder; its show() adds a fragment type chosen from the
 * provider's page type under a fixed tag, or only restyles a page already present. The static
 * show(activity) then posts a task that finds the tagged fragment and calls onFirstShow, so the
 * builder's show must run first. If no page is found, the task reports activity and fragment
 * manager dumps along with the page key that pageKeys kept for that activity. MetaDataProvider and
 * Style are Parcelable so the configuration can travel in a Parcel.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import gallalix.PageType;
import gallalix.ResultPageFragment;
import gallalix.SingleResultPageFragment;
import gallalix.MultiResultPageFragment;
import gallalix.CommonResultPageFragment;
import gallalix.AppContext;
import gallalix.CardSettings;
import gallalix.LandingPage;
import gallalix.DebugLog;
import gallalix.ArgChecks;
import gallalix.EventReporter;
import gallalix.DimenUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页的快捷（静态）调用类
 */
public class ResultPage {

    /**
     * Created when the class loads and bound to that thread's Looper, so the first use must come
     * from a thread that has one.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Maps activity.hashCode() to "pageKey#TYPE", e.g. key "a" with INNER_MULTI gives
     * "a#INNER_MULTI". The builder's show writes the entry, a successful reveal deletes it, and
     * dumpState reads it.
     */
    private static SparseArray<String> pageKeys = new SparseArray<>(3);


    /**
     * 滑出当前的结果页
     */
    public static void show(Activity activity) {
        // Posting the lookup to the handler lets the commitAllowingStateLoss issued by the
        // builder's show, which does not run at once, take effect before the fragment is searched
        // for.
        ArgChecks.assertNotNull(activity);
        DimenUtils.init();
        mainHandler.post(new ShowResultPageTask(activity));
    }

    /**
     * If the tag is not found, pending transactions are run and the lookup is retried, but only
     * when that run executed something. A fragment of any other type under the tag is an error.
     */
    private static ResultPageFragment findPage(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
        if (fragment == null) {
            if (fm.executePendingTransactions()) {
                fragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            }
            if (fragment == null) {
                return null;
            }
        }

        if (!(fragment instanceof ResultPageFragment)) {
            throw new IllegalStateException("you have previously add a fragment" +
                    " with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
        }
        return (ResultPageFragment) fragment;
    }

    /**
     * 根据activity判断当前的结果页是否正在show
     */
    public static boolean isResultPageShown(Activity activity) {
        // Any exception in the lookup, such as a foreign fragment under the tag, is logged in
        // debug mode and answered with false.
        try {
            ResultPageFragment page = findPage(activity.getFragmentManager());
            if (page == null) {
                return false;
            }
            return page.isPageShown();
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.error("ResultPage", "catch exception in isResultPageShown, ", e);
            }
        }
        return false;
    }

    /**
     * 获取结果页builder的方法入口，后续可以通过builder进行方法自定义配置以展示不同的UI
     */
    public static ResultPageBuilder newBuilder(Activity activity) {
        ArgChecks.assertNotNull(activity);
        DimenUtils.init();
        return new ResultPageBuilder(activity);
    }

    /**
     * An activity counts as gone when it is destroyed (checked only on API 17 and up) or
     * finishing. A missing isDestroyed is rethrown only in debug builds and otherwise ignored.
     */
    private static boolean isActivityGone(Activity activity) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result |= activity.isDestroyed();
            }
        } catch (NoSuchMethodError e) {
            if (DebugLog.isEnabled()) {
                throw new NoSuchMethodError(e.toString());
            }
        }
        result |= activity.isFinishing();
        return result;
    }

    /**
     * 展示结果页所需数据的提供类
     */
    public static class MetaDataProvider implements Parcelable {

        /**
         * Looked up as a LandingPage for single pages and recorded in pageKeys.
         */
        public String pageKey;
        /**
         * Decides which fragment class the builder creates.
         */
        public PageType pageType;

        public MetaDataProvider(String pageKey, PageType pageType) {
            this.pageKey = pageKey;
            this.pageType = pageType;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. valueOf returns the
         * shared constant, so the three sid setters change it for every holder in this process.
         */
        MetaDataProvider(Parcel src) {
            this.pageKey = src.readString();
            String pageTypeName = src.readString();
            int resultSid = src.readInt();
            int adUnlockSid = src.readInt();
            int adProcFullSid = src.readInt();
            this.pageType = PageType.valueOf(pageTypeName);
            this.pageType.setAdUnlockSid(adUnlockSid);
            this.pageType.setResultSid(resultSid);
            this.pageType.setAdProcFullSid(adProcFullSid);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.pageKey);
            parcel.writeString(this.pageType.name());
            parcel.writeInt(this.pageType.getResultSid());
            parcel.writeInt(this.pageType.getAdUnlockSid());
            parcel.writeInt(this.pageType.getAdProcFullSid());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MetaDataProvider> CREATOR = new Creator<MetaDataProvider>() {
            @Override
            public MetaDataProvider createFromParcel(Parcel source) {
                return new MetaDataProvider(source);
            }

            @Override
            public MetaDataProvider[] newArray(int size) {
                return new MetaDataProvider[size];
            }
        };
    }

    /**
     * 结果页的样式构建类，提供方法可以自定义不同的UI
     */
    public static class StyleBuilder {

        /**
         * These fields are read by build; only title, description, extras and background have
         * setters here.
         */
        String title;
        String description;
        private Bundle extras;
        int buttonResId;
        int titleResId;
        int descriptionResId;
        private int backgroundResId;
        private Drawable background;
        private int backgroundColorResId;
        private int iconResId;
        private Drawable iconDrawable;
        private Pair<Drawable, Drawable> images;
        private int cornerResId;
        private Drawable cornerDrawable;
        private int styleResId;

        public StyleBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public StyleBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StyleBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public StyleBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Resource IDs are resolved through the application's resources, and a Drawable given
         * directly replaces one from an ID because it is applied afterwards. An image pair is kept
         * only when both halves are non-null, and any ID left at 0 keeps the Style default of 0.
         */
        public Style build() {
            Style style = new Style();
            Resources resources = AppContext.get().getResources();

            if (backgroundResId != 0) {
                style.background = resources.getDrawable(backgroundResId);
            }
            if (background != null) {
                style.background = background;
            }

            if (backgroundColorResId != 0) {
                style.backgroundColorResId = backgroundColorResId;
            }

            style.title = title;
            style.description = description;
            if (iconResId != 0) {
                style.icon = resources.getDrawable(iconResId);
            }

            if (iconDrawable != null) {
                style.icon = iconDrawable;
            }

            if (buttonResId != 0) {
                style.buttonResId = buttonResId;
            }
            if (titleResId != 0) {
                style.titleResId = titleResId;
            }
            if (descriptionResId != 0) {
                style.descriptionResId = descriptionResId;
            }

            if (images != null) {
                if (images.first != null && images.second != null) {
                    style.images = images;
                }
            }

            if (cornerResId != 0) {
                style.cornerDrawable = resources.getDrawable(cornerResId);
            }
            if (cornerDrawable != null) {
                style.cornerDrawable = cornerDrawable;
            }


            if (styleResId != 0) {
                style.styleResId = styleResId;
            }

            style.extras = extras;

            return style;
        }
    }


    /**
     * 设置的样式实体类，展示时所需的配置信息均以统一的实体传入内部
     */
    public static class Style implements Parcelable {

        /**
         * Only the ints, strings and extras survive parcelling; background, icon, images and
         * cornerDrawable are null after a restore.
         */
        public Drawable background;
        public int backgroundColorResId;
        public Drawable icon;
        public int titleResId;
        public int descriptionResId;
        public int buttonResId;
        public Pair<Drawable, Drawable> images;
        public String title;
        public String description;
        Drawable cornerDrawable;
        int styleResId;

        public Bundle extras;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.backgroundColorResId);
            parcel.writeInt(this.titleResId);
            parcel.writeInt(this.descriptionResId);
            parcel.writeInt(this.buttonResId);
            parcel.writeString(this.title);
            parcel.writeString(this.description);
            parcel.writeInt(this.styleResId);
            parcel.writeBundle(this.extras);
        }

        public Style() {
        }

        /**
         * Must read in the same order writeToParcel writes: four ints, two strings, styleResId,
         * then the bundle.
         */
        protected Style(Parcel in) {
            this.backgroundColorResId = in.readInt();
            this.titleResId = in.readInt();
            this.descriptionResId = in.readInt();
            this.buttonResId = in.readInt();
            this.title = in.readString();
            this.description = in.readString();
            this.styleResId = in.readInt();
            this.extras = in.readBundle();
        }


        public static final Creator<Style> CREATOR = new Creator<Style>() {
            @Override
            public Style createFromParcel(Parcel source) {
                return new Style(source);
            }

            @Override
            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }

    /**
     * 构建结果页的builder对象
     */
    public static class ResultPageBuilder {

        private Activity activity;
        private MetaDataProvider provider;
        /**
         * View ID the page is added to; an existing page whose view sits under any other parent is
         * replaced.
         */
        private int containerId;
        private Style style;

        ResultPageBuilder(Activity activity) {
            this.activity = activity;
        }


        public ResultPageBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public ResultPageBuilder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public ResultPageBuilder setProvider(MetaDataProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * 将结果页fragment添加到activity中，等待显示
         */
        public void show() {
            // A finished or destroyed activity throws in debug builds and otherwise returns
            // without adding anything.
            ArgChecks.assertNotNull(activity);
            if (isActivityGone(activity)) {
                if (DebugLog.isEnabled()) {
                    throw new IllegalStateException("activity has been finish or destroyed");
                }
                return;
            }

            FragmentManager fm = activity.getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            // A page whose view is not in the container asked for (the host took it out, or
            // dropped the view holding it) is replaced by a new one.
            if (fragment != null && fragment.getView() != null && fragment.getView().getParent() != activity.findViewById(containerId)) {
                // The removal is committed immediately so the fresh page below is not added
                // alongside the old one.
                fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                fragment = null;
            }
            if (fragment == null) {
                ResultPageFragment page = null;
                // INNER_SINGLE picks the single or common page from the settings for its landing
                // page, the two OUTER types use the common page, and INNER_MULTI uses the multi
                // page. Any other type leaves page null and fails the check below; provider must
                // be set before show.
                switch (provider.pageType) {
                    case INNER_SINGLE:
                        LandingPage landingPage = LandingPage.getTypeByKey(provider.pageKey);
                        if (CardSettings.shouldShowSinglePage(activity, landingPage)) {
                            page = new SingleResultPageFragment();
                        } else {
                            page = new CommonResultPageFragment();
                        }
                        break;
                    case OUTER_FUNC:
                        page = new CommonResultPageFragment();
                        break;
                    case OUTER_SCENE:
                        page = new CommonResultPageFragment();
                        break;
                    case INNER_MULTI:
                        page = new MultiResultPageFragment();
                        break;
                }
                ArgChecks.checkNotNull(page, "wrong entranceType in MetaDataProvider");

                page.setStyle(style);
                page.metaData = provider;

                // Checked again right before committing, since adding a fragment to a gone
                // activity is not wanted.
                if (isActivityGone(activity)) {
                    DebugLog.debug("ResultPage", "init resultPage but activity has been destroyed");
                    return;
                }
                // commitAllowingStateLoss does not throw after the activity has saved its state,
                // and the add runs later, which is why reveal is posted.
                fm.beginTransaction().add(containerId, page, "com.duapps.resultcard.ui.ResultPageFragment.TAG")
                        .commitAllowingStateLoss();

                // Remembered so a failed reveal can report which page was expected.
                pageKeys.put(activity.hashCode(), provider.pageKey + "#" + provider.pageType.name());
            } else {
                // A page that already exists only gets the new style; its provider and type stay
                // as they were.
                if (!(fragment instanceof ResultPageFragment)) {
                    throw new IllegalStateException("you have previously add a fragment" +
                            " with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
                }
                ((ResultPageFragment) fragment).setStyle(style);
            }
        }
    }

    /**
     * Runs on mainHandler to reveal the page added by the builder.
     */
    static class ShowResultPageTask implements Runnable {

        private Activity activity;

        ShowResultPageTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (isActivityGone(activity)) {
                DebugLog.debug("ResultPage", "show result page but activity has been destroyed ");
                return;
            }

            // On success the page is shown for the first time and the activity's pageKeys entry is
            // dropped; otherwise the state is reported and debug builds throw.
            ResultPageFragment page = findPage(activity.getFragmentManager());
            if (page != null) {
                page.onFirstShow();
                pageKeys.delete(activity.hashCode());
                DebugLog.debug("ResultPage", "show result page, " + page.getSceneName());
            } else {
                dumpState();
                if (DebugLog.isEnabled()) {
                    throw new IllegalStateException("did you call willShowIn() before call me");
                }
            }
        }

        // reports the activity and fragment manager state when no result page was found
        private void dumpState() {
            // Captures the activity dump and the fragment manager dump as strings and reports them
            // with the stored key as a "rst_exp" event.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            activity.dump("", null, pw, null);
            String actDump = sw.toString();
            pw.close();

            pw = new PrintWriter(sw, true);
            activity.getFragmentManager().dump("", null, pw, null);
            String fmDump = sw.toString();
            pw.close();

            // Null when the builder never recorded a page for this activity.
            String key = pageKeys.get(activity.hashCode());

            JSONObject data = new JSONObject();
            try {
                data.put("rpt_key", key);
                data.put("act_state", actDump);
                data.put("fm_state", fmDump);
                EventReporter.getInstance(AppContext.get()).report("rst_exp", data);
            } catch (JSONException e) {
                if (DebugLog.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
