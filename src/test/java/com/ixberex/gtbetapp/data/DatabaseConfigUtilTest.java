/*
 * Checks that the config generator reproduces the committed ORMLite config file, and that each
 * class listed in it names exactly its @DatabaseField fields. The test keeps the file's bytes,
 * runs the generator (which rewrites the file in place), and compares the result line by line,
 * ignoring the generation-date comment. It then parses the dataClass and fieldName lines into an
 * ordered map and checks that map against reflection on each class. A finally block writes the
 * kept bytes back, so a failing or differing run leaves the committed file as it was.
 */
package com.ixberex.gtbetapp.data;

import com.j256.ormlite.field.DatabaseField;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DatabaseConfigUtilTest {

    private static final Path CONFIG = Paths.get("src/main/res/raw/ormlite_config.txt");

    /**
     * Run from the project root, it writes the shipped config again, with every field of each
     * entity, so the shipped file is not stale.
     */
    @Test
    public void writesTheShippedConfigForEveryEntityField() throws Exception {
        byte[] shipped = Files.readAllBytes(CONFIG);
        try {
            DatabaseConfigUtil.main(new String[0]);
            List<String> written = Files.readAllLines(CONFIG, StandardCharsets.UTF_8);
            // The kept bytes are split on "\n" only, while readAllLines also splits on "\r\n" and
            // "\r", so both sides match only if the file uses Unix line endings.
            assertEquals(withoutDate(new String(shipped, StandardCharsets.UTF_8).split("\n")), withoutDate(written.toArray(new String[0])));

            Map<String, List<String>> fields = new LinkedHashMap<>();
            List<String> current = null;
            for (String line : written) {
                if (line.startsWith("dataClass=")) {
                    current = new ArrayList<>();
                    // Dropping the 10 characters of "dataClass=" leaves the fully qualified class
                    // name, which is later passed to Class.forName.
                    fields.put(line.substring(10), current);
                } else if (line.startsWith("fieldName=")) {
                    // A fieldName line must come after a dataClass line, since current is null
                    // until the first class is seen.
                    current.add(line.substring(10));
                }
            }
            // Twelve entity classes are expected, so adding or removing one in the generator means
            // changing this count.
            assertEquals(12, fields.size());
            for (Map.Entry<String, List<String>> table : fields.entrySet()) {
                List<String> annotated = new ArrayList<>();
                // getDeclaredFields leaves out inherited fields, and the list comparison is
                // order-sensitive, so the config must list each class's own fields in the order
                // reflection returns them.
                for (Field field : Class.forName(table.getKey()).getDeclaredFields()) {
                    if (field.isAnnotationPresent(DatabaseField.class)) {
                        annotated.add(field.getName());
                    }
                }
                assertEquals(table.getKey(), annotated, table.getValue());
            }
        } finally {
            Files.write(CONFIG, shipped);
        }
    }

    private static List<String> withoutDate(String[] lines) {
        List<String> kept = new ArrayList<>();
        for (String line : lines) {
            // The timestamp comment differs on every run, so it is dropped from both sides.
            if (!line.startsWith("# generated on")) {
                kept.add(line);
            }
        }
        return kept;
    }
}
