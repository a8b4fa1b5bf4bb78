/*
 * A single class keeps five untyped fields (target, extra, config, source, delegate), and the
 * constructors fill them differently according to kind. Each method casts the fields back to the
 * types one constructor stored, so calling a method on a holder of another kind can fail with a
 * ClassCastException at the cast. Kind 1 holds an HTTP request: toBuilder rebuilds it and toString
 * prints it. Kind 0 pairs a relay and a batch consumer with an unlimited channel and a deque
 * buffer. collectFlow drains that channel and reportError flushes it. Kind 12 links dual-camera
 * outputs, kind 13 creates capture sequence processors, and kind 11 reads an activity's display
 * rotation.
 */
package app.holder

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import backend.Backends
import callbacks.HolderCallback
import camera.CameraInternal
import camera.DeferrableSurface
import camera.OutputConfig
import capture.CaptureSequenceProcessor
import common.Atomics
import common.CameraExecutors
import common.Logger
import common.MainThread
import common.Tags
import dual.DualOutConfig
import dual.DualProcessor
import dual.LinkCallback
import events.EventSink
import events.StreamHandler
import factory.Factory
import futures.CallbackListener
import futures.Futures
import graph.CameraMetadata
import graph.GraphConfig
import graph.StrictMode
import http.Headers
import http.RequestBuilder
import http.Url
import http2.ConnectionListener
import http2.PushObserver
import httputil.HeaderUtils
import httputil.TagDefaults
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.Channel
import listeners.HolderListener
import orientation.DeviceOrientation
import pipeline.BatchConsumer
import pipeline.Message
import pipeline.Relay
import pipeline.StreamGraph
import preconditions.Checks
import processing.OutputCreator
import processing.SurfaceEdge
import provider.Provider
import scheduling.Scheduler
import session.CameraQuirks
import session.CaptureSession
import store.EventStore
import surface.CameraInputInfo
import surface.DynamicRange
import sync.Guard
import tasks.TaskRunner
import work.WorkScheduler

/**
 * Shared holder whose untyped fields are used differently depending on [kind].
 */
class MultiTypeHolder(@JvmField val kind: Int) : Factory, StreamHandler {

    /**
     * Main object per kind: the Url (1), the relay (0), the Activity (11), the DualProcessor (12),
     * Threads (13) or the TaskRunner (3).
     */
    @JvmField
    var target: Any? = null

    /**
     * The method string (1), the BatchConsumer (0), the primary camera (12) or the GraphConfig
     * (13); attachCompleter and onCancel overwrite it with an EventSink or null whatever the kind.
     */
    @JvmField
    var extra: Any? = null

    /**
     * The built Headers (1), an atomic flag starting at false (0), the secondary camera (12), the
     * stream graph (13) or a list (5).
     */
    @JvmField
    var config: Any? = null

    /**
     * The tags (1), the channel (0), the quirks (13) or the default push observer (3).
     */
    @JvmField
    var source: Any? = null

    /**
     * The deque buffer (0), the HolderListener (11), the strict mode (13) or the default
     * connection listener (3).
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Stores the five values unchanged. get() needs five Providers and build() needs a surface, a
     * list, two Ints and a DynamicRange, and only this constructor stores such values.
     */
    constructor(
        target: Any?,
        extra: Any?,
        config: Any?,
        source: Any?,
        delegate: Any?,
        kind: Int
    ) : this(kind) {
        this.target = target
        this.extra = extra
        this.config = config
        this.source = source
        this.delegate = delegate
    }

    /**
     * The display and orientation getters later cast target back to this Activity.
     */
    constructor(activity: Activity) : this(11) {
        this.target = activity
        this.delegate = HolderListener(0, this)
    }

    /**
     * A null url throws before any field is set, and missing headers throw through the !!
     * operator; config keeps the built Headers, which toBuilder turns back into a builder.
     */
    constructor(builder: RequestBuilder) : this(1) {
        val url = builder.url ?: throw IllegalStateException("url == null")
        this.target = url
        this.extra = builder.method
        this.config = builder.headers!!.build()
        this.source = builder.tags
    }

