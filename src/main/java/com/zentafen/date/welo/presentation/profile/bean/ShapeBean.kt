package com.zentafen.date.welo.presentation.profile.bean

/** One choice in the shape and tag lists: its stored key, the text shown, and whether it is picked. */
class ShapeBean(var key: String, var desc: String, var isChecked: Boolean)
