// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Plans and summaries: overview, monthly, flags, daily, add and update. Seed file: stubs/seed/plan.txt. */
public final class PlanApi {

    private PlanApi() {
    }

    public static void register(CompanyServer s) {
        // To be filled by the plan part: its s.route(...) calls (see CompanyServer's class comment).
    }
}
