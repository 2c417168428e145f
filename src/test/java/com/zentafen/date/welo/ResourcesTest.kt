/*
 * Checks, under a plain Application so no app startup code runs, that the packaged resources and
 * manifest load: the app name string resolves, and the main activity is declared in the expected
 * package.
 */
package com.zentafen.date.welo

import android.app.Application
import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun resourcesApkAndManifestLoad() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Welo", app.getString(R.string.app_name))
        val info = app.packageManager.getActivityInfo(ComponentName(app, "com.zentafen.date.welo.presentation.MainActivity"), 0)
        assertEquals("com.zentafen.date.welo", info.packageName)
    }
}