    /**
     * createSession reads these fields; note that quirks go to source and strictMode to delegate,
     * not in parameter order.
     */
    constructor(
        threads: Threads,
        graphConfig: GraphConfig,
        streamGraph: StreamGraph?,
        quirks: CameraQuirks,
        strictMode: StrictMode
    ) : this(13) {
        this.target = threads
        this.extra = graphConfig
        this.config = streamGraph
        this.source = quirks
        this.delegate = strictMode
    }

    /**
     * The processor goes to target while the cameras go to extra and config; linkOutputs takes its
     * cameras as parameters instead of reading these fields.
     */
    constructor(
        primaryCamera: CameraInternal?,
        secondaryCamera: CameraInternal?,
        processor: DualProcessor?
    ) : this(12) {
        this.extra = primaryCamera
        this.config = secondaryCamera
        this.target = processor
    }

    /**
     * With unlimited capacity, trySend in hasPendingItems fails only once the channel is closed.
     * Elements that are never delivered go to the HolderCallback built with this holder.
     */
    constructor(relay: Relay?, feeder: BatchConsumer?) : this(0) {
        this.target = relay
        this.extra = feeder
        this.config = Atomics.atomicOf(false)
        this.source = Channel<Any?>(Channel.UNLIMITED, onUndeliveredElement = HolderCallback(1, this))
        this.delegate = ArrayDeque<Any?>()
    }

    constructor() : this(5) {
        this.target = ArrayList<Any?>()
        this.extra = ArrayList<Any?>()
        this.config = ArrayList<Any?>()
    }

    /**
     * Inverse of the kind 1 constructor: each field is cast back to the builder property it came
     * from.
     */
    fun toBuilder(): RequestBuilder {
        return RequestBuilder(false).apply {
            this.url = target as Url?
            this.method = this@MultiTypeHolder.extra as String?
            this.tags = source as Tags?
            this.headers = (this@MultiTypeHolder.config as Headers).newBuilder()
        }
    }

    /**
     * Calls every provider's get afresh in field order on each call, so each Scheduler receives
     * whatever the providers return at that moment.
     */
    override fun get(): Any {
        val executor = (target as Provider<*>).get() as Executor
        val backends = (extra as Provider<*>).get() as Backends
        val workScheduler = (config as Provider<*>).get() as WorkScheduler
        val eventStore = (source as Provider<*>).get() as EventStore
        val guard = (delegate as Provider<*>).get() as Guard
        return Scheduler(executor, backends, workScheduler, eventStore, guard)
    }

    constructor(taskRunner: TaskRunner) : this(3) {
        this.target = taskRunner
        this.source = PushObserver.DEFAULT
        this.delegate = ConnectionListener.DEFAULT
    }

    /**
     * Collects the names of every null field before failing, so a single error lists them all. For
     * example, with only mirrorMode and dynamicRange null, the message is "Missing required
     * properties: mirrorMode dynamicRange". A non-null value of the wrong type throws a
     * ClassCastException at its cast instead.
     */
    fun build(): OutputConfig {
        var missingProperty = ""
        if ((target as DeferrableSurface?) == null) {
            missingProperty += " surface"
        }
        if ((extra as List<*>?) == null) {
            missingProperty += " sharedSurfaces"
        }
        if ((config as Int?) == null) {
            missingProperty += " mirrorMode"
        }
        if ((source as Int?) == null) {
            missingProperty += " surfaceGroupId"
        }
        if ((delegate as DynamicRange?) == null) {
            missingProperty += " dynamicRange"
        }
        check(missingProperty.isEmpty()) { "Missing required properties:" + missingProperty }
        return OutputConfig(
            target as DeferrableSurface,
            extra as List<DeferrableSurface>,
            config as Int,
            source as Int,
            delegate as DynamicRange
        )
    }

