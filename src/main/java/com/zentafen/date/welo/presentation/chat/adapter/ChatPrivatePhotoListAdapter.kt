/*
 * Lists private photo URLs, capped to a limit, each with a lock icon chosen per item by
 * canViewPhoto. updatePhotos swaps the list and the cap together and redraws all rows; clicks go
 * to the optional listener with the position and whether the lock is hidden.
 */
package com.zentafen.date.welo.presentation.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords.canViewPhoto
import com.rentavik.architecture.core.image.GlidePicPreloadManager
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

class ChatPrivatePhotoListAdapter : RecyclerView.Adapter<ChatPrivatePhotoListAdapter.ViewHolder>() {

    private var photos: List<String> = mutableListOf()
    /**
     * Defaults to 4 until updatePhotos sets it; getItemCount shows the smaller of this and the
     * list size, e.g. 6 photos with limit 4 gives 4 rows.
     */
    private var photoLimit = 4
    var listener: OnPhotoClickListener? = null

    override fun getItemCount(): Int {
        return if (photos.size > photoLimit) {
            photoLimit
        } else {
            photos.size
        }
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPrivatePhoto = itemView.findViewById<ImageView>(R.id.iv_private_photo)
        val lockView = itemView.findViewById<ImageView>(R.id.iv_lock)    //锁view
        private val context: Context = ivPrivatePhoto.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_private_photo, parent, false)
        return ViewHolder(itemView)

    }
    /**
     * Keeps the given list reference as it is and rebinds every row; a limit of 0 shows nothing.
     */
    fun updatePhotos(list: List<String>, limit: Int) {
        this.photos = list
        this.photoLimit = limit
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A single canViewPhoto result drives both the boolean passed to loadImage and the lock's
        // visibility, so the two match for each row.
        if (canViewPhoto(photos[position],position)){
            Timber.d("vipchanged  加锁" + ArchUtils.getInstance().describe(null))

            GlidePicPreloadManager.loadImage(holder.ivPrivatePhoto,photos[position],R.drawable.default_head,true)
            holder.lockView.visibility = View.VISIBLE
        }else{
            Timber.d("vipchanged  不加锁----" + ArchUtils.getInstance().describe(null))

            GlidePicPreloadManager.loadImage(holder.ivPrivatePhoto,photos[position],R.drawable.default_head,false)
            holder.lockView.visibility = View.GONE
        }
        // The lock's visibility is read at click time, so isUnlock is true for rows that were
        // bound with the lock hidden.
        holder.itemView.setOnClickListener {
            listener?.onPhotoClick(position, holder.lockView.isGone)
        }
    }

    interface OnPhotoClickListener {
        fun onPhotoClick(position: Int, isUnlock: Boolean)
    }
}
