package com.drabelix.androidcore.utils

import com.bumptech.glide.request.RequestOptions

/** A GlideImageSpecification derives from GenericGlideImageSpecification where the model type is fixed to a String. */
class GlideImageSpecification : GenericGlideImageSpecification<String> {
    /**
     * With only a URL, requestOptions stays null and no extra options are applied.
     */
    constructor(url: String) : super(url) {}
    constructor(url: String, placeholderId: Int) : super(url, placeholderId) {}
    constructor(url: String, options: RequestOptions) : super(url, options) {}

    /**
     * This prints the same text as the parent's toString.
     */
    override fun toString(): String {
        return "GlideImageSpecification($url)"
    }
}
