/*
 * Supplies Gson with new empty ArrayLists through construct. Its companion holds an attribute-id
 * array with elevation alone, and a Fragment extension that resolves a ViewModel from Koin.
 */
package com.dev.bytes

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.dev.bytes.adsmanager.getViewModel
import com.google.gson.internal.ObjectConstructor

import java.util.ArrayList

import kotlin.reflect.KClass

import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import weather.forecast.weatherchannel.liveweatherapp.R

class ArrayListConstructor : ObjectConstructor<ArrayList<Any?>> {
    companion object {
        /**
         * Holds one attribute id, so index 0 of a TypedArray obtained with this array reads
         * elevation.
         */
        @JvmField
        val DrawerLayout: IntArray = intArrayOf(R.attr.elevation)

        /**
         * Resolves through the root scope of the fragment's Koin instance, not a fragment-bound
         * scope. Qualifier, owner factory, class and parameters go to getViewModel unchanged, so
         * the caller's owner decides where the ViewModel is kept.
         */
        @JvmStatic
        @OptIn(KoinInternalApi::class)
        fun <T : ViewModel> Fragment.getSharedViewModel(
            qualifier: Qualifier?,
            kClass: KClass<T>,
            owner: () -> ViewModelOwner,
            parameters: ParametersDefinition?
        ): T {
            // The qualifier and parameters are passed through, so qualified definitions can be
            // resolved.
            return getKoin().scopeRegistry.rootScope.getViewModel(
                qualifier = qualifier,
                owner = owner,
                kClass = kClass,
                parameters = parameters
            )
        }
    }

    /**
     * Each call returns a new empty list.
     */
    override fun construct(): ArrayList<Any?> = ArrayList<Any?>()
}
