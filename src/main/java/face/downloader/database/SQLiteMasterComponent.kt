/*
 * Holds one schema object's name, type, table, SQL and foreign-key numbers.
 */
package face.downloader.database

public data class SQLiteMasterComponent(
    val name: String,
    val type: String,
    val owningTable: String,
    val sql: String,
    val foreignKeyFlag: Int,
    val foreignKeyCount: Int,
)
