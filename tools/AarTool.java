// Build helper run by Maven with Java's single-file launcher (java tools/AarTool.java <command> ...).
//   explode <aar-files> <out>       unzip every .aar into <out>/<name>/
//   merge-classes <aars> <classes>  unzip every classes.jar and libs/*.jar of the exploded AARs into <classes>
//   res key=value ...               prepare app and library resources for Debian's aapt (v1), run it, and write
//                                   R.java for the app and for each library, the .ap_ and Robolectric's test config
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarTool {
    public static void main(String[] args) throws Exception {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException; an unknown command
        // throws IllegalArgumentException carrying the command word.
        switch (args[0]) {
            case "explode" -> explode(Path.of(args[1]), Path.of(args[2]));
            case "merge-classes" -> mergeClasses(Path.of(args[1]), Path.of(args[2]));
            case "res" -> res(args);
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    static void explode(Path from, Path to) throws IOException {
        // A missing input folder is not an error: nothing is written, and `to` is not created.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.list(from)) {
            // Sorting keeps the output order stable from run to run; each foo.aar is unzipped into
            // <to>/foo.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Only a trailing ".aar" is stripped, so "core-1.0.aar" becomes "core-1.0".
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                unzip(aar, to.resolve(name), null);
            }
        }
    }

    /**
     * With skipPrefix null every entry is copied; otherwise entries whose name starts with it are
     * skipped, which mergeClasses uses to keep each jar's manifest out of the merged tree.
     */
    static void unzip(Path zip, Path to, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside `to` (a name containing "..") is
                // skipped without any message.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry; REPLACE_EXISTING
                // lets a later archive overwrite a file an earlier one wrote at the same path.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void mergeClasses(Path aars, Path classes) throws IOException {
        // The classes folder is created before the existence check, so it exists even when there
        // are no AARs.
        Files.createDirectories(classes);
        if (!Files.isDirectory(aars)) return;
        try (Stream<Path> s = Files.list(aars)) {
            // Each child of aars is treated as an exploded AAR; a child with neither classes.jar
            // nor libs contributes nothing.
            for (Path dir : s.sorted().toList()) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> l = Files.list(dir.resolve("libs"))) { l.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                // Every jar unzips into the same tree, so a class at the same path in a later jar
                // (later folder, or a libs jar after classes.jar) replaces the earlier copy.
                for (Path jar : jars) unzip(jar, classes, "META-INF/MANIFEST");
            }
        }
    }

    // ---------------------------------------------------------------- res

    static Set<String> frameworkRes = new HashSet<>();   // "attr/name", "style/name", ...
    /**
     * copyRes leaves out resource folders whose -vN qualifier is above this, e.g. values-v31 is
     * skipped while values-v21 is kept.
     */
    static final int MAX_API = 29;
    /**
     * Names from every @+id seen by rewrite, across all copied folders; the TreeSet merges
     * duplicates and sorts them for the generated ids.xml.
     */
    static final Set<String> ids = new TreeSet<>();
    static final Set<String> newAttrs = new TreeSet<>();   // framework attrs newer than MAX_API named in styleables

    /**
     * The order matters: readFramework must fill frameworkRes before copyRes calls rewrite, and
     * rewrite must collect ids and newAttrs before the compat ids.xml is written.
     */
    static void res(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Each argument is split at its first '=', so values may contain '='; an argument without
        // '=' makes substring throw, and a repeated key keeps its last value.
        for (int i = 1; i < args.length; i++) { int e = args[i].indexOf('='); a.put(args[i].substring(0, e), args[i].substring(e + 1)); }
        String framework = a.get("framework");
        Path out = Path.of(a.get("out")), gen = Path.of(a.get("gen")), aars = Path.of(a.get("aars"));
        // Both trees are wiped first so copies and R.java files from an earlier run cannot linger.
        deleteTree(out); deleteTree(gen);
        Files.createDirectories(out); Files.createDirectories(gen);
        readFramework(framework);

        List<Path> resDirs = new ArrayList<>();
        Path appRes = out.resolve("app-res");
        // App resources are copied first; the returned flag records whether a navigation folder
        // was renamed to xml, which the R.java patch below depends on.
        boolean navigation = copyRes(Path.of(a.get("appRes")), appRes, true);
        resDirs.add(appRes);
        Map<String, Path> libR = new TreeMap<>();   // package -> R.txt
        List<Path> libs;
        // Unlike explode, this needs the aars folder to exist, since Files.list throws otherwise.
        try (Stream<Path> s = Files.list(aars)) { libs = s.sorted().toList(); }
        for (Path lib : libs) {
            // A library without res, or with an empty res, is not copied but can still get an R
            // class from its R.txt.
            if (Files.isDirectory(lib.resolve("res")) && !isEmpty(lib.resolve("res"))) {
                Path to = out.resolve("lib-res").resolve(lib.getFileName());
                copyRes(lib.resolve("res"), to, false);
                resDirs.add(to);
            }
            Path rtxt = lib.resolve("R.txt");
            // An R class is written only when R.txt is non-empty and the manifest names a package;
            // if two libraries share a package, the later one in sorted order wins.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
                if (pkg != null) libR.put(pkg, rtxt);
            }
        }
        Path compat = out.resolve("lib-res").resolve("_compat").resolve("values");
        Files.createDirectories(compat);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each framework attribute that was renamed to android_NAME gets a local declaration with
        // a broad format, so styleables that name it still link.
        for (String at : newAttrs) sb.append("  <attr name=\"").append(at).append("\" format=\"float|reference|color|string|integer|boolean|dimension\"/>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Files.writeString(compat.resolve("ids.xml"), sb.toString());
        // The compat folder is put second in the -S list, right after the app resources and ahead
        // of every library.
        resDirs.add(1, compat.getParent());

        // -m with -J writes R.java into gen, --custom-package sets its package, -F writes the
        // resource package, --auto-add-overlay lets later -S folders add resources, and
        // --output-text-symbols writes the R.txt that readSymbols reads below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", a.get("manifest"), "-I", framework, "-J", gen.toString(), "-F", a.get("apk"),
                "--custom-package", a.get("package"), "--output-text-symbols", out.toString()));
        if (a.containsKey("assets") && Files.isDirectory(Path.of(a.get("assets")))) { cmd.add("-A"); cmd.add(a.get("assets")); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // The command is joined with plain spaces and no quoting, so paths containing spaces will
        // not survive a copy-paste rerun.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appRJava = gen.resolve(a.get("package").replace('.', '/')).resolve("R.java");
        if (navigation) {
            String r = Files.readString(appRJava);
            // Navigation files were copied as xml, so aapt put their ids in R.xml; this captures
            // that nested class's body up to its closing brace at four spaces of indent.
            Matcher m = Pattern.compile("public static final class xml \\{(.*?)\n    \\}", Pattern.DOTALL).matcher(r);
            if (m.find()) {
                // The body is appended as a second class, navigation, just before R's final brace,
                // so R.navigation.name resolves; R.xml stays as it was, and nothing changes if the
                // class is not found.
                String nav = "    public static final class navigation {" + m.group(1) + "\n    }\n";
                int end = r.lastIndexOf('}');
                Files.writeString(appRJava, r.substring(0, end) + nav + "}\n");
            }
        }
        // Keyed "type/name" from the app's R.txt, so each library R class gets the same ids that
        // were packaged.
        Map<String, String> values = readSymbols(out.resolve("R.txt"));
        for (Map.Entry<String, Path> e : libR.entrySet()) {
            // A library sharing the app's package is skipped so its R.java does not overwrite the
            // app's.
            if (e.getKey().equals(a.get("package"))) continue;
            writeLibraryR(e.getKey(), e.getValue(), values, gen);
        }
        if (a.containsKey("testConfig")) {
            Path tc = Path.of(a.get("testConfig"));
            Files.createDirectories(tc.getParent());
            // The paths are made absolute so Robolectric can find them from any working directory.
            Files.writeString(tc, "android_merged_manifest=" + Path.of(a.get("manifest")).toAbsolutePath() + "\n"
                    + "android_resource_apk=" + Path.of(a.get("apk")).toAbsolutePath() + "\n"
                    + "android_custom_package=" + a.get("package") + "\n");
        }
    }

    static boolean isEmpty(Path dir) throws IOException {
        // True when the folder has no entries at all.
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse path order a child such as a/b sorts before its parent a, so each folder
            // is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the file; it returns null when there is no
        // manifest or no match.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void readFramework(String apk) throws Exception {
        // stderr is merged into stdout so one reader drains both; the exit code is never checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        // Matches dump lines such as "spec resource 0x... android:attr/textColor", which adds
        // "attr/textColor".
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/([\\w.]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) frameworkRes.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    /**
     * Group 1 is the API number of a trailing -vN qualifier.
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)$");

    /** Copies one res folder, rewriting what aapt v1 can't read. Returns whether it had a navigation folder. */
    static boolean copyRes(Path from, Path to, boolean app) throws Exception {
        boolean navigation = false;
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        // Two passes over the folders: macros from every values* folder are gathered first, so a
        // reference in any file can expand.
        try (Stream<Path> s = Files.list(from)) { dirs = s.filter(Files::isDirectory).sorted().toList(); }
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).toList()) {
                    // Only macros whose body is plain text are found; values are trimmed, and a
                    // later file overrides an earlier macro of the same name.
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path d : dirs) {
            String name = d.getFileName().toString();
            Matcher v = VERSIONED.matcher(name);
            if (v.matches() && Integer.parseInt(v.group(1)) > MAX_API) continue;
            String outName = name;
            // A navigation folder is written as xml; rewrite turns @navigation/ references into
            // @xml/ to match.
            if (name.startsWith("navigation")) { navigation = true; outName = name.replaceFirst("^navigation", "xml"); }
            Path od = to.resolve(outName);
            Files.createDirectories(od);
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.sorted().toList()) {
                    Path of = od.resolve(f.getFileName().toString());
                    // Non-XML files, such as images, are copied byte for byte.
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String text = Files.readString(f);
                    text = rewrite(text, macros, name.startsWith("values"), f.toString());
                    Files.writeString(of, text);
                }
            }
        }
        return navigation;
    }

    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");

    static String rewrite(String text, Map<String, String> macros, boolean values, String where) {
        // Up to three passes expand macros whose values name other macros; an unknown macro name
        // is left as written.
        for (int pass = 0; pass < 3 && text.contains("@macro/"); pass++) {
            StringBuilder b = new StringBuilder();
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
            while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(b);
            text = b.toString();
        }
        // Macro definitions are removed from the output.
        text = text.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        text = text.replaceAll("@navigation/", "@xml/");
        Matcher pm = PLUS_ID.matcher(text);
        while (pm.find()) ids.add(pm.group(1));
        if (values) {
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // A dimen whose value ends in %, e.g. 50%, becomes a fraction item.
            text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
            // This handles the same attr redeclaration with format and name in the other order, so
            // both spellings reach the next step without a format.
            text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
            StringBuilder sa = new StringBuilder();
            Matcher ua = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>").matcher(text);
            while (ua.find()) {
                boolean known = frameworkRes.contains("attr/" + ua.group(1));
                if (!known) newAttrs.add("android_" + ua.group(1));
                // An android: attr in a styleable that the framework lacks is renamed android_NAME
                // and recorded in newAttrs for the compat ids.xml; known ones stay as written.
                ua.appendReplacement(sa, Matcher.quoteReplacement(known ? ua.group() : "<attr name=\"android_" + ua.group(1) + "\"/>"));
            }
            ua.appendTail(sa);
            text = sa.toString();
            // style items naming an attribute unknown to the framework we link against
            StringBuilder b = new StringBuilder();
            // Matches a style item for an android: attribute, either self-closing or up to its
            // </item>, along with the whitespace before it.
            Matcher im = Pattern.compile("(?s)\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)").matcher(text);
            while (im.find()) {
                // The item is removed, with a warning naming the file, when the framework lacks
                // the attribute or the value points at a framework resource it lacks.
                boolean drop = !frameworkRes.contains("attr/" + im.group(1)) || unknownRef(im.group());
                if (drop) System.err.println("WARNING: " + where + ": dropped " + im.group().trim());
                im.appendReplacement(b, drop ? "" : Matcher.quoteReplacement(im.group()));
            }
            im.appendTail(b);
            text = b.toString();
            // plain items (not android: attributes) whose value points at an unknown framework resource
            b = new StringBuilder();
            // Only items whose text contains an @android: or ?android: reference are matched, so
            // plain values pass untouched.
            im = Pattern.compile("(?s)\\s*<item name=\"[\\w.]+\"[^>]*>[^<]*[@?]android:[^<]*</item>").matcher(text);
            while (im.find()) {
                boolean drop = unknownRef(im.group());
                if (drop) System.err.println("WARNING: " + where + ": dropped " + im.group().trim());
                im.appendReplacement(b, drop ? "" : Matcher.quoteReplacement(im.group()));
            }
            im.appendTail(b);
            text = b.toString();
        } else {
            // XML attributes naming or pointing at framework resources unknown to the framework we link against
            StringBuilder b = new StringBuilder();
            // In non-values files every android:NAME="..." attribute is matched with its leading
            // whitespace; xmlns:android is not matched, since "xmlns:" comes before it.
            Matcher am = Pattern.compile("\\s+android:(\\w+)=\"([^\"]*)\"").matcher(text);
            while (am.find()) {
                boolean drop = !frameworkRes.contains("attr/" + am.group(1)) || unknownRef(am.group(2));
                if (drop) System.err.println("WARNING: " + where + ": dropped " + am.group().trim());
                am.appendReplacement(b, drop ? "" : Matcher.quoteReplacement(am.group()));
            }
            am.appendTail(b);
            text = b.toString();
        }
        return text;
    }

    static boolean unknownRef(String s) {
        Matcher m = ANDROID_REF.matcher(s);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (s.charAt(m.start()) == '?' && m.group(1) == null) type = "attr";
            if (!frameworkRes.contains(type + "/" + m.group(2))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- R classes

    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> v = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // R.txt lines look like "int type name value" or "int[] styleable name { ... }"; the
            // limit of four keeps an array value whole despite its spaces.
            String[] p = line.split(" ", 4);
            if (p.length == 4) v.put(p[1] + "/" + p[2], p[3]);
        }
        return v;
    }

    /**
     * The library's R.txt gives the names; values come from the app's symbols so the ids match the
     * packaged resources.
     */
    static void writeLibraryR(String pkg, Path rtxt, Map<String, String> values, Path gen) throws IOException {
        // The TreeMap writes the nested classes in alphabetical type order.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            // Lines with fewer than three fields, such as blank lines, are skipped.
            if (p.length < 3) continue;
            String type = p[1], name = p[2];
            String value = values.get(type + "/" + name);
            if (p[0].equals("int[]")) {
                // A styleable array missing from the app's symbols becomes an empty array.
                if (value == null) value = "{ }";
                byType.computeIfAbsent(type, k -> new ArrayList<>()).add("public static final int[] " + name + " = " + value + ";");
            } else {
                // A missing int becomes 0, except a styleable entry, which is an index into its
                // array and keeps the library's own number from R.txt.
                if (value == null) value = type.equals("styleable") ? p.length > 3 ? p[3] : "0" : "0";
                byType.computeIfAbsent(type, k -> new ArrayList<>()).add("public static final int " + name + " = " + value + ";");
            }
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n        private ").append(e.getKey()).append("() {}\n");
            for (String f : e.getValue()) sb.append("        ").append(f).append('\n');
            sb.append("    }\n");
        }
        sb.append("}\n");
        // The package becomes the path, e.g. com.example.lib is written to
        // gen/com/example/lib/R.java.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }
}
