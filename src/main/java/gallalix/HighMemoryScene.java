package gallalix;

/** Scene: high total memory use. */
public class HighMemoryScene extends LandingScene {

    public HighMemoryScene() {
        super(LandingPage.HIGH_MEMORY);
    }
}
