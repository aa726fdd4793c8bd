package com.drabelix.androidcore.utils

import androidx.databinding.BaseObservable

/**
 * Open subclass of data binding's BaseObservable with no added members.
 */
open class BasisObservable : BaseObservable()
