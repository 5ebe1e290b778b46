package gallalix;

/** Scene: a hot CPU. */
public class CpuCoolerScene extends LandingScene {

    public CpuCoolerScene() {
        super(LandingPage.CPU_COOLER);
    }
}
