/*
 * Covers MultiTypeHolder jobs that run on the plain JVM: printing and rebuilding a request,
 * building an output config, making a scheduler from providers, and creating a capture session.
 * Each test builds a holder from one constructor shape and checks that the result carries exactly
 * what was passed in.
 */
package app.holder

import backend.Backends
import camera.DeferrableSurface
import camera.OutputConfig
import common.Tags
import factory.Factory
import graph.CameraMetadata
import graph.GraphConfig
import graph.StrictMode
import http.RequestBuilder
import http.Url
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import pipeline.StreamGraph
import provider.Provider
import scheduling.Scheduler
import session.CameraQuirks
import session.CaptureSession
import store.EventStore
import surface.DynamicRange
import sync.Guard
import work.WorkScheduler
import android.hardware.camera2.CameraMetadata as Levels

/** Jobs that need no Android host: request, output config, scheduler factory, capture session. */
class HolderJobsTest {
    @Test
    fun requestPrintsMaskedHeadersAndTagsAndRebuilds() {
        // Defaults give GET and an empty header builder; the method then becomes POST and two
        // headers are added in order.
        val builder = RequestBuilder(true).apply {
            url = Url("https://example.com/a")
            method = "POST"
            headers!!.add("authorization", "secret").add("Accept", "text/html")
            tags = Tags(mapOf("k" to "v"))
        }
        val request = MultiTypeHolder(builder)
        // The authorization value prints masked while Accept prints in full; tags print as their
        // map.
        val text = "Request{method=POST, url=https://example.com/a, headers=[authorization:\u2588\u2588, Accept:text/html], tags={k=v}}"
        assertEquals(text, request.toString())
        // toBuilder must carry every part, so the rebuilt request prints identically.
        assertEquals(text, MultiTypeHolder(request.toBuilder()).toString())

        val plain = RequestBuilder(true).apply { url = Url("https://example.com/") }
        // With the default GET method, empty headers and empty tags, those parts are left out of
        // the text.
        assertEquals("Request{method=GET, url=https://example.com/}", MultiTypeHolder(plain).toString())
        // Building the holder itself checks the builder, so a missing url throws right here.
        val noUrl = assertThrows(IllegalStateException::class.java) { MultiTypeHolder(RequestBuilder(true)) }
        assertEquals("url == null", noUrl.message)
    }

    @Test
    fun outputConfigBuildsOrNamesEveryMissingProperty() {
        val surface = DeferrableSurface()
        val range = DynamicRange()
        // The trailing 4 does not appear in the built config; the other five arguments map field
        // by field.
        val config = MultiTypeHolder(surface, listOf(surface), 1, 2, range, 4).build()
        assertEquals(OutputConfig(surface, listOf(surface), 1, 2, range), config)

        val missing = assertThrows(IllegalStateException::class.java) {
            // A null surface and a null mirrorMode are both named, in declaration order and
            // separated by spaces; an empty shared list is accepted.
            MultiTypeHolder(null, listOf<DeferrableSurface>(), null, 2, range, 4).build()
        }
        assertEquals("Missing required properties: surface mirrorMode", missing.message)
    }

    @Test
    fun factoryBuildsSchedulerFromProviders() {
        val executor = Executor { it.run() }
        val backends = Backends()
        val work = WorkScheduler()
        val store = EventStore()
        val guard = Guard()
        // The trailing 2 is passed with the five providers; get must yield a Scheduler whose
        // fields are the providers' values in this order.
        val factory: Factory =
            MultiTypeHolder(Provider { executor }, Provider { backends }, Provider { work }, Provider { store }, Provider { guard }, 2)
        val made = factory.get() as Scheduler
        val built = listOf(made.executor, made.backends, made.workScheduler, made.eventStore, made.guard)
        assertEquals(listOf(executor, backends, work, store, guard), built)
    }

    @Test
    fun captureSessionCarriesGraphAndFetchesQuirkEachCall() {
        // The metadata lambda captures level, so changing it later changes what the next
        // createSession sees.
        var level = Levels.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        val threads = Threads()
        val graph = StreamGraph()
        val strict = StrictMode()
        // Only cam1 gets the current level; any other id gets -1, which is not LEGACY.
        val quirks = CameraQuirks { id -> CameraMetadata(if (id == "cam1") level else -1) }
        val holder = MultiTypeHolder(threads, GraphConfig("cam1", 3), graph, quirks, strict)
        val session = CaptureSession()
        val streams = mapOf(1 to "s")
        val outputs = mapOf(2 to "o")

        val made = holder.createSession(session, streams, outputs)
        val carried = listOf(made.session, made.threads, made.template, made.streamToSurfaceMap,
            made.outputToSurfaceMap, made.streamGraph, made.strictMode, made.hasQuirk)
        // Template 3 comes from GraphConfig's default, and hasQuirk is true while the level is
        // LEGACY.
        assertEquals(listOf(session, threads, 3, streams, outputs, graph, strict, true), carried)

        // Switching to FULL must flip hasQuirk on the next call, showing that metadata is read on
        // each call rather than kept.
        level = Levels.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
        assertFalse(holder.createSession(session, streams, outputs).hasQuirk)
    }
}
