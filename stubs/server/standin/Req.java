package standin;

import java.util.Map;

/** One request as the actions see it: path, the form and query fields together. */
class Req {
    final String path;
    final Map<String, String> params;

    Req(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }

    /** The field's value, or "" when it was not sent. */
    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }
}
