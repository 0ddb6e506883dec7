/*
 * A fixed pair: both fields are public, final and set only by the constructor, with no checks.
 */
package cn.briletia.drivers.database;

/**
 * A table's name and the SQL that creates it; DatabaseHelper creates and drops the registered
 * tables with these.
 */
public class TableSchema {
    public final String tableName;
    public final String createSql;

    public TableSchema(String tableName, String createSql) {
        this.tableName = tableName;
        this.createSql = createSql;
    }
}
