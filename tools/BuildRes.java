import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * The resource step of the build (run by sdk/pom.xml): java tools/BuildRes.java repoRoot rDir resOut
 *
 * 1. pins the names of the given R classes (common, network, recsolibary) that the resource set
 *    defines to their given type and entry ids, in a generated public.xml (as 0x7f: aapt builds 0x7f);
 * 2. runs aapt: the table (resOut/resources.ap_, with src/main/assets) and the R classes of the
 *    manifest package, the editor, recorder and aliyun packages and the relocated libraries' packages
 *    (into rDir);
 * 3. sets the package id of the table, of the apk's compiled XML files and of the R sources to 0x7e;
 * 4. writes resOut/test-config/com/android/tools/test_config.properties for Robolectric.
 */
public class BuildRes {
    static final String PKG = "com.selberix.android.videorecsdk";
    static final String EXTRA = PKG + ".editor:" + PKG + ".recorder:com.aliyun.video.sdk";
    static final String[] GIVEN_R = {"src/main/java/com/selberix/android/videorecsdk/common/R.java",
            "src/main/java/com/selberix/android/videorecsdk/network/R.java",
            "src/main/java/com/selberix/recsolibary/R.java"};
    static final Set<String> GIVEN_PKGS = Set.of(PKG + ".common", PKG + ".network", "com.selberix.recsolibary");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final int FROM = 0x7f, TO = 0x7e;

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        Path rDir = Paths.get(args[1]).toAbsolutePath().normalize();
        Path out = Paths.get(args[2]).toAbsolutePath().normalize();
        Path manifest = root.resolve("src/main/AndroidManifest.xml");
        Path apk = out.resolve("resources.ap_");
        Path assets = root.resolve("src/main/assets");

        // Inputs: src/main/res, then the libraries' res folders and R packages when libs/ was built.
        List<Path> resDirs = new ArrayList<>(List.of(root.resolve("src/main/res")));
        Path aar = root.resolve("libs/target/aar-res");
        if (Files.exists(aar.resolve("dirs.txt")))
            for (String l : Files.readAllLines(aar.resolve("dirs.txt")))
                if (!l.isBlank() && Files.isDirectory(root.resolve(l.trim()))) resDirs.add(root.resolve(l.trim()));
        StringBuilder extra = new StringBuilder(EXTRA);
        if (Files.exists(aar.resolve("packages.txt")))
            for (String p : Files.readString(aar.resolve("packages.txt")).split("[:\\s]+"))
                if (!p.isBlank() && !GIVEN_PKGS.contains(p)) extra.append(':').append(p);

        // Skip the work when no input changed since the last run.
        List<Path> inputs = new ArrayList<>(List.of(manifest, aar.resolve("dirs.txt"), aar.resolve("packages.txt"),
                root.resolve("tools/BuildRes.java")));
        for (String g : GIVEN_R) inputs.add(root.resolve(g));
        for (Path d : resDirs) try (Stream<Path> s = Files.walk(d)) { s.filter(Files::isRegularFile).sorted().forEach(inputs::add); }
        if (Files.isDirectory(assets)) try (Stream<Path> s = Files.walk(assets)) { s.filter(Files::isRegularFile).sorted().forEach(inputs::add); }
        StringBuilder stamp = new StringBuilder(String.join(" ", args)).append('\n');
        for (Path p : inputs)
            if (Files.exists(p)) stamp.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append('\n');
        Path stampFile = out.resolve("inputs.stamp");
        if (Files.exists(apk) && Files.exists(rDir.resolve(PKG.replace('.', '/') + "/R.java")) && Files.exists(stampFile)
                && Files.readString(stampFile).equals(stamp.toString())) {
            System.out.println("BuildRes: resources up to date");
            return;
        }

        // 1. public.xml: each given name that the resource set defines, at its given type and entry id.
        Map<String, String> defined = definedResources(resDirs); // "type/name_as_in_R" -> name in res
        Map<String, Integer> given = new TreeMap<>();
        for (String g : GIVEN_R) readR(root.resolve(g), given);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int pinned = 0;
        for (Map.Entry<String, Integer> e : given.entrySet()) {
            String name = defined.get(e.getKey());
            if (name == null) continue; // not defined yet: aapt rejects a public symbol without a definition
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            int id = (e.getValue() & 0xffffff) | FROM << 24;
            // aapt checks public symbols before it compiles the layouts: ids made by @+id/ are declared here too
            if (type.equals("id")) pub.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            pinned++;
        }
        pub.append("</resources>\n");
        Path pubDir = out.resolve("public-res");
        Files.createDirectories(pubDir.resolve("values"));
        Files.writeString(pubDir.resolve("values/public.xml"), pub);

