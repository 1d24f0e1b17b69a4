// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/**
 * Serves one route: computes a {@link Reply} from the {@link Request} and the server's {@link Store}.
 * An exception becomes an HTTP 500 whose body is the exception text (and a stack trace on stderr).
 */
@FunctionalInterface
public interface Handler {

    Reply handle(Request request) throws Exception;
}
