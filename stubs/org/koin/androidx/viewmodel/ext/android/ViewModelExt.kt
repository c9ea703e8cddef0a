// Stand-in for Koin 1.0 (org.koin.androidx.viewmodel): view models made by the container, kept in androidx's ViewModelStore.
package org.koin.androidx.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.KoinContext

object KoinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = KoinContext.current.get(modelClass.kotlin)
}

/**
 * Takes no key, name or parameters, unlike Koin 1.0's viewModel.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> =
    lazy { ViewModelProvider(this, KoinViewModelFactory).get(T::class.java) }

inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> = lazy { requireActivity().viewModel<T>().value }
