/*
 * Event carrying a sku string, which, unlike the other events here, has no default value.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class ShowPayfailedFragment( var sku:String)
