/*
 * Declares one operation that maps an input JSONObject to a resulting JSONObject.
 */
package app.shared;

import org.json.JSONObject;

public interface JsonMapper {

    JSONObject transform(JSONObject input);
}
