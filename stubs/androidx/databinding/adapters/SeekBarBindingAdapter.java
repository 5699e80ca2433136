// Stands for SeekBarBindingAdapter of androidx.databinding:databinding-adapters (not served by Maven Central).
package androidx.databinding.adapters;

import android.widget.SeekBar;

public class SeekBarBindingAdapter {
  private SeekBarBindingAdapter() {
  }

  public static void setProgress(SeekBar view, int progress) {
    if (progress != view.getProgress()) {
      view.setProgress(progress);
    }
  }

  public interface OnProgressChanged {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
  }
}
