/*
 * Runs a batch of callback-based tasks at once and reports a single outcome. `addTask` queues
 * tasks, and `execute` sets an atomic counter to the batch size before starting each task. Each
 * success, or failure of a task not marked `breakOnFailure`, decrements the counter. The caller
 * that brings it to zero clears the batch and fires `onSuccess`. A failing `breakOnFailure` task
 * instead passes its error to `onError`.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

class ParallelExecutor {
    private val tasks = mutableListOf<ParallelTask>()
    /**
     * Counts tasks in the current batch that have not reported yet.
     */
    private var pendingCount = AtomicInteger(0)

    fun addTask(task: ParallelTask): ParallelExecutor {
        Timber.d("Adding Task: ${task.logMessage}")
        tasks.add(task)
        return this
    }

    @JvmOverloads
    fun execute(onSuccess: MNAction, onError: MNConsumer<CommandError> = MNConsumer { }) {
        // An empty batch succeeds at once, and `onError` is never called.
        if (tasks.isEmpty()) {
            Timber.w("Task List Empty!")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        pendingCount.set(tasks.size)
        // Iterating a copy matters: a task that completes synchronously can reach `clearState`,
        // and clearing the list being iterated would throw ConcurrentModificationException.
        tasks.toList().forEach { task ->
            task.execute(
                onSuccess = {
                    handleTaskSuccess(task, onSuccess)
                },
                onError = {
                    handleTaskError(task, it, onSuccess, onError)
                }
            )
        }
    }

    fun isEmpty(): Boolean {
        return tasks.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return tasks.isNotEmpty()
    }

    private fun handleTaskSuccess(
        task: ParallelTask,
        action: MNAction
    ) {
        // Zero means the batch was already finished or reset, so a late result is dropped and the
        // state is cleared again.
        if (pendingCount.get() == 0) {
            Timber.d("Pending tasks count at 0, another task probably was breakOnFailure, ignoring result...")
            clearState()
            return
        }

        // `decrementAndGet` lets exactly one caller observe zero. With three tasks the count goes
        // 3, 2, 1, 0, and only the third completion runs the action.
        val remaining = pendingCount.decrementAndGet()
        if (remaining == 0) {
            Timber.d("All Tasks Executed!")
            clearState()
            action.run()
        } else {
            Timber.d("Task '${task.logMessage}' Complete, Waiting for ${pendingCount.get()} pending tasks...")
        }
    }

    private fun handleTaskError(
        task: ParallelTask,
        e: CommandError,
        action: MNAction,
        consumer: MNConsumer<CommandError>
    ) {
        Timber.w("Task '${task.logMessage}' Failed with Error: '${e.message}'")

        if (pendingCount.get() == 0) {
            Timber.d("Pending tasks at 0, another task probably was breakOnFailure, ignoring error...")
            return
        }

        // The error goes to the consumer, and the counter and task list are left unchanged.
        if (task.breakOnFailure) {
            Timber.e("Breaking Task List")
            consumer.accept(e)
        } else {
            // A tolerated failure counts as finished. With two tasks, one soft failure plus one
            // success still ends in `onSuccess`.
            val remaining = pendingCount.decrementAndGet()
            if (remaining == 0) {
                Timber.d("Ignoring Error, All Tasks Executed!")
                clearState()
                MNCallback.safeInvoke(action)
            } else {
                Timber.d("Ignoring Error, Waiting for ${pendingCount.get()} pending tasks...")
            }
        }
    }

    /**
     * Resetting lets the same executor be filled and executed again.
     */
    private fun clearState() {
        tasks.clear()
        pendingCount.set(0)
    }

    /**
     * The callback receives the executor's success action and error consumer. The counting assumes
     * each task reports through exactly one of them, once.
     */
    class ParallelTask(
        val logMessage: String,
        val breakOnFailure: Boolean,
        private val taskCallback: MNBiConsumer<MNAction, MNConsumer<CommandError>>) {
        fun execute(
            onSuccess: MNAction,
            onError: MNConsumer<CommandError>
        ) {
            Timber.d("Executing Task: $logMessage")
            MNCallback.safeInvoke(taskCallback, onSuccess, onError)
        }
    }
}
