/*
 * Computes the difference between the old and new lists with DiffUtil and sends the resulting
 * insert, remove, move and change notifications to the adapter it extends, so only the changed
 * rows refresh.
 */
package com.zalreza.hubpharm.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface AutoUpdatableAdapter {
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compare(old[oldItemPosition], new[newItemPosition])
            }

            override fun getNewListSize(): Int {
                return new.size
            }

            override fun getOldListSize(): Int {
                return old.size
            }

            // Full equality decides whether a matched row is redrawn, while compare only decides
            // whether two positions hold the same row.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return old[oldItemPosition] == new[newItemPosition]
            }
        })

        result.dispatchUpdatesTo(this)

    }
}
