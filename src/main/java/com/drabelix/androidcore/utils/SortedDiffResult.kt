/*
 * Turns a DiffUtil result into single-item events that can be replayed in a fixed order. The
 * constructor sends the diff into this object's own callbacks. They keep a list of original
 * positions, with -1 for new items, and a matching list of payloads. dispatchUpdatesTo then sends
 * removals, then insertions, then changes to the target through a batching callback. Moves are not
 * supported and throw.
 */
package com.drabelix.androidcore.utils

import android.util.Log

import androidx.recyclerview.widget.BatchingListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import java.util.Collections

class SortedDiffResult(initialSize: Int, diffResult: DiffUtil.DiffResult) :
    ListUpdateCallback {

    private object INSERTED
    internal object UNCHANGED

    private val removedPositions = ArrayList<Int>()
    private val afterPositions = ArrayList<Int>(initialSize).also { it.addAll(0 until initialSize) }
    /**
     * Entries stay in step with afterPositions by index. INSERTED marks new items, and UNCHANGED
     * marks kept items without a change event.
     */
    private val afterChanges = ArrayList<Any?>(initialSize).also { it.addAll(generateSequence { UNCHANGED }.take(initialSize)) }

    init {
        diffResult.dispatchUpdatesTo(this)
    }

    fun dispatchUpdatesTo(callback: ListUpdateCallback) {
        val batching = callback as? BatchingListUpdateCallback ?: BatchingListUpdateCallback(callback)

        // Going from highest to lowest keeps each original index valid. For [A,B,C] with B removed
        // and X appended, removing 1 gives [A,C], and inserting at 2 later gives [A,C,X].
        removedPositions.sortedDescending().forEach { position ->
            Log.v(TAG, "out.onRemoved($position)")
            batching.onRemoved(position, 1)
        }

        afterPositions.forEachIndexed { position, afterPosition ->
            if (afterPosition < 0) {
                Log.v(TAG, "out.onInserted($position)")
                batching.onInserted(position, 1)
            }
        }

        // By now all removals and insertions have been sent, so these indices are final positions.
        afterChanges.forEachIndexed { position, afterChange ->
            if (afterChange != UNCHANGED && afterChange != INSERTED) {
                Log.v(TAG, "out.onChanged($position)")
                batching.onChanged(position, 1, afterChange)
            }
        }

        batching.dispatchLastEvent()
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        Log.v(TAG, "in.onChanged($position, $count)")
        // A null payload is still recorded as a change, because only the two marker objects are
        // skipped when dispatching.
        Collections.fill(afterChanges.subList(position, position + count), payload)
    }

    override fun onInserted(position: Int, count: Int) {
        Log.v(TAG, "in.onInserted($position, $count)")
        repeat(count) {
            afterPositions.add(position, -1)
            afterChanges.add(position, INSERTED)
        }
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        throw UnsupportedOperationException("onMoved not supported")
    }

    override fun onRemoved(position: Int, count: Int) {
        Log.v(TAG, "in.onRemoved($position, $count)")
        afterPositions.subList(position, position + count).toCollection(removedPositions)
        afterPositions.subList(position, position + count).clear()
        afterChanges.subList(position, position + count).clear()
    }

    companion object {
        const val TAG = "SortedDiffResult"
    }
}
