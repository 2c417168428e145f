/*
 * Shows the cards of people who like the user in a two-column grid and turns a swipe into a like
 * or a pass. DragTouchItem and the wrapper adapter hold each other, so the wrapper is built first
 * and then handed back through setWrapperAdapter. The cached LikeYouDB cards are shown at once,
 * and the list is then asked again from the server. A LiveData update from LikeYouDB redraws the
 * grid. A swipe removes the card locally, drops its uid from LikeYouDB and sends the like or pass;
 * after a successful send the list is fetched again.
 */
package com.zentafen.date.welo.presentation.like.likeyou

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.like.drag.DragEventListener
import com.zentafen.date.welo.presentation.like.drag.DragTouchItem
import com.zentafen.date.welo.presentation.like.drag.DraggableItemWrapperAdapter

/**
 * The people who like the user, two to a row. Swiping a card right likes back, left passes;
 * either way the card leaves the list. Blurred cards (no subscription) snap back, and tapping one
 * opens billing (see LikeYouAdapter).
 */
class LikeYouFragment : InjectionFragment() {

    private lateinit var adapter: LikeYouAdapter

    /**
     * Each likeUpdateEvent emission rebuilds the grid from LikeYouDB.likeMeCards.
     */
    private val likeUpdateObserver = Observer<Void> { showCards() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_like_you, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back).setOnClickListener { navigateBack() }

        adapter = LikeYouAdapter(requireContext())
        val dragTouchItem = DragTouchItem()
        val wrapperAdapter = DraggableItemWrapperAdapter(dragTouchItem, adapter)
        dragTouchItem.setWrapperAdapter(wrapperAdapter)
        dragTouchItem.setDragEventListener(SwipeListener())
        val list = view.findViewById<RecyclerView>(R.id.like_you_list)
        list.layoutManager = GridLayoutManager(requireContext(), 2)
        list.adapter = wrapperAdapter
        dragTouchItem.attachToRecyclerView(list)

        observeLiveData(LikeYouDB.likeUpdateEvent, likeUpdateObserver)
        // Shows what LikeYouDB already holds before the server answers.
        showCards()
        LikeYouDB.updateLikeyouListFromServer()
    }

    private fun showCards() {
        val cards = LikeYouDB.likeMeCards
        adapter.setItems(cards)
        // The view is null-checked, so the empty label is only touched while a view exists; it
        // shows exactly when there are no cards.
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class SwipeListener : DragEventListener {
        /**
         * Per DragEventListener, 0 means a quarter of the item width: a 200 px card counts as
         * swiped once released past 50 px.
         */
        override fun getSwipeRange(position: Int) = 0

        override fun onDragStart(position: Int) {}

        override fun onDragMove(translationX: Int, translationY: Int) {}

        override fun onDragEnd(position: Int, isRight: Boolean, isSwipe: Boolean) {
            // Releases that were not swipes, and positions no longer in the adapter, change
            // nothing.
            if (!isSwipe || position !in 0 until adapter.itemCount) return
            val item = adapter.getItem(position)
            // Without a user object, the card's likemeUid stands in.
            val uid = item.user?.uid ?: item.likemeUid
            if (item.isBlur) {
                // A blurred card is rebound, so it returns to the grid instead of leaving.
                adapter.refreshAll(position)
                return
            }
            // removeItem comes before onItemRemoved, the order DraggableItemAdapter expects.
            adapter.removeItem(position)
            adapter.onItemRemoved(position, true)
            LikeYouDB.removeLikeMeUid(uid)
            // like type: 1 like, 0 pass
            NetworkRepository.likeSomeone(uid, if (isRight) 1 else 0, success = { LikeYouDB.updateLikeyouListFromServer() })
        }
    }
}
