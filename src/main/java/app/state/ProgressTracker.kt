package app.state

/** The page-progress tracker that setup leaves in the controller's progressState. */
class ProgressTracker(val kind: Int)