    /**
     * Only kind 1 gets a custom text, for example Request{method=GET, url=..., headers=[A:b]};
     * every other kind falls back to the default.
     */
    override fun toString(): String = when (kind) {
        1 -> {
            buildString(32) {
                append("Request{")
                append("method=")
                append(extra as String?)
                append(", url=")
                append(target as Url?)
                with(config as Headers) {
                    // The headers part is omitted when there are no headers; for a key that
                    // HeaderUtils reports as sensitive, a fixed masking string replaces the value.
                    if (size != 0) {
                        append(", headers=[")
                        this
                            .forEachIndexed { index, (key, value) ->
                                if (index > 0) append(", ")
                                append(key)
                                append(':')
                                append(
                                    when (HeaderUtils.isSensitiveHeader(key)) {
                                        true -> "\u2588\u2588"
                                        else -> value
                                    }
                                )
                            }
                        append(']')
                    }
                }
                // Tags are printed only when they differ from TagDefaults.EMPTY.
                if ((source as Tags?) != TagDefaults.EMPTY) {
                    append(", tags=")
                    append(source)
                }
                append('}')
            }
        }

        else -> super.toString()
    }

    /**
     * Returns whether the message was queued; with unlimited capacity, this is false only after
     * the channel has been closed.
     */
    fun hasPendingItems(message: Message?): Boolean {
        val channel = source as Channel<Any?>
        return channel.trySend(message).isSuccess
    }

    /**
     * close succeeds only for the first caller, so the drain and hand-off run at most once. Items
     * still queued are appended after any items collectFlow left in the buffer, and the relay
     * receives them all as one list.
     */
    fun reportError(exception: Throwable?) {
        val buffer = delegate as ArrayDeque<Any?>
        val channel = source as Channel<Any?>
        if (channel.close(exception)) {
            // move everything still queued into the buffer before handing it over
            var cursor = channel.tryReceive()
            while (cursor.isSuccess) {
                buffer.addLast(cursor.getOrThrow())
                cursor = channel.tryReceive()
            }
            if (!buffer.isEmpty()) {
                val relay = target as (List<Any?>) -> Unit
                // The relay gets a list built from the buffer before it is cleared.
                relay(buffer.toList())
                // Clearing happens only after the relay returns, because the relay was given a
                // copy made by toList.
                buffer.clear()
            }
        }
    }

    /**
     * Each camera is passed into its input info only when that input edge carries a camera
     * transform; otherwise the slot is null. The stream id comes from the primary config alone.
     * The output surface is created asynchronously on the main executor, and LinkCallback receives
     * the result.
     */
    fun linkOutputs(
        primaryCamera: CameraInternal?,
        secondaryCamera: CameraInternal?,
        primaryInput: SurfaceEdge,
        secondaryInput: SurfaceEdge,
        entry: Map.Entry<*, *>
    ) {
        val outputEdge = entry.value as SurfaceEdge
        Logger.debug("DualSurfaceProcessorNode", "     -> outputEdge = ${outputEdge}")
        val outConfig = entry.key as DualOutConfig

        val primaryInputInfo = CameraInputInfo(
            primaryInput.streamSpec.resolution,
            outConfig.primary.cropRect,
            if (primaryInput.hasCameraTransform) primaryCamera else null,
            outConfig.primary.rotationDegrees,
            outConfig.primary.mirroring
        )

        val secondaryInputInfo = CameraInputInfo(
            secondaryInput.streamSpec.resolution,
            outConfig.secondary.cropRect,
            if (secondaryInput.hasCameraTransform) secondaryCamera else null,
            outConfig.secondary.rotationDegrees,
            outConfig.secondary.mirroring
        )

        val streamId = outConfig.primary.streamId

        // Main-thread use is required. hasConsumer is set before the future starts, so a second
        // link of the same edge fails the state check even while the first is still pending.
        MainThread.check()
        outputEdge.checkNotClosed()
        Checks.checkState("Consumer can only be linked once.", !outputEdge.hasConsumer)
        outputEdge.hasConsumer = true
        val settableSurface = outputEdge.settableSurface
        val future = Futures.transformAsync(
            settableSurface.surfaceFuture(),
            OutputCreator(outputEdge, settableSurface, streamId, primaryInputInfo, secondaryInputInfo),
            CameraExecutors.mainThreadExecutor()
        )
        val callback = LinkCallback(this, outputEdge)
        future.addListener(CameraExecutors.mainThreadExecutor(), CallbackListener(0, future, callback))
    }

