package gallalix;

/** Scene: network use while the screen is locked. */
public class BackgroundTrafficScene extends LandingScene {

    public BackgroundTrafficScene() {
        super(LandingPage.BACKGROUND_TRAFFIC);
    }
}
