/*
 * Writes a view-binding class for each layout that has no committed binding. Each layout is parsed
 * into a DOM, collect walks the tree in document order into Field records, and generate assembles
 * the Java source from them. The sources wait in a map keyed by class name. Pruning runs until a
 * full pass drops nothing, because removing one binding can make a binding that includes it
 * unbuildable. Only the surviving sources are written, into an output directory that was emptied
 * first.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Generates the view-binding classes (com.talsatro.perfectgym.databinding.*Binding) from the layouts,
 * as Android's build does: one field per view with an id, typed by the view's tag, and one binding
 * field per <include> with an id. Layouts whose binding class is committed in src/main/java are skipped.
 * A binding whose views need a project class that is still left out of the build (see the exclusion list in
 * pom.xml) is not generated, nor is one that includes such a binding.
 * Arguments: the res directory, the source root holding committed bindings, the output source root, the
 * root of the sources in the build.
 */
public class GenerateBindings {
    static final String PKG = "com.talsatro.perfectgym";
    /**
     * These tag names map to android.view classes. Every other bare tag name except WebView maps
     * to android.widget.
     */
    static final Set<String> VIEW_PACKAGE = Set.of("View", "ViewStub", "SurfaceView", "TextureView");

    /**
     * name is the Java field and type its class. id is the R.id name, or null for the layout's
     * root view, which is bound by casting rootView. includeBinding is the binding class whose
     * bind wraps an included view.
     */
    record Field(String name, String type, String id, String includeBinding) {}

