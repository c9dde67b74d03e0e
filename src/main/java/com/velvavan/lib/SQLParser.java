/*
 * parseSqlFile opens the asset and readAll loads the whole script as UTF-8 text. parseSql then
 * scans it character by character, tracking whether it is inside a quote, and addStatement trims
 * each piece and keeps those that are not blank. The asset stream is closed in a finally block
 * whether or not parsing succeeds.
 */
package com.velvavan.lib;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an asset SQL script into statements that SQLiteDatabase.execSQL can run one at a time.
 */
public class SQLParser {

    /**
     * Statements end at a ';' outside quotes. "--" line comments and block comments are dropped;
     * blank statements are skipped.
     */
    public static List<String> parseSqlFile(String assetPath, AssetManager assetManager) throws IOException {
        InputStream inputStream = assetManager.open(assetPath);
        try {
            return parseSql(readAll(inputStream));
        } finally {
            inputStream.close();
        }
    }

    private static String readAll(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int size;
        // read returns -1 at end of input, so the loop ends there.
        while ((size = reader.read(buffer)) > 0) {
            text.append(buffer, 0, size);
        }
        return text.toString();
    }

    private static List<String> parseSql(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder statement = new StringBuilder();
        // 0 means outside quoted text; otherwise this holds the opening character until the same
        // one appears again. A doubled quote such as 'it''s' closes and immediately reopens, so
        // the literal stays in one statement.
        char quote = 0;
        int i = 0;
        while (i < script.length()) {
            char c = script.charAt(i);
            if (quote != 0) {
                statement.append(c);
                if (c == quote) {
                    quote = 0;
                }
                i++;
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
                statement.append(c);
                i++;
            } else if (c == '-' && script.startsWith("--", i)) {
                int end = script.indexOf('\n', i);
                i = end < 0 ? script.length() : end;
            } else if (c == '/' && script.startsWith("/*", i)) {
                int end = script.indexOf("*/", i + 2);
                i = end < 0 ? script.length() : end + 2;
                statement.append(' ');
            } else if (c == ';') {
                addStatement(statements, statement);
                statement.setLength(0);
                i++;
            } else {
                statement.append(c);
                i++;
            }
        }
        // Keeps a final statement that has no terminating semicolon.
        addStatement(statements, statement);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder statement) {
        String sql = statement.toString().trim();
        // Drops whitespace-only pieces, such as the text after the last ';' or the gap between
        // ";;".
        if (!sql.equals("")) {
            statements.add(sql);
        }
    }
}
