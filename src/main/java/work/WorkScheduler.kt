package work

import provider.Provider

/** Schedules work; it is its own provider. */
class WorkScheduler : Provider<WorkScheduler> {
    override fun get(): WorkScheduler = this
}
