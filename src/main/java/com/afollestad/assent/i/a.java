/*
 * Its constructor takes a Boolean listener and keeps nothing.
 */
package com.afollestad.assent.i;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class a {

  public a(Function1<? super Boolean, Unit> listener) {}
}
