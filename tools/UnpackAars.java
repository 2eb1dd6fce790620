/*
 * Build helper, run by the pom at generate-sources: Maven resolves AARs but puts none on a class
 * path, and there is no Android SDK here. This unpacks each AAR that copy-dependencies left in
 * <aars>/main and <aars>/test, puts their classes into target/classes or target/test-classes,
 * runs Debian's aapt over the app's and the libraries' resources to make R and the resource apk,
 * and tells Robolectric where the manifest and that apk are.
 *
 * Usage: java tools/UnpackAars.java <basedir> <aars> <R source folder>
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Everything runs from main, which handles the main AARs and then the test AARs. Each AAR is
 * unzipped, and jarsOf lists its jars for copyClasses to copy, with renameSupport patching every
 * class file on the way. Main AARs alone also give a package name and a res folder, which
 * rewriteIds fixes up before that folder is listed. A single aapt run then uses the lists to build
 * R and the apk, and only after it succeeds is the Robolectric properties file written.
 */
public class UnpackAars {

    /** Support names that view-pager-transforms was compiled against, and their androidx names. */
    static final String[][] RENAMES = {
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/annotation/", "androidx/annotation/"},
    };
    /**
     * Kept out of --extra-packages and written as the custom package, because aapt already makes R
     * for the manifest's own package.
     */
    static final String APP_PACKAGE = "com.garsato.gujarati_status";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path aars = Paths.get(args[1]).toAbsolutePath();
        Path rDir = Paths.get(args[2]).toAbsolutePath();
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("app-resources.apk");

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // main comes first, so the main lists are complete before aapt runs; test AARs only add
        // classes.
        for (String kind : new String[]{"main", "test"}) {
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            // listFiles gives null when the folder is missing, and then that kind is skipped.
            File[] files = aars.resolve(kind).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            if (files == null) continue;
            // Sorting keeps the unpack order and the -S order the same from run to run.
            Arrays.sort(files);
            for (File aar : files) {
                // Each AAR gets its own folder named after the file without ".aar", so
                // "foo-1.0.aar" goes to unpacked/foo-1.0.
                Path out = aars.resolve("unpacked").resolve(aar.getName().replace(".aar", ""));
                unzip(aar.toPath(), out);
                for (Path jar : jarsOf(out)) copyClasses(jar, classes);
                if (!kind.equals("main")) continue;
                // Only the first package attribute counts; a manifest without one adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(out.resolve("AndroidManifest.xml")));
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) packages.add(m.group(1));
                Path res = out.resolve("res");
                if (Files.isDirectory(res)) {
                    // This must run before aapt reads the folder.
                    rewriteIds(res);
                    resDirs.add(res.toString());
                }
            }
        }

        Files.createDirectories(rDir);
        // -m puts R.java under package folders inside -J, -I gives aapt the framework resources to
        // link against, and the app's own res is always the first -S.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // With no library packages the flag is left out entirely.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any Robolectric config is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric looks for this path on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + apk,
                "android_custom_package=" + APP_PACKAGE), StandardCharsets.UTF_8);
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Paths inside the AAR keep their folder layout under out.
                Path p = out.resolve(e.getName()).normalize();
                if (e.isDirectory()) continue;
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets a second run unpack over the first.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> jarsOf(Path aar) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, so a same-named class in a libs jar overwrites it later.
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        Path libs = aar.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path jar : ds) jars.add(jar);
            }
        }
        return jars;
    }

    static void copyClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Only .class entries are copied, so jar resources and the manifest are dropped.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path p = classes.resolve(e.getName());
                Files.createDirectories(p.getParent());
                // readAllBytes reads just the current zip entry.
                Files.write(p, renameSupport(in.readAllBytes()));
            }
        }
    }

    /** Rewrites the CONSTANT_Utf8 entries of a class file's constant pool that name support classes. */
    static byte[] renameSupport(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(bytes.length);
        DataOutputStream out = new DataOutputStream(buf);
        // These two ints are the magic number and the minor and major versions, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of slots, because entries are numbered from 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the same length-prefixed modified UTF-8 as
                    // CONSTANT_Utf8. Replacement works on substrings, so
                    // "Landroid/support/v4/view/ViewPager$OnPageChangeListener;" becomes
                    // "Landroidx/viewpager/widget/ViewPager$OnPageChangeListener;".
                    String s = in.readUTF(), t = s;
                    for (String[] r : RENAMES) t = t.replace(r[0], r[1]);
                    changed |= !t.equals(s);
                    out.writeUTF(t);
                    break;
                // Long and double entries take two slots, so i skips one.
                case 5: case 6:
                    out.writeLong(in.readLong());
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                // An unknown tag throws, because its length can't be known.
                default:
                    throw new IOException("constant pool tag " + tag);
            }
        }
        // An unchanged class keeps its original bytes, and the rest of the class is never parsed.
        if (!changed) return bytes;
        // Other constants refer to entries by index, and the count is the same, so the rest of the
        // file can be copied byte for byte even when string lengths changed.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    /** Newer AARs write ids as <id name="x"/>, a form aapt v1 rejects. */
    static void rewriteIds(Path res) throws IOException {
        // Only values folders such as values or values-v21 hold id declarations.
        File[] dirs = res.toFile().listFiles((d, n) -> n.startsWith("values"));
        if (dirs == null) return;
        for (File dir : dirs) {
            File[] xmls = dir.listFiles((d, n) -> n.endsWith(".xml"));
            if (xmls == null) continue;
            for (File xml : xmls) {
                String s = read(xml.toPath());
                // This turns <id name="x"/> into <item type="id" name="x"/>. A tag with other
                // attributes or a closing tag is left as it is.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A file is written back only when it changed.
                if (!t.equals(s)) Files.write(xml.toPath(), t.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
