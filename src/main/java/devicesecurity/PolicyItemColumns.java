/*
 * Exposes the policy_item content URI by appending that path to PolicyProvider's base URI.
 */
package devicesecurity;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class PolicyItemColumns implements BaseColumns {
   public static final Uri CONTENT_URI;

   static {
      Uri contentUri = PolicyProvider.contentUri;
      CONTENT_URI = Uri.withAppendedPath(contentUri, "policy_item");
   }
}
