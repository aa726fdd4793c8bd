/*
 * Ties a Cast session to an activity's lifecycle. Lifecycle events register and unregister session
 * and cast-state listeners on the shared CastContext. Each session or state callback is folded
 * into one of three states (connected, not connected, no devices), which is passed to the connect
 * listener and decides whether a ChromecastMediaHandler exists. Guards on activityActive and on
 * the cached session and castState keep repeated events from re-running the same transition. A
 * Handler shows the introductory overlay over the media route button, records it in shared
 * preferences, and removes it after a fixed delay; onCreateOptionsMenu must run for the button to
 * be found.
 */
package com.drabelix.androidcore.chromecast

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.api.GoogleApiClient
import java.lang.ref.WeakReference

class ChromecastPresenter(private val activity: AppCompatActivity) {
  private var activityActive = false
  /**
   * Any exception from the shared-instance lookup leaves this null; activation, deactivation and
   * receiver changes then do nothing, and isChromecastAvailable reports false.
   */
  private var castContext: CastContext? = try {
    CastContext.getSharedInstance(activity.applicationContext)
  } catch (e: Exception) {
    null
  }
  var mediaHandler: ChromecastMediaHandler? = null
    private set
  var chromecastConnectListener: ChromecastConnectListener? = null
  /**
   * ON_CREATE and ON_RESUME both activate, and the activityActive guard makes the second call a
   * no-op. ON_DESTROY deactivates before teardown, and after a normal pause that call returns
   * early.
   */
  private var lifecycleObserver = object : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
      onActivityActivated()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
      onActivityActivated()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
      onActivityDeactivated()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
      onActivityDeactivated()
      onActivityDestroyed()
    }
  }
  // Opens the expanded controller activity configured in the cast options, if any
  private var activityLauncher = ControllerActivityLauncher {
    // Returns without launching when the context, options or expanded controller class name is
    // null; otherwise it loads the class by name and starts it from the presenter's activity.
    activity.startActivity(Intent(activity, Class.forName(castContext?.castOptions?.castMediaOptions?.expandedControllerActivityClassName ?: return@ControllerActivityLauncher)))
  }
  /**
   * Started and resumed sessions map to connected. Start or resume failures and ended sessions map
   * to disconnected with their error code. The starting, resuming, ending and suspended callbacks
   * only log.
   */
  private val sessionManagerListener = object : SessionManagerListener<CastSession> {
    override fun onSessionStarting(session: CastSession) {
      Log.i(TAG, "onSessionStarting")
    }
    override fun onSessionStarted(session: CastSession, sessionId: String) {
      Log.i(TAG, "onSessionStarted: $sessionId")
      onApplicationConnected(session)
    }
    override fun onSessionStartFailed(session: CastSession, error: Int) {
      Log.e(TAG, "onSessionStartFailed: ${CastStatusCodes.getStatusCodeString(error)}")
      onApplicationDisconnected(error)
    }
    override fun onSessionResuming(session: CastSession, sessionId: String) {
      Log.i(TAG, "onSessionResuming: $sessionId")
    }
    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
      Log.i(TAG, "onSessionResumed")
      onApplicationConnected(session)
    }
    override fun onSessionResumeFailed(session: CastSession, error: Int) {
      Log.e(TAG, "onSessionResumeFailed: ${CastStatusCodes.getStatusCodeString(error)}")
      onApplicationDisconnected(error)
    }
    override fun onSessionSuspended(session: CastSession, reason: Int) {
      Log.e(TAG, "onSessionSuspended: ${when(reason) {
        GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED -> "CAUSE_SERVICE_DISCONNECTED"
        GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST -> "CAUSE_NETWORK_LOST"
        else -> reason.toString()
      }}")
    }
    override fun onSessionEnding(session: CastSession) {
      Log.i(TAG, "onSessionEnding")
    }
    override fun onSessionEnded(session: CastSession, error: Int) {
      Log.e(TAG, "onSessionEnded: $error")
      onApplicationDisconnected(error)
    }
  }
  private val castStateListener = object : CastStateListener {
    override fun onCastStateChanged(newState: Int) {
      // Reads the lifecycle state at callback time, so the overlay is only posted while the
      // activity is resumed.
      onCastStateChanged(newState, activity.lifecycle.currentState)
    }
  }
  /**
   * -1 matches no CastState constant, so the first transition into any state passes its guard.
   */
  private var castState = -1
  private var castSession: CastSession? = null
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
   * both overlay runnables run there.
   */
  val handler = Handler()
  private val showIntroductioryOverlayRunnable = object : Runnable {
    override fun run() {
      doShowIntroductoryOverlay()
    }
  }
  private val hideIntroductioryOverlayRunnable = object : Runnable {
    override fun run() {
      doHideIntroductoryOverlay()
    }
  }
  /**
   * Held weakly so the presenter does not keep a menu item alive after the menu is rebuilt; an
   * explicitly set mediaRouteMenuItem takes precedence over it.
   */
  private var weakMediaRouteMenuItem: WeakReference<MenuItem>? = null
  var mediaRouteMenuItem: MenuItem? = null
    get() = field ?: weakMediaRouteMenuItem?.get()
  /**
   * An explicitly set button wins; otherwise the menu item's action view is used if it is a
   * MediaRouteButton, else null.
   */
  var mediaRouteButton: MediaRouteButton? = null
    get() = field ?: mediaRouteMenuItem?.actionView as? MediaRouteButton
  /**
   * Overwritten from shared preferences on each activation, with the current value as the default.
   */
  var hasShownIntroduction = false
  private var introductoryOverlay: IntroductoryOverlay? = null

  init {
    activity.lifecycle.addObserver(lifecycleObserver)
  }

  private fun doHideIntroductoryOverlay() {
    introductoryOverlay?.remove()
    introductoryOverlay = null
  }

  private fun doShowIntroductoryOverlay() {
    // If the button is missing or not yet measured, nothing happens and no retry is scheduled; the
    // runnable is posted again only on a later cast state change while resumed.
    mediaRouteButton?.also {
      // Only once the button has been laid out and the overlay has not been shown before
      if (it.width > 0 && it.height > 0 && !hasShownIntroduction) {
        // The flag is stored before showing, and set here too so a later cast state change does
        // not build a second overlay over the shown one.
        hasShownIntroduction = true
        sharedPreferences.edit()
            .putBoolean(SHARED_PREFERENCES_OVERLAY, true)
            .apply()
        introductoryOverlay = IntroductoryOverlay.Builder(activity, it)
            .setTitleText(activity.resources.getString(R.string.chromecast_introducing_cast))
            .setSingleTime()
            .setOnOverlayDismissedListener(object : IntroductoryOverlay.OnOverlayDismissedListener {
              // Clears the reference so a later hide does not call remove on an overlay that is
              // already gone.
              override fun onOverlayDismissed() {
                introductoryOverlay = null
              }
            })
            .build()
        introductoryOverlay?.show()
        // Removes the overlay after INTRODUCTORY_OVERLAY_DURATION, which is 2000 ms.
        handler.postDelayed(hideIntroductioryOverlayRunnable, INTRODUCTORY_OVERLAY_DURATION)
      }
    }
  }

  /**
   * Looked up on every access from a private file named by SHARED_PREFERENCES_NAME.
   */
  private val sharedPreferences: SharedPreferences get() {
    return activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
  }

  private fun onActivityActivated() {
    castContext?.also {
      // ON_CREATE followed by ON_RESUME reaches here twice, and the second call returns without
      // re-syncing.
      if (activityActive) {
        return
      }
      activityActive = true
      hasShownIntroduction = sharedPreferences.getBoolean(SHARED_PREFERENCES_OVERLAY, hasShownIntroduction)
      it.sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
      it.addCastStateListener(castStateListener)
      mediaHandler?.addControllerActivityLauncher(activityLauncher)
      // Syncs with the current cast state right away, because changes made while paused were not
      // received with the listeners removed.
      onCastStateChanged(it.castState, activity.lifecycle.currentState)
    }
  }

  private fun onActivityDeactivated() {
    castContext?.also {
      if (!activityActive) {
        return
      }
      activityActive = false
      it.sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
      it.removeCastStateListener(castStateListener)
      mediaHandler?.removeControllerActivityLauncher(activityLauncher)
      // The hide runnable stays posted, so an overlay that is already shown is still removed on
      // time.
      handler.removeCallbacks(showIntroductioryOverlayRunnable)
    }
  }

  private fun onActivityDestroyed() {
    handler.removeCallbacks(showIntroductioryOverlayRunnable)
    handler.removeCallbacks(hideIntroductioryOverlayRunnable)
    doHideIntroductoryOverlay()
    // Clears only the strong fields; the getters can still fall back to the weak menu item
    // reference.
    mediaRouteMenuItem = null
    mediaRouteButton = null
    castContext = null
    chromecastConnectListener = null
  }

  private fun onApplicationConnected(castSession: CastSession) {
    // Skips the rebuild when the same session is already recorded as connected, for example when
    // onSessionResumed arrives after onCastStateChanged has already connected it.
    if (this.castSession == castSession && castState == CastState.CONNECTED) {
      return
    }
    this.castSession = castSession
    castState = CastState.CONNECTED
    // The new handler gets the launcher here because activation only added it to whichever handler
    // existed at that time.
    this.mediaHandler = ChromecastMediaHandler.onApplicationConnected(castSession)
    chromecastConnectListener?.onApplicationConnected(castSession)
    mediaHandler?.addControllerActivityLauncher(activityLauncher)
  }

  private fun onApplicationDisconnected(errorCode: Int) {
    // Each target state has its own guard, so moving from NOT_CONNECTED to NO_DEVICES_AVAILABLE,
    // or back, still notifies the listener, while repeated identical events do not.
    if (this.castSession == null && castState == CastState.NOT_CONNECTED) {
      return
    }
    // Called with the cached session, which is null when nothing was connected before, for example
    // on the first event after construction while castState is -1.
    ChromecastMediaHandler.onApplicationDisconnected(castSession)
    castSession = null
    castState = CastState.NOT_CONNECTED
    this.mediaHandler = null
    chromecastConnectListener?.onApplicationDisconnected(errorCode)
  }

  private fun onApplicationUnavailable() {
    if (this.castSession == null && castState == CastState.NO_DEVICES_AVAILABLE) {
      return
    }
    ChromecastMediaHandler.onApplicationDisconnected(castSession)
    this.castSession = null
    castState = CastState.NO_DEVICES_AVAILABLE
    this.mediaHandler = null
    chromecastConnectListener?.onApplicationUnavailable()
  }

  private fun onCastStateChanged(castState: Int, activityState: Lifecycle.State) {
    // Order matters: a connected session with a media client wins even when the state says no
    // devices. A session that is still connecting matches no branch and leaves the cached state
    // unchanged.
    val session = castContext?.sessionManager?.currentCastSession
    if (session != null && session.isConnected && session.remoteMediaClient != null) {
      onApplicationConnected(session)
    } else if (castState == CastState.NO_DEVICES_AVAILABLE) {
      onApplicationUnavailable()
    } else if (session == null || session.isDisconnected) {
      onApplicationDisconnected(CastStatusCodes.SUCCESS)
    }
    // Example: with castState NOT_CONNECTED, the flag false and the activity RESUMED, the show
    // runnable is posted; the same event during onCreate, with state CREATED, posts nothing.
    if (castState != CastState.NO_DEVICES_AVAILABLE && !hasShownIntroduction && activityState.isAtLeast(Lifecycle.State.RESUMED)) {
      handler.post(showIntroductioryOverlayRunnable)
    }
  }

  fun changeReceiverId(applicationId: String?) {
    // A null ID falls back to a fixed receiver application ID.
    castContext?.setReceiverApplicationId(if (applicationId != null) applicationId else "CC1AD845")
  }

  fun isChromecastAvailable(): Boolean {
    // A missing CastContext counts as no devices, so the result is false.
    return (castContext?.castState ?: CastState.NO_DEVICES_AVAILABLE) != CastState.NO_DEVICES_AVAILABLE
  }

  fun isChromecastConnected(): Boolean {
    // Based on the cached session rather than a query to the session manager; false when no
    // session is cached.
    return castSession?.let { it.isConnected && it.remoteMediaClient != null } ?: false
  }

  fun onCreateOptionsMenu(menu: Menu): Boolean {
    activity.menuInflater.inflate(R.menu.detail, menu)
    // The returned item is wired to the Cast route picker and stored weakly for the
    // mediaRouteMenuItem getter.
    weakMediaRouteMenuItem = WeakReference(CastButtonFactory.setUpMediaRouteButton(activity.applicationContext, menu, R.id.media_route_menu_item))
    return true
  }

  companion object {
    /**
     * Milliseconds before the introductory overlay is removed.
     */
    const val INTRODUCTORY_OVERLAY_DURATION = 2_000L
    private const val SHARED_PREFERENCES_NAME = "Chromecast"
    private const val SHARED_PREFERENCES_OVERLAY = "overlay"
    private const val TAG = "ChromecastPresenter"
  }
}
