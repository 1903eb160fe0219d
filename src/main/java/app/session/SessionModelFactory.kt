package app.session

/** Creates new [SessionModel] instances for the session store. */
internal class SessionModelFactory : () -> SessionModel {
    /**
     * Each call returns a fresh SessionModel; no instance is shared between calls.
     */
    override fun invoke(): SessionModel = SessionModel()
}
