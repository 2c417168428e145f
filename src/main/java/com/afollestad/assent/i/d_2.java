/*
 * Declares two boolean checks on a Permission; b's result is marked CheckResult.
 */
package com.afollestad.assent.i;

import androidx.annotation.CheckResult;

import com.afollestad.assent.Permission;

public interface d_2 {

  boolean a(Permission permission);

  @CheckResult
  boolean b(Permission permission);
}
