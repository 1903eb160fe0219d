package app.sync.api

// ---- Responses --------------------------------------------------------------

class SyncResponse(
    val result: SyncResult,
    val idTranslations: Map<String, String>? = null,
    val operations: List<SyncOperation>? = null,
    val retryAfterSeconds: Int? = null,
)
