/*
 * Stand-in for the quote/trading server (the real one cannot be had): its own small data set, read
 * from a data folder (stubs/data by default; tests write their own).
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Market {
	/** News by id: {title, text}. */
	public final Map<String, String[]> news = new LinkedHashMap<>();

	public Market(Path dir) throws IOException {
		for (String[] row : rows(dir.resolve("news.txt"))) news.put(row[0], new String[] {row[1], row[2].replace("\\n", "\n")});
	}

	/** The '|'-separated rows of a data file, without blank and '#' lines; a missing file has none. */
	static List<String[]> rows(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		if (!Files.exists(file)) return rows;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.trim().split("\\|"));
		return rows;
	}
}
