/*
 * Prepares Android libraries for a plain Java build in one pass over the AAR list. Each AAR is
 * unzipped and patched once under target/aars, and its jars are copied into target/classes once;
 * marker files make later runs skip both steps. Every run still gathers each library's res
 * directory, assets and R.txt. A single aapt call then builds the resource apk, the app's R.java
 * and one merged symbol table from the app's and the libraries' res directories. Each library's R
 * is rewritten from that table so every R class carries the same ids, and all R sources are
 * compiled into target/classes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Makes the Android libraries usable by a plain Maven build (run by exec-maven-plugin, see pom.xml):
 * unpacks each AAR's classes.jar into target/classes, compiles the app's and the libraries' resources
 * with Debian's aapt into one resource apk, writes the R class of the app and of each library package
 * with the ids of that apk, merges the libraries' assets, and writes the test_config.properties through
 * which Robolectric finds them.
 * Arguments: the module's target directory, the app's src/main directory, framework-res.apk.
 */
public class AndroidLibs {
    /**
     * aapt writes this package's R.java itself through -J, so a library R.txt declaring the same
     * package is skipped when library R classes are written, which keeps that file from being
     * overwritten.
     */
    static final String APP_PACKAGE = "com.talsatro.perfectgym";
    /** Library R classes that the project commits itself. */
    static final Set<String> COMMITTED_R = Set.of("androidx.lifecycle.ktx");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path srcMain = Paths.get(args[1]).toAbsolutePath().normalize();
        String frameworkRes = args[2];
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path aarDir = Files.createDirectories(target.resolve("aars"));
        Path assets = Files.createDirectories(target.resolve("assets"));

