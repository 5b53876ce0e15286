/*
 * Collects the inputs of one API call in separate mutable collections. The getters return those
 * live collections, so whoever builds the request reads exactly what was added. Attachments are
 * added by putting into getAttachments().
 */
package pelvirel.smklib.http.api.smkapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one API call: POST parameters (signed), GET parameters (query string),
 * image paths sent as Filedata0..N and file attachments.
 */
public class ApiParameters {

    private Map<String, String> postParams = new HashMap<>();
    private Map<String, String> getParams = new HashMap<>();
    private List<String> imgList = new ArrayList<>();
    private Map<String, FileItem> attachments = new HashMap<>();

    public void addParam(String key, String value) {
        // A repeated key replaces the earlier value.
        postParams.put(key, value);
    }

    public void addGETParam(String key, String value) {
        getParams.put(key, value);
    }

    public void addImgList(List<String> paths) {
        // Paths are appended after earlier ones in list order, and nothing checks for duplicates.
        imgList.addAll(paths);
    }

    public Map<String, String> getPOSTParams() {
        return postParams;
    }

    public Map<String, String> getGETParams() {
        return getParams;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public Map<String, FileItem> getAttachments() {
        return attachments;
    }
}
