// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Tasks: today's list, history, add, update, rate, delete, daily summary, job duties. Seed file: stubs/seed/tasks.txt. */
public final class TaskApi {

    private TaskApi() {
    }

    public static void register(CompanyServer s) {
        // To be filled by the tasks part: its s.route(...) calls (see CompanyServer's class comment).
    }
}
