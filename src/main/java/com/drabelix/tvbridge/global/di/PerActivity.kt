/*
 * Scope marker: bindings annotated with it are created once per ActivityComponent instance.
 */
package com.drabelix.tvbridge.global.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
