// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Notes: list, search, detail, add, update, delete, share. Seed file: stubs/seed/notes.txt. */
public final class NoteApi {

    private NoteApi() {
    }

    public static void register(CompanyServer s) {
        // To be filled by the notes part: its s.route(...) calls (see CompanyServer's class comment).
    }
}
