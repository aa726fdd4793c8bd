/*
 * Concrete flavor that keeps every FlavorBase default unchanged.
 */
package com.drabelix.tvbridge

class Flavor : FlavorBase()
