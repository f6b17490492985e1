/*
 * Scans every Java file under src/main/java and stubs/java for references of the form R.type.name.
 * It resolves each one by reflection against the app's generated R class. Failures are gathered in
 * a sorted set as "file: R.type.name", and the test asserts that the set is empty.
 */
package com.bravovio.horseman;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** Every R name that the app's code and the stubs use exists in the R that aapt made. */
public class ResourceNamesTest {

    @Test
    public void everyResourceNameInTheCodeExists() throws IOException {
        // The lookbehind skips android.R references. For R.string.approve the groups are "string"
        // and "approve".
        Pattern use = Pattern.compile("(?<!android\\.)\\bR\\.(\\w+)\\.(\\w+)");
        Set<String> missing = new TreeSet<>();
        for (String root : new String[]{"src/main/java", "stubs/java"}) {
            // The roots are relative to the working directory the tests run in.
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String text = new String(Files.readAllBytes(file), "UTF-8");
                    // Only files that import the app's R or sit in its root package are scanned,
                    // where a bare R means the app's R.
                    if (!text.contains("import com.bravovio.horseman.R;") && !text.startsWith("package com.bravovio.horseman;")) {
                        continue;
                    }
                    Matcher m = use.matcher(text);
                    while (m.find()) {
                        try {
                            // Resolves the nested class R$type and then its field. A missing class
                            // or field throws a ReflectiveOperationException, which records the
                            // reference as missing.
                            Class.forName("com.bravovio.horseman.R$" + m.group(1)).getField(m.group(2));
                        } catch (ReflectiveOperationException e) {
                            missing.add(file.getFileName() + ": R." + m.group(1) + "." + m.group(2));
                        }
                    }
                }
            }
        }
        assertTrue("missing: " + missing, missing.isEmpty());
    }
}
