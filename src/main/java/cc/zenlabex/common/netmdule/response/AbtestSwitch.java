/*
 * Empty final class; @Keep stops code shrinking from removing or renaming it.
 */
package cc.zenlabex.common.netmdule.response;

import androidx.annotation.Keep;

@Keep
public final class AbtestSwitch {

}
