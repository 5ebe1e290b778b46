/*
 * Ties LandingScene to LOW_BATTERY, whose landing page show() opens.
 */
package gallalix;

/** Scene: low battery. */
public class LowBatteryScene extends LandingScene {

    public LowBatteryScene() {
        super(LandingPage.LOW_BATTERY);
    }
}
