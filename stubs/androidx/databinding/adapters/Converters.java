// Stands for Converters of androidx.databinding:databinding-adapters (not served by Maven Central).
package androidx.databinding.adapters;

import android.content.res.ColorStateList;

public class Converters {
  private Converters() {
  }

  public static ColorStateList convertColorToColorStateList(int color) {
    return ColorStateList.valueOf(color);
  }
}
