package com.drabelix.androidcore.utils

import android.app.Application
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomViewsTest {
    /** app:viewAspectRatio="150%" makes the height follow the width, capped by AT_MOST. */
    @Test
    fun aspectRatioFrameViewFromXmlAttribute() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.viewAspectRatio, "150%").build()
        val view = AspectRatioFrameView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(1.5f, view.aspectRatio, 0f)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(200, view.measuredHeight)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(150, MeasureSpec.AT_MOST))
        assertEquals(150, view.measuredHeight)
    }
}
