package com.dev.bytes

import android.content.ComponentCallbacks
import android.widget.EditText

import androidx.lifecycle.ViewModel

import com.dev.bytes.adsmanager.getViewModel
import com.google.gson.internal.ObjectConstructor

import java.util.ArrayDeque

import kotlin.reflect.KClass

import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.ViewModelOwner

class ArrayDequeConstructor : ObjectConstructor<ArrayDeque<Any?>> {
    companion object {
        @JvmStatic
        @OptIn(KoinInternalApi::class)
        fun <T : ViewModel> ComponentCallbacks.getViewModel(
            kClass: KClass<T>,
            owner: () -> ViewModelOwner
        ): T {
            // Resolves with no qualifier and no parameters, so only the unqualified definition is
            // found.
            return getKoin().scopeRegistry.rootScope.getViewModel(
                qualifier = null,
                owner = owner,
                kClass = kClass,
                parameters = null
            )
        }

        /**
         * An input type of 0 (InputType.TYPE_NULL) counts as not editable.
         */
        @JvmStatic
        fun EditText.isEditable(): Boolean = this.inputType != 0
    }

    /**
     * Each call returns a new empty deque.
     */
    override fun construct(): ArrayDeque<Any?> = ArrayDeque<Any?>()
}
