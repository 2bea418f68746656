package standin;

import java.util.Map;

/** One request as the actions see it: method, path, the form and query fields together, the raw body. */
class Req {
    final String method;
    final String path;
    final Map<String, String> params;
    final String body;

    Req(String method, String path, Map<String, String> params, String body) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    /** The field's value, or "" when it was not sent. */
    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }
}
