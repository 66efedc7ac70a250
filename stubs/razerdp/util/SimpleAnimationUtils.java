// Stand-in for BasePopup's razerdp.util.SimpleAnimationUtils: ready-made popup animations.
package razerdp.util;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SimpleAnimationUtils {
    /** Slides vertically from fromY to toY (fractions of the parent's height) in durationMs. */
    public static Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMs) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(durationMs);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
