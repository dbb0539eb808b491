/*
 * Reads the premium flag from default shared preferences and resolves a Koin-defined ViewModel
 * from an owner's store, choosing a factory by whether a saved-state registry exists.
 */
package com.dev.bytes.adsmanager

import android.content.Context
import android.preference.PreferenceManager

import androidx.lifecycle.StateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.factory.DefaultViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

import weather.forecast.weatherchannel.liveweatherapp.R

/**
 * A missing key reads as false, so a user counts as non-premium until the flag is written under
 * the is_premium string resource key.
 */
fun Context.checkIfPremium(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean(getString(R.string.is_premium), false)
}
fun <T : ViewModel> Scope.getViewModel(
    qualifier: Qualifier?,
    owner: () -> ViewModelOwner,
    kClass: KClass<T>,
    parameters: ParametersDefinition?
): T {
    val storeOwner: ViewModelOwner = owner.invoke()
    val viewModelParameters = ViewModelParameter(
        kClass,
        qualifier,
        null,
        parameters,
        storeOwner.store,
        storeOwner.stateRegistry
    )
    // a saved-state registry needs the state-aware factory
    val factory = if (viewModelParameters.registryOwner != null) {
        StateViewModelFactory(this, viewModelParameters)
    } else {
        DefaultViewModelFactory(this, viewModelParameters)
    }
    val provider = ViewModelProvider(viewModelParameters.viewModelStore, factory)
    val javaClass = viewModelParameters.clazz.java
    val vmQualifier = viewModelParameters.qualifier
    // With a qualifier, its string is the store key, so different qualifiers give separate
    // instances of the same class, while without one the provider's default key is used.
    return if (vmQualifier != null) provider.get(vmQualifier.toString(), javaClass) else provider.get(javaClass)
}
