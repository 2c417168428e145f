package com.zentafen.date.welo.presentation.square

import androidx.lifecycle.ViewModel

/**
 * The view model SquareSub1NextFragment scopes to itself; the page keeps no state yet.
 */
class SquareSub1NextViewModel : ViewModel()
