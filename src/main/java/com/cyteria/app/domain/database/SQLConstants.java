/*
 * Provides SQL fragments and single characters that are concatenated into statements, rather than
 * full statements; interface fields are implicitly public static final. Each DATA_* entry carries
 * a type, an optional constraint and a trailing comma, and the _END forms close the column list
 * with a parenthesis instead. A CREATE TABLE string is therefore CREATE_TABLE, a name and an
 * opening parenthesis, then column name and fragment pairs ending with one _END fragment.
 */
package com.cyteria.app.domain.database;

public interface SQLConstants {

    String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    String DATA_INT_PK = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    String DATA_TEXT = " TEXT, ";
    String DATA_TEXT_END = " TEXT ); ";
    String DATA_TEXT_CONFLICT_REPLACE = " TEXT UNIQUE ON CONFLICT REPLACE, ";
    String DATA_TEXT_CONFLICT_IGNORE = " TEXT UNIQUE ON CONFLICT IGNORE, ";
    String DATA_INTEGER = " INTEGER, ";
    String DATA_INTEGER_CONFLICT_REPLACE = " TEXT UNIQUE ON CONFLICT REPLACE, ";
    String DATA_INTEGER_CONFLICT_IGNORE = " INTEGER UNIQUE ON CONFLICT IGNORE, ";
    String DATA_INTEGER_END = " INTEGER ); ";
    /**
     * These three hold format placeholders, %s quoted and %d bare, and have to go through
     * String.format before use.
     */
    String DATA_TEXT_DEFAULT = " TEXT DEFAULT '%s', ";
    String DATA_INTEGER_DEFAULT = " INTEGER DEFAULT %d, ";
    String DATA_INTEGER_DEFAULT_END = " INTEGER DEFAULT %d );";
    String DATA_BLOB = " BLOB, ";
    String DATA_BLOB_END = " BLOB );";
    String DATA_REAL = " REAL, ";
    String DATA_REAL_END = " REAL ); ";
    String SELECT = " SELECT ";
    String FROM = " FROM ";
    char COMMA = ',';
    String DISTINCT = "DISTINCT";
    String WHERE = " WHERE ";
    String IN = " IN ";
    char QUOTE = '\'';
    char PERCENT = '%';
    char PARANTHESES_CLOSE = ')';
    char PARANTHESIS_OPEN = '(';
    char EQUALS = '=';
    char DQUOTE = '"';
    String EQUALS_DQUOTE = "=\"";
    String DESCENDING = " DESC ";
    String ASCENDING = " ASC ";
    String AND = " AND ";
    String EQUALS_ARG_AND = "=? AND ";
    String OR = " OR ";
    String NOT_EQUALS_ARG = "!=?";
    String GROUP_BY = " GROUP BY ";
    String HAVING = " HAVING ";
    String LIMIT = " LIMIT ";
    String EQUALS_ARG = "=?";
    String EQUALS_ZERO = "=0";

    String COLLATE = " COLLATE NOCASE";
    char GREATER_THAN = '>';

    String GREATER_THAN_TODAY_DATE = "> datetime('now','localtime')";
    String ON_CONFLICT_REPLACE = " ON CONFLICT REPLACE";
    char LESS_THAN = '<';

    String UNIQUE = " UNIQUE";
    String MATCH = " MATCH ";
    String MATCH_ARG = " MATCH ?";
    String LIKE = " LIKE ";
    String LIKE_ARG = " LIKE ";
    /**
     * Binds one argument and wraps it in % wildcards through SQLite's || concatenation, so a value
     * like abc matches any text containing abc; the trailing OR expects another condition after
     * it.
     */
    String LIKE_ARG_OR = " LIKE '%' || ? || '%' OR ";
    char STAR = '*';
    char SLASH = '/';
    String STRING_SLASH = "\"";
    char SEMI_COLON = ';';
}
