/*
 * Lets callers rewrite request URIs and supply extra HTTP headers.
 */
package com.drabelix.smartexoplayer.httpoverrides

import android.net.Uri
import java.util.HashMap

interface HttpOverride {
    fun applyUriChanges(original: Uri) : Uri
    fun getCustomHeaders() : HashMap<String, String>
}
