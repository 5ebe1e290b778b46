package gallalix;

/** Scene: battery draining fast. */
public class FastDrainScene extends LandingScene {

    public FastDrainScene() {
        super(LandingPage.FAST_DRAIN);
    }
}
