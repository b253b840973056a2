/*
 * Checks that map appends wrapper=true after an existing query with & or starts a query with ?,
 * and leaves a URL that already has it unchanged.
 */
package com.bralevo.wpl.refactoring.presentation.webview.mapper

import com.bralevo.wpl.host.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class NotificationUrlMapperTest {

    @Test
    fun `wrapper=true is added after any parameters unless it is there`() {
        assertEquals("http://h/p?wrapper=true&a=1", NotificationUrlMapper.map("http://h/p?wrapper=true&a=1"))
        assertEquals("http://h/p?a=1&wrapper=true", NotificationUrlMapper.map("http://h/p?a=1"))
        assertEquals("http://h/p?wrapper=true", NotificationUrlMapper.map("http://h/p"))
    }
}