        // 2. aapt: the first -S wins over the later ones, which are overlays (hence --auto-add-overlay).
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path raw = out.resolve("aapt.ap_");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "--extra-packages", extra.toString(), "-F", raw.toString(), "-S", resDirs.get(0).toString(),
                "-S", pubDir.toString()));
        for (Path d : resDirs.subList(1, resDirs.size())) { cmd.add("-S"); cmd.add(d.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // 3. Package id 0x7f -> 0x7e: the table and compiled XML in the apk, then the R sources.
        rewriteApk(raw, apk);
        Files.delete(raw);
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                String src = Files.readString(f);
                for (String g : GIVEN_PKGS) // the given R classes are compiled as they are
                    if (src.startsWith("package " + g + ";", src.indexOf("package ")))
                        throw new IllegalStateException("aapt generated a given R class: " + f);
                Files.writeString(f, src.replaceAll("\\b0x7f([0-9a-fA-F]{6})\\b", "0x7e$1"));
            }
        }

        // 4. Robolectric's binary resources mode reads these three keys from the test class path.
        Path cfg = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + PKG + "\n");
        Files.writeString(stampFile, stamp);
        System.out.println("BuildRes: " + apk + " (" + pinned + " given ids pinned), R in " + rDir);
    }

    /** Fields of a given R class as "type/name" -> id; styleables are skipped (their attrs are pinned as attr). */
    static void readR(Path file, Map<String, Integer> ids) throws IOException {
        String type = null;
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+) = (0x[0-9a-fA-F]+|\\d+);").matcher(Files.readString(file));
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            if (type == null || type.equals("R") || type.equals("styleable")) continue;
            int id = Integer.decode(m.group(3));
            Integer old = ids.put(type + "/" + m.group(2), id);
            if (old != null && old != id) throw new IllegalStateException("two ids for " + type + "/" + m.group(2));
        }
    }

    /** The resources that the res folders define, "type/name_as_in_R" -> name as written. */
    static Map<String, String> definedResources(List<Path> resDirs) throws Exception {
        Map<String, String> res = new HashMap<>();
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)");
        for (Path dir : resDirs) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir, 2)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path f : files) {
                String folder = f.getParent().getFileName().toString(), file = f.getFileName().toString();
                String type = folder.split("-")[0];
                if (file.endsWith(".xml")) { // ids made by @+id/ anywhere
                    Matcher m = newId.matcher(Files.readString(f, StandardCharsets.ISO_8859_1));
                    while (m.find()) put(res, "id", m.group(1));
                }
                if (!type.equals("values")) { put(res, type, file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.'))); continue; }
                if (!file.endsWith(".xml")) continue;
                Element top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
                for (Element e : children(top)) {
                    String tag = e.getTagName(), name = e.getAttribute("name");
                    if (name.isEmpty()) continue;
                    switch (tag) {
                        case "declare-styleable": // its attrs are attrs of the package (android:... ones are not)
                            for (Element a : children(e)) if (a.getTagName().equals("attr")) defineAttr(res, a);
                            break;
                        case "attr": defineAttr(res, e); break;
                        case "public": case "java-symbol": case "add-resource": break; // declarations only
                        case "item": put(res, e.getAttribute("type"), name); break;
                        case "string-array": case "integer-array": put(res, "array", name); break;
                        default: put(res, tag, name);
                    }
                }
            }
        }
        return res;
    }

    /** An attr, and the ids that its enum and flag values define. */
    static void defineAttr(Map<String, String> res, Element a) {
        if (a.getAttribute("name").startsWith("android:")) return;
        put(res, "attr", a.getAttribute("name"));
        for (Element v : children(a)) put(res, "id", v.getAttribute("name"));
    }

    static void put(Map<String, String> res, String type, String name) {
        if (!type.isEmpty() && !name.isEmpty()) res.putIfAbsent(type + "/" + name.replace('.', '_'), name);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /** Copies the apk with the table and the compiled XML files moved to package 0x7e; resources.arsc
     *  comes first and STORED, so that its data starts 4-byte aligned (offset 30 + 14 name bytes). */
    static void rewriteApk(Path in, Path outApk) throws IOException {
        Map<String, byte[]> data = new LinkedHashMap<>();
        Map<String, Integer> method = new HashMap<>();
        try (ZipFile z = new ZipFile(in.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                try (InputStream is = z.getInputStream(e)) { data.put(e.getName(), is.readAllBytes()); }
                method.put(e.getName(), e.getMethod());
            }
        }
        List<String> names = new ArrayList<>(data.keySet());
        names.remove("resources.arsc");
        names.add(0, "resources.arsc");
        Path tmp = outApk.resolveSibling(outApk.getFileName() + ".tmp");
        try (ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (String n : names) {
                byte[] b = data.get(n);
                if (n.equals("resources.arsc")) b = fixTable(b);
                else if (n.endsWith(".xml") && b.length > 8 && le(b).getShort(0) == 0x0003) fixXml(le(b));
                ZipEntry e = new ZipEntry(n);
                e.setTimeLocal(java.time.LocalDateTime.of(2000, 1, 1, 0, 0)); // in DOS range: no extra field
                if (n.equals("resources.arsc") || method.get(n) == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(b.length);
                    e.setCompressedSize(b.length);
                    e.setCrc(crc.getValue());
                }
                zo.putNextEntry(e);
                zo.write(b);
                zo.closeEntry();
            }
        }
        Files.move(tmp, outApk, StandardCopyOption.REPLACE_EXISTING);
    }

    static ByteBuffer le(byte[] b) { return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN); }

    /** The table: package chunk id, every 0x7f id in its type chunks, plus a library chunk (name -> 0x7e). */
    static byte[] fixTable(byte[] b) {
        ByteBuffer t = le(b);
        int pkg = t.getShort(2); // the package follows the table header and the global string pool
        while (t.getShort(pkg) != 0x0200) pkg += t.getInt(pkg + 4);
        int pkgEnd = pkg + t.getInt(pkg + 4);
        t.putInt(pkg + 8, TO);
        for (int c = pkg + t.getShort(pkg + 2); c < pkgEnd; c += t.getInt(c + 4))
            if (t.getShort(c) == 0x0201) fixType(t, c);
        // ResTable_lib_header (type 0x0203, header 12, count 1) + ResTable_lib_entry (id, char16[128] name).
        ByteBuffer lib = ByteBuffer.allocate(12 + 4 + 256).order(ByteOrder.LITTLE_ENDIAN);
        lib.putShort((short) 0x0203).putShort((short) 12).putInt(lib.capacity()).putInt(1).putInt(TO);
        lib.put(b, pkg + 12, 256); // the package's own name, as the package chunk holds it
        byte[] r = new byte[b.length + lib.capacity()];
        System.arraycopy(b, 0, r, 0, pkgEnd);
        System.arraycopy(lib.array(), 0, r, pkgEnd, lib.capacity());
        System.arraycopy(b, pkgEnd, r, pkgEnd + lib.capacity(), b.length - pkgEnd);
        ByteBuffer rt = le(r);
        rt.putInt(4, r.length);
        rt.putInt(pkg + 4, pkgEnd - pkg + lib.capacity());
        return r;
    }

    /** A ResTable_type chunk: simple entries have one Res_value; map entries a parent and (key, value) pairs. */
    static void fixType(ByteBuffer t, int c) {
        int count = t.getInt(c + 12), entries = c + t.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int off = t.getInt(c + t.getShort(c + 2) + 4 * i);
            if (off == -1) continue; // NO_ENTRY
            int e = entries + off, size = t.getShort(e), flags = t.getShort(e + 2);
            if ((flags & 1) == 0) { fixValue(t, e + size); continue; } // FLAG_COMPLEX clear
            fixId(t, e + 8); // parent style
            int n = t.getInt(e + 12);
            for (int m = e + size, k = 0; k < n; k++, m += 12) { fixId(t, m); fixValue(t, m + 4); }
        }
    }

    /** A compiled XML file: its resource map and the typed values of attributes and CDATA. */
    static void fixXml(ByteBuffer x) {
        for (int c = x.getShort(2); c < x.capacity(); c += x.getInt(c + 4)) {
            int type = x.getShort(c), hs = x.getShort(c + 2), size = x.getInt(c + 4);
            if (type == 0x0180) for (int i = c + hs; i < c + size; i += 4) fixId(x, i);
            if (type == 0x0104) fixValue(x, c + hs + 4);
            if (type == 0x0102) {
                int ext = c + hs, start = x.getShort(ext + 8), step = x.getShort(ext + 10), n = x.getShort(ext + 12);
                for (int i = 0; i < n; i++) fixValue(x, ext + start + i * step + 12);
            }
        }
    }

    /** A Res_value (size, res0, dataType, data) that is a reference, an attribute or a dynamic one of those. */
    static void fixValue(ByteBuffer b, int v) {
        int type = b.get(v + 3);
        if (type == 1 || type == 2 || type == 7 || type == 8) fixId(b, v + 4);
    }

    static void fixId(ByteBuffer b, int at) {
        int id = b.getInt(at);
        if (id >>> 24 == FROM) b.putInt(at, id & 0xffffff | TO << 24);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
