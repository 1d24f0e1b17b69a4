// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.util.List;
import java.util.Map;

import static companyserver.Store.str;

/**
 * Org chart and contacts: orgChart, contactList, contactInfo, from the tables of stubs/seed/org.txt (photos: CoreApi.photoUrl).
 *
 * <p>orgChart and contactList give the signed-in user's organisation as one XML document: the outermost
 * department (parent empty) holds, in this order, its own users, each inside a &lt;position&gt; element, and
 * then its sub-departments, nested the same way. Users carry id, title (userName), firstname, lastname,
 * email and timezone; in the org chart also url, the absolute URL of their photo (the contact list leaves
 * it out, so that the details screen fetches contactInfo, with the phones, on the first open).
 * contactInfo?userid= gives one user of the same organisation as the JSON object of twelve keys the
 * details screen reads. Tables read: user, department, position; nothing is written.
 */
public final class OrgApi {

    private OrgApi() {
    }

    public static void register(CompanyServer s) {
        Store store = s.store();

        s.route("orgChart", true, req -> Reply.text(organisation(s, str(req.user(), "org"), true)));

        s.route("contactList", true, req -> Reply.text(organisation(s, str(req.user(), "org"), false)));

        s.route("contactInfo", true, req -> {
            String org = str(req.user(), "org");
            Map<String, String> user = store.first("user", "userID", req.param("userid", ""));
            if (user == null || !str(user, "org").equals(org)) {
                return Reply.status(404, "no such user: " + req.param("userid", ""));
            }
            Map<String, String> position = store.first("position", "id", str(user, "positionID"));
            Map<String, String> department = store.first("department", "id", str(user, "departmentID"));
            return Reply.json(Json.obj(
                    "name", str(user, "userName"),
                    "firstname", str(user, "firstName"),
                    "lastname", str(user, "lastName"),
                    "photo", CoreApi.photoUrl(s, str(user, "userID")),
                    "cellphone", str(user, "cellphone"),
                    "workphone", str(user, "workphone"),
                    "homephone", str(user, "homephone"),
                    "email", str(user, "email"),
                    "position", str(position, "title"),
                    "positionen", str(position, "en_us"),
                    "department", str(department, "title"),
                    "departmenten", str(department, "en_us")));
        });
    }

    /** The organisation's XML: every outermost department of org with its users and sub-departments. */
    static String organisation(CompanyServer s, String org, boolean photos) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<organization>");
        for (Map<String, String> root : s.store().find("department", "org", org, "parent", "")) {
            department(s, root, photos, sb);
        }
        return sb.append("</organization>\n").toString();
    }

    private static void department(CompanyServer s, Map<String, String> dept, boolean photos, StringBuilder sb) {
        Store store = s.store();
        sb.append("<department").append(attrs("id", str(dept, "id"), "title", str(dept, "title"),
                "en-us", str(dept, "en_us"), "zh-cn", str(dept, "zh_cn"), "manager", str(dept, "manager"))).append(">\n");
        for (Map<String, String> user : store.find("user", "org", str(dept, "org"), "departmentID", str(dept, "id"))) {
            Map<String, String> pos = store.first("position", "id", str(user, "positionID"));
            sb.append("<position").append(attrs("id", str(user, "positionID"), "title", str(pos, "title"),
                    "en-us", str(pos, "en_us"), "zh-cn", str(pos, "zh_cn"))).append(">");
            sb.append("<user").append(attrs("id", str(user, "userID"), "title", str(user, "userName"),
                    "firstname", str(user, "firstName"), "lastname", str(user, "lastName"),
                    "email", str(user, "email"), "timezone", str(user, "timezone")));
            if (photos) {
                sb.append(attrs("url", CoreApi.photoUrl(s, str(user, "userID"))));
            }
            sb.append("/></position>\n");
        }
        List<Map<String, String>> subs = store.find("department", "org", str(dept, "org"), "parent", str(dept, "id"));
        for (Map<String, String> sub : subs) {
            department(s, sub, photos, sb);
        }
        sb.append("</department>\n");
    }

    private static String attrs(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append("=\"").append(Markup.esc(keyValues[i + 1])).append('"');
        }
        return sb.toString();
    }
}
