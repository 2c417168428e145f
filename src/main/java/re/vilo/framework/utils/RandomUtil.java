/*
 * Returns a random int from x inclusive to y exclusive; returns x when the two are equal and 0
 * when x exceeds y.
 */
package re.vilo.framework.utils;

import java.util.Random;

public class RandomUtil
{
  public static int randomInt(int x, int y)
  {
    if (x > y) return 0;
    if (x == y) return x;
    return x + new Random().nextInt(y - x);
  }
}
