// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Mail (posts): lists, detail, send, set read, colour marks, search. Seed file: stubs/seed/mail.txt. */
public final class MailApi {

    private MailApi() {
    }

    public static void register(CompanyServer s) {
        // To be filled by the mail part: its s.route(...) calls (see CompanyServer's class comment).
    }
}
