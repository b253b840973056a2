/*
 * Checks how the config repository loads, parses and keeps the config, using a Loader that replays
 * fixed answers in order. The first test shows that a good load is parsed once and then served
 * from memory. The second shows that load failures and unparsable text become separate errors, and
 * that a failed call leaves the next call free to load again.
 */
package com.bralevo.wpl.refactoring.data.config

import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.data.IOError
import com.bralevo.wpl.refactoring.data.JsonError
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostTestRunner::class)
class ConfigRepositoryImplTest {

    /** Answers each load with the next of [answers] and records the urls. */
    private class Loader(vararg answers: Either<IOError, String>) : FileLoader {
        val answers = answers.toMutableList()
        val urls = mutableListOf<String>()
        /**
         * removeAt(0) throws once the answers run out, so a repository that loads more often than
         * answers were given fails the test.
         */
        override suspend fun loadFile(url: String) = answers.removeAt(0).also { urls += url }
    }

    private val stubConfig = StubServer.resource("stub-config.json")

    @Test
    fun `the config from config_url is parsed once and then kept`() = runBlocking {
        val loader = Loader(Right(stubConfig))
        val repository = ConfigRepositoryImpl(RuntimeEnvironment.getApplication(), loader)

        val first = repository.getConfig()
        assertEquals("http://localhost:18765/portal/?lang=en&wrapper=false", (first as Right).value.wrapperUrl)
        assertEquals(first, repository.getConfig())
        // A single recorded url shows that the cached value served the second call.
        assertEquals(listOf("http://localhost:18765/config.json"), loader.urls)
    }

    @Test
    fun `a failed load is an IOError and text that does not fit Config a JsonError, and neither is kept`() = runBlocking {
        // The third answer is valid JSON that lacks Config's other fields. The third call checks
        // that it still counts as a JsonError.
        val loader = Loader(Left(IOError), Right("not json"), Right("""{"wrapperUrl": "https://portal.example/"}"""), Right(stubConfig))
        val repository = ConfigRepositoryImpl(RuntimeEnvironment.getApplication(), loader)

        assertEquals(Left<Any, Any>(IOError), repository.getConfig())
        assertEquals(Left<Any, Any>(JsonError), repository.getConfig())
        assertEquals(Left<Any, Any>(JsonError), repository.getConfig())
        assertTrue(repository.getConfig() is Right)
    }
}
