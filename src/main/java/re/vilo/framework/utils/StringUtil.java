/*
 * Treats null, whitespace-only text and the text "null" in any case as blank.
 */
package re.vilo.framework.utils;

import android.text.TextUtils;

public class StringUtil
{
  public static boolean isBlank(String str)
  {
    return (str == null) || (TextUtils.isEmpty(str.trim())) || (str.equalsIgnoreCase("null"));
  }
}
