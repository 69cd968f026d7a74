/*
 * Builds CREATE TABLE IF NOT EXISTS and DROP TABLE IF EXISTS statements as plain strings, with
 * table and column names appended exactly as given.
 */
package cn.welravia.community.service.db;

import java.util.Map;

/**
 * 建表、删表语句
 */
public class SqlHelper {

	/**
	 * CREATE TABLE IF NOT EXISTS tableName (列名 类型, ...)，表已存在时不做任何事
	 * 
	 * @param tableName
	 * @param columnNameAndType
	 *            列名 -> 类型（如 text）
	 */
	public static String formCreateTableSqlString(String tableName,
			Map<String, String> columnNameAndType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName).append(" (");
		boolean first = true;
		// Columns follow the map's iteration order: {id: text, name: text} gives "CREATE TABLE IF
		// NOT EXISTS t (id text, name text)"; an empty map gives empty parentheses.
		for (Map.Entry<String, String> column : columnNameAndType.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(' ').append(column.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}

	/**
	 * DROP TABLE IF EXISTS tableName
	 */
	public static String formDeleteTableSqlString(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
}
