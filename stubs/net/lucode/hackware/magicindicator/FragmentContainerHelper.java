// Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator.FragmentContainerHelper): animates the indicator to a selected page.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    private ValueAnimator animator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
    }

    public void handlePageSelected(int selectedIndex) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        magicIndicator.onPageSelected(selectedIndex);
        magicIndicator.onPageScrollStateChanged(2);
        // Unlike MagicIndicator, which restarts from the animated value where a cancelled run
        // stopped, this stub always starts from lastSelectedIndex, so an interrupted move jumps
        // back.
        animator = ValueAnimator.ofFloat(lastSelectedIndex, selectedIndex);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            // float steps may end a hair below page 0
            float value = Math.max(0f, (float) animation.getAnimatedValue());
            int position = (int) Math.floor(value);
            magicIndicator.onPageScrolled(position, value - position, 0);
            if (animation.getAnimatedFraction() >= 1f) {
                magicIndicator.onPageScrollStateChanged(0);
            }
        });
        animator.start();
        lastSelectedIndex = selectedIndex;
    }
}
