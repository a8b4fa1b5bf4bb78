/*
 * Holds a scheduler's executor, backends, work scheduler, event store and guard exactly as given,
 * with no logic.
 */
package scheduling

import backend.Backends
import java.util.concurrent.Executor
import store.EventStore
import sync.Guard
import work.WorkScheduler

class Scheduler(
    val executor: Executor,
    val backends: Backends,
    val workScheduler: WorkScheduler,
    val eventStore: EventStore,
    val guard: Guard
)
