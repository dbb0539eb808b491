/*
 * Gives Gson a new empty ArrayDeque for each value it builds, and isEditable treats any nonzero
 * input type as editable.
 */
package com.dev.bytes

import android.widget.EditText

import com.google.gson.internal.ObjectConstructor

import java.util.ArrayDeque

class ArrayDequeConstructor : ObjectConstructor<ArrayDeque<Any?>> {
    companion object {
        @JvmStatic
        fun EditText.isEditable(): Boolean = this.inputType != 0
    }

    override fun construct(): ArrayDeque<Any?> = ArrayDeque<Any?>()
}
