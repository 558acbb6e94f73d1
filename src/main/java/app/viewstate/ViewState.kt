package app.viewstate

/**
 * The state a screen's state flow holds. Ready carries the version of the data it shows; a newer
 * version replaces an older one.
 */
sealed class ViewState(@JvmField val version: Int)

/** Nothing requested yet. */
object IdleState : ViewState(0)

/** A load is running. */
class LoadingState : ViewState(0)

/** Data of the given version is shown. */
class ReadyState(version: Int) : ViewState(version)

/** The load failed; the error stays. */
class ErrorState(@JvmField val error: Throwable?) : ViewState(0)
