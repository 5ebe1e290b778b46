package gallalix;

/**
 * One configured recommend ad (RecommendConfig.getRecommendAds): an app to promote. Title,
 * description and button text may hold simple HTML.
 */
public class AdInfo {
    public String packageName;
    public String title;
    public String description;
    public String buttonText;
    public String iconUrl;
}
