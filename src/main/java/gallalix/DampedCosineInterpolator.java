/*
 * An interpolator whose output starts at 1 and swings around 1 in shrinking waves; amplitude sets
 * how fast it oscillates.
 */
package gallalix;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
    private float amplitude;

    public DampedCosineInterpolator() {
        this.amplitude = 31.415926f;
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    // Exponentially damped oscillation settling at 1.0
    @Override
    public float getInterpolation(float input) {
        // cos(x - π/2) equals sin(x), so input 0 gives 1, and the factor e^(-3), about 0.05, keeps
        // the swing near input 1 small.
        return (float) (Math.pow(Math.E, -3.0f * input) * Math.cos(this.amplitude * input - 1.5707963267948966d) + 1.0d);
    }
}
