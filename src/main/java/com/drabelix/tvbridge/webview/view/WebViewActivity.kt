/*
 * Hosts a web page and a video player view on a TV screen and connects them to WebViewModel, which
 * drives them through the Mainview callbacks. onCreate builds the Dagger component, takes the
 * config, touch player and view model from it, installs a process-wide cookie handler, binds the
 * layout, attaches itself to the view model and loads the configured base URL. Remote keys go to
 * the view model as "keydown", "keypress" or "keyup" events when neither the URL field nor the Go
 * button has focus. While one of those two has focus, left and right move focus between them and
 * center triggers Go. Lifecycle callbacks pause, resume and release the player through the view
 * model.
 */
package com.drabelix.tvbridge.webview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.drabelix.smartexoplayer.SmartPlayer
import com.drabelix.tvbridge.R
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.databinding.ActivityWebViewBinding
import com.drabelix.tvbridge.global.BaseApplication
import com.drabelix.tvbridge.global.di.ActivityComponent
import com.drabelix.tvbridge.global.di.ActivityModule
import com.drabelix.tvbridge.global.di.DaggerActivityComponent
import com.drabelix.tvbridge.sound.TouchPlayer
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class WebViewActivity : AppCompatActivity(), Mainview {
    private lateinit var component: ActivityComponent
    private lateinit var binding: ActivityWebViewBinding
    private lateinit var viewModel: WebViewModel
    private lateinit var config: BridgeConfig
    private lateinit var touchPlayer: TouchPlayer
    private lateinit var audioManager: AudioManager

    /**
     * Swaps focus between the URL field and the Go button. If neither has focus, nothing happens,
     * so left and right on the page never pull focus into the URL bar.
     */
    private fun changeFocus() {
        when {
            binding.url.hasFocus() -> binding.buttonGo.requestFocus()
            binding.buttonGo.hasFocus() -> binding.url.requestFocus()
        }
    }

    /**
     * Center acts as Go only while the button has focus. Pressing center with the URL field
     * focused does nothing here.
     */
    private fun goToUrl() {
        when {
            binding.buttonGo.hasFocus() -> viewModel.onClickGo()
        }
    }

    /**
     * Up events are skipped, so a press and release play one sound. Auto-repeat events on a held
     * key are also ACTION_DOWN, so each of them plays again.
     */
    private fun playTouchSounds(event: KeyEvent) {
        if (event.action != KeyEvent.ACTION_DOWN) {
            return
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (config.isEnabledTouchSound) {
                    touchPlayer.play();
                }
            }
        }
    }

    override fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusListener)
    }

    override fun assignPlayer(player: SmartPlayer?) {
        binding.exoplayerView.player = player
    }

    /**
     * This runs for every key event before onKeyDown and onKeyUp. Sounds therefore play whatever
     * has focus and whether or not a later handler consumes the key.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        playTouchSounds(event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * Sets the layout params and also calls layout() so the player moves at once instead of on the
     * next layout pass. For example, width 640, height 360, left 100 and top 50 give bounds (100,
     * 50, 740, 410).
     */
    override fun exitFullscreen(width: Int, height: Int, left: Int, top: Int) {
        val params = binding.exoplayerView.layoutParams as RelativeLayout.LayoutParams
        params.width = width
        params.height = height
        params.leftMargin = left
        params.topMargin = top
        binding.exoplayerView.layoutParams = params
        binding.exoplayerView.layout(left, top, left + width, top + height)
    }

    override fun goFullscreen() {
        val params = binding.exoplayerView.layoutParams as RelativeLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.leftMargin = 0
        params.topMargin = 0

        // The params use MATCH_PARENT, but the immediate layout() call needs real pixel bounds, so
        // the display size is read here.
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)

        val width = size.x
        val height = size.y

        binding.exoplayerView.layoutParams = params
        binding.exoplayerView.layout(0, 0, width, height)
    }


    override fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            // Falls back to a new View when nothing has focus, so there is always a view to take a
            // window token from.
            val view = currentFocus ?: View(this)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun launchIapPurchase(sku: String) {
        viewModel.launchIapPurchase(this, sku)
    }

    override fun loadUrl(url: String?) {
        // A null or empty URL leaves the WebView untouched. Otherwise the WebView is shown and
        // focused, so later D-pad keys go to the page path in onKeyDown.
        if (url.isNullOrEmpty()) {
            return
        }
        binding.webview.visibility = View.VISIBLE
        binding.webview.loadUrl(url)
        binding.webview.requestFocus()
    }

    
    override fun onBackPressed() {
        super.onBackPressed()
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component must be built first because config, touchPlayer and viewModel all come
        // from it.
        this.component = DaggerActivityComponent
                .builder()
                .applicationComponent((application as BaseApplication).getComponent())
                .activityModule(ActivityModule(this))
                .build()
        this.config = component.configuration
        this.touchPlayer = component.touchPlayer
        this.viewModel = component.viewModelFactory.get() as WebViewModel
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // One shared CookieManager is installed as the JVM-wide default for java.net connections,
        // and it accepts all cookies. The identity check avoids replacing it again when the
        // activity is re-created.
        if (CookieHandler.getDefault() !== defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager)
        }
        // The binding must exist before attachView, because view model callbacks such as loadUrl
        // and assignPlayer touch binding fields.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)
        binding.viewModel = viewModel
        viewModel.attachView(this)
        viewModel.configureWebView(binding.webview)
        binding.url.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps viewModel.appUrl equal to the field text after every edit, so the Go
                // action reads the current text.
                viewModel.appUrl = s.toString()
            }
        })
        val url = config.baseUrl
        viewModel.setUrlSetterVisible(false)
        // setUrlToView focuses the URL field, then loadUrl moves focus to the WebView. If baseUrl
        // is null or empty, focus stays on the URL field.
        setUrlToView(url)
        loadUrl(url)

        binding.root.getViewTreeObserver().addOnGlobalFocusChangeListener({ oldFocus, newFocus ->
            Log.v("FOCUS", "global focus changed old = " + oldFocus)
            Log.v("FOCUS", "global focus changed new = " + newFocus)
        })

    }

    override fun onDestroy() {
        // The player is released before unbind, while the binding's player view still exists.
        viewModel.releasePlayer()
        binding.unbind()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Left, right and center are never sent to the page; they only drive the URL bar. Every
        // other key is sent as "keydown" when the page side has focus. super is always called, so
        // default handling still runs.
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!binding.url.hasFocus() && !binding.buttonGo.hasFocus()) {
                    viewModel.sendKeyCode(event.keyCode, "keydown")
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                changeFocus()
            }
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                goToUrl()
            }
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_B,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (!binding.url.hasFocus() && !binding.buttonGo.hasFocus()) {
                    viewModel.sendKeyCode(event.keyCode, "keydown")
                }
            }
            else -> {
                if (!binding.url.hasFocus() && !binding.buttonGo.hasFocus()) {
                    viewModel.sendKeyCode(event.keyCode, "keydown")
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the long press when the page side has focus, so the default long-press handling
        // is skipped.
        if (!binding.url.hasFocus() && !binding.buttonGo.hasFocus()) {
            viewModel.sendKeyCode(event.keyCode, "keypress")
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true skips super.onKeyUp, where Activity turns a tracked Back release into
        // onBackPressed. So Back does not leave the activity while the page side has focus.
        if (!binding.url.hasFocus() && !binding.buttonGo.hasFocus()) {
            viewModel.sendKeyCode(event.keyCode, "keyup")
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        // The player is paused before the activity itself pauses.
        viewModel.pausePlayer(true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // New purchases are checked on every resume, before playback continues.
        viewModel.checkNewPurchases()
        viewModel.resumePlayer()
    }

    override fun requestAudioFocus(): Int {
        // Returns AudioManager's request result, such as AUDIOFOCUS_REQUEST_GRANTED, to the view
        // model.
        return audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    override fun setBlackCurtainVisibility(visibility: Int) {
        // This may be called off the main thread. visibility is a View visibility constant.
        runOnUiThread({
            binding.blackCurtain.visibility = visibility
        })
    }

    override fun setSubtitlesVisibility(subtitlesEnabled: Boolean) {
        binding.exoplayerView.subtitlesVisibility = subtitlesEnabled
    }

    override fun setUrlToView(urlString: String?) {
        binding.url.requestFocus()
        binding.url.setText(urlString)
        // Places the cursor at the end of the text. A null URL gives empty text and position 0.
        binding.url.setSelection(urlString?.length ?: 0)
    }

    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Created once per process and shared by every instance of this activity.
         */
        private val defaultCookieManager: CookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }
    }

    // Focus changes are ignored
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener {

    }
}