        // aars.txt holds the AAR paths joined by the platform path separator, for example
        // "a.aar:b.aar" on Unix. trim drops a trailing newline, and blank pieces are filtered so
        // an empty file yields no AARs. The list order is kept: it sets the order of the -S
        // directories and decides which R.txt wins for a package.
        List<Path> aars = Arrays.stream(Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
        List<Path> resDirs = new ArrayList<>();
        // Insertion-ordered, and filled with putIfAbsent, so the first AAR that declares a package
        // supplies its R.txt.
        Map<String, Path> rTxtByPackage = new LinkedHashMap<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarDir.resolve(name);
            // The .done marker is written only after both unzip and patch succeed. A run that
            // stopped in between redoes the library, and unzip clears the directory first.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                patchValues(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            // This marker lives inside classes, so removing target/classes alone makes the jars be
            // copied again even though target/aars is kept.
            if (!Files.exists(classes.resolve(".aar-" + name))) {
                if (Files.exists(dir.resolve("classes.jar"))) unpackClasses(dir.resolve("classes.jar"), classes);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> jars = Files.list(libs)) {
                        for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unpackClasses(jar, classes);
                        }
                    }
                }
                Files.writeString(classes.resolve(".aar-" + name), "");
            }
            Path res = dir.resolve("res");
            // Only res directories that exist and have at least one entry are passed to aapt.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res);
            // Assets are copied on every run with overwrite, so when two libraries ship the same
            // asset path, the later AAR's file stays.
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A library gets an R class only when its manifest names a package and its R.txt
            // exists and is non-empty.
            if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0) rTxtByPackage.putIfAbsent(pkg, rTxt);
        }

        Path gen = target.resolve("generated-r");
        // generated-r is emptied each run, so R sources of libraries no longer listed are not
        // compiled again.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = Files.createDirectories(target.resolve("r-symbols"));
        Path apk = target.resolve("resources.apk");
        Path manifest = srcMain.resolve("AndroidManifest.xml");
        // -f lets aapt overwrite earlier outputs. --auto-add-overlay accepts resources in later -S
        // directories that earlier ones don't declare. -I supplies the framework resources to link
        // against, and -A packs the merged assets into the apk.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", frameworkRes, "-A", assets.toString()));
        Path appRes = srcMain.resolve("res");
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        // One aapt call produces three outputs: the app's R.java (-J), the merged R.txt in the
        // symbols directory, and the apk (-F).
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's messages to the build log. A nonzero exit stops the run before
        // any R class is written or compiled.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> ids = new HashMap<>();       // "type name" -> value
        Map<String, String> arrays = new HashMap<>();    // styleable name -> "{ ... }"
        // The table read here holds the final ids of every resource. For example, "int string
        // app_name 0x7f0b0001" becomes ids["string app_name"] = "0x7f0b0001".
        readSymbols(symbols.resolve("R.txt"), ids, arrays);
        for (Map.Entry<String, Path> lib : rTxtByPackage.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE) || COMMITTED_R.contains(lib.getKey())) continue;
            writeLibraryR(lib.getKey(), lib.getValue(), ids, arrays, gen);
        }

        List<File> sources;
        // The walk collects the app R.java written by aapt together with every library R written
        // above.
        try (Stream<Path> walk = Files.walk(gen)) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The R classes are compiled straight into the classes directory, next to the unpacked
            // library classes.
            boolean ok = javac.getTask(null, files, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17"),
                    null, files.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("javac failed on the R classes");
        }

        // The properties file is placed under com/android/tools inside classes, so it is on the
        // classpath as a resource. Its paths are absolute because target and srcMain were made
        // absolute.
        Path config = Files.createDirectories(classes.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        // The directory is cleared first, so files left by an earlier, interrupted unzip don't
        // survive.
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing and then checking the prefix skips any entry whose name leads
                // outside dir, such as "../x".
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parents are created for every file, because an archive need not list directory
                // entries.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Keeps classes, resources, service files and Kotlin module files (extension functions need them). */
    static void unpackClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Most of META-INF is dropped, but two kinds are kept. For example,
                // META-INF/MANIFEST.MF is dropped, while META-INF/foo.kotlin_module and
                // META-INF/services/x are kept.
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
                Path out = classes.resolve(n).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                // When several jars hold the same path, the file copied last replaces the earlier
                // ones.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt1 refuses a format on a redeclared framework attr ("has already been defined"). */
    static void patchValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Two spellings are handled: format written before the name, and format written right
        // after it. For example, both `<attr format="color" name="android:textColor"/>` and `<attr
        // name="android:textColor" format="color"/>` become `<attr name="android:textColor"/>`.
        // Other attribute orders are left as they are.
        Pattern formatFirst = Pattern.compile("<attr format=\"[^\"]*\" name=\"android:");
        Pattern formatLast = Pattern.compile("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"");
        try (Stream<Path> walk = Files.walk(res)) {
            // Only XML files whose parent directory name starts with "values" are rewritten, which
            // covers qualified ones such as values-v21.
            for (Path p : walk.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String s = Files.readString(p);
                String t = formatLast.matcher(formatFirst.matcher(s).replaceAll("<attr name=\"android:")).replaceAll("$1");
                // A file is written back only when a replacement changed it.
                if (!t.equals(s)) Files.writeString(p, t);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." in the manifest text is used. The result is null when there is
        // no manifest or no such attribute.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void readSymbols(Path rTxt, Map<String, String> ids, Map<String, String> arrays) throws IOException {
        for (String line : Files.readAllLines(rTxt)) {
            // The split allows at most four pieces, so an array value such as "{ 0x1, 0x2 }" stays
            // whole in the last piece. Shorter lines are skipped, and a later line with the same
            // key replaces an earlier one.
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            // Arrays are keyed by name alone, for example arrays["Foo"] = "{ 0x7f010001 }".
            // Styleable index entries such as "int styleable Foo_bar 0" go into ids under
            // "styleable Foo_bar".
            if (p[0].equals("int[]")) arrays.put(p[2], p[3]);
            else ids.put(p[1] + " " + p[2], p[3]);
        }
    }

    /** A library's R with its own names (from its R.txt) and the merged table's ids. */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> ids, Map<String, String> arrays, Path gen)
            throws IOException {
        // A TreeMap keeps the nested type classes in name order, so repeated runs write the same
        // source.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            // Each of the library's own names gets its value from the merged tables. A name
            // missing from them is left out of the library's R.
            String value = p[0].equals("int[]") ? arrays.get(p[2]) : ids.get(p[1] + " " + p[2]);
            if (value == null) continue;
            byType.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("        public static final ").append(p[0]).append(' ').append(p[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        byType.forEach((type, body) -> out.append("    public static final class ").append(type).append(" {\n")
                .append(body).append("    }\n"));
        out.append("}\n");
        // The file's path mirrors the package, for example a.b becomes gen/a/b/R.java, as javac
        // expects.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    /** The libraries' assets (e.g. ThreeTenABP's time-zone data) join the app's merged assets. */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path goes through a string, so it resolves even when the two trees
                // sit on different file systems.
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order puts every entry before its parent directory, so each directory
            // is already empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
