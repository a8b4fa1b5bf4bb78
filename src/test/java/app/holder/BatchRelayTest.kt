/*
 * Checks how MultiTypeHolder queues messages for a BatchConsumer and relays leftovers.
 * hasPendingItems queues a message, collectFlow drains the queue inside a coroutine, and
 * cancelling that coroutine hands whatever is still queued to the Relay once, as one list.
 */
package app.holder

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pipeline.BatchConsumer
import pipeline.Message
import pipeline.Relay

class BatchRelayTest {
    private val relayed = ArrayList<List<Any?>>()
    private val relay = object : Relay {
        override fun invoke(items: List<Any?>) {
            relayed.add(items)
        }
    }
    private val a = Message("a")
    private val b = Message("b")
    private val c = Message("c")

    @Test
    fun messagesReachConsumerInOrderAndInBatches() = runBlocking {
        val batches = ArrayList<List<Any?>>()
        // Records up to two items and removes the same number, so three messages arrive as [a, b]
        // then [c].
        val holder = MultiTypeHolder(relay, BatchConsumer { buffer ->
            batches.add(buffer.take(2))
            repeat(minOf(2, buffer.size)) { buffer.removeFirst() }
        })
        listOf(a, b, c).forEach { assertTrue(holder.hasPendingItems(it)) }
        // UNDISPATCHED runs collectFlow at once up to its first suspension, so batches is filled
        // before the next line.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { MultiTypeHolder.collectFlow(holder) }
        assertEquals(listOf(listOf(a, b), listOf(c)), batches)
        job.cancel()
        job.join()
        // Everything was consumed, so cancelling relays nothing.
        assertEquals(listOf<Any?>(), relayed)
    }

    @Test
    fun cancellationRelaysLeftoversOnceAndDroppedElementsReachRelay() = runBlocking {
        var calls = 0
        // This consumer removes nothing, so a and b stay queued.
        val holder = MultiTypeHolder(relay, BatchConsumer { calls++ })
        holder.hasPendingItems(a)
        holder.hasPendingItems(b)
        val job = launch(start = CoroutineStart.UNDISPATCHED) { MultiTypeHolder.collectFlow(holder) }
        assertEquals(1, calls)
        job.cancel()
        // c is queued after cancel but before join, and the relay still receives it with a and b
        // in one list.
        holder.hasPendingItems(c)
        job.join()
        assertEquals(listOf(listOf(a, b, c)), relayed)
        // After the flow ends, new messages are refused and reportError adds no further relay
        // call.
        assertFalse(holder.hasPendingItems(Message("late")))
        holder.reportError(null)
        assertEquals(1, relayed.size)

        val dropping = MultiTypeHolder(relay, BatchConsumer {})
        dropping.hasPendingItems(a)
        (dropping.source as Channel<*>).cancel()
        assertEquals(listOf(a), relayed.last())
    }
}
