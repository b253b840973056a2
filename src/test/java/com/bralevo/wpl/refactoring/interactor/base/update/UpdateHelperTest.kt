/*
 * Tests how UpdateHelper picks an update type from five inputs: the app version, the config's
 * version, the force flag, the skip flag, and whether the app came from Google Play. check()
 * builds a FakeRepository with the app version and passes a config with the same update data to
 * checkUpdate.
 */
package com.bralevo.wpl.refactoring.interactor.base.update

import com.bralevo.wpl.refactoring.FakeRepository
import com.bralevo.wpl.refactoring.config
import com.bralevo.wpl.refactoring.util.Right
import org.junit.Assert.assertEquals
import org.junit.Test

class UpdateHelperTest {

    private fun check(appVersion: String, configVersion: String, isForce: Boolean = false,
                      skipped: Boolean = false, isGooglePlay: Boolean = true): UpdateType {
        val repository = FakeRepository(Right(config(version = configVersion, isForceUpdate = isForce)), appVersion, isGooglePlay)
        repository.skipUpdate = skipped
        return UpdateHelper(repository).checkUpdate(config(version = configVersion, isForceUpdate = isForce))
    }

    @Test
    fun `only a config version newer by dotted numbers is an update`() {
        for (older in listOf("22.3.1", "22.3.1.0", "22.3", "22.3.0", "22.2.9", "21.99", "9.9.9")) {
            assertEquals(older, NoUpdate, check("22.3.1", older))
        }
        for (newer in listOf("22.3.2", "22.3.10", "22.3.1.1", "22.4", "23")) {
            // The flag in PlayUpdate follows isForceUpdate, which is false here.
            assertEquals(newer, PlayUpdate(false), check("22.3.1", newer))
        }
        assertEquals(PlayUpdate(false), check("22.3", "22.3.1"))
        assertEquals(NoUpdate, check("22.3.1.5", "22.3.1"))
    }

    @Test
    fun `a skipped update stays away unless it is forced`() {
        assertEquals(NoUpdate, check("22.3.1", "22.4", skipped = true))
        assertEquals(PlayUpdate(true), check("22.3.1", "22.4", isForce = true, skipped = true))
    }

    @Test
    fun `outside Google Play the update is the config's standalone package`() {
        assertEquals(StandaloneUpdate("https://portal.example/app.apk", true),
            check("22.3.1", "22.4", isForce = true, isGooglePlay = false))
        assertEquals(NoUpdate, check("22.3.1", "22.3.1", isGooglePlay = false))
    }
}
