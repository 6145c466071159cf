package com.symerex.client.connect.core.util

import java.util.LinkedList

/**
 * A FIFO queue that holds at most [limit] items: adding to a full queue drops the oldest item.
 */
class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {

    override fun add(element: E): Boolean {
        val added = super.add(element)
        while (size > limit) {
            super.removeFirst()
        }
        return added
    }

    override fun offer(element: E): Boolean = add(element)
}
