package com.drabelix.androidcore.utils

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

/**
 * Custom edit text class to enable the keyboard hidden listener
 *
 */
class CustomEditText(context: Context, attr : AttributeSet) : AppCompatEditText(context, attr) {

    /**
     * The keyboard hidden listener to react upon keyboard hiding
     */
    private var listener: EditTextHideKeyboardListener? = null

    /**
     * Override of the onKeyPreIme - if the back key is pressed while a listener is set, the listener is notified
     * that the keyboard is being hidden
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        //If Back key was pressed, alert the view that it should no longer display the soft keyboard
        //The listener must be set
        if (event.keyCode == KeyEvent.KEYCODE_BACK && listener!=null) {
            // Returning false lets the back event continue, so the keyboard is still dismissed
            // after the listener is told.
            listener?.onKeyboadHidden()
            return false
        }
        // Other keys, and back with no listener set, are dispatched directly and that result is
        // returned.
        return dispatchKeyEvent(event)
    }

    /**
     * Function called from the outside of the class to set the listener responsible for the reaction on hiding the keyboard
     */
    fun setOnKeyboardHiddenListener(listener: EditTextHideKeyboardListener){
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener
    }

    /**
     * Keyboard Hidden interface for the listener
     */
    interface EditTextHideKeyboardListener {
        fun onKeyboadHidden()
    }
}
