// Build helper run by exec-maven-plugin (java AarHelper.java <basedir> <framework-res.apk>).
// Plain Maven cannot read Android libraries (.aar): this unpacks each AAR's classes.jar and
// libs/*.jar into target/classes, collects its res/ (rewritten where Debian's aapt v1 rejects
// newer resource syntax) and package name, and runs aapt once to make R.java for the app and every
// library package, and the resource apk that Robolectric loads. It skips its work when no input
// changed.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarHelper {
    /**
     * Shared by every method and set at the start of main: base is the project directory from
     * args[0], frameworkRes the framework apk from args[1], and target is base/target. list and
     * loadFrameworkAttrs read them, so main must assign them before calling either.
     */
    static Path base, target, frameworkRes;
    /**
     * Attribute names that the framework apk declares, filled by loadFrameworkAttrs.
     * isNewFrameworkAttr treats any name missing from this set as too new. The set must be loaded
     * before rewrite runs; if it were empty, every android: attribute would be dropped or
     * replaced.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        frameworkRes = Paths.get(args[1]);
        target = base.resolve("target");
        List<Path> aars = list("aars.txt");
        List<Path> testAars = list("test-aars.txt");
        // A path that appears in both lists is handled only as a main AAR, so its classes are
        // unpacked once, into target/classes.
        testAars.removeAll(aars);

        // The stamp holds both AAR path lists, then the path and modification time of every app
        // resource, the manifest and this script. Any change among these makes the string differ
        // and forces a rebuild.
        StringBuilder stamp = new StringBuilder(aars.toString() + testAars);
        try (Stream<Path> s = Stream.concat(Files.walk(base.resolve("src/main/res")),
                Stream.of(base.resolve("src/main/AndroidManifest.xml"), base.resolve("build/AarHelper.java")))) {
            // Sorting fixes the walk order, so an unchanged tree gives the same stamp string on
            // every run.
            s.filter(Files::isRegularFile).sorted().forEach(f -> stamp.append(f).append(f.toFile().lastModified()));
        }
        Path stampFile = target.resolve("aar.stamp");
        Path rDir = target.resolve("generated-sources/r");
        // Work is skipped only when the stamp matches and all three outputs still exist, so
        // deleting any of those directories forces a full run.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp.toString())
                && Files.exists(target.resolve("classes/androidx")) && Files.exists(target.resolve("test-classes")) && Files.exists(rDir)) {
            System.out.println("AarHelper: up to date");
            return;
        }
        // This must run before the AAR loop, because rewrite consults frameworkAttrs.
        loadFrameworkAttrs();

        Path classes = target.resolve("classes");
        Path resRoot = target.resolve("aar-res");
        // Old extracted resources and R sources are removed so an AAR dropped from the list leaves
        // nothing behind. target/classes is not cleared; jars are unpacked over it.
        deleteTree(resRoot);
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        int n = 0;
        for (Path aar : aars) {
            // The running index keeps directories unique when two AARs share a file name. For
            // example, the first AAR, appcompat-1.6.1.aar, goes to aar-res/0-appcompat-1.6.1.
            Path res = resRoot.resolve((n++) + "-" + aar.getFileName().toString().replace(".aar", ""));
            boolean hasRes = false;
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/")) {
                        // Strips the leading "res/", so res/values/values.xml lands at
                        // <res>/values/values.xml.
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    } else if (name.equals("AndroidManifest.xml")) {
                        // The package is read with a regex over the manifest text. If nothing
                        // matches, pkg stays null and this AAR adds no extra R package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // Duplicates are skipped, so --extra-packages names each package once.
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            // Only AARs that had res/ entries are rewritten and passed to aapt as an -S directory.
            if (hasRes) {
                rewrite(res);
                resDirs.add(res.toString());
            }
        }

        // Test-only libraries (Robolectric's) go beside the tests; their resources are not needed.
        for (Path aar : testAars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry jar = zip.getEntry("classes.jar");
                // Only classes.jar is taken from a test AAR; its libs/ jars and resources are
                // ignored.
                if (jar != null) unpackJar(zip.getInputStream(jar), target.resolve("test-classes"));
            }
        }

        // -f overwrites existing output, -m writes R.java under package directories inside -J, and
        // --auto-add-overlay accepts resources that appear in only one -S directory. The app's own
        // res comes first, then each library in AAR order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(), "-J", rDir.toString(), "-F", target.resolve("app.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String d : resDirs) {
            cmd.add("-S");
            cmd.add(d);
        }
        cmd.add("--extra-packages");
        // The packages are joined with colons, for example "androidx.core:androidx.appcompat", so
        // aapt writes an R class for each of them.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt throws before the stamp is written, so the next build tries again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.writeString(stampFile, stamp.toString());
        // The +1 counts the app's own manifest package alongside the library packages.
        System.out.println("AarHelper: " + aars.size() + " AARs, R for " + (packages.size() + 1) + " packages");
    }

    static List<Path> list(String file) throws IOException {
        List<Path> aars = new ArrayList<>();
        for (String p : Files.readString(target.resolve(file)).trim().split(File.pathSeparator))
            if (!p.isBlank()) aars.add(Paths.get(p));
        return aars;
    }

    /**
     * Runs aapt dump resources on the framework apk and records every name that follows
     * "android:attr/" up to a colon. stderr is merged into stdout, so one reader drains the whole
     * output before waitFor.
     */
    static void loadFrameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString())
                .redirectErrorStream(true).start();
        // One matcher is created and reset for each line, instead of compiling a matcher per line.
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+):").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (m.reset(line).find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    /**
     * Copies each non-directory entry to dest under its own path, skipping META-INF.
     * Files.copy(zin, ...) reads only the current entry's bytes before getNextEntry moves on.
     */
    static void unpackJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Rewrites what aapt v1 (API 29) rejects in newer library resources.
    static void rewrite(Path res) throws Exception {
        // Two passes follow. The first collects every macro definition and deletes it; the second
        // rewrites each file. This order lets a file use a macro that another file defines.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Example: <macro name="m">@string/x</macro> in one file, plus android:text="@macro/m" in
        // a layout, becomes android:text="@string/x".
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            String s = Files.readString(f);
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // replaceAll resets the matcher and removes each macro element together with the
            // whitespace after it. The file is rewritten only if it contained a macro.
            if (s.contains("<macro ")) Files.writeString(f, m.replaceAll(""));
        }
        for (Path f : files) {
            // The values flag comes from the parent directory name, so values-night or values-v21
            // also count as values files.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            String s = Files.readString(f);
            String o = s;
            // A reference is replaced only when followed by '<' or '"', so @macro/a is not
            // replaced inside @macro/ab.
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            // Any @android:color/system_* reference becomes a fixed grey.
            s = s.replaceAll("@android:color/system_[a-z_0-9]+", "#ff808080");
            if (values) {
                // Both the self-closing and the empty-body forms of <id> become <item type="id">.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // A percentage dimen such as 50% becomes an item of format fraction.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>",
                        "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                s = fixStyleables(s);
                s = dropNewFrameworkItems(s);
            } else {
                // Turns every "@id/ reference into "@+id/", so an id used before its declaration
                // is created instead of rejected.
                s = s.replace("\"@id/", "\"@+id/");
                s = dropNewFrameworkAttributes(s);
            }
            if (!s.equals(o)) Files.writeString(f, s);
            // Runs after the write above, because splitAaptAttrs parses the file from disk.
            if (!values && s.contains("aapt:attr")) splitAaptAttrs(f);
        }
    }

    /**
     * Takes the name without the "android:" prefix.
     */
    static boolean isNewFrameworkAttr(String name) {
        return !frameworkAttrs.contains(name);
    }

    // Inside styleables: drop formats re-declared on framework attrs, duplicate attrs, and put a
    // private attr in place of framework attrs newer than the framework aapt links against.
    static String fixStyleables(String s) {
        // Inside each declare-styleable: a repeated attr name is removed, and an unnamed attr
        // counts as the name "". An android:X entry that the framework knows becomes a bare
        // reference, which drops its format and children. An unknown one becomes <attr
        // name="android_X" format="float"/>; for example, android:foo becomes android_foo.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>(.*?)</declare-styleable>").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)<attr\\b([^>]*?)(/>|>(.*?)</attr>)").matcher(block);
            StringBuilder nb = new StringBuilder();
            while (a.find()) {
                Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(a.group(1));
                String name = nm.find() ? nm.group(1) : "";
                String rep = a.group();
                if (!seen.add(name)) rep = "";
                else if (name.startsWith("android:")) {
                    String local = name.substring(8);
                    rep = isNewFrameworkAttr(local) ? "<attr name=\"android_" + local + "\" format=\"float\"/>"
                            : "<attr name=\"" + name + "\"/>";
                }
                // quoteReplacement keeps '$' and '\' in the XML from being read as group
                // references.
                a.appendReplacement(nb, Matcher.quoteReplacement(rep));
            }
            a.appendTail(nb);
            m.appendReplacement(out, Matcher.quoteReplacement(nb.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    static String dropNewFrameworkItems(String s) {
        // Removes a style <item name="android:X"> together with its leading whitespace when X is
        // unknown. The name class [A-Za-z_] does not match names that contain digits.
        Matcher m = Pattern.compile("(?s)\\s*<item name=\"android:([A-Za-z_]+)\"[^>]*>.*?</item>").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find())
            m.appendReplacement(out, Matcher.quoteReplacement(isNewFrameworkAttr(m.group(1)) ? "" : m.group()));
        m.appendTail(out);
        return out.toString();
    }

    static String dropNewFrameworkAttributes(String s) {
        // Removes android:X="…" attributes whose X the framework lacks, along with the whitespace
        // before them.
        Matcher m = Pattern.compile("\\s+android:([A-Za-z_]+)=\"[^\"]*\"").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find())
            m.appendReplacement(out, Matcher.quoteReplacement(isNewFrameworkAttr(m.group(1)) ? "" : m.group()));
        m.appendTail(out);
        return out.toString();
    }

    // Moves each inline <aapt:attr name="X"><child/></aapt:attr> into a file of its own and points
    // the parent's attribute X at it.
    static void splitAaptAttrs(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS to find aapt:attr.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        String aaptNs = "http://schemas.android.com/aapt";
        String baseName = f.getFileName().toString().replace(".xml", "");
        int i = 0;
        while (true) {
            NodeList list = doc.getElementsByTagNameNS(aaptNs, "attr");
            if (list.getLength() == 0) break;
            // Each round takes the last aapt:attr in document order, so a nested one is split out
            // before the one that encloses it. The list is queried again after every removal.
            Element attr = (Element) list.item(list.getLength() - 1);
            Element child = null;
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) child = (Element) c;
            String type = typeOf(child.getLocalName());
            // Names are numbered per file; for example, avd.xml yields avd__0, then avd__1.
            String newName = baseName + "__" + (i++);
            Document nd = dbf.newDocumentBuilder().newDocument();
            Element copy = (Element) nd.importNode(child, true);
            // The android namespace is declared again on the new root, because the copied element
            // no longer sits under the original root's declaration.
            copy.setAttribute("xmlns:android", "http://schemas.android.com/apk/res/android");
            nd.appendChild(copy);
            // The new file goes in a sibling directory with the same qualifier; for example, an
            // objectAnimator from drawable-v24 goes to animator-v24.
            Path dir = f.getParent().getParent().resolve(type + dirQualifier(f.getParent().getFileName().toString()));
            Files.createDirectories(dir);
            write(nd, dir.resolve(newName + ".xml"));
            Element parent = (Element) attr.getParentNode();
            // The parent's attribute named by aapt:attr's name, for example android:drawable, is
            // set to "@drawable/avd__0".
            parent.setAttribute(attr.getAttribute("name"), "@" + type + "/" + newName);
            parent.removeChild(attr);
        }
        // The original file is written back once, after all of its aapt:attr elements are gone.
        write(doc, f);
    }

    /**
     * "drawable-v24" gives "-v24", and "drawable" gives "".
     */
    static String dirQualifier(String dir) {
        int dash = dir.indexOf('-');
        return dash < 0 ? "" : dir.substring(dash);
    }

    /**
     * Any tag not listed here is treated as a drawable.
     */
    static String typeOf(String tag) {
        switch (tag) {
            case "objectAnimator": case "animator": case "set": case "propertyValuesHolder": return "animator";
            case "pathInterpolator": return "interpolator";
            default: return "drawable";
        }
    }

    /**
     * An identity transform serializes the DOM to the file, overwriting it.
     */
    static void write(Document d, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        try (OutputStream o = Files.newOutputStream(f)) {
            t.transform(new DOMSource(d), new StreamResult(o));
        }
    }

    /**
     * Deletes deepest paths first (reverse order), so each directory is empty by the time it is
     * removed. A missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
