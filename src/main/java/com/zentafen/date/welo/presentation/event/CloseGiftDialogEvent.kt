/*
 * Event object carrying a pager string, empty by default, and kept from code shrinking by Keep.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class CloseGiftDialogEvent (var pager:String = "")
