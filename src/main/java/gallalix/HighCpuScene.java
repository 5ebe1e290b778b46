package gallalix;

/** Scene: high total CPU use. */
public class HighCpuScene extends LandingScene {

    public HighCpuScene() {
        super(LandingPage.HIGH_CPU);
    }
}
