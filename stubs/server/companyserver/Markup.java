// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

/** Escaping for HTML and XML text and attribute values. */
public final class Markup {

    private Markup() {
    }

    /** Escapes &amp;, &lt;, &gt;, &quot; and &#39;; null gives "". */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
