package common.base.item

/**
 * Base of the app's list items.
 */
open class BaseItem
