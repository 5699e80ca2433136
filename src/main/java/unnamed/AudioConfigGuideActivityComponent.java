package unnamed;

import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity;

/**
 * Injects AudioConfigGuideActivity's members; the activity component implements it.
 */
public interface AudioConfigGuideActivityComponent {
    void inject(AudioConfigGuideActivity activity);
}
