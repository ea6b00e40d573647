package com.telrolia.jsyIM.onlinecontacts;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Online contacts rows for the tests, and helpers for the lists that show them. */
public class OnlineData {
    /**
     * Every departmentPath and link path starts with ROOT.
     */
    static final String ROOT = "示范水库管理处";

    /**
     * The tree of an organisation in the classes with suffix sfx: 示范水库管理处 (张三 处长, number hidden) > 办公室 (李四 主任,
     * 王芳 科员 with her number hidden), 工程管理科 (赵强) > 大坝班 (孙丽).
     */
    public static String tree(String org, String sfx) {
        // The suffix goes into all three class names and into the pointer classNames, so the link
        // rows resolve only within the same suffix. Totals: root 5, 办公室 2, 工程管理科 2 (赵强 plus 孙丽
        // below it), 大坝班 1.
        return "{\"ContactsDepartment" + sfx + "\": ["
                + dept(org, "1", ROOT, "-1", 5) + "," + dept(org, "11", "办公室", "1", 2) + ","
                + dept(org, "12", "工程管理科", "1", 2) + "," + dept(org, "121", "工程管理科-大坝班", "12", 1)
                + "], \"ContactsPerson" + sfx + "\": ["
                + person(org, "13800000001", "张三", "男", "zs", false) + "," + person(org, "13800000002", "李四", "男", "ls", true) + ","
                + person(org, "13800000003", "王芳", "女", "wf", false) + "," + person(org, "13800000004", "赵强", "男", "zq", true) + ","
                + person(org, "13800000005", "孙丽", "女", "sl", true)
                + "], \"ContactsDepartmentPerson" + sfx + "\": ["
                + link(org, sfx, "13800000001", "张三", "zs", "1", ROOT, "处长") + ","
                + link(org, sfx, "13800000002", "李四", "ls", "11", ROOT + "-办公室", "主任") + ","
                + link(org, sfx, "13800000003", "王芳", "wf", "11", ROOT + "-办公室", "科员") + ","
                + link(org, sfx, "13800000004", "赵强", "zq", "12", ROOT + "-工程管理科", "无职位") + ","
                + link(org, sfx, "13800000005", "孙丽", "sl", "121", ROOT + "-工程管理科-大坝班", "") + "]}";
    }

    // The last segment of path is the department's name.
    private static String dept(String org, String id, String path, String parent, int total) {
        // Id "1" is the root and ignores path. For root, lastIndexOf gives -1 and substring(0)
        // keeps the whole name. Example: id "121" with path "工程管理科-大坝班" gives the name "大坝班".
        String full = id.equals("1") ? ROOT : ROOT + "-" + path;
        // The link pointers refer to the objectId "D" + id. sort is written unquoted, so it is a
        // JSON number equal to the id.
        return String.format("{\"objectId\":\"D%s\",\"id\":\"%s\",\"orgId\":\"%s\",\"appId\":\"cp2017025\",\"departmentName\":\"%s\","
                + "\"departmentPath\":\"%s\",\"parentId\":\"%s\",\"personTotal\":%d,\"sort\":%s}",
                id, id, org, full.substring(full.lastIndexOf('-') + 1), full, parent, total, id);
    }

    private static String person(String org, String phone, String name, String gender, String py, boolean show) {
        // The phone number is the username and, with "P", the objectId the link pointers use.
        return String.format("{\"objectId\":\"P%s\",\"orgId\":\"%s\",\"appId\":\"cp2017025\",\"username\":\"%s\",\"name\":\"%s\","
                + "\"gender\":\"%s\",\"pinyinFirst\":\"%s\",\"pinyinAll\":\"%s\",\"phoneNumber\":\"%s\",\"showPhoneNumber\":%s}",
                phone, org, phone, name, gender, py, py, phone, show);
    }

    private static String link(String org, String sfx, String phone, String name, String py, String dep, String path, String duties) {
        // There is one link per person, with objectId "L" + phone. The pointer field names carry
        // the suffix, as the class names do.
        return String.format("{\"objectId\":\"L%s\",\"orgId\":\"%s\",\"appId\":\"cp2017025\",\"username\":\"%s\",\"phoneNumber\":\"%s\","
                + "\"name\":\"%s\",\"pinyinFirst\":\"%s\",\"departmentId\":\"%s\",\"departmentPath\":\"%s\",\"duties\":\"%s\",\"sort\":1,"
                + "\"contactsPerson%s\":{\"__type\":\"Pointer\",\"className\":\"ContactsPerson%s\",\"objectId\":\"P%s\"},"
                + "\"contactsDepartment%s\":{\"__type\":\"Pointer\",\"className\":\"ContactsDepartment%s\",\"objectId\":\"D%s\"}}",
                phone, org, phone, phone, name, py, dep, path, duties, sfx, sfx, phone, sfx, sfx, dep);
    }

    /** The contacts tab of the main screen, tapped like a user does. */
    public static OnlineContactsFragment tab(FragmentTabs main) {
        // Returns null when no OnlineContactsFragment is attached after the tap.
        Ui.click(main.findViewById(R.id.tab_bar), "通讯录");
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlineContactsFragment) return (OnlineContactsFragment) f;
        }
        return null;
    }

    /** The texts of each row of a list (headers and footer included), a row's texts joined by a space. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null convertView builds a new view for each row. A list without an adapter gives an
        // empty result.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.join(" ", Ui.texts(a.getView(i, null, list))));
        return out;
    }

    public static void clickRow(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matches by prefix, so the first row beginning with text wins. The position is passed
            // as both position and id.
            if (rows.get(i).startsWith(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // The failure lists every row text to show what was there.
        throw new AssertionError(text + " not in " + rows);
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    public static void until(BooleanSupplier condition) {
        Ui.until(condition);
    }

    /** Lets chained callbacks run (each Ui.wait runs what is posted before it). */
    public static void settle() {
        // Eight 50 ms waits, so a chain of up to eight posted callbacks runs to its end.
        for (int i = 0; i < 8; i++) Ui.wait(50);
    }

    public static boolean shown(View root, int id) {
        // Checks only the view's own visibility, not its parents'.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
