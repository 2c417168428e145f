/*
 * Possible outcomes of a permission request: granted, needs a rationale, or denied, with the
 * permission names passed in.
 */
package com.zentafen.date.welo.presentation.util.permission

sealed class PermissionResult {
    object Granted : PermissionResult()
    class ShouldShowRationale(permissions: Array<String>) : PermissionResult()
    class Denied(permissions: Array<String>) : PermissionResult()
}
