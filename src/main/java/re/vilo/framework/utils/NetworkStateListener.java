/*
 * Callback receiving a connected flag and a network type code.
 */
package re.vilo.framework.utils;

public abstract interface NetworkStateListener
{
  public abstract void onStateChanged(boolean connected, int networkType);
}
