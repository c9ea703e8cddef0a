package com.elradex.wallpapersbase.core.interactor

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class UseCase<out Type, in Params> {

 abstract suspend fun run(params: Params): Either<Failure, Type>

 // Runs the use case on the IO dispatcher and delivers the result in the parent scope
 fun execute(parentScope: CoroutineScope, params: Params, onSuccess: (Type) -> Unit, onFailure: (Failure) -> Unit = { }) {
  // Runs as a child of parentScope, so cancelling that scope cancels this work and neither
  // callback is invoked.
  val backgroundJob = parentScope.async(Dispatchers.IO) { run(params) }
  parentScope.launch {
   // await resumes on the parent scope's dispatcher, so both callbacks run there rather than on
   // IO.
   backgroundJob.await().either(onFailure, onSuccess)
  }
 }

 class None
}
