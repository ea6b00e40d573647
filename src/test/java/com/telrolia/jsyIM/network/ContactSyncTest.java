/*
 * Checks that syncing contacts copies an organisation's whole directory into the local DBFlow
 * tables on the first sync and later brings in changes saved on the LeanCloud side. Rows are read
 * back through people, which lists an organisation's PersonEntity rows sorted by name as
 * name/group/posts. The preferences held in sp are checked for what the sync leaves there: the
 * parent department, the directory version per organisation and the progress flag.
 */
package com.telrolia.jsyIM.network;

import static org.junit.Assert.*;

import com.avos.avoscloud.AVObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    /**
     * One preference store for the whole class, read after each sync to check the keys it wrote.
     */
    private final SharePreferenceUtil sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        Ui.paceFrames();
    }

    private static List<String> people(String org) {
        List<String> out = new ArrayList<>();
        // Sorting by name keeps the output order fixed, so a test can compare the whole list as
        // one string; a person in two departments gives one entry per department, as the expected
        // lists show.
        for (PersonEntity p : SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(org))
                .orderBy(PersonEntity_Table.name, true).queryList()) {
            out.add(p.getName() + "/" + p.getGroup_id() + "/" + p.getPosts());
        }
        return out;
    }

    @Test
    public void loginCopiesTheDirectoryWholeThenOnlyWhatChanged() {
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Backend.syncContacts();
        assertEquals(0, Ui.services());
        assertEquals("[张三/101/主任, 张三/102/兼职, 李四/101/无职位, 王芳/102/科员]", people("jg1").toString());
        assertEquals(3, SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq("jg1")).queryList().size());
        // The "" defaults make an unwritten key fail the equality checks, and the default of true
        // for showprogress makes assertFalse prove it was stored as false.
        assertEquals("100", sp.getString("parentId_jg1", ""));
        assertEquals("TXL1", sp.getString("OrgConfig_jg1_TXL", ""));
        assertFalse(sp.getBoolean("showprogress", true));

        // On the server 王芳 is renamed and promoted, and a department is added
        AVObject person = AVObject.createWithoutData("ContactsPerson", "cp3");
        person.put("name", "王小芳");
        person.saveInBackground();
        AVObject link = AVObject.createWithoutData("ContactsDepartmentPerson", "l3");
        link.put("duties", "科长");
        link.saveInBackground();
        AVObject dept = new AVObject("ContactsDepartment");
        dept.put("id", "103");
        dept.put("parentId", "100");
        dept.put("departmentName", "财务科");
        dept.put("orgId", "jg1");
        dept.put("appId", "cp2017025");
        dept.put("sort", 3);
        dept.put("personTotal", 0);
        dept.saveInBackground();
        Ui.wait(50);
        // The second sync must rename and re-title that person in place, keep the other three
        // entries and add a fourth group for jg1.
        Backend.syncContacts();
        assertEquals("[张三/101/主任, 张三/102/兼职, 李四/101/无职位, 王小芳/102/科长]", people("jg1").toString());
        assertEquals(4, SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq("jg1")).queryList().size());
    }

    @Test
    public void secondDirectoryVersionReadsTheSuffixedClassesAndAnEmptyOneEndsTheSync() {
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u2", "13800000002", "jg2", "东湖水库管理所");
        Backend.syncContacts();
        assertEquals("[李四/200/所长]", people("jg2").toString());
        // TXL2 is the directory version recorded for jg2 once its sync is done.
        assertEquals("TXL2", sp.getString("OrgConfig_jg2_TXL", ""));

        // An organisation without people: the sync ends (progress 0) and stays unmarked, so the
        // next one loads everything again
        Backend.seed(Backend.BASE);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Backend.syncContacts();
        assertEquals(0, Ui.services());
        // An empty string here means no version key was stored for jg1.
        assertEquals("", sp.getString("OrgConfig_jg1_TXL", ""));
    }
}