    fun createSession(
        session: CaptureSession,
        streamToSurfaceMap: Map<*, *>,
        outputToSurfaceMap: Map<*, *>
    ): CaptureSequenceProcessor {
        val threads = target as Threads
        val graphConfig = extra as GraphConfig
        val template = graphConfig.defaultTemplate
        val streamGraph = config as StreamGraph?
        val strictMode = delegate as StrictMode
        val quirks = source as CameraQuirks
        // The metadata is looked up by the graph's camera id on every call, so hasQuirk reflects
        // the provider's current answer.
        val metadata = quirks.metadataProvider.getMetadata(graphConfig.cameraId)
        val hasQuirk: Boolean = CameraMetadata.hasQuirk(metadata)

        return CaptureSequenceProcessor(
            session,
            threads,
            template,
            streamToSurfaceMap,
            outputToSurfaceMap,
            streamGraph,
            strictMode,
            hasQuirk
        )
    }

    /**
     * Any rotation value outside the four constants maps to PORTRAIT_UP.
     */
    val orientation: DeviceOrientation
        get() = when (display.rotation) {
            Surface.ROTATION_0 -> DeviceOrientation.PORTRAIT_UP
            Surface.ROTATION_90 -> DeviceOrientation.LANDSCAPE_LEFT
            Surface.ROTATION_180 -> DeviceOrientation.PORTRAIT_DOWN
            Surface.ROTATION_270 -> DeviceOrientation.LANDSCAPE_RIGHT
            else -> DeviceOrientation.PORTRAIT_UP
        }

    /**
     * On API 30 and above, the activity's own display is used when it is non-null; otherwise, and
     * on older versions, the window manager's default display is used.
     */
    val display: Display
        get() {
            val activity = target as Activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = activity.display
                if (display != null) {
                    return display
                }
            }
            return (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        }

    /**
     * The completer is ignored; only the sink is kept in extra, and onCancel clears it again.
     */
    override fun attachCompleter(completer: Any?, sink: EventSink?) {
        extra = sink
    }

    override fun onCancel() {
        extra = null
    }

    /**
     * The first receive suspends until an item arrives; then everything already queued is drained
     * and offered to the consumer. If the consumer leaves the size unchanged, the loop waits for
     * the next item and keeps the leftovers. For example, with 3 items buffered, consuming 2 loops
     * again with the 1 remaining plus any new items, while consuming 0 goes back to receive. When
     * the channel was already closed, receive throws, the close in reportError returns false, and
     * nothing is relayed before the rethrow.
     */
    companion object {
        /**
         * Receives from the channel into the buffer and hands the batch to the consumer,
         * repeating while the consumer leaves the buffer changed and not empty.
         */
        @JvmStatic
        suspend fun collectFlow(holder: MultiTypeHolder) {
            val channel = holder.source as Channel<Any?>
            val buffer = holder.delegate as ArrayDeque<Any?>
            try {
                while (true) {
                    buffer.addLast(channel.receive())
                    while (!buffer.isEmpty()) {
                        var cursor = channel.tryReceive()
                        while (cursor.isSuccess) {
                            buffer.addLast(cursor.getOrThrow())
                            cursor = channel.tryReceive()
                        }
                        val size = buffer.size
                        val consumer = holder.extra as BatchConsumer
                        consumer.consume(buffer)
                        if (size == buffer.size) {
                            break
                        }
                    }
                }
            } catch (t: Throwable) {
                holder.reportError(t)
                throw t
            }
        }
    }
}
