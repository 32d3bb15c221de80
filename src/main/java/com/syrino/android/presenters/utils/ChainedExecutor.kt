package com.syrino.android.presenters.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

/**
 * Runs its tasks one after another: each starts when the one before has completed. A failing
 * task with breakOnFailure stops the chain and onError gets its error; any other failure is
 * logged and the chain goes on. onSuccess runs once the last task is done.
 */
class ChainedExecutor {
    private val tasks = mutableListOf<ChainedTask>()

    fun addTask(task: ChainedTask): ChainedExecutor {
        Timber.d("Adding Task: ${task.logMessage}")
        tasks.add(task)
        return this
    }

    @JvmOverloads
    fun execute(onSuccess: MNAction, onError: MNConsumer<CommandError> = MNConsumer { }) {
        val queue = ArrayList(tasks)
        tasks.clear()
        runNext(queue, 0, onSuccess, onError)
    }

    private fun runNext(queue: List<ChainedTask>, index: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (index >= queue.size) {
            Timber.d("All Tasks Executed!")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        val task = queue[index]
        task.execute(
            MNAction { runNext(queue, index + 1, onSuccess, onError) },
            MNConsumer { error: CommandError ->
                Timber.w("Task '${task.logMessage}' Failed with Error: '${error.message}'")
                if (task.breakOnFailure) {
                    Timber.e("Breaking Task Chain")
                    MNCallback.safeInvoke(onError, error)
                } else {
                    runNext(queue, index + 1, onSuccess, onError)
                }
            })
    }

    class ChainedTask(
        val logMessage: String,
        val breakOnFailure: Boolean,
        private val taskCallback: MNBiConsumer<MNAction, MNConsumer<CommandError>>) {

        fun execute(onSuccess: MNAction, onError: MNConsumer<CommandError>) {
            Timber.d("Executing Task: $logMessage")
            MNCallback.safeInvoke(taskCallback, onSuccess, onError)
        }
    }
}
