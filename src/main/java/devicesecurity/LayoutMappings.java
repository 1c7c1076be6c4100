/*
 * Builds a static table from layout tag strings to layout resource ids, in which the portrait and
 * landscape about tags share one id.
 */
package devicesecurity;

import com.samsung.android.sm.devicesecurity.R;

import java.util.HashMap;

public abstract class LayoutMappings {
  // Maps layout tags to their layout resource ids
  public static final HashMap layoutMap = new HashMap(3);

  static {
    Integer aboutLayout = R.layout.about_main_activity;
    layoutMap.put("layout/about_main_activity_0", aboutLayout);
    layoutMap.put("layout-land/about_main_activity_0", aboutLayout);
    layoutMap.put("layout/settings_activity_0", R.layout.settings_activity);
  }
}
