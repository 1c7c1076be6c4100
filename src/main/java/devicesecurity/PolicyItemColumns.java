package devicesecurity;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class PolicyItemColumns implements BaseColumns {
   public static final Uri a;

   static {
      Uri contentUri = PolicyProvider.contentUri;
      a = Uri.withAppendedPath(contentUri, "policy_item");
   }
}
