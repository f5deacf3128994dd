/*
 * Part of the server stand-in: the records, held in memory for the life of the process. Each table is
 * seeded at start from data/<table>.tsv (a header line of column names, then one record a line, tab
 * separated, UTF-8; {thisMonth} in a cell stands for the month the server starts in, yyyy-MM); writes add
 * or change records in memory only.
 */
package com.app.weike.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	Store(File dir) throws IOException {
		String thisMonth = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().endsWith(".tsv")) {
				continue;
			}
			List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			String[] header = lines.get(0).split("\t", -1);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line : lines.subList(1, lines.size())) {
				if (line.isEmpty()) {
					continue;
				}
				String[] cells = line.replace("{thisMonth}", thisMonth).split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length; i++) {
					row.put(header[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
			tables.put(f.getName().substring(0, f.getName().length() - 4), rows);
		}
	}

	/** The table's records, in order; an unknown table is empty. */
	synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The records whose columns hold all the given values (column, value, column, value, ...). */
	synchronized List<Map<String, String>> where(String table, String... match) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			boolean all = true;
			for (int i = 0; i + 1 < match.length; i += 2) {
				all &= match[i + 1] != null && match[i + 1].equals(row.get(match[i]));
			}
			if (all) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first record that where() finds, or null. */
	synchronized Map<String, String> first(String table, String... match) {
		List<Map<String, String>> found = where(table, match);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the record with the next free id and returns that id. */
	synchronized String insert(String table, Map<String, String> row) {
		int max = 0;
		for (Map<String, String> r : rows(table)) {
			max = Math.max(max, Integer.parseInt(r.get("id")));
		}
		String id = String.valueOf(max + 1);
		Map<String, String> copy = new LinkedHashMap<String, String>();
		copy.put("id", id);
		copy.putAll(row);
		copy.put("id", id);
		rows(table).add(copy);
		return id;
	}
}
