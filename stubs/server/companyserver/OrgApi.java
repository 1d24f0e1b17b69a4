// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Org chart and contacts: orgChart, contactList, contactInfo, from the tables of stubs/seed/org.txt (photos: CoreApi.photoUrl). */
public final class OrgApi {

    private OrgApi() {
    }

    public static void register(CompanyServer s) {
        // To be filled by the org part: its s.route(...) calls (see CompanyServer's class comment).
    }
}
