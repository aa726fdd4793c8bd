/*
 * Color specification with no color, where all instances are equal and share one fixed hash.
 */
package com.drabelix.androidcore.utils

class EmptyColorSpecification() : ColorSpecification() {
    override fun equals(other: Any?) = other is EmptyColorSpecification
    override fun hashCode() = 35713824
    override fun toString() = "EmptyColorSpecification"
}
