/*
 * Chooses which of three promoted packages to suggest. pickNextIndex walks the list from just
 * after a stored seed and returns the first package that is not installed. getPromoItem maps that
 * index to the package's title, description and icon resources.
 */
package gallalix;

import android.content.Context;

public class PromoRotator {
    private static String[] promoPackages = new String[]{"com.pic.photoeditor", "com.pic.mycamera", "com.pic.pipcamera"};

    // Returns the index of the next promoted package that is not installed yet, or -1 if all are installed
    public static int pickNextIndex(Context context) {
        // Starting at seed + 1 and wrapping with the modulo, the seed's own package is tried last.
        // With seed 1 the order is 2, 0, 1.
        int index = SeedUtils.getSeed(context);
        for (int i = 1; i <= promoPackages.length; i++) {
            int newIndex = index + i;
            if (!AppInstallChecker.isInstalled(context, promoPackages[newIndex % promoPackages.length])) {
                return newIndex % promoPackages.length;
            }
        }
        return -1;
    }

    /**
     * Any index other than 0, 1 or 2 gives null, including -1 from pickNextIndex.
     */
    public static PromoItem getPromoItem(int index) {
        switch (index) {
            case 0:
                return new PromoItem(R.string.ds_singlepage_recommend_pe_title, R.string.ds_singlepage_recommend_pe_desc, R.drawable.ds_singlepage_recommend_pe_icon, promoPackages[index]);
            case 1:
                return new PromoItem(R.string.ds_singlepage_recommend_mc_title, R.string.ds_singlepage_recommend_mc_desc, R.drawable.ds_singlepage_recommend_mc_icon, promoPackages[index]);
            case 2:
                return new PromoItem(R.string.ds_singlepage_recommend_pc_title, R.string.ds_singlepage_recommend_pc_desc, R.drawable.ds_singlepage_recommend_pc_icon, promoPackages[index]);
            default:
                return null;
        }
    }

    public static class PromoItem {
        public int descRes;
        public int iconRes;
        public String packageName;
        public int titleRes;

        public PromoItem(int titleRes, int descRes, int iconRes, String packageName) {
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.iconRes = iconRes;
            this.packageName = packageName;
        }
    }
}