    public static void main(String[] args) throws Exception {
        Path res = Paths.get(args[0]);
        Path committed = Paths.get(args[1]).resolve(PKG.replace('.', '/')).resolve("databinding");
        Path out = Paths.get(args[2]).resolve(PKG.replace('.', '/')).resolve("databinding");
        Path built = Paths.get(args[3]);
        Files.createDirectories(out);
        // The output directory is emptied on every run, so bindings that are no longer generated
        // or no longer buildable don't linger.
        try (Stream<Path> old = Files.list(out)) {
            for (Path p : old.collect(Collectors.toList())) Files.delete(p);
        }
        if (!Files.isDirectory(res.resolve("layout"))) return;
        List<Path> layouts;
        try (Stream<Path> s = Files.list(res.resolve("layout"))) {
            layouts = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        Map<String, String> sources = new TreeMap<>();
        for (Path layout : layouts) {
            // For example, activity_main.xml gives the layout name activity_main and the class
            // ActivityMainBinding.
            String name = layout.getFileName().toString().replace(".xml", "");
            String cls = pascal(name) + "Binding";
            if (Files.exists(committed.resolve(cls + ".java"))) continue;
            sources.put(cls, generate(name, cls, layout));
        }
        // The loop runs until one pass removes nothing. For example, if A includes B and B needs
        // an excluded class, B goes in one pass and A in the next.
        for (boolean dropped = true; dropped; ) {
            dropped = sources.entrySet().removeIf(e -> !buildable(e.getValue(), built, sources.keySet(), committed));
        }
        for (Map.Entry<String, String> e : sources.entrySet()) Files.writeString(out.resolve(e.getKey() + ".java"), e.getValue());
    }

    static boolean buildable(String source, Path built, Set<String> bindings, Path committed) {
        // The search starts at the first ';', past the package line, and finds every name
        // qualified by the app package. For example, "databinding.ItemRowBinding.bind" maps to the
        // path databinding/ItemRowBinding/bind, which is checked as ItemRowBinding. "ui.Chart" is
        // checked as ui/Chart.kt or ui/Chart.java under the build's sources. "R" always passes.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(PKG.replace(".", "\\.") + "\\.([\\w.]+)").matcher(source.substring(source.indexOf(';')));
        while (m.find()) {
            String path = m.group(1).replace('.', '/');
            if (path.startsWith("databinding/")) {
                String b = path.substring("databinding/".length()).split("/")[0];
                if (!bindings.contains(b) && !Files.exists(committed.resolve(b + ".java"))) return false;
            } else if (!path.equals("R") && !Files.exists(built.resolve(PKG.replace('.', '/')).resolve(path + ".kt"))
                    && !Files.exists(built.resolve(PKG.replace('.', '/')).resolve(path + ".java"))) {
                return false;
            }
        }
        return true;
    }

    static String generate(String layout, String cls, Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        // With a merge root there is no root view of the layout's own, so the binding's root is
        // the parent it is inflated into.
        boolean merge = root.getTagName().equals("merge");
        String rootType = merge ? "android.view.View" : viewType(root);
        List<Field> fields = new ArrayList<>();
        // The root element is passed with isRoot set, so its own id gives a field without an id
        // lookup.
        collect(root, fields, new HashSet<>(), true);

        StringBuilder b = new StringBuilder();
        b.append("package ").append(PKG).append(".databinding;\n\n")
                .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
                .append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n")
                .append("import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n")
                .append("import ").append(PKG).append(".R;\n\n")
                .append("/** Generated from res/layout/").append(layout).append(".xml by GenerateBindings. */\n")
                .append("public final class ").append(cls).append(" implements ViewBinding {\n")
                .append("  @NonNull\n  private final ").append(rootType).append(" rootView;\n");
        for (Field fd : fields) b.append("  @NonNull\n  public final ").append(fd.type).append(' ').append(fd.name).append(";\n");
        b.append("\n  private ").append(cls).append("(@NonNull ").append(rootType).append(" rootView");
        for (Field fd : fields) b.append(", @NonNull ").append(fd.type).append(' ').append(fd.name);
        b.append(") {\n    this.rootView = rootView;\n");
        for (Field fd : fields) b.append("    this.").append(fd.name).append(" = ").append(fd.name).append(";\n");
        b.append("  }\n\n  @Override\n  @NonNull\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        // A merged layout's views become children of parent, so bind searches parent for the ids.
        if (merge) {
            b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n")
                    .append("    if (parent == null) throw new NullPointerException(\"parent\");\n")
                    .append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n\n");
        } else {
            // The layout is always inflated unattached and added by hand only when attachToParent
            // is set. The one-argument inflate passes a null parent.
            b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n")
                    .append("    return inflate(inflater, null, false);\n  }\n\n")
                    .append("  @NonNull\n  public static ").append(cls)
                    .append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n")
                    .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
                    .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        }
        b.append("  @NonNull\n  public static ").append(cls).append(" bind(@NonNull View rootView) {\n")
                .append("    return new ").append(cls).append("(").append(merge ? "rootView" : "(" + rootType + ") rootView");
        for (Field fd : fields) {
            // The root view's field is the cast rootView itself. Every other field is looked up by
            // id, and an include's view is further wrapped by that layout's binding through bind.
            String find = fd.id == null ? "(" + fd.type + ") rootView" : "required(rootView, R.id." + fd.id + ")";
            b.append(",\n        ").append(fd.includeBinding != null ? fd.includeBinding + ".bind(" + find + ")" : find);
        }
        // required throws a NullPointerException naming the missing id's resource, so a layout and
        // binding that disagree fail at bind time.
        b.append(");\n  }\n\n")
                .append("  private static <T extends View> T required(View rootView, int id) {\n")
                .append("    T view = ViewBindings.findChildViewById(rootView, id);\n")
                .append("    if (view == null) {\n")
                .append("      throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(id));\n")
                .append("    }\n    return view;\n  }\n}\n");
        return b.toString();
    }

    static void collect(Element e, List<Field> fields, Set<String> seen, boolean isRoot) {
        String tag = e.getTagName();
        // getAttributeNS returns an empty string when the attribute is missing, so views without
        // an id get no field.
        String id = e.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
        // fragment elements never get a field. Both "@+id/" and "@id/" references count.
        if (!tag.equals("fragment") && (id.startsWith("@+id/") || id.startsWith("@id/"))) {
            String rid = id.substring(id.indexOf('/') + 1);
            // seen keeps the first element that uses an id, so a repeated id yields one field.
            if (seen.add(rid)) {
                if (tag.equals("include")) {
                    String inc = e.getAttribute("layout");
                    // For example, layout="@layout/item_row" gives
                    // com.talsatro.perfectgym.databinding.ItemRowBinding.
                    String binding = PKG + ".databinding." + pascal(inc.substring(inc.indexOf('/') + 1)) + "Binding";
                    fields.add(new Field(camel(rid), binding, rid, binding));
                } else {
                    fields.add(new Field(camel(rid), viewType(e), isRoot ? null : rid, null));
                }
            }
        }
        // The walk descends into every child element, fragments included, so ids nested under them
        // still give fields.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) collect((Element) n, fields, seen, false);
        }
    }

    static String viewType(Element e) {
        String tag = e.getTagName();
        // For a `<view class="...">` element, the class attribute is used as the tag.
        if (tag.equals("view")) tag = e.getAttribute("class");
        // Dotted names are taken as fully qualified. For example, Button gives
        // android.widget.Button and SurfaceView gives android.view.SurfaceView.
        if (tag.contains(".")) return tag;
        if (VIEW_PACKAGE.contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    static String pascal(String s) {
        StringBuilder b = new StringBuilder();
        // Each underscore-separated part has only its first character upper-cased, and empty parts
        // are skipped. For example, "item__row_v2" gives "ItemRowV2".
        for (String part : s.split("_")) if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return b.toString();
    }

    static String camel(String s) {
        String p = pascal(s);
        // For example, "btn_save" gives "btnSave". An input that gives an empty Pascal form makes
        // charAt(0) throw.
        return Character.toLowerCase(p.charAt(0)) + p.substring(1);
    }
}
