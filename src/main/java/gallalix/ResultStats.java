package gallalix;

/**
 * The cleaner's result report: whether trash was left after the clean.
 */
public class ResultStats {

    public static void reportResult(boolean hasResidualTrash) {
        AnalyticsHelper.getInstance(AppContext.get()).put("clean_result", "residual", hasResidualTrash);
    }
}
